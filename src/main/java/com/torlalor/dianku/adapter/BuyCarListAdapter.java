/*
 * Drives a shopping-cart list in which each row shows one cart entry's name, stock-and-price text,
 * subtotal, quantity and picture, with minus and plus buttons and a selection checkbox. The
 * adapter never changes quantities itself: the buttons hand the row position and a delta of -1 or
 * +1 to the OnCheckGoodsListener, which owns the update. Checkbox changes are written back into
 * the bean, the list is redrawn, and the listener's onCheckGoods is then called. baseUrl must be
 * set before rows are drawn, since each image address is baseUrl followed by the bean's pic.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.CarListBean;
import com.torlalor.dianku.utils.ImageLoaderUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.XLog;

import java.util.ArrayList;
import java.util.List;

public class BuyCarListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Public backing list read by index in getView, so code that edits it directly must call
     * notifyDataSetChanged itself; addItem does this for appends.
     */
    public List<CarListBean.CarBean> data = new ArrayList<CarListBean.CarBean>();

    public String baseUrl;
    private boolean isEditMode = false;
    private OnCheckGoodsListener checkListener;

    public BuyCarListAdapter(Context context) {

        this.context = context;
    }

    public void addItem(CarListBean.CarBean item) {
        data.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row indexes, so they shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CarListBean.CarBean bean = data.get(position);
        final ViewHolder holder;
        // A null convertView means a fresh row; otherwise the recycled row's holder is taken from
        // its tag and every field below is rewritten.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.cell_buy_car, null);
            holder = new ViewHolder();
            holder.total = (TextView) convertView.findViewById(R.id.textView1);

            holder.sub = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.add = (ImageView) convertView.findViewById(R.id.imageView22);
            holder.buyNumEdit = (TextView) convertView.findViewById(R.id.edit_num);
            holder.price = (TextView) convertView.findViewById(R.id.textView6);
            holder.goodsName = (TextView) convertView.findViewById(R.id.textView5);
            holder.img = (ImageView) convertView.findViewById(R.id.imageView2);
            holder.checkBoxGoods = (CheckBox) convertView.findViewById(R.id.checkBox2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clears the picture left by the row this view last showed, so it is not visible while the
        // new image loads.
        holder.img.setImageDrawable(null);
        holder.goodsName.setText(bean.getName());
        holder.price.setText(bean.getInStock() + "￥" + bean.getSinglePrice());
        // The subtotal is worked out by StringUtil.mul from the purchase quantity and the unit
        // price.
        double total = StringUtil.mul(bean.getByNum(), bean.getSinglePrice());
        holder.total.setText("小计￥" + total);
        holder.buyNumEdit.setText(bean.getByNum() + "");
        ImageLoader.getInstance().displayImage(baseUrl + bean.getPic(), holder.img, ImageLoaderUtils.getCustomImageOption(R.drawable.p_default_goods));

        // Click listeners are set anew on every bind so a recycled row reports its current
        // position, not the one it was built for.
        holder.sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null)
                    checkListener.updateGoodsNum(position, -1);
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null)
                    checkListener.updateGoodsNum(position, 1);
            }
        });
        // Detaching the listener first stops setChecked from firing the previous row's listener,
        // which would write into the wrong bean and notify the listener for a change the user
        // never made.
        holder.checkBoxGoods.setOnCheckedChangeListener(null);
        holder.checkBoxGoods.setChecked(bean.isCheckGoods());
        holder.checkBoxGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                XLog.d("goodsCheck", isChecked + "~position" + position);
                data.get(position).setCheckGoods(isChecked);
                notifyDataSetChanged();
                if (checkListener != null)
                    checkListener.onCheckGoods();
            }
        });
        holder.goodsName.setTag(bean);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView add, sub;
        public TextView buyNumEdit, goodsName, price, total;
        public ImageView img;
        public CheckBox checkBoxGoods;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public OnCheckGoodsListener getCheckListener() {
        return checkListener;
    }

    public void setCheckListener(OnCheckGoodsListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Implemented by the screen that owns the cart; updateGoodsNum receives a row position and a
     * delta, and onCheckGoods runs after the row's checked flag has already been stored.
     */
    public interface OnCheckGoodsListener {
        void updateGoodsNum(int position, int num);

        void onCheckGoods();
    }
}

/*
 * Lists coupons with their amount, the spend threshold and the expiry, and ticks the one whose
 * ucId equals currentId. The checkbox column appears only while isselect is true. Both values are
 * read only in getView and their setters do not call notifyDataSetChanged, so the caller must
 * refresh the list after changing them.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.CouponListBean;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    public List<CouponListBean.CouponBean> data = new ArrayList<CouponListBean.CouponBean>();
    private String currentId;
    private boolean isselect;

    public CouponAdapter(Context context) {

        this.context = context;
    }

    public void addItem(CouponListBean.CouponBean item) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CouponListBean.CouponBean bean = data.get(position);
        final ViewHolder holder;
        // Inflates and caches the views on first use; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.cell_coupon_list, null);
            holder = new ViewHolder();
            holder.money = (TextView) convertView.findViewById(R.id.textView1);
            holder.rule = (TextView) convertView.findViewById(R.id.textView3);
            holder.time = (TextView) convertView.findViewById(R.id.textView4);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.money.setText("￥" + bean.getCouponMoney());
        holder.rule.setText("满" + bean.getConditionMoney() + "可用");
        holder.time.setText(bean.getEndTime() + "到期");
        // String.equals returns false for a null argument, so with no currentId every box is
        // unticked; both branches set the state because the row may be recycled from a ticked one.
        if (bean.getUcId().equals(currentId)) {
            holder.checkbox.setChecked(true);
        } else
            holder.checkbox.setChecked(false);
        // Hidden with GONE rather than INVISIBLE, so the box takes no space outside selection
        // mode.
        if (isselect) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else
            holder.checkbox.setVisibility(View.GONE);
        // The bean is tagged on the money view so handlers holding that view can recover the
        // coupon.
        holder.money.setTag(bean);
        return convertView;
    }

    public static class ViewHolder {
        public TextView money, rule, time;
        public CheckBox checkbox;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}

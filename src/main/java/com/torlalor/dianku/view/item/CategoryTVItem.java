/*
 * Inflates a one-row layout holding a single TextView and shows a first-level category's name in
 * it. The constructor stores the category bean and listener, runs init to inflate and find the
 * view, then setData to fill the text and wire the click, so the lookup must finish before the
 * text is set. Tapping the text hands both the TextView and the stored bean to the listener, so
 * the caller can restyle the tapped label and act on that category.
 */
package com.torlalor.dianku.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.CateGoryBean;

/***
 * 一级分类的WIDGET
 *
 */
public class CategoryTVItem extends LinearLayout {


    private CateGoryBean.CateGoryList bean;
    private Context context;
    /**
     * Public so a caller can restyle the label, for example the one passed back on a click.
     */
    public TextView left;
    private OnCateGoryItemClickListener listener;


    public CategoryTVItem(Context context, CateGoryBean.CateGoryList bean, OnCateGoryItemClickListener clickListener) {
        super(context);
        this.bean = bean;
        this.listener = clickListener;
        this.context = context;
        init();
        setData(bean.getName());
    }

    private void setData(String name) {
        left.setText(name);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the row only displays the name and taps do nothing.
                if (listener != null) {
                    listener.OnCateGoryItemClick(left, bean);
                }
            }
        });
    }

    private void init() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(infService);
        li.inflate(R.layout.item_category_tv, this,
                true);

        left = (TextView) findViewById(R.id.textView1);
    }

    public interface OnCateGoryItemClickListener {
        void OnCateGoryItemClick(TextView itemTv, CateGoryBean.CateGoryList bean);
    }
}

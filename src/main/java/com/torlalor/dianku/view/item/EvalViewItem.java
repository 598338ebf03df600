/*
 * Renders one evaluation entry: inflates a layout with three TextViews and a RatingBar, then
 * copies the bean's phone, evaluation time, content and star count into them. The constructor must
 * call init before setData, because setData writes into the views that init looks up.
 */
package com.torlalor.dianku.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.EvalListBean;

public class EvalViewItem extends LinearLayout{

	private Context context;
	public TextView tel;
	public TextView time;
	public TextView desc;
	private RatingBar rtBar;

	public EvalViewItem(Context context, EvalListBean.EvalBean bean){
		super(context);
		this.bean = bean;
		this.context = context;
		init();
		setData();
	}

	private EvalListBean.EvalBean bean;

	private void setData(){
		tel.setText(bean.getTel());
		time.setText(bean.getEvalTime());
		desc.setText(bean.getContent());
		// The star count is passed to the bar unchanged, with no scaling.
		rtBar.setRating(bean.getStarNum());
	}
	
	
	private void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		li.inflate(R.layout.item_eval, this,
				true);
		tel = (TextView) findViewById(R.id.textView1);
		time = (TextView) findViewById(R.id.textView2);
		desc = (TextView) findViewById(R.id.textView3);
		rtBar = (RatingBar) findViewById(R.id.ratingBar1);
	}
}

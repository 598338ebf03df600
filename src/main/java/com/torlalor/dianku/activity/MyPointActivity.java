package com.torlalor.dianku.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.PointAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.PointListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

/**
 * 我的积分页
 */
@ContentViewById(R.layout.activity_my_point)
public class MyPointActivity extends BaseActivity {

	@ViewById(R.id.textView1) 
	private TextView totalPointTV;
	
	@ViewById(R.id.textView2) 
	private TextView inPointTV;
	
	@ViewById(R.id.textView3) 
	private TextView outPointTV;
	
	@ViewById(R.id.listView1)
	private PullToRefreshListView mListView1;
	
	@ViewById(R.id.listView2)
	private PullToRefreshListView mListView2;
	
	/**
	 * Index 1 belongs to the income list (type 2) and index 2 to the expense list (type 1). Keep
	 * list, adapter and page counter matched in every branch below.
	 */
	private PointAdapter mAdapter1;
	private PointAdapter mAdapter2;
	/**
	 * Next page to request for each list, starting at 1. While a counter is 1, the next response
	 * replaces that list instead of appending to it.
	 */
	private int page1 = 1;
	private int page2 = 1;
	
	
	@Override
	public void initData() {
		super.initData();
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("我的积分");
		mUiActionBar.setRightText("使用说明");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		mUiActionBar.setRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPointActivity.this, WebKitActivity.class);
				intent.putExtra("url", HttpBusiness.HTML_URL + "/point.html");
				intent.putExtra("title", "积分使用说明");
				startActivity(intent);
			}
		});
		
		mAdapter1 = new PointAdapter(this);
		mListView1.setAdapter(mAdapter1);
		
		mAdapter2 = new PointAdapter(this);
		mListView2.setAdapter(mAdapter2);
		
		inPointTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeTab(2);
			}
		});
		outPointTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeTab(1);
			}
		});
		
		mListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				addInfo(2);
			}
		});
		
		mListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				addInfo(1);
			}
		});
		
		// The income tab opens first, which starts the first income load.
		changeTab(2);
	}

	/**
	 * 切换tab列表
	 * @param type 1支出 2收入
	 */
	private void changeTab(int type){
		// A tab loads only while its page is still 1. A list whose first page had fewer than 15
		// rows never advances, so it is fetched again and replaced each time its tab is opened.
		hintAll();
		if(type == 1){
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			outPointTV.setTextColor(Color.parseColor("#ec1c20"));
			inPointTV.setTextColor(Color.parseColor("#3d3d3d"));
			if(page2 == 1){
				addInfo(type);
			}
		}
		if(type == 2){
			mListView1.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			inPointTV.setTextColor(Color.parseColor("#ec1c20"));
			outPointTV.setTextColor(Color.parseColor("#3d3d3d"));
			if(page1 == 1){
				addInfo(type);
			}
		}
	}
	
	
	/**
	 * 获取列表信息
	 * @param type 1支出 2收入
	 */
	private void addInfo(final int type){
		// Pull-up is turned off during a first-page load. updateUi turns it back on only when a
		// full page arrives.
		LoadingDialog.showDialog(this);
		if(type == 1){
			if(page2 == 1){
				mListView2.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		if(type == 2){
			if(page1 == 1){
				mListView1.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		HttpBusiness.getPointInfo(UserInfoHelper.getLoginPhone(), type, 
				type == 1 ? page2 : page1,
				new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(MyPointActivity.this);
				if(type == 1){
					mListView2.onRefreshComplete();
				}else{
					mListView1.onRefreshComplete();
				}
				if(response.getSta() == 200){
					PointListBean bean = (PointListBean) response;
					updateUi(bean, type);
				}else{
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				if(type == 1){
					mListView2.onRefreshComplete();
				}else{
					mListView1.onRefreshComplete();
				}
				handlerError(erro);
			}
		});
	}
	
	
	private void updateUi(PointListBean data, int type) {
		//总积分余额
		totalPointTV.setText("当前积分余额："+
				(StringUtil.isEmpty(data.getTotalPoints()) ? "0" : data.getTotalPoints()));
		// The two branches do the same work on their own list, adapter and page counter.
		if(type == 2){
			if(page1 == 1){
				// Clearing on page 1 keeps a reload from appending duplicate rows.
				mAdapter1.data.clear();
				mAdapter1.notifyDataSetChanged();
				hintAll();
				// An empty first page shows the hint and returns, leaving pull-up off as addInfo
				// set it.
				if(data.getList() == null || data.getList().size() ==0){
					showHint("没有获得积分记录");
					return;
				}
			}
			if(data.getList() != null){
				for (int i = 0; i < data.getList().size(); i++) {
					mAdapter1.addItem(data.getList().get(i));
				}
				// 15 rows count as a full page. With 15 rows, page1 goes from 1 to 2 and the next
				// pull-up asks for page 2. With 14 rows or fewer, pull-up is turned off.
				if(data.getList().size() >= 15){
					page1 ++;
					mListView1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}else{
					mListView1.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}if(type == 1){
			if(page2 == 1){
				mAdapter2.data.clear();
				mAdapter2.notifyDataSetChanged();
				hintAll();
				if(data.getList() == null || data.getList().size() ==0){
					showHint("没有支出积分记录");
					return;
				}
			}
			if(data.getList() != null){
				for (int i = 0; i < data.getList().size(); i++) {
					mAdapter2.addItem(data.getList().get(i));
				}
				if(data.getList().size() >= 15){
					page2 ++;
					mListView2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}else{
					mListView2.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}
	}

}

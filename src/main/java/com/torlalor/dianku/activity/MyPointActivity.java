/*
 * Shows the user's point balance and two paged lists, one of points gained and one of points
 * spent, switched by tapping the two tab labels. changeTab shows one list and fetches its first
 * page only while that list's page counter is still 1. addInfo requests a page from
 * HttpBusiness.getPointInfo and hands a successful response to updateUi. updateUi refreshes the
 * balance text, appends rows to the matching PointAdapter and advances the counter only on a full
 * page, which is also what turns on pull-up loading. Each list keeps its own adapter and counter,
 * so the two tabs page independently.
 */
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

	/**
	 * Receives the balance text on every successful response, whichever tab made the request.
	 */
	@ViewById(R.id.textView1) 
	private TextView totalPointTV;
	
	@ViewById(R.id.textView2) 
	private TextView inPointTV;
	
	@ViewById(R.id.textView3) 
	private TextView outPointTV;
	
	@ViewById(R.id.listView1)
	private PullToRefreshListView mIncomeListView;
	
	@ViewById(R.id.listView2)
	private PullToRefreshListView mExpenseListView;
	
	/**
	 * The income list is type 2 and the expense list type 1. Keep list, adapter and page counter
	 * matched in every branch below.
	 */
	private PointAdapter mIncomeAdapter;
	private PointAdapter mExpenseAdapter;
	/**
	 * Next page to request for each list; it stays 1 until a page of at least 15 rows arrives, and
	 * while it is 1 updateUi clears the adapter before adding rows.
	 */
	private int incomePage = 1;
	private int expensePage = 1;
	
	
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
		
		mIncomeAdapter = new PointAdapter(this);
		mIncomeListView.setAdapter(mIncomeAdapter);
		
		mExpenseAdapter = new PointAdapter(this);
		mExpenseListView.setAdapter(mExpenseAdapter);
		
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
		
		// Only pull-up loads data; pull-down does nothing, and the mode set in addInfo and
		// updateUi decides whether pull-up is offered at all.
		mIncomeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				addInfo(2);
			}
		});
		
		mExpenseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				addInfo(1);
			}
		});
		
		// Opens on the income tab, which fetches the first income page because incomePage starts
		// at 1.
		changeTab(2);
	}

	/**
	 * 切换tab列表
	 * @param type 1支出 2收入
	 */
	private void changeTab(int type){
		// Clears any empty-list hint left by the other tab before the views are switched.
		hintAll();
		if(type == 1){
			mIncomeListView.setVisibility(View.GONE);
			mExpenseListView.setVisibility(View.VISIBLE);
			outPointTV.setTextColor(Color.parseColor("#ec1c20"));
			inPointTV.setTextColor(Color.parseColor("#3d3d3d"));
			// If the spending tab got 15 rows earlier, expensePage is 2, so returning shows the
			// kept rows without a request. If it got 3 rows, expensePage is still 1, so page 1 is
			// fetched again and updateUi clears the old rows first.
			if(expensePage == 1){
				addInfo(type);
			}
		}
		if(type == 2){
			mIncomeListView.setVisibility(View.VISIBLE);
			mExpenseListView.setVisibility(View.GONE);
			inPointTV.setTextColor(Color.parseColor("#ec1c20"));
			outPointTV.setTextColor(Color.parseColor("#3d3d3d"));
			if(incomePage == 1){
				addInfo(type);
			}
		}
	}
	
	
	/**
	 * 获取列表信息
	 * @param type 1支出 2收入
	 */
	private void addInfo(final int type){
		// During a first-page request pull-up is disabled, so no second page can be requested
		// before the first arrives; updateUi sets the mode again from the row count, and on error
		// it stays disabled.
		LoadingDialog.showDialog(this);
		if(type == 1){
			if(expensePage == 1){
				mExpenseListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		if(type == 2){
			if(incomePage == 1){
				mIncomeListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		// Sends the counter of the list that matches type; the counters themselves change only in
		// updateUi.
		HttpBusiness.getPointInfo(UserInfoHelper.getLoginPhone(), type, 
				type == 1 ? expensePage : incomePage,
				new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(MyPointActivity.this);
				// Ends the pull indicator whatever status the server returns.
				if(type == 1){
					mExpenseListView.onRefreshComplete();
				}else{
					mIncomeListView.onRefreshComplete();
				}
				// Only status 200 responses are cast to PointListBean; any other status shows the
				// server message and leaves the lists and counters unchanged.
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
					mExpenseListView.onRefreshComplete();
				}else{
					mIncomeListView.onRefreshComplete();
				}
				handlerError(erro);
			}
		});
	}
	
	
	private void updateUi(PointListBean data, int type) {
		//总积分余额
		totalPointTV.setText("当前积分余额："+
				(StringUtil.isEmpty(data.getTotalPoints()) ? "0" : data.getTotalPoints()));
		// On page 1 the adapter is emptied first, so reloading page 1 replaces rows instead of
		// duplicating them; an empty first page shows a hint and returns before the mode is
		// touched.
		if(type == 2){
			if(incomePage == 1){
				mIncomeAdapter.data.clear();
				mIncomeAdapter.notifyDataSetChanged();
				hintAll();
				if(data.getList() == null || data.getList().size() ==0){
					showHint("没有获得积分记录");
					return;
				}
			}
			// On a later page a null list changes nothing, including the mode and the counter.
			if(data.getList() != null){
				for (int i = 0; i < data.getList().size(); i++) {
					mIncomeAdapter.addItem(data.getList().get(i));
				}
				// 15 rows count as a full page. With 15 rows, incomePage goes from 1 to 2 and the next
				// pull-up asks for page 2. With 14 rows or fewer, pull-up is turned off.
				if(data.getList().size() >= 15){
					incomePage ++;
					mIncomeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}else{
					mIncomeListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}if(type == 1){
			// Same rules as the income branch, applied to the spending list, adapter and counter.
			if(expensePage == 1){
				mExpenseAdapter.data.clear();
				mExpenseAdapter.notifyDataSetChanged();
				hintAll();
				if(data.getList() == null || data.getList().size() ==0){
					showHint("没有支出积分记录");
					return;
				}
			}
			if(data.getList() != null){
				for (int i = 0; i < data.getList().size(); i++) {
					mExpenseAdapter.addItem(data.getList().get(i));
				}
				if(data.getList().size() >= 15){
					expensePage ++;
					mExpenseListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}else{
					mExpenseListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}
	}

}

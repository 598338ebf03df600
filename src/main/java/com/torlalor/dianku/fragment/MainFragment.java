/*
 * Runs the home screen: a rotating advert pager above a paged product grid inside a
 * pull-to-refresh scroll view, with shortcuts to the map, search and message screens.
 * onCreateViewLazy binds the views and builds the grid adapter and the advert helper. It then
 * sends two separate requests, one for adverts and one for the first product page. The page
 * counter drives paging: addInfo requests the current page, and updateUI appends the results and
 * decides whether a pull-up may load the next page.
 */
package com.torlalor.dianku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.torlalor.dianku.BasicFragment;
import com.torlalor.dianku.R;
import com.torlalor.dianku.activity.GoodsDetailActivity;
import com.torlalor.dianku.activity.MapActivity;
import com.torlalor.dianku.activity.MessageCenterActivity;
import com.torlalor.dianku.activity.SearchActivity;
import com.torlalor.dianku.adapter.MainGridAdapter;
import com.torlalor.dianku.bean.http.BananerImageBean;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.MainAdverBean;
import com.torlalor.dianku.bean.http.MainAdverBean.MainAdverList;
import com.torlalor.dianku.bean.http.MainSaleBean;
import com.torlalor.dianku.bean.http.MainSaleBean.MainSaleList;
import com.torlalor.dianku.helper.AdLayoutUtils;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils.ResponseListener;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.utils.view.OwnGridView;
import com.torlalor.dianku.utils.view.OwnScrollView;
import com.torlalor.dianku.utils.view.PullToRefreshOwnScrollView;

public class MainFragment extends BasicFragment implements
		OnItemClickListener {
	
	private TextView addressTV,searchTV;
	private OwnGridView mGridView;
	private MainGridAdapter mainModelAdapter;
	private ViewPager adPager;
	private LinearLayout pageDotLayer;
	
	private AdLayoutUtils mAdLayerUtil;
	private ImageView  messImageView;
	private PullToRefreshOwnScrollView pScrollView;
	
	/**
	 * Next product page to request, starting at 1. updateUI advances it only after a full batch,
	 * and page 1 is the case that clears the grid.
	 */
	private int page = 1;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_main);
		
		init();
		initGridView();
		
		// Created after init because it needs adPager and pageDotLayer already looked up. The
		// start and stop callbacks use this same instance.
		mAdLayerUtil= new AdLayoutUtils(activity, adPager, pageDotLayer);
		mAdLayerUtil.setImageType(ScaleType.CENTER_CROP);
		addAdverInfo();
		
		addInfo();
		
		findViewById(R.id.textView1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,MapActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void addInfo(){
		
		// Turns pull-up off during the first load, so no second request can start before updateUI
		// picks the mode.
		if(page == 1)pScrollView.setMode(Mode.DISABLED);
		
		LoadingDialog.showDialog(activity);
		HttpBusiness.getMain(UserInfoHelper.getLoginPhone(), page,new ResponseListener() {

			@Override
			public void onSuccess(BaseReponseBean response, int code) {

				// Resets the pull footer whatever the status is, so a pull-up does not stay in its
				// loading state.
				pScrollView.onRefreshComplete();
				
				LoadingDialog.dismissDialog(activity);

				// Only status 200 is cast to MainSaleBean. Any other status shows the server's
				// message and leaves the grid and page unchanged.
				if (response.getSta() == 200) {

					MainSaleBean data = (MainSaleBean) response;
					updateUI(data);
				} else {
					activity.showToast(response.getMsg());
				}
			}
			@Override
			public void onError(VolleyError erro, int code) {
				
				pScrollView.onRefreshComplete();
			
				activity.handlerError(erro);
			}
		});

	}
	
	private void updateUI(MainSaleBean data){

		mainModelAdapter.setBaseUrl(data.getBaseUrl());
		// A page 1 response replaces the grid. An empty first page shows a toast and returns with
		// pull-up still disabled from addInfo.
		if(page == 1){
			mainModelAdapter.data.clear();
			mainModelAdapter.notifyDataSetChanged();
			if(data.getList() == null||data.getList().size() == 0){
				activity.showToast("没有找到相关商品呢~");
				return;
			}
		}
		
		if(data.getList()!= null){
			
			for(int i = 0;i<data.getList().size();i++){
				mainModelAdapter.addItem(data.getList().get(i));
			}
			// Treats 15 or more items as a full page. For example, 15 items on page 1 set page to
			// 2 and allow pull-up. A later batch of 7 is appended but disables pull-up, and page
			// stays at 2.
			if(data.getList().size()>=15){
				page++;
				pScrollView.setMode(Mode.PULL_FROM_END);
			}else{
				pScrollView.setMode(Mode.DISABLED);
			}
			
		}
		
	}

	private void init(){
		setTitleBarVisiable(false);
		
		addressTV = (TextView) findViewById(R.id.textView11);
		mGridView = (OwnGridView) findViewById(R.id.data_gridView);
		adPager = (ViewPager) findViewById(R.id.ad_pager);
		pageDotLayer = (LinearLayout) findViewById(R.id.page_dot_layer);
		messImageView = (ImageView) findViewById(R.id.imageView2);
		pScrollView = (PullToRefreshOwnScrollView) findViewById(R.id.pScrollView);
		searchTV = (TextView) findViewById(R.id.searchTV);
		
		addressTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,MapActivity.class);
				startActivity(intent);
			}
		});
		
		searchTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,SearchActivity.class);
				startActivity(intent);
			}
		});
		
		pScrollView.setOnRefreshListener(new OnRefreshListener2<OwnScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<OwnScrollView> refreshView) {
				
			}

			// Only the pull-up side loads more, reusing addInfo with the already advanced page.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<OwnScrollView> refreshView) {
				addInfo();
			}
		});
		
		messImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(activity,MessageCenterActivity.class);
				startActivity(intent);
			}
		});
	
	}
	
	@Override
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();
		// Paired with removeTimerMessage in onFragmentStopLazy, so the advert timer is added on
		// each start and removed on each stop.
		mAdLayerUtil.addTimerMessage();
	}
	
	@Override
	protected void onFragmentStopLazy() {
		super.onFragmentStopLazy();
		mAdLayerUtil.removeTimerMessage();
	}
	
	private void addAdverInfo(){
		
		HttpBusiness.getAdver(UserInfoHelper.getLoginPhone(),new ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {

				if (response.getSta() == 200) {

					MainAdverBean data = (MainAdverBean) response;
					
					// Cleared first so a repeated response replaces the adverts instead of
					// appending duplicates. setAdView is called only after the list is filled, and
					// a non-200 response leaves the current adverts as they are.
					mAdLayerUtil.adList.clear();
					
					for (int i = 0; i < data.getList().size(); i++) {
						MainAdverList mainAdverList = data.getList().get(i);
						
						BananerImageBean bean = new BananerImageBean();
						
						// The image URL is the base URL joined directly to each entry's pic, with
						// no separator added here.
						bean.setUrl(data.getBaseUrl()+mainAdverList.getPic());
						bean.setType(mainAdverList.getType());
						bean.setTarger(mainAdverList.getPath());
						mAdLayerUtil.adList.add(bean);
						
					}
					
					mAdLayerUtil.setAdView();
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				activity.handlerError(erro);
			}
		});
		
	}
	
	private void initGridView() {
		mainModelAdapter = new MainGridAdapter(activity);
		mGridView.setAdapter(mainModelAdapter);
		mGridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the clicked item from the tag on the row's imageView1 rather than from position,
		// so the adapter must set a MainSaleList as that tag. Its goods id is sent as the "id"
		// extra.
		ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
		MainSaleList bean = (MainSaleList) iv.getTag();

		Intent intent = new Intent(activity, GoodsDetailActivity.class);
		intent.putExtra("id",bean.getGoodsId());
		startActivity(intent);
	}
	
}

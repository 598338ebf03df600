/*
 * Shows a two-level category browser: one request loads a flat category list, entries of type
 * level 0 become a left column of CategoryTVItem views, and tapping one fills the grid with the
 * level-1 entries whose parent id matches its type id. updateUI clicks the first left entry, so
 * the grid is populated as soon as data arrives. Tapping a grid cell opens the goods list for that
 * sub-category, and the search bar opens the search screen.
 */
package com.torlalor.dianku.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BasicFragment;
import com.torlalor.dianku.R;
import com.torlalor.dianku.activity.GoodsListActivity;
import com.torlalor.dianku.activity.SearchActivity;
import com.torlalor.dianku.adapter.SimpleCatGridAdapter;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.CateGoryBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.view.item.CategoryTVItem;

import java.util.ArrayList;
import java.util.List;

public class CatFragment extends BasicFragment implements CategoryTVItem.OnCateGoryItemClickListener,AdapterView.OnItemClickListener{

	private GridView mGridView;
	private TextView searchTV;
	private LinearLayout leftContentLayout;
	
	private SimpleCatGridAdapter catAdapter;
	/**
	 * Left-column items from the last successful load; OnCateGoryItemClick resets their colours.
	 */
	private List<CategoryTVItem> allView = new ArrayList<CategoryTVItem>();
	/**
	 * Full flat list of both levels, filtered on every left-column tap.
	 */
	private List<CateGoryBean.CateGoryList> resultList;
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_cat);
		setTitleBarVisiable(false);
		mGridView = (GridView) findViewById(R.id.data_gridView);
		leftContentLayout = (LinearLayout) findViewById(R.id.leftContentLayout);
		searchTV = (TextView) findViewById(R.id.searchTV);
		searchTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(activity, SearchActivity.class);
				startActivity(mIntent);
			}
		});

		catAdapter = new SimpleCatGridAdapter(activity);
		mGridView.setAdapter(catAdapter);
		mGridView.setOnItemClickListener(this);
		// Loads once when the view is created, not on each start.
		addInfo();
	}
	
	private void addInfo(){
		LoadingDialog.showDialog(activity);
		HttpBusiness.getCatgory(UserInfoHelper.getLoginPhone(), new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(activity);
				if(response.getSta() == 200){
					CateGoryBean mBean = (CateGoryBean) response;
					catAdapter.baseUrl = mBean.getBaseUrl();
					resultList = mBean.getList();
					updateUI();
				}else{
					activity.showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				activity.handlerError(erro);
			}
		});
	}
	
	private void updateUI() {
		// An empty or missing list only toasts, leaving any previous columns in place.
		if(resultList == null || resultList.size() == 0){
			activity.showToast("暂无分类信息");
			return;
		}
		leftContentLayout.removeAllViews();
		allView.clear();
		for(int i = 0;i<resultList.size();i++){
			CateGoryBean.CateGoryList cateGory = resultList.get(i);
			// Only level-0 entries go into the left column; level-1 entries stay in resultList for
			// the grid.
			if(cateGory.getTypeLevel() == 0){
				CategoryTVItem item = new CategoryTVItem(activity, cateGory,this);
				leftContentLayout.addView(item);
				allView.add(item);
			}
		}
		// Clicks the first item's left view; each item was built with this fragment as its
		// listener.
		if(allView.size() > 0){
			allView.get(0).left.performClick();
		}
	}

	/**
	 * Greys every left entry, highlights the tapped one, then rebuilds the grid from its children.
	 */
	@Override
	public void OnCateGoryItemClick(TextView tv, CateGoryBean.CateGoryList bean) {
		for(int i = 0;i<allView.size();i++){
			allView.get(i).left.setTextColor(Color.parseColor("#828282"));
			allView.get(i).left.setBackgroundColor(getResources().getColor(R.color.p_main_color_bg));
		}
		tv.setBackgroundColor(Color.parseColor("#ffffff"));
		tv.setTextColor(getResources().getColor(R.color.p_red_color));
		//二级
		catAdapter.data.clear();
		catAdapter.notifyDataSetChanged();
		if(resultList == null || resultList.size() == 0){
			return;
		}
		for(int i = 0;i<resultList.size();i++){
			CateGoryBean.CateGoryList cateGory = resultList.get(i);
			// Compared with equals, so level-1 entries need a non-null parent id.
			if(cateGory.getTypeLevel() == 1 && cateGory.getParentId().equals(bean.getTypeId())){
				catAdapter.addItem(cateGory);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The cell's bean comes from the tag on gridText, which the grid adapter has to set.
		TextView mTextView = (TextView) view.findViewById(R.id.gridText);
		CateGoryBean.CateGoryList mBean = (CateGoryBean.CateGoryList) mTextView.getTag();
		//跳到商品列表页面
		Intent mIntent = new Intent(activity,GoodsListActivity.class);
		mIntent.putExtra("typeId", mBean.getTypeId());
		mIntent.putExtra("parentId", mBean.getParentId());
		startActivity(mIntent);
	}
}

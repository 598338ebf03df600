/*
 * Shows a paged, sortable goods list and a right-side drawer that narrows it to one brand.
 * initData reads the search keywords and category ids from the launching intent and wires the
 * adapters. It ends with changeSortType(0), which triggers the first load. Every query goes
 * through addInfo, which sends page, sort, keywords, typeId, parentId and brandId to the server
 * and hands the reply to updateUI. Sorting and brand picking reset page to 1 first, while pulling
 * from the end reuses the page that updateUI advanced; the brand list is fetched when the drawer
 * button finds none stored and is kept in resultList.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.GoodsListAdapter;
import com.torlalor.dianku.adapter.SimpleCatGridAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.BrandInfoBean;
import com.torlalor.dianku.bean.http.CateGoryBean;
import com.torlalor.dianku.bean.http.GoodsListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

import java.util.List;

@ContentViewById(R.layout.activity_goods_list)
public class GoodsListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	@ViewById(R.id.left_image)
	private ImageView left_image;
	
	@ViewById(R.id.listView1)
	private PullToRefreshListView mListView;
	
	@ViewById(R.id.listView21)
	private GridView drawGrid;
	
	@ViewById(R.id.drawer_layout)
	private DrawerLayout drawer_layout;
	
	@ViewById(R.id.textView1)
	private TextView sort1TV;
	
	@ViewById(R.id.textView2)
	private TextView sort2TV;
	
	@ViewById(R.id.textView3)
	private TextView sort3TV;
	
	@ViewById(R.id.searchTV)
	private TextView searchTV;
	
	@ViewById(R.id.drawBtn)
	private TextView drawBtn;
	
	private GoodsListAdapter mAdapter;
	
	private SimpleCatGridAdapter catAdapter;
	
	/**
	 * Next page to request, starting at 1; updateUI advances it only after a full page arrives.
	 */
	private int page=1;
	
	/**
	 * Sort code sent to the server: 0 and 1 for the first two tabs, 2 and 3 for the two directions
	 * of the third tab.
	 */
	private int sort=0;
	
	/**
	 * Brands from the last successful brand request; while null or empty, the drawer button
	 * fetches them again instead of opening the drawer.
	 */
	private List<BrandInfoBean.Brand> resultList;
	
	/**
	 * Selected brand filter; empty while no brand is picked in the drawer.
	 */
	private String brandId="";
	
	private String typeId="";
	
	private String parentId="";//父分类id
	
	private String keys="";//搜索关键字
	
	@Override
	public void initData() {
		
		keys=getIntent().getStringExtra("keys");
		if(!StringUtil.isEmpty(keys)){
			searchTV.setText(keys);
		}
		
		searchTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GoodsListActivity.this,SearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		left_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// typeId also scopes the brand request in getBrandInfo, so the drawer offers brands for
		// this category.
		typeId=getIntent().getStringExtra("typeId");
		parentId=getIntent().getStringExtra("parentId");
		
		mAdapter=new GoodsListAdapter(this);
		mListView.setAdapter(mAdapter);
		
		catAdapter=new SimpleCatGridAdapter(this);
		drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			
			
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				
			}
			

			@Override
			public void onDrawerClosed(View drawerView) {
				// The hint is hidden when the drawer opens, so it is shown again on close if the
				// list is still empty.
				if(mAdapter.data.size()==0){
					showHint("暂无商品");
				}
			}
		});
		
		drawGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The clicked cell's text view carries its CateGoryList as tag; for drawer items
				// its typeId holds the brand id copied in updateDrawLayout.
				TextView gridText = (TextView) view.findViewById(R.id.gridText);
				CateGoryBean.CateGoryList bean = (CateGoryBean.CateGoryList)gridText.getTag();
				drawer_layout.closeDrawer(Gravity.END);
				page=1;
				// At most one cell stays checked: all are cleared, then the clicked one is checked
				// unless it was already the selection, which turns the filter off. E.g. tapping
				// cell 2 twice sets screenPosition to 2 and brandId to its id, then back to -1 and
				// "".
				for(int i=0;i<catAdapter.data.size();i++){
					CateGoryBean.CateGoryList cateGoryList = catAdapter.data.get(i);
					cateGoryList.setIsChecked(false);
					if(position==i){
						if(position!=screenPosition){
							cateGoryList.setIsChecked(true);
							screenPosition=position;
							brandId=bean.getTypeId();
						}else{
							cateGoryList.setIsChecked(false);
							screenPosition=-1;
							brandId="";
						}
					}
				}
				catAdapter.notifyDataSetChanged();
				addInfo();
			}
		});
		
		
		drawGrid.setAdapter(catAdapter);
		
		changeSortType(0);
	}
	
	/**
	 * Index of the checked drawer cell, or -1 when no brand filter is active.
	 */
	private int screenPosition=-1;
	private void updateUI(GoodsListBean data){
		
		// A first page replaces the list, so old rows and hints are cleared; an empty first page
		// stops here with the empty-goods hint.
		if(page==1){
			mAdapter.data.clear();
			mAdapter.notifyDataSetChanged();
			hintAll();
			if(data.getList()==null || data.getList().size()==0){
				showHint("暂无商品");
				return;
			}
		}

		if(data.getList()!=null){
			for(int i=0;i<data.getList().size();i++){
				mAdapter.addItem(data.getList().get(i));
			}
			// A page of at least 15 items is taken as full, so more may follow: page moves on and
			// pulling from the end loads it. E.g. 15 items on page 1 set page to 2 and enable
			// pulling; 7 items disable it.
			if(data.getList().size()>=15){
				page++;
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}else{
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		
		
	}

	@Override
	public void addListener() {
		
		drawBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no brands stored the button fetches them; getBrandInfo's success path opens
				// the drawer itself.
				if(resultList==null || resultList.size()==0){
					getBrandInfo();
				}else{
					hintAll();
					drawer_layout.openDrawer(Gravity.END);
				}
				
			}
		});
		
		sort1TV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeSortType(0);
			}
		});
		
		sort2TV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeSortType(1);
			}
		});
		
		sort3TV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Repeated taps on the third tab alternate between sort 2 and 3; from any other
				// sort it starts at 2.
				changeSortType(sort==2?3:2);
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the current page value, already advanced by updateUI after the last full
				// page.
				addInfo();
			}
		});
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * 获取品牌信息
	 */
	private void getBrandInfo(){
		LoadingDialog.showDialog(this);
		HttpBusiness.getBrandInfo(UserInfoHelper.getLoginPhone(), typeId, new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int requestId) {
				LoadingDialog.dismissDialog(GoodsListActivity.this);
				if(response.getSta()==200){
					BrandInfoBean bean=(BrandInfoBean)response;
					catAdapter.baseUrl=bean.getBaseUrl();
					resultList=bean.getList();
					updateDrawLayout();
				}else{
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int requestId) {
				handlerError(erro);
			}
		});
	}
	
	/**
	 * 修改侧栏
	 */
	private void updateDrawLayout(){
		// An empty brand list leaves the drawer closed and resultList empty, so the next button
		// tap requests brands again.
		if(resultList==null || resultList.size()==0){
			return;
		}
		catAdapter.data.clear();
		catAdapter.notifyDataSetChanged();
		for(int i=0;i<resultList.size();i++){
			BrandInfoBean.Brand brand=resultList.get(i);
			// Each brand is wrapped as a CateGoryList so the category grid adapter can show it;
			// the brand id goes into typeId, where the grid click handler reads it back as
			// brandId.
			CateGoryBean.CateGoryList cateGoryList=new CateGoryBean.CateGoryList();
			cateGoryList.setName(brand.getBrandName());
			cateGoryList.setTypeId(brand.getBrandId());
			cateGoryList.setPic(brand.getBrandPic());
			catAdapter.addItem(cateGoryList);
		}
		hintAll();
		drawer_layout.openDrawer(Gravity.END);
	}
	
	/**
	 * 添加信息
	 */
	private void addInfo(){
		
		// Pulling is switched off while a first page loads; updateUI turns it back on only if that
		// page is full.
		if(page==1){
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		LoadingDialog.showDialog(this);
		HttpBusiness.getGoodsList(UserInfoHelper.getLoginPhone(), keys,page,sort,typeId,parentId,brandId, new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int requestId) {
				// Ends the pull-to-refresh indicator on both success and error so the list can be
				// pulled again.
				mListView.onRefreshComplete();
				LoadingDialog.dismissDialog(GoodsListActivity.this);
				if(response.getSta()==200){
					GoodsListBean bean=(GoodsListBean)response;
					mAdapter.baseUrl=bean.getBaseUrl();
					updateUI(bean);
				}else{
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int requestId) {
				mListView.onRefreshComplete();
				handlerError(erro);
			}
		});
	}
	
	private void changeSortType(int type){
		sort=type;
		// Each call resets all three tabs to grey with the default arrow, then highlights the one
		// matching type; the third tab shows an up arrow for 2 and a down arrow for 3.
		sort1TV.setTextColor(Color.parseColor("#808080"));
		sort2TV.setTextColor(Color.parseColor("#808080"));
		sort3TV.setTextColor(Color.parseColor("#808080"));
		sort3TV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_goods_list_arrow, 0);
		switch (sort) {
		case 0:
			sort1TV.setTextColor(Color.parseColor("#fef300"));
			break;
		case 1:
			sort2TV.setTextColor(Color.parseColor("#fef300"));
			break;
		case 2:
			sort3TV.setTextColor(Color.parseColor("#fef300"));
			sort3TV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_goods_list_arrow_top, 0);
			break;
		case 3:
			sort3TV.setTextColor(Color.parseColor("#fef300"));
			sort3TV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_goods_list_arrow_bottom, 0);
			break;
		}
		// A new sort restarts from the first page, which makes updateUI replace rather than append
		// the list.
		page=1;
		addInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // The row's imageView2 holds its GoodsBean as tag; its goods id is passed to the detail
		 // screen as "id".
		 ImageView iv = (ImageView)view.findViewById(R.id.imageView2);
		 GoodsListBean.GoodsBean bean=(GoodsListBean.GoodsBean)iv.getTag();
		 Intent intent=new Intent(GoodsListActivity.this,GoodsDetailActivity.class);
		 intent.putExtra("id", bean.getGoodsId());
		 startActivity(intent);
	}

}

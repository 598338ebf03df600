/*
 * Shows one product, whose id comes from the launching intent, as two panes that swap by pulling:
 * a scroll view with the details and a paged picture list. At start-up three separate requests
 * load the details, the comments and the first page of pictures, and their callbacks fill the
 * views in whatever order they come back. A broadcast receiver, registered in initData and
 * unregistered in onDestroy, keeps the cart count in the footer in step with changes made on other
 * screens. The fields page, isLoad and isEnd are shared by every path that loads pictures.
 */
package com.torlalor.dianku.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.MineApplication;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.GoodsPicAdapter;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BananerImageBean;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.EvalListBean;
import com.torlalor.dianku.bean.http.GoodsDetailsBean;
import com.torlalor.dianku.bean.http.GoodsPicListBean;
import com.torlalor.dianku.helper.AdLayoutUtils;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils.ResponseListener;
import com.torlalor.dianku.utils.DisplayMetricsConverter;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.XLog;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.utils.view.OwnScrollView;
import com.torlalor.dianku.utils.view.PullToRefreshOwnScrollView;
import com.torlalor.dianku.view.item.EvalViewItem;

import java.util.List;

/**
 * 商品详情Activity
 * 
 */
@ContentViewById(R.layout.activity_goods_detail)
public class GoodsDetailActivity extends BaseActivity {
	/**
	 * A broadcast with this action and an int extra "num" sets the cart count shown here; a
	 * missing extra reads as 0.
	 */
	public static final String CAR_ACTION = "com.torlalor.lister.caraction";
	/**
	 * Read from the "id" intent extra in initData, then sent with every request and passed on to
	 * CommentActivity.
	 */
	private String id;
	@ViewById(R.id.ad_layer)
	private RelativeLayout ad_layer;
	@ViewById(R.id.ad_pager)
	private ViewPager adPager;
	@ViewById(R.id.textView2)
	private TextView goodsNameTV;
	@ViewById(R.id.textView3)
	private TextView goodsIntroTV;
	@ViewById(R.id.textView4)
	private TextView goodsPriceTV;
	@ViewById(R.id.textView1)
	private TextView indictorTV;
	@ViewById(R.id.textView6)
	private TextView evaluateNumTV;
	@ViewById(R.id.listView1)
	private PullToRefreshListView picListView;
	@ViewById(R.id.textView7)
	private TextView showPicListViewTV;
	@ViewById(R.id.ownScrollView)
	private PullToRefreshOwnScrollView ownScrollView;
	@ViewById(R.id.bottomLayout)
	private LinearLayout bottomLayout;//底部banner
	@ViewById(R.id.textView8)
	private TextView toCarTV;
	/**
	 * Set only by a details response with sta 200 and null until then, so the handlers that test
	 * it do nothing before the details load.
	 */
	private GoodsDetailsBean resultBean;
	private GoodsPicAdapter mPicAdapter;
	@ViewById(R.id.commentsContentLayout)
	private LinearLayout commentsContentLayout;
	@ViewById(R.id.commentLayout)
	private RelativeLayout commentLayout;
	@ViewById(R.id.textView9)
	private TextView addtoCarTV;
	private AdLayoutUtils mAdLayerUtil;
	/**
	 * Holds only the most recent page response; the adapter keeps the items from all pages.
	 */
	private GoodsPicListBean goodsPicList;
	/**
	 * When the details are loaded, the broadcast count is also stored in resultBean, so the next
	 * add-to-cart adds one to that value rather than to an older count.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				if (CAR_ACTION.equals(intent.getAction())) {
					int num = intent.getIntExtra("num", 0);
					XLog.d(tag, "收到广播 num是：" + num);
					if(resultBean!=null){
						resultBean.setShopCarGoodsNum(num);
					}
					toCarTV.setText(Html.fromHtml("购物车"
							+ "<font color='#ec1c20'>(" + num + ")</font>"));
				}
			} catch (Exception e) {

			}
		}
	};

	@Override
	public void initData() {
		IntentFilter myIntentFilter = new IntentFilter();
		// 添加接收的时间类型
		myIntentFilter.addAction(CAR_ACTION);
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(mBroadcastReceiver, myIntentFilter);

		id = getIntent().getStringExtra("id");
		mAdLayerUtil = new AdLayoutUtils(this, adPager, null);
		mAdLayerUtil.setImageType(ScaleType.FIT_XY);
		mAdLayerUtil.setImagePadding(DisplayMetricsConverter.DipToPixel(this,
				10));
		mAdLayerUtil.setNeedAutoScroll(false);
		mAdLayerUtil.setShowBig(true);
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("商品详情");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		// Width fills the parent and the height is the first value from getScreenDispaly.
		ad_layer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				MineApplication.getScreenDispaly()[0]));
		// The details pane switches on a pull at its bottom end and the picture list switches back
		// on a pull at its top; the labels below belong to those two headers.
		ownScrollView.setMode(Mode.PULL_FROM_END);
		picListView.setMode(Mode.PULL_FROM_START);
		ownScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉显示图文详情");
		ownScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"释放显示图文详情");
		ownScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放显示图文详情");
		picListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉回到商品详情");
		picListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("释放回到商品详情");
		picListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放回到商品详情");

		// Both panes and the footer stay hidden until updateUI runs; the picture list only appears
		// through the pull-up switch.
		picListView.setVisibility(View.GONE);
		ownScrollView.setVisibility(View.GONE);

		bottomLayout.setVisibility(View.GONE);

		mPicAdapter = new GoodsPicAdapter(this);
		picListView.setAdapter(mPicAdapter);

		// The three requests run at once, so any of their callbacks may come first.
		addInfo();
		addcommodInfo();
		addPicInfo();

	}

	@Override
	public void addListener() {
		showPicListViewTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a refresh with no scroll; in PULL_FROM_END mode this reaches
				// onPullUpToRefresh, so a tap swaps panes the same way as a pull.
				ownScrollView.setRefreshing(false);
			}
		});

		ownScrollView
				.setOnRefreshListener(new OnRefreshListener2<OwnScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<OwnScrollView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<OwnScrollView> refreshView) {
						// Nothing is reloaded here, so the header is reset at once and the pull
						// only starts the swap.
						ownScrollView.onRefreshComplete();
						Animation exitAnimation = AnimationUtils
								.loadAnimation(GoodsDetailActivity.this,
										R.anim.draw_top_exit);
						// fillAfter keeps each view at its end position until clearAnimation runs.
						exitAnimation.setFillAfter(true);
						Animation enterAnimation = AnimationUtils
								.loadAnimation(GoodsDetailActivity.this,
										R.anim.draw_bottom_enter);
						enterAnimation.setFillAfter(true);
						// The list is shown before its animation starts so the slide-in can be
						// seen.
						picListView.setVisibility(View.VISIBLE);
						exitAnimation
								.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
										// With the list's pulling turned off during the slide, a
										// pull cannot start the reverse swap halfway through.
										picListView
												.setMode(Mode.DISABLED);
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										picListView
												.setMode(Mode.PULL_FROM_START);
										ownScrollView
												.setVisibility(View.GONE);
										// Without clearAnimation the kept fillAfter transform
										// would stay on the hidden view and be used the next time
										// it is shown.
										ownScrollView.clearAnimation();
										ownScrollView.invalidate();
									}
								});
						ownScrollView.startAnimation(exitAnimation);
						picListView.startAnimation(enterAnimation);

						// Tries again if no pictures have arrived yet. An empty first page returns
						// from updatePicList before isEnd is set, so page 1 can still be asked for
						// here, and the isLoad check in addPicInfo stops a second request while
						// one is running.
						if (goodsPicList == null
								|| goodsPicList.getList() == null
								|| goodsPicList.getList().size() == 0) {
							addPicInfo();
						}
					}
				});

		picListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The header is reset 500 ms later, after the swap has begun, because this
						// pull loads nothing.
						picListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								picListView.onRefreshComplete();
							}
						}, 500);

						// Despite its name, exitAnimation runs on the returning scroll view and
						// enterAnimation on the departing list.
						Animation exitAnimation = AnimationUtils
								.loadAnimation(GoodsDetailActivity.this,
										R.anim.draw_top_in);
						exitAnimation.setFillAfter(true);
						Animation enterAnimation = AnimationUtils
								.loadAnimation(GoodsDetailActivity.this,
										R.anim.draw_bottom_exit);
						enterAnimation.setFillAfter(true);
						ownScrollView.setVisibility(View.VISIBLE);
						exitAnimation
								.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
										picListView
												.setMode(Mode.DISABLED);
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										// The listener is attached to the scroll view's animation,
										// yet it hides the list once that slide ends.
										picListView
												.setMode(Mode.PULL_FROM_START);
										picListView.setVisibility(View.GONE);
										picListView.clearAnimation();
										picListView.invalidate();
									}
								});
						ownScrollView.startAnimation(exitAnimation);
						picListView.startAnimation(enterAnimation);
					}

					// Never called, since the list's mode only allows a pull from the start.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		picListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// addPicInfo does nothing while a load is running or once the last page
						// has come, so this can fire many times safely.
						XLog.d(tag, "加载图文第" + page + "页");
						addPicInfo();
					}
				});

		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the comment list only after the details have loaded.
				if (resultBean != null) {
					Intent intent = new Intent(GoodsDetailActivity.this,CommentActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			}
		});

		toCarTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(UserInfoHelper.isLoginWithAct(GoodsDetailActivity.this)){
					Intent intent = new Intent(GoodsDetailActivity.this,
							BuyCarActivity.class);
					startActivity(intent);
				}
			}
		});

		addtoCarTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request needs a login and the loaded details, because the price is taken
				// from resultBean.
				if(UserInfoHelper.isLoginWithAct(GoodsDetailActivity.this)){
					if(resultBean!=null){
						addTOCar();
					}
				}
			}
		});
		
		adPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The position is taken modulo the image count; with 3 images, position 4 gives 4
				// % 3 + 1 = 2 and shows "2/3".
				indictorTV.setText(new StringBuilder().append(
						position % mAdLayerUtil.adList.size() + 1).append("/")
						.append(mAdLayerUtil.adList.size()));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Adds a quantity of 1 at the price shown on screen: the discount price when isSalePrice is 1,
	 * otherwise the normal price, sent as a string.
	 */
	private void addTOCar() {
		LoadingDialog.showDialog(this);
		HttpBusiness.addToCar(UserInfoHelper.getLoginPhone(), id, 1,
				(resultBean.getIsSalePrice() == 1 ? resultBean.getDiscountPrice() : resultBean.getGoodsPrice()) + "", new ResponseListener() {

					@Override
					public void onSuccess(BaseReponseBean response, int code) {
						LoadingDialog.dismissDialog(GoodsDetailActivity.this);
						if (response.getSta() == 200) {
							// The count goes up by one locally and is not read back from the
							// server.
							resultBean.setShopCarGoodsNum(resultBean.getShopCarGoodsNum()+1);
							toCarTV.setText(Html.fromHtml("购物车"
									+ "<font color='#ec1c20'>("
									+ resultBean.getShopCarGoodsNum() + ")</font>"));
							showToast("加入购物车成功");
						} else {
							showToast(response.getMsg());
						}
					}

					@Override
					public void onError(VolleyError erro, int code) {
						handlerError(erro);
					}
				});
	}

	/**
	 * Rebuilds the banner from scratch. Each picture that is set becomes the base URL joined to
	 * its name, and empty ones are skipped; with only picOne and picThree set the pager holds 2
	 * images and the indicator reads "1/2".
	 */
	private void updateUI() {
		if (resultBean != null) {
			// Clearing first keeps a second details response from adding the images again.
			mAdLayerUtil.adList.clear();

			ownScrollView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);

			if (!StringUtil.isEmpty(resultBean.getPicOne())) {
				BananerImageBean banaImageBean = new BananerImageBean();
				banaImageBean.setUrl(resultBean.getBaseUrl()
						+ resultBean.getPicOne());
				mAdLayerUtil.adList.add(banaImageBean);
			}

			if (!StringUtil.isEmpty(resultBean.getPicTwo())) {
				BananerImageBean banaImageBean = new BananerImageBean();
				banaImageBean.setUrl(resultBean.getBaseUrl()
						+ resultBean.getPicTwo());
				mAdLayerUtil.adList.add(banaImageBean);
			}

			if (!StringUtil.isEmpty(resultBean.getPicThree())) {
				BananerImageBean banaImageBean = new BananerImageBean();
				banaImageBean.setUrl(resultBean.getBaseUrl()
						+ resultBean.getPicThree());
				mAdLayerUtil.adList.add(banaImageBean);
			}
			mAdLayerUtil.setAdView();
			indictorTV.setText("1/" + mAdLayerUtil.adList.size());

			goodsNameTV.setText(resultBean.getGoodsName());
			goodsIntroTV.setText(resultBean.getGoodsIntro());
			if (resultBean.getIsSalePrice() == 1) {
				goodsPriceTV.setText("￥" + resultBean.getDiscountPrice());
			} else {
				goodsPriceTV.setText("￥" + resultBean.getGoodsPrice());
			}

			// The positive rating appears in red, followed by the number of reviews.
			evaluateNumTV.setText(Html.fromHtml("好评"
					+ "<font color='#ec1c20'> " + resultBean.getWellPer()
					+ " </font>  " + resultBean.getEvaluateNum() + "人评论"));

			toCarTV.setText(Html.fromHtml("购物车"
					+ "<font color='#ec1c20'>(" + resultBean.getShopCarGoodsNum()
					+ ")</font>"));
		}
	}

	private void addInfo() {
		LoadingDialog.showDialog(this);
		HttpBusiness.getGoodsDetails(UserInfoHelper.getLoginPhone(), id,
				new ResponseListener() {

					@Override
					public void onSuccess(BaseReponseBean response, int code) {
						LoadingDialog.dismissDialog(GoodsDetailActivity.this);
						if (response.getSta() == 200) {
							// The cast relies on getGoodsDetails handing back a GoodsDetailsBean.
							resultBean = (GoodsDetailsBean) response;
							updateUI();
						} else {
							showToast(response.getMsg());
						}
					}

					@Override
					public void onError(VolleyError erro, int code) {
						handlerError(erro);
					}
				});
	}

	/**
	 * The next page to request, starting at 1.
	 */
	private int page = 1;
	private boolean isLoad = false;
	private boolean isEnd = false;

	/**
	 * isLoad lets only one image request run at a time, whether it comes from a pull, the last
	 * item showing or a pane switch. Both callbacks clear it so a failed request does not block
	 * later loads. isEnd stops the requests once the last page has arrived.
	 */
	private void addPicInfo() {
		if (!isLoad && !isEnd) {
			isLoad = true;
			LoadingDialog.showDialog(this);
			HttpBusiness.getGoodsDetailPicInfo(UserInfoHelper.getLoginPhone(),
					id, page, new ResponseListener() {

						@Override
						public void onSuccess(BaseReponseBean response, int code) {
							// Resets the list header in case this load was started by a pull.
							picListView.onRefreshComplete();
							LoadingDialog.dismissDialog(GoodsDetailActivity.this);
							if (response.getSta() == 200) {
								goodsPicList = (GoodsPicListBean) response;
								// The adapter takes its image base URL from each new response.
								mPicAdapter.baseUrl = goodsPicList.getBaseUrl();
								updatePicList();
							}
							isLoad = false;
						}

						@Override
						public void onError(VolleyError erro, int code) {
							picListView.onRefreshComplete();
							isLoad = false;
							handlerError(erro);
						}
					});
		}
	}

	/**
	 * A page-1 response replaces the adapter's items and later pages add to them. With page sizes
	 * of 15 and then 7, the first moves page to 2 and the second sets isEnd.
	 */
	private void updatePicList() {
		if (page == 1) {
			mPicAdapter.data.clear();
			mPicAdapter.notifyDataSetChanged();
			// An empty first page leaves the list cleared and isEnd unset, so a later trigger asks
			// for page 1 again.
			if (goodsPicList.getList() == null
					|| goodsPicList.getList().size() == 0) {
				return;
			}
		}

		// A later page with a null list changes neither page nor isEnd.
		if (goodsPicList.getList() != null) {
			for (int i = 0; i < goodsPicList.getList().size(); i++) {
				mPicAdapter.addItem(goodsPicList.getList().get(i));
			}
			// page only moves on when a response holds 15 or more items. A shorter response is the
			// last page and ends the paging.
			if (goodsPicList.getList().size() >= 15) {
				page = page + 1;
			} else {
				isEnd = true;
			}
		}
	}

	private void addcommodInfo() {
		LoadingDialog.showDialog(this);
		// A single request with the arguments 1 and 6; the comments are not paged any further from
		// this screen.
		HttpBusiness.getEvalListInfo(UserInfoHelper.getLoginPhone(), this.id,1,
				6, new ResponseListener() {
					@Override
					public void onError(VolleyError erro, int code) {
						handlerError(erro);
					}

					@Override
					public void onSuccess(BaseReponseBean response, int code) {
						LoadingDialog.dismissDialog(GoodsDetailActivity.this);
						if (response.getSta() == 200) {
							List<EvalListBean.EvalBean> data = ((EvalListBean) response).getList();
							updateEval(data);
						} else {
							showToast(response.getMsg());
						}
					}
				});
	}

	private void updateEval(List<EvalListBean.EvalBean> data) {
		// A null or empty list leaves the layout's current children as they are.
		if (data == null || data.size() == 0) {
			return;
		}
		// Old comment views are removed so that a second response replaces them instead of adding
		// to them.
		commentsContentLayout.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			EvalViewItem view = new EvalViewItem(this, data.get(i));
			commentsContentLayout.addView(view);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy so the receiver registered in initData is released along
		// with the activity.
		unregisterReceiver(mBroadcastReceiver);
	}
}

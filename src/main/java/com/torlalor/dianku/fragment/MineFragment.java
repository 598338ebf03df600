/*
 * Runs the account screen: a profile header, order-status shortcuts with count badges, and links
 * to coupons, points, addresses, feedback, help and settings. onCreateViewLazy inflates the
 * layout, and initData looks up every view and attaches its click handler, so the views exist
 * before onFragmentStartLazy touches them. Each start checks the stored login phone. With a phone,
 * addInfo fetches the user centre data and updateUI fills the header and badges; without one, the
 * login button replaces the profile block. Most shortcuts open their screen only when
 * UserInfoHelper.isLoginWithAct returns true. Feedback, help, settings and the level explanation
 * open without that check.
 */
package com.torlalor.dianku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.BasicFragment;
import com.torlalor.dianku.R;
import com.torlalor.dianku.activity.AddressListActivity;
import com.torlalor.dianku.activity.CouponsActivity;
import com.torlalor.dianku.activity.FeedBackActivity;
import com.torlalor.dianku.activity.HelpCenterActivity;
import com.torlalor.dianku.activity.MyPointActivity;
import com.torlalor.dianku.activity.OrderListActivity;
import com.torlalor.dianku.activity.SettingActivity;
import com.torlalor.dianku.activity.UserCenterActivity;
import com.torlalor.dianku.activity.WaitEvelActivity;
import com.torlalor.dianku.activity.WebKitActivity;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.UserCenterInfoBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils.ResponseListener;
import com.torlalor.dianku.utils.ImageLoaderUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.CircleImageView;

public class MineFragment extends BasicFragment {
	
	/**
	 * red1 to red4 are the badge counters for awaiting payment, awaiting delivery, awaiting review
	 * and coupons, in the order updateUI fills them.
	 */
	private TextView loginBtn,userLevelTV,waitPayBtn,waitGoodsBtn,waitCommentBtn,hasFinishBtn,nickNameTV,settingTV,helpTV,feedBackTV,
	addressTV,myPointTV,couponTV,red1,red2,red3,red4;
	private CircleImageView myUserImage;
	private LinearLayout userInfoLayout;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_mine);
		initData();
	}
	
	@Override   
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();
		
		// Runs on every start, so the screen follows a login or logout made elsewhere. The stored
		// phone is the only login test used here.
		if(!StringUtil.isEmpty(UserInfoHelper.getLoginPhone())){
			userInfoLayout.setVisibility(View.VISIBLE);
			loginBtn.setVisibility(View.GONE);
			addInfo();
		}else{
			userInfoLayout.setVisibility(View.GONE);
			loginBtn.setVisibility(View.VISIBLE);
			
			// Hides the badges when logged out, so counts from a previous account are not left
			// visible.
			red1.setVisibility(View.GONE);
			red2.setVisibility(View.GONE);
			red3.setVisibility(View.GONE);
			red4.setVisibility(View.GONE);
		}
	}
	private void initData(){
		
		// Every handler below reads these fields, so all lookups must stay ahead of the listener
		// setup.
		loginBtn = (TextView) findViewById(R.id.textView2);
		userInfoLayout = (LinearLayout) findViewById(R.id.userInfoLayout);
		userLevelTV = (TextView) findViewById(R.id.textView12);
		waitPayBtn = (TextView) findViewById(R.id.textView8);
		waitGoodsBtn = (TextView) findViewById(R.id.textView9);
		waitCommentBtn = (TextView) findViewById(R.id.textView10);
		hasFinishBtn = (TextView) findViewById(R.id.textView11);
		myUserImage  = (CircleImageView) findViewById(R.id.myUserImage);
		nickNameTV = (TextView) findViewById(R.id.textView1);
		feedBackTV = (TextView) findViewById(R.id.textView911);
		helpTV = (TextView) findViewById(R.id.textView1101);
		settingTV = (TextView) findViewById(R.id.textView1111);
		red1 = (TextView) findViewById(R.id.textView13);
		red2 = (TextView) findViewById(R.id.textView14);
		red3 = (TextView) findViewById(R.id.textView15);
		red4 = (TextView) findViewById(R.id.textView161);
		addressTV = (TextView) findViewById(R.id.textView91);
		myPointTV = (TextView) findViewById(R.id.textView101);
		couponTV = (TextView) findViewById(R.id.textView111);
	
		
		loginBtn.setOnClickListener(new OnClickListener() {
			// Unlike the other gated handlers, this one does not check the result of
			// isLoginWithAct.
			@Override
			public void onClick(View v) {
				// 登录
				UserInfoHelper.isLoginWithAct(activity);
			}
		});
		
		userLevelTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(activity,WebKitActivity.class);
				// The page address is HttpBusiness.HTML_URL followed by "/vip.html", sent together
				// with a fixed title extra.
				intent.putExtra("url", HttpBusiness.HTML_URL + "/vip.html");
				intent.putExtra("title", "会员等级说明");
				startActivity(intent);
			}
		});
		
		waitPayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoHelper.isLoginWithAct(activity)) {
					Intent intent = new Intent(activity,OrderListActivity.class);
					// The order tabs share OrderListActivity and differ by the "type" extra: 1
					// here, 2 for awaiting goods and 3 for finished. Awaiting review opens
					// WaitEvelActivity instead.
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			}
		});

		waitGoodsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoHelper.isLoginWithAct(activity)) {
					Intent intent = new Intent(activity,OrderListActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			}
		});

		waitCommentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoHelper.isLoginWithAct(activity)) {
					Intent intent = new Intent(activity,WaitEvelActivity.class);
					startActivity(intent);
				}
			}
		});

		hasFinishBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoHelper.isLoginWithAct(activity)) {
					Intent intent = new Intent(activity,OrderListActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
				}
			}
		});

		couponTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoHelper.isLoginWithAct(activity)) {
					Intent intent = new Intent(activity,CouponsActivity.class);
					startActivity(intent);
				}
			}
		});
		
		myPointTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoHelper.isLoginWithAct(activity)) {
					Intent intent = new Intent(activity,MyPointActivity.class);
					startActivity(intent);
				}
			}
		});
		
		addressTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoHelper.isLoginWithAct(activity)) {
					Intent intent = new Intent(activity,AddressListActivity.class);
					startActivity(intent);
				}
			}
		});
		
		myUserImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoHelper.isLoginWithAct(activity)) {
					Intent intent = new Intent(activity,UserCenterActivity.class);
					startActivity(intent);
				}
			}
		});
		
		feedBackTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,FeedBackActivity.class);
				startActivity(intent);
			}
		});
		
		helpTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,HelpCenterActivity.class);
				startActivity(intent);
			}
		});
		
		settingTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,SettingActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	private void addInfo() {

		// Called only from onFragmentStartLazy when a phone is stored, so each start while logged
		// in fetches fresh data. A non-200 status shows the server message and keeps the previous
		// header.
		HttpBusiness.getMineInfo(UserInfoHelper.getLoginPhone(),new ResponseListener() {

			@Override
			public void onSuccess(BaseReponseBean response, int code) {

				if (response.getSta() == 200) {

					UserCenterInfoBean bean = (UserCenterInfoBean) response;
					updateUI(bean);
				} else {
					activity.showToast(response.getMsg());
				}
			}

			@Override
			public void onError(VolleyError erro, int code) {
				activity.handlerError(erro);
			}
		});

	}
	
	private void updateUI(UserCenterInfoBean bean){
		
		// Loads the head image through Universal Image Loader, with an option built from
		// p_default_head.
		ImageLoader.getInstance().displayImage(bean.getHeadImg(), myUserImage, ImageLoaderUtils.getCustomImageOption(R.drawable.p_default_head));
		
		// Falls back to the phone number when the nickname is empty.
		nickNameTV.setText(StringUtil.isEmpty(bean.getNickname())?bean.getTel():bean.getNickname());
		// An empty level hides the label. The text is set either way, so a later non-empty level
		// shows its new value once the view is visible again.
		if(StringUtil.isEmpty(bean.getUserLevel())){
			userLevelTV.setVisibility(View.GONE);
		}else{
			userLevelTV.setVisibility(View.VISIBLE);
		}
		userLevelTV.setText(bean.getUserLevel());
		
		//等待付款
		if(bean.getStayPlayNum()>0){
			red1.setVisibility(View.VISIBLE);
			// Badges show positive counts only, capped at two digits. For example, 5 shows "5", 99
			// shows "99", 100 shows "99+", and 0 or below hides the badge. The other three
			// counters follow the same rule.
			red1.setText(bean.getStayPlayNum()<=99?bean.getStayPlayNum()+"":"99+");
		}else{
			red1.setVisibility(View.GONE);
		}
		//待收货
		if(bean.getStayTakeNum()>0){
			red2.setVisibility(View.VISIBLE);
			red2.setText(bean.getStayTakeNum()<=99?bean.getStayTakeNum()+"":"99+");
		}else{
			red2.setVisibility(View.GONE);
		}
		//待评价
		if(bean.getStayEvalNum()>0){
			red3.setVisibility(View.VISIBLE);
			red3.setText(bean.getStayEvalNum()<=99?bean.getStayEvalNum()+"":"99+");
		}else{
			red3.setVisibility(View.GONE);
		}
		//优惠券
		if(bean.getCouponNum()>0){
			red4.setVisibility(View.VISIBLE);
			red4.setText(bean.getCouponNum()<=99?bean.getCouponNum()+"":"99+");
		}else{
			red4.setVisibility(View.GONE);
		}
	}

	
	
}

/*
 * Shows the signed-in user's shopping cart, loads it from the server each time the fragment
 * starts, and keeps the adapter's rows, the select-all box, the total price and the action button
 * in step. Item taps, quantity changes and the select-all box all lead to calculateTotalMoney,
 * which rewrites the total and broadcasts the cart's item count. The right title text switches the
 * adapter between settle mode, where the button opens order confirmation for the checked goods,
 * and edit mode, where it deletes them. Server calls show a loading dialog and change local rows
 * only on status 200.
 */
package com.torlalor.dianku.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BasicFragment;
import com.torlalor.dianku.R;
import com.torlalor.dianku.activity.BuyCarActivity;
import com.torlalor.dianku.activity.GoodsDetailActivity;
import com.torlalor.dianku.activity.MainActivity;
import com.torlalor.dianku.activity.OrderConfimActivity;
import com.torlalor.dianku.adapter.BuyCarListAdapter;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.CarListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BuyCarFragment extends BasicFragment {

	private ListView mListView;
	private CheckBox checkTotalBox;
	private TextView totalMoneyTV;
	private TextView sureTV;

	private BuyCarListAdapter adapter;
	private boolean isShowBack = false;				//是否展示返回按钮

	/**
	 * Last cart response from addInfo; updateUI reads its list and base URL.
	 */
	private CarListBean resultBean;

	/**
	 * Runs on every lazy start, so returning to the fragment reloads the cart and undoes local
	 * selections.
	 */
	@Override
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();
		addInfo();
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_buy_car);
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("购物车");

		Bundle mBundle = getArguments();		//接收参数
		if(mBundle != null){
			isShowBack = mBundle.getBoolean("back");
		}
		// The back arrow appears only when the arguments carry "back" as true.
		mUiActionBar.getLeftImg().setVisibility(isShowBack ? View.VISIBLE : View.GONE);
		mUiActionBar.setLeftOnclickListenerFinish(activity);
		mUiActionBar.setRightText("编辑");

		mListView = (ListView) findViewById(R.id.listView1);
		checkTotalBox = (CheckBox) findViewById(R.id.checkBox1);
		totalMoneyTV = (TextView) findViewById(R.id.textView1);
		sureTV = (TextView) findViewById(R.id.textView2);

		adapter = new BuyCarListAdapter(activity);
		mListView.setAdapter(adapter);

		// The same listener instance is detached and reattached wherever the code sets the box
		// itself.
		checkTotalBox.setOnCheckedChangeListener(checkListener);

		//商品选中状态改变或者添加商品数量后需要执行的操作
		adapter.setCheckListener(new BuyCarListAdapter.OnCheckGoodsListener() {

			//更新是否全选全部商品
			@Override
			public void onCheckGoods() {
				// Starts true and turns false on any unchecked row, so an empty cart also counts
				// as all selected.
				boolean isShopsSelectAll = true;
				for (int i = 0; i < adapter.data.size(); i++) {
					if (!adapter.data.get(i).isCheckGoods())
						isShopsSelectAll = false;
				}
				//添加之前先去掉监听
				checkTotalBox.setOnCheckedChangeListener(null);
				// The listener is null here, so syncing the box does not push its state back onto
				// every row.
				checkTotalBox.setChecked(isShopsSelectAll);
				checkTotalBox.setOnCheckedChangeListener(checkListener);
				calculateTotalMoney();
			}

			@Override
			public void updateGoodsNum(int position, int type) {
				CarListBean.CarBean carGoods = adapter.data.get(position);

				//判断是否超过限购
				int maxBuyNum = carGoods.getTotalNum();
				int currentBuyNum = carGoods.getByNum();
				// Example: limit 5, current 5, type +1 gives num 6, so type becomes 0 and the
				// toast shows; num is still 6, so a request with 0 is sent.
				int num = currentBuyNum + type;
				if(num > maxBuyNum){
					type = maxBuyNum - currentBuyNum;
					activity.showToast("最多购买" + maxBuyNum + "件哦");
				}
				// num is the unclamped sum, so decrementing from 1 gives 0 and no request is made.
				if (num >= 1) {
					updateCarNum(currentBuyNum, position, carGoods.getGoodsId(), type, carGoods.getSinglePrice());
				}
			}
		});
		//切换编辑模式
		mUiActionBar.getRightTV().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkEditMode();
			}
		});
		sureTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//非编辑模式时，执行结算动作
				if(!adapter.isEditMode()){
					// Collects checked goods ids as "id," pairs, e.g. "12,15,".
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < adapter.data.size(); i++) {
						CarListBean.CarBean carGoods = adapter.data.get(i);
						if (carGoods.isCheckGoods()) {
							sb.append(carGoods.getGoodsId() + ",");
						}
					}
					// Nothing is opened when no row is checked; otherwise the trailing comma is
					// cut, giving "12,15".
					if(!StringUtil.isEmpty(sb.toString().trim())){
						sb.deleteCharAt(sb.length() - 1);
						Intent mIntent = new Intent(activity, OrderConfimActivity.class);
						mIntent.putExtra("goodsid", sb.toString());
						startActivity(mIntent);
					}
				}else{
					//编辑模式时，删除选中的条目
					boolean isSelect = false;
					// delGoods needs at least one checked row, since it cuts the last char of the
					// id string unconditionally.
					for(int i =0;i<adapter.data.size();i++){
						if(adapter.data.get(i).isCheckGoods()){
							isSelect = true;
							break;
						}
					}
					if(isSelect){
						delGoods();
					}else{
						activity.showToast("请先选择您要删除的商品");
					}
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's bean is read from the tag on textView5, which the adapter has to set.
				TextView mTextView = (TextView) view.findViewById(R.id.textView5);
				CarListBean.CarBean carBean = (CarListBean.CarBean) mTextView.getTag();
				Intent mIntent = new Intent(activity,GoodsDetailActivity.class);
				mIntent.putExtra("id", carBean.getGoodsId());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
	}

	//更新购物车中商品的数量
	private void updateCarNum(final int currentBuyNum, final int position, String id, final int num, double price) {
		// currentBuyNum, position and num are captured now, so success sets the count to
		// currentBuyNum + num, e.g. 3 + (-1) = 2, even if the row changed meanwhile.
		LoadingDialog.showDialog(activity);
		HttpBusiness.addToCar(UserInfoHelper.getLoginPhone(), id, num, price+"", new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(activity);
				if(response.getSta() == 200){
					// The local row changes only after the server returns 200.
					adapter.data.get(position).setByNum(currentBuyNum + num);
					adapter.notifyDataSetChanged();
					calculateTotalMoney();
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

	private void addInfo(){
		LoadingDialog.showDialog(activity);
		HttpBusiness.getCarList(UserInfoHelper.getLoginPhone(), "", new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(activity);
				if(response.getSta() == 200){
					// The cast assumes getCarList answers with a CarListBean.
					resultBean = (CarListBean)response;
					adapter.baseUrl = resultBean.getBaseUrl();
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
	
	@Override
	protected void onFragmentStopLazy() {
		super.onFragmentStopLazy();
		activity.hintAll();
	}

	/**
	 * Rebuilds the rows from resultBean and resets the select-all box.
	 */
	private void updateUI() {
		adapter.data.clear();
		adapter.notifyDataSetChanged();
		//开始之前先去掉监听
		checkTotalBox.setOnCheckedChangeListener(null);
		// Unchecked without the listener, so the loop below adds rows without touching their check
		// state.
		checkTotalBox.setChecked(false);
		checkTotalBox.setOnCheckedChangeListener(checkListener);
		if(resultBean.getList()!=null){
			for (int i = 0; i < resultBean.getList().size(); i++) {
				CarListBean.CarBean buyCarListBeanData = resultBean.getList().get(i);
				adapter.addItem(buyCarListBeanData);
			}
		}
		calculateTotalMoney();
		// Checking a non-empty cart with the listener attached runs checkListener, which selects
		// every row and recalculates.
		if(resultBean.getList() != null&&resultBean.getList().size() > 0){
			checkTotalBox.setChecked(true);
		}
	}
	
	//计算总计
	private void calculateTotalMoney() {
		// Example: rows (2 x 3.5, checked) and (1 x 4.0, unchecked) give totalMoney 7.0, checked
		// count 2 and totalNum 3.
		double totalMoney = 0;
		int checktotalNum = 0,totalNum = 0;
		for (int i = 0; i < adapter.data.size(); i++) {
			CarListBean.CarBean carGoods = adapter.data.get(i);
			totalNum +=carGoods.getByNum();
			if (carGoods.isCheckGoods()) {
				checktotalNum +=carGoods.getByNum();
				// Only checked rows count toward money, while totalNum includes every row.
				totalMoney = StringUtil.add(totalMoney,
						(StringUtil.mul(
								StringUtil
										.string2Double(carGoods.getByNum()
												+ ""), carGoods.getSinglePrice())));
			}
		}
		totalMoneyTV.setText("合计：￥" + totalMoney);
		// In edit mode the button keeps its delete label.
		if(!adapter.isEditMode()){
			sureTV.setText("去结算" + "(" + checktotalNum + ")");
		}
		afterCalNumUpdateUI(totalNum);
	}

	/**
	 * Broadcasts the full item count on GoodsDetailActivity.CAR_ACTION and shows an empty-cart
	 * hint when it is zero.
	 */
	private void afterCalNumUpdateUI(int totalNum) {
		//发送广播通知购物车数量更新
		Intent mIntent = new Intent(GoodsDetailActivity.CAR_ACTION);
		mIntent.putExtra("num", totalNum);
		activity.sendBroadcast(mIntent);

		// The hint's button goes to tab 1: directly when hosted by MainActivity, or by reopening
		// MainActivity with extra position 1 when hosted by BuyCarActivity.
		if(totalNum == 0){
			activity.showHint("购物车还没有商品，快点去购买吧");
			activity.showHintBtn("去购买", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(activity instanceof MainActivity){
						((MainActivity)activity).changeTab(1);
					}
					if(activity instanceof BuyCarActivity){
						Intent mIntent = new Intent(activity, MainActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.putExtra("position", 1);
						activity.startActivity(mIntent);
					}
				}
			});
		}
	}

	//删除选中的商品
	private void delGoods() {
		// Gathers the checked ids and their indices before asking for confirmation; the dialog's
		// callback uses these captured values.
		StringBuilder sb = new StringBuilder();
		final List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < adapter.data.size(); i++) {
			if (adapter.data.get(i).isCheckGoods()){
				sb.append(adapter.data.get(i).getGoodsId() + ",");
				positions.add(i);
			}
		}
		// Throws on an empty builder, which is why callers check for a checked row first.
		sb.deleteCharAt(sb.length() - 1);
		final String goods_ids = sb.toString();
		new AlertDialog.Builder(activity).setTitle("提示")
					   .setMessage("确认删除选中商品吗?")
					   .setNegativeButton("确定",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoadingDialog.showDialog(activity);
							HttpBusiness.delCarGoods(UserInfoHelper.getLoginPhone(), goods_ids, new VolleyUtils.ResponseListener() {
								
								@Override
								public void onSuccess(BaseReponseBean response, int code) {
									LoadingDialog.dismissDialog(activity);
									if(response.getSta() == 200){
										// Removing by object from a snapshot avoids index shifts,
										// e.g. for indices [1,3], removing index 1 first would
										// move the old index 3 to index 2.
										List<CarListBean.CarBean> temp = new ArrayList<CarListBean.CarBean>(adapter.data);
										for(int i = 0;i<positions.size();i++){
											adapter.data.remove(temp.get(positions.get(i)));
										}
										adapter.notifyDataSetChanged();
										// Cleared without the listener, so the remaining rows keep
										// their state.
										checkTotalBox.setOnCheckedChangeListener(null);
										checkTotalBox.setChecked(false);
										checkTotalBox.setOnCheckedChangeListener(checkListener);
										calculateTotalMoney();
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
				   }).setPositiveButton("取消",null)
				   .show();
	}

	private void checkEditMode() {
		// The mode flag flips only at the end, so both branches read the old mode.
		// calculateTotalMoney runs after the flip, so leaving edit mode shows the checked count.
		if(!adapter.isEditMode()){
			//进入编辑模式
			mUiActionBar.setRightText("完成");
			// INVISIBLE keeps the total's layout space while editing.
			totalMoneyTV.setVisibility(View.INVISIBLE);
			sureTV.setText("删除");
		}else{
			totalMoneyTV.setVisibility(View.VISIBLE);
			sureTV.setText("去结算");
			mUiActionBar.setRightText("编辑");
		}
		adapter.setEditMode(!adapter.isEditMode() ? true : false);
		if (!adapter.isEditMode()) {
			calculateTotalMoney();
		}
	}
	
	/**
	 * Copies the select-all state to every row, then redraws and recalculates.
	 */
	private android.widget.CompoundButton.OnCheckedChangeListener checkListener = new android.widget.CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			for (int i = 0; i < adapter.data.size(); i++) {
				adapter.data.get(i).setCheckGoods(isChecked);
			}
			adapter.notifyDataSetChanged();
			calculateTotalMoney();
		}
	};
}

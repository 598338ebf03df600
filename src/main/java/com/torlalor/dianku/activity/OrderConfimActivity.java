/*
 * Drives the order confirmation screen. onCreate fires three independent requests (goods,
 * addresses, settlement info), and each success stores its bean and refreshes its part of the
 * screen. Discounts live in shared fields: a validated sale code or a chosen coupon, where each
 * clears the other, plus an optional point amount. Every change to them ends in updateMoneyDesc,
 * which recomputes the figures through calculateMoney. Address, invoice and coupon choices come
 * back from other screens through onActivityResult, keyed by the request codes. Submitting checks
 * goods, address and payment rules, sends every choice with the computed totals, then opens the
 * success screen.
 */
package com.torlalor.dianku.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.AddressListBean;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.CarListBean;
import com.torlalor.dianku.bean.http.CouponListBean;
import com.torlalor.dianku.bean.http.SaleCodeBean;
import com.torlalor.dianku.bean.http.SettleInfoBean;
import com.torlalor.dianku.bean.http.SubmitOrderBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.view.item.GoodsViewItem;

/**
 * 确认订单
 *
 */
@ContentViewById(R.layout.activity_order_confim)
public class OrderConfimActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Points per unit of money. calculateCanUsePoint multiplies by this, and the discount
	 * divides points by it.
	 */
	private static final int PROPORTION_INTEGRAL = 100;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches them to decide
	 * which returned extras to read.
	 */
	private static final int ADDRESS_CODE = 101;
	private static final int INVOICE_CODE = 102;
	private static final int COUPONS_CODE = 103;

	@ViewById(R.id.textView4)
	private TextView addressDefaultTV;// 默认收货地址
	@ViewById(R.id.textView2)
	private TextView addressNameTV;// 收货人姓名
	@ViewById(R.id.textView3)
	private TextView addressPhoneTV;// 收获人号码
	@ViewById(R.id.textView5)
	private TextView addressTV;// 收获地址

	@ViewById(R.id.textView9)
	private TextView buttomAddressTV;// 底部 默认地址
	@ViewById(R.id.textView12)
	private TextView addAddressTV;// 添加地址
	@ViewById(R.id.textView121)
	private TextView buttomAddaddressTV; // 底部 添加地址
	@ViewById(R.id.imageView1)
	private ImageView addressArrowRightImg;// 顶部地址箭头右图标简

	@ViewById(R.id.checkBox1)
	private CheckBox checkbox1;
	@ViewById(R.id.checkBox2)
	private CheckBox checkbox2;
	@ViewById(R.id.checkBox3)
	private CheckBox checkbox3;// 快递配送
	@ViewById(R.id.checkBox4)
	private CheckBox checkbox4;// 上门自提

	@ViewById(R.id.textView8)
	private TextView invoiceTV;// 发票类型与名称
	@ViewById(R.id.textView82)
	private TextView pointTV;// 剩余积分可以使用
	@ViewById(R.id.textView81)
	private TextView couponsTV;// 可用优惠券

	@ViewById(R.id.goodsContentLayout)
	private LinearLayout goodsContentLayout;// 商品布局
	@ViewById(R.id.textView831)
	private TextView checkSaleCodeTV;// 验证(正常)\取消使用(已使用减价码)

	@ViewById(R.id.textView85)
	private TextView goodsTotalMoneyTV;// 商品总额
	@ViewById(R.id.textView851)
	private TextView otherSaleMoneyTV;// 减价码\优惠券 金额
	@ViewById(R.id.textView852)
	private TextView pointSaleMoneyTV;// 积分金额

	@ViewById(R.id.textView10)
	private TextView realPayMoneyTV;// 实付款
	@ViewById(R.id.textView11)
	private TextView submitTV;// 提交订单

	@ViewById(R.id.textView83)
	private EditText editSaleCode;// 减价码输入框

	@ViewById(R.id.userPointLayout)
	private RelativeLayout userPointLayout;// 积分使用布局
	@ViewById(R.id.addressLayout)
	private RelativeLayout addressLayout;// 顶部收货地址布局
	@ViewById(R.id.invoiceLayout)
	private RelativeLayout invoiceLayout;// 发票布局
	@ViewById(R.id.couponsLayout)
	private RelativeLayout couponsLayout;// 使用优惠券
	@ViewById(R.id.otherSaleLayout)
	private RelativeLayout otherSaleLayout;// 减价码\优惠券 使用布局
	@ViewById(R.id.pointLayout)
	private RelativeLayout pointLayout;// 积分布局
	@ViewById(R.id.textView1831)
	private TextView otherSaleMoneyNameTV;// 减价码\优惠券 名称

	private AddressListBean addressInfo;// 地址列表
	/**
	 * Null until the settlement request succeeds; while null, calculateCanUsePoint returns 0 and
	 * the coupon screen cannot be opened.
	 */
	private SettleInfoBean settileInfoBean;// 结算信息bean
	private String goodsId = "";// 商品id
	/**
	 * Null until the goods request succeeds; while null, calculateMoney returns 0 and submitting
	 * is refused.
	 */
	private CarListBean resultBean;// 商品列表
	private int invoiceType = 0;// 发票类型
	private String invoiceName = "";// 发票名称
	/**
	 * Set only from the coupon screen result and cleared when a sale code is validated, so it and
	 * saleCodeBean are never both set.
	 */
	private CouponListBean.CouponBean couponBean = null;// 优惠券bean
	/**
	 * -1 means points are not applied; otherwise it holds the chosen amount, always a multiple of
	 * 1000 taken from calculateCanUsePoint.
	 */
	private int usePoint = -1;// 使用积分数量
	private SaleCodeBean saleCodeBean;// 减价码bean
	/**
	 * Empty means no code is validated; the sale code button uses this to choose between
	 * validating and cancelling.
	 */
	private String canUserCheckCode = "";// 减价码code
	/**
	 * Empty until a default address is found or one is picked; delivery orders cannot be submitted
	 * while it is empty.
	 */
	private String currentAddressID = "";// 当前选中地址id
	private int payType = 1;// 支付类型 0：货到付款 1：在线支付
	private int shippingMethod = 1;// 配送方式 1：送货上门 ，2：门店自提

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The goods id from the launching intent goes into the goods and settlement requests and
		// into the order itself.
		goodsId = getIntent().getStringExtra("goodsid");
		// The three requests run concurrently and may finish in any order; each shows the loading
		// dialog, and its success path dismisses it.
		addGoodsInfo();
		addAddressInfo();
		addSettlementInfo();
	}

	@Override
	public void initData() {
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("结算页");
		mUiActionBar.setLeftOnclickListenerFinish(this);
	}

	@Override
	public void addListener() {
		checkbox1.setOnCheckedChangeListener(this);// 在线支付 货到付款 选中监听
		checkbox2.setOnCheckedChangeListener(this);
		checkbox3.setOnCheckedChangeListener(this);// 快递配送 上门自提 选中监听
		checkbox4.setOnCheckedChangeListener(this);
		checkSaleCodeTV.setOnClickListener(new View.OnClickListener() {
			// 验证减价码
			@Override
			public void onClick(View v) {
				// An empty code makes the button validate; otherwise it cancels the current code,
				// re-enabling and clearing the input and restoring the validate label.
				if (StringUtil.isEmpty(canUserCheckCode)) {
					String saleCode = editSaleCode.getText().toString().trim();// 输入的减价码
					if (StringUtil.isEmpty(saleCode)) {
						showToast("请输入减价码");
					} else {
						checkSaleCodeInfo(saleCode);
					}
				} else {
					saleCodeBean = null;
					canUserCheckCode = "";
					checkSaleCodeTV.setText("验证");
					editSaleCode.setBackgroundResource(R.drawable.circle_button_red);
					editSaleCode.setEnabled(true);
					editSaleCode.setText("");
					// Applied points stay applied but are recomputed, since the cap depends on the
					// amount after discounts, which has just changed.
					if (usePoint != -1) {
						usePoint = calculateCanUsePoint();
						pointTV.setText(usePoint + "");
					}
					updateMoneyDesc();
				}
			}
		});
		pointLayout.setOnClickListener(new View.OnClickListener() {
			// 使用积分
			@Override
			public void onClick(View v) {
				// Returns 0 when settlement info is missing or the payable amount or balance
				// yields less than 1000 points, for example 9.99 payable -> 999 -> 0.
				final int point = calculateCanUsePoint();
				if (point == 0) {
					showToast("积分不足或订单实付金额不足，暂不能使用积分呢~");
				} else {
					String[] strs = { "不使用", "最多使用 " + point + "分" };
					new AlertDialog.Builder(OrderConfimActivity.this).setItems(strs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 clears points and shows the balance again; item 1 applies the
							// full cap computed before the dialog opened.
							if (which == 0) {
								pointTV.setText("剩余" + settileInfoBean.getTotalPoint() + "积分可用");
								usePoint = -1;
							} else {
								usePoint = point;
								pointTV.setText(point + "");
							}
							updateMoneyDesc();
						}
					}).show();
				}
			}
		});
		couponsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs settlement info loaded. The coupon screen gets the current coupon id
				// (empty if none) and the undiscounted goods total as the condition.
				if (settileInfoBean != null && settileInfoBean.getUsableCouponNum() > 0) {
					Intent intent = new Intent(OrderConfimActivity.this, CouponsActivity.class);
					intent.putExtra("id", couponBean == null ? "" : couponBean.getUcId());
					intent.putExtra("isselect", true);
					intent.putExtra("condition", calculateMoney(0));
					startActivityForResult(intent, COUPONS_CODE);
				} else {
					showToast("没有可用的优惠券呢~");
				}
			}
		});
		invoiceLayout.setOnClickListener(new View.OnClickListener() {
			// 选择发票
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfimActivity.this, InvoiceActivity.class);
				intent.putExtra("type", invoiceType);
				startActivityForResult(intent, INVOICE_CODE);
			}
		});
		buttomAddaddressTV.setOnClickListener(new View.OnClickListener() {
			// 点击添加地址
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfimActivity.this, SelectAddressActivity.class);// 选择地址
				intent.putExtra("id", currentAddressID);
				startActivityForResult(intent, ADDRESS_CODE);
			}
		});
		addAddressTV.setOnClickListener(new View.OnClickListener() {
			// 点击添加地址
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfimActivity.this, SelectAddressActivity.class);// 选择地址
				intent.putExtra("id", currentAddressID);
				startActivityForResult(intent, ADDRESS_CODE);
			}
		});
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfimActivity.this, SelectAddressActivity.class);// 选择地址
				intent.putExtra("id", currentAddressID);
				startActivityForResult(intent, ADDRESS_CODE);
			}
		});
		submitTV.setOnClickListener(new View.OnClickListener() {
			// 点击提交订单
			@Override
			public void onClick(View v) {
				// Checks run in order: goods loaded, then an address id for delivery orders, then
				// for cash on delivery the bottom address text must contain a fixed place name.
				// That text check applies whatever the shipping method.
				if (resultBean == null) {
					showToast("商品信息获取失败，请稍后重试");
				} else {
					if (shippingMethod == 1 && StringUtil.isEmpty(currentAddressID)) {
						showToast("请先选择收货地址");
					} else {
						if (payType == 0 && !buttomAddressTV.getText().toString().contains("梁山镇")) {
							showToast("货到付款暂只支持梁山镇,请重新选择收货地址");
						} else {
							submitOrder();
						}
					}
				}
			}
		});
	}

	/**
	 * Keeps each pair exclusive: checkBox1/2 for payment and checkBox3/4 for shipping. Listeners
	 * are removed before the programmatic setChecked calls so those changes do not re-enter this
	 * method. isChecked is ignored, so unchecking the selected box rechecks it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 支付方式和配送方式单选管理
		switch (buttonView.getId()) {
		case R.id.checkBox1:
			checkbox1.setOnCheckedChangeListener(null);
			checkbox2.setOnCheckedChangeListener(null);
			checkbox1.setChecked(false);
			checkbox2.setChecked(false);
			checkbox1.setChecked(true);
			checkbox1.setOnCheckedChangeListener(this);
			checkbox2.setOnCheckedChangeListener(this);
			payType = 0;
			break;
		case R.id.checkBox2:
			checkbox1.setOnCheckedChangeListener(null);
			checkbox2.setOnCheckedChangeListener(null);
			checkbox1.setChecked(false);
			checkbox2.setChecked(false);
			checkbox2.setChecked(true);
			checkbox1.setOnCheckedChangeListener(this);
			checkbox2.setOnCheckedChangeListener(this);
			payType = 1;
			break;
		case R.id.checkBox3:// 快递配送
			checkbox3.setOnCheckedChangeListener(null);
			checkbox4.setOnCheckedChangeListener(null);
			checkbox3.setChecked(false);
			checkbox4.setChecked(false);
			checkbox3.setChecked(true);
			checkbox3.setOnCheckedChangeListener(this);
			checkbox4.setOnCheckedChangeListener(this);
			shippingMethod = 1;
			// Delivery shows the address area and, at the bottom, either the chosen address or the
			// add-address link, depending on whether an address id is set.
			addressLayout.setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(currentAddressID)) {
				buttomAddressTV.setVisibility(View.GONE);
				buttomAddaddressTV.setVisibility(View.VISIBLE);
			} else {
				buttomAddressTV.setVisibility(View.VISIBLE);
				buttomAddaddressTV.setVisibility(View.GONE);
			}
			break;
		case R.id.checkBox4:
			checkbox3.setOnCheckedChangeListener(null);
			checkbox4.setOnCheckedChangeListener(null);
			checkbox4.setChecked(false);
			checkbox3.setChecked(false);
			checkbox4.setChecked(true);
			checkbox3.setOnCheckedChangeListener(this);
			checkbox4.setOnCheckedChangeListener(this);
			shippingMethod = 2;
			// Pickup hides all address views, and submit then does not require an address id.
			addressLayout.setVisibility(View.GONE);
			buttomAddressTV.setVisibility(View.GONE);
			buttomAddaddressTV.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void submitOrder() {
		// The dialog is dismissed in onSuccess. On success the server's order details go to the
		// success screen, and finish() closes this screen so back does not return to it.
		LoadingDialog.showDialog(this);
		// Sends the discounts and both totals computed here (goods total and amount payable).
		// Points money is usePoint / PROPORTION_INTEGRAL in integer division, for example 3000 points -> 30.
		HttpBusiness.submitOrder(UserInfoHelper.getLoginPhone(), goodsId, shippingMethod + "", payType + "", invoiceType + "", invoiceName, canUserCheckCode, currentAddressID, couponBean == null ? "" : couponBean.getUcId(), usePoint == -1 ? "0" : usePoint + "",
				calculateMoney(0) + "", calculateMoney(2) + "", couponBean == null ? "0" : couponBean.getCouponMoney() + "", usePoint == -1 ? "0" : usePoint / PROPORTION_INTEGRAL + "", saleCodeBean == null ? "0" : saleCodeBean.getReduceMoney() + "",
				new VolleyUtils.ResponseListener() {
					@Override
					public void onSuccess(BaseReponseBean response, int code) {
						LoadingDialog.dismissDialog(OrderConfimActivity.this);
						// Only status 200 counts as success, and the response is then cast to
						// SubmitOrderBean; any other status shows the server message and leaves
						// the screen open for another try.
						if (response.getSta() == 200) {
							showToast("订单提交成功");
							SubmitOrderBean bean = (SubmitOrderBean) response;
							Intent intent = new Intent(OrderConfimActivity.this, OrderSuccessActivity.class);
							intent.putExtra("order_id", bean.getOrderId());
							intent.putExtra("id", bean.getOrderNum());
							intent.putExtra("money", bean.getPayMoney() + "");
							intent.putExtra("paytype", bean.getPayType());
							intent.putExtra("orderStatus", bean.getOrderStatus());
							intent.putExtra("addresstype", bean.getShippingMethod());
							startActivity(intent);
							finish();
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
	 * Returns 0 before settlement info arrives, so the points dialog refuses to open until then.
	 */
	private int calculateCanUsePoint() {
		if (settileInfoBean == null) {
			return 0;
		}
		// 实付金额是积分的规则计算用户可以使用的积分
		double pointMax = calculateMoney(1) * PROPORTION_INTEGRAL; // 12345.678 -> 1234567.8 6789.1234 -> 678912.34
		// The cap is rounded down to a whole 1000 points, so usePoint / PROPORTION_INTEGRAL has no remainder.
		// Example: 123.45 payable -> 12345 -> 12000. The smaller of this and the balance, rounded
		// to 1000, is returned. Discounts above the goods total leave nothing to pay and no cap.
		double pointIntMax = Math.floor(Math.max(pointMax, 0) / 1000) * 1000;
		// Example: a cap of 12000 with a balance of 5500 takes the second branch, giving 5500 /
		// 1000 * 1000 = 5000 in integer math; with a balance of 20000 the cap of 12000 is
		// returned.
		return pointIntMax <= settileInfoBean.getTotalPoint() ? (int) pointIntMax : (settileInfoBean.getTotalPoint() / 1000) * 1000;

	}

	/**
	 * Validation replaces any chosen coupon: on success the code is locked in the disabled input,
	 * couponBean is cleared and the coupon label is reset to the usable count.
	 */
	private void checkSaleCodeInfo(final String saleCode) {
		LoadingDialog.showDialog(this);
		HttpBusiness.checkSalecodeInfo(UserInfoHelper.getLoginPhone(), saleCode, new VolleyUtils.ResponseListener() {
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(OrderConfimActivity.this);
				if (response.getSta() == 200) {
					canUserCheckCode = saleCode;
					saleCodeBean = (SaleCodeBean) response;
					checkSaleCodeTV.setText("取消使用");
					editSaleCode.setBackgroundColor(Color.parseColor("#00000000"));
					editSaleCode.setEnabled(false);
					if (settileInfoBean == null || settileInfoBean.getUsableCouponNum() == 0) {
						couponsTV.setText("没有可用的优惠券");
					} else {
						couponsTV.setText("有" + settileInfoBean.getUsableCouponNum() + "张可用优惠券");
					}
					couponBean = null;
					// Applied points are recomputed because the discounted amount changed, so the
					// cap may shrink.
					if (usePoint != -1) {
						usePoint = calculateCanUsePoint();
						pointTV.setText(usePoint + "");
					}
					updateMoneyDesc();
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
	 * Stores the settlement bean that supplies the point balance and the usable coupon count,
	 * which gate both the points dialog and the coupon screen.
	 */
	private void addSettlementInfo() {
		LoadingDialog.showDialog(this);
		HttpBusiness.getSettlementInfo(UserInfoHelper.getLoginPhone(), goodsId, new VolleyUtils.ResponseListener() {
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(OrderConfimActivity.this);
				if (response.getSta() == 200) {
					settileInfoBean = (SettleInfoBean) response;
					if (settileInfoBean.getUsableCouponNum() == 0) {
						couponsTV.setText("没有可用的优惠券");
					} else {
						couponsTV.setText("有" + settileInfoBean.getUsableCouponNum() + "张可用优惠券");
					}
					// Until points are chosen this label shows the balance; once they are applied
					// it shows the amount used instead.
					pointTV.setText("剩余" + settileInfoBean.getTotalPoint() + "积分可用");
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
	 * Goods are requested with goodsId; the result drives both the item views and every money
	 * figure.
	 */
	private void addGoodsInfo() {
		LoadingDialog.showDialog(this);
		HttpBusiness.getCarList(UserInfoHelper.getLoginPhone(), goodsId, new VolleyUtils.ResponseListener() {
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(OrderConfimActivity.this);
				if (response.getSta() == 200) {
					resultBean = (CarListBean) response;
					updateGoodsUi();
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
	 * Returns early on an empty list, leaving the totals unrendered; otherwise it rebuilds the
	 * item views from scratch, so repeated calls do not duplicate them.
	 */
	private void updateGoodsUi() {
		if (resultBean == null || resultBean.getList().size() == 0) {
			return;
		}
		// 初始化商品布局
		goodsContentLayout.removeAllViews();
		for (int i = 0; i < resultBean.getList().size(); i++) {
			CarListBean.CarBean carBean = resultBean.getList().get(i);
			// Each item gets the response's base URL before its view is built.
			carBean.setBaseUrl(resultBean.getBaseUrl());
			GoodsViewItem goodsViewItem = new GoodsViewItem(this, carBean);
			goodsContentLayout.addView(goodsViewItem);
		}
		updateMoneyDesc();
	}

	/**
	 * The whole list is stored, and updateAddressInfo picks the default address from it.
	 */
	private void addAddressInfo() {
		LoadingDialog.showDialog(this);
		HttpBusiness.getAddressList(UserInfoHelper.getLoginPhone(), "1", "1000", new VolleyUtils.ResponseListener() {
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(OrderConfimActivity.this);
				if (response.getSta() == 200) {
					addressInfo = (AddressListBean) response;
					updateAddressInfo();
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
	 * Only RESULT_OK with non-null data changes state, so cancelling any of the three screens
	 * keeps the previous choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADDRESS_CODE && resultCode == RESULT_OK) {
			if (data != null) {// 更新地址
				addressDefaultTV.setVisibility(View.VISIBLE);
				addressNameTV.setVisibility(View.VISIBLE);
				addressPhoneTV.setVisibility(View.VISIBLE);
				addressTV.setVisibility(View.VISIBLE);
				buttomAddressTV.setVisibility(View.VISIBLE);
				addressArrowRightImg.setVisibility(View.VISIBLE);
				addAddressTV.setVisibility(View.GONE);
				buttomAddaddressTV.setVisibility(View.GONE);
				addressNameTV.setText(data.getStringExtra("name"));
				addressPhoneTV.setText(data.getStringExtra("tel"));
				addressTV.setText(data.getStringExtra("address"));
				buttomAddressTV.setText("送至：" + data.getStringExtra("address"));
				// The returned id replaces the default one and is what submitOrder sends.
				currentAddressID = data.getStringExtra("id");
			}
		}
		if (requestCode == INVOICE_CODE && resultCode == RESULT_OK) {
			if (data != null) {// 更新发票信息
				// Types 0, 1 and 2 set the label; any other value stores the type but leaves the
				// label as it was.
				invoiceType = data.getIntExtra("type", 0);
				invoiceName = data.getStringExtra("ititle");
				if (invoiceType == 0) {
					invoiceTV.setText("不需要发票");
				}
				if (invoiceType == 1) {
					invoiceTV.setText("普通发票\n" + invoiceName);
				}
				if (invoiceType == 2) {
					invoiceTV.setText("增值税专用发票\n" + invoiceName);
				}
			}
		}
		if (requestCode == COUPONS_CODE && resultCode == RESULT_OK) {
			if (data != null) {// 更新优惠券
				// Choosing a coupon undoes a validated sale code exactly as the cancel button
				// does, which keeps the two discounts exclusive.
				saleCodeBean = null;
				canUserCheckCode = "";
				checkSaleCodeTV.setText("验证");
				editSaleCode.setBackgroundResource(R.drawable.circle_button_red);
				editSaleCode.setEnabled(true);
				editSaleCode.setText("");
				couponBean = (CouponListBean.CouponBean) data.getSerializableExtra("bean");
				couponsTV.setText("满" + couponBean.getConditionMoney() + "减" + couponBean.getCouponMoney());
				// Applied points are recomputed against the new discounted amount.
				if (usePoint != -1) {
					usePoint = calculateCanUsePoint();
					pointTV.setText(usePoint + "");
				}
				updateMoneyDesc();
			}
		}
	}

	/*** 计算总额 */
	private double calculateMoney(int type) {
		// 0：商品总额 1：减去优惠券或减价码 2：减去优惠券或减价码及积分
		if (resultBean != null) {
			// Sums price times quantity over all items through StringUtil's add and mul. Example:
			// 12.5 x 2 plus 5 x 1 gives 30; with a 10 coupon type 1 gives 20, and with 1000 points
			// type 2 gives 10. Any type other than 1 or 2 returns the plain total.
			double total = 0;
			for (int i = 0; i < resultBean.getList().size(); i++) {
				CarListBean.CarBean carBean = resultBean.getList().get(i);
				total = StringUtil.add(total, StringUtil.mul(carBean.getSinglePrice(), carBean.getByNum()));
			}
			if (type == 1) {
				if (couponBean != null) {
					// A coupon is checked before a sale code here, though the two are never set
					// together.
					total = StringUtil.sub(total, couponBean.getCouponMoney());
				} else if (saleCodeBean != null) {
					total = StringUtil.sub(total, saleCodeBean.getReduceMoney());
				}
			}
			if (type == 2) {
				if (couponBean != null) {
					total = StringUtil.sub(total, couponBean.getCouponMoney());
				} else if (saleCodeBean != null) {
					total = StringUtil.sub(total, saleCodeBean.getReduceMoney());
				}
				if (usePoint != -1) {
					// usePoint / PROPORTION_INTEGRAL is integer division, and it is exact because
					// usePoint is a multiple of 1000.
					total = StringUtil.sub(total, usePoint / PROPORTION_INTEGRAL);
				}
			}
			return total;
		} else {
			// Before the goods load, every type gives 0, so the coupon screen gets 0 and the
			// points cap is 0.
			return 0;
		}
	}

	/**
	 * Called after every change to goods or discounts. It shows the goods total, shows the points
	 * row and the other-discount row only when they apply, and shows the amount payable.
	 */
	private void updateMoneyDesc() {
		goodsTotalMoneyTV.setText("￥" + calculateMoney(0));
		if (usePoint != -1) {
			userPointLayout.setVisibility(View.VISIBLE);
			pointSaleMoneyTV.setText("-￥" + (usePoint / PROPORTION_INTEGRAL));
		} else {
			userPointLayout.setVisibility(View.GONE);
		}
		if (saleCodeBean != null) {
			otherSaleLayout.setVisibility(View.VISIBLE);
			otherSaleMoneyNameTV.setText("减价码");
			otherSaleMoneyTV.setText("-￥" + saleCodeBean.getReduceMoney());
		} else if (couponBean != null) {
			otherSaleLayout.setVisibility(View.VISIBLE);
			otherSaleMoneyNameTV.setText("优惠劵");
			otherSaleMoneyTV.setText("-￥" + couponBean.getCouponMoney());
		} else {
			otherSaleLayout.setVisibility(View.GONE);
		}
		realPayMoneyTV.setText("实付款：￥" + calculateMoney(2));
	}

	/**
	 * With an empty or missing list, only the add-address prompts are shown. Otherwise the address
	 * views are shown and filled from the first entry with isDefault 1. If none is default, the
	 * texts stay unchanged and currentAddressID keeps its current value.
	 */
	private void updateAddressInfo() {
		// 更新地址信息（初始化地址）
		if (addressInfo == null || addressInfo.getList() == null || addressInfo.getList().size() == 0) {
			addressDefaultTV.setVisibility(View.GONE);
			addressNameTV.setVisibility(View.GONE);
			addressPhoneTV.setVisibility(View.GONE);
			addressTV.setVisibility(View.GONE);
			buttomAddressTV.setVisibility(View.GONE);
			addressArrowRightImg.setVisibility(View.GONE);
			addAddressTV.setVisibility(View.VISIBLE);
			buttomAddaddressTV.setVisibility(View.VISIBLE);
			return;
		}
		addressDefaultTV.setVisibility(View.VISIBLE);
		addressNameTV.setVisibility(View.VISIBLE);
		addressPhoneTV.setVisibility(View.VISIBLE);
		addressTV.setVisibility(View.VISIBLE);
		buttomAddressTV.setVisibility(View.VISIBLE);
		addressArrowRightImg.setVisibility(View.VISIBLE);
		addAddressTV.setVisibility(View.GONE);
		buttomAddaddressTV.setVisibility(View.GONE);
		for (int i = 0; i < addressInfo.getList().size(); i++) {
			AddressListBean.AddressList address = addressInfo.getList().get(i);
			if (address.getIsDefault() == 1) {
				addressNameTV.setText(address.getContactName());
				addressPhoneTV.setText(address.getContactTel());
				addressTV.setText(address.getContactAddress());
				buttomAddressTV.setText("送至：" + address.getContactAddress());
				currentAddressID = address.getAddrId();
				break;
			}
		}
	}
}

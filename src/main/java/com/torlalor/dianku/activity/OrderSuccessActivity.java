/*
 * Shows the summary of a just-placed order from intent extras and, for online payment, lets the
 * user pay through the WeChat SDK. The pay button calls addPayInfo, which fetches signed pay
 * parameters from the server. pay() stores the prepay id, registers this activity on
 * WXPayEntryActivity, and sends the request to WeChat. The result comes back in onResult, and on
 * success getPayStatus asks the server to confirm using the stored prepay id before hiding the pay
 * controls. Two ids are kept: orderNum (the "id" extra) for display and payment calls, and orderId
 * ("order_id") for the detail screen.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.PayInfoBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@ContentViewById(R.layout.activity_order_success)
public class OrderSuccessActivity extends BaseActivity implements WXPayEntryActivity.WXPayListener {

    @ViewById(R.id.textView2)
    private TextView orderNumTV;

    @ViewById(R.id.textView13)
    private TextView pay;

    @ViewById(R.id.payLayout)
    private RelativeLayout payLayout;

    @ViewById(R.id.textView6)
    private TextView payTypeTV;

    @ViewById(R.id.textView8)
    private TextView addressTypeTV;

    @ViewById(R.id.textView4)
    private TextView realPayMoneyTV;

    @ViewById(R.id.textView101)
    private TextView paySuccessTV;

    @ViewById(R.id.textView14)
    private TextView showOrderDetailTV;

    @ViewById(R.id.textView10)
    private TextView payHeadSelTV;

    /**
     * orderStatus, payType and addressType default to 0 when their extras are absent.
     */
    private int orderStatus;
    private int payType;
    private int addressType;
    private String orderNum;
    private String orderId;
    private String payMoney;

    @Override
    public void initData() {
        orderStatus = getIntent().getIntExtra("orderStatus", 0);
        orderId = getIntent().getStringExtra("order_id");
        payType = getIntent().getIntExtra("paytype", 0);
        addressType = getIntent().getIntExtra("addresstype", 0);
        orderNum = getIntent().getStringExtra("id");
        payMoney = getIntent().getStringExtra("money");
        setTitleBarVisiable(true);
        mUiActionBar.setTitleText("订单完成");
        mUiActionBar.setLeftOnclickListenerFinish(this);
        orderNumTV.setText(orderNum);
        realPayMoneyTV.setText(payMoney);
        // payType 0 hides the pay button, the pay layout and its header, and 1 shows them; any
        // other value leaves the layout's own visibility.
        if (payType == 0) {
            payTypeTV.setText("货到付款");
            pay.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            payHeadSelTV.setVisibility(View.GONE);
        }
        if (payType == 1) {
            payTypeTV.setText("在线支付");
            pay.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            payHeadSelTV.setVisibility(View.VISIBLE);
        }
        // Only addressType 1 and 2 set a label; 0 or any other value keeps the layout's text.
        if (addressType == 1) {
            addressTypeTV.setText("快递上门");
        }
        if (addressType == 2) {
            addressTypeTV.setText("门店自提");
        }
        // Checked last, so an orderStatus of 1 hides the pay controls even when payType is 1.
        if (orderStatus == 1) {
            pay.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            payHeadSelTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void addListener() {
        pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addPayInfo();
            }
        });
        showOrderDetailTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes orderId, not orderNum, and finishes, so Back from the detail screen skips
                // this page.
                Intent i = new Intent(OrderSuccessActivity.this, OrderDescActivity.class);
                i.putExtra("id", orderId);
                startActivity(i);
                finish();
            }
        });
    }

    private void pay(PayInfoBean bean) {
        // Kept in a field because getPayStatus sends it to the server after WeChat replies.
        prepayId = bean.getPrepayid();
        // Registers this activity in WXPayEntryActivity's static field so the pay result can reach
        // onResult; it is set before sendReq.
        WXPayEntryActivity.listener = this;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        // Fixed package value that the WeChat app-pay request uses; the other fields come from the
        // server's signed response and must match its sign.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        msgApi.sendReq(request);
    }

    private void addPayInfo() {
        LoadingDialog.showDialog(this);
        // Sends orderNum and payMoney exactly as they came from the intent; this callback
        // dismisses the dialog only on the success path.
        HttpBusiness.getPayInfo(UserInfoHelper.getLoginPhone(), orderNum, payMoney, new VolleyUtils.ResponseListener() {

            @Override
            public void onSuccess(BaseReponseBean response, int code) {
                LoadingDialog.dismissDialog(OrderSuccessActivity.this);
                if (response.getSta() == 200) {
                    PayInfoBean bean = (PayInfoBean) response;
                    pay(bean);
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

    private String prepayId = "";

    private void getPayStatus() {
        LoadingDialog.showDialog(this);
        HttpBusiness.checkPayStatus(UserInfoHelper.getLoginPhone(), orderNum, prepayId, new VolleyUtils.ResponseListener() {

            @Override
            public void onSuccess(BaseReponseBean response, int code) {
                LoadingDialog.dismissDialog(OrderSuccessActivity.this);
                // A 200 status here means the server confirmed the payment, so the pay controls
                // are swapped for the success label.
                if (response.getSta() == 200) {
                    showToast("支付成功");
                    pay.setVisibility(View.GONE);
                    payLayout.setVisibility(View.GONE);
                    payHeadSelTV.setVisibility(View.GONE);
                    paySuccessTV.setVisibility(View.VISIBLE);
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

    @Override
    public void onResult(BaseResp resp) {
        // errCode 0 is WeChat's success code, which still triggers a server check; any other code
        // only shows errStr when it is non-empty, so a failure without a message shows nothing.
        switch (resp.errCode) {
            case 0:
                getPayStatus();
                break;

            default:
                if (!StringUtil.isEmpty(resp.errStr)) {
                    showToast(resp.errStr);
                }
                break;
        }
    }
}

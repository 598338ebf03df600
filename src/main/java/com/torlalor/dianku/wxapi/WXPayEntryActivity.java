/*
 * Receives the WeChat SDK's response intent, forwards payment responses to the static listener,
 * and then closes.
 */
package com.torlalor.dianku.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：收到支付结果后交给发起支付的界面(listener)，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // 与发起支付时createWXAPI的appId一致
    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * 支付结果监听，发起支付前由支付界面设置
     */
    public static WXPayListener listener;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and calls onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance is reused, the new intent replaces the old one and is handled
        // again, so each result still reaches onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // 支付结果交给发起支付的界面
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && listener != null) {
            listener.onResult(resp);
        }
        // Closes for every response, including non-payment ones and when no listener is set.
        finish();
    }

    public interface WXPayListener {
        void onResult(BaseResp resp);
    }
}

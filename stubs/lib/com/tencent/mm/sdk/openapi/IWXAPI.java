/*
 * Stand-in for IWXAPI of the old WeChat SDK (com.tencent.mm.sdk), a billing service that cannot be
 * had here. It is not the SDK; made by WXAPIFactory.createWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only these two methods exist here, while the SDK's IWXAPI also has registerApp, isWXAppInstalled
 * and more.
 */
public interface IWXAPI {
    /**
     * Sends a request; only a PayReq is answered. Its answer comes later on the main looper: the app's
     * &lt;package&gt;.wxapi.WXPayEntryActivity is started with an intent that handleIntent decodes.
     */
    boolean sendReq(BaseReq req);

    /** Hands the answer carried by this intent to handler.onResp; false if it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

/*
 * Stand-in for IWXAPIEventHandler of the old WeChat SDK (com.tencent.mm.sdk), a billing service that
 * cannot be had here. It is not the SDK. Implemented by the app's wxapi.WXPayEntryActivity, which
 * receives the payment answer through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Only onResp here, while the SDK's interface also declares onReq(BaseReq) for requests that come
 * from WeChat.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}

/*
 * Stand-in for BaseResp of the old WeChat SDK (com.tencent.mm.sdk), a billing service that cannot be
 * had here. It is not the SDK: only what the app's callers read. The answer to a request, handed to
 * IWXAPIEventHandler.onResp by IWXAPI.handleIntent. errCode 0 is success; the billing stand-in
 * answers -2 (user cancelled) unless a test has called WXAPIFactory.setTestPaid(true).
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Has no transaction or openId field, unlike the SDK's BaseResp.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** The command this answers, one of ConstantsAPI's. */
    public abstract int getType();
}

/*
 * Stand-in for PayReq of the old WeChat SDK (com.tencent.mm.sdk), a billing service that cannot be
 * had here. It is not the SDK: the fields the app fills from its server's PayInfoBean.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * No extData field and no checkArgs here, while the SDK's PayReq has both.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}

/*
 * Stand-in for PayResp of the old WeChat SDK (com.tencent.mm.sdk), a billing service that cannot be
 * had here. It is not the SDK: the answer to a PayReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * No prepayId or extData field here, unlike the SDK's PayResp.
 */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}

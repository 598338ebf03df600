/*
 * Stand-in for ConstantsAPI of the old WeChat SDK (com.tencent.mm.sdk), a billing service that cannot
 * be had here. It is not the SDK: the command type the app's WXPayEntryActivity compares with
 * BaseResp.getType().
 */
package com.tencent.mm.sdk.constants;

/**
 * Only the pay command is defined here, while the SDK's ConstantsAPI has a constant for each of
 * its command types.
 */
public final class ConstantsAPI {
    /** The type of a payment's answer (PayResp). */
    public static final int COMMAND_PAY_BY_WX = 1;
}

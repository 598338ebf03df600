/*
 * Stand-in for BaseReq of the old WeChat SDK (com.tencent.mm.sdk), a billing service that cannot be
 * had here. It is not the SDK: a request sent through IWXAPI.sendReq (the app sends only PayReq).
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Declares no members here, unlike the SDK's BaseReq, which has getType, checkArgs and a
 * transaction field.
 */
public abstract class BaseReq {
}

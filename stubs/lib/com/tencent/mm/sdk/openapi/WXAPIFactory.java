/*
 * Stand-in for WXAPIFactory of the old WeChat SDK (com.tencent.mm.sdk), a billing service that cannot
 * be had here. It is not the SDK and takes no money: every payment is answered unpaid
 * (errCode -2, user cancelled, errStr "支付未完成"), the way the real flow answers the app,
 * by starting its <package>.wxapi.WXPayEntryActivity on the main looper. Only a test's own call to
 * setTestPaid(true) makes it answer paid (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wxapi_stub_pay_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_stub_pay_err_str";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private static volatile boolean testPaid = false;

    /**
     * appId is ignored in this stub, while the SDK binds the API object to that app id; here no
     * app is registered and WeChat need not be installed.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubWXAPI(context.getApplicationContext());
    }

    /** For tests only: true makes later payments answer paid (errCode 0). The app never calls it. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    private static class StubWXAPI implements IWXAPI {
        private final Context context;

        StubWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            final boolean paid = testPaid;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(EXTRA_ERR_CODE, paid ? ERR_OK : ERR_USER_CANCEL);
                    if (!paid) {
                        intent.putExtra(EXTRA_ERR_STR, "支付未完成");
                    }
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}

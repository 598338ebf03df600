/*
 * Base activity for the app's screens. onCreate builds the shared action bar, runs
 * ViewFactory.InitActivity, then calls the initData and addListener hooks that subclasses
 * override. setContentView nests each layout in a common root that holds a hint text, a hint
 * button and a title slot. Volley errors become toasts posted to the UI thread.
 */
package com.torlalor.dianku;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.torlalor.dianku.annotation.ViewFactory;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.utils.view.ToastUtils;
import com.torlalor.dianku.utils.view.UIActionBar;

public class BaseActivity extends FragmentActivity {

    public UIActionBar mUiActionBar;
    private TextView pHintTV, pHintBtn;
    public String tag;
    public static final String BASETAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Short class name of the running component, kept as a per-screen tag for subclasses.
        tag = getComponentName().getShortClassName();

        mUiActionBar = new UIActionBar(this, null);

        ViewFactory.InitActivity(this);

        // The hooks run last, after the action bar and the ViewFactory step, so overrides can rely
        // on both.
        initData();
        addListener();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The shared root layout is set instead of the given one, and the given layout is then
        // inflated into the root's body stub.
        super.setContentView(R.layout.activity_root);
        ViewStub bodyStub = (ViewStub) findViewById(R.id.body_stub);

        // These are the only assignments of the hint views, so showHint, showHintBtn and hintAll
        // need setContentView to have run first.
        pHintTV = (TextView) findViewById(R.id.public_hint);
        pHintBtn = (TextView) findViewById(R.id.public_btn);

        bodyStub.setLayoutResource(layoutResID);
        bodyStub.inflate();
    }


    public void setTitleBarVisiable(boolean isShow) {
        FrameLayout titleFram = (FrameLayout) findViewById(R.id.title_stub_nav);
        if (isShow) {
            // Clearing first keeps repeated calls from adding the same bar twice; passing false
            // just leaves the slot empty.
            titleFram.removeAllViews();
            titleFram.addView(mUiActionBar);
        } else {
            titleFram.removeAllViews();
        }
    }

    public void showHint(String hint) {
        pHintTV.setVisibility(View.VISIBLE);
        pHintTV.setText(hint);
    }

    public void showHintBtn(String btn, View.OnClickListener listener) {
        pHintBtn.setVisibility(View.VISIBLE);
        pHintBtn.setText(btn);
        pHintBtn.setOnClickListener(listener);
    }

    public void hintAll() {
        pHintBtn.setVisibility(View.GONE);
        pHintTV.setVisibility(View.GONE);
    }

    /**
     * 提示信息 在主线程执行
     */
    public void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Text that StringUtil.isEmpty rejects is replaced by a fixed network-failure
                // message.
                ToastUtils.show(BaseActivity.this, StringUtil.isEmpty(str) ? "服务器连接失败,请检查网络或稍后重试" : str);
            }
        });

    }

    public void showToast(final String str, final int imgid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(BaseActivity.this, StringUtil.isEmpty(str) ? "服务器连接失败,请检查网络或稍后重试" : str, imgid);
            }
        });

    }

    /**
     * 统一处理错误信息
     */
    public void handlerError(VolleyError erro) {
        // Dismissed first so that a failed request does not leave the loading dialog showing.
        LoadingDialog.dismissDialog(this);

        // Only a missing connection gets the network string and icon; every other Volley error
        // gets one generic busy message.
        if (erro instanceof NoConnectionError) {
            showToast(getString(R.string.network_msg), R.drawable.toast_network);
        } else {
            showToast("系统忙，请稍后再试");
        }
    }

    public void initData() {

    }

    public void addListener() {

    }

}

/*
 * Lazy-loaded base fragment that mirrors BaseActivity. Once the lazy view is created, it stores
 * the host activity and builds its own action bar. setContentView wraps the fragment layout in the
 * shared root layout so that setTitleBarVisiable can fill the title slot.
 */
package com.torlalor.dianku;

import android.os.Bundle;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.lazy.fragment.LazyFragment;
import com.torlalor.dianku.utils.view.UIActionBar;

public class BasicFragment extends LazyFragment {
    public BaseActivity activity;
    public UIActionBar mUiActionBar;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // 这里初始化你的组件
        super.onCreateViewLazy(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();

        mUiActionBar = new UIActionBar(activity, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_root);
        ViewStub bodyStub = (ViewStub) findViewById(R.id.body_stub);

        bodyStub.setLayoutResource(layoutResID);
        bodyStub.inflate();
    }

    public void setTitleBarVisiable(boolean isShow) {
        FrameLayout titleFram = (FrameLayout) findViewById(R.id.title_stub_nav);
        if (isShow) {
            titleFram.removeAllViews();
            titleFram.addView(mUiActionBar);
        } else {
            titleFram.removeAllViews();
        }
    }

}

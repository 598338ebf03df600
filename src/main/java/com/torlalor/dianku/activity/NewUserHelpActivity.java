/*
 * Shows a help screen from its layout with a titled action bar whose left button closes the
 * activity; it loads no data.
 */
package com.torlalor.dianku.activity;

import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;

/**
 * 新用户帮助页面
 */
@Deprecated//标记已废弃
@ContentViewById(R.layout.activity_newuser_help)
public class NewUserHelpActivity extends BaseActivity {

	@Override
	public void initData() {
		super.initData();
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("新手入门");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		
	}

}

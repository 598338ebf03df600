/*
 * Runs the settings screen. It shows the size of Universal Image Loader's disk cache and offers to
 * clear it after a confirmation dialog. It shows the log-out entry only when a login phone is
 * stored, and it starts a version check on demand. Log-out only writes an empty string under
 * "login_tel" and closes the screen.
 */
package com.torlalor.dianku.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.helper.CheckVersionHelper;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.utils.FileSizeUtils;
import com.torlalor.dianku.utils.SharedPreferencesUtil;
import com.torlalor.dianku.utils.StringUtil;

/**
 * Description: 设置Activity
 */

@ContentViewById(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	@ViewById(R.id.cleanLayout)
	private LinearLayout cleanLayout;
	
	@ViewById(R.id.textView2)
	private TextView cacheSizeTV;
	
	@ViewById(R.id.textView3)
	private TextView loginOutTV;
	
	@ViewById(R.id.textView11)
	private TextView checkUpdateTV;

	@Override
	public void initData() {
		super.initData();
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("设置");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		// With no stored login phone there is nothing to log out of, so the entry is hidden.
		if(StringUtil.isEmpty(UserInfoHelper.getLoginPhone())){
			loginOutTV.setVisibility(View.GONE);
		}else {
			loginOutTV.setVisibility(View.VISIBLE);
		}
		// The size is worked out from the cache directory's path. It is worked out again the same
		// way after clearing, so the label reflects the emptied cache.
		cacheSizeTV.setText(FileSizeUtils.getAutoFileOrFilesSize(ImageLoader.getInstance()
				.getDiskCache().getDirectory().getAbsolutePath()));
		cleanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm sits in the negative-button slot and cancel in the positive slot. Cancel
				// has a null listener, so it only closes the dialog.
				new AlertDialog.Builder(SettingActivity.this).setTitle("提示")
						.setMessage("确认清空图片缓存么？")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ImageLoader.getInstance().clearDiskCache();
										cacheSizeTV.setText(FileSizeUtils.getAutoFileOrFilesSize(ImageLoader.getInstance()
												.getDiskCache().getDirectory().getAbsolutePath()));
									}
								})
						.setPositiveButton("取消", null).show();
			}
		});
		loginOutTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writing an empty "login_tel" is the whole log-out step here; nothing else is
				// cleared before finish.
				SharedPreferencesUtil.putString(SettingActivity.this, "login_tel", "");
				finish();
			}
		});
		checkUpdateTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckVersionHelper.checkVersion(SettingActivity.this);
			}
		});
	}

}

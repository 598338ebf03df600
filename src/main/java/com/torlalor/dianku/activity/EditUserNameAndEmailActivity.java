/*
 * Lets the user edit one text value, a nickname when the "type" extra is 1 or an email when it is
 * 2, and hands it back to the calling screen. initData reads the type and starting text from the
 * launching Intent, then sets the title, input hint and extra hint line to match. The save button
 * runs setBack, which checks the trimmed text and, if it passes, returns it under "value" with
 * RESULT_OK and closes the screen.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.utils.StringUtil;

@ContentViewById(R.layout.activity_edit_username)
public class EditUserNameAndEmailActivity extends BaseActivity {
	@ViewById(R.id.imageView1)
	private ImageView clearImageView;
	@ViewById(R.id.editText1)
	private EditText editText1;
	@ViewById(R.id.textView1)
	private TextView hintTV;
	private int type;
	private String value;

	@Override
	public void initData() {
		// A missing extra gives 0, which takes the email title and hint, hides hintTV, and makes
		// setBack skip all checks.
		type = getIntent().getIntExtra("type", 0);  //1为昵称  2为email
		value = getIntent().getStringExtra("value");
	
		setTitleBarVisiable(true);
		mUiActionBar.setLeftOnclickListenerFinish(this);
		mUiActionBar.setTitleText(type == 1 ? "修改昵称":"修改邮箱");
		mUiActionBar.setRightText("保存");
		mUiActionBar.setRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setBack();
			}
		});
		editText1.setHint(type == 1 ? "请输入昵称" : "请输入邮箱");
		editText1.setText(value);
		clearImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText1.setText("");
			}
		});
		
		if(type == 1){
			hintTV.setVisibility(View.VISIBLE);
		}else{
			hintTV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Nicknames must be 2 to 20 trimmed characters inclusive, so "a" and a 21-character name are
	 * refused. Emails must pass StringUtil.isAEmail. Each refusal shows a toast and returns before
	 * setResult, so the screen stays open.
	 */
	private void setBack(){
		// This local shadows the field, so the field still holds the text the screen was opened
		// with.
		String value = editText1.getText().toString().trim();
		if(type == 1){
			if(StringUtil.isEmpty(value)){
				showToast("请先输入昵称");
				return;
			}
			if(value.length() < 2){
				showToast("昵称最少2位");
				return;
			}
			if(value.length() > 20){
				showToast("昵称最多20位");
				return;
			}
		}
		if(type == 2){
			if(StringUtil.isEmpty(value)){
				showToast("请先输入邮箱");
				return;
			}
			if(!StringUtil.isAEmail(value)){
				showToast("请输入正确邮箱");
				return;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("value", value);
		setResult(RESULT_OK, intent);
		finish();
	}
}

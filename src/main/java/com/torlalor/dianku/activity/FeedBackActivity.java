/*
 * Sends feedback text and an optional contact phone, together with the logged-in user's phone,
 * through HttpBusiness.feedBack. initData sets the title and ties the confirm text to save. save
 * requires only non-empty content and closes the screen when the reply's sta is 200. Any other
 * status shows the server's message and keeps the screen open.
 */
package com.torlalor.dianku.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity {
	@ViewById(R.id.editText1)
	private EditText editContent;
	@ViewById(R.id.editText2)
	private EditText editPhone;
	@ViewById(R.id.textView3)
	private TextView sure;
	
	@Override
	public void initData() {
		super.initData();
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("意见反馈");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	
	private void save(){
		String content = editContent.getText().toString().trim();
		// The contact phone is neither required nor checked for format, so an empty string is sent
		// as is.
		String phone = editPhone.getText().toString().trim();
		if(StringUtil.isEmpty(content)){
			showToast("请输入反馈内容");
			return;
		}
		
		// The dialog stays up until a reply arrives and is closed at the start of onSuccess.
		LoadingDialog.showDialog(this);
		HttpBusiness.feedBack(content, phone, UserInfoHelper.getLoginPhone(), new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int action) {
				// The dialog is closed before the status check, so it is gone whether the feedback
				// is accepted or refused.
				LoadingDialog.dismissDialog(FeedBackActivity.this);
				if (response.getSta() == 200) {
					showToast("反馈成功");
					finish();
				}else{
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int action) {
				// Errors are passed to BaseActivity's handler, and the screen is not closed, so
				// the text can be sent again.
				handlerError(erro);
			}
		});
	}
}

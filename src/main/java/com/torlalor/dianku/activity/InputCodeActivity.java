/*
 * First step of registration or password recovery: the user requests an SMS code for a phone
 * number and submits it. sendCode validates the number, requests the code and, on success, starts
 * a two-minute countdown that keeps the send button disabled. checkCode verifies the entered code
 * against the number saved by the last sendCode, then opens ResetPwdActivity with the same type
 * and number and closes this screen.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_input_code)
public class InputCodeActivity extends BaseActivity {
	@ViewById(R.id.editText2)
	private EditText editPhone;
	
	@ViewById(R.id.editText1)
	private EditText editCodeTV;
	
	@ViewById(R.id.textView5)
	private TextView sendCodeTV;
	
	@ViewById(R.id.textView4)
	private TextView next;
	
	/**
	 * 1-注册
	 * 其他-找回密码
	 */
	private int type;
	
	/**
	 * Phone number captured by sendCode; checkCode uses this value, not the current field text, so
	 * editing the field after sending does not change which number is checked.
	 */
	private String tel="";
	
	private MyCountDownTimer timer;
	
	@Override
	public void initData() {
		// Defaults to 1, registration, when the caller passes no type; the type is also sent with
		// both server requests.
		type=getIntent().getIntExtra("type", 1);
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText(type==1 ? "注册" : "找回密码");
		mUiActionBar.setLeftOnclickListenerFinish(this);
	}
	
	/**
	 * 发送验证码
	 */
	private void sendCode(){
		tel=editPhone.getText().toString().trim();
		if(StringUtil.isEmpty(tel)){
			showToast("请输入手机号码");
		}else if(!StringUtil.isMobileNO(tel)){
			showToast("请输入正确手机号码");
		}else{
			LoadingDialog.showDialog(this);
			HttpBusiness.getCode(tel, type, new VolleyUtils.ResponseListener() {
				
				@Override
				public void onSuccess(BaseReponseBean response, int requestId) {
					LoadingDialog.dismissDialog(InputCodeActivity.this);
					if(response.getSta()==200){
						showToast(response.getMsg());
						// Countdown of 120000 ms ticking every 1000 ms; each successful send
						// creates a new timer.
						timer = new MyCountDownTimer(120*1000, 1000);
						timer.start();
					}else{
						showToast(response.getMsg());
					}
				}
				
				@Override
				public void onError(VolleyError erro, int requestId) {
					handlerError(erro);
				}
			});
		}
	}
	
	@Override
	public void addListener() {
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkCode();
			}
		});
		
		sendCodeTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
	}
	
	/**
	 * 验证验证码的合法性
	 */
	private void checkCode(){
		String smsCode=editCodeTV.getText().toString().trim();
		if(StringUtil.isEmpty(smsCode)){
			showToast("请输入验证码");
		}else{
			LoadingDialog.showDialog(this);
			HttpBusiness.checkCode(tel, smsCode, type, new VolleyUtils.ResponseListener() {
				
				@Override
				public void onSuccess(BaseReponseBean response, int requestId) {
					LoadingDialog.dismissDialog(InputCodeActivity.this);
					if(response.getSta()==200){
						Intent intent=new Intent();
						intent.setClass(InputCodeActivity.this, ResetPwdActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("tel", tel);
						startActivity(intent);
						// Finishing removes this screen, so going back from ResetPwdActivity does
						// not return to code entry.
						finish();
					}else{
						showToast(response.getMsg());
					}
				}
				
				@Override
				public void onError(VolleyError erro, int requestId) {
					handlerError(erro);
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks that would otherwise keep updating views of a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * 验证码重发倒计时
	 */
	private class MyCountDownTimer extends CountDownTimer {  
		
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {  
			super(millisInFuture, countDownInterval);
		}

		@Override  
		public void onFinish() {
			// Re-enables the button once the countdown ends so a new code can be requested.
			sendCodeTV.setEnabled(true);
			sendCodeTV.setText("获取验证码");
			sendCodeTV.setBackgroundResource(R.drawable.circle_button_red);
			sendCodeTV.setTextColor(Color.parseColor("#ec1c20"));
		}

		@Override  
		public void onTick(long millisUntilFinished) {  
			sendCodeTV.setEnabled(false);
			// Shows whole seconds left, truncated: 119500 ms remaining displays "119s".
			sendCodeTV.setText(millisUntilFinished / 1000 + "s");
			sendCodeTV.setBackgroundResource(R.drawable.circle_button_grey);
			sendCodeTV.setTextColor(Color.parseColor("#5d5d5d"));
		}
	}

}

/*
 * A login screen with two modes: an SMS-code login and a password login. checkLoginView switches
 * between the two form panels. sendCode checks the quick-login phone number, asks HttpBusiness for
 * a code and starts a two-minute countdown on the send button. login reads the phone and secret
 * from whichever form matches loginFlag, checks them, and passes the same flag to
 * HttpBusiness.login. On a response with sta 200 it saves the phone under "login_tel" and closes
 * the activity. Registration and password reset both open InputCodeActivity, told apart only by
 * the "type" extra.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.SharedPreferencesUtil;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewById(R.id.textView1)
    private TextView quickLoginTV;

    @ViewById(R.id.textView2)
    private TextView pwdLoginTV;

    /**
     * qucikLayout and pwdLayout are the two form panels; checkLoginView makes one VISIBLE and the
     * other GONE, so only one takes space at a time.
     */
    @ViewById(R.id.layout1)
    private LinearLayout qucikLayout;

    @ViewById(R.id.layout2)
    private LinearLayout pwdLayout;

    @ViewById(R.id.textView6)
    private TextView resetPWdTV;

    @ViewById(R.id.editText1)
    private EditText qucikloginTelTV;

    @ViewById(R.id.editText2)
    private EditText qucikloginCodeTV;

    @ViewById(R.id.editText11)
    private EditText pwdloginTelTV;

    @ViewById(R.id.editText21)
    private EditText pwdloginPwdTV;

    @ViewById(R.id.textView5)
    private TextView sendCodeTV;

    @ViewById(R.id.textView4)
    private TextView quickLoginBtn;

    @ViewById(R.id.textView41)
    private TextView pwdLoginBtn;

    /**
     * Filled by sendCode or login from the active form; pwd holds the SMS code in mode 1 and the
     * password in mode 2, and tel is read again inside the login success callback.
     */
    private String tel = "";

    private String pwd = "";

    /**
     * Stays null until a code request succeeds, which is why onDestroy checks it before
     * cancelling.
     */
    private MyCountDownTimer timer;

    @Override
    public void initData() {
        setTitleBarVisiable(true);
        mUiActionBar.setTitleText("登录");
        mUiActionBar.setLeftOnclickListenerFinish(this);
        mUiActionBar.setRightText("立即注册");
        // Opens InputCodeActivity with type 1; the reset-password link opens the same screen with
        // type 2.
        mUiActionBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, InputCodeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void addListener() {
        resetPWdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, InputCodeActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        quickLoginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginView(1);
            }
        });
        pwdLoginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginView(2);
            }
        });
        quickLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(1);
            }
        });
        pwdLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(2);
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
     * Reads only the quick-login phone field, so a code can be requested only from the SMS panel;
     * an empty number is reported before a badly formed one.
     */
    private void sendCode() {
        tel = qucikloginTelTV.getText().toString().trim();
        if (StringUtil.isEmpty(tel)) {
            showToast("请输入手机号码");
        } else if (!StringUtil.isMobileNO(tel)) {
            showToast("请输入正确手机号码");
        } else {
            LoadingDialog.showDialog(this);
            // smsFlag 3: 验证码登录 (see HttpBusiness.getCode).
            HttpBusiness.getCode(tel, 3, new VolleyUtils.ResponseListener() {
                @Override
                public void onSuccess(BaseReponseBean response, int code) {
                    LoadingDialog.dismissDialog(LoginActivity.this);
                    // Any sta other than 200 only shows the server message, so the countdown
                    // starts, and the button locks, only after a successful send.
                    if (response.getSta() == 200) {
                        showToast(response.getMsg());
                        // 120000 ms with 1000 ms ticks gives a two-minute lockout with one label
                        // update per second.
                        timer = new MyCountDownTimer(120000, 1000);
                        timer.start();
                    } else {
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void onError(VolleyError erro, int code) {
                    handlerError(erro);
                }
            });
        }
    }

    /**
     * loginFlag 1 reads the SMS-code form and 2 reads the password form; the same value is sent to
     * the server so it knows which kind of secret pwd is.
     */
    private void login(int loginFlag) {
        if (loginFlag == 1) {
            tel = qucikloginTelTV.getText().toString().trim();
            pwd = qucikloginCodeTV.getText().toString().trim();
        }
        if (loginFlag == 2) {
            tel = pwdloginTelTV.getText().toString().trim();
            pwd = pwdloginPwdTV.getText().toString().trim();
        }
        // Checks run in order: empty phone, empty secret, then phone format. Only the first
        // failing rule shows a toast, and no request is made.
        if (StringUtil.isEmpty(tel)) {
            showToast("手机号不能为空");
        } else if (StringUtil.isEmpty(pwd)) {
            showToast("密码不能为空");
        } else if (!StringUtil.isMobileNO(tel)) {
            showToast("手机号格式不正确");
        } else {
            LoadingDialog.showDialog(this);
            HttpBusiness.login(tel, loginFlag, pwd, new VolleyUtils.ResponseListener() {
                @Override
                public void onSuccess(BaseReponseBean response, int code) {
                    LoadingDialog.dismissDialog(LoginActivity.this);
                    if (response.getSta() == 200) {
                        // The phone is kept in shared preferences under "login_tel" before the
                        // activity finishes.
                        SharedPreferencesUtil.putString(LoginActivity.this,
                                "login_tel", tel);
                        showToast("登录成功");
                        finish();
                    } else {
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void onError(VolleyError erro, int code) {
                    handlerError(erro);
                }
            });
        }
    }

    /**
     * type 1 shows the SMS panel and 2 the password panel; the selected tab gets a white
     * background and the other the theme colour, and any other value changes nothing.
     */
    private void checkLoginView(int type) {
        if (type == 1) {
            qucikLayout.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(View.GONE);
            quickLoginTV.setBackgroundColor(Color.parseColor("#ffffff"));
            pwdLoginTV.setBackgroundResource(R.color.p_main_color_bg);
        }
        if (type == 2) {
            qucikLayout.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.VISIBLE);
            pwdLoginTV.setBackgroundColor(Color.parseColor("#ffffff"));
            quickLoginTV.setBackgroundResource(R.color.p_main_color_bg);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // sendCodeTV after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 利用CountDownTimer实现倒计时.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label and red style once the countdown ends.
            sendCodeTV.setEnabled(true);
            sendCodeTV.setText("获取验证码");
            sendCodeTV.setBackgroundResource(R.drawable.circle_button_red);
            sendCodeTV.setTextColor(Color.parseColor("#ec1c20"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeTV.setEnabled(false);
            // Integer division truncates the remaining time, so 59500 ms shows "59s".
            sendCodeTV.setText(millisUntilFinished / 1000 + "s");
            sendCodeTV.setBackgroundResource(R.drawable.circle_button_grey);
            sendCodeTV.setTextColor(Color.parseColor("#5d5d5d"));
        }
    }


}

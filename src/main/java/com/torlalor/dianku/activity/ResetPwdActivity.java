/*
 * Lets the user choose a password for a phone number passed in the intent, either for registration
 * (type 1) or for setting a password (any other type). setPwd validates both fields locally and
 * only then sends tel, password and type to the server, closing the screen on a 200 status.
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
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

@ContentViewById(R.layout.activity_resetpwd)
public class ResetPwdActivity extends BaseActivity {

    @ViewById(R.id.editText1)
    private EditText editPwdTV;

    @ViewById(R.id.editText21)
    private EditText reEditPwdTV;

    @ViewById(R.id.textView4)
    private TextView sure;

    private int type;

    private String tel;

    @Override
    public void initData() {
        // type defaults to 1, so a missing extra is treated as registration.
        type = getIntent().getIntExtra("type", 1);
        tel = getIntent().getStringExtra("tel");
        setTitleBarVisiable(true);
        mUiActionBar.setTitleText(type == 1 ? "注册" : "设置密码");
        mUiActionBar.setLeftOnclickListenerFinish(this);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPwd();
            }
        });
    }

    private void setPwd() {
        // Both inputs are trimmed, so leading and trailing spaces are neither counted nor sent.
        String pwd = editPwdTV.getText().toString().trim();
        String rePWd = reEditPwdTV.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty, repeat empty, mismatch, then
        // length 6 to 20. For example, matching entries "abc12" fail only the length check, at 5
        // characters.
        if (StringUtil.isEmpty(pwd)) {
            showToast("密码不能为空");
        } else if (StringUtil.isEmpty(rePWd)) {
            showToast("重复密码不能为空");
        } else if (!pwd.equals(rePWd)) {
            showToast("两次密码输入不一致");
        } else if (pwd.length() < 6) {
            showToast("密码至少6位");
        } else if (pwd.length() > 20) {
            showToast("密码最多20位");
        } else {
            LoadingDialog.showDialog(this);
            HttpBusiness.registerOrResetPwd(tel, pwd, type, new VolleyUtils.ResponseListener() {

                @Override
                public void onSuccess(BaseReponseBean response, int code) {
                    LoadingDialog.dismissDialog(ResetPwdActivity.this);
                    // On any non-200 status the screen stays open and the server message is shown.
                    if (response.getSta() == 200) {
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
}

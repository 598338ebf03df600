/*
 * Tests login by SMS code or by password, registration and password recovery, all by driving the
 * real screens under Robolectric. Each step taps a view and then waits for the toast or screen
 * finish that marks the server's answer. Three static helpers, clickForToast, type and mineTab,
 * are shared with MineTest. Registration and recovery both run through codeStep and then
 * setPassword. The screens' message order is pinned down step by step in
 * refusalsShowTheirMessages.
 */
package com.torlalor.dianku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalor.dianku.activity.InputCodeActivity;
import com.torlalor.dianku.activity.LoginActivity;
import com.torlalor.dianku.activity.MainActivity;
import com.torlalor.dianku.activity.ResetPwdActivity;
import com.torlalor.dianku.fragment.MineFragment;
import com.torlalor.dianku.helper.UserInfoHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 15 and 16: login by SMS code or password, registration and password recovery, against the stand-in. */
public class LoginTest extends StandInTest {

    /** Clicks the view, then runs the main looper until the toast shows (the answer arrived). */
    static void clickForToast(View v, String toast) {
        // Clear the toast record first, so a toast with the same text left over from an earlier
        // step cannot end the wait before this click is answered.
        ShadowToast.reset();
        v.performClick();
        waitFor("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Casts to TextView, which also covers EditText fields, so any text input found by id can be
     * filled this way.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the fourth tab of the main screen and returns the mine tab's view once made. */
    static View mineTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        // Runs the main looper until it is idle, so the tab's fragment transaction commits and its
        // view exists before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        // Fails the test if no MineFragment is attached after the tab click.
        throw new AssertionError("no mine tab");
    }

    /** The mine tab's login button opens the login screen; quick login with a wrong code stays, with the right one logs in. */
    @Test
    public void quickLoginBySmsCode() {
        MainActivity main = open(MainActivity.class);
        View mine = mineTab(main);
        assertTrue(mine.findViewById(R.id.textView2).isShown());
        mine.findViewById(R.id.textView2).performClick();
        LoginActivity login = (LoginActivity) next(main);

        // Keeps the fresh number's digits after the third and gives it the prefix 199, so the
        // app's phone format check sees a 19x number.
        String tel = "199" + freshTel().substring(3); // a current 19x number
        type(login, R.id.editText1, tel);
        TextView send = (TextView) login.findViewById(R.id.textView5);
        clickForToast(send, "验证码已发送");
        assertFalse(send.isEnabled());
        // Right after sending, the button shows a countdown label from 100s to 119s, for example
        // "119s", and stays disabled.
        assertTrue(send.getText().toString().matches("1[01]\\ds"));

        // Seven digits is a wrong code here: the login is refused and the screen stays open.
        type(login, R.id.editText2, "1234567");
        clickForToast(login.findViewById(R.id.textView4), "验证码错误");
        assertFalse(login.isFinishing());

        // Code purpose 3 is used for quick login, beside 1 for registration and 2 for recovery in
        // codeStep.
        type(login, R.id.editText2, smsCode(tel, 3));
        clickForToast(login.findViewById(R.id.textView4), "登录成功");
        assertTrue(login.isFinishing());
        // A successful login stores the phone where UserInfoHelper reads it back.
        assertEquals(tel, UserInfoHelper.getLoginPhone());
    }

    /** Registration (title bar) then recovery (textView6), each code then password; password login with the new one. */
    @Test
    public void registerRecoverThenPasswordLogin() {
        LoginActivity login = open(LoginActivity.class);
        // textView2 switches to the password form, layout2, and hides the SMS-code form, layout1.
        login.findViewById(R.id.textView2).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layout1).getVisibility());
        String tel = freshTel();

        // The title bar's right button opens registration as an InputCodeActivity of type 1.
        login.mUiActionBar.findViewById(R.id.right_tv).performClick();
        setPassword(codeStep(next(login), tel, 1, "注册"), "first1");
        login.findViewById(R.id.textView6).performClick();
        setPassword(codeStep(next(login), tel, 2, "找回密码"), "second2");

        // Password login checks the recovered password: "first1" from registration must now be
        // refused and "second2" accepted.
        type(login, R.id.editText11, tel);
        type(login, R.id.editText21, "first1");
        clickForToast(login.findViewById(R.id.textView41), "手机号或密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.editText21, "second2");
        clickForToast(login.findViewById(R.id.textView41), "登录成功");
        assertTrue(login.isFinishing());
        assertEquals(tel, UserInfoHelper.getLoginPhone());
    }

    /** The screens' checks in their order, then the stand-in's refusals (known or unknown phone, no password yet, wrong or unchecked code). */
    @Test
    public void refusalsShowTheirMessages() {
        LoginActivity login = open(LoginActivity.class);
        View quick = login.findViewById(R.id.textView4);
        // The quick login button reports empty phone, then empty code, then a bad phone format, in
        // that order. The empty code field is reported with the password-empty message.
        clickForToast(quick, "手机号不能为空");
        type(login, R.id.editText1, "12345");
        clickForToast(quick, "密码不能为空");
        type(login, R.id.editText2, "1234");
        clickForToast(quick, "手机号格式不正确");
        // Sending a code to the 5-digit phone is refused before any request.
        clickForToast(login.findViewById(R.id.textView5), "请输入正确手机号码");
        // newUser gives a registered phone that has no password yet, so password login tells the
        // user to log in by code.
        String tel = newUser();
        type(login, R.id.editText11, tel);
        type(login, R.id.editText21, "abc123");
        clickForToast(login.findViewById(R.id.textView41), "该账号未设置密码，请用验证码登录");

        InputCodeActivity recover = open(InputCodeActivity.class, codeIntent(2));
        type(recover, R.id.editText2, freshTel());
        // Recovery, type 2, refuses an unregistered phone. Registration, type 1, refuses a
        // registered one.
        clickForToast(recover.findViewById(R.id.textView5), "该手机号未注册");
        InputCodeActivity register = open(InputCodeActivity.class, codeIntent(1));
        TextView send = (TextView) register.findViewById(R.id.textView5);
        type(register, R.id.editText2, tel);
        clickForToast(send, "该手机号已注册");
        String fresh = freshTel();
        type(register, R.id.editText2, fresh);
        clickForToast(send, "验证码已发送");
        // With the code field empty the confirm button asks for the code. A wrong code is then
        // refused by the server.
        clickForToast(register.findViewById(R.id.textView4), "请输入验证码");
        type(register, R.id.editText1, "1234567");
        clickForToast(register.findViewById(R.id.textView4), "验证码错误");
        // Advancing the clock 121 seconds runs out the send countdown, which re-enables the button
        // and restores its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        // Opens the password screen as if registration had passed for the fresh phone, with no
        // code ever checked. Local checks come first, then the server refuses with the
        // phone-not-verified message.
        ResetPwdActivity reset = open(ResetPwdActivity.class, codeIntent(1).setClass(login, ResetPwdActivity.class).putExtra("tel", fresh));
        View sure = reset.findViewById(R.id.textView4);
        clickForToast(sure, "密码不能为空");
        type(reset, R.id.editText1, "abc12");
        clickForToast(sure, "重复密码不能为空");
        type(reset, R.id.editText21, "abc13");
        // The mismatch check runs before the length checks: "abc12" against "abc13" gives the
        // mismatch message, not the 6-character minimum.
        clickForToast(sure, "两次密码输入不一致");
        type(reset, R.id.editText21, "abc12");
        clickForToast(sure, "密码至少6位");
        // Twenty-one characters, one over the 20-character maximum.
        type(reset, R.id.editText1, "abcdefghij0123456789x");
        type(reset, R.id.editText21, "abcdefghij0123456789x");
        clickForToast(sure, "密码最多20位");
        type(reset, R.id.editText1, "abc123");
        type(reset, R.id.editText21, "abc123");
        clickForToast(sure, "请先验证手机号");
        assertFalse(reset.isFinishing());
    }

    private static Intent codeIntent(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), InputCodeActivity.class).putExtra("type", type);
    }

    /**
     * Runs one code step: checks the title, sends and enters the right code for this type, then
     * returns the password screen the step opened.
     */
    private static ResetPwdActivity codeStep(Activity screen, String tel, int type, String title) {
        InputCodeActivity input = (InputCodeActivity) screen;
        assertTrue(shows(input.mUiActionBar, title));
        type(input, R.id.editText2, tel);
        clickForToast(input.findViewById(R.id.textView5), "验证码已发送");
        type(input, R.id.editText1, smsCode(tel, type));
        input.findViewById(R.id.textView4).performClick();
        waitFor("code checked", input::isFinishing);
        // peek leaves the started intent queued, so next(input) below can still open that screen
        // after its type and tel extras are checked.
        Intent intent = shadowOf(input).peekNextStartedActivity();
        assertEquals(type, intent.getIntExtra("type", 0));
        assertEquals(tel, intent.getStringExtra("tel"));
        return (ResetPwdActivity) next(input);
    }

    /**
     * Enters the same password in both fields and waits until the screen finishes, which is how a
     * successful set shows.
     */
    private static void setPassword(ResetPwdActivity reset, String pwd) {
        type(reset, R.id.editText1, pwd);
        type(reset, R.id.editText21, pwd);
        reset.findViewById(R.id.textView4).performClick();
        waitFor("password set", reset::isFinishing);
    }
}

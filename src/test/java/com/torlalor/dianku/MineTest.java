/*
 * Tests the mine tab in its logged-out and logged-in states, the member data screen, and the
 * nickname and e-mail editor. The screens are driven under Robolectric, and the last intent
 * started is checked or fed back by hand as a result. The avatar test stands in for the camera and
 * crop apps by writing PNG files to the URIs the app hands them. It then checks that the cropped
 * image reaches the mine tab. Changes are confirmed by reopening screens and waiting for the
 * values the server returns.
 */
package com.torlalor.dianku;

import static com.torlalor.dianku.LoginTest.clickForToast;
import static com.torlalor.dianku.LoginTest.mineTab;
import static com.torlalor.dianku.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.torlalor.dianku.activity.EditUserNameAndEmailActivity;
import com.torlalor.dianku.activity.FeedBackActivity;
import com.torlalor.dianku.activity.InputCodeActivity;
import com.torlalor.dianku.activity.LoginActivity;
import com.torlalor.dianku.activity.MainActivity;
import com.torlalor.dianku.activity.ResetPwdActivity;
import com.torlalor.dianku.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 17 and 18: the mine tab and the member data screen, against the stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends StandInTest {

    /** Logged out: login button, no badges, gated entries open login, feedback opens; logged in: the stand-in's profile. */
    @Test
    public void mineTabShowsLoginOrProfile() {
        MainActivity main = open(MainActivity.class);
        View mine = mineTab(main);
        assertTrue(mine.findViewById(R.id.textView2).isShown());
        // Logged out, the profile block and the textView161 badge are hidden. The coupon entry
        // opens login, while feedback opens its own screen.
        assertEquals(View.GONE, mine.findViewById(R.id.userInfoLayout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.textView161).getVisibility());
        mine.findViewById(R.id.textView111).performClick();
        assertTrue(next(main) instanceof LoginActivity);
        mine.findViewById(R.id.textView911).performClick();
        assertTrue(next(main) instanceof FeedBackActivity);

        String tel = newUser();
        // A new MainActivity is opened so the mine tab loads the new user's profile.
        main = open(MainActivity.class);
        View profile = mineTab(main);
        waitFor("profile", () -> shows(profile, tel));
        assertEquals(View.GONE, profile.findViewById(R.id.textView2).getVisibility());
        assertEquals("种子会员", text(profile, R.id.textView12));
        // The badge shows 2 for the new user.
        assertEquals("2", text(profile, R.id.textView161));
        assertEquals(View.GONE, profile.findViewById(R.id.textView13).getVisibility());
        profile.findViewById(R.id.myUserImage).performClick();
        assertTrue(next(main) instanceof UserCenterActivity);
    }

    /** Nickname, sex, avatar (camera, crop, upload) and password reach the stand-in; the mine tab shows them. */
    @Test
    public void memberDataReachesStandIn() throws Exception {
        String tel = newUser();
        // A new user has no password yet, so the protect row reads 未设置密码.
        UserCenterActivity center = openCenter(tel, "未设置密码");
        assertEquals("种子会员", text(center, R.id.personal_user_level));

        center.findViewById(R.id.personal_nick).performClick();
        // The nickname editor is started for a result with request code 98. The peek leaves the
        // intent queued for getNextStartedActivity.
        assertEquals(98, shadowOf(center).peekNextStartedActivityForResult().requestCode);
        Intent editIntent = shadowOf(center).getNextStartedActivity();
        EditUserNameAndEmailActivity edit = open(EditUserNameAndEmailActivity.class, editIntent);
        type(edit, R.id.editText1, "新昵称");
        edit.mUiActionBar.findViewById(R.id.right_tv).performClick();
        // Passes the editor's result code and intent back to the member screen, which then sends
        // the new nickname. answered waits for that request.
        shadowOf(center).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        answered();

        center.findViewById(R.id.personal_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The chosen sex shows at once, before the request's answer.
        assertEquals("女", text(center, R.id.personal_sex));
        answered();

        // A mounted external storage and a registered MediaStore provider are what the avatar code
        // needs to create the camera output URI.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        center.findViewById(R.id.personal_head_llt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(center).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Stands in for the camera by writing a blue PNG to the output URI. Returning RESULT_OK
        // then makes the screen start a crop of it.
        writePng(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.BLUE);
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(center).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output is green, so a green avatar later proves the cropped image, not the
        // camera shot, was uploaded.
        writePng(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.GREEN);
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, null);

        center.findViewById(R.id.personal_head_llt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Picking from the gallery returns a content URI, and the next intent the screen starts
        // carries that URI as its data.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(center).getNextStartedActivity().getData());

        center.findViewById(R.id.personal_protect).performClick();
        ResetPwdActivity reset = (ResetPwdActivity) next(center);
        type(reset, R.id.editText1, "abc123");
        type(reset, R.id.editText21, "abc123");
        reset.findViewById(R.id.textView4).performClick();
        waitFor("password set", reset::isFinishing);

        // After the password is set, the protect row reads 可修改密码 and tapping it opens the code
        // screen instead of the password screen.
        UserCenterActivity again = openCenter(tel, "可修改密码");
        assertEquals("新昵称", text(again, R.id.personal_nick));
        assertEquals("女", text(again, R.id.personal_sex));
        again.findViewById(R.id.personal_protect).performClick();
        assertTrue(next(again) instanceof InputCodeActivity);

        View mine = mineTab(open(MainActivity.class));
        waitFor("nickname", () -> shows(mine, "新昵称"));
        ImageView head = (ImageView) mine.findViewById(R.id.myUserImage);
        waitFor("uploaded avatar", () -> {
            Drawable d = head.getDrawable();
            if (!(d instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            // Checks the centre pixel, since the image shown may be scaled or cut to a shape.
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.GREEN;
        });
    }

    /** Nickname 2 to 20 characters, e-mail in its form: each bad value refused with its message, the screen stays. */
    @Test
    public void editRefusesBadValues() {
        EditUserNameAndEmailActivity nick = open(EditUserNameAndEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserNameAndEmailActivity.class).putExtra("type", 1).putExtra("value", "ab"));
        assertEquals("ab", text(nick, R.id.editText1));
        View save = nick.mUiActionBar.findViewById(R.id.right_tv);
        // imageView1 empties the field, so saving reports the empty nickname.
        nick.findViewById(R.id.imageView1).performClick();
        clickForToast(save, "请先输入昵称");
        // Saving " a " gives the 2-character minimum, so the padded value is not counted as 3
        // characters. The next value has 21 characters, one over the maximum.
        type(nick, R.id.editText1, " a ");
        clickForToast(save, "昵称最少2位");
        type(nick, R.id.editText1, "123456789012345678901");
        clickForToast(save, "昵称最多20位");
        EditUserNameAndEmailActivity mail = open(EditUserNameAndEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserNameAndEmailActivity.class).putExtra("type", 2));
        assertEquals(View.GONE, mail.findViewById(R.id.textView1).getVisibility());
        type(mail, R.id.editText1, "me@example");
        clickForToast(mail.mUiActionBar.findViewById(R.id.right_tv), "请输入正确邮箱");
        assertTrue(!nick.isFinishing() && !mail.isFinishing());
    }

    private static UserCenterActivity openCenter(String tel, String pwdState) {
        UserCenterActivity center = open(UserCenterActivity.class);
        // Waits until the member data is loaded, shown by the protect row reaching the expected
        // password state.
        waitFor("member data", () -> text(center, R.id.personal_protect).equals(pwdState));
        assertEquals(tel, text(center, R.id.personal_username));
        return center;
    }


    /** Waits until the loading dialog of the last call closes (its answer arrived). */
    private static void answered() {
        // Reads whichever dialog was shown last, so it must be called right after the action whose
        // loading dialog opens.
        waitFor("answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void writePng(Uri uri, int color) throws Exception {
        // A 40x40 image of one colour, written as PNG. PNG is lossless, so the quality argument
        // does not change the pixels.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // uri.getPath() is used as a file path, so this works only for file URIs like the ones the
        // app hands to the camera and crop.
        try (FileOutputStream out = new FileOutputStream(new File(uri.getPath()))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

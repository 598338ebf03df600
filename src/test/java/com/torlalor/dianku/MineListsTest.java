package com.torlalor.dianku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lazy.view.indicator.FixedIndicatorView;
import com.torlalor.dianku.activity.AddAddressActivity;
import com.torlalor.dianku.activity.AddressListActivity;
import com.torlalor.dianku.activity.CouponsActivity;
import com.torlalor.dianku.activity.MainActivity;
import com.torlalor.dianku.activity.WebKitActivity;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Jobs 19 to 23: addresses, coupons, points, notices and feedback, reached from the mine and home tabs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineListsTest extends StandInTest {

    @Test
    public void addressesAddEditDefaultDelete() throws Exception {
        // The new user is logged in, so the mine tab's gated entries open their screens instead of
        // login.
        newUser();
        AddressListActivity list = (AddressListActivity) fromTab(3, R.id.textView91);
        waitFor("empty hint", () -> shows(list.getWindow().getDecorView(), "暂无收货地址"));
        // Town index 1 in the picker gives 仁贤镇, and index 0 gives 梁山镇, as the later assertions
        // show. The full address joins the county prefix, the town and the detail.
        add(list, "李四", "13912345678", 1, "人民路8号");
        // The adapter is the live one, so later getCount calls see each reload after a result is
        // delivered.
        ListAdapter rows = rows(list, R.id.listView1);
        waitFor("first row", () -> rows.getCount() == 1);
        assertEquals("重庆市梁平县仁贤镇人民路8号", text(rows.getView(0, null, null), R.id.textView3));
        add(list, "王五", "13812345678", 0, "双桂路2号");
        waitFor("second row", () -> rows.getCount() == 2);
        // Once two addresses exist, row 0's textView5 is hidden.
        assertEquals(View.GONE, rows.getView(0, null, null).findViewById(R.id.textView5).getVisibility());

        rows.getView(1, null, null).findViewById(R.id.textView6).performClick();
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddAddressActivity edit = (AddAddressActivity) next(list);
        assertEquals("梁山镇", text(edit, R.id.editText1222));
        assertEquals("双桂路2号", text(edit, R.id.editText122));
        ((TextView) edit.findViewById(R.id.editText122)).setText("");
        edit.findViewById(R.id.textView2).performClick();
        // The empty detail is refused at once with no wait, so this check is made on the screen,
        // before any request.
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.editText122)).setText("双桂路20号");
        edit.findViewById(R.id.textView2).performClick();
        waitFor("edited", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Delivers the edit screen's RESULT_OK by hand, which makes the list reload and show the
        // edited address.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
        waitFor("edited row", () -> rows.getCount() == 2
                && text(rows.getView(1, null, null), R.id.textView3).equals("重庆市梁平县梁山镇双桂路20号"));

        // Tapping textView4 on row 1 is followed by row 0's textView5 turning visible. Tapping
        // that textView5 opens a dialog whose negative button deletes the row.
        rows.getView(1, null, null).findViewById(R.id.textView4).performClick();
        waitFor("new default", () -> rows.getView(0, null, null).findViewById(R.id.textView5).getVisibility() == View.VISIBLE);
        rows.getView(0, null, null).findViewById(R.id.textView5).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("deleted", () -> rows.getCount() == 1);
        StartTest.saveScreen(list.getWindow().getDecorView(), new File("target/screens/addresses.png"));

        // A freshly opened list loads from the server, so it shows what the server stored: only
        // 王五, with textView5 hidden.
        AddressListActivity again = open(AddressListActivity.class);
        ListAdapter stored = rows(again, R.id.listView1);
        waitFor("stored list", () -> stored.getCount() == 1);
        View row = stored.getView(0, null, null);
        assertEquals("王五", text(row, R.id.textView1));
        assertEquals(View.GONE, row.findViewById(R.id.textView5).getVisibility());
    }

    @Test
    public void addressFormRefusesEachMissingFieldInOrder() {
        newUser();
        AddressListActivity list = open(AddressListActivity.class);
        list.findViewById(R.id.textView1).performClick();
        AddAddressActivity add = (AddAddressActivity) next(list);
        String[] messages = {"请输入联系人名字", "请输入联系人电话", "请选择乡镇", "请输入收货地址", "请输入正确手机号码"};
        // Each pass fills one more field than the last: i=0 nothing, 1 name, 2 phone, 3 town, 4
        // detail. The message expected is the first check the form still fails.
        for (int i = 0; i < messages.length; i++) {
            ((TextView) add.findViewById(R.id.editText1)).setText(i > 0 ? "李四" : "");
            ((TextView) add.findViewById(R.id.editText12)).setText(i > 1 ? "12345678901" : "");
            // The town is picked only once, at i=3, and the choice stays set for i=4.
            if (i == 3) {
                add.findViewById(R.id.editText1222).performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(32);
            }
            ((TextView) add.findViewById(R.id.editText122)).setText(i > 3 ? "一号" : "");
            add.findViewById(R.id.textView2).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
        // Picker item 32 is the town 曲水乡.
        assertEquals("曲水乡", text(add, R.id.editText1222));
    }

    @Test
    public void addressesAndCouponsPageBy15() {
        String tel = newUser();
        final int[] answered = {0};
        VolleyUtils.ResponseListener count = new VolleyUtils.ResponseListener() {
            @Override
            public void onSuccess(BaseReponseBean bean, int code) {
                answered[0] += bean.getSta() == 200 ? 1 : 0;
            }

            @Override
            public void onError(VolleyError error, int code) {
                throw new AssertionError(error);
            }
        };
        // Sixteen addresses and sixteen coupons, one more than a 15-row page. Coupon i has money
        // i+1 and a minimum spend of i*10.
        for (int i = 0; i < 16; i++) {
            HttpBusiness.addAddress(tel, "收货人" + i, "13912345678", "重庆市梁平县梁山镇" + i + "号", count);
            control("/coupon?tel=" + tel + "&money=" + (i + 1) + "&allow=" + (i * 10));
        }
        waitFor("16 addresses", () -> answered[0] == 16);
        for (Class<? extends Activity> screen : new Class[]{AddressListActivity.class, CouponsActivity.class}) {
            Activity a = open(screen);
            PullToRefreshListView view = (PullToRefreshListView) a.findViewById(R.id.listView1);
            ListAdapter rows = rows(a, R.id.listView1);
            waitFor("first page", () -> rows.getCount() == 15);
            // A full first page leaves pulling from the end enabled to load more.
            assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, view.getMode());
            pullUp(view);
            waitFor("second page of " + screen.getSimpleName(), () -> rows.getCount() > 15);
            // The coupon list also holds the new user's own two coupons, which couponsFromMineTab
            // shows: 16+2=18. The address list has exactly 16.
            assertEquals(screen == CouponsActivity.class ? 18 : 16, rows.getCount());
            // A short last page turns pulling off and ends the refresh.
            assertEquals(PullToRefreshBase.Mode.DISABLED, view.getMode());
            assertFalse(view.isRefreshing());
        }
    }

    private static void add(Activity list, String name, String tel, int town, String detail) {
        ((ViewGroup) list.findViewById(R.id.listView1).getParent()).getChildAt(1).performClick(); // 新增, past the rows' textView1
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddAddressActivity add = (AddAddressActivity) next(list);
        ((TextView) add.findViewById(R.id.editText1)).setText(name);
        ((TextView) add.findViewById(R.id.editText12)).setText(tel);
        add.findViewById(R.id.editText1222).performClick();
        AlertDialog towns = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(towns).clickOnItem(town);
        ((TextView) add.findViewById(R.id.editText122)).setText(detail);
        add.findViewById(R.id.textView2).performClick();
        waitFor("added", add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
    }

    @Test
    public void couponsFromMineTab() {
        newUser();
        Activity coupons = fromTab(3, R.id.textView111);
        ListAdapter rows = rows(coupons, R.id.listView1);
        // A new user starts with two coupons.
        waitFor("coupons", () -> rows.getCount() == 2);
        View row = rows.getView(1, null, null);
        assertEquals("￥10.0", text(row, R.id.textView1));
        assertEquals("满100.0可用", text(row, R.id.textView3));
        assertTrue(text(row, R.id.textView4).matches("\\d{4}-\\d\\d-\\d\\d到期"));
        assertEquals(View.GONE, row.findViewById(R.id.checkBox1).getVisibility());
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.listView1)).getRefreshableView();
        // ListView positions count header views, so the position is the header count plus 1 for
        // adapter row 1.
        list.performItemClick(row, list.getHeaderViewsCount() + 1, 1);
        assertFalse(coupons.isFinishing()); // outside checkout a tap picks nothing
        rulesPage(coupons, "/coupon.html", "优惠券使用说明");
    }

    @Test
    public void pointsIncomeAndExpense() {
        newUser();
        Activity points = fromTab(3, R.id.textView101);
        ListAdapter income = rows(points, R.id.listView1);
        // A new user has two income rows and a balance of 1000. Row 1 is the registration gift of
        // +1000.
        waitFor("income", () -> income.getCount() == 2);
        assertEquals("当前积分余额：1000", text(points, R.id.textView1));
        View row = income.getView(1, null, null);
        assertEquals("新用户注册赠送", text(row, R.id.textView1));
        assertEquals("+1000", text(row, R.id.textView3));
        // textView3 switches to the expense list, listView2, and hides the income list.
        points.findViewById(R.id.textView3).performClick();
        ListAdapter expense = rows(points, R.id.listView2);
        waitFor("expense on screen", () -> {
            // Each poll advances the clock 20 ms, so delayed UI work on the main looper runs until
            // the expense row is both loaded and on screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return expense.getCount() == 1 && shows(points.getWindow().getDecorView(), "积分兑换礼品");
        });
        assertEquals(View.GONE, points.findViewById(R.id.listView1).getVisibility());
        assertEquals("积分兑换礼品", text(expense.getView(0, null, null), R.id.textView1));
        assertEquals("-200", text(expense.getView(0, null, null), R.id.textView3));
        rulesPage(points, "/point.html", "积分使用说明");
    }

    @Test
    public void noticesFromHomeTab() {
        Activity notices = fromTab(0, R.id.imageView2);
        ListAdapter rows = rows(notices, R.id.listView1);
        // The home tab's imageView2 opens the notices: four rows, each with a title, a body and a
        // minute-precision time.
        waitFor("notices", () -> rows.getCount() == 4);
        View row = rows.getView(0, null, null);
        assertEquals("新店开业", text(row, R.id.textView1));
        assertTrue(text(row, R.id.textView3).startsWith("本店梁山镇门店正式开业"));
        assertTrue(text(row, R.id.textView2).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void feedbackReachesStandInAndEmptyIsRefused() {
        String tel = newUser();
        Activity feedback = fromTab(3, R.id.textView911);
        feedback.findViewById(R.id.textView3).performClick();
        // Empty content is refused at once, before any request.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((TextView) feedback.findViewById(R.id.editText1)).setText(" 配送很快 " + tel);
        ((TextView) feedback.findViewById(R.id.editText2)).setText("13812345678");
        feedback.findViewById(R.id.textView3).performClick();
        waitFor("sent", feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The server records the content trimmed, without the leading space, together with the
        // contact phone and the user's phone, in that field order.
        assertTrue(control("/feedback").contains("{\"content\":\"配送很快 " + tel + "\",\"connectTel\":\"13812345678\",\"tel\":\"" + tel + "\""));
    }

    /**
     * Taps the screen's right title button and checks that it opens WebKitActivity with the rules
     * page URL and title. getNextStartedActivity takes the intent off the queue.
     */
    private static void rulesPage(Activity screen, String page, String title) {
        screen.findViewById(R.id.right_tv).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebKitActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HttpBusiness.HTML_URL + page, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    private static ListAdapter rows(Activity screen, int id) {
        ListAdapter a = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView().getAdapter();
        // The pull-to-refresh list wraps its adapter with header and footer views. The wrapped
        // adapter counts and indexes only data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Opens the app, picks the tab and taps the entry; returns the screen the entry opened. */
    private static Activity fromTab(int tab, int entry) {
        MainActivity main = open(MainActivity.class);
        ((FixedIndicatorView) main.findViewById(R.id.tabmain_indicator)).getItemView(tab).performClick();
        main.findViewById(entry).performClick();
        return next(main);
    }
}

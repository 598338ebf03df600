/*
 * Drives the order screens end to end against a local server. Each test places orders through the
 * same HttpBusiness calls that checkout makes, then opens the list, detail, logistics, after-sale
 * and review screens and checks their rows, buttons and toasts. Changes on the server side, such
 * as delivering an order or marking it paid, go through control(...) paths before the screens are
 * reopened. The row helper idles the main looper in 20 ms steps until an item has loaded and is on
 * screen, because every list fills from an asynchronous answer. payPaid turns on WXAPIFactory's
 * paid answer for one click only and turns it off in finally, so every other payment answers
 * unpaid.
 */
package com.torlalor.dianku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lazy.view.indicator.FixedIndicatorView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torlalor.dianku.activity.CommentActivity;
import com.torlalor.dianku.activity.MainActivity;
import com.torlalor.dianku.activity.OrderDescActivity;
import com.torlalor.dianku.activity.OrderListActivity;
import com.torlalor.dianku.bean.http.AddressListBean;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.CarListBean;
import com.torlalor.dianku.bean.http.SubmitOrderBean;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.Consumer;

/** Jobs 11-14: order lists, order detail, logistics, after-sale and the reviews to write, against the stand-in. */
public class OrdersTest extends StandInTest {

    /** Job 11 and 12: an order made at checkout shows in the mine tab's badge, in 待付款 and in its detail; deleting it there removes it. */
    @Test
    public void unpaidOrderShowsInListAndDetailAndDeleteRemovesIt() {
        // The lists below assert exact counts, which hold only while this user has no orders
        // besides the ones placed here.
        String tel = newUser();
        // Online payment with an address and two goods: the order stays unpaid, so it belongs in
        // list type 1.
        SubmitOrderBean o = order(tel, true, address(tel), "2", "3");
        MainActivity main = open(MainActivity.class);
        ((FixedIndicatorView) main.findViewById(R.id.tabmain_indicator)).getItemView(3).performClick();
        // The badge turns visible only once the tab's own request has answered, hence the wait
        // before reading it.
        waitFor("unpaid badge", () -> main.findViewById(R.id.textView13).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.textView13));
        main.findViewById(R.id.textView8).performClick();
        OrderListActivity list = (OrderListActivity) next(main);
        ListView lv = listView(list);
        View row = row(lv, 0);
        assertEquals("订单编号：" + o.getOrderNum(), text(row, R.id.textView1));
        assertEquals("待付款", text(row, R.id.textView8));
        assertEquals("实付款：25.14", text(row, R.id.tv1));
        assertEquals("立即支付", text(row, R.id.textView23));
        assertTrue(shows(row, "怪味胡豆") && shows(row, "陈皮花生") && shows(row, "￥12.64"));

        // Item 0's adapter position is shifted by the list's header views, so the header count is
        // passed as the clicked position.
        lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
        OrderDescActivity desc = (OrderDescActivity) next(list);
        View d = desc.getWindow().getDecorView();
        waitFor("order detail", () -> desc.findViewById(R.id.ownScrollView).getVisibility() == View.VISIBLE);
        for (String s : new String[]{"订单编号：" + o.getOrderNum(), "手机订单", "张三", tel, "默认", "重庆市梁平县梁山镇人民路1号",
                "在线支付", "快递上门", "发票类型：普通发票", "发票抬头：重庆某公司", "陈皮花生", "￥12.64", "怪味胡豆", "x1",
                "￥25.14", "实付款：￥25.14", "下单时间：20", "立即付款", "删除订单"}) {
            assertTrue(s, shows(d, s));
        }
        // For an unpaid order the detail hides its after-sale layout.
        assertEquals(View.GONE, desc.findViewById(R.id.otherSaleLayout).getVisibility());
        // WeChat reports paid, but the stand-in server has had no payment: the detail stays.
        payPaid(desc.findViewById(R.id.textView16), null);
        waitFor("pay status", () -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(desc.isFinishing());

        // textView17 is the delete button, whose text another test asserts as 删除订单.
        desc.findViewById(R.id.textView17).performClick();
        waitFor("delete", desc::isFinishing);
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not route results back by itself, so the detail's result is handed to
        // the list, which then drops the row.
        shadowOf(list).receiveResult(desc.getIntent(), shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
        assertEquals(0, count(lv));
        // Reopening the unpaid list shows the deletion reached the server and was not just a local
        // adapter change.
        empty(open(OrderListActivity.class, orders(1)), "没有待付款的订单");
    }

    /**
     * Jobs 11 and 12: paying from the list; the WeChat stand-in answers unpaid, and only a paid order leaves the list
     * for 待收货, where its detail offers logistics only.
     */
    @Test
    public void listPaymentRemovesTheRowOnlyWhenPaid() {
        String tel = newUser();
        // With no address the order is for store pickup and has no invoice, as order() builds it.
        SubmitOrderBean o = order(tel, true, null, "2");
        OrderListActivity list = open(OrderListActivity.class, orders(1));
        ListView lv = listView(list);
        // The row's pay button starts WXPayEntryActivity, which opens here with the paid flag off,
        // so it answers unfinished and the row stays.
        row(lv, 0).findViewById(R.id.textView23).performClick();
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(lv));

        // This time the server is marked paid first, so the status check passes and the list
        // removes the row.
        payPaid(row(lv, 0).findViewById(R.id.textView23), o.getOrderNum());
        waitFor("paid", () -> count(lv) == 0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        OrderListActivity awaiting = open(OrderListActivity.class, orders(2));
        View paid = row(listView(awaiting), 0);
        assertEquals("订单编号：" + o.getOrderNum(), text(paid, R.id.textView1));
        listView(awaiting).performItemClick(paid, listView(awaiting).getHeaderViewsCount(), 0);
        OrderDescActivity desc = (OrderDescActivity) next(awaiting);
        // A paid order's first detail button turns into logistics, and its delete button is
        // hidden.
        waitFor("order detail", () -> text(desc.getWindow().getDecorView(), R.id.textView16).equals("查看物流"));
        assertEquals(View.GONE, desc.findViewById(R.id.textView17).getVisibility());
    }

    /** Jobs 13, 11 and 12: logistics from a 待收货 row, and a delivered order's tracking entries from its detail. */
    @Test
    public void deliveredOrderShowsItsTrackingEntries() {
        String tel = newUser();
        // Cash on delivery skips payment, so the order goes straight to the awaiting-delivery
        // list, type 2.
        SubmitOrderBean o = order(tel, false, address(tel), "6");
        OrderListActivity list = open(OrderListActivity.class, orders(2));
        View row = row(listView(list), 0);
        assertEquals("待收货", text(row, R.id.textView8));
        // On an awaiting-delivery row the same textView23 button opens the logistics screen.
        row.findViewById(R.id.textView23).performClick();
        Activity delivery = next(list);
        assertEquals("订单编号：" + o.getOrderNum(), text(delivery.getWindow().getDecorView(), R.id.textView1));
        // Before delivery the only tracking entry is the one for the submitted order.
        assertEquals("您提交了订单，等待发货", text(row(listView(delivery), 0), R.id.textView1));

        // After delivery the order leaves type 2 and shows in type 3, the finished list.
        control("/deliver?orderNum=" + o.getOrderNum());
        empty(open(OrderListActivity.class, orders(2)), "没有待收货的订单");
        OrderListActivity done = open(OrderListActivity.class, orders(3));
        ListView lv = listView(done);
        // Finished rows hide the row action button.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.textView23).getVisibility());
        lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
        OrderDescActivity desc = (OrderDescActivity) next(done);
        waitFor("order detail", () -> text(desc.getWindow().getDecorView(), R.id.textView16).equals("查看物流"));
        assertEquals("删除订单", text(desc.getWindow().getDecorView(), R.id.textView17));
        desc.findViewById(R.id.textView16).performClick();
        ListView tracking = listView(next(desc));
        // The signed-for entry leads a list of three.
        assertEquals("您的订单已签收，签收人：张三", text(row(tracking, 0), R.id.textView1));
        assertEquals(3, count(tracking));
    }

    /** Job 11: an order list shows 15 orders a page; the pull-up at its end loads the next, a short page ends paging. */
    @Test
    public void orderListPagesOnPullUp() {
        String tel = newUser();
        // Sixteen orders are one more than a page of 15, so the second page holds a single order.
        for (int i = 0; i < 16; i++) {
            order(tel, false, null, "40");
        }
        OrderListActivity list = open(OrderListActivity.class, orders(2));
        ListView lv = listView(list);
        // Waits until the 15th item has loaded and has been scrolled into view, which proves the
        // first page is complete.
        row(lv, 14);
        assertEquals(15, count(lv));
        pullUp(list);
        waitFor("next page", () -> count(lv) == 16);
        // A page shorter than 15 makes the list disable pulling, so no further page is requested.
        assertEquals(PullToRefreshBase.Mode.DISABLED, ((PullToRefreshListView) list.findViewById(R.id.listView1)).getMode());
    }

    /** Job 11: after-sale on a finished order's goods; an empty reason is refused, a request turns the row to 处理中. */
    @Test
    public void afterSaleRequestTurnsTheGoodsRowToProcessing() {
        String tel = newUser();
        SubmitOrderBean o = order(tel, false, null, "7", "8");
        // Only delivered orders reach the finished list, where after-sale is offered.
        control("/deliver?orderNum=" + o.getOrderNum());
        OrderListActivity list = open(OrderListActivity.class, orders(3));
        TextView button = (TextView) row(listView(list), 0).findViewById(R.id.textView9);
        assertEquals("申请售后", button.getText().toString());
        button.performClick();
        // Item 0 of the request-type choice opens the dialog that asks for a reason.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog reason = ShadowDialog.getLatestDialog();
        // textView2 submits; with an empty reason the app refuses and keeps the dialog open.
        reason.findViewById(R.id.textView2).performClick();
        assertEquals("请输入退换货原因", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShowing());
        ((EditText) reason.findViewById(R.id.editText1)).setText("包装破损，想要退货");
        reason.findViewById(R.id.textView2).performClick();
        waitFor("after-sale", () -> !reason.isShowing());
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // The goods button itself becomes 处理中 and is disabled, so a second request cannot be sent
        // from it.
        assertEquals("处理中", button.getText().toString());
        assertFalse(button.isEnabled());
        View again = row(listView(open(OrderListActivity.class, orders(3))), 0);
        // After reopening, the requested goods still reads 处理中 from the server, and the order's
        // other goods still offers 申请售后.
        assertTrue(shows(again, "处理中") && shows(again, "申请售后"));
    }

    /** Job 14: the goods of a finished order wait for reviews, 15 a page; a review leaves the list and shows in comments. */
    @Test
    public void reviewLeavesTheListAndShowsInTheComments() {
        String tel = newUser();
        // Sixteen goods are one more than a review page of 15, so a pull-up loads a single further
        // row.
        String[] goods = {"10", "11", "12", "13", "14", "16", "17", "18", "19", "20", "21", "22", "23", "24", "26", "27"};
        control("/deliver?orderNum=" + order(tel, false, null, goods).getOrderNum());
        MainActivity main = open(MainActivity.class);
        ((FixedIndicatorView) main.findViewById(R.id.tabmain_indicator)).getItemView(3).performClick();
        // textView10 opens the list of goods waiting for a review.
        main.findViewById(R.id.textView10).performClick();
        Activity wait = next(main);
        ListView lv = listView(wait);
        row(lv, 0);
        assertEquals(15, count(lv));
        pullUp(wait);
        waitFor("next page", () -> count(lv) == 16);
        View row = row(lv, 0);
        // The first goods' name is kept so the test can show later that this goods left the list.
        String name = text(row, R.id.textView5);

        row.findViewById(R.id.textView7).performClick();
        Activity evel = next(wait);
        EditText content = (EditText) evel.findViewById(R.id.editText1);
        content.setText("很好吃");
        evel.findViewById(R.id.textView2).performClick();
        // With content present but no rating, the rating is refused first.
        assertEquals("请对商品进行评分", ShadowToast.getTextOfLatestToast());
        RatingBar stars = (RatingBar) evel.findViewById(R.id.ratingBar1);
        // The width as laid out on screen, before the measure below replaces the measured size.
        int shownWidth = stars.getWidth();
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // the stars as drawn, each at its size
        // The width of one star: the measured width without padding, split five ways.
        float star = (stars.getMeasuredWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) / 5f;
        // The taps below land correctly only if the laid-out bar is as wide as the bar drawn at
        // full size.
        assertEquals("all five stars shown", stars.getMeasuredWidth(), shownWidth);
        for (int n = 1; n <= 5; n++) { // a tap on the middle of star n
            // Worked case: for n = 3 the tap lands at paddingLeft + 2.5 star widths, the centre of
            // the third star.
            float x = stars.getPaddingLeft() + (n - 0.5f) * star;
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same time and point make one tap; recycle returns each event
            // to the pool.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent e = MotionEvent.obtain(t, t, action, x, stars.getHeight() / 2f, 0);
                stars.dispatchTouchEvent(e);
                e.recycle();
            }
            // Each tap sets the rating to exactly n, so 1 to 5 are each checked and the bar ends
            // at 5.
            assertEquals(n, stars.getRating(), 0);
        }
        evel.findViewById(R.id.textView2).performClick();
        // With a rating of 5, the three-character content is now the thing refused, as shorter
        // than 10 characters.
        assertEquals("评价内容至少10字", ShadowToast.getTextOfLatestToast());
        // Adding the phone number makes this review unique to this run, so the comment search
        // below cannot match an older review.
        String review = "味道很好，包装完整，送货也很快，下次还买" + tel;
        content.setText(review);
        evel.findViewById(R.id.textView2).performClick();
        waitFor("review", evel::isFinishing);
        // Handing back the review screen's result makes the list reload: it holds 15 again, and a
        // different goods now heads it.
        shadowOf(wait).receiveResult(evel.getIntent(), shadowOf(evel).getResultCode(), shadowOf(evel).getResultIntent());
        assertEquals(15, count(lv));
        assertNotEquals(name, text(row(lv, 0), R.id.textView5));

        // The reviewed goods is expected to be the order's last goods id, whose comments are
        // opened next.
        String goodsId = goods[goods.length - 1];
        Activity comments = open(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("id", goodsId));
        waitFor("comment", () -> {
            // Each poll idles the looper so that the comment list's asynchronous answer can be
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return shows(comments.getWindow().getDecorView(), review);
        });
    }

    // ---- helpers

    private static Intent orders(int type) {
        // Type 1 lists unpaid orders, 2 orders awaiting delivery and 3 finished orders, as the
        // tests above use them.
        return new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("type", type);
    }

    private static ListView listView(Activity a) {
        View v = a.findViewById(R.id.listView1);
        // Some screens wrap the list in a pull-to-refresh view under the same id; the inner
        // ListView is the one that holds the adapter.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The rows of the list's items (without the pull-to-refresh header and footer). */
    private static int count(ListView lv) {
        // Example: an adapter count of 17 with one header and one footer gives 15 items.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The row of the list's i-th item, once loaded and laid out (scrolled to, as the user would). */
    private static View row(ListView lv, int i) {
        // Example: item 14 below one header is adapter position 15.
        int position = i + lv.getHeaderViewsCount();
        waitFor("row " + i, () -> {
            // The list is scrolled only when the item exists but lies off screen, as a user would
            // scroll to it.
            if (count(lv) > i && (position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition())) {
                lv.setSelection(position);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return count(lv) > i && lv.getFirstVisiblePosition() <= position && position <= lv.getLastVisiblePosition();
        });
        // Child views are numbered from the first visible position, not from the adapter's start.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static void empty(Activity list, String hint) {
        // The list loads asynchronously, so the empty-list hint is awaited before the count is
        // checked.
        waitFor(hint, () -> shows(list.getWindow().getDecorView(), hint));
        assertEquals(0, count(listView(list)));
    }

    /** The user's pull-up at the end of the list: scrolled to its last row, dragged up and released. */
    private static void pullUp(Activity a) {
        pullUp((PullToRefreshListView) a.findViewById(R.id.listView1));
    }

    /** The answer of the WeChat stand-in that the app's payment request started. */
    private static Intent started(Class<?> cls) {
        // A one-element array lets the lambda keep the last intent it drew.
        Intent[] i = new Intent[1];
        // Every poll takes the next started intent, so starts of other activities are drawn and
        // dropped until one for cls appears.
        waitFor(cls.getSimpleName(), () -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && i[0].getComponent().getClassName().equals(cls.getName()));
        return i[0];
    }

    /**
     * Pays through the button with the WeChat stand-in set to answer paid (this test's own call, reset afterwards);
     * the stand-in server learns of the payment only when orderNum is given.
     */
    private static void payPaid(View button, String orderNum) {
        WXAPIFactory.setTestPaid(true);
        try {
            button.performClick();
            Intent answer = started(WXPayEntryActivity.class);
            if (orderNum != null) {
                // The server learns of the payment before the answer screen opens, because that
                // screen's status check asks the server.
                control("/markPaid?orderNum=" + orderNum);
            }
            open(WXPayEntryActivity.class, answer);
        } finally {
            // Reset even on failure, so later payments answer unpaid again.
            WXAPIFactory.setTestPaid(false);
        }
    }

    /** An app call whose answer must succeed. */
    private static BaseReponseBean ok(Consumer<VolleyUtils.ResponseListener> request) {
        BaseReponseBean answer = call(request);
        // A failure shows the server's message; success is sta 200.
        assertEquals(answer.getMsg(), 200, answer.getSta());
        return answer;
    }

    private static String address(String tel) {
        ok(l -> HttpBusiness.addAddress(tel, "张三", tel, "重庆市梁平县梁山镇人民路1号", l));
        // Reads back the first page of 15 addresses and takes entry 0, relying on the new user
        // having only this address.
        return ((AddressListBean) ok(l -> HttpBusiness.getAddressList(tel, "1", "15", l))).getList().get(0).getAddrId();
    }

    /**
     * An order of one piece of each goods, submitted the way checkout submits it: online payment (unpaid) or cash on
     * delivery; home delivery to the address, or picked up at the store without one; an invoice with delivery.
     */
    private static SubmitOrderBean order(String tel, boolean online, String addressId, String... goodsIds) {
        for (String id : goodsIds) {
            // Each goods goes into the cart as one piece at price(id), as the cart screen would
            // add it.
            ok(l -> HttpBusiness.addToCar(tel, id, 1, price(id), l));
        }
        String ids = String.join(",", goodsIds);
        BigDecimal total = BigDecimal.ZERO;
        for (CarListBean.CarBean c : ((CarListBean) ok(l -> HttpBusiness.getCarList(tel, ids, l))).getList()) {
            // BigDecimal.valueOf(double) keeps prices such as 12.64 exact, where repeated double
            // sums could drift in the last digit.
            total = total.add(BigDecimal.valueOf(c.getSinglePrice()).multiply(BigDecimal.valueOf(c.getByNum())));
        }
        // With no address the carry mode is 2 (pickup) and bill is 0; with one, carry is 1
        // (delivery) and bill is 1.
        String money = total.toPlainString(), carry = addressId == null ? "2" : "1", bill = addressId == null ? "0" : "1";
        // The summed total is passed as both money arguments; online payment sends 1 and cash on
        // delivery sends 0.
        return (SubmitOrderBean) ok(l -> HttpBusiness.submitOrder(tel, ids, carry, online ? "1" : "0", bill,
                addressId == null ? "" : "重庆某公司", "", addressId, "", "0", money, money, "0", "0", "0", l));
    }
}

/*
 * Robolectric tests that drive the cart, checkout, order-success and payment screens through their
 * real views. They check the results both on screen and by querying the backend through
 * HttpBusiness. Each test makes a fresh user, seeds that user's cart with addToCart, then clicks
 * views and uses waitFor to poll until asynchronous answers reach the UI. Screens started for a
 * result are opened with child and hand their results back through back. Payment answers are
 * routed through payAnswer. Because rows reuse view ids, text lookups go through last, which keeps
 * the final match of a depth-first walk.
 */
package com.torlalor.dianku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lazy.view.indicator.FixedIndicatorView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torlalor.dianku.activity.BuyCarActivity;
import com.torlalor.dianku.activity.LoginActivity;
import com.torlalor.dianku.activity.MainActivity;
import com.torlalor.dianku.activity.OrderConfimActivity;
import com.torlalor.dianku.activity.OrderDescActivity;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.CarListBean;
import com.torlalor.dianku.bean.http.OrderInfoBean;
import com.torlalor.dianku.fragment.BuyCarFragment;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

/** Jobs 8, 9, 10 and the coupon pick of job 20: cart, checkout, order done and payment, against the stand-in. */
public class CartCheckoutTest extends StandInTest {

    /** Job 8: the cart tab needs login; check, +/- and delete change the stand-in's cart and the total; empty leads to shopping. */
    @Test
    public void cartChangesStandInCartAndTotal() throws Exception {
        // setup() takes the activity through create, start and resume so its tabs exist. The
        // controller is kept to deliver a new intent later on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View cartTab = ((FixedIndicatorView) main.findViewById(R.id.tabmain_indicator)).getItemView(2);
        ViewPager pager = (ViewPager) main.findViewById(R.id.tabmain_viewPager);
        cartTab.performClick();
        // With nobody logged in, tapping the tab at index 2 starts login and the pager stays on
        // page 0.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());

        // The returned phone number is the user key passed to every backend call below.
        String tel = newUser();
        addToCart(tel, "1", 2); // 麻辣牛肉干 39.9
        addToCart(tel, "2", 1); // 怪味胡豆 12.5
        cartTab.performClick();
        assertEquals(2, pager.getCurrentItem());
        // get() fails the test if the main screen holds no cart fragment.
        View root = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BuyCarFragment)
                .findFirst().get().getView();
        ListView list = (ListView) root.findViewById(R.id.listView1);
        // The visible child count must also reach 2, because row scans only laid-out children.
        waitFor("cart", () -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // 2 x 39.9 + 12.5 = 92.3; the button counts pieces, 2 + 1 = 3.
        assertEquals("合计：￥92.3", shown(root, R.id.textView1));
        assertEquals("去结算(3)", shown(root, R.id.textView2));

        row(list, "麻辣牛肉干").findViewById(R.id.imageView22).performClick();
        // One more piece of goods 1: 3 x 39.9 + 12.5 = 132.2.
        waitFor("plus", () -> shown(root, R.id.textView1).equals("合计：￥132.2"));
        row(list, "怪味胡豆").findViewById(R.id.imageView1).performClick(); // already 1: nothing is sent
        ((CheckBox) row(list, "怪味胡豆").findViewById(R.id.checkBox2)).setChecked(false);
        // Unchecking the 12.5 line drops it from the total, 132.2 - 12.5 = 119.7. The count stays
        // 3, now the three checked pieces of goods 1, and the select-all box clears.
        assertEquals("合计：￥119.7", shown(root, R.id.textView1));
        assertEquals("去结算(3)", shown(root, R.id.textView2));
        assertFalse(((CheckBox) root.findViewById(R.id.checkBox1)).isChecked());
        // cart lists the newest line first, so index 1 is goods 1, added first.
        assertEquals(3, cart(tel).get(1).getByNum());
        assertEquals(1, cart(tel).get(0).getByNum());

        // After right_tv, the bottom button asks to delete the checked lines instead of checking
        // out.
        root.findViewById(R.id.right_tv).performClick();
        root.findViewById(R.id.textView2).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除选中商品吗?", shadowOf(ask).getMessage());
        // In this dialog the negative button is the one that confirms deletion.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("delete", () -> list.getAdapter().getCount() == 1);
        assertEquals(1, cart(tel).size());
        assertEquals("2", cart(tel).get(0).getGoodsId());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast carries the cart's new piece count: goods 2 remains with one piece.
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("num", -1));

        // Select-all checks the remaining line, so the second delete empties the cart.
        root.findViewById(R.id.checkBox1).performClick();
        root.findViewById(R.id.textView2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        View decor = main.getWindow().getDecorView();
        // The empty-state text is searched for in the whole window, not inside the list.
        waitFor("empty", () -> shows(decor, "购物车还没有商品，快点去购买吧"));
        assertEquals(0, cart(tel).size());
        last(decor, R.id.public_btn).performClick();
        // The empty cart's button moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());

        // BuyCarActivity's empty cart returns to the running MainActivity's category tab
        cartTab.performClick();
        // The same empty cart, this time in its own activity rather than the tab.
        BuyCarActivity car = open(BuyCarActivity.class);
        waitFor("empty", () -> shows(car.getWindow().getDecorView(), "购物车还没有商品，快点去购买吧"));
        last(car.getWindow().getDecorView(), R.id.public_btn).performClick();
        Intent back = shadowOf(car).getNextStartedActivity();
        // The returned intent clears the stack above its target, and the target is singleTop.
        // Delivering it with newIntent to the kept controller therefore mirrors what the system
        // would do with the running MainActivity.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, car.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        controller.newIntent(back);
        assertEquals(1, pager.getCurrentItem());

        // + stops at the goods' stock with the code's message
        addToCart(tel, "2", 1);
        // Adding stock - 1 more brings the line to exactly its stock, so the next + must be
        // refused; for example, a stock of 50 gives 1 + 49 = 50.
        int stock = cart(tel).get(0).getTotalNum();
        addToCart(tel, "2", stock - 1);
        BuyCarActivity full = open(BuyCarActivity.class);
        ListView rows = (ListView) full.findViewById(R.id.listView1);
        waitFor("full cart", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.imageView22).performClick();
        assertEquals("最多购买" + stock + "件哦", ShadowToast.getTextOfLatestToast());
        // The refused + sends nothing, so the backend count stays at the stock.
        waitFor("kept", () -> cart(tel).get(0).getByNum() == stock);

        // turned, the screen gets its one cart back
        BuyCarActivity turned = Robolectric.buildActivity(BuyCarActivity.class).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }

    /** Jobs 9 and 20: from the cart, a checkout with an added address, an invoice, a coupon and points submits an order the stand-in stored. */
    @Test
    public void checkoutSubmitsOrderWithAddressInvoiceCouponAndPoints() {
        String tel = newUser();
        addToCart(tel, "31", 1); // 电饭煲 299.0
        BuyCarActivity car = open(BuyCarActivity.class);
        ListView cartList = (ListView) car.findViewById(R.id.listView1);
        waitFor("cart", () -> cartList.getAdapter().getCount() == 1);
        car.findViewById(R.id.textView2).performClick();
        OrderConfimActivity confirm = (OrderConfimActivity) next(car);
        // Three different views are polled because the coupons, the total and the no-address view
        // fill in asynchronously.
        waitFor("checkout, no address yet", () -> text(confirm, R.id.textView81).equals("有2张可用优惠券")
                && text(confirm, R.id.textView10).equals("实付款：￥299.0")
                && confirm.findViewById(R.id.textView121).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.textView11).performClick();
        // Submitting without an address is refused locally with a toast.
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());

        // a new address through the picker
        confirm.findViewById(R.id.textView12).performClick();
        // child waits for the startActivityForResult, then opens that screen.
        Activity select = child(confirm);
        waitFor("no address", () -> shows(select.getWindow().getDecorView(), "暂无收货地址"));
        select.findViewById(R.id.textView1).performClick();
        Activity add = child(select);
        ((EditText) add.findViewById(R.id.editText1)).setText("张三");
        ((EditText) add.findViewById(R.id.editText12)).setText("13800000000");
        add.findViewById(R.id.editText1222).performClick();
        // The first region in the dialog becomes the prefix of the address shown later.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) add.findViewById(R.id.editText122)).setText("人民路1号");
        add.findViewById(R.id.textView2).performClick();
        // The add screen finishes itself only once the backend accepts the address; its result is
        // then handed back.
        waitFor("added", add::isFinishing);
        back(select, add);
        ListView addresses = ((PullToRefreshListView) select.findViewById(R.id.listView1)).getRefreshableView();
        waitFor("addresses", () -> row(addresses, "张三") != null);
        View address = row(addresses, "张三");
        // The row's own position is passed, so the list's pull-to-refresh header is accounted for.
        addresses.performItemClick(address, addresses.getPositionForView(address), 0);
        back(confirm, select);
        assertEquals("送至：重庆市梁平县梁山镇人民路1号", text(confirm, R.id.textView9));

        // an invoice
        confirm.findViewById(R.id.invoiceLayout).performClick();
        Activity invoice = child(confirm);
        invoice.findViewById(R.id.selectLayout).performClick();
        // Item 1 of the type dialog is the type shown later on the first line of textView8.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) invoice.findViewById(R.id.textView4)).setText("梁平百货公司");
        invoice.findViewById(R.id.textView6).performClick();
        back(confirm, invoice);
        assertEquals("普通发票\n梁平百货公司", text(confirm, R.id.textView8));

        pickCoupon(confirm, 2, "满100.0减10.0");
        confirm.findViewById(R.id.pointLayout).performClick();
        // Item 1 of the points dialog applies the largest allowed amount.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("-￥10.0", text(confirm, R.id.textView851));
        assertEquals("-￥10", text(confirm, R.id.textView852));
        // 299.0 - 10.0 coupon - 10 points = 279.0; the points discount is shown without decimals.
        assertEquals("实付款：￥279.0", text(confirm, R.id.textView10));

        confirm.findViewById(R.id.textView11).performClick();
        waitFor("submitted", confirm::isFinishing);
        Intent done = shadowOf(confirm).getNextStartedActivity();
        // The order_id extra of the screen started after submitting is used to fetch the stored
        // order; its id extra must equal the order number.
        OrderInfoBean order = (OrderInfoBean) call(l -> HttpBusiness.getOrderDesc(tel, done.getStringExtra("order_id"), l));
        assertEquals(done.getStringExtra("id"), order.getOrderNum());
        assertEquals(299.0, order.getTotalMoney(), 0.001);
        assertEquals(10.0, order.getCouponMoney(), 0.001);
        assertEquals(10.0, order.getScoreMoney(), 0.001);
        assertEquals(279.0, order.getPayMoney(), 0.001);
        assertEquals("梁平百货公司", order.getBillName());
        assertEquals("重庆市梁平县梁山镇人民路1号", order.getContactAddress());
        // Submitting removes the bought line from the backend cart.
        assertEquals(0, cart(tel).size());
    }

    /** Job 10: online payment answers unpaid; only after the test makes the WeChat stand-in pay and marks the order paid does it show paid. */
    @Test
    public void onlinePaymentIsUnpaidUntilTestMarksItPaid() {
        String tel = newUser();
        // 2 x 12.5 = 25.0, the amount the success screen must show.
        addToCart(tel, "2", 2); // 怪味胡豆 12.5
        OrderConfimActivity confirm = checkout("2");
        confirm.findViewById(R.id.checkBox4).performClick(); // 门店自提: no address needed
        confirm.findViewById(R.id.textView11).performClick();
        waitFor("submitted", confirm::isFinishing);
        Activity success = next(confirm);
        // The order number is read off the screen so it can be queried and marked paid.
        String orderNum = text(success, R.id.textView2);
        assertEquals("25.0", text(success, R.id.textView4));
        assertEquals("在线支付", text(success, R.id.textView6));
        assertEquals("门店自提", text(success, R.id.textView8));
        View pay = success.findViewById(R.id.textView13);

        pay.performClick();
        // Without the paid flag, the answer reports the payment as unfinished: a toast appears,
        // the pay button stays, and the backend still returns 400.
        payAnswer();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(400, call(l -> HttpBusiness.checkPayStatus(tel, orderNum, "", l)).getSta());

        // The flag is static, so finally clears it and a failing step cannot make later tests pay
        // automatically.
        WXAPIFactory.setTestPaid(true);
        try {
            pay.performClick();
            // The order is marked paid only after the pay request has gone out, which lets the
            // screen's status check after the answer find it paid.
            waitFor("pay request", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            control("/markPaid?orderNum=" + orderNum);
            payAnswer();
        } finally {
            WXAPIFactory.setTestPaid(false);
        }
        waitFor("paid", () -> success.findViewById(R.id.textView101).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.getVisibility());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        success.findViewById(R.id.textView14).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDescActivity.class.getName(), detail.getComponent().getClassName());
        // Order status 1 is what the stored order reports once it has been paid.
        assertEquals(1, ((OrderInfoBean) call(l -> HttpBusiness.getOrderDesc(tel, detail.getStringExtra("id"), l))).getOrderStatus());
    }

    /** Job 9's rules: sale code and coupon exclude each other, the points cap, cash on delivery only in 梁山镇. */
    @Test
    public void checkoutRules() {
        String tel = newUser();
        // The only address lies outside 梁山镇, which makes cash on delivery fail below.
        assertEquals(200, call(l -> HttpBusiness.addAddress(tel, "李四", "13800000001", "重庆市梁平县仁贤镇新街2号", l)).getSta());
        addToCart(tel, "2", 3); // 怪味胡豆 3 x 12.5 = 37.5
        addToCart(tel, "11", 1); // 矿泉水 2.0
        // Only goods 2 is checked out; goods 11 stays in the cart for the later checkout.
        OrderConfimActivity confirm = checkout("2");
        waitFor("address", () -> text(confirm, R.id.textView9).contains("仁贤镇"));

        confirm.findViewById(R.id.checkBox1).performClick(); // 货到付款
        // Checking cash on delivery unchecks the online payment box, because the two exclude each
        // other.
        assertFalse(((CheckBox) confirm.findViewById(R.id.checkBox2)).isChecked());
        confirm.findViewById(R.id.textView11).performClick();
        assertEquals("货到付款暂只支持梁山镇,请重新选择收货地址", ShadowToast.getTextOfLatestToast());

        View verify = confirm.findViewById(R.id.textView831);
        EditText code = (EditText) confirm.findViewById(R.id.textView83);
        // An empty code is refused before any request. An unknown one is refused by the backend,
        // so its toast is polled for.
        verify.performClick();
        assertEquals("请输入减价码", ShadowToast.getTextOfLatestToast());
        code.setText("NOSUCH");
        verify.performClick();
        waitFor("refused", () -> "减价码无效".equals(ShadowToast.getTextOfLatestToast()));

        pickCoupon(confirm, 1, "满30.0减5.0"); // only the coupon the 37.5 meets is listed
        // 37.5 - 5 coupon = 32.5.
        assertEquals("实付款：￥32.5", text(confirm, R.id.textView10));
        code.setText("DIANKU10");
        verify.performClick();
        waitFor("code", () -> text(confirm, R.id.textView831).equals("取消使用"));
        // The accepted code replaces the coupon: the coupon line offers 1 coupon again, the label
        // reads as a code, and 37.5 - 10 = 27.5.
        assertEquals("有1张可用优惠券", text(confirm, R.id.textView81));
        assertEquals("减价码", text(confirm, R.id.textView1831));
        assertEquals("实付款：￥27.5", text(confirm, R.id.textView10));
        // Picking a coupon again drops the code, leaving the field empty and editable again.
        pickCoupon(confirm, 1, "满30.0减5.0");
        assertEquals("验证", text(confirm, R.id.textView831));
        assertTrue(code.isEnabled() && code.getText().length() == 0);
        assertEquals("优惠劵", text(confirm, R.id.textView1831));

        confirm.findViewById(R.id.pointLayout).performClick(); // 1000 points: the balance caps it
        AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最多使用 1000分", shadowOf(points).getItems()[1]);
        shadowOf(points).clickOnItem(1);
        // 32.5 - 10 from points = 22.5.
        assertEquals("实付款：￥22.5", text(confirm, R.id.textView10));

        OrderConfimActivity cheap = checkout("11"); // 2.0: no coupon, and the amount allows no points
        waitFor("cheap", () -> text(cheap, R.id.textView10).equals("实付款：￥2.0") && text(cheap, R.id.textView82).contains("积分"));
        cheap.findViewById(R.id.couponsLayout).performClick();
        assertEquals("没有可用的优惠券呢~", ShadowToast.getTextOfLatestToast());
        cheap.findViewById(R.id.pointLayout).performClick();
        assertEquals("积分不足或订单实付金额不足，暂不能使用积分呢~", ShadowToast.getTextOfLatestToast());
        ((EditText) cheap.findViewById(R.id.textView83)).setText("DIANKU5"); // more than the 2.0
        cheap.findViewById(R.id.textView831).performClick();
        waitFor("code", () -> text(cheap, R.id.textView831).equals("取消使用"));
        // reset is needed because the expected toast has the same text as the previous one, so a
        // stale toast would pass unnoticed.
        ShadowToast.reset();
        cheap.findViewById(R.id.pointLayout).performClick();
        assertEquals("nothing to pay: no points", "积分不足或订单实付金额不足，暂不能使用积分呢~", ShadowToast.getTextOfLatestToast());

        // goods 1 left the cart elsewhere: the settlement is refused, and a sale code still applies
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), OrderConfimActivity.class).putExtra("goodsid", "11,1");
        OrderConfimActivity stale = open(OrderConfimActivity.class, gone);
        waitFor("refused", () -> "购物车中没有这些商品".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) stale.findViewById(R.id.textView83)).setText("DIANKU5");
        stale.findViewById(R.id.textView831).performClick();
        waitFor("code", () -> text(stale, R.id.textView831).equals("取消使用"));
        assertEquals("没有可用的优惠券", text(stale, R.id.textView81));
    }

    // ---- helpers

    /** Opens checkout the way the cart does, for the given cart goods ids, once its goods and settlement have answered. */
    private static OrderConfimActivity checkout(String goodsIds) {
        // The same goodsid extra, a comma-separated list of ids, that the cart sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfimActivity.class);
        intent.putExtra("goodsid", goodsIds);
        OrderConfimActivity confirm = open(OrderConfimActivity.class, intent);
        // Goods rows and coupon text come from separate answers, so both are awaited.
        waitFor("checkout goods and settlement", () -> ((ViewGroup) confirm.findViewById(R.id.goodsContentLayout)).getChildCount() > 0
                && !text(confirm, R.id.textView81).isEmpty());
        return confirm;
    }

    /** Opens the coupon picker from checkout, checks it lists n coupons, and picks the first whose rule shows. */
    private static void pickCoupon(OrderConfimActivity confirm, int n, String shown) {
        confirm.findViewById(R.id.couponsLayout).performClick();
        Activity coupons = child(confirm);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.listView1)).getRefreshableView();
        // The count leaves out the pull-to-refresh header and footer; the 满 row check also ensures
        // the rows are laid out.
        waitFor("coupons", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n
                && row(list, "满") != null);
        // Example: "满100.0减10.0" is cut from 满 up to 减, giving "满100.0", then becomes "满100.0可用",
        // the rule text of the row.
        String rule = shown.substring(shown.indexOf('满'), shown.indexOf('减')) + "可用";
        View row = row(list, rule);
        list.performItemClick(row, list.getPositionForView(row), 0);
        back(confirm, coupons);
        assertEquals(shown, text(confirm, R.id.textView81));
    }

    /** The activity the given one started for a result, opened. */
    private static Activity child(Activity parent) {
        // peek does not consume the intent; next then takes it and opens that screen.
        waitFor("started", () -> shadowOf(parent).peekNextStartedActivityForResult() != null);
        return next(parent);
    }

    /** Hands the result the child finished with to the parent that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent identifies which request this result answers.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling runs whatever the result handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WeChat stand-in's answer: it starts the app's WXPayEntryActivity, which hands it to the paying screen. */
    private static void payAnswer() {
        // The payment answer starts from the application, not from an activity, so the
        // application's queue is watched.
        waitFor("pay answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        open(WXPayEntryActivity.class, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /** The text of the last view with the id under root: the screen's own one, after list rows and goods items reusing the id. */
    private static String shown(View root, int id) {
        return ((TextView) last(root, id)).getText().toString();
    }

    private static View last(View root, int id) {
        // The walk visits root before its children and lets every later match replace an earlier
        // one, so the final match in depth-first order wins. It returns null if nothing matches.
        View last = root.getId() == id ? root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = last(((ViewGroup) root).getChildAt(i), id);
            last = found == null ? last : found;
        }
        return last;
    }

    /** The list's row that shows the text, or null. */
    private static View row(ListView list, String text) {
        // Only laid-out children are scanned, so rows scrolled off screen are never found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void addToCart(String tel, String goodsId, int num) {
        // 200 is the status of a successful add.
        assertEquals(200, call(l -> HttpBusiness.addToCar(tel, goodsId, num, price(goodsId), l)).getSta());
    }

    /** The user's cart as the stand-in holds it, newest line first. */
    private static List<CarListBean.CarBean> cart(String tel) {
        List<CarListBean.CarBean> list = ((CarListBean) call(l -> HttpBusiness.getCarList(tel, "", l))).getList();
        // A null list from the backend means an empty cart.
        return list == null ? List.of() : list;
    }

}

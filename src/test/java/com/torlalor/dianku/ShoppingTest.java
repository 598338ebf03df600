package com.torlalor.dianku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.activity.GoodsDetailActivity;
import com.torlalor.dianku.activity.GoodsListActivity;
import com.torlalor.dianku.activity.LoginActivity;
import com.torlalor.dianku.activity.MainActivity;
import com.torlalor.dianku.activity.MapActivity;
import com.torlalor.dianku.activity.MessageCenterActivity;
import com.torlalor.dianku.activity.SearchActivity;
import com.torlalor.dianku.activity.WebKitActivity;
import com.torlalor.dianku.bean.http.GoodsListBean;
import com.torlalor.dianku.bean.http.MainSaleBean;
import com.torlalor.dianku.helper.CheckVersionHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 2 to 5: the home tab, the category tab, search and the goods list, against the stand-in. */
public class ShoppingTest extends StandInTest {

    @Test
    public void homeTabPagesGoodsAndOpensItsEntries() {
        MainActivity main = open(MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.data_gridView);
        ViewPager banners = (ViewPager) main.findViewById(R.id.ad_pager);
        // The first page holds 15 goods, and the banner pager must have more than one page before
        // its dots and pages are checked.
        waitFor("first page", () -> grid.getAdapter().getCount() == 15 && banners.getAdapter().getCount() > 1);
        // One dot per banner: three, which the index 3000 below relies on.
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.page_dot_layer)).getChildCount());
        PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) main.findViewById(R.id.pScrollView);
        // Each pull loads one more page, so the count goes 15, then 30, then 40 with a last page
        // of 10. After that the pull view's mode must be DISABLED, so no further page can be asked
        // for.
        pullUp(scroll);
        waitFor("second page", () -> grid.getAdapter().getCount() == 30);
        pullUp(scroll);
        waitFor("last page", () -> grid.getAdapter().getCount() == 40);
        assertEquals(PullToRefreshBase.Mode.DISABLED, scroll.getMode());

        View cell = grid.getChildAt(31);
        // The cell's image view carries its MainSaleList bean as tag, which gives the goods id
        // that the click at position 31 must send to GoodsDetailActivity.
        MainSaleBean.MainSaleList bean = (MainSaleBean.MainSaleList) cell.findViewById(R.id.imageView1).getTag();
        grid.performItemClick(cell, 31, 31);
        assertEquals(bean.getGoodsId(), started(main, GoodsDetailActivity.class).getStringExtra("id"));

        banners.setCurrentItem(3000, false); // a multiple of the three banners: the first
        // Idling lets the pager lay out the page at the new index, so that currentPage can find it
        // by scroll position.
        shadowOf(Looper.getMainLooper()).idle();
        currentPage(banners).performClick();
        // The first banner opens the detail of goods "1", and the second (3001 mod 3 = 1) opens a
        // web page.
        assertEquals("1", started(main, GoodsDetailActivity.class).getStringExtra("id"));
        banners.setCurrentItem(3001, false);
        shadowOf(Looper.getMainLooper()).idle();
        currentPage(banners).performClick();
        assertTrue(started(main, WebKitActivity.class).getStringExtra("url").endsWith("/html/new.html"));

        // The search bar, two map entries and the message icon, each paired with the screen that
        // its click must start. started fails if another class starts or nothing starts.
        int[] entries = {R.id.searchTV, R.id.textView11, R.id.textView1, R.id.imageView2};
        Class<?>[] screens = {SearchActivity.class, MapActivity.class, MapActivity.class, MessageCenterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            started(main, screens[i]);
        }
    }

    @Test
    public void categoryCellListsItsGoods() {
        MainActivity main = open(MainActivity.class);
        // The home grid being filled and the version check flag being set are waited for before
        // the tab switch.
        waitFor("home goods and version check", () -> ((GridView) main.findViewById(R.id.data_gridView)).getAdapter().getCount() > 0
                && CheckVersionHelper.isNeedShowDialog);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabmain_indicator);
        // Child 1 of the tab bar is the category tab, the second of the four tabs StartTest
        // checks.
        tabs.getChildAt(1).performClick();
        LinearLayout left = (LinearLayout) main.findViewById(R.id.leftContentLayout);
        // left is looked up only once. If it is null, the null check makes waitFor time out with a
        // message instead of throwing.
        waitFor("categories", () -> left != null && left.getChildCount() == 3);
        // The category grid has the same id as the home grid, so it is found under left's
        // grandparent; a lookup from the activity could return the home grid instead.
        GridView grid = (GridView) ((View) left.getParent().getParent()).findViewById(R.id.data_gridView);
        assertEquals(List.of("休闲零食", "酒水饮料", "粮油调味"), texts(grid, R.id.gridText));
        // Clicking the second left entry replaces the grid's cells with that category's two
        // subcategories.
        left.getChildAt(1).findViewById(R.id.textView1).performClick();
        assertEquals(List.of("个人护理", "家居清洁"), texts(grid, R.id.gridText));
        // The first subcategory starts GoodsListActivity. Opened with that same intent, it lists
        // six goods.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(List.of("洗发水", "沐浴露", "牙膏", "牙刷", "洗面奶", "护手霜"),
                goodsNames(open(GoodsListActivity.class, started(main, GoodsListActivity.class))));
    }

    @Test
    public void searchKeepsHistoryAndListsOnlyMatchingGoods() {
        MainActivity main = open(MainActivity.class);
        waitFor("home goods and version check", () -> ((GridView) main.findViewById(R.id.data_gridView)).getAdapter().getCount() > 0
                && CheckVersionHelper.isNeedShowDialog);
        main.findViewById(R.id.searchTV).performClick();
        // The controller is kept so that pause().resume() can make the screen show its history
        // again later.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                started(main, SearchActivity.class)).setup();
        SearchActivity search = controller.get();
        View history = search.findViewById(R.id.contentLayout);
        // No search has been made yet in this test, so the history block starts hidden.
        assertEquals(View.GONE, history.getVisibility());
        // Submitting an empty field gives only a toast, and no screen starts.
        search.findViewById(R.id.searchTV).performClick();
        assertEquals("请输入您要搜索的商品名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // The key is trimmed before it is passed on: " 牛 " becomes "牛".
        Intent intent = search(search, " 牛 ");
        assertEquals("牛", intent.getStringExtra("keys"));
        GoodsListActivity list = open(GoodsListActivity.class, intent);
        assertEquals("牛", text(list.getWindow().getDecorView(), R.id.searchTV));
        assertEquals(List.of("麻辣牛肉干", "牛轧糖", "纯牛奶", "酸牛奶"), goodsNames(list));
        // A key that matches no goods gives an empty list and the 暂无商品 hint.
        GoodsListActivity none = open(GoodsListActivity.class, search(search, "榴莲"));
        assertTrue(goodsNames(none).isEmpty());
        assertTrue(shows(none.getWindow().getDecorView(), "暂无商品"));

        // After the two searches, pause and resume bring the history block back with two children,
        // and the second of them repeats the 榴莲 search.
        controller.pause().resume();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, ((ViewGroup) history).getChildCount());
        ((ViewGroup) history).getChildAt(1).performClick();
        assertEquals("榴莲", started(search, GoodsListActivity.class).getStringExtra("keys"));
        // textView2 clears the history, and the next resume hides the block again.
        search.findViewById(R.id.textView2).performClick();
        controller.pause().resume();
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void goodsListSortsByPriceFiltersByBrandAndBuys() {
        // as a cell of the category tab opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
                .putExtra("typeId", "11").putExtra("parentId", "1");
        // Seven goods are listed for typeId 11 under parentId 1.
        GoodsListActivity list = open(GoodsListActivity.class, intent);
        assertEquals(7, goodsNames(list).size());
        assertTrue(shows((View) list.findViewById(R.id.left_image).getParent(), "返回"));
        TextView priceTab = (TextView) list.findViewById(R.id.textView3);
        // The first click on the price tab sorts the prices upwards, which is checked pair by
        // pair.
        priceTab.performClick();
        List<Double> up = prices(list);
        for (int i = 1; i < up.size(); i++) {
            assertTrue(up.toString(), up.get(i - 1) <= up.get(i));
        }
        // The second click reverses the order, so the downward list read backwards must equal the
        // upward one.
        priceTab.performClick();
        List<Double> down = prices(list);
        Collections.reverse(down);
        assertEquals(up, down);

        DrawerLayout drawer = (DrawerLayout) list.findViewById(R.id.drawer_layout);
        GridView brands = (GridView) list.findViewById(R.id.listView21);
        // drawBtn loads the brands. slide then runs the drawer's animation so that isDrawerOpen
        // turns true.
        list.findViewById(R.id.drawBtn).performClick();
        waitFor("brands", () -> brands.getAdapter().getCount() > 0);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        assertEquals(List.of("山城", "巴渝"), texts(brands, R.id.gridText));
        // getView(0, null, brands) builds a new cell for position 0, because the grid inside the
        // closed drawer may have no child views. Choosing 山城 leaves three goods, and the drawer
        // closes.
        brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
        slide(drawer);
        assertEquals(List.of("怪味胡豆", "芝麻酥糖", "五香豆腐干"), goodsNames(list)); // still price downwards
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        list.findViewById(R.id.drawBtn).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // Choosing the same brand again removes the filter, which brings back all seven goods.
        brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
        assertEquals(7, goodsNames(list).size());

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView1)).getRefreshableView();
        // Header views come first among the ListView's children, so the first goods row sits at
        // index getHeaderViewsCount().
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        for (int i = rows.getHeaderViewsCount(); ((GoodsListBean.GoodsBean) row.findViewById(R.id.imageView2).getTag()).getIsSalePrice() != 1; i++) {
            row = rows.getChildAt(i + 1); // the first goods on sale: its row shows the sale price
        }
        GoodsListBean.GoodsBean bean = (GoodsListBean.GoodsBean) row.findViewById(R.id.imageView2).getTag();
        // loggedOut cleared login_tel, so buying first sends the user to LoginActivity.
        row.findViewById(R.id.buyImageView).performClick();
        started(list, LoginActivity.class);
        // newUser stores a new logged-in account, so the same click now adds the goods to the
        // cart, and settle waits out the loading dialog.
        newUser();
        row.findViewById(R.id.buyImageView).performClick();
        settle();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The click at the row's adapter position must open the detail of the same goods as the
        // row's tag.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Intent detail = started(list, GoodsDetailActivity.class);
        assertEquals(bean.getGoodsId(), detail.getStringExtra("id"));
        TextView cart = (TextView) open(GoodsDetailActivity.class, detail).findViewById(R.id.textView8);
        // The account is new, so its cart holds exactly the one goods just added.
        waitFor("cart count", () -> cart.getText().toString().equals("购物车(1)"));
    }

    // ---- helpers

    private static Intent search(SearchActivity search, String key) {
        ((EditText) search.findViewById(R.id.editContent)).setText(key);
        // Submitting the typed key must start GoodsListActivity. The intent is returned so the
        // caller can open that screen or read its extras.
        search.findViewById(R.id.searchTV).performClick();
        return started(search, GoodsListActivity.class);
    }

    /** Frames of the drawer's slide, as drawing them would drive it. */
    private static void slide(DrawerLayout drawer) {
        // 40 frames of 20 ms advance the clock 800 ms. DrawerLayout moves the drawer in
        // computeScroll, which drawing would call and which nothing else calls in this test.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** The prices the goods list shows, top down. */
    private static List<Double> prices(GoodsListActivity list) {
        // settle comes first, so the rows show the answer of the latest sort or filter.
        settle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView1)).getRefreshableView();
        List<Double> out = new ArrayList<>();
        for (String price : texts(rows, R.id.textView7)) {
            // The first character before the number is dropped: a shown "X12.50" becomes 12.5.
            out.add(Double.parseDouble(price.substring(1)));
        }
        return out;
    }

    /**
     * getNextStartedActivity takes the intent out of the shadow's queue. Each start can be checked
     * only once, and a second call sees the start after it.
     */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names rather than checking for null means a missing start fails with a
        // message that names the expected class.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The banner page the pager shows. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            // ViewPager places each page at its index times the page width and scrolls to it, so
            // the page shown is the child whose left edge equals getScrollX.
            if (v.getLeft() == pager.getScrollX()) {
                return v;
            }
        }
        throw new AssertionError("no current page");
    }

    private static List<String> texts(AbsListView list, int id) {
        // Idling first applies any pending adapter changes.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Positions whose item is null are skipped. A new view is built for every other
            // position, so rows off screen are read too.
            if (adapter.getItem(i) != null) {
                out.add(text(adapter.getView(i, null, list), id));
            }
        }
        return out;
    }

    private static List<String> goodsNames(GoodsListActivity list) {
        settle();
        // textView5 is the name label of a goods row.
        return texts(((PullToRefreshListView) list.findViewById(R.id.listView1)).getRefreshableView(), R.id.textView5);
    }

    /** Waits until the loading dialog the screens show during a call is gone. */
    static void settle() {
        // The wait also ends when no dialog has been shown at all.
        waitFor("answer", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}

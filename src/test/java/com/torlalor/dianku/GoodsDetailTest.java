/*
 * Robolectric tests of the goods detail screen, its picture viewer and its comment screen, checked
 * against the backend. detail opens a goods screen and waits until its name, summary, comment
 * previews and picture list have all loaded. rows counts only data rows, leaving out the list's
 * header and footer. tab switches a comment tab and checks its row count and star range against
 * the total shown.
 */
package com.torlalor.dianku;

import static com.torlalor.dianku.ShoppingTest.currentPage;
import static com.torlalor.dianku.ShoppingTest.settle;
import static com.torlalor.dianku.ShoppingTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlalor.dianku.activity.BuyCarActivity;
import com.torlalor.dianku.activity.CommentActivity;
import com.torlalor.dianku.activity.GoodsDetailActivity;
import com.torlalor.dianku.activity.LoginActivity;
import com.torlalor.dianku.activity.PicActivity;
import com.torlalor.dianku.zoomimage.PicGallery;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Jobs 6 and 7: the goods detail with its picture viewer, and the goods' comments, against the stand-in. */
public class GoodsDetailTest extends StandInTest {

    @Test
    public void detailShowsGoodsAndAddsToCart() {
        GoodsDetailActivity detail = detail("1");
        View root = detail.getWindow().getDecorView();
        assertEquals("麻辣牛肉干", text(root, R.id.textView2));
        assertEquals("￥39.9", text(root, R.id.textView4));
        // The pager indicator reads "1/2" for the first of two pictures.
        assertEquals("1/2", text(root, R.id.textView1));
        assertEquals(6, ((ViewGroup) detail.findViewById(R.id.commentsContentLayout)).getChildCount());
        assertEquals("购物车(0)", text(root, R.id.textView8));
        assertEquals("￥12.64", text(detail("3").getWindow().getDecorView(), R.id.textView4)); // its sale price

        detail.findViewById(R.id.textView9).performClick();
        // Without a login, adding starts the login screen; after newUser, the same button adds the
        // goods.
        started(detail, LoginActivity.class);
        newUser();
        detail.findViewById(R.id.textView9).performClick();
        settle();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("购物车(1)", text(root, R.id.textView8));
        // A new screen for the same goods shows the same count, so the count belongs to the user
        // rather than to the screen.
        assertEquals("购物车(1)", text(detail("1").getWindow().getDecorView(), R.id.textView8)); // the user's cart
        View onSale = detail("3").getWindow().getDecorView();
        onSale.findViewById(R.id.textView9).performClick(); // at the sale price it shows
        settle();
        assertEquals("购物车(2)", text(onSale, R.id.textView8));
        // A CAR_ACTION broadcast sets the shown count to its num extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GoodsDetailActivity.CAR_ACTION).putExtra("num", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("购物车(4)", text(root, R.id.textView8));
        detail.findViewById(R.id.textView8).performClick();
        started(detail, BuyCarActivity.class);

        // the picture-text pages, 15 a page, then the next when the last shows
        detail.findViewById(R.id.textView7).performClick();
        PullToRefreshListView pics = (PullToRefreshListView) detail.findViewById(R.id.listView1);
        assertEquals(View.VISIBLE, pics.getVisibility());
        ListView list = pics.getRefreshableView();
        waitFor("first pictures", () -> rows(list) == 15);
        scrollToEnd(pics);
        // 15 rows per page and 18 pictures in all, so the second page brings 3 more.
        waitFor("all pictures", () -> rows(list) == 18);
        for (int visit = 0; visit < 2; visit++) { // the user scrolls up and comes back to the end: each picture once
            list.setSelection(0);
            scrollToEnd(pics);
            // A full second passes so that any duplicate page request would have time to add rows;
            // the count must stay 18.
            long until = System.currentTimeMillis() + 1000;
            waitFor("a page more, if one is asked for", () -> System.currentTimeMillis() > until);
            assertEquals(18, rows(list));
        }
    }

    private static void scrollToEnd(PullToRefreshListView pics) {
        ListView list = pics.getRefreshableView();
        // Selects the last data row, leaving out the footer.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The idle state is reported by hand, as the end of a user scroll would report it.
        pics.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the user's scroll ends there
    }

    @Test
    public void addingBeyondStockIsRefused() {
        newUser();
        GoodsDetailActivity detail = detail("5"); // 3 in stock, less what orders took
        // At most 5 taps, stopping at the first stock refusal. String.valueOf turns a missing
        // toast into "null" instead of throwing.
        for (int i = 0; i < 5 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("库存不足"); i++) {
            detail.findViewById(R.id.textView9).performClick();
            settle();
        }
        // Example: a toast ending in 最多购买2件 leaves "2", which must match the cart count.
        String stock = ShadowToast.getTextOfLatestToast().replaceAll("库存不足，最多购买(\\d)件", "$1");
        assertEquals("购物车(" + stock + ")", text(detail.getWindow().getDecorView(), R.id.textView8));
    }

    @Test
    public void pictureTapOpensViewerAtThatPicture() {
        GoodsDetailActivity detail = detail("1");
        ViewPager pager = (ViewPager) detail.findViewById(R.id.ad_pager);
        // false moves the pager without animation.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false); // the user swipes to the second picture
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", text(detail.getWindow().getDecorView(), R.id.textView1));
        currentPage(pager).performClick();
        Activity viewer = next(detail);
        assertTrue(viewer instanceof PicActivity);
        List<?> urls = (List<?>) viewer.getIntent().getSerializableExtra("imgList");
        assertEquals(2, urls.size());
        assertTrue(urls.get(1).toString().endsWith("/img/goods_1_2.png"));
        Gallery gallery = (Gallery) viewer.findViewById(R.id.pic_gallery);
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals(2, gallery.getAdapter().getCount());
        // The viewer sets scrollWidth to the display width.
        assertEquals(viewer.getWindowManager().getDefaultDisplay().getWidth(), PicGallery.scrollWidth);
    }

    @Test
    public void commentTabsShowTheirReviewsAndTotals() {
        GoodsDetailActivity detail = detail("1");
        // The summary is read before leaving the detail screen.
        String summary = text(detail.getWindow().getDecorView(), R.id.textView6);
        detail.findViewById(R.id.commentLayout).performClick();
        Activity comments = next(detail);
        assertTrue(comments instanceof CommentActivity);
        ListView first = ((PullToRefreshListView) comments.findViewById(R.id.listView1)).getRefreshableView();
        waitFor("totals and first page", () -> count(comments, R.id.textView3) > 0 && rows(first) == 15);
        int total = count(comments, R.id.textView3), good = count(comments, R.id.textView31);
        assertTrue(total > 15);
        assertEquals(total, good + count(comments, R.id.textView32) + count(comments, R.id.textView33));
        // Example: 13 good reviews out of 20 gives round(65.0) = 65%.
        assertEquals("好评 " + Math.round(good * 100.0 / total) + "% " + total + "人评论", summary);
        // The all tab accepts 1 to 5 stars; the following tabs accept 4 to 5, 3 only, and 1 to 2.
        ListView all = tab(comments, R.id.layout1, R.id.listView1, R.id.textView3, 1, 5);
        pullUp((PullToRefreshListView) comments.findViewById(R.id.listView1));
        // Pulling up loads the second page, which brings the rows up to the full total.
        waitFor("second page", () -> rows(all) == total);
        tab(comments, R.id.layout2, R.id.listView2, R.id.textView31, 4, 5);
        tab(comments, R.id.layout3, R.id.listView3, R.id.textView32, 3, 3);
        tab(comments, R.id.layout4, R.id.listView4, R.id.textView33, 1, 2);

        // Goods 7 has a single good review, so its bad-review tab must be empty and say so with a
        // toast.
        Activity none = open(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("id", "7")); // one good review only
        waitFor("totals", () -> count(none, R.id.textView3) > 0);
        tab(none, R.id.layout4, R.id.listView4, R.id.textView33, 1, 2);
    }

    // ---- helpers

    private static GoodsDetailActivity detail(String id) {
        GoodsDetailActivity detail = open(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", id));
        View root = detail.getWindow().getDecorView();
        waitFor("goods " + id, () -> !text(root, R.id.textView2).isEmpty() && !text(root, R.id.textView6).isEmpty()
                && ((ViewGroup) detail.findViewById(R.id.commentsContentLayout)).getChildCount() > 0
                && rows(((PullToRefreshListView) detail.findViewById(R.id.listView1)).getRefreshableView()) > 0);
        return detail;
    }

    private static int count(Activity a, int id) {
        return Integer.parseInt(text(a.getWindow().getDecorView(), id));
    }

    /**
     * Opens a comment tab (the totals shown) and checks that it lists the first page of its reviews, their stars in range,
     * or says it has none.
     */
    private static ListView tab(Activity comments, int tab, int listId, int totalId, int minStars, int maxStars) {
        comments.findViewById(tab).performClick();
        PullToRefreshListView view = (PullToRefreshListView) comments.findViewById(listId);
        assertEquals(View.VISIBLE, view.getVisibility());
        ListView list = view.getRefreshableView();
        int total = count(comments, totalId);
        // An empty tab has 0 rows and must also show the no-reviews toast.
        waitFor("tab", () -> rows(list) == Math.min(total, 15) && (total > 0 || "暂无评价".equals(ShadowToast.getTextOfLatestToast())));
        settle();
        assertEquals(Math.min(total, 15), rows(list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out and drawn
        // Counts the visible positions that are data rows. Example: with 1 header, 15 rows and
        // positions 0 to 9 visible, min(10, 16) - max(0, 1) = 9.
        int firstRow = list.getHeaderViewsCount(), shownRows = Math.min(list.getLastVisiblePosition() + 1, firstRow + rows(list))
                - Math.max(list.getFirstVisiblePosition(), firstRow);
        assertEquals("rows on screen", total > 0, list.isShown() && shownRows > 0);
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            // A null convertView makes a fresh row for every position, including rows off screen.
            float stars = ((RatingBar) list.getAdapter().getView(i, null, list).findViewById(R.id.ratingBar1)).getRating();
            assertTrue(stars >= minStars && stars <= maxStars);
        }
        return list;
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}

package com.torlalor.dianku;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.GoodsDetailsBean;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Test support: the app under Robolectric against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static int port;

    @BeforeClass
    public static void startServer() {
        port = StubServer.start(0);
    }

    @Before
    public void loggedOut() {
        // An empty login_tel starts each test logged out. ShoppingTest's first buy click relies on
        // this to reach LoginActivity.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "login_tel", "");
    }

    /**
     * The app's request queue outlives a test (a static of VolleyUtils): its answers still on their way reach the app
     * before the next test, or the queue holds later requests of the same address behind them for good.
     */
    @After
    public void answersArrived() {
        waitFor("the app's answers", () -> {
            int[] inFlight = {0};
            // The filter only visits the queued requests; because it returns false, none are
            // cancelled.
            VolleyUtils.init(RuntimeEnvironment.getApplication()).cancelAll(request -> { // counts them, cancels none
                inFlight[0]++;
                return false;
            });
            return inFlight[0] == 0;
        });
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it), or fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. Each round idles the looper, tests the condition, then
        // sleeps 20 ms so that Volley's network threads can go on.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A control call of the stand-in (what happens outside the app); returns its JSON. */
    protected static String control(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/stub" + pathAndQuery).openConnection();
            // Answers of 400 and above are read from the error stream, so their JSON is returned
            // rather than thrown as an IOException by getInputStream.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The start value comes from the clock, so runs rarely repeat a number. Taking it modulo
     * 90000000 keeps it within eight digits.
     */
    private static long nextTel = System.currentTimeMillis() % 90000000L;

    /** A phone number no account has yet. */
    protected static String freshTel() {
        // %08d pads the counter to eight digits: 42 gives "13900000042".
        return "139" + String.format("%08d", nextTel++);
    }

    /** The last SMS code the stand-in sent to the phone for the purpose (1 register, 2 recover, 3 quick login). */
    protected static String smsCode(String tel, int flag) {
        // The regex keeps the digits after "code":, quoted or not, so {"code":"4821"} gives 4821.
        // If nothing matches, replaceAll returns the JSON unchanged.
        return control("/smsCode?tel=" + tel + "&flag=" + flag).replaceAll(".*\"code\":\"?(\\d+).*", "$1");
    }

    /** A new account made through the app's own quick login (SMS code read from the stand-in), logged in. */
    protected static String newUser() {
        final String tel = freshTel();
        call(l -> HttpBusiness.getCode(tel, 3, l));
        String code = smsCode(tel, 3);
        BaseReponseBean answer = call(l -> HttpBusiness.login(tel, 1, code, l));
        // Any status other than 200 fails the test with the server's message.
        if (answer.getSta() != 200) {
            fail(answer.getMsg());
        }
        // The number is stored under login_tel, which loggedOut empties again before the next
        // test.
        login(tel);
        return tel;
    }

    /** The price the shop charges for the goods (its sale price while on sale), as its detail gives it. */
    protected static String price(String goodsId) {
        // The cast assumes that getGoodsDetails delivers a GoodsDetailsBean to its listener.
        GoodsDetailsBean g = (GoodsDetailsBean) call(l -> HttpBusiness.getGoodsDetails("", goodsId, l));
        // When isSalePrice is 1 the discount price is returned, otherwise the normal price, as a
        // string.
        return (g.getIsSalePrice() == 1 ? g.getDiscountPrice() : g.getGoodsPrice()) + "";
    }

    protected static void login(String tel) {
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "login_tel", tel);
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume to a visible state. The
        // controller is dropped, so a caller that needs to pause the activity later must build its
        // own.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** The activity that the given one started last, opened for real. */
    protected static Activity next(Activity from) {
        // Like started, this takes the intent out of the queue.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether any visible TextView under root shows the text. */
    protected static boolean shows(View root, String text) {
        // A hidden view hides everything under it. The match uses contains, so part of a label
        // counts.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs one of the app's calls and waits for its answer. */
    protected static BaseReponseBean call(Consumer<VolleyUtils.ResponseListener> request) {
        // The one-element array lets the anonymous listener pass the answer out.
        final BaseReponseBean[] answer = new BaseReponseBean[1];
        request.accept(new VolleyUtils.ResponseListener() {
            @Override
            public void onSuccess(BaseReponseBean bean, int code) {
                answer[0] = bean;
            }

            @Override
            public void onError(VolleyError error, int code) {
                // An error answer throws while waitFor is idling the looper, so the test fails
                // there.
                throw new AssertionError(error);
            }
        });
        // A success that delivers null is treated as no answer, and the wait times out.
        waitFor("answer", () -> answer[0] != null);
        return answer[0];
    }

    /** The user's pull at the end of a pull-to-refresh view, its content scrolled to the end first. */
    protected static void pullUp(PullToRefreshBase<?> view) {
        View inner = view.getRefreshableView();
        if (inner instanceof ListView) {
            ((ListView) inner).setSelection(((ListView) inner).getCount() - 1 - ((ListView) inner).getFooterViewsCount());
        } else {
            // Any other content, such as a scroll view, is scrolled down by a large offset that
            // stands for its end.
            inner.scrollTo(0, Integer.MAX_VALUE / 2);
        }
        // 100 ms of looper time let the scroll settle before the touches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = view.getWidth() / 2f, h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        // The touch goes down 5 px above the bottom and takes two short upward steps, so the view
        // sees an upward drag start. It then jumps to 5 px from the top and lifts there. With h =
        // 600 the points are 595, 560, 550, 5 and 5.
        float[] ys = {h - 5, h - 40, h - 50, 5, 5};
        for (int i = 0; i < ys.length; i++) {
            // The first point is ACTION_DOWN, the last ACTION_UP, and the ones between are
            // ACTION_MOVE, each 20 ms after the one before.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x, ys[i], 0);
            view.dispatchTouchEvent(e);
            // The event goes back to MotionEvent's pool once it has been dispatched.
            e.recycle();
        }
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The phone's media store, which the platform asks to scan a camera's file:// output: the scan hands the file back. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every other operation does nothing: queries give null, and deletes and updates
            // report 0 rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

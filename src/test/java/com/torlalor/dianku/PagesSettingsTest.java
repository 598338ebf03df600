/*
 * Drives the help and web pages, the settings with cache size, logout and version check, the store
 * map, and the back-twice exit on the launcher. mainOnTab opens the launcher and waits for its
 * silent version check and home goods to answer before it taps a tab, so any dialog or toast seen
 * afterwards comes from the step under test. Version tests raise the server's version through
 * control(...), and appVersionIsLatest puts it back to 1.0 after every test. Native graphics and a
 * fixed screen qualifier give views real sizes, which the map screenshot needs.
 */
package com.torlalor.dianku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.GridView;

import com.lazy.view.indicator.FixedIndicatorView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.activity.MainActivity;
import com.torlalor.dianku.activity.NewUserHelpActivity;
import com.torlalor.dianku.activity.WebKitActivity;
import com.torlalor.dianku.helper.CheckVersionHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.utils.SharedPreferencesUtil;
import com.torlalor.dianku.utils.view.MyWebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 24-26 (help and web pages, settings with the version check, store map) and job 1's back-twice exit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PagesSettingsTest extends StandInTest {

    /**
     * JUnit runs this after every test, including failed ones, so a raised version cannot leak
     * into the next test.
     */
    @After
    public void appVersionIsLatest() {
        control("/version?ver=1.0");
    }

    /** The launcher on the given tab, as a tap on the tab bar chooses it, once its silent version check and its home goods have answered. */
    private static MainActivity mainOnTab(int tab) {
        MainActivity main = open(MainActivity.class);
        // Both answers must have arrived before the tap, or a late version dialog or grid refresh
        // could interfere with the tab under test.
        waitFor("the silent version check and the home goods", () -> CheckVersionHelper.isNeedShowDialog
                && ((GridView) main.findViewById(R.id.data_gridView)).getAdapter().getCount() > 0);
        ((FixedIndicatorView) main.findViewById(R.id.tabmain_indicator)).getItemView(tab).performClick();
        return main;
    }

    private static Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // next(screen) returns the screen that this click starts.
        return next(screen);
    }


    /** The showing dialog with a message (the loading dialogs have none), or null. */
    private static AlertDialog shownVersionDialog() {
        // Loading dialogs are AlertDialogs too but carry no message; dismissed dialogs stay in the
        // shown list, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && !TextUtils.isEmpty(shadowOf((AlertDialog) dialog).getMessage())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static AlertDialog versionDialog() {
        waitFor("the version dialog", () -> shownVersionDialog() != null);
        return shownVersionDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the button's click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static boolean back(Activity screen) {
        // Both the down and the up are sent, as a real key press would send them; the result tells
        // whether the screen began finishing.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return screen.isFinishing();
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = mainOnTab(0);
        // A volume key is passed on as usual and neither hints nor exits.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // other keys go on as usual
        assertFalse(main.isFinishing());
        assertFalse(back(main));
        assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
        // A real sleep, because the exit window is measured by the clock; the third press then
        // falls within the window opened by the second.
        Thread.sleep(900);
        assertFalse("a second press after 800 ms only hints again", back(main));
        assertTrue(back(main));
    }

    @Test
    public void helpRowOpensItsPage() throws Exception {
        Activity help = click(mainOnTab(3), R.id.textView1101);
        assertTrue(shows(help.getWindow().getDecorView(), "帮助中心"));
        Activity web = click(help, R.id.layout1);
        assertTrue(web instanceof WebKitActivity);
        assertTrue(shows(web.getWindow().getDecorView(), "客服电话"));
        MyWebView webView = (MyWebView) web.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(HttpBusiness.HTML_URL + "/help.html#kefu", url);
        // HTML_URL points at the local server's port, so the page can be fetched directly below.
        assertTrue(url.startsWith("http://127.0.0.1:" + port + "/html/"));
        // The page is read over HTTP to prove the kefu anchor the help row links to really exists.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("id=\"kefu\""));
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        // Robolectric loads no pages, so page-finished is called by hand to check that it closes
        // the loading dialog.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse("the loading dialog closes when the page has loaded", loading.isShowing());

        Activity newUser = open(NewUserHelpActivity.class);
        assertTrue(shows(newUser.getWindow().getDecorView(), "新手入门"));
    }

    @Test
    public void webPageWalksHistoryAndAnswersFileRequests() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebKitActivity.class)
                .putExtra("url", HttpBusiness.HTML_URL + "/help.html");
        WebKitActivity web = open(WebKitActivity.class, intent);
        assertTrue("no title given: the fixed one", shows(web.getWindow().getDecorView(), "购物"));
        MyWebView webView = (MyWebView) web.findViewById(R.id.webview);
        // a link opens in the web view, which keeps both pages in its history
        shadowOf(webView).pushEntryToHistory(HttpBusiness.HTML_URL + "/help.html");
        // True means the app handled the link itself by loading it in the same web view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, HttpBusiness.HTML_URL + "/new.html"));
        assertEquals(HttpBusiness.HTML_URL + "/new.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(HttpBusiness.HTML_URL + "/new.html");
        assertFalse(back(web));
        // With two pages in history, back goes back in the web view instead of closing the screen.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The holder stays null after a cancelled choice, which the last check relies on.
        final Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> page = value -> answer[0] = value;
        // album: the picked picture goes to the page
        chrome.onShowFileChooser(webView, page, null);
        // Item 0 is the album, answered through a chooser intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(web).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answer[0][0]);
        // Registers the MediaScan provider under the media authority so the camera branch's
        // MediaStore calls have a provider to reach.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        // camera: the photo uri the web view made goes to the page; a cancelled one answers null
        chrome.onShowFileChooser(webView, page, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        // The output uri the app made for the photo; it is handed to the page when the camera
        // answers OK with no data.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photo.getPath().contains("/sh/take_photo/"));
        assertEquals(photo, answer[0][0]);
        chrome.onShowFileChooser(webView, page, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A cancelled camera answers the page with null.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);

        // With no history left, back closes the screen.
        assertTrue("back on the first page closes the screen", back(web));
    }

    @Test
    public void settingsShowCacheAndLogOut() throws Exception {
        newUser();
        // 3 × 1024 × 1024 = 3,145,728 bytes in the image loader's disk cache, enough for the size
        // to be shown in MB.
        File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "placeholder"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        Activity settings = click(mainOnTab(3), R.id.textView1111);
        assertTrue(text(settings, R.id.textView2), text(settings, R.id.textView2).endsWith("MB"));
        settings.findViewById(R.id.cleanLayout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认清空图片缓存么？", message(confirm));
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        // After clearing, the size shrinks to a small number of bytes.
        assertTrue("only the cache's journal stays", text(settings, R.id.textView2).matches("\\d+B"));

        settings.findViewById(R.id.textView3).performClick();
        // Logout stores an empty phone number and closes settings.
        assertEquals("", SharedPreferencesUtil.getString(settings, "login_tel", null));
        assertTrue(settings.isFinishing());
        settings = click(mainOnTab(3), R.id.textView1111);
        assertFalse("logged out: no logout", settings.findViewById(R.id.textView3).isShown());
    }

    @Test
    public void versionCheckDownloadsAndInstalls() {
        Activity settings = click(mainOnTab(3), R.id.textView1111);
        settings.findViewById(R.id.textView11).performClick();
        AlertDialog dialog = versionDialog();
        assertEquals("版本号：1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("恭喜你，已经是最新版本了~", message(dialog));
        // When the app is up to date, the single button reads 确定 and starts no download.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("up to date: nothing to download", 0, shadowOf(downloads).getRequestCount());

        // The server's version is raised, so the same check now offers an upgrade.
        control("/version?ver=1.2&desc=%E6%96%B0%E7%89%88");
        settings.findViewById(R.id.textView11).performClick();
        dialog = versionDialog();
        assertEquals("版本号：1.2", shadowOf(dialog).getTitle().toString());
        assertEquals("新版", message(dialog));
        assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
        // The app keeps the download id in preferences, which is how the test finds the request.
        long id = SharedPreferencesUtil.getLong(settings, "download_id", -1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("http://127.0.0.1:" + port + "/download/dianku-1.2.apk", shadowOf(request).getUri().toString());

        // the download manager tells of another download, of this one failed, then of this one done
        Context app = RuntimeEnvironment.getApplication();
        // A completion for another id is ignored.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download starts no installer.
        assertNull("failed: nothing to install", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
        // Only the successful completion starts an install, and only once.
        assertNull("only one install", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startChecksVersionSilentlyOnceADay() {
        mainOnTab(0);
        // At version 1.0 the silent start-up check shows no dialog.
        assertNull("up to date: no dialog", shownVersionDialog());

        control("/version?ver=2.0&desc=%E6%96%B0%E7%89%88");
        mainOnTab(0);
        AlertDialog dialog = versionDialog();
        assertEquals("版本号：2.0", shadowOf(dialog).getTitle().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        MainActivity main = mainOnTab(0);
        // The start-up check shows its dialog at most once a day, judged by the stored time of the
        // last showing.
        assertNull("shown today already", shownVersionDialog());

        long shown = SharedPreferencesUtil.getLong(main, "last_show_check_version", 0);
        // 24 × 3600 × 1000 + 1000 = 86,401,000 ms, so the stored time moves back just over a day
        // and the next start counts as a new day.
        SharedPreferencesUtil.putLong(main, "last_show_check_version", shown - 24 * 3600 * 1000L - 1000);
        mainOnTab(0);
        assertEquals("新版", message(versionDialog()));
    }

    @Test
    public void mapShowsStoreAddress() throws Exception {
        Activity map = click(mainOnTab(0), R.id.textView1);
        assertTrue(shows(map.getWindow().getDecorView(), "门店地址"));
        assertTrue(shows(map.findViewById(R.id.bmapView), "示例路1号示例大厦A区(示例公园正对面)"));
        // StartTest.saveScreen writes the map screen as a PNG for inspection.
        StartTest.saveScreen(map.getWindow().getDecorView(), new File("target/screens/map.png"));
    }
}

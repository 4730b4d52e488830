/*
 * Drives MainActivity through notification intents, link clicks, pull to refresh, the back key and
 * window insets. Results are read from Robolectric's shadows: the last URL the WebView loaded, the
 * activities started, and view state. Each test builds its own activity. Notification routing is
 * checked both at creation and through newIntent on an activity that is already running.
 */
package com.bridezo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Jobs 3, 4, 6, 13 and 14: deep links, link routing, pull to refresh, back and system bars. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final String HOME = "https://app.example/home.php";
    private static final String LIVE_CHAT = "https://app.example/live_chat.php";

    /**
     * An explicit intent to MainActivity with a single string extra, so each case tests one extra
     * name on its own, as a tapped notification would deliver it.
     */
    private static Intent notification(String name, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(name, value);
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    @Test
    public void notificationDeepLinksOpenTheirPages() {
        String page = "https://app.example/notice_board.php?id=7";
        // A link_url on the app's own host is loaded in the WebView itself.
        assertEquals(page, loaded(Robolectric.buildActivity(MainActivity.class, notification("link_url", page)).setup().get()));

        // A url extra for another host goes to an ACTION_VIEW intent, while the WebView still
        // opens the home page.
        MainActivity outside = Robolectric.buildActivity(MainActivity.class,
                notification("url", "https://news.example/story")).setup().get();
        Intent started = shadowOf(outside).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://news.example/story", started.getDataString());
        assertEquals(HOME, loaded(outside));

        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, notification("type", "chat")).setup();
        assertEquals(LIVE_CHAT, loaded(controller.get()));
        // newIntent reaches the running activity, which loads again. Notice maps to the notice
        // board, notif_type withdrawal_approved maps to the wallet, and push_type win ends on
        // home.
        controller.newIntent(notification("type", "Notice"));
        assertEquals("https://app.example/notice_board.php", loaded(controller.get()));
        controller.newIntent(notification("notif_type", "withdrawal_approved"));
        assertEquals("https://app.example/user_wallet.php", loaded(controller.get()));
        controller.newIntent(notification("push_type", "win"));
        assertEquals(HOME, loaded(controller.get()));
    }

    @Test
    public void pageLinksStayInsideOrOpenOutside() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // false lets the WebView load the app's own page itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://app.example/games.php"));

        // true means the app handled the link itself; tel and market links become ACTION_VIEW
        // intents for other apps.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+911234567890"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:+911234567890", started.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example"));
        assertEquals("market://details?id=com.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, starting an intent no activity resolves throws
        // ActivityNotFoundException, and the app answers with the toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "whatsapp://send?text=hi"));
        assertEquals("App not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshReloadsExceptOnLiveChat() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = webView(activity);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout has no getter for its refresh listener, so the private mListener
        // field is read by reflection. Renaming that field in the library would break this test.
        Field listenerField = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listenerField.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listenerField.get(swipe);

        refresh.onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // On live chat a pull is ignored: the reload count stays at 1 and the spinner is switched
        // off.
        webView.loadUrl(LIVE_CHAT);
        swipe.setRefreshing(true);
        refresh.onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(swipe.isRefreshing());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Each finished page decides the state: pull to refresh is disabled on live chat and
        // enabled again elsewhere.
        client.onPageFinished(webView, LIVE_CHAT);
        assertFalse(swipe.isEnabled());
        client.onPageFinished(webView, HOME);
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void backGoesBackInHistoryThenAsksToExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = webView(activity);
        // With history available, back steps one page back instead of leaving.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        // With no history, back shows an EXIT dialog. Its positive button finishes the activity
        // once the main looper runs what the click queued.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("EXIT", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemBarsAreTransparentAndInsetsSizeTheirBackgrounds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 0 is a fully transparent colour for both bars.
        assertEquals(0, activity.getWindow().getStatusBarColor());
        assertEquals(0, activity.getWindow().getNavigationBarColor());

        // The status bar takes 63 pixels at the top and the navigation bar 126 at the bottom.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 63, 0, 0))
                .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 126))
                .build();
        // Dispatching on the decor view reaches the activity's insets listener, which sizes the
        // two background views to match.
        ViewCompat.dispatchApplyWindowInsets(activity.getWindow().getDecorView(), insets);

        View status = activity.findViewById(R.id.statusBarBackground);
        View navigation = activity.findViewById(R.id.navigationBarBackground);
        assertEquals(63, status.getLayoutParams().height);
        assertEquals(126, navigation.getLayoutParams().height);
    }
}

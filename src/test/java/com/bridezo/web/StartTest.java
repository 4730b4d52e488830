/*
 * Starts MainActivity once with no active network and once online, and checks what the start sets
 * up. Offline, the only outcome is an error dialog whose OK finishes the activity; no channels are
 * created and nothing is loaded. Online, the start creates three notification channels with their
 * sounds and asks for the notification permission. It also subscribes to a broadcast topic and
 * configures and loads the WebView.
 */
package com.bridezo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** Jobs 1 and 2: MainActivity started offline and online. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void offlineStartShowsConnectionErrorAndOkFinishes() {
        // A null active network is how the activity sees being offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Please check your Mobile Data or Wi-Fi.", shadowOf(dialog).getMessage().toString());
        assertTrue(notifications.getNotificationChannels().isEmpty());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

        // OK finishes the activity only after the main looper runs the work the click queued.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineStartSetsUpChannelsPushAndWebView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Sounds are matched to channels by position: market_v2 plays notification, chat_v2 plays
        // message and win_v2 plays done.
        List<String> sounds = Arrays.asList("notification", "message", "done");
        int i = 0;
        for (String id : new String[]{"market_v2", "chat_v2", "win_v2"}) {
            NotificationChannel channel = notifications.getNotificationChannel(id);
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
            int raw = app.getResources().getIdentifier(sounds.get(i++), "raw", app.getPackageName());
            // Each channel sound is an android.resource Uri built from the package name and the
            // raw resource id looked up at run time.
            assertEquals("android.resource://com.bridezo.web/" + raw, channel.getSound().toString());
        }
        // POST_NOTIFICATIONS must be requested at runtime, so the start asks for it.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all_BABA24"));

        WebView webView = activity.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertNotNull(shadowOf(webView).getJavascriptInterface("AndroidNotify"));
        assertEquals("https://app.example/home.php", shadowOf(webView).getLastLoadedUrl());
    }
}

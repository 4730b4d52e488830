/*
 * Checks the page-to-app bridge registered as AndroidNotify, the user id the app reads back from a
 * finished page, and the push token the app posts to its backend. A static block starts a loopback
 * HTTP server and routes the app's https host to it. Every POST therefore lands in the shared
 * posts queue and is answered with the status the test last set. Each test builds a fresh
 * MainActivity and marks the app's home page as started before any bridge call, because the
 * saved-login methods answer only while an app page is showing.
 */
package com.bridezo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Jobs 10, 11 and 12: the AndroidNotify bridge, the user id from the page, the push token sent. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** What the local backend received: "path content-type body" a POST. */
    private static final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    /**
     * The status code the server replies with. It is volatile because tests write it on their own
     * thread while the server's handler reads it on the server thread.
     */
    private static volatile int status = 200;

    static {
        try {
            // Port 0 lets the system pick a free port, and the loopback address keeps the server
            // off the network.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                // The status is read once, when the request arrives, so each request gets one
                // consistent answer.
                int answer = status;
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Each entry has the form "path content-type body", which the token test compares
                // whole.
                posts.add(exchange.getRequestURI().getPath() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
                // A length of -1 sends the status with no response body.
                exchange.sendResponseHeaders(answer, -1);
                exchange.close();
            });
            server.start();
            int port = server.getAddress().getPort();
            // The app's https://app.example URLs reach the local backend; the app's URLs stay as they are.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Any other https host fails at once instead of reaching the network.
                    if (!"app.example".equals(url.getHost())) throw new IOException("no network: " + url);
                    // The path and query are kept and sent over plain http to the local port. The
                    // factory returns null for http, so this inner URL uses the default handler
                    // and does not come back here.
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MainActivity activity;
    private WebView webView;
    private MainActivity.AndroidNotifyBridge bridge;
    private SharedPreferences prefs;

    @Before
    public void start() {
        // setup() drives the activity through create, start and resume, the state in which its
        // WebView, client and bridge exist.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // This is the very object the activity registered with the WebView, so calls here reach
        // the same instance the page would use.
        bridge = (MainActivity.AndroidNotifyBridge) shadowOf(webView).getJavascriptInterface("AndroidNotify");
        // Makes the app's home page the current page. The login methods check this and return
        // empty for other hosts, as the first test shows.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://app.example/home.php", null);
        prefs = activity.getSharedPreferences("baba24_prefs", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs everything queued on the paused main looper; work a bridge call posts there takes
        // effect only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next POST sent for this user, or null when none comes within the wait. */
    private static String nextPostFor(String userId, long millis) throws InterruptedException {
        // One overall deadline, so posts for other users do not stretch the wait. poll gets the
        // remaining time, and once that is zero or less it returns only what is already queued.
        long end = System.currentTimeMillis() + millis;
        for (String post; (post = posts.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            // The trailing & keeps RK00321 from matching a longer id such as RK003210. Posts that
            // do not match, including leftovers from earlier tests in the static queue, are
            // consumed and dropped.
            if (post.contains("user_id=" + userId + "&")) return post;
        }
        return null;
    }

    @Test
    public void bridgeShowsToastsSubscribesOpensSettingsAndKeepsTheLogin() {
        bridge.showToast("Welcome");
        idle();
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());

        // The id is normalised before it is stored: BB24-7 becomes RK00007, the number padded to
        // five digits behind RK.
        bridge.setUserId("BB24-7");
        assertEquals("RK00007", prefs.getString("user_id", ""));
        // Surrounding spaces are trimmed before subscribing, so both ids end up as topics.
        bridge.subscribeUserTopic(" RK00008 ");
        assertTrue(FirebaseMessaging.getInstance().topics.contains("RK00007"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("RK00008"));

        bridge.openNotificationSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The intent opens this app's notification settings, naming the package in
        // EXTRA_APP_PACKAGE.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.bridezo.web", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Both values are kept separately and are also joined by ":::" in getLoginPref.
        bridge.saveLoginPref("9876543210", "s3cret");
        assertEquals("9876543210", bridge.getSavedMobile());
        assertEquals("s3cret", bridge.getSavedPass());
        assertEquals("9876543210:::s3cret", bridge.getLoginPref());

        // A site that a link led to, shown in the WebView, neither reads nor changes the saved login.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A page from another host is now current, so the reads return empty and the save and
        // clear below are ignored.
        client.onPageStarted(webView, "https://news.example/story", null);
        assertEquals("", bridge.getSavedMobile());
        assertEquals("", bridge.getSavedPass());
        assertEquals("", bridge.getLoginPref());
        bridge.saveLoginPref("1111111111", "other");
        bridge.clearLoginPref();
        // Back on the app's host, the earlier login is intact, which shows the other page changed
        // nothing.
        client.onPageStarted(webView, "https://app.example/home.php", null);
        assertEquals("9876543210:::s3cret", bridge.getLoginPref());

        // Saving with a null password leaves getLoginPref empty; clearLoginPref then empties the
        // mobile number too.
        bridge.saveLoginPref("9876543210", null);
        assertEquals("", bridge.getLoginPref());
        bridge.clearLoginPref();
        assertEquals("", bridge.getSavedMobile());
    }

    @Test
    public void userIdFromThePageIsNormalisedStoredAndSubscribed() {
        // A finished app page makes the activity evaluate JavaScript. The callback captured here
        // plays the page's answer, which WebView delivers JSON-encoded, hence the quotes.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://app.example/home.php");
        ValueCallback<String> answer = shadowOf(webView).getLastEvaluatedJavascriptCallback();

        // Normalisation examples: BB24-12 gives RK00012, 42 gives RK00042 and AB123 gives RK00123,
        // while guest-x, which has no digits, is stored upper-cased.
        answer.onReceiveValue("\"BB24-12\"");
        assertEquals("RK00012", prefs.getString("user_id", ""));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("RK00012"));
        answer.onReceiveValue("\"42\"");
        assertEquals("RK00042", prefs.getString("user_id", ""));
        answer.onReceiveValue("\"AB123\"");
        assertEquals("RK00123", prefs.getString("user_id", ""));
        answer.onReceiveValue("\"guest-x\"");
        assertEquals("GUEST-X", prefs.getString("user_id", ""));

        // A JSON null and an empty string are ignored, so the previous id stays stored.
        answer.onReceiveValue("null");
        answer.onReceiveValue("\"\"");
        assertEquals("GUEST-X", prefs.getString("user_id", ""));
    }

    @Test
    public void tokenIsPostedUntilTheServerTakesItThenNotAgain() throws Exception {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The backend first refuses with 500, so the app must not record the token as delivered.
        status = 500;
        // The upload is asynchronous. Idling hands it on from the main looper, and the request
        // reaches the server thread later, hence the waits of up to ten seconds.
        bridge.setUserId("RK00321");
        idle();
        // The body is form-encoded with user_id, fcm_token, device_id set to Build.MODEL, and
        // platform=android, in that order.
        assertEquals("/update_token.php application/x-www-form-urlencoded; charset=UTF-8 user_id=RK00321&fcm_token="
                + token + "&device_id=" + Build.MODEL + "&platform=android", nextPostFor("RK00321", 10_000));

        status = 200;
        // No signature was stored after the failure, so the next finished page posts again, and
        // this time the server accepts it.
        client.onPageFinished(webView, "https://app.example/home.php");
        idle();
        assertTrue(nextPostFor("RK00321", 10_000) != null);
        // The signature is written after the response arrives, off the test thread, so the test
        // polls for up to 100 × 50 ms = 5 seconds.
        for (int i = 0; i < 100 && !prefs.contains("last_fcm_token_sig"); i++) Thread.sleep(50);
        assertEquals("RK00321|" + token, prefs.getString("last_fcm_token_sig", ""));

        // The user and token match the stored signature, so no POST should come within the
        // half-second window.
        client.onPageFinished(webView, "https://app.example/home.php");
        idle();
        assertNull(nextPostFor("RK00321", 500));
    }
}

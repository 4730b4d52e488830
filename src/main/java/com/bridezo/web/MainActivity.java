/*
 * Wraps the app's web pages in a full-screen WebView and links them to Android: outside links, UPI
 * payment intents, file picking, downloads, notification channels and push tokens. Every
 * navigation passes through handleUrl. A UPI link records the pending order and opens the payment
 * app; upiLauncher classifies the result and loads the backend callback page; onPageFinished then
 * redirects to the wallet page with the status. Each finished page is probed for a user ID, which
 * is normalized, stored and paired with the messaging token sent to the server. The AndroidNotify
 * bridge's saved-login methods act only while appPageShown is set.
 */
package com.bridezo.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Single activity holding all state: the WebView, the pending UPI order, and launchers that must
 * exist before the activity starts. onCreate wires everything in a fixed order, and the callbacks
 * below read and write the pending-payment fields across the payment round trip.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * One preferences file shared by the activity and the bridge; it holds the user ID, the last
     * uploaded token signature and the saved login pair.
     */
    private static final String PREFS = "baba24_prefs";
    private static final String KEY_USER_ID = "user_id";
    /**
     * Stores "userId|token" after a successful upload, so trySaveTokenIfPossible skips the network
     * call while neither part has changed.
     */
    private static final String KEY_LAST_TOKEN = "last_fcm_token_sig";

    /**
     * Besides being the first page, this constant's host defines which URLs isAppHostUrl treats as
     * the app's own, for notification links, web permission grants and the bridge's login methods.
     */
    private static final String START_URL = "https://app.example/home.php";
    private static final String WALLET_URL = "https://app.example/user_wallet.php";
    private static final String SAVE_TOKEN_URL = "https://app.example/update_token.php";
    /**
     * Matched as a plain substring anywhere in a URL, so a query string after the path still
     * counts as the chat page.
     */
    private static final String LIVE_CHAT_PATH = "/live_chat.php";

    // Backend callback for UPI results
    private static final String WALLET_RETURN_URL = "https://app.example/api_update_balance.php";
    /**
     * Sent as the key query parameter of every UPI callback URL built in upiLauncher.
     */
    private static final String API_SECRET_KEY = "YOUR_API_SECRET_KEY";

    /**
     * Set by launchUpiIntent before the payment app opens and cleared after its result; an empty
     * value makes upiLauncher fall back to parsing pendingUpiUrl.
     */
    private String pendingOrderId = "";
    private String pendingUpiUrl = "";
    /**
     * Raised when a payment result arrives and consumed by onPageFinished once the callback page
     * has loaded, so the wallet redirect fires at most once per payment.
     */
    private boolean pendingWalletRedirect = false;
    /**
     * Holds a UpiOutcome name, reset to PENDING at each launch and sent as the upi parameter of
     * the wallet redirect.
     */
    private String lastUpiStatus = "PENDING"; // SUCCESS|FAILED|PENDING
    /**
     * Written on the UI thread in onPageStarted but read by bridge methods, which WebView calls on
     * its own background thread; volatile makes the latest value visible there.
     */
    private volatile boolean appPageShown = false; // the page shown is on the app's host

    private WebView webView;
    private SwipeRefreshLayout swipeRefresh;

    // Notification channel IDs
    public static final String CHANNEL_MARKET = "market_v2";
    /**
     * Once a channel exists, Android keeps the sound and importance the user has, so changing
     * either here only takes effect under a new ID.
     */
    public static final String CHANNEL_CHAT   = "chat_v2";
    public static final String CHANNEL_WIN    = "win_v2";

    // File chooser
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Answers WebView's file chooser. Several picked files arrive as clip data and become one URI
     * each; a single pick uses the data URI. A cancel or empty result passes null, which WebView
     * reads as no file chosen.
     */
    private final ActivityResultLauncher<Intent> pickFileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // filePathCallback is set only by onShowFileChooser, so a result with no chooser
                // waiting is dropped.
                if (filePathCallback == null) return;

                Uri[] results = null;
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    if (result.getData().getClipData() != null) {
                        int count = result.getData().getClipData().getItemCount();
                        results = new Uri[count];
                        for (int i = 0; i < count; i++) {
                            results[i] = result.getData().getClipData().getItemAt(i).getUri();
                        }
                    } else if (result.getData().getData() != null) {
                        results = new Uri[]{ result.getData().getData() };
                    }
                }

                // WebView expects exactly one answer per chooser request, null included, before it
                // will open another one.
                filePathCallback.onReceiveValue(results);
                // Cleared so a later, unrelated result cannot be delivered to a callback that was
                // already answered.
                filePathCallback = null;
            });

    /**
     * These permission launchers ignore the answer; the permission is checked again the next time
     * it is needed, as the download listener does. registerForActivityResult must run before the
     * activity starts, which is why these are field initializers.
     */
    private final ActivityResultLauncher<String> postNotifPerm =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});

    private final ActivityResultLauncher<String> storagePermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});

    private final ActivityResultLauncher<String> writeStoragePermLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});

    /**
     * Runs when the payment app returns. It turns the raw reply into an outcome, shows a toast,
     * sets the redirect state, and loads the backend callback URL in the WebView. onPageFinished
     * then finishes the flow.
     */
    private final ActivityResultLauncher<Intent> upiLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

                // Prefers the order ID saved at launch; if it is blank, the ID is parsed again
                // from the UPI URL, so the callback still carries an order ID when only the URL
                // was kept.
                String orderId = (pendingOrderId != null && !pendingOrderId.trim().isEmpty())
                        ? pendingOrderId.trim()
                        : extractOrderIdFromUpiUrl(pendingUpiUrl);

                Intent data = result.getData();
                int rc = result.getResultCode(); // -1 success, 0 cancel/fail
                // Extras, the response string and any data URI are joined into one query-like
                // string, then split into a map with lowercased keys.
                String rawResponse = collectUpiRawResponse(data);
                Map<String, String> kv = parseUpiKeyValues(rawResponse);

                UpiOutcome outcome = decideUpiOutcome(rawResponse, kv, rc);

                String statusLabel = "Pending";
                if (outcome == UpiOutcome.SUCCESS) statusLabel = "Done";
                else if (outcome == UpiOutcome.FAILED) statusLabel = "Failed";

                // Both fields are set before the callback page loads, because onPageFinished for
                // that page reads them.
                lastUpiStatus = outcome.name();
                pendingWalletRedirect = true;

                Toast.makeText(this, "Transaction: " + statusLabel, Toast.LENGTH_SHORT).show();

                // Extract extras (optional)
                String txnId = firstNonEmpty(
                        valueOrEmpty(kv, "txnid"),
                        valueOrEmpty(kv, "txn_id"),
                        valueOrEmpty(kv, "transactionid"),
                        valueOrEmpty(kv, "transaction_id")
                );
                // As with txnId above, firstNonEmpty returns the first non-blank alias trimmed, or
                // null when none is present. The keys were lowercased by parseUpiKeyValues, so a
                // reply key "TxnRef" matches "txnref" here.
                String txnRef = firstNonEmpty(
                        valueOrEmpty(kv, "txnref"),
                        valueOrEmpty(kv, "txn_ref"),
                        valueOrEmpty(kv, "ref"),
                        valueOrEmpty(kv, "refid")
                );
                String appr = firstNonEmpty(
                        valueOrEmpty(kv, "approvalrefno"),
                        valueOrEmpty(kv, "approval_ref_no"),
                        valueOrEmpty(kv, "approvalref"),
                        valueOrEmpty(kv, "rrn")
                );
                String respCode = firstNonEmpty(
                        valueOrEmpty(kv, "responsecode"),
                        valueOrEmpty(kv, "respcode"),
                        valueOrEmpty(kv, "response_code")
                );

                // Limit raw length (avoid super long URLs)
                String rawLimited = rawResponse == null ? "" : rawResponse;
                // The cut is on the decoded text, before Uri.encode runs: an 800-character reply
                // keeps its first 500 characters, and the encoded form can then be longer than
                // 500.
                if (rawLimited.length() > 500) rawLimited = rawLimited.substring(0, 500);

                // Backend callback with status=Done/Failed/Pending
                String callbackUrl = WALLET_RETURN_URL
                        + "?key=" + Uri.encode(API_SECRET_KEY)
                        + "&status=" + Uri.encode(statusLabel) // Done / Failed / Pending
                        + "&order_id=" + Uri.encode(orderId)
                        + "&method=UPI_INTENT"
                        + "&client_rc=" + Uri.encode(String.valueOf(rc))
                        + "&resp_code=" + Uri.encode(respCode == null ? "" : respCode)
                        + "&txn_id=" + Uri.encode(txnId == null ? "" : txnId)
                        + "&txn_ref=" + Uri.encode(txnRef == null ? "" : txnRef)
                        + "&appr=" + Uri.encode(appr == null ? "" : appr)
                        + "&raw=" + Uri.encode(rawLimited)
                        + "&next=" + Uri.encode(WALLET_URL);

                // Each value goes through Uri.encode, so an & or = inside the raw reply cannot
                // split into extra parameters. Without a WebView no callback is sent, but the
                // pending order is still cleared below.
                if (webView != null) webView.loadUrl(callbackUrl);

                // Cleared so the next payment cannot reuse this order ID or URL.
                pendingOrderId = "";
                pendingUpiUrl = "";
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden at start, and the window resizes when it opens so focused
        // inputs stay visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        setContentView(R.layout.activity_main);

        // Content draws behind the system bars; setupSystemBarPaddings then sizes the spacer views
        // to the bar heights, and updateSystemBars makes the bars transparent.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setupSystemBarPaddings();
        updateSystemBars();

        // When offline the dialog finishes the activity, and the early return leaves webView
        // unset; methods reachable later check webView for null.
        if (!CheckNetwork.isInternetAvailable(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("Internet Connection Error")
                    .setMessage("Please check your Mobile Data or Wi-Fi.")
                    .setPositiveButton("OK", (dialog, which) -> finish())
                    .show();
            return;
        }

        // Create custom channels with sounds
        createOrUpdateNotificationChannels();

        // Ask notification permission (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from Android 13. The request is made
            // once per launch while it is still denied.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                postNotifPerm.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        // Every install joins this shared topic; the per-user topic is added by setUserId once an
        // ID is known.
        FirebaseMessaging.getInstance().subscribeToTopic("all_BABA24");

        swipeRefresh = findViewById(R.id.swipeContainer);
        webView = findViewById(R.id.webView);

        initWebView();
        attachSwipeToRefresh();

        // Uploads the token now if a user ID was stored in an earlier session; pages finishing
        // later retry it.
        trySaveTokenIfPossible();

        // A notification can choose the first page. START_URL loads whenever
        // handleNotificationIntent returns false, including after it opened an outside link in
        // another app.
        if (!handleNotificationIntent(getIntent())) {
            webView.loadUrl(START_URL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSystemBars();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) updateSystemBars();
    }

    /**
     * setIntent makes later getIntent calls see this intent; the target loads in the existing
     * WebView rather than a new activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationIntent(intent);
    }

    /**
     * Routes a notification tap. A URL extra wins over a type: the first non-blank of four URL
     * keys is tried, then three type keys. Returns true only when a page was loaded here. Example:
     * type " Deposit_Approved " is trimmed and lowercased to deposit_approved, matches the wallet
     * list, and loads the wallet page.
     */
    private boolean handleNotificationIntent(Intent intent) {
        if (intent == null) return false;

        String url = firstNonEmpty(
                intent.getStringExtra("link_url"),
                intent.getStringExtra("url"),
                intent.getStringExtra("target_url"),
                intent.getStringExtra("click_action")
        );

        String type = firstNonEmpty(
                intent.getStringExtra("type"),
                intent.getStringExtra("notif_type"),
                intent.getStringExtra("push_type")
        );

        // Only http and https URLs are acted on; anything else falls through to the type checks.
        if (url != null && !url.isEmpty() && (url.startsWith("http://") || url.startsWith("https://"))) {
            if (isAppHostUrl(url)) {
                if (webView != null) webView.loadUrl(url);
                return true;
            }
            // Another host opens in an outside app, and false tells onCreate to load the start
            // page as well.
            try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }
            catch (Exception ignored) {}
            return false;
        }

        if (type != null) {
            String t = type.trim().toLowerCase(Locale.ROOT);

            if (t.equals("chat") || t.equals("live_chat") || t.equals("message") || t.equals("livechat")) {
                if (webView != null) webView.loadUrl("https://app.example/live_chat.php");
                return true;
            }

            if (t.equals("notice") || t.equals("admin_notice") || t.equals("announcement")) {
                if (webView != null) webView.loadUrl("https://app.example/notice_board.php");
                return true;
            }

            // A type found in either list goes to the wallet; both lists share some entries, which
            // changes nothing.
            boolean walletType =
                    equalsAnyIgnoreCase(t,
                            "deposit","deposit_approved","deposit_done","deposit_success","deposit_rejected",
                            "wallet_credit","wallet_add","credit","add_money","deposit_withdrawal","transaction","wallet"
                    )
                    || equalsAnyIgnoreCase(t,
                    "withdraw","withdrawal","withdrawal_approved","withdraw_done","withdraw_success","withdrawal_rejected",
                    "wallet_debit","wallet_withdraw","debit","payout","withdraw_request_approved","deposit_withdrawal","transaction","wallet"
            );

            if (walletType) {
                if (webView != null) webView.loadUrl("https://app.example/user_wallet.php");
                return true;
            }

            // Win, lose and result types open the home page.
            if (t.equals("win") || t.equals("win_alert") || t.equals("lose") || t.equals("result") || t.equals("market_result")) {
                if (webView != null) webView.loadUrl("https://app.example/home.php");
                return true;
            }
        }

        // No usable URL and an unknown or missing type both end here.
        return false;
    }

    /**
     * Compares hosts only, ignoring case, scheme and port, so http and https on the app's host
     * both count. A URL with no host, such as an opaque one, gives false.
     */
    private boolean isAppHostUrl(String url) {
        try {
            String host = Uri.parse(url).getHost();
            String appHost = Uri.parse(START_URL).getHost();
            return host != null && appHost != null && host.equalsIgnoreCase(appHost);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the trimmed first non-blank argument, or null when none is found, so callers must
     * check for null.
     */
    private String firstNonEmpty(String... arr) {
        if (arr == null) return null;
        for (String s : arr) {
            if (s != null && !s.trim().isEmpty()) return s.trim();
        }
        return null;
    }

    /**
     * Null items are skipped; a null value never matches.
     */
    private boolean equalsAnyIgnoreCase(String v, String... items) {
        if (v == null) return false;
        for (String it : items) {
            if (it != null && v.equalsIgnoreCase(it)) return true;
        }
        return false;
    }

    // High importance so notifications show as heads-up
    private void createOrUpdateNotificationChannels() {
        // Channels exist only from Android 8, so older versions return early. This runs on every
        // launch; creating a channel whose ID already exists updates its name and description but
        // keeps its sound and importance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) return;

        Uri sound1 = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);
        Uri sound2 = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.message);
        Uri sound3 = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.done);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // Market/Notice: HIGH (popup)
        NotificationChannel c1 = new NotificationChannel(
                CHANNEL_MARKET,
                "Market Updates",
                NotificationManager.IMPORTANCE_HIGH
        );
        c1.setDescription("Market / Notice notifications");
        c1.enableVibration(true);
        c1.setSound(sound1, audioAttributes);

        // Chat: HIGH (popup)
        NotificationChannel c2 = new NotificationChannel(
                CHANNEL_CHAT,
                "Live Chat",
                NotificationManager.IMPORTANCE_HIGH
        );
        c2.setDescription("Live chat message notifications");
        c2.enableVibration(true);
        c2.setSound(sound2, audioAttributes);

        // Win/Wallet: HIGH (popup)
        NotificationChannel c3 = new NotificationChannel(
                CHANNEL_WIN,
                "Wallet / Win",
                NotificationManager.IMPORTANCE_HIGH
        );
        c3.setDescription("Wallet + Win/Lose notifications");
        c3.enableVibration(true);
        c3.setSound(sound3, audioAttributes);

        // Each channel must be registered before a notification names its ID, otherwise the
        // notification is not shown.
        nm.createNotificationChannel(c1);
        nm.createNotificationChannel(c2);
        nm.createNotificationChannel(c3);

        Log.d(TAG, "✅ Notification Channels created/updated with IMPORTANCE_HIGH");
    }

    private boolean isLiveChatUrl(String url) {
        return url != null && url.contains(LIVE_CHAT_PATH);
    }

    /**
     * On the chat page a pull only stops the spinner, so the chat is never reloaded by a swipe;
     * onPageFinished also disables swipe there.
     */
    private void attachSwipeToRefresh() {
        swipeRefresh.setOnRefreshListener(() -> {
            String currentUrl = webView.getUrl();
            if (isLiveChatUrl(currentUrl)) {
                swipeRefresh.setRefreshing(false);
                return;
            }
            webView.reload();
        });
    }

    /**
     * Configures settings, cookies, the JavaScript bridge, navigation, permission, file-chooser
     * and download handling. It must run before the first loadUrl so the first page already has
     * the bridge and the clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // File and content access let pages read file and content URIs inside the WebView.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        // Compatibility mode lets an https page load some http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, separately from the global accept flag.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // "AndroidNotify" is the global name pages call, and it is exposed to every page the
        // WebView loads; this is why the login methods check onAppPage.
        webView.addJavascriptInterface(new AndroidNotifyBridge(this), "AndroidNotify");

        webView.setWebViewClient(new WebViewClient() {
            // Newer WebView versions call the request-based overload and older ones the string
            // one; both go to handleUrl, where true means the app took the URL and the WebView
            // will not load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = (uri != null) ? uri.toString() : "";
                return handleUrl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set when a page starts, so bridge calls made while it loads already see the new
                // page's host.
                appPageShown = isAppHostUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Flushing writes cookies to storage, so a session survives the app process being
                // killed.
                try { CookieManager.getInstance().flush(); } catch (Exception ignored) {}

                // Swipe is disabled only on chat pages, and the spinner is stopped after every
                // load.
                swipeRefresh.setEnabled(!isLiveChatUrl(url));
                swipeRefresh.setRefreshing(false);

                // Every finished page probes for a user ID and retries the token upload; the
                // stored signature stops repeats when nothing changed.
                attemptAutoSetUserIdFromPage();
                trySaveTokenIfPossible();

                // After backend callback page opens, if UPI redirect was pending, open wallet history with upi status.
                if (url != null && url.startsWith(WALLET_RETURN_URL) && pendingWalletRedirect) {
                    // The 1200 ms delay gives the callback page time to run. If the WebView has
                    // left the callback URL by then, for example after the page redirected itself
                    // to next, the flag is dropped without a second redirect. Example: status
                    // SUCCESS loads the wallet URL with ?upi=SUCCESS.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        try {
                            String current = (webView != null) ? webView.getUrl() : "";
                            if (current != null && current.startsWith(WALLET_RETURN_URL)) {
                                pendingWalletRedirect = false;
                                if (webView != null) {
                                    String st = (lastUpiStatus != null && !lastUpiStatus.trim().isEmpty()) ? lastUpiStatus.trim() : "PENDING";
                                    webView.loadUrl(WALLET_URL + "?upi=" + Uri.encode(st));
                                }
                            } else {
                                pendingWalletRedirect = false;
                            }
                        } catch (Exception ignored) {
                            pendingWalletRedirect = false;
                        }
                    }, 1200);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Granted or denied on the UI thread; only an origin on the app's host gets every
                // resource it asked for, any other is denied.
                MainActivity.this.runOnUiThread(() -> {
                    if (isAppHostUrl(String.valueOf(request.getOrigin()))) request.grant(request.getResources());
                    else request.deny();
                });
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                             FileChooserParams fileChooserParams) {
                // Kept until pickFileLauncher answers it; returning true tells WebView the app
                // will answer.
                filePathCallback = callback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});

                pickFileLauncher.launch(Intent.createChooser(intent, "Select File"));
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                // Through Android 9, writing to public Downloads needs this permission. Without it
                // the download is dropped after asking, and the user has to start it again.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        writeStoragePermLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        Toast.makeText(MainActivity.this, "Download: allow storage permission", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                try {
                    // A name is guessed from the disposition header, URL and MIME type; if blank,
                    // one is built from the extension, so application/pdf gives download.pdf.
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
                    if (filename == null || filename.trim().isEmpty()) {
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        filename = "download" + (ext != null ? ("." + ext) : "");
                    }

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                    // The download manager fetches outside the WebView, so the page's cookies and
                    // user agent are copied onto the request to keep the same session.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    if (cookies != null) request.addRequestHeader("Cookie", cookies);
                    if (userAgent != null) request.addRequestHeader("User-Agent", userAgent);
                    if (mimeType != null) request.setMimeType(mimeType);

                    request.setTitle(filename);
                    request.setDescription("Downloading…");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Saves under the public Downloads folder with the chosen name, and the media
                    // scanner indexes the file when done.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                    request.allowScanningByMediaScanner();

                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    // A null download manager skips the enqueue, but the toast below still shows.
                    if (dm != null) dm.enqueue(request);

                    Toast.makeText(MainActivity.this, "Downloading: " + filename, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Invalid URLs and destination errors both end here with one generic toast.
                    Toast.makeText(MainActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Decides where a URL goes, in this order: UPI and intent links, then contact schemes, then
     * messenger hosts, then http and https into the WebView, then any other scheme to an outside
     * app. A null URL returns true, so nothing loads.
     */
    private boolean handleUrl(WebView view, String url) {
        if (url == null) return true;

        // The lowercased copy is only for matching; the original URL is passed on, so case in
        // paths and parameters is kept.
        String u = url.toLowerCase(Locale.ROOT);

        if (u.startsWith("upi://pay") || u.startsWith("intent://")) {
            launchUpiIntent(url);
            return true;
        }

        if (u.startsWith("tel:") || u.startsWith("mailto:") || u.startsWith("whatsapp:")) {
            try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }
            catch (Exception e) { Toast.makeText(this, "App not found", Toast.LENGTH_SHORT).show(); }
            return true;
        }

        // These are substring checks on the whole lowercased URL, so a URL containing any of them
        // anywhere opens in an outside app.
        if (u.contains("wa.me") || u.contains("api.whatsapp.com") || u.contains("t.me")) {
            try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }
            catch (Exception e) { Toast.makeText(this, "App not found", Toast.LENGTH_SHORT).show(); }
            return true;
        }

        Uri uri = null;
        try { uri = Uri.parse(url); } catch (Exception ignored) {}
        String scheme = (uri != null && uri.getScheme() != null) ? uri.getScheme() : "";

        // Returning false lets the WebView load web pages itself.
        if (scheme.equals("http") || scheme.equals("https")) return false;

        // A URI that failed to parse stays null; the failed start is ignored, and true still stops
        // the WebView from loading it.
        try { startActivity(new Intent(Intent.ACTION_VIEW, uri)); }
        catch (Exception ignored) {}
        return true;
    }

    // UPI intent launcher
    private void launchUpiIntent(String originalUrl) {
        try {
            pendingUpiUrl = originalUrl;
            Intent intent;

            if (originalUrl != null && originalUrl.toLowerCase(Locale.ROOT).startsWith("intent://")) {
                // Intent.parseUri throws URISyntaxException on a malformed link, which the general
                // catch below turns into a toast.
                intent = Intent.parseUri(originalUrl, Intent.URI_INTENT_SCHEME);
                // A link opens what takes it from a browser, never a component or selector it names
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                String realUpi = (intent.getDataString() != null) ? intent.getDataString() : "";
                if (realUpi.toLowerCase(Locale.ROOT).startsWith("upi://pay")) {
                    pendingOrderId = extractOrderIdFromUpiUrl(realUpi);
                    pendingUpiUrl = realUpi;

                } else {
                    pendingOrderId = extractOrderIdFromUpiUrl(originalUrl);
                }

            } else {
                pendingOrderId = extractOrderIdFromUpiUrl(originalUrl);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
            }

            // Reset so a redirect or status left from an earlier payment cannot fire for this one.
            lastUpiStatus = "PENDING";
            pendingWalletRedirect = false;

            upiLauncher.launch(intent);

        } catch (ActivityNotFoundException e) {
            // Raised when no installed app handles the payment intent.
            Toast.makeText(this, "UPI app not found", Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(this)
                    .setTitle("UPI Not Found")
                    .setMessage("No UPI apps like PhonePe, Paytm, or GPay found. Please install one to pay.")
                    .setPositiveButton("OK", null)
                    .show();
        } catch (Exception e) {
            Toast.makeText(this, "UPI open failed", Toast.LENGTH_SHORT).show();
        }
    }

    private String extractOrderIdFromUpiUrl(String upiUrl) {
        if (upiUrl == null) return "";
        try {
            Uri u = Uri.parse(upiUrl);
            String tr = safeParam(u, "tr");
            String tid = safeParam(u, "tid");
            String txnref = safeParam(u, "txnref");
            String order_id = safeParam(u, "order_id");
            String candidate = !tr.isEmpty() ? tr : (!tid.isEmpty() ? tid : (!txnref.isEmpty() ? txnref : order_id));
            return candidate != null ? candidate.trim() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A missing parameter, a null URI, or getQueryParameter throwing on an opaque URI all give "".
     */
    private String safeParam(Uri u, String name) {
        try {
            String v = (u != null) ? u.getQueryParameter(name) : null;
            return (v == null) ? "" : v.trim();
        } catch (Exception e) {
            return "";
        }
    }

    // Collect as much as possible from UPI app return
    private String collectUpiRawResponse(Intent data) {
        // Builds one query-like string: each non-blank extra except "response" as key=value&, then
        // the response text unless it already appears, then the data URI and the data string.
        // Example: extras {Status=SUCCESS} and response "txnId=1&responseCode=00" give
        // Status=SUCCESS&txnId=1&responseCode=00. Extras follow the bundle's key order, which is
        // not fixed.
        try {
            StringBuilder sb = new StringBuilder();

            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    for (String k : extras.keySet()) {
                        if (k.equals("response")) continue; // added as it is below, so its first pair parses
                        Object v = extras.get(k);
                        if (v == null) continue;
                        String vs = v.toString().trim();
                        if (vs.isEmpty()) continue;

                        sb.append(k).append("=").append(vs).append("&");
                    }
                }

                String single = data.getStringExtra("response");
                if (single != null && !single.trim().isEmpty() && !sb.toString().contains(single.trim())) {
                    sb.append(single.trim()).append("&");
                }

                if (data.getData() != null) {
                    String dataUri = data.getData().toString();
                    if (dataUri != null && !dataUri.trim().isEmpty()) {
                        sb.append(dataUri.trim()).append("&");
                    }
                }

                if (data.getDataString() != null) {
                    String ds = data.getDataString();
                    if (ds != null && !ds.trim().isEmpty()) {
                        sb.append(ds.trim()).append("&");
                    }
                }
            }

            String raw = sb.toString().trim();
            // Drops the trailing separator left by the last append.
            if (raw.endsWith("&")) raw = raw.substring(0, raw.length() - 1);
            // Decodes the joined text once, turning percent escapes and + into plain characters;
            // malformed escapes make URLDecoder throw, and the text is then kept undecoded.
            raw = safeDecode(raw);

            Log.d(TAG, "UPI raw=" + raw);
            return raw;
        } catch (Exception e) {
            return "";
        }
    }

    private String safeDecode(String v) {
        if (v == null) return "";
        try { return URLDecoder.decode(v, "UTF-8"); }
        catch (Exception e) { return v; }
    }

    /**
     * If a '?' is followed by text, only the part after the first '?' is kept, so pairs gathered
     * before a data URI are dropped. The rest splits on &. Entries with no '=' or starting with
     * '=' are skipped, keys are lowercased, braces and quotes are removed from values, and a
     * repeated key keeps its last value. Example: Status=SUCCESS&txnRef=AB1 gives status=SUCCESS
     * and txnref=AB1.
     */
    private Map<String, String> parseUpiKeyValues(String rawMaybeQueryOrJson) {
        Map<String, String> out = new HashMap<>();
        if (rawMaybeQueryOrJson == null) return out;

        String raw = rawMaybeQueryOrJson.trim();
        if (raw.isEmpty()) return out;

        int qIdx = raw.indexOf('?');
        if (qIdx >= 0 && qIdx + 1 < raw.length()) raw = raw.substring(qIdx + 1);

        String[] parts = raw.split("&");
        for (String p : parts) {
            if (p == null) continue;
            p = p.trim();
            if (p.isEmpty()) continue;

            int eq = p.indexOf('=');
            if (eq <= 0) continue;

            String k = p.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String v = p.substring(eq + 1).trim();

            v = v.replace("}", "").replace("{", "").replace("\"", "");
            if (!k.isEmpty()) out.put(k, v);
        }
        return out;
    }

    /**
     * Lowercases the key to match the map, and returns "" instead of null for missing keys.
     */
    private String valueOrEmpty(Map<String, String> map, String key) {
        if (map == null || key == null) return "";
        String v = map.get(key.toLowerCase(Locale.ROOT));
        return v != null ? v.trim() : "";
    }

    // Cancelled result counts as FAILED
    private UpiOutcome decideUpiOutcome(String rawResponse, Map<String, String> kv, int resultCode) {
        // Checks run in order, and the first match wins: a cancel gives FAILED; a success response
        // code, status word or raw text gives SUCCESS; a failing status gives FAILED; RESULT_OK
        // then counts as SUCCESS unless the whole reply is exactly status=failed or
        // status=failure. Example: rc -1 with Status=FAILURE hits the fail check first and gives
        // FAILED.
        String raw = rawResponse == null ? "" : rawResponse.trim().toLowerCase(Locale.ROOT);

        if (resultCode == RESULT_CANCELED) return UpiOutcome.FAILED;

        String responseCode = firstNonEmpty(
                valueOrEmpty(kv, "responsecode"),
                valueOrEmpty(kv, "respcode"),
                valueOrEmpty(kv, "response_code"),
                valueOrEmpty(kv, "code"),
                valueOrEmpty(kv, "rc")
        );

        String txnStatus = firstNonEmpty(
                valueOrEmpty(kv, "status"),
                valueOrEmpty(kv, "txnstatus"),
                valueOrEmpty(kv, "transactionstatus"),
                valueOrEmpty(kv, "result"),
                valueOrEmpty(kv, "state")
        );
        if (txnStatus != null) txnStatus = txnStatus.toLowerCase(Locale.ROOT);
        if (responseCode != null) responseCode = responseCode.toLowerCase(Locale.ROOT);

        if (responseCode != null) {
            // Codes are lowercased first, so "SUCCESS" and "00" both pass here.
            if (responseCode.equals("0") || responseCode.equals("00") || responseCode.contains("success")) {
                return UpiOutcome.SUCCESS;
            }
        }

        if (txnStatus != null) {
            if (txnStatus.contains("success") || txnStatus.equals("00") || txnStatus.equals("s") || txnStatus.equals("submitted")
                    || txnStatus.contains("approved") || txnStatus.contains("completed") || txnStatus.contains("successful")) {
                return UpiOutcome.SUCCESS;
            }
        }

        if (raw.contains("status=success") || raw.contains("status=00") || raw.contains("result=success") ||
                raw.contains("status=submitted") || raw.contains("status=captured") || raw.contains("status=done") ||
                raw.contains("status=approved") || raw.contains("status=completed") || raw.contains("status=successful")) {
            return UpiOutcome.SUCCESS;
        }

        if ((txnStatus != null && (txnStatus.contains("fail") || txnStatus.contains("decline") || txnStatus.contains("cancel")))) {
            return UpiOutcome.FAILED;
        }

        // Reached only when nothing above matched, so an OK result with an unrecognized reply
        // counts as success.
        if (resultCode == RESULT_OK) {
            if (raw.equals("status=failed") || raw.equals("status=failure")) {
                return UpiOutcome.FAILED;
            }
            return UpiOutcome.SUCCESS;
        }

        // Since cancels already returned FAILED, this runs only for result codes other than OK and
        // CANCELED.
        if (raw.contains("status=fail") || raw.contains("result=fail") || raw.contains("status=cancel")) {
            return UpiOutcome.FAILED;
        }

        // Example: result code 1 with an empty reply matches nothing and stays PENDING.
        return UpiOutcome.PENDING;
    }

    /**
     * The name is what lastUpiStatus holds and the wallet redirect sends; the callback URL uses
     * the Done, Failed and Pending labels instead.
     */
    enum UpiOutcome { SUCCESS, FAILED, PENDING }

    @Override
    public void onBackPressed() {
        // Back moves through WebView history first; only at its start does the exit dialog appear.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("EXIT")
                    .setMessage("Are you sure you want to close this app?")
                    .setPositiveButton("Yes", (dialog, which) -> finish())
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    // ===================== AUTO USER ID (RK FORMAT) =====================

    private void attemptAutoSetUserIdFromPage() {
        // The script looks for an ID in body data attributes, then localStorage, then window
        // globals, and returns a trimmed string. evaluateJavascript hands back the result
        // JSON-encoded, so it is unquoted before use.
        if (webView == null) return;

        String js =
                "(function(){try{" +
                        "var d=document.body&&document.body.dataset?document.body.dataset:{};" +
                        "var v=(d.rkUserId||d.rkUser||d.userId||d.user_id||d.dmUserId||d.dsUserId||'');" +
                        "if(!v){try{v=localStorage.getItem('rk_user_id')||localStorage.getItem('user_id')||localStorage.getItem('dm_user_id')||'';}catch(e){}}" +
                        "if(!v){v=window.__RK_USER_ID||window.__RK_USER||window.__DM_USER_ID||'';}" +
                        "return String(v||'').trim();" +
                        "}catch(e){return ''}})();";

        try {
            webView.evaluateJavascript(js, value -> {
                String cleaned = cleanJsString(value);
                cleaned = normalizeUserId(cleaned);
                // An empty probe leaves any stored ID unchanged.
                if (cleaned.isEmpty()) return;
                setUserId(cleaned);
            });
        } catch (Exception ignored) {}
    }

    /**
     * Uppercases, then rewrites numeric forms to RK plus at least five digits. Examples: bb24-0042
     * gives RK00042, 123 gives RK00123, AB7 gives RK00007, and RK00042 stays RK00042, so
     * normalizing twice does not change it. 123456 gives RK123456. Digits beyond int range throw,
     * and the uppercased input is returned.
     */
    private String normalizeUserId(String v) {
        if (v == null) return "";
        v = v.trim().toUpperCase(Locale.ROOT);
        if (v.isEmpty()) return "";

        try {
            if (v.startsWith("BB24-")) {
                String numPart = v.replace("BB24-", "").replaceAll("[^0-9]", "");
                if (!numPart.isEmpty()) {
                    int n = Integer.parseInt(numPart);
                    return "RK" + String.format(Locale.ROOT, "%05d", n);
                }
            }

            if (v.matches("^\\d+$")) {
                int n = Integer.parseInt(v);
                return "RK" + String.format(Locale.ROOT, "%05d", n);
            }

            if (v.matches("^[A-Z]+[0-9]+$")) {
                String numPart = v.replaceAll("[^0-9]", "");
                if (!numPart.isEmpty()) {
                    int n = Integer.parseInt(numPart);
                    return "RK" + String.format(Locale.ROOT, "%05d", n);
                }
            }

        } catch (Exception ignored) {}

        // Other shapes, such as A-1, come back uppercased but otherwise unchanged.
        return v;
    }

    /**
     * A JavaScript null arrives as the text null. A quoted string like "RK00042" loses its quotes,
     * and a few backslash escapes are turned back into characters.
     */
    private String cleanJsString(String jsValue) {
        if (jsValue == null) return "";
        String v = jsValue.trim();
        if (v.equals("null") || v.equals("undefined")) return "";

        if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
            v = v.substring(1, v.length() - 1);
        }
        v = v.replace("\\\"", "\"").replace("\\n", "\n").replace("\\t", "\t").replace("\\\\", "\\").trim();
        return v;
    }

    // ===================== PREFS =====================

    private SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    /**
     * The same ID as before only retries the token upload. A new ID is stored, joined as a
     * messaging topic, and triggers a fresh upload, because the signature includes the ID.
     */
    private void setUserId(String userId) {
        userId = normalizeUserId(userId);
        if (userId == null || userId.trim().isEmpty()) return;

        String old = prefs().getString(KEY_USER_ID, "");
        if (old != null && old.equals(userId)) {
            trySaveTokenIfPossible();
            return;
        }

        prefs().edit().putString(KEY_USER_ID, userId).apply();

        FirebaseMessaging.getInstance().subscribeToTopic(userId);
        trySaveTokenIfPossible();

        Log.d(TAG, "UserId set: " + userId);
    }

    // ===================== FCM TOKEN -> SERVER =====================

    private void trySaveTokenIfPossible() {
        // Needs a stored user ID. The token is fetched asynchronously; values shorter than 20
        // characters are ignored, and a pair matching the last saved signature is not sent again.
        String userId = prefs().getString(KEY_USER_ID, "");
        if (userId == null || userId.trim().isEmpty()) return;

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) return;

            String token = task.getResult();
            if (token == null || token.trim().length() < 20) return;

            String sig = userId + "|" + token;
            String last = prefs().getString(KEY_LAST_TOKEN, "");
            if (sig.equals(last)) return;

            sendTokenToServer(userId, token, sig);
        });
    }

    /**
     * Posts a form on a new thread with 15-second timeouts. Only a 2xx reply stores the signature,
     * so a failure is retried the next time a page finishes. device_id carries the device model
     * name.
     */
    private void sendTokenToServer(String userId, String token, String sig) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                String data =
                        "user_id=" + URLEncoder.encode(userId, "UTF-8") +
                                "&fcm_token=" + URLEncoder.encode(token, "UTF-8") +
                                "&device_id=" + URLEncoder.encode(Build.MODEL, "UTF-8") +
                                "&platform=" + URLEncoder.encode("android", "UTF-8");

                URL url = new URL(SAVE_TOKEN_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                // The body is written and the stream closed before getResponseCode, which then
                // sends the request and reads the status.
                OutputStream os = conn.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    prefs().edit().putString(KEY_LAST_TOKEN, sig).apply();
                    Log.d(TAG, "Token saved OK: " + userId);
                } else {
                    Log.e(TAG, "Failed token save. HTTP: " + code + " userId=" + userId);
                }

            } catch (Exception e) {
                Log.e(TAG, "Error saving token: " + e.getMessage());
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }

    // ===================== JS BRIDGE =====================

    public static class AndroidNotifyBridge {
        /**
         * The activity that created the bridge; onAppPage and setUserId reach its fields and
         * methods through it.
         */
        private final Context context;
        /**
         * Bridge methods run on a WebView background thread, so UI work is posted through this
         * main-looper handler.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        AndroidNotifyBridge(Context context) {
            this.context = context;
        }

        // The saved login is only for the app's own pages, not for a site a link led to.
        private boolean onAppPage() {
            // Reads the volatile flag set in onPageStarted; a context that is not MainActivity
            // never counts as being on the app's page.
            return context instanceof MainActivity && ((MainActivity) context).appPageShown;
        }

        @JavascriptInterface
        public void showToast(String msg) {
            if (msg == null) return;
            handler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }

        /**
         * Hands the ID to the activity, which normalizes, stores and subscribes it.
         */
        @JavascriptInterface
        public void setUserId(String userId) {
            if (!(context instanceof MainActivity)) return;
            ((MainActivity) context).setUserId(userId);
        }

        /**
         * Subscribes the trimmed ID as given, without the RK normalization that setUserId applies.
         */
        @JavascriptInterface
        public void subscribeUserTopic(String userId) {
            if (userId == null) return;
            userId = userId.trim();
            if (userId.isEmpty()) return;
            FirebaseMessaging.getInstance().subscribeToTopic(userId);
        }

        @JavascriptInterface
        public void openNotificationSettings() {
            try {
                Intent intent = new Intent();
                // From Android 8 the app's notification settings page opens directly; older
                // versions show the app details page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                } else {
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                }
                // NEW_TASK lets the start succeed even when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {}
        }

        @JavascriptInterface
        public void saveLoginPref(String mobile, String password) {
            // Ignored unless the current page is on the app's host; null values are stored as "".
            if (context == null || !onAppPage()) return;
            SharedPreferences sp = context.getSharedPreferences(PREFS, MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString("saved_mobile", mobile == null ? "" : mobile);
            e.putString("saved_password", password == null ? "" : password);
            e.apply();
        }

        @JavascriptInterface
        public String getSavedMobile() {
            if (!onAppPage()) return "";
            SharedPreferences sp = context.getSharedPreferences(PREFS, MODE_PRIVATE);
            String v = sp.getString("saved_mobile", "");
            return v != null ? v : "";
        }

        @JavascriptInterface
        public String getSavedPass() {
            if (!onAppPage()) return "";
            SharedPreferences sp = context.getSharedPreferences(PREFS, MODE_PRIVATE);
            String v = sp.getString("saved_password", "");
            return v != null ? v : "";
        }

        @JavascriptInterface
        public String getLoginPref() {
            if (!onAppPage()) return "";
            SharedPreferences sp = context.getSharedPreferences(PREFS, MODE_PRIVATE);
            String mobile = sp.getString("saved_mobile", "");
            String pass = sp.getString("saved_password", "");
            mobile = (mobile == null) ? "" : mobile;
            pass = (pass == null) ? "" : pass;
            // Returns "" unless both parts are saved; otherwise mobile and password joined by
            // ":::", so m and p give m:::p.
            if (mobile.isEmpty() || pass.isEmpty()) return "";
            return mobile + ":::" + pass;
        }

        @JavascriptInterface
        public void clearLoginPref() {
            // Also gated on onAppPage, so only the app's own pages can clear the saved login.
            if (!onAppPage()) return;
            context.getSharedPreferences(PREFS, MODE_PRIVATE)
                    .edit()
                    .remove("saved_mobile")
                    .remove("saved_password")
                    .apply();
        }
    }

    // ===================== INSETS =====================

    private void setupSystemBarPaddings() {
        // Each time insets are applied, the spacer views take the status and navigation bar
        // heights, so a 63 px status bar makes the top spacer 63 px. The insets are returned
        // unconsumed, so child views still receive them.
        final View statusPad = findViewById(R.id.statusBarBackground);
        final View navPad = findViewById(R.id.navigationBarBackground);

        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

            if (statusPad != null) {
                ViewGroup.LayoutParams p = statusPad.getLayoutParams();
                p.height = top;
                statusPad.setLayoutParams(p);
            }
            if (navPad != null) {
                ViewGroup.LayoutParams p = navPad.getLayoutParams();
                p.height = bottom;
                navPad.setLayoutParams(p);
            }
            return insets;
        });
    }

    /**
     * Makes both bars transparent and turns off the system contrast scrim. On Android 11 and later
     * it clears the light-bar flags, giving light icons, and shows both bars; older versions set
     * layout flags so content draws behind the bars. It is reapplied on resume and whenever focus
     * returns.
     */
    private void updateSystemBars() {
        Window window = getWindow();
        if (window == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }

        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.setSystemBarsAppearance(0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                controller.setSystemBarsAppearance(0,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                controller.show(WindowInsets.Type.statusBars() |
                        WindowInsets.Type.navigationBars());
            }
        } else {
            View decor = window.getDecorView();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decor.setSystemUiVisibility(flags);
        }
    }
}

package com.bridezo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 5: paying through the UPI app and reporting its result to the backend. */
@RunWith(RobolectricTestRunner.class)
public class UpiPaymentTest {

    private static final String CALLBACK = "https://app.example/api_update_balance.php";

    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
    }

    /** Follows a payment link, answers for the UPI app, and returns the backend callback loaded. */
    private Uri pay(String link, int resultCode, Intent result) {
        // The return value is not checked; what matters is the activity started for result.
        client.shouldOverrideUrlLoading(webView, link);
        Intent upi = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(upi, resultCode, result);
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void successfulPaymentIsReportedThenWalletOpens() {
        // The UPI app's answer, given as one "&"-separated string of key=value pairs.
        String response = "txnId=AX12&responseCode=00&Status=SUCCESS&txnRef=ORD55&ApprovalRefNo=RR9";
        Uri callback = pay("upi://pay?pa=shop@upi&pn=Shop&am=100.00&tr=ORD55&cu=INR", Activity.RESULT_OK,
                new Intent().putExtra("response", response));

        assertEquals("Transaction: Done", ShadowToast.getTextOfLatestToast());
        // Everything before "?" is the callback endpoint; the rest is checked field by field.
        assertEquals(CALLBACK, callback.toString().substring(0, callback.toString().indexOf('?')));
        assertEquals("YOUR_API_SECRET_KEY", callback.getQueryParameter("key"));
        // SUCCESS in the response is reported as Done, and the order id comes from the link's tr.
        assertEquals("Done", callback.getQueryParameter("status"));
        assertEquals("ORD55", callback.getQueryParameter("order_id"));
        assertEquals("UPI_INTENT", callback.getQueryParameter("method"));
        // -1 is Activity.RESULT_OK, the code the UPI app returned.
        assertEquals("-1", callback.getQueryParameter("client_rc"));
        assertEquals("00", callback.getQueryParameter("resp_code"));
        assertEquals("AX12", callback.getQueryParameter("txn_id"));
        assertEquals("ORD55", callback.getQueryParameter("txn_ref"));
        assertEquals("RR9", callback.getQueryParameter("appr"));
        assertEquals(response, callback.getQueryParameter("raw"));
        assertEquals("https://app.example/user_wallet.php", callback.getQueryParameter("next"));

        client.onPageFinished(webView, callback.toString());
        // The wallet opens 1200 ms after the callback page finishes. At 1199 ms the callback is
        // still the last URL, and one more millisecond triggers the load with upi=SUCCESS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1199));
        assertEquals(callback.toString(), shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("https://app.example/user_wallet.php?upi=SUCCESS", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void cancelledOrFailedPaymentsAreReportedFailed() {
        // A cancel is reported as Failed. Here the order id comes from an order_id parameter
        // because the link has no tr.
        Uri callback = pay("upi://pay?pa=shop@upi&am=5&order_id=ORD56", Activity.RESULT_CANCELED, null);
        assertEquals("Transaction: Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Failed", callback.getQueryParameter("status"));
        assertEquals("ORD56", callback.getQueryParameter("order_id"));

        // Without a response string, the app reads Status and responseCode as separate extras; the
        // order id comes from txnref.
        callback = pay("upi://pay?pa=shop@upi&am=5&txnref=ORD57", Activity.RESULT_OK,
                new Intent().putExtra("Status", "FAILURE").putExtra("responseCode", "ZD").putExtra("note", "x".repeat(600)));
        assertEquals("Failed", callback.getQueryParameter("status"));
        // raw is cut to 500 characters, and the 600-character note makes sure the cut happens.
        assertEquals(500, callback.getQueryParameter("raw").length());
        assertEquals("ZD", callback.getQueryParameter("resp_code"));
        assertEquals("ORD57", callback.getQueryParameter("order_id"));
    }

    @Test
    public void intentLinkOpensItsUpiDataAndTakesTheOrderIdFromIt() {
        client.shouldOverrideUrlLoading(webView,
                "intent://pay?pa=shop@upi&am=20&tid=TID77#Intent;scheme=upi;package=com.example.upiapp;end");
        Intent upi = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("upi://pay?pa=shop@upi&am=20&tid=TID77", upi.getDataString());
        assertEquals("com.example.upiapp", upi.getPackage());

        // SUBMITTED also counts as Done, and tid serves as the order id when the link has no tr.
        shadowOf(activity).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("Status", "SUBMITTED"));
        Uri callback = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("TID77", callback.getQueryParameter("order_id"));
        assertEquals("Done", callback.getQueryParameter("status"));

        // An explicit component in the link is dropped and BROWSABLE is added, so only browsable
        // activities in the named package can receive it.
        client.shouldOverrideUrlLoading(webView, "intent://pay?pa=shop@upi&am=20&tr=ORD61"
                + "#Intent;scheme=upi;package=com.example.upiapp;component=com.example.upiapp/.PayActivity;end");
        upi = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNull(upi.getComponent());
        assertTrue(upi.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("com.example.upiapp", upi.getPackage());
    }

    @Test
    public void withoutUpiAppTheNotFoundDialogShows() {
        // With checkActivities on, no activity resolves the upi link, so the not-found path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView, "upi://pay?pa=shop@upi&am=1&tr=ORD58");

        assertEquals("UPI app not found", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("UPI Not Found", shadowOf(dialog).getTitle().toString());
        // The page stays on home because no callback is loaded.
        assertEquals("https://app.example/home.php", shadowOf(webView).getLastLoadedUrl());
    }
}

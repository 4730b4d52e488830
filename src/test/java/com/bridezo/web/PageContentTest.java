/*
 * Checks MainActivity's hooks for the WebView's file chooser, downloads and page permission
 * requests. The choose helper plays one full round. The page asks for files, the activity starts a
 * chooser for result, the test answers it, and the list collects every value the page received.
 * Downloads are read back from the shadow DownloadManager, and permission requests go through a
 * stub that records grant or deny.
 */
package com.bridezo.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 7, 8 and 9: file uploads, downloads and a page's permission requests. */
@RunWith(RobolectricTestRunner.class)
public class PageContentTest {

    private MainActivity activity;
    private WebView webView;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    /** Opens the page's file chooser, answers it, and returns what the page received. */
    private List<Uri[]> choose(int resultCode, Intent result) {
        List<Uri[]> received = new ArrayList<>();
        // true means the app took over the chooser; received::add plays the page's callback.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, null));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser wraps the actual GET_CONTENT request in EXTRA_INTENT, limited to images and
        // PDFs.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertArrayEquals(new String[]{"image/*", "application/pdf"}, pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // Delivers the answer to the activity's result handler, which passes the Uris to the
        // page's callback.
        shadowOf(activity).receiveResult(chooser, resultCode, result);
        return received;
    }

    @Test
    public void fileChooserHandsPickedFilesToThePage() {
        Uri photo = Uri.parse("content://media/external/images/1");
        Uri pdf = Uri.parse("content://media/external/files/2");
        // A single pick arrives in the result's data and becomes a one-element array.
        assertArrayEquals(new Uri[]{photo}, choose(Activity.RESULT_OK, new Intent().setData(photo)).get(0));

        // Several picks arrive as ClipData, and every item is passed on in order.
        ClipData clip = ClipData.newRawUri("files", photo);
        clip.addItem(new ClipData.Item(pdf));
        Intent several = new Intent();
        several.setClipData(clip);
        assertArrayEquals(new Uri[]{photo, pdf}, choose(Activity.RESULT_OK, several).get(0));

        // A cancel still calls the page back exactly once, with null.
        List<Uri[]> cancelled = choose(Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.size());
        assertNull(cancelled.get(0));
    }

    @Test
    public void downloadIsQueuedWithCookiesAndUserAgent() {
        String url = "https://app.example/files/report.pdf";
        // The cookie set for the file's URL must travel with the download request, together with
        // the page's user agent.
        CookieManager.getInstance().setCookie(url, "sid=abc123");
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "TestAgent/1.0",
                "attachment; filename=\"report.pdf\"", "application/pdf", 2048);

        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(url, request.getUri().toString());
        assertTrue(request.getRequestHeaders().contains(new Pair<>("Cookie", "sid=abc123")));
        assertTrue(request.getRequestHeaders().contains(new Pair<>("User-Agent", "TestAgent/1.0")));
        assertEquals("application/pdf", request.getMimeType().toString());
        // The title and file name come from the Content-Disposition filename, and the file is
        // saved under Download.
        assertEquals("report.pdf", request.getTitle().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
        assertEquals("Downloading: report.pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagePermissionRequestIsGrantedToTheAppsPagesOnly() {
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        List<String> answers = new ArrayList<>();
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // The same request comes first from the app's origin and then from another one, and the
        // answers keep that order.
        for (String origin : new String[]{"https://app.example/", "https://news.example/"}) {
            client.onPermissionRequest(new PermissionRequest() {
                @Override public Uri getOrigin() { return Uri.parse(origin); }
                @Override public String[] getResources() { return asked; }
                @Override public void grant(String[] resources) { answers.add(origin + " granted " + String.join(",", resources)); }
                @Override public void deny() { answers.add(origin + " denied"); }
            });
        }
        // The app's origin is granted every resource it asked for; the other origin is denied.
        assertEquals(List.of("https://app.example/ granted " + String.join(",", asked), "https://news.example/ denied"), answers);
    }
}

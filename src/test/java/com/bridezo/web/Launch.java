/*
 * Starts MainActivity from the package's launcher intent and prints what came of it: the page
 * loaded, every notification channel with its sound, the subscribed topics and the latest dialog.
 * The start can optionally have no network and carry extras copied from system properties. It
 * asserts nothing and is run by hand to see what a given launch produces.
 */
package com.bridezo.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as the home screen would and prints what came of it (see README):
 * mvn test -Dtest=Launch [-Dextra.NAME=VALUE ...] [-Doffline=true]
 * Each extra.NAME becomes a notification extra of the launch intent; offline starts with no network.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the system property offline equals true. A null
        // active network makes the app see no connection.
        if (Boolean.getBoolean("offline")) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (String name : System.getProperties().stringPropertyNames()) {
            // The six-character prefix "extra." is cut off, so -Dextra.type=chat adds the extra
            // type=chat.
            if (name.startsWith("extra.")) intent.putExtra(name.substring(6), System.getProperty(name));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("Page loaded: " + shadowOf(webView).getLastLoadedUrl());
        for (NotificationChannel c : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("Channel: " + c.getId() + " (" + c.getName() + "), sound " + c.getSound());
        }
        System.out.println("Topics subscribed: " + FirebaseMessaging.getInstance().topics);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is null when the launch showed none, as on a normal online start.
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }
}

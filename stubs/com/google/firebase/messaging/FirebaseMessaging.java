/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging, with only the members this app calls:
 * FCM's servers and Google Play services can't be had here. It does the push service's part for
 * this app instance: one registration token made at random, and the topics subscribed, kept where
 * a test can read them.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Gives one shared instance with a random token made once per process; subscribing succeeds at
 * once, while FCM's subscription waits on its servers.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** The topics this app instance is subscribed to. */
    public final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}

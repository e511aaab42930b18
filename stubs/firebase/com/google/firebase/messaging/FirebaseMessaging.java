// Stand-in for Firebase Cloud Messaging (needs Google Play services and its push server): with
// neither here, the token task completes unsuccessfully, so the app takes its "no token" path.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(null, new java.io.IOException("SERVICE_NOT_AVAILABLE"));
    }
}

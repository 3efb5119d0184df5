// Stand-in for Firebase Instance ID's FirebaseInstanceId (a push token made once per process and kept); not the real SDK.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            // Random and kept only in memory, while the SDK's token survives app restarts.
            token = id.substring(0, 11) + ":APA91b" + id + UUID.randomUUID().toString().replace("-", "");
        }
        String result = token;
        return Tasks.forResult(() -> result);
    }
}

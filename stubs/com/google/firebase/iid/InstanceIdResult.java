// Stand-in for Firebase Instance ID's InstanceIdResult; not the real SDK.
package com.google.firebase.iid;

public interface InstanceIdResult {
    /**
     * Only the token; the SDK's result also has getId().
     */
    String getToken();
}

// Stand-in for the Facebook SDK's AccessToken (the current token and the one test account a login returns); not the real SDK.
package com.facebook;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccessToken {
    static final List<AccessTokenTracker> TRACKERS = new ArrayList<>();
    static JSONObject testAccount;
    private static AccessToken current;

    private final String token;
    private final String userId;

    private AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** Test hook: the Facebook account a login returns (a null id clears it). Without one, every login is cancelled. */
    public static void setTestAccount(String id, String firstName, String lastName, String email) {
        if (id == null) {
            testAccount = null;
            return;
        }
        try {
            testAccount = new JSONObject().put("id", id).put("first_name", firstName)
                    .put("last_name", lastName).put("name", firstName + " " + lastName).put("email", email);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Used by the stand-in LoginButton: signs the test account in, or returns null when none is set. */
    public static AccessToken logInTestAccount() {
        if (testAccount == null) {
            return null;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), testAccount.optString("id"));
        setCurrentAccessToken(token);
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Keeps the token only in memory and tells trackers at once on the calling thread, only when
     * the object changes; the Facebook SDK also caches it on disk and notifies through a local
     * broadcast.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) {
            for (AccessTokenTracker tracker : new ArrayList<>(TRACKERS)) {
                tracker.onCurrentAccessTokenChanged(old, accessToken);
            }
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

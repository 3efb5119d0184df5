// Stand-in for the Facebook SDK's GraphRequest (the "me" request, answered from the test account); not the real SDK.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                callback.onCompleted(response.object, response);
            }
        });
    }

    /**
     * Answers from the test account, not the network: a missing token or one for another user
     * gives a null object and no error.
     */
    private GraphResponse execute() {
        JSONObject account = AccessToken.testAccount;
        if (accessToken == null || account == null || !account.optString("id").equals(accessToken.getUserId())) {
            return new GraphResponse(null);
        }
        String fields = parameters.getString("fields", "id,name");
        Map<String, Object> me = new HashMap<>();
        for (String field : fields.split(",")) {
            if (account.has(field.trim())) {
                me.put(field.trim(), account.opt(field.trim()));
            }
        }
        return new GraphResponse(new JSONObject(me));
    }
}

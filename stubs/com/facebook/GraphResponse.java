// Stand-in for the Facebook SDK's GraphResponse (the reply a GraphRequest callback receives); not the real SDK.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }
}

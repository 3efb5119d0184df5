// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (reads the link from an intent's data; links are built and shortened locally); not the real SDK.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    /** Short links made by buildShortDynamicLink, mapped to the long links they stand for. */
    static final Map<String, Uri> SHORT_LINKS = new HashMap<>();

    public static synchronized FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** A short link made here resolves to its long link; a long link's "link" parameter is the deep link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri longLink;
        synchronized (SHORT_LINKS) {
            // The query is cleared before lookup, so a preview link carrying d=1 resolves like its
            // short link. The real SDK resolves links through its service.
            longLink = SHORT_LINKS.getOrDefault(data.buildUpon().clearQuery().build().toString(), data);
        }
        String deepLink = longLink.isHierarchical() ? longLink.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(deepLink != null ? Uri.parse(deepLink) : data));
    }
}

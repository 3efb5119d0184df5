// Stand-in for the Facebook SDK's CallbackManager (the stand-in login answers directly, so no activity result is pending); not the real SDK.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always returns false; the SDK's manager handles its login request codes.
            return (requestCode, resultCode, data) -> false;
        }
    }
}

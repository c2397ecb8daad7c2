/*
 * Stand-in for Facebook's sign-in and share service (not rebuilt here): the activity that owns it
 * hands its results on, and they reach the callback registered for their request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}

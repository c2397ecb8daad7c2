/*
 * Stand-in for Facebook's sign-in and share service (not rebuilt here). The login and share
 * screens answer with an Intent: EXTRA_ERROR set is an error, a result other than RESULT_OK a
 * cancel; else a login carries EXTRA_USER_ID and EXTRA_ACCESS_TOKEN, a share EXTRA_POST_ID.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB00;
    public static final int SHARE_REQUEST_CODE = 0xFB01;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";

    private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, FacebookCallback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (requestCode == LOGIN_REQUEST_CODE) {
            callback.onSuccess(new LoginResult(new AccessToken(
                    data.getStringExtra(EXTRA_ACCESS_TOKEN), data.getStringExtra(EXTRA_USER_ID))));
        } else {
            callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
        }
        return true;
    }
}

/*
 * Stand-in for the JPush client (cn.jpush.android.api), a push service that cannot be had here. It is
 * not the SDK: only what the app calls. No pushes arrive; the registration id is made for the install
 * (random, kept in the app's SharedPreferences from the first call on), not a constant.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFERENCES = "jpush_stub";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /**
     * The SDK returns an empty string until it has registered with its service; this stub never
     * returns empty.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}

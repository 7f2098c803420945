package com.taltevo.android.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.user.UserInfo;

/**
 * The signed-in user's profile. CacheProvider maps no table for it, so it is kept in
 * LocalPreferences, under the account's uid.
 */
public class UserCacheSupport {
    private static final String KEY_USER_INFO = "user_info_";

    public static UserInfo get(Context context) {
        String json = LocalPreferences.getString(context, KEY_USER_INFO + LocalPreferences.getUid(context), null);
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public static void update(Context context, UserInfo userInfo) {
        LocalPreferences.saveString(context, KEY_USER_INFO + LocalPreferences.getUid(context), new Gson().toJson(userInfo));
    }
}

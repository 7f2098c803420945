/*
 * Runs sync jobs on the IntentService worker thread, one intent at a time. The user-info sync
 * fetches the profile while blocking on a future for up to 30 seconds, caches it, and passes the
 * addresses to the provider's cache call. It then notifies address and community listeners when
 * the current address or its community differs from before.
 */
package com.taltevo.android.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.user.GetUserInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Syncs cached data from the app's server. Type 2 syncs the signed-in user: its profile and its
 * addresses.
 */
public class DataSync extends IntentServiceBase {
    private static final String TAG = DataSync.class.getSimpleName();

    public static final String KEY_TYPE = "key_type";

    public static final int TYPE_USER_INFO = 2;

    public static void startService(Context context, int type) {
        Intent intent = new Intent(context, DataSync.class);
        intent.putExtra(KEY_TYPE, type);
        context.startService(intent);
    }

    public DataSync() {
        super(DataSync.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing type reads as 0 and matches nothing, so such an intent does nothing.
        if (intent.getIntExtra(KEY_TYPE, 0) == TYPE_USER_INFO && LocalPreferences.isLoggedIn(this)) {
            syncUserInfo();
        }
    }

    private void syncUserInfo() {
        RequestFuture<GetUserInfoRestResponse> requestFuture = RequestFuture.newFuture();
        // The same future is both the success and the error listener, so get returns the reply or
        // throws the error.
        executeRequest(new GsonRequest<>(new GetUserInfoRequest(this), requestFuture, requestFuture));
        UserInfo userInfo;
        try {
            GetUserInfoRestResponse response = requestFuture.get(30, TimeUnit.SECONDS);
            // Any reply other than error code 200 with a body leaves the caches as they were.
            if (response == null || response.getErrorCode() != 200 || response.getResponse() == null) {
                return;
            }
            userInfo = response.getResponse();
        } catch (Exception e) {
            ELog.e(TAG, "syncUserInfo() -- " + e);
            return;
        }
        UserCacheSupport.update(this, userInfo);

        // The current address is read before the write so that it can be compared afterwards.
        AddressModel before = AddressHelper.getCurrent();
        List<AddressModel> addresses = userInfo.getAddresses();
        // A null address list gives zero rows, which still go to the provider.
        ContentValues[] rows = new ContentValues[addresses == null ? 0 : addresses.size()];
        Gson gson = new Gson();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put(CacheDBHelper.COLUMN_ENTITY_ID, addresses.get(i).getId());
            rows[i].put(CacheDBHelper.COLUMN_JSON, gson.toJson(addresses.get(i)));
        }
        Bundle extras = new Bundle();
        extras.putParcelable("uri", CacheProvider.CacheUri.ADDRESS);
        extras.putParcelableArray("contentValues", rows);
        // FUNCTION_CACHE hands the rows and the target URI to the provider in one call.
        getContentResolver().call(CacheProvider.CacheUri.ADDRESS, CacheProvider.FUNCTION_CACHE, null, extras);

        AddressModel after = AddressHelper.getCurrent();
        // Comparing Gson JSON catches a change in any field, since AddressModel has no equals;
        // null on both sides gives equal strings.
        if (!Objects.equals(gson.toJson(before), gson.toJson(after))) {
            AddressHelper.notifyAddressChanged();
        }
        // The community check is separate: e.g. a new display name under the same communityId
        // notifies address listeners only.
        if (!Objects.equals(before == null ? null : before.getCommunityId(), after == null ? null : after.getCommunityId())) {
            CommunityHelper.notifyCommunityChanged();
        }
    }
}

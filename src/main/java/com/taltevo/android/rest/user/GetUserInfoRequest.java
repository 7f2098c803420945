package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.rest.RestRequestBase;
import com.taltevo.rest.user.GetUserInfoRestResponse;

/** The signed-in user's profile and addresses; the server knows the user by the uid sent. */
public class GetUserInfoRequest extends RestRequestBase {

    public GetUserInfoRequest(Context context) {
        super(context, null);
        setApi("/user/getUserInfo");
        setResponseClazz(GetUserInfoRestResponse.class);
    }
}

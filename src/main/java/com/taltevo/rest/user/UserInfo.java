/*
 * A user's profile as the server sends it, read through getters for the nickname, avatar URL,
 * gender code and address list. The id field has no getter.
 */
package com.taltevo.rest.user;

import com.taltevo.android.modual.address.standard.AddressModel;

import java.util.List;

public class UserInfo {
    private Long id;
    private String nickName;
    private String avatarUrl;
    /** A Gender code. */
    private Byte gender;
    /** The user's addresses, the current one first. */
    private List<AddressModel> addresses;

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Byte getGender() {
        return gender;
    }

    public List<AddressModel> getAddresses() {
        return addresses;
    }
}

package com.taltevo.android.modual.address.standard;

public class AddressModel {
    private Long id;
    private String displayName;
    /** The user's member status at this address, a GroupMemberStatus code. */
    private Byte memberStatus;
    private Long communityId;

    public Long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }

    public Long getCommunityId() {
        return communityId;
    }
}

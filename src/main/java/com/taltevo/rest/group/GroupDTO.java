package com.taltevo.rest.group;

public class GroupDTO {
    private Long id;
    /** The caller's own member status, a GroupMemberStatus code; null for a non-member. */
    private Byte memberStatus;

    public Long getId() {
        return id;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }
}

/*
 * Member statuses, each paired with the byte code the server sends.
 */
package com.taltevo.rest.group;

public enum GroupMemberStatus {
    ACTIVE((byte) 3);

    private final byte code;

    GroupMemberStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

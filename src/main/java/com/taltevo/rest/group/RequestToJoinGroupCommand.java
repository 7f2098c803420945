/*
 * Request body to join a group; it names the group and the user who invited the caller.
 */
package com.taltevo.rest.group;

public class RequestToJoinGroupCommand {
    private Long groupId;
    private Long inviterId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }
}

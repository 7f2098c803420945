/*
 * Request body that names one group to fetch by its id.
 */
package com.taltevo.rest.group;

public class GetGroupCommand {
    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}

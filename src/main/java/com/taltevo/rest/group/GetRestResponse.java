/*
 * Server reply to a group fetch, carrying one group's details.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class GetRestResponse extends RestResponseBase {
    private GroupDTO response;

    public GroupDTO getResponse() {
        return response;
    }
}

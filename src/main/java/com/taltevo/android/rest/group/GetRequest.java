/*
 * Describes a fetch of one group: the GetGroupCommand goes to /group/getGroup and the reply parses
 * as GetRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.rest.RestRequestBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;

public class GetRequest extends RestRequestBase {

    public GetRequest(Context context, GetGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/getGroup");
        setResponseClazz(GetRestResponse.class);
    }
}

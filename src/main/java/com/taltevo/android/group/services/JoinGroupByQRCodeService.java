/*
 * Handles a request to join a group from a scanned QR code, given a group id and an inviter id.
 * startService packs both ids and a progress flag into an intent; onHandleIntent copies them into
 * fields that the two request methods then read. If the local group cache already shows the user
 * as an active member, the conversation opens at once. Otherwise a blocking join request is sent.
 * On success the conversation opens and the group's details are fetched into the cache; on failure
 * a toast is shown.
 */
package com.taltevo.android.group.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ServiceConnectionManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.RequestToJoinGroupByQRCodeRequest;
import com.taltevo.android.services.IntentServiceBase;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 通过二维码接口申请加入群组
 */
public class JoinGroupByQRCodeService extends IntentServiceBase {
    
    /**
     * Intent extra for the group id; a missing extra reads as 0, which onHandleIntent rejects as
     * an invalid group.
     */
    public static final String KEY_GROUP_ID = "key_group_id";

    // 邀请人id
    public static final String KEY_INVITER_ID = "key_inviter_id";

    // 是否显示 progress dialog
    public static final String KEY_SHOW_PROGRESS = "key_show_progress";

    /**
     * These fields are filled from the extras at the start of onHandleIntent and read by
     * joinPrivateGroupByQRCode and getGroupInfo, so those methods only see valid values after that
     * step.
     */
    private long mGroupId;

    private long mInviterId;

    private boolean mShowProgress;

    /**
     * 申请加入群组, 不显示进度
     */
    public static void startService(Context context, long groupId, long inviterId) {
        // Same as the four-argument form, with showProgress set to false.
        startService(context, groupId, inviterId, false);
    }

    /**
     * @param showProgress 是否显示进度
     */
    public static void startService(Context context, long groupId, long inviterId, boolean showProgress) {
        if (null == context) {
            ELog.e("!!!", "null == context");
        }

        // The action string is turned into an explicit intent by ServiceConnectionManager before
        // the service is started.
        Intent intent = new Intent("com.taltevo.android.wanzhihui.localaction.join_group_by_qrcode");
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_INVITER_ID, inviterId);
        intent.putExtra(KEY_SHOW_PROGRESS, showProgress);
        context.startService(ServiceConnectionManager.createExplicitFromImplicitIntent(context, intent));
    }

    public JoinGroupByQRCodeService() {
        super(JoinGroupByQRCodeService.class.getName());
    }

    public JoinGroupByQRCodeService(String name) {
        super(name);
    }

    private GroupDTO mGroup;

    @Override
    protected void onHandleIntent(Intent intent) {
        mGroupId = intent.getLongExtra(KEY_GROUP_ID, 0);
        mInviterId = intent.getLongExtra(KEY_INVITER_ID, 0);
        mShowProgress = intent.getBooleanExtra(KEY_SHOW_PROGRESS, false);

        // A missing group id arrives as 0, so this check catches both a missing extra and an
        // explicit 0.
        if (mGroupId == 0) {
            ToastManager.showToastShort(getBaseContext(), R.string.toast_invalid_group);
            return ;
        }

        // 已是群成员则直接进入会话
        mGroup = GroupCacheSupport.getByGroupId(getBaseContext(), mGroupId);
        // A join request is sent in three cases: the group is not cached, it has no member status,
        // or the status code differs from ACTIVE. Only a cached active membership skips the
        // network. The new-task flag is passed because the activity is started from a service
        // context.
        if (null == mGroup || null == mGroup.getMemberStatus() || mGroup.getMemberStatus().byteValue() != GroupMemberStatus.ACTIVE.getCode()) {

            // 申请加入
            joinPrivateGroupByQRCode();
        } else {
            ConversationActivity.actionConversation(getBaseContext(), 2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 申请加入群组
     */
    private void joinPrivateGroupByQRCode() {
        RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
        cmd.setGroupId(mGroupId);
        cmd.setInviterId(mInviterId);

        RequestFuture<StringRestResponse> requestFuture = RequestFuture.newFuture();
        RequestToJoinGroupByQRCodeRequest request = new RequestToJoinGroupByQRCodeRequest(this, cmd);
        // The future serves as both the success and the error listener. get then blocks this
        // worker thread for up to 30 minutes while waiting for the reply.
        executeRequest(new GsonRequest<>(request, requestFuture, requestFuture));

        try {
            StringRestResponse response = requestFuture.get(30, TimeUnit.MINUTES);

            // Only error code 200 counts as success. The method then returns early so the failure
            // toast below is skipped. A null response, any other code, or any of the caught
            // exceptions falls through to that toast.
            if (response != null && response.getErrorCode() == 200) {
                ConversationActivity.actionConversation(getBaseContext(), 2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
                getGroupInfo();
                return;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        // 申请加入失败
        ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);
    }

    /**
     * 获取群组详细资料
     */
    private void getGroupInfo() {

        // Uses the same blocking pattern as the join request. On code 200 the returned group is
        // written to the cache, which is what onHandleIntent checks the next time. Failures are
        // only printed and show nothing to the user.
        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(mGroupId);

        RequestFuture<GetRestResponse> requestFuture = RequestFuture.newFuture();
        GetRequest request = new GetRequest(this, cmd);
        executeRequest(new GsonRequest<>(request, requestFuture, requestFuture));
        try {
            GetRestResponse response = requestFuture.get(30, TimeUnit.MINUTES);
            if (response != null && response.getErrorCode() == 200) {
                GroupDTO group = response.getResponse();
                // 更新缓存
                GroupCacheSupport.update(getBaseContext(), group);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}

package com.taltevo.android.group.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.stub.RestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinGroupByQRCodeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        LocalPreferences.saveUid(app, 1001);
    }

    /** Scans a code as the app does: the implicit start, then the service that it names. */
    private void scan(long groupId) {
        // startService only records the intent; the test then builds the named service from it and
        // delivers one start command.
        JoinGroupByQRCodeService.startService(app, groupId, 1002);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(JoinGroupByQRCodeService.class, intent).create().startCommand(0, 1);
    }

    private void assertConversationOpens(long groupId) throws Exception {
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ConversationActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(2, started[0].getIntExtra(ConversationActivity.KEY_CONVERSATION_TYPE, 0));
        assertEquals(groupId, started[0].getLongExtra(ConversationActivity.KEY_CONVERSATION_ID, 0));
        // FLAG_ACTIVITY_NEW_TASK must be set, because the activity is started from a service
        // rather than from an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void assertToast(int resId) throws Exception {
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
        // A failure starts no conversation.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A server that cannot be reached: any request sent fails. */
    private void pointAtNoServer() throws Exception {
        TestSupport.startServer(app).stop();
    }

    @Test
    public void groupIdZeroIsInvalid() throws Exception {
        pointAtNoServer();
        // Group id 0 draws the invalid-group toast; with no server reachable, no request is
        // involved in that outcome.
        scan(0);
        assertToast(R.string.toast_invalid_group);
    }

    @Test
    public void activeMemberOpensConversationWithoutRequest() throws Exception {
        // A cached group whose status is 3, the ACTIVE code, opens the conversation even though
        // the server is down, so no request is made.
        GroupCacheSupport.update(app, new Gson().fromJson("{\"id\":501,\"memberStatus\":3}", GroupDTO.class));
        pointAtNoServer();
        scan(501);
        assertConversationOpens(501);
    }

    @Test
    public void joinOpensConversationAndCachesGroup() throws Exception {
        RestServer server = TestSupport.startServer(app);
        try {
            scan(502);
            assertConversationOpens(502);
            // The group is cached after the conversation opens, so the test waits again.
            TestSupport.waitFor(() -> GroupCacheSupport.getByGroupId(app, 502) != null);
            assertEquals(Byte.valueOf((byte) 3), GroupCacheSupport.getByGroupId(app, 502).getMemberStatus());
        } finally {
            server.stop();
        }
        // With the server stopped, a second scan still opens the conversation, now from the cache.
        scan(502);
        assertConversationOpens(502);
    }

    @Test
    public void refusedOrUnreachableJoinFails() throws Exception {
        RestServer server = TestSupport.startServer(app);
        try {
            scan(999);
            assertToast(R.string.ng_join_fail);
        } finally {
            server.stop();
        }
        // Reset so that the next check sees a new toast rather than the one just shown.
        ShadowToast.reset();
        scan(502);
        assertToast(R.string.ng_join_fail);
        // A join that could not reach the server caches nothing.
        assertNull(GroupCacheSupport.getByGroupId(app, 502));
    }
}

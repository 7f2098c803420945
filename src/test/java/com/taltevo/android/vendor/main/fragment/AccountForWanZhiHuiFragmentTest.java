/*
 * Robolectric tests of the account screen shown inside MainActivity. The header shows the
 * signed-in user's name, gender icon and avatar, or a guest label and default avatar. The address
 * line and the verify link swap according to the member status of the address cached in the
 * content provider. Taps open other screens through a one-second tap guard, and a guest gets a
 * login toast instead. The user is set up through LocalPreferences and the user cache before
 * launch, and posted main-looper work is run by idling the looper before each check.
 */
package com.taltevo.android.vendor.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.modual.workflow.MyTaskApplyActivity;
import com.taltevo.rest.user.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountForWanZhiHuiFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @After
    public void closeLaunchpad() {
        controller.pause().stop().destroy();
    }

    /**
     * uid 1001 marks a signed-in user, and the JSON is parsed into the UserInfo that the screen
     * reads from the user cache; this is called before launch.
     */
    private void signIn(String userJson) {
        LocalPreferences.saveUid(app, 1001);
        UserCacheSupport.update(app, new Gson().fromJson(userJson, UserInfo.class));
    }

    private void cacheAddress(String addressJson) {
        ContentValues values = new ContentValues();
        values.put(CacheDBHelper.COLUMN_JSON, addressJson);
        app.getContentResolver().insert(CacheProvider.CacheUri.ADDRESS, values);
    }

    private void launch() {
        // setup() drives the activity through create, start and resume; the idle then runs work
        // that was posted during startup.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    private Drawable nameIcon() {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the icon to the
        // right of the name.
        return ((TextView) view(R.id.tv_name)).getCompoundDrawables()[2];
    }

    @Test
    public void showsTheSignedInUserOrTheGuest() throws Exception {
        // A file URI to a bundled PNG lets the avatar load from local disk with no network.
        String avatar = new File("src/main/res/drawable/account_female_for_wanzhihui.png").toURI().toString();
        signIn("{\"nickName\":\"林晓\",\"gender\":1,\"avatarUrl\":\"" + avatar + "\"}");
        launch();
        ImageView avatarView = view(R.id.iv_avatar);
        TestSupport.waitFor(() -> ((BitmapDrawable) avatarView.getDrawable()).getBitmap().getWidth() == 16);
        assertEquals("林晓", ((TextView) view(R.id.tv_name)).getText().toString());
        assertEquals(R.drawable.account_male_for_wanzhihui, shadowOf(nameIcon()).getCreatedFromResId());
        controller.pause().stop().destroy();

        signIn("{\"nickName\":\"林晓\",\"gender\":0}");
        launch();
        assertNull(nameIcon());
        controller.pause().stop().destroy();

        // uid 0 means no one is signed in, so the same screen shows the guest state.
        LocalPreferences.saveUid(app, 0);
        launch();
        assertEquals("登录/注册", ((TextView) view(R.id.tv_name)).getText().toString());
        assertEquals(64, ((BitmapDrawable) ((ImageView) view(R.id.iv_avatar)).getDrawable()).getBitmap().getWidth());
        assertNull(nameIcon());
    }

    @Test
    public void addressLineFollowsTheCurrentAddressStatus() {
        signIn("{\"nickName\":\"林晓\"}");
        launch();
        TextView address = view(R.id.tv_address);
        TextView verify = view(R.id.tv_add_company);
        // A signed-in user with no cached address sees only the verify link.
        assertEquals(View.GONE, address.getVisibility());
        assertEquals(View.VISIBLE, verify.getVisibility());

        // memberStatus 3 shows the address line with displayName; the update below to memberStatus
        // 1 hides it again and brings back the link.
        cacheAddress("{\"id\":301,\"displayName\":\"星海科技\",\"memberStatus\":3}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, address.getVisibility());
        assertEquals(View.GONE, verify.getVisibility());
        assertEquals("星海科技", address.getText().toString());

        ContentValues waiting = new ContentValues();
        waiting.put(CacheDBHelper.COLUMN_JSON, "{\"id\":301,\"displayName\":\"星海科技\",\"memberStatus\":1}");
        // A null selection updates the cached address row, which notifies the observing screen.
        app.getContentResolver().update(CacheProvider.CacheUri.ADDRESS, waiting, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, address.getVisibility());
        assertEquals(View.VISIBLE, verify.getVisibility());
    }

    /** Taps a view and returns the screen that the launchpad then opened, or null. */
    private Intent tap(Runnable tap) {
        // Waiting one second first lets the tap guard from the previous tap expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns and consumes the next started intent, or null when the tap opened nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent tap(int id) {
        return tap(() -> view(id).performClick());
    }

    private Intent tapVerifyLink() {
        TextView verify = view(R.id.tv_add_company);
        // Invokes the first ClickableSpan in the link text directly instead of clicking the whole
        // TextView.
        return tap(() -> ((Spanned) verify.getText()).getSpans(0, verify.length(), ClickableSpan.class)[0].onClick(verify));
    }

    private static void assertScreen(Class<?> screen, String title, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A null title means the intent carries no KEY_TITLE extra, as for the profile editor.
        assertEquals(title, intent.getStringExtra(FragmentLaunch.KEY_TITLE));
    }

    @Test
    public void tapsReachTheLaunchpadAndOpenTheirScreens() {
        signIn("{\"nickName\":\"林晓\"}");
        launch();
        assertScreen(MyProfileEditorActivity.class, null, tap(R.id.iv_avatar));
        // A tap that follows the previous one too closely is dropped.
        view(R.id.tv_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertScreen(MyProfileEditorActivity.class, null, tap(R.id.tv_name));
        assertScreen(MyTaskApplyActivity.class, "我的申请", tap(R.id.layout_application));
        assertScreen(FragmentLaunch.class, "我的公司", tap(R.id.layout_companies));
        assertScreen(FragmentLaunch.class, "我的公司", tapVerifyLink());
        Intent settings = tap(R.id.layout_setting);
        assertScreen(FragmentLaunch.class, "设置", settings);
        // Settings opens through FragmentLaunch, which is told which fragment to show by class
        // name.
        assertEquals(SettingsFragment.class.getName(), settings.getStringExtra(FragmentLaunch.KEY_FRAGMENT));

        // Signing out after launch shows that each tap checks sign-in at tap time: the four
        // guarded taps each show toast_login_first (hence the count of 4), while settings still
        // opens for a guest.
        LocalPreferences.saveUid(app, 0);
        assertNull(tap(R.id.iv_avatar));
        assertNull(tap(R.id.layout_application));
        assertNull(tap(R.id.layout_companies));
        assertNull(tapVerifyLink());
        assertEquals(app.getString(R.string.toast_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(4, ShadowToast.shownToastCount());
        assertScreen(FragmentLaunch.class, "设置", tap(R.id.layout_setting));
    }
}

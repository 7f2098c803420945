package com.taltevo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.stub.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start as the README gives it: the REST stand-in from its data file, a signed-in user,
 * the launcher activity, and what the account panel then shows, printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSignedInAccountPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RestServer server = TestSupport.startServer(app);
        LocalPreferences.saveUid(app, 1001);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Robolectric.buildService(DataSync.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // The sync on resume fetches the user, and the address line follows without the
            // screen being left.
            final TextView address = controller.get().findViewById(R.id.tv_address);
            TestSupport.waitFor(() -> address.getVisibility() == View.VISIBLE);
            controller.pause().resume();
            TextView name = controller.get().findViewById(R.id.tv_name);
            TextView verify = controller.get().findViewById(R.id.tv_add_company);
            System.out.println("Account panel: name=" + name.getText() + ", address=" + address.getText()
                    + ", verify link " + (verify.getVisibility() == View.VISIBLE ? "shown: " + verify.getText() : "hidden"));
            assertEquals("林晓", name.getText().toString());
            assertEquals("星海科技 · 研发部", address.getText().toString());
        } finally {
            controller.pause().stop().destroy();
            server.stop();
        }
    }
}

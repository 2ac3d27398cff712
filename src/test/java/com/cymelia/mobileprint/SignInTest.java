package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign in to the cloud service, stay signed in, sign out (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = new CloudServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInWithTheServersForm() throws Exception {
        HomeActivity home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");

        assertTrue(AppContainer.getInstance().getApplication().getCloudUser().isCloudUser());
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals(home.getString(R.string.SDE_LOGOUT), nav.getMenu().findItem(R.id.nav_login_logout).getTitle().toString());
        assertEquals("alice@example.com", ((TextView) nav.getHeaderView(0).findViewById(R.id.textViewUserEmail)).getText().toString());
    }
}

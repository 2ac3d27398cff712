package com.cymelia.standin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The cloud stand-in's sign-in round trip, spoken as the app's clients speak it (HTTPS, XrxAuth). */
public class CloudServerTest {
    private CloudServer server;

    @Before
    public void start() throws Exception {
        server = new CloudServer(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String[] call(String method, String url, String token, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setSSLSocketFactory(CloudServer.clientSslContext().getSocketFactory());
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) {
            c.setRequestProperty("XrxAuth", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 300 ? c.getInputStream() : c.getErrorStream()) {
            return new String[]{String.valueOf(status), in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    private static String form(String email, String password) throws Exception {
        return new JSONArray().put(new JSONObject().put("Key", "Email").put("Value", email))
                .put(new JSONObject().put("Key", "Password").put("Value", password)).toString();
    }

    @Test
    public void signInByFormThenUseRefreshAndSignOut() throws Exception {
        String[] r = call("GET", server.loginUrl() + "emaillookup?email=alice@example.com&details=true", null, null);
        assertEquals("200", r[0]);
        JSONObject lookup = new JSONObject(r[1]);
        JSONArray params = lookup.getJSONArray("UIParamGroups").getJSONObject(0).getJSONArray("UIParams");
        assertEquals("Password", params.getJSONObject(1).getString("DictionaryName"));

        r = call("POST", server.loginUrl() + "Authenticate", null, form("alice@example.com", "secret"));
        assertEquals("200", r[0]);
        JSONObject token = new JSONObject(r[1]);
        String primary = token.getString("PrimaryURL");
        assertTrue(primary.startsWith(server.baseUrl()));
        assertTrue(token.getString("TokenExpirationDate").matches("/Date\\(\\d+\\)/"));

        // The secondary URL reaches the same service (it names the host as localhost).
        String tokenId = token.getString("ReturnToken");
        r = call("GET", token.getString("SecondaryURL") + "/user/preferences", tokenId, null);
        assertEquals("200", r[0]);
        assertTrue(new JSONObject(r[1]).getJSONObject("PrintPreferences").has("DuplexSetting"));

        r = call("POST", server.loginUrl() + "Authenticate", null,
                new JSONArray().put(new JSONObject().put("Key", "ReturnToken").put("Value", tokenId)).toString());
        String refreshed = new JSONObject(r[1]).getString("ReturnToken");
        assertNotEquals(tokenId, refreshed);
        assertEquals("401", call("GET", primary + "/device/favorites", tokenId, null)[0]);
        assertEquals("200", call("GET", primary + "/device/favorites", refreshed, null)[0]);

        assertEquals("200", call("POST", server.loginUrl() + "Logout", refreshed, "")[0]);
        r = call("GET", primary + "/device/favorites", refreshed, null);
        assertEquals("401", r[0]);
        assertEquals("InvalidToken", new JSONObject(r[1]).getString("XrxErrorCode"));
    }

    @Test
    public void wrongPasswordAndExpiredTokenAreRefused() throws Exception {
        String[] r = call("POST", server.loginUrl() + "Authenticate", null, form("alice@example.com", "wrong"));
        assertEquals("401", r[0]);
        assertFalse(new JSONObject(r[1]).getString("Detail").isEmpty());

        server.setTokenLifetime(-1);
        r = call("POST", server.loginUrl() + "Authenticate", null, form("alice@example.com", "secret"));
        JSONObject token = new JSONObject(r[1]);
        assertEquals("401", call("GET", token.getString("PrimaryURL") + "/user/preferences", token.getString("ReturnToken"), null)[0]);
    }
}

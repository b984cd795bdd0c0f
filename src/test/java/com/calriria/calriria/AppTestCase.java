package com.calriria.calriria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calriria.calriria.manager.UserManager;
import com.calriria.calriria.model.User;
import com.calriria.calriria.util.SharedPreferencesUtil;
import com.calriria.calriria.web.Http;

import formserver.FormServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the form server replacement on the port that the app's
 * settings name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static boolean serverStarted;

    /** The API base that the app's settings name. */
    protected static String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.api_server);
    }

    @Before
    public void startServer() {
        if (!serverStarted) {
            serverStarted = true;
            try {
                FormServer.start(Uri.parse(base()).getPort(), "stubs/formserver/data.json");
            } catch (RuntimeException alreadyListening) {
                // another sandbox of this run started it
            }
        }
    }

    /** Runs the main looper until the condition holds, while requests answer. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The class of the activity that the given one started next. */
    protected static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Calls the server directly, as the test's own client. */
    protected static JSONObject call(String method, String path, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bear " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs in as the given user the way LoginService keeps a session; returns the session token. */
    protected static String signIn(String email) throws Exception {
        JSONObject answer = call("POST", "/v1/signin", "{\"email\":\"" + email + "\",\"password\":\"secret\"}", null);
        User user = new User(answer.getJSONObject("user"));
        UserManager.getInstance().user = user;
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "token", user.token);
        Http.getInstance(RuntimeEnvironment.getApplication());
        Http.putHeader("Authorization", "Bear " + user.token);
        return user.token;
    }
}

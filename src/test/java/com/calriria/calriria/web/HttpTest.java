/*
 * Sends requests through the shared Http instance to the test server and captures each outcome in
 * Answer, which stores whichever of a response or an error arrives. The callback is set just
 * before each request, and the tests check that every answer reaches the callback set when its
 * request went out, not a later one.
 */
package com.calriria.calriria.web;

import static org.junit.Assert.assertEquals;

import com.calriria.calriria.AppTestCase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpTest extends AppTestCase {

    private static class Answer implements Http.Callback {
        /**
         * Both fields start null, so the polls in the tests treat a non-null field as that outcome
         * having arrived.
         */
        JSONObject response;
        WebException error;

        public void onResponse(JSONObject response) {
            this.response = response;
        }

        public void setWebException(WebException e) {
            error = e;
        }
    }

    @Test
    public void errorsCarryTheServersMessageToTheCallbackSetWhenSent() {
        Http http = Http.getInstance(RuntimeEnvironment.getApplication());
        // Clearing the token sends both requests without a session: the unknown path gets 404 and
        // the current-user path 401.
        http.clearToken();
        Answer unknown = new Answer(), anonymous = new Answer();
        http.setCallback(unknown);
        http.get(Http.SERVER() + "/v1/nothing", new HashMap<>());
        // The callback is swapped before the first reply can come back, so each error landing on
        // its own Answer shows the callback is bound when the request is sent.
        http.setCallback(anonymous);
        http.get(Http.SERVER() + "/v1/users/current", new HashMap<>());

        waitUntil(() -> unknown.error != null && anonymous.error != null);
        assertEquals(404, unknown.error.status);
        assertEquals("找不到 /v1/nothing", unknown.error.message);
        assertEquals(401, anonymous.error.status);
        assertEquals("请先登录", anonymous.error.message);
    }

    @Test
    public void jsonGoesToOnResponseAndABodilessErrorGivesTheStatusText() throws Exception {
        signIn("demo@example.com");
        Http http = Http.getInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> device = new HashMap<>();
        // nanoTime makes the device token new on each run, so the first registration is new to the
        // server.
        device.put("device_token", "http-test-" + System.nanoTime());
        Answer first = new Answer(), again = new Answer();
        http.setCallback(first);
        http.post(Http.SERVER() + "/v1/users/push_tokens", device);
        waitUntil(() -> first.response != null || first.error != null);
        assertEquals("设备已登记", first.response.getString("message"));

        http.setCallback(again);
        // Posting the same token again gets a 304 with no body, so the error message falls back to
        // the HTTP status text.
        http.post(Http.SERVER() + "/v1/users/push_tokens", device);
        waitUntil(() -> again.response != null || again.error != null);
        assertEquals(304, again.error.status);
        assertEquals("Not Modified", again.error.message);
    }
}

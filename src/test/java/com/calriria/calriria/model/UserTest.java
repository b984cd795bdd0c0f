/*
 * Builds a User from JSON whose token does not decode and which lacks most keys; the raw token
 * survives in codedToken, while the decoded token, the other strings and both flags keep their
 * null or false defaults.
 */
package com.calriria.calriria.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.calriria.calriria.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

public class UserTest extends AppTestCase {

    @Test
    public void anUnreadableTokenAndMissingKeysLeaveDefaults() throws Exception {
        User user = new User(new JSONObject("{\"token\":\"not-a-jwt\",\"nickname\":\"n\"}"));
        assertNull(user.token);
        assertEquals("not-a-jwt", user.codedToken);
        assertEquals("n", user.nickname);
        assertNull(user.email);
        assertNull(user.plan);
        assertNull(user.planEnd);
        assertFalse(user.vip);
        assertFalse(user.formNotificationEnabled);
    }
}

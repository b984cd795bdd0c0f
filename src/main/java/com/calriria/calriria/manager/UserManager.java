package com.calriria.calriria.manager;

import com.calriria.calriria.model.User;

/**
 * Singleton holding the signed-in user.
 */
public class UserManager {

    private static UserManager instance = null;

    public User user;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }
}

package com.calriria.calriria.web;

/**
 * A failed request: a status outside 2xx, or no answer at all. message holds the server's own
 * message where its body has one, else the status line's text.
 */
public class WebException extends Exception {

    public int status;
    public String message;

    public WebException(int status, String message) {
        super(message);
        this.status = status;
        this.message = message;
    }
}

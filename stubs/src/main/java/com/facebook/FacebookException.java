/*
 * Stand-in for Facebook's sign-in and share service (not rebuilt here): an error it reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

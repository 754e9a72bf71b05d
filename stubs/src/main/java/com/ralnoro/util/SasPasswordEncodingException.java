/*
 * Stand-in for the password library's exception, thrown when a text is not an encoded password.
 */
package com.ralnoro.util;

public class SasPasswordEncodingException extends Exception {

    private static final long serialVersionUID = 1L;

    public SasPasswordEncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for the connection library's exception.
 */
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionFactoryException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the connection library's connection.
 */
package com.ralnoro.services.connection;

public interface ConnectionInterface {

    /** The server's object, such as a workspace */
    Object getObject();

    void close();
}

/*
 * Stand-in for the connection library's server description.
 */
package com.ralnoro.services.connection;

public interface Server {

    String getHost();

    int getPort();
}

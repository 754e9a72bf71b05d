/*
 * Stand-in for the connection library's factory configuration.
 */
package com.ralnoro.services.connection;

public interface ConnectionFactoryConfiguration {

    Server getServer();
}

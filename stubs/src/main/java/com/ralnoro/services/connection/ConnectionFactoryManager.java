/*
 * Stand-in for the connection library's factory manager: its factories reach the workspace server
 * stand-in started at the configured host and port.
 */
package com.ralnoro.services.connection;

public class ConnectionFactoryManager {

    public ConnectionFactoryInterface getFactory(ConnectionFactoryConfiguration configuration) {
        final Server server = configuration.getServer();
        return new ConnectionFactoryInterface() {
            public ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException {
                return WorkspaceServer.connect(server.getHost(), server.getPort(), user, password);
            }
        };
    }
}

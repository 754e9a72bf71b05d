/*
 * Stand-in for the workspace server, held in the caller's process. A server is started on a host
 * and port with one account; each connection to it gets a workspace of its own, which runs no
 * code (see ILanguageService).
 */
package com.ralnoro.services.connection;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SASIOMDefs.GenericError;

import java.util.HashMap;
import java.util.Map;

public class WorkspaceServer {

    private static final Map<String, WorkspaceServer> SERVERS = new HashMap<String, WorkspaceServer>();

    private final String address;
    private final String user;
    private final String password;

    private WorkspaceServer(String address, String user, String password) {
        this.address = address;
        this.user = user;
        this.password = password;
    }

    /** Starts a server at the host and port with one account. */
    public static synchronized WorkspaceServer start(String host, int port, String user, String password) {
        String address = host + ":" + port;
        if (SERVERS.containsKey(address)) {
            throw new IllegalStateException("A workspace server already runs at " + address);
        }
        WorkspaceServer server = new WorkspaceServer(address, user, password);
        SERVERS.put(address, server);
        return server;
    }

    public void stop() {
        synchronized (WorkspaceServer.class) {
            SERVERS.remove(address);
        }
    }

    static synchronized ConnectionInterface connect(String host, int port, String user, String password)
            throws ConnectionFactoryException {
        WorkspaceServer server = SERVERS.get(host + ":" + port);
        if (server == null) {
            throw new ConnectionFactoryException("No workspace server runs at " + host + ":" + port);
        }
        if (!server.user.equals(user) || !server.password.equals(password)) {
            throw new ConnectionFactoryException("Access denied for " + user);
        }
        final IWorkspace workspace = new IWorkspace();
        return new ConnectionInterface() {
            public Object getObject() {
                return workspace;
            }

            public void close() {
                try {
                    workspace.Close();
                } catch (GenericError e) {
                    // the workspace was closed before the connection
                }
            }
        };
    }
}

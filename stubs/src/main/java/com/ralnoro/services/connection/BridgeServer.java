/*
 * Stand-in for the connection library's description of a server reached over the bridge protocol.
 */
package com.ralnoro.services.connection;

public class BridgeServer implements Server {

    private final String classId;
    private final String host;
    private final int port;

    /** The class id names the kind of server asked for; the stand-in only has workspace servers. */
    public BridgeServer(String classId, String host, int port) {
        this.classId = classId;
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}

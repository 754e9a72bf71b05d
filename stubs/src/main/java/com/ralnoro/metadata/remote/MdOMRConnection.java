/*
 * Stand-in for the metadata client library's connection: it reaches the metadata server stand-in
 * started at a host and port and signs in to it.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class MdOMRConnection {

    private MetadataServer server;

    public void makeOMRConnection(String host, String port, String user, String password) throws MdException {
        server = MetadataServer.connect(host, port, user, password);
    }

    public ISecurity makeISecurityConnection(String host, String port, String user, String password) throws MdException {
        return new ISecurity(MetadataServer.connect(host, port, user, password));
    }

    public void closeOMRConnection() throws RemoteException {
        server = null;
    }

    MetadataServer getServer() throws RemoteException {
        if (server == null) {
            throw new RemoteException("Not connected to a metadata server");
        }
        return server;
    }
}

/*
 * Stand-in for the metadata client library's factory: it holds the connection, creates metadata
 * objects of a named type on the connected server stand-in and deletes them.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class MdFactory {

    private final MdUtil util = new MdUtil();
    private final MdOMRConnection connection = new MdOMRConnection();
    private final MdOMIUtil omiUtil = new MdOMIUtil(connection);
    private boolean debug;
    private boolean loggingEnabled;

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean aDebug) {
        debug = aDebug;
    }

    public void setLoggingEnabled(boolean aLoggingEnabled) {
        loggingEnabled = aLoggingEnabled;
    }

    public MdUtil getUtil() {
        return util;
    }

    public MdOMIUtil getOMIUtil() {
        return omiUtil;
    }

    public MdOMRConnection getConnection() {
        return connection;
    }

    public MdObjectStore createObjectStore() {
        return new MdObjectStore();
    }

    /** A new object of the type, such as "Person", with the name and a new id in the repository. */
    public CMetadata createComplexMetadataObject(MdObjectStore store, String name, String type, String repositoryId)
            throws RemoteException {
        MetadataServer server = connection.getServer();
        CMetadata object;
        try {
            object = Class.forName(CMetadata.class.getPackage().getName() + "." + type).asSubclass(CMetadata.class).newInstance();
        } catch (Exception e) {
            throw new RemoteException("Unknown metadata type " + type, e);
        }
        object.init(server, server.nextId(repositoryId), name);
        log("Created " + type + " " + object.getId() + " " + name);
        return object;
    }

    public void deleteMetadataObject(CMetadata object) throws RemoteException, MdException {
        connection.getServer();
        object.delete();
        log("Deleted " + object.getId());
    }

    public void dispose() throws RemoteException {
        connection.closeOMRConnection();
    }

    private void log(String message) {
        if (loggingEnabled && util.getLogStream() != null) {
            util.getLogStream().println(message);
        }
    }
}

/*
 * Stand-in for the metadata client library's query utility: the repository and the search of
 * metadata objects on the connected server stand-in.
 */
package com.ralnoro.metadata.remote;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class MdOMIUtil {

    /** The foundation repository of a server */
    public static class Repository {

        private final String fqid;

        Repository(String fqid) {
            this.fqid = fqid;
        }

        /** "server id.repository id" */
        public String getFQID() {
            return fqid;
        }
    }

    private final MdOMRConnection connection;

    MdOMIUtil(MdOMRConnection connection) {
        this.connection = connection;
    }

    public Repository getFoundationRepository() throws RemoteException {
        return new Repository(connection.getServer().getFQID());
    }

    /**
     * The stored objects of the type that match the Search of the XMLSelect in the options XML.
     * The flags and templates choose what is read of each object; the stand-in holds it all.
     */
    public List getMetadataObjectsSubset(MdObjectStore store, String repository, String type, int flags, String options)
            throws MdException, RemoteException {
        Element select;
        try {
            select = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader("<Options>" + options + "</Options>")))
                    .getElementsByTagName("XMLSelect").item(0);
        } catch (Exception e) {
            throw new MdException("Invalid options: " + options, e);
        }
        return connection.getServer().find(repository, type, select == null ? "" : select.getAttribute("Search"));
    }
}

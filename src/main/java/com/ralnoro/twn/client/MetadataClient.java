package com.ralnoro.twn.client;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdOMRConnection;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.twn.shared.exception.ApplicationRuntimeException;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The basic class to create or update metadata structure
 */
public class MetadataClient {
    
    /** Logger instance of commons logging  */
    protected final Log log = LogFactory.getLog(getClass());
    
    /** The metadata factory instance */
    private MdFactory mdFactory;
    
    /** The OMR connection instance */
    private MdOMRConnection mdOMRConnection;
    
    /** The OMI util instance */
    protected MdOMIUtil mdOMIUtil = null;

    /** The object store instance */
    protected MdObjectStore mdObjectStore = null;
    
    /** One string contains necessary information for unique location */
    protected String FQID = null;
    
    /** The short version of FQID */
    protected String SFQID = null;

    /** Store the host name for metadata server used by the current instance */
    private String host;
    /** Store the TCP port for metadata server used by the current instance */
    private String port;
    /** Store the account name used to connect to metadata server */
    private String user;
    /** Store the password for last account to connect to metadata server */
    private String password;

    /**
     * Connects at once. Any failure on the way closes what was opened and is rethrown as
     * ApplicationRuntimeException. The credentials are kept because setInternalPassword opens its
     * own connection with them.
     */
    public MetadataClient(String aHost, String aPort, String aUser, String aPassword) {
        host = aHost;
        port = aPort;
        user = aUser;
        password = aPassword;
        
        try {
            mdFactory = new MdFactoryImpl(true);
            mdFactory.setDebug(false);
            if (mdFactory.getDebug()) {
                mdFactory.setLoggingEnabled(true);
                mdFactory.getUtil().setOutputStream(System.out);
                mdFactory.getUtil().setLogStream(System.out);
            } //if debug enabled
            
            mdOMIUtil = mdFactory.getOMIUtil();
            mdObjectStore = mdFactory.createObjectStore();
            mdOMRConnection = mdFactory.getConnection();
            mdOMRConnection.makeOMRConnection(aHost, aPort, aUser, aPassword);
    
            FQID = mdOMIUtil.getFoundationRepository().getFQID();
    
            // SFQID is everything after the first dot: "abc.def.g" gives "def.g". With no dot,
            // indexOf is -1 and SFQID equals FQID.
            int pos = FQID.indexOf('.');
            SFQID = FQID.substring(pos + 1, FQID.length());            
        } catch (Exception ex) {
            close();
            throw new ApplicationRuntimeException(ex);
        }
    }
    
    /**
     * Close the opened connection to SAS metadata server by factory instance.
     */
    public void close() {
        try {
            // The inner finally disposes the factory even when closing the connection throws. Only
            // RemoteException is caught and logged. The null checks let the constructor call this
            // while fields are still unset.
            try {
                if (mdOMRConnection != null) {
                    mdOMRConnection.closeOMRConnection();
                }
            } finally {
                if (mdFactory != null) {
                    mdFactory.dispose();
                }
            }
        } catch (RemoteException ex) {
            log.warn("Failed to close the connection to metadata server", ex);
        }
    }
    
    protected <T extends CMetadata> T getMetaObject(final Class<T> aMetaClass, final String aObjectType, final String aCriteria) 
            throws MdException, RemoteException {
        // Returns null when nothing matches, and the first returned element when several do.
        final List<T> results = findMetaObjects(aMetaClass, aObjectType, aCriteria);
        T result = null;
        if (results.size() > 0) {
            result = results.get(0);
        }
        return result;
    }

    /**
     * aCriteria is XML-escaped because it lands inside the double-quoted Search attribute.
     * aObjectType also picks the template, matched ignoring case.
     */
    protected <T extends CMetadata> List<T> findMetaObjects(final Class<T> aMetaClass, final String aObjectType, final String aCriteria) 
            throws MdException, RemoteException {
        // 388: get metadata flags combined with XMLSelect and template options
        return mdOMIUtil.getMetadataObjectsSubset(mdObjectStore, FQID, aObjectType, 
                                                  388, TMP_XMLSELECT.replace("&CRITERIA&", StringEscapeUtils.escapeXml(aCriteria)) + MdXmlTemplate.getTemplateString(aObjectType));
    }

    /**
     * String.replace substitutes every occurrence of &CRITERIA& literally.
     */
    protected final String TMP_XMLSELECT = "<XMLSelect Search=\"&CRITERIA&\"/>";

    /**
     * Create one complex metadata object with the name & type
     * 
     * @param <T> The metadata class
     * @param aMetaClass The metadata class
     * @param aName The name of this metadata object
     * @param aType The the type of this metadata object
     * @return The created metadata instance
     * @throws RemoteException
     */
    public <T extends CMetadata> T createComplexMetadataObject(final Class<T> aMetaClass, final String aName, final String aType)
            throws RemoteException { 
        // The cast is unchecked. If aType does not fit T, the ClassCastException appears at the
        // caller's assignment. SFQID is passed here, not the full FQID.
        return (T)mdFactory.createComplexMetadataObject(mdObjectStore, aName, aType, SFQID);
    }

    /**
     * Delete the given metadata object
     */
    protected void deleteMetadataObject(final CMetadata aDelObject) throws RemoteException, MdException {
        mdFactory.deleteMetadataObject(aDelObject);
    }

    /**
     * Set the password to internal login of a given account.
     * 
     * @param aName The user name
     * @param aPassword The password
     * @throws GenericError
     * @throws RemoteException
     * @throws MdException
     */
    protected void setInternalPassword(final String aName, final String aPassword) 
            throws GenericError, RemoteException, MdException {
        // Each call makes a new security connection with the stored credentials.
        mdOMRConnection.makeISecurityConnection(host, port, user, password).SetInternalPassword(aName, aPassword);
    }
}

package com.ralnoro.twn.client;

import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.metadata.remote.Tree;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * CRUD for {@link SoftwareComponent}
 */
public class SoftwareComponentClient extends MetadataClient {

    /** Default name for resource connection definition */
    private static final String DEFAULT_CONNECTION_DEF_NM = "Connection URI";

    /** Default deployment definition name for web application */
    private static final String DEFAULT_DEPLOYMENT_DEF_NM = "Registered SAS Application";

    /** Default parent tree */
    private static final String DEFAULT_PARENT_TREE_NM = "Web Infrastructure Platform ";

    /** Default implementation definition name for web application */
    private static final String DEFAULT_IMPL_DEF_NM = "SAS Application Infrastructure";

    /** Default communication protocol */
    private static final String DEFAULT_CONNECTION_PROTOCOL = "http";

    /** Default name of the application configuration property set */
    private static final String DEFAULT_CONFIG_NM = "Application Configuration";

    /** Name of the version class property */
    private static final String PROP_NM_VERSION_CLASS = "Version.Class";

    /** Value of the version class property */
    private static final String PROP_VL_VERSION_CLASS = "com.ralnoro.svcs.logon.webapp.actions.LogonAction";

    /** Name of the web application resources property */
    private static final String PROP_NM_WEB_APP_RESOURCES = "WebApp.Resources";

    /** Value of the web application resources property */
    private static final String PROP_VL_WEB_APP_RESOURCES = "com.ralnoro.svcs.logon.webapp.i18n.AppResources";

    /** Name of the web application actions property */
    private static final String PROP_NM_WEB_APP_ACTIONS = "WebApp.Actions";

    /** Value of the web application actions property */
    private static final String PROP_VL_WEB_APP_ACTIONS = "com.ralnoro.svcs.logon.webapp.i18n.Actions";

    /** Default public type */
    private static final String DEFAULT_PUBLIC_TYPE = "Application";

    /** Default usage version */
    private static final String DEFAULT_USAGE_VERSION = "1000000";

    /**
     * Default Constructor
     * 
     * @param aHost The host address of SAS metadata server
     * @param aPort The TCP port of SAS metadata server
     * @param aUser The logon account to access SAS metadata server
     * @param aPassword The password of logon account to access SAS metadata server
     */
    public SoftwareComponentClient(String aHost, String aPort, String aUser, String aPassword) {
        super(aHost, aPort, aUser, aPassword);
    }

    /**
     * Quote a value as a string literal of a metadata search criteria
     */
    private static String quoteLiteral(final String aValue) {
        // String.valueOf turns null into the text "null". Single quotes are used unless the value
        // has one, so O'Brien becomes "O'Brien". A value holding both kinds is rejected with
        // IllegalArgumentException.
        final String value = String.valueOf(aValue);
        final char quote = (value.indexOf('\'') < 0) ? '\'' : '"';
        if (value.indexOf(quote) >= 0) {
            throw new IllegalArgumentException("Value contains both quote characters: " + value);
        }
        return quote + value + quote;
    }

    /**
     * Create or update one SoftwareComponent for a web application
     * 
     * @param aPlatformVersion version of the web infrastructure platform
     * @param aWebAppProdNm product name of the web application
     * @param aWebAppProdVr product version of the web application
     * @param aWebAppHost eg. example.com
     * @param aWebAppPort TCP port of the web application
     * @param aWebAppService service (context) of the web application
     * @param aProperties the properties Name/Value pairs
     * @return The updated SoftwareComponent instance
     * @throws MdException
     * @throws RemoteException
     */
    public SoftwareComponent createOrUpdate(final String aPlatformVersion, final String aWebAppProdNm, final String aWebAppProdVr, 
                                            final String aWebAppHost, final String aWebAppPort, final String aWebAppService, 
                                            Map<String, String> aProperties) 
            throws MdException, RemoteException {
        
        // This must equal the name create gives the component, or later calls would not find it
        // and would create another. "App" and "9.4" give "App 9.4".
        final String fullName = aWebAppProdNm + " " + aWebAppProdVr;
        final String criteria = "*[@Name eq " + quoteLiteral(fullName) + "]";
        // If several components share the name, only the first returned is updated.
        SoftwareComponent softwareComponent = getMetaObject(SoftwareComponent.class, "SoftwareComponent", criteria);
        if (softwareComponent == null) {
            log.debug("not found, create a new one");
            softwareComponent = create(aPlatformVersion, aWebAppProdNm, aWebAppProdVr, aWebAppHost, aWebAppPort, aWebAppService, aProperties);
            log.debug("create " + fullName + " done");
        } else {
            log.debug("exist: " + softwareComponent);
            softwareComponent = update(aPlatformVersion, softwareComponent, aWebAppHost, aWebAppPort, aWebAppService, aProperties);
            log.debug("update " + fullName + " done");
        }
            
        return softwareComponent;
    }
    
    /**
     * Builds the component with one deployed component and connection, one property set, the
     * implementation link and the parent tree. The single updateMetadataAll comes after both
     * required lookups, so if either lookup fails, MdException is thrown before it.
     */
    private SoftwareComponent create(final String aPlatformVersion, final String aWebAppProdNm, final String aWebAppProdVr, 
                                     final String aWebAppHost, final String aWebAppPort, final String aWebAppService, 
                                     Map<String, String> aProperties) 
            throws MdException, RemoteException {
        final String fullName = aWebAppProdNm + " " + aWebAppProdVr;
        final SoftwareComponent ret = createComplexMetadataObject(SoftwareComponent.class, fullName, "SoftwareComponent");

        ret.setProductName(aWebAppProdNm);
        ret.setSoftwareVersion(aWebAppProdVr);
        ret.setSpecVersion(aWebAppProdVr);
        ret.setPublicType(DEFAULT_PUBLIC_TYPE);
        ret.setUsageVersion(DEFAULT_USAGE_VERSION);

        final TCPIPConnection tcpip = createComplexMetadataObject(TCPIPConnection.class, DEFAULT_CONNECTION_DEF_NM, "TCPIPConnection");
        tcpip.setHostName(aWebAppHost);
        tcpip.setPort(aWebAppPort);
        tcpip.setService(aWebAppService);
        tcpip.setCommunicationProtocol(DEFAULT_CONNECTION_PROTOCOL);
        
        final DeployedComponent deployed = createComplexMetadataObject(DeployedComponent.class, DEFAULT_DEPLOYMENT_DEF_NM, "DeployedComponent");
        deployed.getSourceConnections().add(tcpip);
        ret.getDeployedComponents().add(deployed);

        final PropertySet configurations = createComplexMetadataObject(PropertySet.class, DEFAULT_CONFIG_NM, "PropertySet");
        configurations.setPropertySetName(DEFAULT_CONFIG_NM);
        
        // Writes into the caller's map, replacing any caller value under these three names. An
        // unmodifiable map throws here.
        aProperties.put(PROP_NM_VERSION_CLASS, PROP_VL_VERSION_CLASS);
        aProperties.put(PROP_NM_WEB_APP_RESOURCES, PROP_VL_WEB_APP_RESOURCES);
        aProperties.put(PROP_NM_WEB_APP_ACTIONS, PROP_VL_WEB_APP_ACTIONS);
        Set<String> propNames = aProperties.keySet();
        // Map keys are unique, so each name yields exactly one Property in the set.
        for (String propName : propNames) {
            String value = aProperties.get(propName);
            Property appProp = createComplexMetadataObject(Property.class, propName, "Property");
            appProp.setPropertyName(propName);
            appProp.setDefaultValue(value);
            configurations.getSetProperties().add(appProp);
        }
        ret.getPropertySets().add(configurations);

        SoftwareComponent implementation = getMetaObject(SoftwareComponent.class, "SoftwareComponent", "@Name='" + DEFAULT_IMPL_DEF_NM + "'");
        if (implementation == null) {
            throw new MdException("There is no implementation component found in given metadata server");
        }
        ret.getImplementedObjects().add(implementation);
        
        // The constant ends with a space, so version "9.4" gives "Web Infrastructure Platform
        // 9.4".
        final String parentTreeName = DEFAULT_PARENT_TREE_NM + aPlatformVersion;
        final Tree wipParent = getMetaObject(Tree.class, "Tree", "@Name=" + quoteLiteral(parentTreeName));
        if (wipParent == null) {
            throw new MdException("The required parent tree can't be found in given metadata server");
        }
        ret.getTrees().add(wipParent);
        
        ret.updateMetadataAll();

        return ret;
    }
    
    /**
     * Only the connection is reused from existing links. Property sets, implemented objects and
     * trees are cleared and rebuilt from the arguments.
     */
    private SoftwareComponent update(final String aPlatformVersion, SoftwareComponent aSoftwareComponent, 
                                     final String aWebAppHost, final String aWebAppPort, final String aWebAppService, 
                                     Map<String, String> aProperties) 
            throws MdException, RemoteException {
        final SoftwareComponent ret = aSoftwareComponent;
        boolean found = false;
        
        // if DeployedComponent already exist with given name
        Iterator iterDeployed = ret.getDeployedComponents().iterator();
        // Stops at the first deployed component and connection with the default names. Further
        // ones with the same names keep their old values.
        while (!found && iterDeployed.hasNext()) {
            DeployedComponent deployed = (DeployedComponent)iterDeployed.next();
            if (DEFAULT_DEPLOYMENT_DEF_NM.equals(deployed.getName())) {
                // if Connection already exist with given name
                Iterator iterConnections = deployed.getSourceConnections().iterator();
                while (!found && iterConnections.hasNext()) {
                    // Every source connection of a matching deployed component must be a
                    // TCPIPConnection, or this cast throws ClassCastException.
                    TCPIPConnection connection = (TCPIPConnection)iterConnections.next();
                    if (DEFAULT_CONNECTION_DEF_NM.equals(connection.getName())) {
                        // right, update them
                        connection.setHostName(aWebAppHost);
                        connection.setPort(aWebAppPort);
                        connection.setService(aWebAppService);
                        connection.setCommunicationProtocol(DEFAULT_CONNECTION_PROTOCOL);
                        found = true;
                    }
                }
            }
        }
        // Also reached when a default-named deployed component exists but holds no default-named
        // connection. A new pair is then added beside it.
        if (!found) {
            final TCPIPConnection tcpip = createComplexMetadataObject(TCPIPConnection.class, DEFAULT_CONNECTION_DEF_NM, "TCPIPConnection");
            tcpip.setHostName(aWebAppHost);
            tcpip.setPort(aWebAppPort);
            tcpip.setService(aWebAppService);
            tcpip.setCommunicationProtocol(DEFAULT_CONNECTION_PROTOCOL);
            
            final DeployedComponent deployed = createComplexMetadataObject(DeployedComponent.class, DEFAULT_DEPLOYMENT_DEF_NM, "DeployedComponent");
            deployed.getSourceConnections().add(tcpip);
            ret.getDeployedComponents().add(deployed);
        }

        // Every property set is removed, not only the configuration set, so names missing from
        // aProperties are gone after the update.
        ret.getPropertySets().clear();
        final PropertySet configurations = createComplexMetadataObject(PropertySet.class, DEFAULT_CONFIG_NM, "PropertySet");
        configurations.setPropertySetName(DEFAULT_CONFIG_NM);
        // As in create, the caller's map gains the three fixed entries.
        aProperties.put(PROP_NM_VERSION_CLASS, PROP_VL_VERSION_CLASS);
        aProperties.put(PROP_NM_WEB_APP_RESOURCES, PROP_VL_WEB_APP_RESOURCES);
        aProperties.put(PROP_NM_WEB_APP_ACTIONS, PROP_VL_WEB_APP_ACTIONS);
        Set<String> propNames = aProperties.keySet();
        for (String propName : propNames) {
            String value = aProperties.get(propName);
            Property appProp = createComplexMetadataObject(Property.class, propName, "Property");
            appProp.setPropertyName(propName);
            appProp.setDefaultValue(value);
            configurations.getSetProperties().add(appProp);
        }
        ret.getPropertySets().add(configurations);

        // update implementation
        ret.getImplementedObjects().clear();
        // The list was cleared above. If this lookup throws, this call never reaches
        // updateMetadataAll.
        SoftwareComponent implementation = getMetaObject(SoftwareComponent.class, "SoftwareComponent", "@Name='" + DEFAULT_IMPL_DEF_NM + "'");
        if (implementation == null) {
            throw new MdException("There is no implementation component found in given metadata server");
        }
        ret.getImplementedObjects().add(implementation);
        
        // update parent tree
        ret.getTrees().clear();
        final String parentTreeName = DEFAULT_PARENT_TREE_NM + aPlatformVersion;
        // The tree follows the same rule: the list is cleared first, and a missing tree throws
        // before any save.
        final Tree wipParent = getMetaObject(Tree.class, "Tree", "@Name=" + quoteLiteral(parentTreeName));
        if (wipParent == null) {
            throw new MdException("The required parent tree can't be found in given metadata server");
        }
        ret.getTrees().add(wipParent);
        
        ret.updateMetadataAll();

        return ret;
    }
}

/*
 * Stand-in for the metadata server, held in the caller's process. A server is started on a host
 * and port with one administrator account; the connections of the metadata client stand-in reach
 * it there. It stores the metadata objects that are updated on it and searches them by type and
 * name.
 */
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetadataServer {

    private static final Map<String, MetadataServer> SERVERS = new HashMap<String, MetadataServer>();

    /** The search forms read: @Name eq 'v', *[@Name eq 'v'] and @Name='v', with ' or " quotes */
    private static final Pattern NAME_SEARCH = Pattern.compile("\\*?\\[?\\s*@Name\\s*(?:eq|=)\\s*(['\"])(.*)\\1\\s*\\]?");

    private static int serverCount;

    private final String address;
    private final String adminUser;
    private final String adminPassword;
    private final String fqid;
    private final Map<String, CMetadata> objects = new LinkedHashMap<String, CMetadata>();
    private final Map<String, String> internalPasswords = new HashMap<String, String>();
    private int objectCount;

    private MetadataServer(String address, String adminUser, String adminPassword, String fqid) {
        this.address = address;
        this.adminUser = adminUser;
        this.adminPassword = adminPassword;
        this.fqid = fqid;
    }

    /** Starts a server at the host and port with one administrator account. */
    public static synchronized MetadataServer start(String host, int port, String adminUser, String adminPassword) {
        String address = host + ":" + port;
        if (SERVERS.containsKey(address)) {
            throw new IllegalStateException("A metadata server already runs at " + address);
        }
        MetadataServer server = new MetadataServer(address, adminUser, adminPassword, String.format("A5%06X.A0000001", ++serverCount));
        SERVERS.put(address, server);
        return server;
    }

    public void stop() {
        synchronized (MetadataServer.class) {
            SERVERS.remove(address);
        }
    }

    /** The server at the host and port, once the user has signed in to it. */
    static MetadataServer connect(String host, String port, String user, String password) throws MdException {
        MetadataServer server;
        synchronized (MetadataServer.class) {
            server = SERVERS.get(host + ":" + port);
        }
        if (server == null) {
            throw new MdException("No metadata server runs at " + host + ":" + port);
        }
        server.authenticate(user, password);
        return server;
    }

    private synchronized void authenticate(String user, String password) throws MdException {
        if (adminUser.equals(user) && adminPassword.equals(password)) {
            return;
        }
        Person person = findPerson(user);
        if (person == null || password == null || !password.equals(internalPasswords.get(person.getId()))
                || person.getInternalLoginInfo() == null || person.getInternalLoginInfo().getIsDisabled() != 0) {
            throw new MdException("Access denied for " + user);
        }
    }

    String getFQID() {
        return fqid;
    }

    synchronized String nextId(String repositoryId) {
        return String.format("%s.%08X", repositoryId, ++objectCount);
    }

    synchronized void store(CMetadata object) {
        objects.put(object.getId(), object);
    }

    synchronized void remove(CMetadata object) {
        objects.remove(object.getId());
        internalPasswords.remove(object.getId());
    }

    /** The stored objects of the type that match the search of an XMLSelect. */
    synchronized List<CMetadata> find(String repository, String type, String search) throws MdException {
        if (!fqid.equals(repository)) {
            throw new MdException("Unknown repository " + repository);
        }
        Matcher matcher = NAME_SEARCH.matcher(search.trim());
        if (!matcher.matches()) {
            throw new MdException("Unsupported search: " + search);
        }
        List<CMetadata> found = new ArrayList<CMetadata>();
        for (CMetadata object : objects.values()) {
            if (object.getClass().getSimpleName().equals(type) && matcher.group(2).equals(object.getName())) {
                found.add(object);
            }
        }
        return found;
    }

    synchronized void setInternalPassword(String name, String password) throws GenericError {
        Person person = findPerson(name);
        if (person == null) {
            throw new GenericError("No person named " + name);
        }
        internalPasswords.put(person.getId(), password);
    }

    private Person findPerson(String name) {
        for (CMetadata object : objects.values()) {
            if (object instanceof Person && object.getName().equals(name)) {
                return (Person) object;
            }
        }
        return null;
    }
}

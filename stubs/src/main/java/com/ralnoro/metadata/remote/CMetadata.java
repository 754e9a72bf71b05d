/*
 * Stand-in for the metadata client library's base of metadata objects: an object with an id, a
 * name and association lists, created on a metadata server stand-in and stored there on update.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class CMetadata {

    private final List<AssociationList> associations = new ArrayList<AssociationList>();
    private MetadataServer server;
    private String id;
    private String name;

    void init(MetadataServer aServer, String aId, String aName) {
        server = aServer;
        id = aId;
        name = aName;
    }

    /** A new association list of this object, followed on update. */
    protected AssociationList association(AssociationList.Inverse inverse) {
        AssociationList list = new AssociationList(this, inverse);
        associations.add(list);
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Stores this object, and each object reachable through its associations, on the server. */
    public void updateMetadataAll() throws MdException, RemoteException {
        Map<CMetadata, Boolean> seen = new IdentityHashMap<CMetadata, Boolean>();
        Deque<CMetadata> pending = new ArrayDeque<CMetadata>();
        pending.add(this);
        while (!pending.isEmpty()) {
            CMetadata object = pending.poll();
            if (seen.put(object, Boolean.TRUE) != null) {
                continue;
            }
            server.store(object);
            for (AssociationList list : object.associations) {
                for (Object element : list) {
                    pending.add((CMetadata) element);
                }
            }
        }
    }

    /** Removes this object from the server and from the other ends of its associations. */
    void delete() {
        for (AssociationList list : associations) {
            list.clear();
        }
        server.remove(this);
    }
}

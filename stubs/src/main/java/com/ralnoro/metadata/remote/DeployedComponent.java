/*
 * Stand-in for the metadata client library's DeployedComponent.
 */
package com.ralnoro.metadata.remote;

public class DeployedComponent extends CMetadata {

    private final AssociationList sourceConnections = association(null);

    public AssociationList getSourceConnections() {
        return sourceConnections;
    }
}

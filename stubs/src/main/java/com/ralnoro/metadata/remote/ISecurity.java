/*
 * Stand-in for the metadata server's security connection.
 */
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public class ISecurity {

    private final MetadataServer server;

    ISecurity(MetadataServer server) {
        this.server = server;
    }

    /** Sets the internal password of the Person of that name. */
    public void SetInternalPassword(String name, String password) throws GenericError {
        server.setInternalPassword(name, password);
    }
}

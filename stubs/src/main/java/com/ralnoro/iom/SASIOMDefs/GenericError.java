/*
 * Stand-in for the server interface library's generic error, raised by the metadata and workspace
 * stand-ins.
 */
package com.ralnoro.iom.SASIOMDefs;

public class GenericError extends Exception {

    private static final long serialVersionUID = 1L;

    public GenericError(String message) {
        super(message);
    }
}

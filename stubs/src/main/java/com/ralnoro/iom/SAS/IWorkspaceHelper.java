/*
 * Stand-in for the server interface library's helper that casts a connection's object to a
 * workspace.
 */
package com.ralnoro.iom.SAS;

public final class IWorkspaceHelper {

    private IWorkspaceHelper() {
    }

    public static IWorkspace narrow(Object object) {
        return (IWorkspace) object;
    }
}

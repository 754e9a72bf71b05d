/*
 * Stand-in for the metadata client library's Person.
 */
package com.ralnoro.metadata.remote;

public class Person extends Identity {

    private final AssociationList emailAddresses = association(null);
    private final AssociationList internalLogins = association(null);
    private String displayName;
    private String title;
    private String desc;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String aDisplayName) {
        displayName = aDisplayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String aTitle) {
        title = aTitle;
    }

    public void setDesc(String aDesc) {
        desc = aDesc;
    }

    public AssociationList getEmailAddresses() {
        return emailAddresses;
    }

    public InternalLogin getInternalLoginInfo() {
        return internalLogins.isEmpty() ? null : (InternalLogin) internalLogins.get(0);
    }

    public void setInternalLoginInfo(InternalLogin aLogin) {
        internalLogins.clear();
        internalLogins.add(aLogin);
    }
}

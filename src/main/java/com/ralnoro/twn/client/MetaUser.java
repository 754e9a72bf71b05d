/*
 * Holds seven user fields in a plain mutable bean: each setter stores its argument as given and
 * each getter returns it, with no validation and no defaults beyond Java's null and false. Tests
 * and the example fill one with setters and hand it to savePerson.
 */
package com.ralnoro.twn.client;

/**
 * The user information that {@link UserManagerClient} saves as a metadata Person
 */
public class MetaUser {

    private String name;

    private String displayName;

    private String title;

    private String desc;

    private String email;

    /**
     * Stored as given; the client tests sign in with this exact value after saving, so it becomes
     * the person's login password.
     */
    private String password;

    /**
     * Defaults to false, so a user is saved enabled unless setDisabled(true) is called.
     */
    private boolean disabled;

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String aDesc) {
        desc = aDesc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String aEmail) {
        email = aEmail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String aPassword) {
        password = aPassword;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean aDisabled) {
        disabled = aDisabled;
    }
}

/*
 * Stand-in for the metadata client library's InternalLogin. The password that signs in is the one
 * set through the security connection, kept by the server; the hash here is what the client set.
 */
package com.ralnoro.metadata.remote;

public class InternalLogin extends CMetadata {

    private String passwordHash;
    private int useStdExpirationDays;
    private int isDisabled;

    public void setPasswordHash(String aPasswordHash) {
        passwordHash = aPasswordHash;
    }

    public void setUseStdExpirationDays(int aUseStdExpirationDays) {
        useStdExpirationDays = aUseStdExpirationDays;
    }

    public int getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(int aIsDisabled) {
        isDisabled = aIsDisabled;
    }
}

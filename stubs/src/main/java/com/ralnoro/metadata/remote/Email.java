/*
 * Stand-in for the metadata client library's Email.
 */
package com.ralnoro.metadata.remote;

public class Email extends CMetadata {

    private String emailType;
    private String address;

    public void setEmailType(String aEmailType) {
        emailType = aEmailType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String aAddress) {
        address = aAddress;
    }
}

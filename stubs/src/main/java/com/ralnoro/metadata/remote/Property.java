/*
 * Stand-in for the metadata client library's Property.
 */
package com.ralnoro.metadata.remote;

public class Property extends CMetadata {

    private String propertyName;
    private String defaultValue;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String aPropertyName) {
        propertyName = aPropertyName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String aDefaultValue) {
        defaultValue = aDefaultValue;
    }
}

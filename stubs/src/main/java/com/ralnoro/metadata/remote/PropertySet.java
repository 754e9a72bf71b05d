/*
 * Stand-in for the metadata client library's PropertySet.
 */
package com.ralnoro.metadata.remote;

public class PropertySet extends CMetadata {

    private final AssociationList setProperties = association(null);
    private String propertySetName;

    public AssociationList getSetProperties() {
        return setProperties;
    }

    public void setPropertySetName(String aPropertySetName) {
        propertySetName = aPropertySetName;
    }
}

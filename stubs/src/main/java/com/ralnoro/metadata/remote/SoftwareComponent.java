/*
 * Stand-in for the metadata client library's SoftwareComponent.
 */
package com.ralnoro.metadata.remote;

public class SoftwareComponent extends CMetadata {

    private final AssociationList deployedComponents = association(null);
    private final AssociationList propertySets = association(null);
    private final AssociationList implementedObjects = association(null);
    private final AssociationList trees = association(null);
    private String productName;
    private String softwareVersion;
    private String specVersion;
    private String publicType;
    private String usageVersion;

    public AssociationList getDeployedComponents() {
        return deployedComponents;
    }

    public AssociationList getPropertySets() {
        return propertySets;
    }

    public AssociationList getImplementedObjects() {
        return implementedObjects;
    }

    public AssociationList getTrees() {
        return trees;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String aProductName) {
        productName = aProductName;
    }

    public void setSoftwareVersion(String aSoftwareVersion) {
        softwareVersion = aSoftwareVersion;
    }

    public void setSpecVersion(String aSpecVersion) {
        specVersion = aSpecVersion;
    }

    public void setPublicType(String aPublicType) {
        publicType = aPublicType;
    }

    public void setUsageVersion(String aUsageVersion) {
        usageVersion = aUsageVersion;
    }
}

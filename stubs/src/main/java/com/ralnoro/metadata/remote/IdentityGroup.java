/*
 * Stand-in for the metadata client library's IdentityGroup.
 */
package com.ralnoro.metadata.remote;

public class IdentityGroup extends Identity {

    private final AssociationList memberIdentities = association(new AssociationList.Inverse() {
        public AssociationList of(CMetadata member) {
            return ((Identity) member).getIdentityGroups();
        }
    });

    private String groupType;

    public AssociationList getMemberIdentities() {
        return memberIdentities;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String aGroupType) {
        groupType = aGroupType;
    }
}

/*
 * Stand-in for the metadata client library's identity: a Person or an IdentityGroup, member of
 * the groups in its identity groups.
 */
package com.ralnoro.metadata.remote;

public abstract class Identity extends CMetadata {

    private final AssociationList identityGroups = association(new AssociationList.Inverse() {
        public AssociationList of(CMetadata group) {
            return ((IdentityGroup) group).getMemberIdentities();
        }
    });

    public AssociationList getIdentityGroups() {
        return identityGroups;
    }
}

/*
 * Each constant holds XML template fragments for one metadata object type. getTemplateString picks
 * a constant by name, ignoring case, and wraps its fragment in a Templates element. An unknown
 * name gives an empty string, so the result can always be appended.
 */
package com.ralnoro.twn.client;

public enum MdXmlTemplate {
    /**
     * IdentityGroup information template
     */
    IDENTITYGROUP(     "<IdentityGroup Id=\"\" Name=\"\" Desc=\"\" GroupType=\"\" DisplayName=\"\">"
                     + "    <ExternalIdentities/>"
                     + "    <IdentityGroups/>"
                  + "</IdentityGroup>"
                  + "<ExternalIdentity Id=\"\" Name=\"\" Context=\"\" Identifier=\"\" ImportType=\"\"/>"),
    PERSON("<Person Id=\"\" />"),
    EXTERNALIDENTITY("<ExternalIdentity Id=\"\" Name=\"\" Context=\"\" Identifier=\"\" ImportType=\"\">"
                        + "  <Groups/>"
                   + "</ExternalIdentity>"
                   + "<IdentityGroup Id=\"\" Name=\"\" Desc=\"\" GroupType=\"\" DisplayName=\"\"/>"),
    SOFTWARECOMPONENT("<SoftwareComponent Id=\"\" Name=\"\">"
                           + "    <PropertySets />"
                      + "</SoftwareComponent>"
                      + "<PropertySet Id=\"\" Name=\"\">"
                           + "    <SetProperties/>"
                      + "</PropertySet>"
                      + "<Property Id=\"\" Name=\"\" PropertyName=\"\" DefaultValue=\"\" />");

    /**
     * Holds the bare fragments; the wrapper is added only in toTemplateString.
     */
    private String content;

    /**
     * private to disallow creating of new constant
     */
    private MdXmlTemplate(String template) {
        this.content = template;
    }

    /**
     * Convert this enum to XML string
     * @return XML string
     */
    public String toTemplateString() {
        // Example: PERSON yields <Templates><Person Id="" /></Templates>.
        return "<Templates>" + content + "</Templates>";
    }

    /**
     * Get XML string
     * 
     * @param name The enum name
     * @return XML string
     */
    static String getTemplateString(String name) {
        MdXmlTemplate found = null;
        for (MdXmlTemplate template : MdXmlTemplate.values()) {
            // "person" and "Person" both select PERSON; break stops at the first match.
            if (template.name().equalsIgnoreCase(name)) {
                found = template;
                
                break;
            }
        }
        
        // A null name never matches, because equalsIgnoreCase(null) is false, so it also yields
        // "".
        return (found == null) ? "" : found.toTemplateString();
    }
}

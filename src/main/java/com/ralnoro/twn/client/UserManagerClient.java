package com.ralnoro.twn.client;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Email;
import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.InternalLogin;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.twn.shared.exception.ApplicationRuntimeException;
import com.ralnoro.twn.shared.util.CommonUtil;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Provides the CRUD functionality
 * for Person, IdentityGroup, and other metadata objects
 */
public class UserManagerClient extends MetadataClient {

    /**
     * Default Constructor
     * 
     * @param aHost The host address of SAS metadata server
     * @param aPort The TCP port of SAS metadata server
     * @param aUser The logon account to access SAS metadata server
     * @param aPassword The password of logon account to access SAS metadata server
     */
    public UserManagerClient(String aHost, String aPort, String aUser, String aPassword) {
        super(aHost, aPort, aUser, aPassword);
    }

    /**
     * Quote a value as a string literal of a metadata search criteria
     */
    private static String quoteLiteral(final String aValue) {
        // Same rule as in SoftwareComponentClient: single quotes unless the value contains one,
        // double quotes then, and both kinds rejected.
        final String value = String.valueOf(aValue);
        final char quote = (value.indexOf('\'') < 0) ? '\'' : '"';
        if (value.indexOf(quote) >= 0) {
            throw new IllegalArgumentException("Value contains both quote characters: " + value);
        }
        return quote + value + quote;
    }
    
    /**
     * To find enabled users which belongs to given group name
     * 
     * @param aGroupName Name of a group
     * 
     * @return A list of {@link Person}
     */
    public List<Person> findEnabledPersonsByGroupName(final String aGroupName) {
        // Only direct members are checked; members that are groups are not expanded. quoteLiteral
        // runs outside the try, so its IllegalArgumentException is not wrapped.
        final List<Person> ret = new LinkedList<Person>();
        
        final StringBuilder criteria = new StringBuilder("@Name eq ").append(quoteLiteral(aGroupName));
        try {
            final IdentityGroup theGroup = getMetaObject(IdentityGroup.class, "IdentityGroup", criteria.toString());
            if (theGroup == null) {
                return ret;
            }
            final AssociationList lstIdentities = theGroup.getMemberIdentities();
            for (Object identity : lstIdentities) {
                if (identity instanceof Person) {
                    final Person person = (Person)identity;
                    // A person counts as enabled only with an internal login whose IsDisabled is
                    // 0. Persons without one are skipped.
                    if (person.getInternalLoginInfo() != null
                            && person.getInternalLoginInfo().getIsDisabled() == 0) {
                        ret.add(person);
                    }
                }
            } //for
        } catch (Exception ex) {
            throw new ApplicationRuntimeException(ex);
        }

        return ret;
    }

    /**
     * To find role groups which belongs to given group name as member
     * 
     * @param aGroupName Name of a parent group
     * 
     * @return A list of role group names
     */
    public List<String> findRoleNamesByGroupName(final String aGroupName) {
        // Returns the names of direct subgroups whose GroupType is ROLE in any case. An unknown
        // group gives an empty list.
        final List<String> ret = new LinkedList<>();
        
        final StringBuilder criteria = new StringBuilder("@Name eq ").append(quoteLiteral(aGroupName));
        try {
            final IdentityGroup theGroup = getMetaObject(IdentityGroup.class, "IdentityGroup", criteria.toString());
            if (theGroup == null) {
                return ret;
            }
            for (Iterator iterLev2Groups = theGroup.getIdentityGroups().iterator();
                 iterLev2Groups.hasNext();) {
                Object nextElement = iterLev2Groups.next();
                // Logged before the cast, so the class of an element that is not an IdentityGroup
                // shows in the log before the ClassCastException.
                this.log.debug("nextElement class name: " + nextElement.getClass().getName());
                final IdentityGroup lev2Group = (IdentityGroup)nextElement;
                this.log.debug("lev2Group name: " + lev2Group.getName());
                if ("ROLE".equalsIgnoreCase(lev2Group.getGroupType())) 
                    ret.add(lev2Group.getName());
            } //for
        } catch (Exception ex) {
            throw new ApplicationRuntimeException(ex);
        }
        
        return ret;
    }

    /**
     * To find IdentityGroup by its unique name
     * 
     * @param aGroupName The group name to find
     * @return {@link IdentityGroup}
     */
    public IdentityGroup getIdentityGroupByName(final String aGroupName) throws MdException, RemoteException {
        // Unlike the find methods, failures here propagate as checked exceptions. Null means no
        // group has that name.
        final StringBuilder criteria = new StringBuilder("@Name eq ").append(quoteLiteral(aGroupName));
        
        return getMetaObject(IdentityGroup.class, "IdentityGroup", criteria.toString());
    }

    /**
     * To create or update a {@link Person} metadata object
     * 
     * @param aMetaUser The target user to save
     * @param aBelongGroups groups which will be belongs to
     * @param aIsKeepIdentityGroups true to keep the groups already associated to an existing user
     * @return The created or updated {@link Person}
     * @throws MdException
     * @throws RemoteException
     * @throws GenericError
     */
    public Person savePerson(final MetaUser aMetaUser, final List<IdentityGroup> aBelongGroups, final boolean aIsKeepIdentityGroups) 
            throws MdException, RemoteException, GenericError {

        // If several persons share the name, only the first returned is updated.
        final String criteria = "*[@Name eq " + quoteLiteral(aMetaUser.getName()) + "]";
        Person person = getMetaObject(Person.class, "Person", criteria);
        if (person == null) {
            person = createPerson(aMetaUser, aBelongGroups);
        } else {
            person = updatePerson(person, aMetaUser, aBelongGroups, aIsKeepIdentityGroups);
        }
        
        return person;
    }
    
    /**
     * To create a new metadata {@link Person} object
     * 
     * @param aMetaUser The username which user wants to create a {@link Person}
     * @param aBelongGroups groups user belongs to
     * @return {@link Person}
     * @throws MdException
     * @throws RemoteException
     * @throws GenericError
     */
    private Person createPerson(final MetaUser aMetaUser, final List<IdentityGroup> aBelongGroups) 
            throws MdException, RemoteException, GenericError {
        log.info("Creating User [" + aMetaUser.getName() + "]...");
        
        final Person person = createComplexMetadataObject(Person.class, aMetaUser.getName(), "Person");
        if (StringUtils.isNotEmpty(aMetaUser.getDisplayName())) {
            person.setDisplayName(aMetaUser.getDisplayName());
        }
        if (StringUtils.isNotEmpty(aMetaUser.getTitle())) {
            person.setTitle(aMetaUser.getTitle());
        }
        if (StringUtils.isNotEmpty(aMetaUser.getDesc())) {
            person.setDesc(aMetaUser.getDesc());
        }
          
        // set the default E-Mail
        if (StringUtils.isNotEmpty(aMetaUser.getEmail())) {
            final Email mdEmail = createComplexMetadataObject(Email.class, aMetaUser.getEmail(), "Email");
            mdEmail.setEmailType("DEFAULT");
            mdEmail.setAddress(aMetaUser.getEmail());
            person.getEmailAddresses().add(mdEmail);
        }
        
        // Create an Internal Login account object
        final InternalLogin login = createComplexMetadataObject(InternalLogin.class, person.getId(), "InternalLogin");
        if (StringUtils.isNotEmpty(aMetaUser.getPassword())) {
            // placeholder hash; the real password is applied after the update below
            this.log.debug("To set a fake password hash");
            login.setPasswordHash(aMetaUser.getPassword());
            this.log.debug("To set user password expiration policy");
            // Zero is set here only when a password is given. Without one, the login keeps
            // whatever the created object holds.
            login.setUseStdExpirationDays(0);
        }
        // 1 marks the login disabled and 0 enabled; findEnabledPersonsByGroupName lists only 0.
        if (aMetaUser.isDisabled()) {
            login.setIsDisabled(1);
        } else {
            login.setIsDisabled(0);
        }
        person.setInternalLoginInfo(login);

        // set associations
        if (CommonUtil.hasValue(aBelongGroups)) { // if there is any groups
            person.getIdentityGroups().addAll(aBelongGroups);
        }
        
        log.debug("Updating metadata...");
        person.updateMetadataAll();

        // This must follow updateMetadataAll. The password is set by account name through a
        // separate security connection, so the person has to exist on the server first.
        if (StringUtils.isNotEmpty(aMetaUser.getPassword())) {
            log.debug("Applying real password to Internal Login Account..." + aMetaUser.getName());
            setInternalPassword(aMetaUser.getName(), aMetaUser.getPassword());
        }
        
        return person;
    }

    /**
     * Only the disabled flag is meant to change. The new MetaUser's other fields apply only if
     * non-empty, true keeps existing groups, and null adds none. A person without an internal
     * login is left as it was.
     */
    public void disablePerson(final Person aPerson) throws RemoteException, MdException, GenericError {
        final MetaUser metaUser = new MetaUser();
        metaUser.setDisabled(true);
        
        updatePerson(aPerson, metaUser, null, true);
    }

    /**
     * To update an existing metadata {@link Person} object
     * 
     * @param aPerson The person to update
     * @param aMetaUser The new user information
     * @param aBelongGroups groups to add to the user
     * @param aIsKeepIdentityGroups true to keep all the groups associated to this user
     * @return The updated {@link Person}
     * @throws MdException
     * @throws RemoteException
     * @throws GenericError
     */
    private Person updatePerson(Person aPerson, final MetaUser aMetaUser, final List<IdentityGroup> aBelongGroups, final boolean aIsKeepIdentityGroups) 
            throws MdException, RemoteException, GenericError {
        // Empty values leave existing attributes untouched, so this method cannot clear display
        // name, title, description or email.
        log.info("Update User [" + aPerson.getName() + "]...");
        
        if (StringUtils.isNotEmpty(aMetaUser.getDisplayName())) {
            aPerson.setDisplayName(aMetaUser.getDisplayName());
        }
        if (StringUtils.isNotEmpty(aMetaUser.getTitle())) {
            aPerson.setTitle(aMetaUser.getTitle());
        }
        if (StringUtils.isNotEmpty(aMetaUser.getDesc())) {
            aPerson.setDesc(aMetaUser.getDesc());
        }
        // set the default E-Mail
        if (StringUtils.isNotEmpty(aMetaUser.getEmail())) {
            Email mdEmail = createComplexMetadataObject(Email.class, aMetaUser.getEmail(), "Email");
            mdEmail.setEmailType("DEFAULT");
            mdEmail.setAddress(aMetaUser.getEmail());
            // Both branches end with the new address as the only one; any earlier addresses, of
            // any type, are dropped.
            if (aPerson.getEmailAddresses().size() == 0) {
                aPerson.getEmailAddresses().add(mdEmail);
            } else {
                aPerson.getEmailAddresses().clear();
                aPerson.getEmailAddresses().add(mdEmail);
            }
        }
        // A person without an internal login has no flag to set, and is never listed as enabled
        if (aPerson.getInternalLoginInfo() != null) {
            if (aMetaUser.isDisabled()) {
                aPerson.getInternalLoginInfo().setIsDisabled(1);
            } else {
                aPerson.getInternalLoginInfo().setIsDisabled(0);
            }
        }
        
        // With false and a null aBelongGroups, the person ends up in no group.
        if (! aIsKeepIdentityGroups) {
            aPerson.getIdentityGroups().clear();
        }
        
        if (aBelongGroups != null) {
            log.info("Granting " + aBelongGroups + " groups to the user...");
            aPerson.getIdentityGroups().addAll(aBelongGroups);
        }

        aPerson.updateMetadataAll();
        // As in createPerson, the password is set only after the update is saved.
        if (StringUtils.isNotEmpty(aMetaUser.getPassword())) {
            log.debug("Updating real password to Internal Login Account..." + aPerson.getName());
            setInternalPassword(aPerson.getName(), aMetaUser.getPassword());
        }

        return aPerson;
    }
}

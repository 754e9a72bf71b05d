/*
 * Exercises the user manager client against a metadata server started locally for each test:
 * saving, updating and disabling persons, listing enabled members and role names, looking groups
 * up by name, and signing in with the credentials a save wrote. The group helper saves identity
 * groups directly with createComplexMetadataObject and updateMetadataAll, the user helper builds a
 * MetaUser with a fixed name, and names reduces metadata lists to sorted names. Sign-in is tested
 * by constructing a fresh client with the person's credentials, which throws
 * ApplicationRuntimeException when they are refused.
 */
package com.ralnoro.twn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ralnoro.metadata.remote.Email;
import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.MetadataServer;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.twn.shared.exception.ApplicationRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserManagerClientTest
{

  private MetadataServer server;

  private UserManagerClient client;

  @Before
  public void setUp()
  {
    server = MetadataServer.start( "localhost", 8561, "admin", "adminpw" );
    client = new UserManagerClient( "localhost", "8561", "admin", "adminpw" );
  }

  @After
  public void tearDown()
  {
    client.close();
    server.stop();
  }

  /**
   * Parents given here are added to the group's own identity groups, meaning the groups it belongs
   * to; findRoleNamesByGroupName reads roles from these.
   */
  private IdentityGroup group( String aName, String aType, IdentityGroup... aParents ) throws Exception
  {
    IdentityGroup group = client.createComplexMetadataObject( IdentityGroup.class, aName, "IdentityGroup" );
    group.setGroupType( aType );
    group.getIdentityGroups().addAll( Arrays.asList( aParents ) );
    group.updateMetadataAll();
    return group;
  }

  /**
   * Every user built here has the same name, so a later savePerson with it targets the person an
   * earlier one created.
   */
  private static MetaUser user( String aEmail, String aPassword )
  {
    MetaUser user = new MetaUser();
    user.setName( "ann" );
    user.setDisplayName( "Ann" );
    user.setEmail( aEmail );
    user.setPassword( aPassword );
    return user;
  }

  /**
   * Sorted so the assertions compare the set of names and not the order the server returns them
   * in.
   */
  private static List<String> names( List<?> aObjects )
  {
    List<String> names = new ArrayList<String>();
    for ( Object object : aObjects )
    {
      names.add( ( (com.ralnoro.metadata.remote.CMetadata) object ).getName() );
    }
    Collections.sort( names );
    return names;
  }

  /**
   * A refused sign-in surfaces as ApplicationRuntimeException from the constructor, so no client
   * is left open to close.
   */
  private static void assertCannotConnect( String aUser, String aPassword )
  {
    try
    {
      new UserManagerClient( "localhost", "8561", aUser, aPassword );
      fail( "ApplicationRuntimeException expected" );
    }
    catch ( ApplicationRuntimeException expected )
    {
    }
  }

  @Test
  public void savesNewPersonThatFindsAndSignsIn() throws Exception
  {
    IdentityGroup staff = group( "staff", null );
    IdentityGroup sales = group( "sales", null );
    MetaUser user = user( "ann@example.com", "pw1" );
    user.setTitle( "Clerk" );
    // With false as the third argument the given groups replace the person's groups; for a new
    // person that is just these two.
    Person person = client.savePerson( user, Arrays.asList( staff, sales ), false );

    assertEquals( "Clerk", person.getTitle() );
    assertEquals( "ann@example.com", ( (Email) person.getEmailAddresses().get( 0 ) ).getAddress() );
    assertEquals( Arrays.asList( "sales", "staff" ), names( person.getIdentityGroups() ) );
    assertSame( person, client.findEnabledPersonsByGroupName( "sales" ).get( 0 ) );
    // Opening and closing a client with the saved name and password proves the password was stored
    // as a login; the wrong password must then fail.
    new UserManagerClient( "localhost", "8561", "ann", "pw1" ).close();
    assertCannotConnect( "ann", "wrong" );
  }

  @Test
  public void updatesExistingPersonKeepingOrReplacingGroups() throws Exception
  {
    IdentityGroup staff = group( "staff", null );
    IdentityGroup sales = group( "sales", null );
    client.savePerson( user( "ann@example.com", "pw1" ), Arrays.asList( staff ), false );

    // With true the new groups are added to the existing ones, so staff stays and sales joins; the
    // email is replaced rather than added, and the new password takes effect.
    Person person = client.savePerson( user( "ann@other.org", "pw2" ), Arrays.asList( sales ), true );
    assertEquals( 1, person.getEmailAddresses().size() );
    assertEquals( "ann@other.org", ( (Email) person.getEmailAddresses().get( 0 ) ).getAddress() );
    assertEquals( Arrays.asList( "sales", "staff" ), names( person.getIdentityGroups() ) );
    new UserManagerClient( "localhost", "8561", "ann", "pw2" ).close();

    // Saving again with false narrows the groups to sales only, and the person then no longer
    // appears among staff's enabled members.
    client.savePerson( user( null, null ), Arrays.asList( sales ), false );
    assertEquals( Arrays.asList( "sales" ), names( person.getIdentityGroups() ) );
    assertEquals( Collections.emptyList(), client.findEnabledPersonsByGroupName( "staff" ) );
  }

  @Test
  public void disabledPersonLeavesEnabledListAndCannotSignIn() throws Exception
  {
    IdentityGroup staff = group( "staff", null );
    Person person = client.savePerson( user( null, "pw1" ), Arrays.asList( staff ), false );

    // Disabling drops the person from the enabled list and blocks sign-in, yet group membership
    // stays, as getMemberIdentities still lists the person.
    client.disablePerson( person );
    assertEquals( Collections.emptyList(), client.findEnabledPersonsByGroupName( "staff" ) );
    assertEquals( Arrays.asList( "ann" ), names( staff.getMemberIdentities() ) );
    assertCannotConnect( "ann", "pw1" );

    // A person saved without any login must also be disabled without an exception being thrown.
    Person withoutLogin = client.createComplexMetadataObject( Person.class, "bob", "Person" );
    withoutLogin.updateMetadataAll();
    client.disablePerson( withoutLogin );
  }

  @Test
  public void findsRoleNamesOfGroup() throws Exception
  {
    IdentityGroup admins = group( "Admins", "ROLE" );
    IdentityGroup everyone = group( "Everyone", null );
    // staff belongs to one group typed ROLE and one untyped group; only the ROLE-typed parent is
    // reported.
    group( "staff", null, admins, everyone );

    assertEquals( Arrays.asList( "Admins" ), client.findRoleNamesByGroupName( "staff" ) );
  }

  @Test
  public void getsGroupByName() throws Exception
  {
    // The name holds an apostrophe and an ampersand to check that the lookup quotes it; unknown
    // names give null for the group and empty lists for persons and roles.
    IdentityGroup group = group( "O'Brien & Co", null );
    group( "other", null );

    assertSame( group, client.getIdentityGroupByName( "O'Brien & Co" ) );
    assertNull( client.getIdentityGroupByName( "unknown" ) );
    assertEquals( Collections.emptyList(), client.findEnabledPersonsByGroupName( "unknown" ) );
    assertEquals( Collections.emptyList(), client.findRoleNamesByGroupName( "unknown" ) );
  }

  /**
   * A name holding both single and double quotes is refused with IllegalArgumentException.
   */
  @Test( expected = IllegalArgumentException.class )
  public void refusesNameWithBothQuotes() throws Exception
  {
    client.getIdentityGroupByName( "O'Brien \"Co\"" );
  }

  @Test
  public void refusesWrongPasswordAndAbsentServer()
  {
    assertCannotConnect( "admin", "wrong" );
    try
    {
      // No server was started on this port, so the base MetadataClient constructor must fail with
      // the same exception type as a wrong password.
      new MetadataClient( "localhost", "8562", "admin", "adminpw" );
      fail( "ApplicationRuntimeException expected" );
    }
    catch ( ApplicationRuntimeException expected )
    {
    }
  }

  @Test
  public void createsAndDeletesMetadataObjects() throws Exception
  {
    IdentityGroup group = group( "temporary", null );
    assertSame( group, client.getIdentityGroupByName( "temporary" ) );
    // After deleteMetadataObject the group is gone from the server, so the name lookup returns
    // null.
    client.deleteMetadataObject( group );
    assertNull( client.getIdentityGroupByName( "temporary" ) );
  }
}

/*
 * Tests EncryptDataSource against an in-memory HSQLDB database, where a user BOB with password
 * 'secret' is created once before the tests. Each test builds a data source for BOB with a
 * mechanism and an encoded password, then opens a connection. The database reporting BOB as the
 * user shows the password was decoded to 'secret'. Other cases expect an unknown mechanism or a
 * malformed encoding to fail with ServiceException while the data source is set up, and expect
 * connection properties to reach the driver.
 */
package com.ralnoro.twn.shared.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralnoro.twn.shared.exception.ServiceException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

public class EncryptDataSourceTest
{

  @BeforeClass
  public static void createUser() throws SQLException
  {
    Connection connection = DriverManager.getConnection( "jdbc:hsqldb:mem:eds", "SA", "" );
    connection.createStatement().execute( "CREATE USER BOB PASSWORD 'secret' ADMIN" );
    connection.close();
  }

  private static EncryptDataSource dataSource( String aUrl, String aMechanism, String aPassword )
  {
    EncryptDataSource dataSource = new EncryptDataSource();
    dataSource.setDriverClassName( "org.hsqldb.jdbc.JDBCDriver" );
    dataSource.setUrl( aUrl );
    dataSource.setUsername( "BOB" );
    // With no mechanism set, a {sas002}-prefixed password is still decoded and a plain one is used
    // as it is.
    if ( aMechanism != null )
    {
      dataSource.setSecurityMechanism( aMechanism );
    }
    // The refusal test expects its ServiceException from inside this helper, so one of these
    // setters must reject a bad mechanism or password.
    dataSource.setPassword( aPassword );
    return dataSource;
  }

  private static String userOf( EncryptDataSource aDataSource ) throws SQLException
  {
    Connection connection = aDataSource.getConnection();
    try
    {
      return connection.getMetaData().getUserName();
    }
    finally
    {
      connection.close();
      // The data source is closed after each use because every test builds a new one.
      aDataSource.close();
    }
  }

  @Test
  public void opensConnectionWithSas002Password() throws SQLException
  {
    // The encoded form is the {sas002} prefix followed by the Base64 of the password's bytes.
    String encoded = "{sas002}" + Base64.getEncoder().encodeToString( "secret".getBytes( StandardCharsets.UTF_8 ) );
    assertEquals( "BOB", userOf( dataSource( "jdbc:hsqldb:mem:eds", null, encoded ) ) );
  }

  @Test
  public void opensConnectionWithJbossPassword() throws Exception
  {
    Cipher cipher = Cipher.getInstance( "Blowfish" );
    cipher.init( Cipher.ENCRYPT_MODE, new SecretKeySpec( "jaas is the way".getBytes(), "Blowfish" ) );
    // The cipher bytes are read as a signed BigInteger, so the hex text starts with a minus sign
    // whenever the first byte's top bit is set.
    String encoded = new BigInteger( cipher.doFinal( "secret".getBytes() ) ).toString( 16 );
    assertEquals( "BOB", userOf( dataSource( "jdbc:hsqldb:mem:eds", "jboss", encoded ) ) );
  }

  @Test
  public void refusesUnknownMechanismAndBadPassword()
  {
    // rot13 is not a known mechanism, and '!!' after the prefix is not valid Base64.
    for ( String[] mechanismAndPassword : new String[][] { { "rot13", "frperg" }, { "sas002", "{sas002}!!" } } )
    {
      try
      {
        dataSource( "jdbc:hsqldb:mem:eds", mechanismAndPassword[0], mechanismAndPassword[1] );
        // fail raises an AssertionError, which the ServiceException catch below does not swallow.
        fail( "ServiceException expected" );
      }
      catch ( ServiceException expected )
      {
      }
    }
  }

  @Test( expected = SQLException.class )
  public void passesConnectionPropertiesOn() throws SQLException
  {
    // The database "absent" has never been created. With ifexists=true HSQLDB refuses to create
    // it, so the SQLException proves the properties reached the driver.
    EncryptDataSource dataSource = dataSource( "jdbc:hsqldb:mem:absent", null, "secret" );
    Properties properties = new Properties();
    properties.setProperty( "ifexists", "true" );
    dataSource.setConnectionProperties( properties );
    userOf( dataSource );
  }
}

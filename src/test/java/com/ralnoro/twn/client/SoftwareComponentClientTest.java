/*
 * Runs the software component client against a metadata server started locally for each test,
 * checking that createOrUpdate builds a component once and then updates the same object in place.
 * setUp starts the server before creating the client, and tearDown closes the client before
 * stopping the server, so the connection never outlives its server. The first test saves the
 * implementation component and tree that createOrUpdate links to; the second shows that a missing
 * one is refused.
 */
package com.ralnoro.twn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MetadataServer;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.metadata.remote.Tree;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SoftwareComponentClientTest
{

  private MetadataServer server;

  private SoftwareComponentClient client;

  @Before
  public void setUp()
  {
    server = MetadataServer.start( "localhost", 8571, "admin", "adminpw" );
    client = new SoftwareComponentClient( "localhost", "8571", "admin", "adminpw" );
  }

  @After
  public void tearDown()
  {
    client.close();
    server.stop();
  }

  /**
   * Fixes product name, version, port and context so that only platform version, host and one
   * property vary between calls; that property's value is always on.
   */
  private SoftwareComponent createOrUpdate( String aPlatformVersion, String aHost, String aProperty ) throws Exception
  {
    Map<String, String> properties = new HashMap<String, String>();
    properties.put( aProperty, "on" );
    return client.createOrUpdate( aPlatformVersion, "Shop", "1.0", aHost, "8080", "shop", properties );
  }

  /**
   * Asserts exactly one deployed component with exactly one source connection before casting, so
   * an update that added a connection instead of replacing it would fail here.
   */
  private static TCPIPConnection onlyConnection( SoftwareComponent aComponent )
  {
    assertEquals( 1, aComponent.getDeployedComponents().size() );
    DeployedComponent deployed = (DeployedComponent) aComponent.getDeployedComponents().get( 0 );
    assertEquals( 1, deployed.getSourceConnections().size() );
    return (TCPIPConnection) deployed.getSourceConnections().get( 0 );
  }

  @Test
  public void createsThenUpdatesComponent() throws Exception
  {
    // Both prerequisites are saved with updateMetadataAll before the first createOrUpdate; the
    // second test shows an MdException when either is absent.
    SoftwareComponent implementation = client.createComplexMetadataObject( SoftwareComponent.class,
        "SAS Application Infrastructure", "SoftwareComponent" );
    implementation.updateMetadataAll();
    client.createComplexMetadataObject( Tree.class, "Web Infrastructure Platform 9.4", "Tree" ).updateMetadataAll();

    SoftwareComponent created = createOrUpdate( "9.4", "one.example", "Feature.A" );
    // The component name joins product name and version with one space: Shop and 1.0 give Shop
    // 1.0.
    assertEquals( "Shop 1.0", created.getName() );
    assertEquals( "Shop", created.getProductName() );
    assertEquals( "one.example", onlyConnection( created ).getHostName() );
    assertSame( implementation, created.getImplementedObjects().get( 0 ) );
    assertEquals( "Web Infrastructure Platform 9.4", ( (Tree) created.getTrees().get( 0 ) ).getName() );

    // A second call with the same platform version must return the very same object, moving its
    // one connection to the new host and leaving one property set and one tree rather than adding
    // more.
    SoftwareComponent updated = createOrUpdate( "9.4", "two.example", "Feature.B" );
    assertSame( created, updated );
    assertEquals( "two.example", onlyConnection( updated ).getHostName() );
    assertEquals( 1, updated.getPropertySets().size() );
    assertEquals( 1, updated.getTrees().size() );
    Map<String, String> values = new HashMap<String, String>();
    for ( Object property : ( (PropertySet) updated.getPropertySets().get( 0 ) ).getSetProperties() )
    {
      values.put( ( (Property) property ).getPropertyName(), ( (Property) property ).getDefaultValue() );
    }
    // The set holds four properties, among them the new Feature.B and a WebApp.Actions entry the
    // test never passed, so the client adds that one itself; the other two are not checked by
    // name.
    assertEquals( 4, values.size() );
    assertEquals( "on", values.get( "Feature.B" ) );
    assertEquals( "com.ralnoro.svcs.logon.webapp.i18n.Actions", values.get( "WebApp.Actions" ) );
  }

  @Test
  public void refusesMissingImplementationOrParentTree() throws Exception
  {
    // Runs twice: first with neither prerequisite saved, then with the implementation saved but
    // still no tree, and expects MdException both times.
    for ( boolean withImplementation : new boolean[] { false, true } )
    {
      if ( withImplementation )
      {
        client.createComplexMetadataObject( SoftwareComponent.class, "SAS Application Infrastructure",
            "SoftwareComponent" ).updateMetadataAll();
      }
      try
      {
        createOrUpdate( "9.4", "one.example", "Feature.A" );
        fail( "MdException expected" );
      }
      catch ( MdException expected )
      {
      }
    }
  }
}

/*
 * Checks the workspace client against a workspace server started for each test: submitted code
 * comes back as its listing lines, a log with error lines makes the call throw, and a wrong
 * password fails already in the constructor. tearDown closes the client before stopping the
 * server.
 */
package com.ralnoro.twn.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.services.connection.WorkspaceServer;
import com.ralnoro.twn.shared.exception.ApplicationRuntimeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorkspaceClientTest
{

  private WorkspaceServer server;

  private WorkspaceClient client;

  @Before
  public void setUp()
  {
    server = WorkspaceServer.start( "localhost", 8591, "analyst", "pw" );
    client = new WorkspaceClient( "localhost", 8591, "analyst", "pw" );
  }

  @After
  public void tearDown()
  {
    client.close();
    server.stop();
  }

  @Test
  public void submitsCodeAndReturnsListing()
  {
    // The listing holds one entry per submitted line, split on the newline; a single line gives a
    // one-element array.
    assertArrayEquals( new String[] { "data _null_;", "run;" }, client.submitSasCode( "data _null_;\nrun;" ) );
    assertArrayEquals( new String[] { "%put done;" }, client.submitSasCode( "%put done;" ) );
  }

  @Test
  public void errorLineInLogThrowsWithErrorLines()
  {
    try
    {
      client.submitSasCode( "%put NOTE: fine;\n%put ERROR: broken input;" );
      fail( "ApplicationRuntimeException expected" );
    }
    catch ( ApplicationRuntimeException expected )
    {
      // The message keeps only the error lines, each set between newlines, and leaves out note
      // lines and the submitted source.
      assertTrue( expected.getMessage().contains( "\nERROR: broken input\n" ) );
      assertFalse( expected.getMessage().contains( "NOTE" ) || expected.getMessage().contains( "%put" ) );
    }
  }

  @Test
  public void refusesWrongPassword()
  {
    try
    {
      new WorkspaceClient( "localhost", 8591, "analyst", "wrong" );
      fail( "ApplicationRuntimeException expected" );
    }
    catch ( ApplicationRuntimeException expected )
    {
    }
  }
}

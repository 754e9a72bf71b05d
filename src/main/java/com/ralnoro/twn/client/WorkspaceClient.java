/*
 * Opens a connection to a remote workspace server in the constructor, runs submitted code on it,
 * and closes it again. The constructor gets a connection from a bridge-server connection factory
 * using the given host, port, user and password, then narrows the connection's object to an
 * IWorkspace. Each submitSasCode call uses that workspace's language service to submit the code,
 * then drains the log and the listing output. It throws if any log line starts with "ERROR:".
 * Calls are expected in the order constructor, any number of submissions, then close, which
 * releases the workspace before the connection.
 */
package com.ralnoro.twn.client;

import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.Server;
import com.ralnoro.twn.shared.exception.ApplicationRuntimeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkspaceClient
{

  private final Log _log = LogFactory.getLog( getClass() );

  /**
   * Set only by the constructor, from the connection factory; close releases it after the
   * workspace.
   */
  private ConnectionInterface conn = null;

  private IWorkspace sasWorkspace = null;

  public WorkspaceClient( String workspaceServerHost, int workspaceServerPort, String workspaceServerUser,
      String workspaceServerPassword )
  {

    // The server is described by a fixed string plus the caller's host and port; the user and
    // password are supplied later, when the connection is requested.
    Server server = new BridgeServer( "440196d4-90f0-11d0-9f41-00a024bb830c", workspaceServerHost, workspaceServerPort );

    ConnectionFactoryConfiguration cxfConfig = new ManualConnectionFactoryConfiguration( server );

    ConnectionFactoryManager cxfManager = new ConnectionFactoryManager();

    try
    {
      ConnectionFactoryInterface cxFactory = cxfManager.getFactory( cxfConfig );
      conn = cxFactory.getConnection( workspaceServerUser, workspaceServerPassword );

    }
    catch ( ConnectionFactoryException e )
    {
      _log.warn( "Failed to connect to remote server", e );
      // A connection failure is logged and rethrown unchecked with the cause attached, so
      // construction never completes without a connection.
      throw new ApplicationRuntimeException( "Failed to connect to remote server", e );
    }

    // Placed after the try so it runs only once a connection exists; narrow turns the connection's
    // generic remote object into the workspace interface.
    sasWorkspace = IWorkspaceHelper.narrow( conn.getObject() );

  }

  public String[] submitSasCode( String aSasCode )
  {

    String[] ret = null;

    try
    {
      ILanguageService sasLanguage = sasWorkspace.LanguageService();

      sasLanguage.Submit( aSasCode );

      boolean hasError = false;

      /*
       * Get the lines in the log.
       */

      CarriageControlSeqHolder logCarriageControlHldr = new CarriageControlSeqHolder();
      LineTypeSeqHolder logLineTypeHldr = new LineTypeSeqHolder();
      StringSeqHolder logHldr = new StringSeqHolder();
      // Passing Integer.MAX_VALUE as the line count drains all pending log lines in one call; the
      // carriage-control and line-type holders are filled but not read.
      sasLanguage.FlushLogLines( Integer.MAX_VALUE, logCarriageControlHldr, logLineTypeHldr, logHldr );

      String[] logLines = logHldr.value;

      StringBuilder sbLogLines = new StringBuilder();
      StringBuilder sbErrorLines = new StringBuilder();

      sbLogLines.append( "==> SAS Log <==\n" );

      for ( String line : logLines )
      {
        sbLogLines.append( line + "\n" );
        // Errors are found only by this text prefix, so a line such as "ERROR: File not found"
        // sets hasError while warnings and notes do not.
        if ( line.startsWith( "ERROR:" ) )
        {
          hasError = true;
          sbErrorLines.append( line + "\n" );
        }
      }

      /*
       * Get the lines in the output window
       */

      CarriageControlSeqHolder listCarriageControlHldr = new CarriageControlSeqHolder();
      LineTypeSeqHolder listLineTypeHldr = new LineTypeSeqHolder();
      StringSeqHolder listHldr = new StringSeqHolder();
      sasLanguage.FlushListLines( Integer.MAX_VALUE, listCarriageControlHldr, listLineTypeHldr, listHldr );

      // The raw listing lines are what a successful call returns, unchanged by the header text
      // added for logging.
      ret = listHldr.value;

      StringBuilder sbListLines = new StringBuilder();

      sbListLines.append( "==> SAS Output <==\n" );

      for ( String line : ret )
      {
        sbListLines.append( line + "\n" );
      }

      // On error, the full log and listing go to the error log, but the exception message carries
      // only the collected ERROR lines, for example "Failed to submit sas code.\nERROR: ...\n";
      // the listing is not returned.
      if ( hasError )
      {
        _log.error( sbLogLines.toString() );
        _log.error( sbListLines.toString() );

        throw new ApplicationRuntimeException( "Failed to submit sas code.\n" + sbErrorLines.toString() );
      }
      else
      {
        _log.debug( sbLogLines.toString() );
        _log.debug( sbListLines.toString() );

        return ret;
      }

    }
    catch ( GenericError genericError )
    {
      _log.warn( "Failed to run the given script", genericError );
      // Remote-call failures from submit or either flush are wrapped as unchecked exceptions, with
      // the cause attached.
      throw new ApplicationRuntimeException( "Failed to run the given script", genericError );
    }

  }

  public void close()
  {

    // A failure while closing the workspace is only logged, so the connection below is still
    // closed.
    if ( sasWorkspace != null )
    {
      try
      {
        sasWorkspace.Close();
      }
      catch ( GenericError e )
      {
        _log.warn( "Workspace closed unsuccessfully", e );
      }
    }

    if ( conn != null )
      conn.close();

  }

}

/*
 * A service-level unchecked exception that, when built from a cause, stores that cause's stack
 * trace as text and appends it in toString. Wrapping one ServiceException in another concatenates
 * their stored traces, so the outermost string holds the whole chain.
 */
package com.ralnoro.twn.shared.exception;

import com.ralnoro.twn.shared.util.CommonUtil;

/**
 * Service-level exception
 * 
 */
public class ServiceException extends ApplicationRuntimeException
{

  private static final long serialVersionUID = -5840963466794875992L;

  private String _causeStackTraceString;

  /**
   * {@inheritDoc}
   */
  public ServiceException( String aExceptionMsg )
  {
    super( aExceptionMsg );
  }

  /**
   * {@inheritDoc}
   */
  public ServiceException( Throwable aCause )
  {
    // The message is the cause's class name in parentheses followed by its localized message. The
    // trace is kept as text rather than by passing the cause up.
    super( "(" + aCause.getClass().getName() + ") " + aCause.getLocalizedMessage() );

    _causeStackTraceString = "\n(Caused by)\n" + CommonUtil.getStackTraceString( aCause );

    if ( aCause instanceof ServiceException )
    {
      ServiceException cause = (ServiceException) aCause;

      if ( cause.getCauseStackTraceString() != null )
      {
        // For A wrapping B wrapping C, the stored text for A becomes B's trace followed by B's
        // stored text, which already holds C's trace.
        _causeStackTraceString += cause.getCauseStackTraceString();
      }
    }
  }
  
  /**
   * Get cause stack trace string
   * 
   * @return String
   */
  public String getCauseStackTraceString()
  {
    return _causeStackTraceString;
  }
  
  /**
   * {@inheritDoc}
   */
  public String toString()
  {
    String ret = super.toString();

    if ( _causeStackTraceString != null )
    {
      ret = ret + _causeStackTraceString;
    }

    return ret;
  }

}

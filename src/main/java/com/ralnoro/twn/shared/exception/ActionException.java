/*
 * An unchecked exception that can carry a forward name and a text copy of its cause's stack trace,
 * which toString appends to the normal text. The constructors that take a cause build the message
 * from the cause's class and message instead of attaching the cause. When that cause is a
 * ServiceException, its own stored trace text is appended as well, so nested traces build up in
 * one string.
 */
package com.ralnoro.twn.shared.exception;

import com.ralnoro.twn.shared.util.CommonUtil;

/**
 * Action-level exception, used by Struts to forward to given forward name
 * 
 */
public class ActionException extends ApplicationRuntimeException
{

  private static final long serialVersionUID = 9037550037320866442L;

  /**
   * Stays null unless one of the two-argument constructors is used.
   */
  private String _forwardName;

  /**
   * Null for the message-only constructors, in which case toString returns just the superclass
   * text.
   */
  private String _causeStackTraceString;

  /**
   * Get forward name of ActionException
   * 
   * @return String
   */
  public String getForwardName()
  {
    return _forwardName;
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

  /**
   * {@inheritDoc}
   */
  public ActionException( String aExceptionMsg )
  {
    super( aExceptionMsg );
  }

  /**
   * {@inheritDoc}
   */
  public ActionException( Throwable aCause )
  {
    // The message is built as "(" + class name + ") " + localized message, for example
    // "(java.io.IOException) disk full". The cause itself is not passed up, so its trace survives
    // only as the string built next.
    super( "(" + aCause.getClass().getName() + ") " + aCause.getLocalizedMessage() );

    _causeStackTraceString = "\n(Caused by)\n" + CommonUtil.getStackTraceString( aCause );

    // A ServiceException keeps its own cause's trace as a string, so that text is appended after
    // this cause's trace to keep the deeper levels.
    if ( aCause instanceof ServiceException )
    {
      ServiceException cause = (ServiceException) aCause;

      if ( cause.getCauseStackTraceString() != null )
      {
        _causeStackTraceString += cause.getCauseStackTraceString();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public ActionException( String aExceptionMsg, String aForwardName )
  {
    super( aExceptionMsg );
    _forwardName = aForwardName;
  }

  /**
   * {@inheritDoc}
   */
  public ActionException( Throwable aCause, String aForwardName )
  {
    // Builds the message and trace the same way as the single-cause constructor, then records the
    // forward name.
    super( "(" + aCause.getClass().getName() + ") " + aCause.getLocalizedMessage() );

    _causeStackTraceString = "\n(Caused by)\n" + CommonUtil.getStackTraceString( aCause );

    if ( aCause instanceof ServiceException )
    {
      ServiceException cause = (ServiceException) aCause;

      if ( cause.getCauseStackTraceString() != null )
      {
        _causeStackTraceString += cause.getCauseStackTraceString();
      }
    }

    _forwardName = aForwardName;
  }
}

package com.ralnoro.twn.shared.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception is the base exception for this application
 * 
 */
public class ApplicationRuntimeException extends RuntimeException
{

  private static final long serialVersionUID = 9074183249531377662L;

  /**
   * The underlying throwable that caused this throwable to be fired (if any)
   */
  private Throwable _baseThrowable = null;

  /**
   * Constructs a new runtime exception with the specified detail message.
   * 
   * @param message
   */
  public ApplicationRuntimeException( String message )
  {
    super( message );
  }

  /**
   * Constructs a new runtime exception with the specified cause and a detail
   * message of (cause==null ? null : cause.toString())
   * 
   * @param cause
   */
  public ApplicationRuntimeException( Throwable cause )
  {
    super( cause );
  }

  /**
   * Constructs a new exception with the specified detail message and cause. <p>
   * Note that the detail message associated with cause is not automatically
   * incorporated in this exception's detail message. </p>
   * 
   * @param message
   * @param t
   */
  public ApplicationRuntimeException( final String message, final Throwable t )
  {
    // The cause is not passed to super, so getCause() returns null and the standard "Caused by"
    // section is not printed; the overrides below print it.
    super( message );

    _baseThrowable = t;
  }

  /**
   * @param s
   */
  public void printStackTrace( final PrintWriter s )
  {
    super.printStackTrace( s );

    if ( _baseThrowable != null )
    {
      s.print( System.getProperty( "line.separator" ) );
      s.print( "Underlying Throwable stack trace follows:" );
      s.print( System.getProperty( "line.separator" ) );
      _baseThrowable.printStackTrace( s );
    }
  }

  /**
   * Sends output to System.err through the PrintStream overload, so the underlying trace shows up
   * here too.
   */
  public void printStackTrace()
  {
    printStackTrace( System.err );
  }

  /**
   * @param s
   */
  public void printStackTrace( final PrintStream s )
  {
    super.printStackTrace( s );

    if ( _baseThrowable != null )
    {
      s.print( System.getProperty( "line.separator" ) );
      s.print( "Underlying Throwable stack trace follows:" );
      s.print( System.getProperty( "line.separator" ) );
      _baseThrowable.printStackTrace( s );
    }
  }

}

/*
 * An unchecked data-access exception whose two constructors hand their argument straight to
 * ApplicationRuntimeException and add no state.
 */
package com.ralnoro.twn.shared.exception;

/**
 * Dao-level exception
 * 
 */
public class DaoException extends ApplicationRuntimeException
{

  private static final long serialVersionUID = -889777084258311155L;

  /**
   * {@inheritDoc}
   */
  public DaoException( String aExceptionMsg )
  {
    super( aExceptionMsg );
  }

  /**
   * {@inheritDoc}
   */
  public DaoException( Throwable aCause )
  {
    super( aCause );
  }

}

package com.ralnoro.twn.shared.exception;

/**
 * <p>
 * This exception indicates some problem detected by an
 * <code>Iterator</code> method.
 */

public class IteratorException extends ApplicationRuntimeException
{

  private static final long serialVersionUID = 4520697577033170901L;

  public IteratorException( String exceptionMsg )
  {
    super( exceptionMsg );
  }

}

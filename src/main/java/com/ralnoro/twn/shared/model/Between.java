package com.ralnoro.twn.shared.model;

import java.io.Serializable;

/**
 * BETWEEN/NOT BETWEEN predicate
 * 
 */

public class Between implements Serializable
{

  private static final long serialVersionUID = -8332563397738292028L;

  private Object lo;

  private Object hi;

  private boolean isBetween;

  /**
   * Constructor of BETWEEN predicate
   * 
   * @param aBegin
   *          low criteria of between
   * @param aEnd
   *          high criteria of between
   */
  public Between( Object aBegin, Object aEnd )
  {
    this( aBegin, aEnd, true );
  }

  /**
   * Construct Between predicate
   * 
   * @param aLo
   * @param aHi
   * @param aIsBetween
   */
  public Between( Object aLo, Object aHi, boolean aIsBetween )
  {
    lo = aLo;
    hi = aHi;
    isBetween = aIsBetween;
  }

  /**
   * {@inheritDoc}
   */
  public String toString()
  {
    // The fragment starts with a space because it is joined right after the column name.
    return isBetween ? " between ? and ? " : " not between ? and ? ";
  }

  /**
   * Get lo
   * 
   * @return Object
   */
  public Object getLo()
  {
    return lo;
  }

  /**
   * Get hi
   * 
   * @return Object
   */
  public Object getHi()
  {
    return hi;
  }

  /**
   * Return if predicate is "between"
   * 
   * @return boolean
   */
  public boolean isBetween()
  {
    return isBetween;
  }
}

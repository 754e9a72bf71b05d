package com.ralnoro.twn.shared.model;

import java.io.Serializable;

/**
 * IS NULL/IS NOT NULL predicate
 * 
 */
public class IsNull implements Serializable
{

  private static final long serialVersionUID = -3198264410926758120L;

  /**
   * True renders " is null " and false " is not null ". The spaces on both sides let the fragment
   * sit between the column name and any following text.
   */
  private boolean isNull;

  /**
   * Constructor of IS NULL predicate
   */
  public IsNull()
  {
    // With no argument this is the IS NULL form.
    this( true );
  }

  /**
   * Construct IsNull predicate
   * 
   * @param aIsNull
   *          true for "is null", false for "is not null"
   */
  public IsNull( boolean aIsNull )
  {
    isNull = aIsNull;
  }

  /**
   * {@inheritDoc}
   */
  public String toString()
  {
    // The fragment starts with a space because it is joined right after the column name.
    return isNull ? " is null " : " is not null ";
  }
}

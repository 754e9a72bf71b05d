package com.ralnoro.twn.shared.model;

import java.io.Serializable;

/**
 * Comparison predicate, such as "&gt;=" with its value
 * 
 */
public class Comparison implements Serializable
{

  private static final long serialVersionUID = 4170622866360474301L;

  private String operator;

  /**
   * Kept exactly as given, with no conversion or null check.
   */
  private Object value;

  /**
   * Constructor of a comparison predicate
   * 
   * @param aOperator
   *          comparison operator, such as "&gt;", "&lt;=" or "&lt;&gt;"
   * @param aValue
   *          value compared with
   */
  public Comparison( String aOperator, Object aValue )
  {
    // Store the operator bare. getOperator adds the leading space, so ">=" comes back as " >=".
    operator = aOperator;
    value = aValue;
  }

  /**
   * Get operator
   * 
   * @return String
   */
  public String getOperator()
  {
    // The operator starts with a space because it is joined right after the column name.
    return " " + operator;
  }

  /**
   * Get value
   * 
   * @return Object
   */
  public Object getValue()
  {
    return value;
  }
}

package com.ralnoro.twn.shared.model;

/**
 * HqlExpression is used for combining it with DaoCriteria to give a finder method additional where condition.
 * It mainly depends on DataBase(Such as "sysdate()" on Oracle or "getdate()" on MS-Sql Server) or other hibernate condition like "exists"
 * 
 */
public class HqlExpression {

  /**
   * Package-private, so classes in this package can read the raw expression without the leading
   * space.
   */
  String expression;

  /**
   * constructor with native hibernate/hql condition 
   * @param aExpression
   */
  public HqlExpression(String aExpression) {
    super();
    expression = aExpression;
  }

  /**
   * returns HQL condition literal with extra space in head position
   */
  @Override
  public String toString() {
    // The leading space lets callers append the expression straight after preceding HQL text
    // without adding a separator.
    return " " + expression;
  }

}

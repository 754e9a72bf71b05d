package com.ralnoro.twn.shared.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Call back object to extend processing of the query result
 * 
 * @see NativeSqlDao
 */
public interface ExecuteQueryCallback {
  /**
   * this method is called from NativeSqlDao.executeQuery()
   * 
   * @param rs java.sql.ResultSet
   * @return Object user defined.
   * @throws SQLException
   */
  public Object proceedResult(ResultSet rs) throws SQLException;

}

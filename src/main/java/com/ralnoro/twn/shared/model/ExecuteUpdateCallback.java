package com.ralnoro.twn.shared.model;

/**
 * Call back object to extend processing of an update query result
 * 
 * @see NativeSqlDao
 */
public interface ExecuteUpdateCallback {
  /**
   * this method is called from NativeSqlDao.executeUpdate()
   * 
   * @param updateCount number of rows affected by the update
   * @return Object user defined.
   */
  public Object proceedResult(int updateCount);

}

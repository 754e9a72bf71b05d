package com.ralnoro.twn.shared.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * superclass of the Dao to execute native SQL directly
 */
public class NativeSqlDao {

  protected final Log _log = LogFactory.getLog(getClass());

  private DataSource dataSource;

  protected DataSource getDataSource() {
    return dataSource;
  }

  public void setDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * This method has common logic of executing Native SQL query.
   * 
   * @param sql
   * @param boundValues
   * @param callback
   * @return Object user defined (user has to implement ExecuteQueryCallback)
   * @throws DataAccessException
   */
  protected Object executeQuery(String sql, List<Object> boundValues, ExecuteQueryCallback callback) throws DataAccessException {
    // The connection comes from DataSourceUtils, so inside a Spring transaction this is the
    // transaction's connection, and releaseConnection in finally leaves it open for the
    // transaction.
    Connection con = DataSourceUtils.getConnection(dataSource);
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      _log.debug("prepareStatement: " + sql);
      stmt = con.prepareStatement(sql);

      if (boundValues != null) {
        // JDBC parameter indexes start at 1, so list element i binds to placeholder i + 1; the
        // list order must match the order of "?" in the SQL.
        for (int i = 0; i < boundValues.size(); i++) {
          _log.debug("stmt.setObject(" + (i + 1) + ", " + boundValues.get(i) + ")");
          stmt.setObject(i + 1, boundValues.get(i));
        }
      }

      // Caps the statement's query timeout at the time left in the current Spring transaction, if
      // one has a timeout.
      DataSourceUtils.applyTransactionTimeout(stmt, dataSource);
      rs = stmt.executeQuery();

      // The callback runs before finally closes the result set, so it must read everything it
      // needs here and must not return the ResultSet itself.
      return callback.proceedResult(rs);
    }
    catch (SQLException ex) {
      // Checked SQLException is wrapped in Spring's unchecked DataAccessException hierarchy,
      // keeping the SQL text in the message.
      throw new DataAccessResourceFailureException("Could not execute SQL " + sql, ex);
    }
    finally {
      // Close order is result set, statement, then connection; the JdbcUtils close methods accept
      // null, covering failures before assignment.
      JdbcUtils.closeResultSet(rs);
      JdbcUtils.closeStatement(stmt);
      DataSourceUtils.releaseConnection(con, dataSource);
    }
  }

  /**
   * This method has common logic of executing Native SQL update or delete query.
   * 
   * @param sql
   * @param boundValues
   * @param callback
   * @return Object user defined (user has to implement ExecuteUpdateCallback)
   * @throws DataAccessException
   */
  protected Object executeUpdate(String sql, List<Object> boundValues, ExecuteUpdateCallback callback) throws DataAccessException {
    Connection con = DataSourceUtils.getConnection(dataSource);
    PreparedStatement stmt = null;
    try {
      _log.debug("prepareStatement: " + sql);
      stmt = con.prepareStatement(sql);

      if (boundValues != null) {
        for (int i = 0; i < boundValues.size(); i++) {
          _log.debug("stmt.setObject(" + (i + 1) + ", " + boundValues.get(i) + ")");
          stmt.setObject(i + 1, boundValues.get(i));
        }
      }

      DataSourceUtils.applyTransactionTimeout(stmt, dataSource);

      // The callback receives the affected row count from executeUpdate.
      return callback.proceedResult(stmt.executeUpdate());
    }
    catch (SQLException ex) {
      throw new DataAccessResourceFailureException("Could not execute SQL " + sql, ex);
    }
    finally {
      JdbcUtils.closeStatement(stmt);
      DataSourceUtils.releaseConnection(con, dataSource);
    }
  }
}

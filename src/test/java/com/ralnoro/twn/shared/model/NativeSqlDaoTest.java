/*
 * Tests NativeSqlDao against an in-memory HSQLDB database through a small subclass whose callbacks
 * turn a JDBC update count or result set into the return value. One test creates a table, inserts
 * and updates rows with bound parameters, then queries them. The other checks that a failing
 * statement surfaces as Spring's DataAccessResourceFailureException.
 */
package com.ralnoro.twn.shared.model;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class NativeSqlDaoTest
{

  /** A DAO of the kind that callers write on NativeSqlDao */
  static class FruitDao extends NativeSqlDao
  {

    /**
     * The values are bound in order to the ? placeholders. The callback hands back the update
     * count, so the result is the number of rows changed.
     */
    int update( String aSql, Object... aValues )
    {
      return (Integer) executeUpdate( aSql, Arrays.asList( aValues ), new ExecuteUpdateCallback()
      {
        public Object proceedResult( int aUpdateCount )
        {
          return aUpdateCount;
        }
      } );
    }

    List<String> namesOver( int aQty )
    {
      // The cast is needed because executeQuery returns Object; the callback below always builds a
      // List of String.
      return (List<String>) executeQuery( "select name from fruit where qty > ? order by name",
          Arrays.<Object> asList( aQty ), new ExecuteQueryCallback()
          {
            public Object proceedResult( ResultSet aRs ) throws SQLException
            {
              List<String> names = new ArrayList<String>();
              while ( aRs.next() )
              {
                names.add( aRs.getString( 1 ) );
              }
              return names;
            }
          } );
    }
  }

  @Test
  public void runsQueryAndUpdateWithBoundValues()
  {
    FruitDao dao = new FruitDao();
    dao.setDataSource( new DriverManagerDataSource( "jdbc:hsqldb:mem:native", "SA", "" ) );
    // With no values, an empty list of bind values goes to the statement.
    dao.update( "create table fruit (name varchar(20), qty int)" );
    assertEquals( 1, dao.update( "insert into fruit values (?, ?)", "apple", 5 ) );
    assertEquals( 1, dao.update( "insert into fruit values (?, ?)", "kiwi", 2 ) );
    assertEquals( 1, dao.update( "insert into fruit values (?, ?)", "banana", 6 ) );
    // After the inserts the rows are apple 5, kiwi 2 and banana 6. Only apple and banana have qty
    // > 4, so 2 rows change, to 6 and 7.
    assertEquals( 2, dao.update( "update fruit set qty = qty + ? where qty > ?", 1, 4 ) );

    // Only apple (6) and banana (7) exceed 5, and the SQL orders them by name.
    assertEquals( Arrays.asList( "apple", "banana" ), dao.namesOver( 5 ) );
  }

  @Test( expected = DataAccessResourceFailureException.class )
  public void wrapsSqlErrors()
  {
    FruitDao dao = new FruitDao();
    dao.setDataSource( new DriverManagerDataSource( "jdbc:hsqldb:mem:native", "SA", "" ) );
    // The table was never created, so the database rejects the statement.
    dao.update( "delete from no_such_table" );
  }
}

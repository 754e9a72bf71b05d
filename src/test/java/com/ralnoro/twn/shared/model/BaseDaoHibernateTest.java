/*
 * Runs the generic Hibernate DAO against an in-memory HSQLDB database whose schema is created from
 * the Item entity at each setUp, then seeds four items. Each item's qty is the length of its name
 * and its note is null for the one name starting with b and fruit for the rest, giving the fixed
 * data the assertions count on: apple 5, banana 6 without a note, cherry 6 and date 4. Queries go
 * through DaoCriteria, whose values may be plain values, like patterns, Comparison, Between,
 * IsNull, HqlExpression or lists of these, and results are compared as sorted names.
 */
package com.ralnoro.twn.shared.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.twn.shared.exception.DaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

public class BaseDaoHibernateTest
{

  private SessionFactory sessionFactory;

  private BaseDaoHibernate<Item, Long> dao;

  @Before
  public void setUp() throws Exception
  {
    AnnotationSessionFactoryBean factoryBean = new AnnotationSessionFactoryBean();
    factoryBean.setDataSource( new DriverManagerDataSource( "jdbc:hsqldb:mem:dao", "SA", "" ) );
    factoryBean.setAnnotatedClasses( new Class[] { Item.class } );
    Properties properties = new Properties();
    properties.setProperty( "hibernate.dialect", "org.hibernate.dialect.HSQLDialect" );
    properties.setProperty( "hibernate.hbm2ddl.auto", "create" );
    factoryBean.setHibernateProperties( properties );
    // afterPropertiesSet builds the session factory from the settings above, so it must run before
    // getObject.
    factoryBean.afterPropertiesSet();
    sessionFactory = factoryBean.getObject();

    // The DAO is bound to Item and needs the session factory set before its first call.
    dao = new BaseDaoHibernate<Item, Long>( Item.class );
    dao.setSessionFactory( sessionFactory );
    for ( String name : new String[] { "apple", "banana", "cherry", "date" } )
    {
      dao.insert( new Item( name, name.length(), name.startsWith( "b" ) ? null : "fruit" ) );
    }
  }

  @After
  public void tearDown()
  {
    sessionFactory.close();
  }

  /**
   * A null criteria returns every item, which the deletion tests use to list what is left.
   */
  private List<String> names( DaoCriteria aCriteria )
  {
    List<String> names = new ArrayList<String>();
    for ( Item item : dao.find( aCriteria ) )
    {
      names.add( item.getName() );
    }
    Collections.sort( names );
    return names;
  }

  private List<String> namesWhere( String aColumn, Object aValue )
  {
    DaoCriteria criteria = new DaoCriteria();
    criteria.addCriterion( aColumn, aValue );
    return names( criteria );
  }

  @Test
  public void writesEntitiesOfItsClass()
  {
    Item item = dao.findByProperty( "name", "apple" ).get( 0 );
    item.setName( "apricot" );
    dao.update( item );
    assertEquals( "apricot", dao.get( item.getId() ).getName() );

    Item fig = new Item( "fig", 3, null );
    dao.saveOrUpdate( fig );
    assertEquals( "fig", dao.get( fig.getId() ).getName() );

    dao.delete( dao.get( fig.getId() ) );
    dao.deleteById( item.getId() );
    // Deleting an id that is already gone is expected not to throw.
    dao.deleteById( item.getId() );
    assertEquals( Arrays.asList( "banana", "cherry", "date" ), names( null ) );

    dao.deleteAll( dao.findByProperty( "name", "banana" ) );
    assertEquals( Arrays.asList( "cherry", "date" ), names( null ) );
  }

  @Test
  public void refusesAnotherClassAndNull()
  {
    for ( Object entity : new Object[] { "not an item", null } )
    {
      try
      {
        // insert accepts any Object, so the type check happens at run time: a string or null must
        // be refused with DaoException.
        dao.insert( entity );
        fail( "DaoException expected" );
      }
      catch ( DaoException expected )
      {
      }
    }
  }

  @Test
  public void readsEntities()
  {
    Item apple = dao.findByProperty( "name", "apple" ).get( 0 );
    assertEquals( "apple", dao.load( apple.getId() ).getName() );
    // get returns null for an unknown id, while load throws Spring's
    // ObjectRetrievalFailureException.
    assertNull( dao.get( -1L ) );
    try
    {
      dao.load( -1L );
      fail( "ObjectRetrievalFailureException expected" );
    }
    catch ( ObjectRetrievalFailureException expected )
    {
    }
    assertEquals( 4, dao.loadAll().size() );
    assertEquals( 4, dao.findAll().size() );
    // The example's null qty and note are ignored, so matching is by name alone and finds one
    // item.
    assertEquals( 1, dao.findByExample( new Item( "cherry", null, null ) ).size() );
  }

  @Test
  public void queriesByEachKindOfCriterion()
  {
    assertEquals( Arrays.asList( "banana" ), namesWhere( "name", "banana" ) );
    // A value containing % is matched with like: %e picks the names ending in e.
    assertEquals( Arrays.asList( "apple", "date" ), namesWhere( "name", "%e" ) );
    assertEquals( Arrays.asList( "banana", "cherry" ), namesWhere( "qty", new Comparison( ">=", 6 ) ) );
    // Between includes both bounds, so 4 and 5 give date and apple; with false it is negated and
    // picks the two items with qty 6.
    assertEquals( Arrays.asList( "apple", "date" ), namesWhere( "qty", new Between( 4, 5 ) ) );
    assertEquals( Arrays.asList( "banana", "cherry" ), namesWhere( "qty", new Between( 4, 5, false ) ) );
    assertEquals( Arrays.asList( "banana" ), namesWhere( "note", new IsNull() ) );
    assertEquals( Arrays.asList( "apple", "cherry", "date" ), namesWhere( "note", new IsNull( false ) ) );
    // The expression is joined right after the column, so qty * 2 = 12 picks the items with qty 6.
    assertEquals( Arrays.asList( "banana", "cherry" ), namesWhere( "qty", new HqlExpression( "* 2 = 12" ) ) );
    // A list of plain values acts as an in list; kiwi matches nothing.
    assertEquals( Arrays.asList( "apple", "date" ), namesWhere( "name", Arrays.asList( "apple", "date", "kiwi" ) ) );
    // A list of predicates is joined with or: Between 3 and 4 gives date, greater than 5 gives the
    // two 6s, and IsNull adds nothing since every qty is set.
    assertEquals( Arrays.asList( "banana", "cherry", "date" ),
        namesWhere( "qty", Arrays.asList( new Between( 3, 4 ), new Comparison( ">", 5 ), new IsNull() ) ) );
    // An empty list matches no rows rather than all of them.
    assertEquals( Collections.emptyList(), namesWhere( "name", Collections.emptyList() ) );
  }

  @Test
  public void combinesCriteriaWhereAndOrder()
  {
    DaoCriteria criteria = new DaoCriteria();
    // Criteria and the where clause are joined with and: the fruit note gives apple, cherry and
    // date, qty strictly between 4 and 6 leaves apple at 5, and like %e keeps it; both criteria on
    // qty are kept rather than one replacing the other.
    criteria.addCriterion( "note", "fruit" );
    criteria.addCriterion( "qty", new Comparison( "<", 6 ) );
    criteria.addCriterion( "qty", new Comparison( ">", 4 ) );
    criteria.setWhere( "name like ?", new Object[] { "%e" } );
    assertEquals( Arrays.asList( "apple" ), names( criteria ) );

    criteria = new DaoCriteria();
    criteria.setOrderBy( "name desc" );
    // The limit applies only to this query; findAll afterwards still returns all four items.
    criteria.setMaxResults( 2 );
    criteria.setFetchSize( 10 );
    List<Item> items = dao.find( criteria );
    assertEquals( 2, items.size() );
    assertEquals( "date", items.get( 0 ).getName() );
    assertEquals( "cherry", items.get( 1 ).getName() );
    assertEquals( 4, dao.findAll().size() );
  }

  @Test
  public void selectsProjectionsAndGroups()
  {
    // Returns the qty column of the rows whose name is banana.
    assertEquals( Arrays.asList( 6 ), dao.selectByProperty( "qty", "name", "banana" ) );
    assertEquals( 4, dao.selectAll( "name" ).size() );

    DaoCriteria criteria = new DaoCriteria();
    criteria.setGroupBy( "note" );
    // Grouped by note, the null-note group has one item, so having count(*) > 1 keeps only fruit
    // with its three items, the count coming back as a Long.
    criteria.setHaving( "count(*) > 1" );
    List rows = dao.select( "note, count(*)", criteria );
    assertEquals( 1, rows.size() );
    assertEquals( "fruit", ( (Object[]) rows.get( 0 ) )[0] );
    assertEquals( 3L, ( (Object[]) rows.get( 0 ) )[1] );
  }

  @Test
  public void deletesByPropertyAndCriteria()
  {
    // Removes every item with the fruit note, leaving banana, which the pattern criterion b% then
    // removes as well.
    dao.deleteByProperty( "note", "fruit" );
    assertEquals( Arrays.asList( "banana" ), names( null ) );

    DaoCriteria criteria = new DaoCriteria();
    criteria.addCriterion( "name", "b%" );
    dao.deleteByDaoCriteria( criteria );
    assertTrue( dao.findAll().isEmpty() );
  }
}

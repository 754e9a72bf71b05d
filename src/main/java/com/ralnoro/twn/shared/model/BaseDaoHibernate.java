/*
 * A generic Hibernate DAO bound to one persistent class given at construction. Writes first check
 * that the entity is an instance of that class. Insert, update and delete then flush the session
 * at once, while saveOrUpdate does not. Every find, select and property method ends in select,
 * which builds an HQL string "from <class> o where 1=1" followed by conditions from a DaoCriteria.
 * The values are bound as positional parameters, collected in a Vector in the same order as their
 * "?" placeholders. The query runs through HibernateTemplate, and deletions by criteria or
 * property first load the matches and then delete them one by one.
 */
package com.ralnoro.twn.shared.model;

import com.ralnoro.twn.shared.exception.DaoException;
import com.ralnoro.twn.shared.util.CommonUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.EntityMode;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * DAO Hibernate implementation of BaseDao
 * 
 */
public class BaseDaoHibernate<E, P> extends HibernateDaoSupport implements BaseDao
{

  /**
   * Log
   */
  protected final Log _log = LogFactory.getLog( getClass() );

  /**
   * Persistent class
   */
  protected Class _persistentClass;

  /**
   * Constructor of BaseDaoHibernate
   * 
   * @param aPersistentClass
   */
  public BaseDaoHibernate( Class aPersistentClass )
  {
    // Used as the query entity name, for the instance check on writes, and in log text.
    _persistentClass = aPersistentClass;
  }

  @SuppressWarnings( "unchecked" )
  public List<E> loadAll()
  {
    return getHibernateTemplate().loadAll( _persistentClass );
  }

  @SuppressWarnings( "unchecked" )
  public E get( Serializable aId )
  {
    return (E) ( getHibernateTemplate().get( _persistentClass, aId ) );
  }

  @SuppressWarnings( "unchecked" )
  public E load( Serializable aId )
  {
    _log.info( "load: " + CommonUtil.viewBean( aId ) );

    Object entity = getHibernateTemplate().load( _persistentClass, aId );

    if ( entity == null )
    {
      _log.warn( new StringBuffer().append( "Uh oh, '" ).append( _persistentClass ).append(
          "' object with id '" ).append( aId ).append( "' not found..." ).toString() );
      throw new ObjectRetrievalFailureException( _persistentClass, aId );
    }

    return (E) entity;
  }

  public void saveOrUpdate( Object aEntity )
  {
    // Unlike insert, update and delete, no flush follows, so the SQL may be deferred until the
    // session flushes.
    checkEntityType( aEntity );
    getHibernateTemplate().saveOrUpdate( aEntity );
  }

  public Serializable insert( Object aEntity )
  {

    checkEntityType( aEntity );

    Serializable ret = null;

    HibernateTemplate ht = getHibernateTemplate();
    ret = ht.save( aEntity );

    // Flushing right after save sends the insert now; the returned value is the identifier that
    // save produced.
    getSession().flush();

    return ret;

  }

  public void update( Object aEntity )
  {

    checkEntityType( aEntity );

    HibernateTemplate ht = getHibernateTemplate();
    ht.update( aEntity );

    getSession().flush();

  }

  public void delete( Object aEntity )
  {

    checkEntityType( aEntity );

    HibernateTemplate ht = getHibernateTemplate();
    ht.delete( aEntity );

    getSession().flush();

  }

  public void deleteById( Serializable aId )
  {

    _log.info( "DeleteById: " + CommonUtil.viewBean( aId ) );

    // Uses get rather than load, so an unknown id only logs "Delete nothing" instead of throwing.
    Object entity = get( aId );

    if ( entity != null )
    {
      delete( entity );
    }
    else
    {
      _log.info( "Delete nothing" );
    }

  }

  public void deleteAll( List aEntities )
  {

    Iterator it = aEntities.iterator();

    while ( it.hasNext() )
    {
      // Each delete type-checks and flushes on its own, so N entities cause N flushes. A
      // wrong-typed element throws after the earlier ones are already deleted.
      delete( it.next() );
    }
  }

  public void deleteByDaoCriteria( DaoCriteria aDaoCriteria )
  {
    // Matches are loaded as full entities first and then deleted individually through the loop
    // above.
    deleteAll( find( aDaoCriteria ) );
  }

  public List<E> findByProperty( String aColumnName, Object aValue )
  {
    // A null order-by is skipped when the clause is built, so results come back in the database's
    // order.
    return findByProperty( aColumnName, aValue, null );
  }

  public List<E> findByProperty( String aColumnName, Object aValue, String aOrderBy )
  {

    DaoCriteria dc = new DaoCriteria();

    dc.addCriterion( aColumnName, aValue );

    dc.setOrderBy( aOrderBy );

    return find( dc );
  }

  public List selectByProperty( String aReturnProperties, String aColumnName, Object aValue )
  {

    DaoCriteria dc = new DaoCriteria();

    dc.addCriterion( aColumnName, aValue );

    return select( aReturnProperties, dc );
  }

  public void deleteByProperty( String aColumnName, Object aValue )
  {

    DaoCriteria dc = new DaoCriteria();

    dc.addCriterion( aColumnName, aValue );

    deleteByDaoCriteria( dc );
  }

  public List<E> findByExample( Object aExampleEntity )
  {
    _log.info( "findByExample: " + CommonUtil.viewBean( aExampleEntity ) );

    return getHibernateTemplate().findByExample( aExampleEntity );
  }

  public List<E> findAll()
  {
    // No projection and an empty criteria yield the bare query "from <class> o where 1=1".
    return select( null, null );
  }

  public List<E> find( DaoCriteria aDaoCriteria )
  {
    return select( null, aDaoCriteria );
  }

  public List selectAll( String aReturnProperties )
  {
    return select( aReturnProperties, null );
  }

  public List select( String aReturnProperties, DaoCriteria aDaoCriteria )
  {

    List retList = null;

    // A null criteria is replaced by an empty one, so the code below can read its fields without
    // null checks.
    if ( aDaoCriteria == null )
    {
      aDaoCriteria = new DaoCriteria();
    }

    _log.info( "criteriaTable: " + aDaoCriteria.getCriteriaTable() );

    String hqlString = "";

    if ( aReturnProperties != null )
    {
      // A projection such as "o.id, o.name" gives "select o.id, o.name from ..."; without one, the
      // query returns whole entities.
      hqlString = "select " + aReturnProperties;
    }

    // The "1=1" lets every later condition start with " and " without tracking whether it is the
    // first.
    hqlString = hqlString + " from " + _persistentClass.getName() + " o where 1=1 ";

    // Values must be added in the same order as their "?" placeholders appear: criteria-table
    // values first, then the where-clause values.
    Vector boundDataVector = new Vector();

    // Process constraints
    hqlString = hqlString + processCriteria( boundDataVector, aDaoCriteria );

    _log.info( "HQL statement: " + hqlString );

    _log.info( "boundDataVector: " + boundDataVector );

    Object[] boundData = boundDataVector.toArray();

    // Do with hibernateTemplate for HQL query;

    HibernateTemplate ht = getHibernateTemplate();

    // Each query sets both from its own criteria; -1 means unset and gives the template's 0, which
    // is no limit and the driver's default fetch size.
    ht.setFetchSize( Math.max( aDaoCriteria.getFetchSize(), 0 ) );

    ht.setMaxResults( Math.max( aDaoCriteria.getMaxResults(), 0 ) );

    retList = ht.find( hqlString, boundData );

    logResult( retList, aReturnProperties );

    return retList;
  }

  private void logResult( List aRetList, String aReturnProperties )
  {
    if ( aRetList != null )
    {
      if ( aReturnProperties != null )
      {
        // A projection with no comma means single values, so the log names the class of the first
        // non-null element, or "null" if all are null. With commas, each row is an Object[].
        if ( aReturnProperties.indexOf( "," ) == -1 )
        {

          // Only one element
          if ( aRetList.size() >= 1 )
          {

            String _retType = "null";

            Iterator iter = aRetList.iterator();
            Object element;

            while ( iter.hasNext() )
            {
              element = iter.next();

              if ( element != null )
              {
                _retType = element.getClass().getName();
                break;
              }
            }

            _log.info( "found " + aRetList.size() + " " + _retType + "(s)" );
          }
          else
          {
            _log.info( "nothing found!" );
          }
        }
        else
        {
          _log.info( "found " + aRetList.size() + " Object[](s)" );
        }
      }
      else
      {
        _log.info( "found " + aRetList.size() + " " + _persistentClass.getName() + "(s)" );
      }
    }
    else
    {
      _log.warn( "return a null list!!" );
    }
  }

  @SuppressWarnings( "unchecked" )
  private String processCriteria( Vector aBoundDataVector, DaoCriteria aDaoCriteria )
  {
    String ret = "";

    // Process constraints
    if ( aDaoCriteria.getCriteriaTable() != null )
    {

      Set columns = aDaoCriteria.getCriteriaTable().keySet();
      Iterator iter = columns.iterator();

      while ( iter.hasNext() )
      {

        String key = (String) iter.next();
        Object conditionValue = aDaoCriteria.getCriteriaTable().get( key );

        String propertyName = "";
        // A key may carry a "#" suffix; only the part before it names the property. For example,
        // "price#max" constrains "price".
        int pos = key.indexOf( "#" );

        if ( pos != -1 )
        {
          propertyName = key.substring( 0, pos );
        }
        else
        {
          propertyName = key;
        }

        ret = appendCondition( propertyName, conditionValue, aBoundDataVector, ret );
      }
    }

    if ( aDaoCriteria.getWhere() != null && aDaoCriteria.getWhere().trim().length() > 0 )
    {
      // Free-form where text is wrapped in parentheses after the table conditions. Its bound
      // values are added next, which matches the placeholder order.
      ret = ret + " and (" + aDaoCriteria.getWhere() + ")";
    }

    if ( aDaoCriteria.getWhereBoundValues() != null )
    {
      for ( int i = 0; i < aDaoCriteria.getWhereBoundValues().length; i++ )
      {
        aBoundDataVector.add( aDaoCriteria.getWhereBoundValues()[i] );
      }
    }

    // Group by, having and order by are appended in that order; null or blank strings add nothing.
    if ( aDaoCriteria.getGroupBy() != null && aDaoCriteria.getGroupBy().trim().length() != 0 )
    {
      ret = ret + " group by " + aDaoCriteria.getGroupBy();
    }

    if ( aDaoCriteria.getHaving() != null && aDaoCriteria.getHaving().trim().length() != 0 )
    {
      ret = ret + " having " + aDaoCriteria.getHaving();
    }

    if ( aDaoCriteria.getOrderBy() != null && aDaoCriteria.getOrderBy().trim().length() != 0 )
    {
      ret = ret + " order by " + aDaoCriteria.getOrderBy();
    }

    return ret;

  }

  private String getConditionStr( String conditionColumn, Object conditionValue,
      Vector boundDataVector )
  {

    String retStr = "";

    // A string containing "%" becomes a like test; for example, "Sm%" gives "name like ? " with
    // "Sm%" bound.
    if ( conditionValue instanceof String && ( (String) conditionValue ).indexOf( "%" ) != -1 )
    {
      retStr += ( conditionColumn + " like ? " );
      boundDataVector.add( conditionValue );
    }
    else if ( conditionValue instanceof Comparison )
    {
      Comparison comparison = (Comparison) conditionValue;
      // The operator text from the Comparison is placed directly between the column and the
      // placeholder, and only its value is bound.
      retStr += ( conditionColumn + comparison.getOperator() + " ? " );
      boundDataVector.add( comparison.getValue() );

    }
    else if ( conditionValue instanceof Between )
    {
      Between between = (Between) conditionValue;
      // Between supplies " between ? and ? " or " not between ? and ? ", so lo and then hi are
      // bound in placeholder order.
      retStr += ( conditionColumn + between.toString() );

      boundDataVector.add( between.getLo() );
      boundDataVector.add( between.getHi() );

    }
    else if ( conditionValue instanceof IsNull )
    {

      // Adds only text and binds no parameter, as does the expression case below.
      retStr += ( conditionColumn + conditionValue.toString() );
    }
    else if ( conditionValue instanceof HqlExpression )
    {
      retStr += ( conditionColumn + conditionValue.toString() );
    }
    else
    {
      // Any other value, including a string without "%", becomes an equality test with one bound
      // parameter.
      retStr += ( conditionColumn + " = ? " );
      boundDataVector.add( conditionValue );
    }

    return retStr;

  }

  private String appendCondition( String conditionColumn, Object conditionValue,
      Vector boundDataVector, String oqlstr )
  {

    // A null value adds no condition at all; it does not produce an "is null" test.
    if ( conditionValue != null )
    {

      if ( conditionValue instanceof Collection )
      {

        // Check if need to use "in"

        Collection conditionValueCollection = (Collection) conditionValue;

        if ( conditionValueCollection.size() > 0 )
        {

          int count = 0;
          Object collectionElement = null;
          Iterator iter = null;

          if ( isApplyInOperator( conditionValueCollection ) )
          {

            // A collection of plain values such as [1, 2, 3] gives " and col in ( ?, ?, ? ) ",
            // with each element bound in iteration order.
            oqlstr += ( " and " + conditionColumn + " in (" );

            iter = conditionValueCollection.iterator();

            while ( iter.hasNext() )
            {

              collectionElement = iter.next();

              if ( count == 0 )
              {
                oqlstr += " ?";
              }
              else
              {
                oqlstr += ", ?";
              }

              boundDataVector.add( collectionElement );

              count++;
            }
          }
          else
          {
            // Otherwise, each element becomes its own condition and they are joined with "or"
            // inside one pair of parentheses.
            oqlstr += " and ( ";

            iter = conditionValueCollection.iterator();

            while ( iter.hasNext() )
            {

              collectionElement = iter.next();

              if ( count == 0 )
              {
                oqlstr += getConditionStr(
                    conditionColumn,
                    collectionElement,
                    boundDataVector );
              }
              else
              {
                oqlstr += " or "
                    + getConditionStr( conditionColumn, collectionElement, boundDataVector );
              }

              count++;
            }
          }
          oqlstr += " ) ";
        }
        else
        {
          _log.warn( conditionColumn + " contains no elements with conditionValueCollection" );
          // An empty collection adds a condition that is always false, so the query matches
          // nothing.
          oqlstr += " and 1<>1 ";
        }
      }
      else
      {

        oqlstr += ( " and " + getConditionStr( conditionColumn, conditionValue, boundDataVector ) );
      }
    }

    return oqlstr;
  }

  private boolean isApplyInOperator( Collection aConditionValueCollection )
  {

    Iterator iter = aConditionValueCollection.iterator();
    Object element = null;

    while ( iter.hasNext() )
    {
      element = iter.next();

      // Returns false as soon as any element is a Between, Comparison or IsNull, and true
      // otherwise. Strings that contain "%" therefore go into the in-list and are matched exactly,
      // not with like.
      if ( element instanceof Between )
      {
        return false;
      }
      else if ( element instanceof Comparison )
      {
        return false;
      }
      else if ( element instanceof IsNull )
      {
        return false;
      }

    }

    return true;
  }

  private Serializable getIdentifier( Object bean )
  {
    return getSessionFactory().getClassMetadata( _persistentClass ).getIdentifier(
        bean,
        EntityMode.POJO );
  }

  /**
   * Get persistent class of this DAO
   * 
   * @return Class
   */
  protected Class getPersistentClass()
  {
    return _persistentClass;
  }

  private void checkEntityType( Object aEntity )
  {

    if ( aEntity == null )
    {
      // A null entity is rejected before any Hibernate call; the next check uses isInstance, so
      // subclasses of the persistent class pass.
      throw new DaoException( "The entity is null" );
    }

    if ( !_persistentClass.isInstance( aEntity ) )
    {
      throw new DaoException( aEntity.getClass().getName() + " is not compatible with "
          + _persistentClass.getName() );
    }
  }

  /**
   * Flush session
   */
  public void flush()
  {
    // Flushes the session factory's current session, so pending writes from saveOrUpdate are sent
    // now.
    getHibernateTemplate().getSessionFactory().getCurrentSession().flush();

  }

}

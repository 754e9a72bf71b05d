package com.ralnoro.twn.shared.model;

import java.io.Serializable;
import java.util.List;

/**
 * DAO interface
 * 
 */
public interface BaseDao
{

  /**
   * Load all records of a persistent class
   * 
   * @return List
   */
  List loadAll();

  /**
   * Get record by id
   * 
   * @param aId
   * @return Object
   */
  Object get( Serializable aId );

  /**
   * Load record by id
   * 
   * @param aId
   * @return Object
   */
  Object load( Serializable aId );

  /**
   * Persist changes of an entity
   * 
   * @param aEntity
   */
  void saveOrUpdate( Object aEntity );

  /**
   * Insert a new record.
   * 
   * @param aEntity
   * @return Serializable
   */
  Serializable insert( Object aEntity );

  /**
   * Update a persistent entity.
   * 
   * @param aEntity
   */
  void update( Object aEntity );

  /**
   * Delete a persistent entity.
   * 
   * @param aEntity
   */
  void delete( Object aEntity );

  /**
   * Delete a persistent entity by id.
   * 
   * @param aId
   */
  void deleteById( Serializable aId );

  /**
   * Delete a list of entity
   * 
   * @param aEntities
   */
  void deleteAll( List aEntities );

  /**
   * Delete a list of entity by DaoCriteria
   * 
   * @param aDaoCriteria
   */
  void deleteByDaoCriteria( DaoCriteria aDaoCriteria );

  /**
   * Find records by example of an entity
   * 
   * @param aExampleEntity
   * @return List
   */
  List findByExample( Object aExampleEntity );

  /**
   * Find records by a single property of an entity
   * 
   * @param aColumnName
   *          entity's property name
   * @param aValue
   *          search value
   * @return List matched list
   */
  List findByProperty( String aColumnName, Object aValue );

  /**
   * Find records by a single property of an entity and sort the result list.
   * 
   * @param aColumnName
   *          entity's property name
   * @param aValue
   *          search value
   * @param aOrderBy
   *          order by string
   * @return List matched list
   */
  List findByProperty( String aColumnName, Object aValue, String aOrderBy );

  /**
   * Build a list of given attributes from records by a single property of an
   * entity
   * 
   * @param aReturnProperties
   *          a list of given attributes which gets values from entities
   * @param aColumnName
   *          entity property name
   * @param aValue
   *          search value
   * @return List a list of given attribute values
   */
  List selectByProperty( String aReturnProperties, String aColumnName, Object aValue );

  /**
   * Deleted records by a single property of an entity
   * 
   * @param aColumnName
   *          entity property name
   * @param aValue
   *          search value
   */
  void deleteByProperty( String aColumnName, Object aValue );

  /**
   * Find all records
   * 
   * @return List of all records
   */
  List findAll();

  /**
   * Find records by DaoCriteria
   * 
   * @param aDaoCriteria
   * @return List matching records
   */
  List find( DaoCriteria aDaoCriteria );

  /**
   * Build a list of given attributes from all records
   * 
   * @param aReturnProperties
   *          a list of given attributes which gets values from entities
   * @return List a list of values mapped to given attributes
   */
  List selectAll( String aReturnProperties );

  /**
   * Build a list of given attributes from records find by a daoCriteria.
   * 
   * @param aReturnProperties
   *          a list of given attributes which gets values from entities
   * @param aDaoCriteria
   * @return List a list of values mapped to given attributes
   */
  List select( String aReturnProperties, DaoCriteria aDaoCriteria );

}

/*
 * Carries query parameters from callers to the data access layer: an insertion-ordered table of
 * column criteria, plus a raw where clause with positional bound values, group-by, having,
 * order-by, a result limit and a fetch size. addCriterion and appendCriteriaTable create the table
 * on first use and keep a repeated column name apart by adding a suffix to it. reset returns every
 * field to its initial state, so one instance can be reused between queries.
 */
package com.ralnoro.twn.shared.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Command Model, which is used to
 * communicate with Business Layer and Data Access Layer
 */
public class DaoCriteria implements Serializable {

  private static final long serialVersionUID = 2045969012380690017L;

  /**
   * Null until the first addCriterion or appendCriteriaTable call; LinkedHashMap keeps criteria in
   * the order they were added.
   */
  private Map<String, Object> _criteriaTable;
  
  private String _where;
  
  private Object[] _whereBoundValues;

  private String _groupBy;

  private String _orderBy;

  private String _having;

  /**
   * -1 means unset for both limits, and reset restores it.
   */
  private int _maxResults = -1;

  private int _fetchSize = -1;
  
  public DaoCriteria() {
  }
  
  public void addCriterion(String aColumnName, Object aValue) {
    // Null values are dropped, so addCriterion never stores a null; determineCTKey depends on this
    // because it treats a null lookup as a free key.
    if (aValue == null) {
      return;
    }
    if (_criteriaTable == null) {
      _criteriaTable = new LinkedHashMap<String, Object>();
    }
    String columnName = determineCTKey(aColumnName);
    _criteriaTable.put(columnName, aValue);
  }

  /**
   * Copies each entry through addCriterion, so null values are skipped and a name already present
   * gets a suffixed key instead of overwriting.
   */
  public void appendCriteriaTable(Map<String, Object> aCt) {
    if (_criteriaTable == null) {
      _criteriaTable = new LinkedHashMap<String, Object>();
    }
    Set<String> keySet = aCt.keySet();
    Iterator<String> iter = keySet.iterator();
    while (iter.hasNext()) {
      String key = iter.next();
      Object value = aCt.get(key);
      addCriterion(key, value);
    }
  }

  public void reset() {
    _criteriaTable = null;
    _where = null;
    _whereBoundValues = null;
    _groupBy = null;
    _orderBy = null;
    _having = null;
    _maxResults = -1;
    _fetchSize = -1;
  }

  /**
   * Replaces the table as a whole, without the null filtering and key suffixing that addCriterion
   * applies.
   */
  public void setCriteriaTable(Map<String, Object> aCriteriaTable) {
    _criteriaTable = aCriteriaTable;
  }

  /**
   * same as setWhere(aWhere, null);
   * 
   * @param aWhere
   * @see com.ralnoro.twn.shared.model.DaoCriteria#setWhere(java.lang.String, java.lang.Object[])
   */
  public void setWhere(String aWhere) {
    setWhere(aWhere, null);
  }

  /**
   * set "where clause" of query.
   * 
   * ex. "propertyA like ? and propertyb = ?" aBoundValues = new Object[] {x,y} 
   * 
   * @param aWhere
   * @param aBoundValues
   */
  public void setWhere(String aWhere, Object[] aBoundValues) {
    _where = aWhere;
    _whereBoundValues = aBoundValues;
  }

  public void setFetchSize(int aFetchSize) {
    _fetchSize = aFetchSize;
  }

  public void setGroupBy(String aGroupBy) {
    _groupBy = aGroupBy;
  }

  public void setHaving(String aHaving) {
    _having = aHaving;
  }

  public void setMaxResults(int aMaxResults) {
    _maxResults = aMaxResults;
  }

  public void setOrderBy(String aOrderBy) {
    _orderBy = aOrderBy;
  }

  public Map<String, Object> getCriteriaTable() {
    return _criteriaTable;
  }

	public Object[] getWhereBoundValues() {
	  return _whereBoundValues;
  }

	public void setWhereBoundValues(Object[] aWhereBoundValues) {
	  _whereBoundValues = aWhereBoundValues;
  }

	public int getFetchSize() {
    return _fetchSize;
  }

  public String getGroupBy() {
    return _groupBy;
  }

  public String getHaving() {
    return _having;
  }

  public int getMaxResults() {
    return _maxResults;
  }

  public String getOrderBy() {
    return _orderBy;
  }
  
  public String getWhere() {
    return _where;
  }

  /**
   * returns the column name itself, or "name#n" with the first free n when the name is already taken
   */
  private String determineCTKey(String aColumnName) {
    String ret = null;
    // Example: with "age" and "age#0" present, adding "age" again tries "age#0", finds it taken,
    // and returns "age#1".
    if (_criteriaTable.get(aColumnName) == null) {
      return aColumnName;
    }
    else {
      int i = 0;
      while (true) {
        String ctKey = aColumnName + "#" + i;
        if (_criteriaTable.get(ctKey) == null) {
          ret = ctKey;
          break;
        }
        i++;
      }
    }
    return ret;
  }

}

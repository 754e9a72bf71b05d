/*
 * Pairs a key with a value of any type, nulls allowed; the constructor fixes both and no setter
 * changes them afterwards.
 */
package com.ralnoro.twn.shared.model;

import java.io.Serializable;

/**
 * A key and its value
 * 
 */
public class KeyValue implements Serializable
{

  private static final long serialVersionUID = -6025181407213865536L;

  private Object key;

  private Object value;

  public KeyValue( Object aKey, Object aValue )
  {
    key = aKey;
    value = aValue;
  }

  public Object getKey()
  {
    return key;
  }

  public Object getValue()
  {
    return value;
  }
}

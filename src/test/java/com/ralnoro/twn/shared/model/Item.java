/*
 * Maps a row with a generated id, a name, a quantity and a note. @Proxy(lazy = false) stops
 * Hibernate from handing out lazy proxies, so a load gives a filled instance.
 */
package com.ralnoro.twn.shared.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.Proxy;

/**
 * The entity that the DAO tests store
 */
@Entity
@Proxy( lazy = false )
public class Item
{

  @Id
  @GeneratedValue
  private Long id;

  private String name;

  private Integer qty;

  private String note;

  /**
   * JPA builds instances through this no-argument constructor when it loads rows.
   */
  public Item()
  {
  }

  public Item( String aName, Integer aQty, String aNote )
  {
    name = aName;
    qty = aQty;
    note = aNote;
  }

  public Long getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String aName )
  {
    name = aName;
  }
}

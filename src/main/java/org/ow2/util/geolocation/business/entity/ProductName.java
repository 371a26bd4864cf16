package org.ow2.util.geolocation.business.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Name of a {@link GeolocalisedProduct}, stored once.
 */
@Entity
public class ProductName {

  /** Generated ID. */
  @Id
  @GeneratedValue
  private Long id;

  /** Name of the product. */
  private String name;

  /** @return the ID. */
  public Long getId() {
    return id;
  }

  /** @return the name. */
  public String getName() {
    return name;
  }

  /** @param name the name. */
  public void setName(String name) {
    // One row per name, shared by every GeolocalisedProduct with it. A change here shows on all of
    // them.
    this.name = name;
  }
}

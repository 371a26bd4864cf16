package org.ow2.util.geolocation.business.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A product, with its version, managed by the site.
 */
@Entity
public class ManagedProduct {

  /** Generated ID. */
  @Id
  @GeneratedValue
  private Long id;

  /** Name of the product. */
  private String name;

  /** Version of the product. */
  private String version;

  /** @return the ID. */
  public Long getId() {
    // Null until persisted. Tests compare managed products by this ID.
    return id;
  }

  /** @return the name. */
  public String getName() {
    return name;
  }

  /** @param name the name. */
  public void setName(String name) {
    // Lookups by name ignore letter case, so "Add" and "aDD" count as the same product.
    this.name = name;
  }

  /** @return the version. */
  public String getVersion() {
    return version;
  }

  /** @param version the version. */
  public void setVersion(String version) {
    // Lookups by version are exact: "1.0-RC" does not match "1.0-rc".
    this.version = version;
  }
}

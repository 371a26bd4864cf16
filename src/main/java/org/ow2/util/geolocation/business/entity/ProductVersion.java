package org.ow2.util.geolocation.business.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Version of a {@link GeolocalisedProduct}, stored once.
 */
@Entity
public class ProductVersion {

  /** Generated ID. */
  @Id
  @GeneratedValue
  private Long id;

  /** Version of the product. */
  private String version;

  /** @return the ID. */
  public Long getId() {
    return id;
  }

  /** @return the version. */
  public String getVersion() {
    return version;
  }

  /** @param version the version. */
  public void setVersion(String version) {
    // One row per version, shared by every GeolocalisedProduct with it. A change here shows on all
    // of them.
    this.version = version;
  }
}

package org.ow2.util.geolocation.business.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

/**
 * An installation of a managed product, with its location and technical attributes.
 */
@Entity
public class GeolocalisedProduct {

  /** Generated ID. */
  @Id
  @GeneratedValue
  private Long id;

  /** IP address. */
  private String ipAddress;

  /** Email of the user. */
  private String email;

  /** Product name. */
  @ManyToOne
  private ProductName productName;

  /** Product version. */
  @ManyToOne
  private ProductVersion productVersion;

  /** Technical attributes. */
  @OneToOne
  private TechnicalAttributes attributes;

  /** Area code. */
  private int areaCode;

  /** DMA code. */
  private int dmaCode;

  /** Metro code. */
  private int metroCode;

  /** Latitude. */
  private float latitude;

  /** Longitude. */
  private float longitude;

  /** City. */
  private String city;

  /** Country code. */
  private String countryCode;

  /** Country name. */
  private String countryName;

  /** Postal code. */
  private String postalCode;

  /** Region code. */
  private String region;

  /** Region name. */
  private String regionName;

  /** Time zone. */
  private String timezone;

  /** @return the ID. */
  public Long getId() {
    // Null until the entity is persisted, because @GeneratedValue leaves the ID to the persistence
    // provider.
    return id;
  }

  /** @return the IP address. */
  public String getIpAddress() {
    return ipAddress;
  }

  /** @param ipAddress the IP address. */
  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  /** @return the email of the user. */
  public String getEmail() {
    return email;
  }

  /** @param email the email of the user. */
  public void setEmail(String email) {
    this.email = email;
  }

  /** @return the product name. */
  public ProductName getProductName() {
    return productName;
  }

  /** @param productName the product name. */
  public void setProductName(ProductName productName) {
    // The ProductName is a shared row (@ManyToOne). Many installations point to one name, so
    // editing that name's text changes it for all of them.
    this.productName = productName;
  }

  /** @return the product version. */
  public ProductVersion getProductVersion() {
    return productVersion;
  }

  /** @param productVersion the product version. */
  public void setProductVersion(ProductVersion productVersion) {
    // Shared through @ManyToOne like the name. The version is a separate entity, so name and
    // version are stored and queried apart.
    this.productVersion = productVersion;
  }

  /** @return the technical attributes. */
  public TechnicalAttributes getAttributes() {
    return attributes;
  }

  /** @param attributes the technical attributes. */
  public void setAttributes(TechnicalAttributes attributes) {
    // No cascade is declared, so these attributes must be persisted on their own before this
    // entity is flushed. Otherwise the reference is to a transient object.
    this.attributes = attributes;
  }

  /** @return the area code. */
  public int getAreaCode() {
    return areaCode;
  }

  /** @param areaCode the area code. */
  public void setAreaCode(int areaCode) {
    // Primitive field, so it reads 0 when never set. A stored 0 cannot be told from an unknown
    // code.
    this.areaCode = areaCode;
  }

  /** @return the DMA code. */
  public int getDmaCode() {
    return dmaCode;
  }

  /** @param dmaCode the DMA code. */
  public void setDmaCode(int dmaCode) {
    this.dmaCode = dmaCode;
  }

  /** @return the metro code. */
  public int getMetroCode() {
    return metroCode;
  }

  /** @param metroCode the metro code. */
  public void setMetroCode(int metroCode) {
    this.metroCode = metroCode;
  }

  /** @return the latitude. */
  public float getLatitude() {
    return latitude;
  }

  /** @param latitude the latitude. */
  public void setLatitude(float latitude) {
    // Primitive float, so it defaults to 0 like the codes. An unset position reads as 0, 0.
    this.latitude = latitude;
  }

  /** @return the longitude. */
  public float getLongitude() {
    return longitude;
  }

  /** @param longitude the longitude. */
  public void setLongitude(float longitude) {
    this.longitude = longitude;
  }

  /** @return the city. */
  public String getCity() {
    // This and the other text location fields stay null when never set.
    return city;
  }

  /** @param city the city. */
  public void setCity(String city) {
    this.city = city;
  }

  /** @return the country code. */
  public String getCountryCode() {
    return countryCode;
  }

  /** @param countryCode the country code. */
  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  /** @return the country name. */
  public String getCountryName() {
    return countryName;
  }

  /** @param countryName the country name. */
  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  /** @return the postal code. */
  public String getPostalCode() {
    return postalCode;
  }

  /** @param postalCode the postal code. */
  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  /** @return the region code. */
  public String getRegion() {
    return region;
  }

  /** @param region the region code. */
  public void setRegion(String region) {
    this.region = region;
  }

  /** @return the region name. */
  public String getRegionName() {
    return regionName;
  }

  /** @param regionName the region name. */
  public void setRegionName(String regionName) {
    this.regionName = regionName;
  }

  /** @return the time zone. */
  public String getTimezone() {
    return timezone;
  }

  /** @param timezone the time zone. */
  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }
}

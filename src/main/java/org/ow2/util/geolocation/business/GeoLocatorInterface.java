package org.ow2.util.geolocation.business;

import java.util.List;

import org.ow2.util.geolocation.business.entity.GeolocalisedProduct;

/**
 * Local business interface of the {@link GeoLocatorBean}:
 * managed products of the site and their geolocalised installations.
 */
public interface GeoLocatorInterface {

  /**
   * Record a geolocalised installation of a managed product.
   * @return true if the installation is geolocalised and stored.
   */
  boolean addNewRecord(String ipAddress, String productName, String productVersion, String email, String numProc, String jreVersion, String jreVendor,
                       String jvmVersion, String jvmVendor, String jvmName, String osName, String osArch, String osVersion);

  /**
   * @return the {@link GeolocalisedProduct}s with the given name and/or version ("" for any).
   */
  List getLocalisedProducts(String productName, String productVersion);

  /** Remove the {@link GeolocalisedProduct} with the given ID. */
  void removeProduct(Long id);

  /**
   * Register a new product on the site.
   * @return true if the product is added.
   */
  boolean addManagedProduct(String name, String version);

  /** Remove the managed product with the given ID. */
  void removeManagedProduct(Long id);

  /** @return the {@link GeolocalisedProduct} with the given ID, null if none. */
  GeolocalisedProduct findAProduct(String id);

  /** @return the distinct names of the recorded products. */
  List findAllProductsName();

  /** @return the distinct versions of the recorded products. */
  List findAllProductsVersions();

  /** @return all the managed products of the site. */
  List findAllManagedProducts();

  /** @return the managed products with the given name (any letter case) and version. */
  List findManagedProductsWithNameAndVersion(String productName, String productVersion);
}

package org.ow2.util.geolocation.business;

import com.maxmind.geoip.Location;
import com.maxmind.geoip.LookupService;
import com.maxmind.geoip.regionName;
import com.maxmind.geoip.timeZone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.ow2.util.geolocation.business.entity.GeolocalisedProduct;
import org.ow2.util.geolocation.business.entity.ManagedProduct;
import org.ow2.util.geolocation.business.entity.ProductName;
import org.ow2.util.geolocation.business.entity.ProductVersion;
import org.ow2.util.geolocation.business.entity.TechnicalAttributes;

/**
 * Geo Locator business class.
 * The business classes provides methods to manage :
 * - Managed products
 * - Get geolocalised products and infos
 * @see EntityManager
 */
@Stateless
@Local({org.ow2.util.geolocation.business.GeoLocatorInterface.class})
public class GeoLocatorBean implements GeoLocatorInterface {

  private static Logger logger = Logger.getLogger(GeoLocatorBean.class.getName());
  private static final String EMPTY = "";

  /**
   * The classical objet of persistence.
   */
  @PersistenceContext(name = "entity")
  private EntityManager entityManager;

  /**
   * List of managed products on the site.
   */
  private List<ManagedProduct> managedProducts = new ArrayList<ManagedProduct>();

  /**
   * Path to the Maxmind base.
   */
  private static String geodbpath = EMPTY;

  // Resolves to "META-INF/geolocatorbean.properties", looked up through the class loader, so it
  // must be on the bean's classpath.
  private static final String PROP_FILE = "META-INF/" + GeoLocatorBean.class.getSimpleName().toLowerCase() + ".properties";

  static {
    // This runs once per class load, so every bean instance shares geodbpath; if the key is
    // absent, geodbpath becomes null.
    try {
      Properties props = new Properties();
      props.load(GeoLocatorBean.class.getClassLoader().getResourceAsStream(PROP_FILE));
      geodbpath = props.getProperty("geodbpath");

    } catch (IOException ex) {
      logger.log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Constructor of the stateless session bean
   */
  public GeoLocatorBean() {
  }

  /**
   * Add a new record with the given arguments and return statut of the call.
   * 
   * @param ipAddress
   * @param productName
   * @param productVersion
   * @param email
   * @param numProc
   * @param jreVersion
   * @param jreVendor
   * @param jvmVersion
   * @param jvmVendor
   * @param jvmName
   * @param osName
   * @param osArch
   * @param osVersion
   * @return true if users is geolocalised and false otherwise.
   */
  public boolean addNewRecord(String ipAddress, String productName, String productVersion, String email, String numProc, String jreVersion, String jreVendor,
                              String jvmVersion, String jvmVendor, String jvmName, String osName, String osArch, String osVersion) {

    // 2 steps :
    // 1. the product with its version must be registered
    if (this.findManagedProductsWithNameAndVersion(productName, productVersion).size() > 0) {
      // 2. no product with same IP Address, email and same Product must exist
      if (this.findWithIPAndNameAndVersion(ipAddress, productName, productVersion, email).size() > 0) {
        logger.log(Level.SEVERE, "The product is already registered for this IP Address " + productName + " " + productVersion + " @ " + ipAddress);
        return false;
      } else {

        // Any runtime failure below, including a database error, is caught and reported as false
        // rather than propagated.
        try {
          // Geolocalise the ip address
          Location tmpLocation = geolocaliseIPAddress(ipAddress);

          // now, create a GeolocalisedProduct
          GeolocalisedProduct tmpProduct = new GeolocalisedProduct();
          tmpProduct.setIpAddress(ipAddress);

          tmpProduct.setEmail(email);

          // The name and version are looked up or created before the product is built, so records
          // share one row per distinct string.
          ProductName name = getProductNameFromPool(productName);

          ProductVersion version = getProductVersionFromPool(productVersion);

          TechnicalAttributes att = new TechnicalAttributes();
          att.setJreVendor(jreVendor);
          att.setJreVersion(jreVersion);
          att.setJvmName(jvmName);
          att.setJvmVendor(jvmVendor);
          att.setJvmVersion(jvmVersion);
          att.setNumProc(numProc);
          att.setOsArch(osArch);
          att.setOsName(osName);
          att.setOsVersion(osVersion);

          tmpProduct.setAttributes(att);
          tmpProduct.setProductName(name);
          tmpProduct.setProductVersion(version);

          tmpProduct.setAreaCode(tmpLocation.area_code);
          tmpProduct.setCity(tmpLocation.city);
          tmpProduct.setCountryCode(tmpLocation.countryCode);
          tmpProduct.setCountryName(tmpLocation.countryName);
          tmpProduct.setDmaCode(tmpLocation.dma_code);
          tmpProduct.setLatitude(tmpLocation.latitude);
          tmpProduct.setLongitude(tmpLocation.longitude);
          tmpProduct.setMetroCode(tmpLocation.metro_code);
          tmpProduct.setPostalCode(tmpLocation.postalCode);
          tmpProduct.setRegion(tmpLocation.region);
          // The region name and time zone are derived from the country and region codes, not
          // stored in the location itself.
          tmpProduct.setRegionName(regionName.regionNameByCode(tmpLocation.countryCode, tmpLocation.region));
          tmpProduct.setTimezone(timeZone.timeZoneByCountryAndRegion(tmpLocation.countryCode, tmpLocation.region));

          // The attributes are persisted explicitly together with the product in the same
          // transaction.
          entityManager.persist(att);
          entityManager.persist(tmpProduct);
          // Flushing forces the inserts now, so constraint errors surface inside this try and
          // yield false instead of failing later at commit.
          entityManager.flush();

          return true;
        } catch (Exception e) {
          logger.log(Level.SEVERE, "User can't be geolocalised :  " + ipAddress + " " + email + " " + productName + " " + productVersion + " - " + e);
          return false;
        }
      }
    } else {
      logger.log(Level.SEVERE, "The product isn't managed : " + productName + " " + productVersion);
      return false;
    }
  }

  /**
   * Return the proper {@link ProductName} to be associated with the {@link GeolocalisedProduct}
   * to prevent duplicate of ProductName into the database.
   * <p>
   * If a {@link ProductName} with the given name exists, this method will return this one.
   * Otherwise, a new {@link ProductName} will be created, persited and flushed.
   *
   * @param name the name to find or to use to store the new {@link ProductName}
   * @return the {@link ProductName} to associate to {@link GeolocalisedProduct}
   */
  private ProductName getProductNameFromPool(final String name) {

    // search if the product name exists in the database
    ProductName tmpName = findAProductName(name);

    if (tmpName != null) {
      return tmpName;
    }

    // no such product name exists, create a new one
    tmpName = new ProductName();
    tmpName.setName(name);
    // Flushing here makes the new row visible to later queries and surfaces insert errors inside
    // the caller's try.
    entityManager.persist(tmpName);
    entityManager.flush();
    return tmpName;
  }

  /**
   * Return the proper {@link ProductVersion} to be associated with the {@link GeolocalisedProduct}
   * to prevent duplicate of ProductVersion into the database.
   * <p>
   * If a {@link ProductVersion} with the given name exists, this method will return this one.
   * Otherwise, a new {@link ProductVersion} will be created, persited and flushed.
   *
   * @param version the version to find or to use to store the new {@link ProductVersion}
   * @return the {@link ProductVersion} to associate to {@link GeolocalisedProduct}
   */
  private ProductVersion getProductVersionFromPool(final String version) {

    // search if the product version exists in the database
    ProductVersion tmpVersion = findAProductVersion(version);

    if (tmpVersion != null) {
      return tmpVersion;
    }

    // no such product version exists, create a new one
    tmpVersion = new ProductVersion();
    tmpVersion.setVersion(version);
    entityManager.persist(tmpVersion);
    entityManager.flush();
    return tmpVersion;
  }

  /**
   * Get the List of {@link GeolocalisedProduct} with :
   * - the given product name or/and given version
   * - all products if no arguments are provided (empty args).
   *
   * @param productName
   * @param productVersion
   * @return the matching products
   */
  public List getLocalisedProducts(String productName, String productVersion) {
    List productsList = null;

    // An empty string means "any", so the four branches cover every combination; null arguments
    // are not accepted and throw here.
    if (productName.equals(EMPTY) && productVersion.equals(EMPTY)) {
      productsList = findAll();
    } else if (productName.equals(EMPTY) && !productVersion.equals(EMPTY)) {
      productsList = findWithVersion(productVersion);
    } else if (!productName.equals(EMPTY) && productVersion.equals(EMPTY)) {
      productsList = findWithName(productName);
    } else {
      productsList = findWithNameAndVersion(productName, productVersion);
    }

    return productsList;
  }

  /** Remove the given {@link GeolocalisedProduct}. */
  public void removeProduct(Long id) {
    try {
      // An unknown id makes find return null, remove then throws IllegalArgumentException, and the
      // failure is only logged.
      entityManager.remove(entityManager.find(GeolocalisedProduct.class, id));
      entityManager.flush();
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Can't remove product " + e);
    }
  }

  /*
  *
  * METHODS TO HANDLE NEW MANAGED PRODUCTS FOR THIS SITE
  *
  * */

  /**
   * Register a new product on the site (passing the name and version)
   *
   * @return true if product is added without problem
   */
  public boolean addManagedProduct(String name, String version) {

    try {
      // An empty name or version is rejected without touching the database and falls through to
      // the final false.
      if (!(name.equals(EMPTY) || version.equals(EMPTY))) {

        // check product exists
        if (findManagedProductsWithNameAndVersion(name, version).size() > 0) {
          return false;
        }

        ManagedProduct prod = new ManagedProduct();
        prod.setName(name);
        prod.setVersion(version);
        this.entityManager.persist(prod);
        this.entityManager.flush();
        return true;
      }

    } catch (Exception e) {
      logger.log(Level.SEVERE, "Can't add managed product " + e);
      return false;
    }

    return false;
  }

  /**
   * Remove a {@link ManagedProduct} product to the management system.
   *
   * @param id ID of the product to remove.
   */
  public void removeManagedProduct(Long id) {
    try {
      // An unknown id is logged and ignored, as in removeProduct.
      entityManager.remove(entityManager.find(ManagedProduct.class, id));
      entityManager.flush();
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Can't remove managed product " + e);
    }
  }

  /*
  *
  * DATABASE QUERIES
  *
  * */

  /**
   * Return location object from IP Address.
   *
   * @param ipAddress
   * @return null if an exception has been thrown or the location
   */
  private Location geolocaliseIPAddress(String ipAddress) {
    LookupService lookupService = null;
    try {
      // The memory cache option loads the whole database file on every call; the service is closed
      // right after one lookup.
      lookupService = new LookupService(geodbpath, LookupService.GEOIP_MEMORY_CACHE);
      Location location = lookupService.getLocation(ipAddress);
      lookupService.close();
      return location;
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Error for GEO service : " + e);
    }

    // Callers receive null on any lookup error, including an unreadable path.
    return null;
  }

  /**
   * Return a {@link ProductName} with the given name if such a name exists in
   * the database. Null otherwise.
   *
   * @param name the name of the product in the database
   * @return the {@link ProductName} object if exists, null otherwise.
   */
  private ProductName findAProductName(final String name) {
    // LIKE is used as the comparison, so % and _ in the name act as wildcards; the first match is
    // returned when several qualify.
    List tmpList = this.entityManager.createQuery("SELECT p FROM ProductName AS p WHERE p.name LIKE :custName")
        .setParameter("custName", name).getResultList();
    if (tmpList.size() > 0) {
      return (ProductName) tmpList.get(0);
    } else {
      return null;
    }
  }

  /**
   * Return a {@link ProductVersion} with the given string
   * if such a version exists in the database. Null otherwise.
   *
   * @param version the version of the product in the database
   * @return the {@link ProductVersion} object if exists, null otherwise.
   */
  private ProductVersion findAProductVersion(final String version) {
    List tmpList = this.entityManager.createQuery("SELECT p FROM ProductVersion AS p WHERE p.version LIKE :custVersion")
        .setParameter("custVersion", version).getResultList();
    if (tmpList.size() > 0) {
      return (ProductVersion) tmpList.get(0);
    } else {
      return null;
    }
  }

  /**
   * @return A list of {@link GeolocalisedProduct}.
   */
  private List findAll() {
    return this.entityManager.createQuery("SELECT p FROM GeolocalisedProduct AS p").getResultList();
  }

  /**
   * Get a specify product with the given ID.
   *
   * @param id
   */
  public GeolocalisedProduct findAProduct(String id) {
    // The id must be a decimal number; Long.valueOf throws NumberFormatException otherwise, and it
    // is not caught here.
    List tmpList = this.entityManager.createQuery("SELECT p FROM GeolocalisedProduct AS p WHERE p.id = :custId").setParameter("custId", Long.valueOf(id)).getResultList();
    if (tmpList.size() > 0) {
      return (GeolocalisedProduct) tmpList.get(0);
    } else {
      return null;
    }
  }

  /**
   * @return A {@link java.util.List} containing all the
   * names of the products in the database.
   */
  public List findAllProductsName() {
    // Only names referenced by at least one geolocalised product are returned, without duplicates.
    return this.entityManager.createQuery("SELECT DISTINCT p.productName.name FROM GeolocalisedProduct AS p").getResultList();
  }

  /**
   * @return A {@link java.util.List} containing all the
   * versions of the products in the database.
   */
  public List findAllProductsVersions() {
    // Only versions referenced by at least one geolocalised product are returned, without
    // duplicates.
    return this.entityManager.createQuery("SELECT DISTINCT p.productVersion.version FROM GeolocalisedProduct AS p").getResultList();
  }

  /**
   * @param productName The name of the product to look for.
   * @return The products with the given name.
   */
  private List findWithName(String productName) {
    return this.entityManager.createQuery("SELECT p FROM GeolocalisedProduct AS p WHERE p.productName.name LIKE :custName").setParameter("custName", productName).getResultList();

  }

  /**
   * @param productVersion The version of the product to look for.
   * @return The products with the given version.
   */
  private List findWithVersion(String productVersion) {
    return this.entityManager.createQuery("SELECT p FROM GeolocalisedProduct AS p WHERE p.productVersion.version LIKE :custVersion").setParameter("custVersion", productVersion).getResultList();

  }

  /**
   * @param productName    The name of the product to look for.
   * @param productVersion The version of the product to look for.
   * @return The products with the given name and version.
   */
  private List findWithNameAndVersion(String productName, String productVersion) {
    return this.entityManager.createQuery("SELECT p FROM GeolocalisedProduct AS p WHERE p.productName.name LIKE :custName AND p.productVersion.version LIKE :custVersion").
        setParameter("custName", productName).
        setParameter("custVersion", productVersion).getResultList();
  }

  /**
   * Prevents two products with same IP Address, same email, same name and same version.
   *
   * @param ip             Source IP address
   * @param productName    Name of product
   * @param productVersion Product Version
   * @param userEmail      Email of the user
   * @return A dedicated list to check if a the product is already registered with the same ip address.
   */
  private List findWithIPAndNameAndVersion(String ip, String productName, String productVersion, String userEmail) {
    // Every field is compared with LIKE, so wildcard characters in any argument widen the
    // duplicate check.
    return this.entityManager.createQuery("SELECT p FROM GeolocalisedProduct AS p WHERE p.productName.name LIKE :custName " +
        "AND p.productVersion.version LIKE :custVersion " +
        "AND p.ipAddress LIKE :custIP " +
        "AND p.email LIKE :custEmail").
        setParameter("custName", productName).
        setParameter("custVersion", productVersion).
        setParameter("custIP", ip).
        setParameter("custEmail", userEmail).getResultList();
  }

  /**
   * Return a {@link java.util.List} of {@link ManagedProduct}
   * of all the managed products on the site.
   */
  public List findAllManagedProducts() {
    return this.entityManager.createQuery("SELECT p FROM ManagedProduct AS p").getResultList();
  }

  /**
   * Return the managed product (if any) with the
   * given name and version.
   *
   * @param productName
   * @param productVersion
   */
  public List findManagedProductsWithNameAndVersion(String productName, String productVersion) {
    // Only the name is upper-cased on both sides; the version comparison stays case-sensitive.
    return this.entityManager.createQuery("SELECT p FROM ManagedProduct AS p WHERE UPPER(p.name) LIKE UPPER(:custName) AND p.version LIKE :custVersion").
        setParameter("custName", productName).
        setParameter("custVersion", productVersion).getResultList();
  }
}

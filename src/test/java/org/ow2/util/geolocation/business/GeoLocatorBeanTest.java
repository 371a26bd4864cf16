/*
 * Tests the GeoLocatorInterface bean through one embedded EJB container, started before the first
 * test and closed after the last. Each test registers managed products under names used by no
 * other test, records installations through the record helper, and reads them back. The
 * container's database is shared by all tests and run order is not fixed, so assertions only count
 * rows carrying the test's own names.
 */
package org.ow2.util.geolocation.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import javax.ejb.embeddable.EJBContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.util.geolocation.business.entity.GeolocalisedProduct;
import org.ow2.util.geolocation.business.entity.ManagedProduct;

/**
 * Tests of the {@link GeoLocatorInterface} methods, through the embedded EJB container.
 * Each test uses its own products: the container's database is shared.
 */
public class GeoLocatorBeanTest {

  /**
   * Set once in start and shared by every test; static because JUnit builds a new test instance
   * per test method.
   */
  private static EJBContainer container;
  private static GeoLocatorInterface geoLocator;

  @BeforeClass
  public static void start() throws Exception {
    container = EJBContainer.createEJBContainer();
    // The portable global JNDI name; "geolocation" is the module name, so the lookup fails if the
    // deployed module is named otherwise.
    geoLocator = (GeoLocatorInterface) container.getContext().lookup("java:global/geolocation/GeoLocatorBean");
  }

  @AfterClass
  public static void stop() {
    container.close();
  }

  /** Records an installation from the given IP address, for admin@example.org. */
  private static boolean record(String ip, String name, String version) {
    // Fixed technical attributes; addNewRecord checks that they come back unchanged, for example
    // "aarch64" as the OS architecture.
    return geoLocator.addNewRecord(ip, name, version, "admin@example.org", "2", "17", "JRE vendor", "17.0", "JVM vendor", "JVM name",
        "Linux", "aarch64", "6.1");
  }

  /** @return the one installation of the given product. */
  private static GeolocalisedProduct single(String name, String version) {
    List products = geoLocator.getLocalisedProducts(name, version);
    // Fails the test unless exactly one row matches, so callers must use a name and version pair
    // that no other test records.
    assertEquals(1, products.size());
    return (GeolocalisedProduct) products.get(0);
  }

  @Test
  public void addManagedProduct() {
    assertTrue(geoLocator.addManagedProduct("Add", "1.0"));
    // A second registration is refused whatever the letter case of the name, and so is an empty
    // name or version.
    assertFalse(geoLocator.addManagedProduct("Add", "1.0"));
    assertFalse(geoLocator.addManagedProduct("aDD", "1.0"));
    assertFalse(geoLocator.addManagedProduct("", "1.0"));
    assertFalse(geoLocator.addManagedProduct("Empty", ""));
  }

  @Test
  public void findManagedProducts() {
    geoLocator.addManagedProduct("Find", "1.0-RC");
    List found = geoLocator.findManagedProductsWithNameAndVersion("fIND", "1.0-RC");
    assertEquals(1, found.size());
    ManagedProduct product = (ManagedProduct) found.get(0);
    assertEquals("Find", product.getName());
    assertTrue(geoLocator.findAllManagedProducts().stream().anyMatch(p -> ((ManagedProduct) p).getId().equals(product.getId())));
    // The name is matched ignoring case, but the version is not: "1.0-rc" does not find "1.0-RC".
    assertEquals(0, geoLocator.findManagedProductsWithNameAndVersion("Find", "1.0-rc").size());
  }

  @Test
  public void removeManagedProduct() {
    geoLocator.addManagedProduct("Remove", "1.0");
    geoLocator.removeManagedProduct(((ManagedProduct) geoLocator.findManagedProductsWithNameAndVersion("Remove", "1.0").get(0)).getId());
    assertEquals(0, geoLocator.findManagedProductsWithNameAndVersion("Remove", "1.0").size());
    // Removing an unknown ID must not throw.
    geoLocator.removeManagedProduct(-1L);
  }

  @Test
  public void addNewRecord() {
    geoLocator.addManagedProduct("Record", "1.0");
    assertTrue(record("3.0.2.7", "Record", "1.0"));
    GeolocalisedProduct product = single("Record", "1.0");
    assertEquals("Paris", product.getCity());
    assertEquals("FR", product.getCountryCode());
    assertEquals("France", product.getCountryName());
    assertEquals("A8", product.getRegion());
    assertEquals("Ile-de-France", product.getRegionName());
    assertEquals("Europe/Paris", product.getTimezone());
    assertEquals("JVM name", product.getAttributes().getJvmName());
    assertEquals("aarch64", product.getAttributes().getOsArch());

    assertFalse(record("3.0.2.7", "Record", "1.0"));
    assertFalse(record("9.9.9.9", "Record", "1.0"));
    assertFalse(record("3.0.0.1", "Record", "2.0"));
    single("Record", "1.0");
    assertEquals(0, geoLocator.getLocalisedProducts("Record", "2.0").size());
  }

  @Test
  public void getLocalisedProducts() {
    geoLocator.addManagedProduct("ListA", "L1");
    geoLocator.addManagedProduct("ListA", "L2");
    geoLocator.addManagedProduct("ListB", "L1");
    record("3.0.0.1", "ListA", "L1");
    record("3.0.0.1", "ListA", "L2");
    record("3.0.0.1", "ListB", "L1");
    assertEquals("ListA", single("ListA", "L2").getProductName().getName());
    // An empty string matches any value: "ListA" with any version gives L1 and L2, and any name
    // with "L1" gives ListA and ListB.
    assertEquals(2, geoLocator.getLocalisedProducts("ListA", "").size());
    assertEquals(2, geoLocator.getLocalisedProducts("", "L1").size());
    List all = geoLocator.getLocalisedProducts("", "");
    assertEquals(3, all.stream().filter(p -> ((GeolocalisedProduct) p).getProductName().getName().startsWith("List")).count());
  }

  @Test
  public void findAProduct() {
    geoLocator.addManagedProduct("FindOne", "1.0");
    record("3.0.0.1", "FindOne", "1.0");
    Long id = single("FindOne", "1.0").getId();
    assertEquals("3.0.0.1", geoLocator.findAProduct(id.toString()).getIpAddress());
    // An unknown ID returns null instead of throwing.
    assertNull(geoLocator.findAProduct("-1"));
  }

  @Test
  public void findAllProductsNameAndVersions() {
    geoLocator.addManagedProduct("Distinct", "D1");
    record("3.0.0.1", "Distinct", "D1");
    record("3.0.2.1", "Distinct", "D1");
    // Two installations of one product must still yield its name and version only once.
    assertEquals(1, Collections.frequency(geoLocator.findAllProductsName(), "Distinct"));
    assertEquals(1, Collections.frequency(geoLocator.findAllProductsVersions(), "D1"));
  }

  @Test
  public void removeProduct() {
    geoLocator.addManagedProduct("RemoveOne", "1.0");
    record("3.0.0.1", "RemoveOne", "1.0");
    Long id = single("RemoveOne", "1.0").getId();
    geoLocator.removeProduct(id);
    assertNull(geoLocator.findAProduct(id.toString()));
    geoLocator.removeProduct(-1L);
  }
}

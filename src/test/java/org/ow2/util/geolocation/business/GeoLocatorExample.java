package org.ow2.util.geolocation.business;

import javax.ejb.embeddable.EJBContainer;

import org.ow2.util.geolocation.business.entity.GeolocalisedProduct;

/**
 * Starts the {@link GeoLocatorBean} in the embedded EJB container and records installations.
 * Arguments: product name, version, email, then one or more IP addresses.
 */
public class GeoLocatorExample {

  /**
   * @param args product name, version, email and IP addresses.
   * @throws Exception if the container or the bean can't be had.
   */
  public static void main(String[] args) throws Exception {
    EJBContainer container = EJBContainer.createEJBContainer();
    try {
      GeoLocatorInterface geoLocator = (GeoLocatorInterface) container.getContext().lookup("java:global/geolocation/GeoLocatorBean");
      // A product must be managed before records are accepted. The result is ignored, so an
      // already managed product is fine.
      geoLocator.addManagedProduct(args[0], args[1]);
      // Starts at 3: arguments 0 to 2 are name, version and email. Fewer than two arguments fail
      // at the line above.
      for (int i = 3; i < args.length; i++) {
        // The technical attributes are those of the JVM running this example.
        boolean recorded = geoLocator.addNewRecord(args[i], args[0], args[1], args[2],
            String.valueOf(Runtime.getRuntime().availableProcessors()),
            System.getProperty("java.version"), System.getProperty("java.vendor"),
            System.getProperty("java.vm.version"), System.getProperty("java.vm.vendor"), System.getProperty("java.vm.name"),
            System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version"));
        System.out.println(args[i] + (recorded ? " recorded" : " not recorded"));
      }
      // Lists every stored installation of the product, including ones from earlier runs.
      for (Object o : geoLocator.getLocalisedProducts(args[0], args[1])) {
        GeolocalisedProduct p = (GeolocalisedProduct) o;
        System.out.println("#" + p.getId() + " " + p.getIpAddress() + ": " + p.getCity() + ", " + p.getRegionName()
            + ", " + p.getCountryName() + " (" + p.getTimezone() + ")");
      }
    } finally {
      container.close();
    }
  }
}

package org.ow2.util.geolocation.business.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Technical attributes of the platform of a {@link GeolocalisedProduct}.
 */
@Entity
public class TechnicalAttributes {

  /** Generated ID. */
  @Id
  @GeneratedValue
  private Long id;

  /** Number of processors. */
  private String numProc;

  /** JRE version. */
  private String jreVersion;

  /** JRE vendor. */
  private String jreVendor;

  /** JVM version. */
  private String jvmVersion;

  /** JVM vendor. */
  private String jvmVendor;

  /** JVM name. */
  private String jvmName;

  /** OS name. */
  private String osName;

  /** OS architecture. */
  private String osArch;

  /** OS version. */
  private String osVersion;

  /** @return the ID. */
  public Long getId() {
    // One row per installation, linked from a single GeolocalisedProduct (@OneToOne).
    return id;
  }

  /** @return the number of processors. */
  public String getNumProc() {
    return numProc;
  }

  /** @param numProc the number of processors. */
  public void setNumProc(String numProc) {
    // Kept as the text given, e.g. "2" in the tests or availableProcessors() as text in the
    // example. Nothing here parses or checks it.
    this.numProc = numProc;
  }

  /** @return the JRE version. */
  public String getJreVersion() {
    return jreVersion;
  }

  /** @param jreVersion the JRE version. */
  public void setJreVersion(String jreVersion) {
    // The example fills this from java.version and the vendor from java.vendor. The JVM fields
    // come from java.vm.*, so they may differ from the JRE ones.
    this.jreVersion = jreVersion;
  }

  /** @return the JRE vendor. */
  public String getJreVendor() {
    return jreVendor;
  }

  /** @param jreVendor the JRE vendor. */
  public void setJreVendor(String jreVendor) {
    this.jreVendor = jreVendor;
  }

  /** @return the JVM version. */
  public String getJvmVersion() {
    return jvmVersion;
  }

  /** @param jvmVersion the JVM version. */
  public void setJvmVersion(String jvmVersion) {
    this.jvmVersion = jvmVersion;
  }

  /** @return the JVM vendor. */
  public String getJvmVendor() {
    return jvmVendor;
  }

  /** @param jvmVendor the JVM vendor. */
  public void setJvmVendor(String jvmVendor) {
    this.jvmVendor = jvmVendor;
  }

  /** @return the JVM name. */
  public String getJvmName() {
    return jvmName;
  }

  /** @param jvmName the JVM name. */
  public void setJvmName(String jvmName) {
    this.jvmName = jvmName;
  }

  /** @return the OS name. */
  public String getOsName() {
    return osName;
  }

  /** @param osName the OS name. */
  public void setOsName(String osName) {
    // The example fills the OS fields from the os.name, os.arch and os.version system properties.
    this.osName = osName;
  }

  /** @return the OS architecture. */
  public String getOsArch() {
    return osArch;
  }

  /** @param osArch the OS architecture. */
  public void setOsArch(String osArch) {
    this.osArch = osArch;
  }

  /** @return the OS version. */
  public String getOsVersion() {
    return osVersion;
  }

  /** @param osVersion the OS version. */
  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }
}

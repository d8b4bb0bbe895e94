/*
 * Parses and compares dotted version strings with up to four numeric parts. compareTo goes through
 * major, minor, incremental and build in turn, and treats a missing incremental or build as 0.
 * forceUpdate uses the same order but ignores build, so only a higher major, minor or incremental
 * counts. Setters return the instance for chaining.
 */
package com.obvivia.facturable.fx.domain;

import java.util.Objects;

public class AppVersion implements Comparable<AppVersion> {

  private int major;
  private int minor;
  private Integer incremental;
  private Integer build;

  public AppVersion() {
  }

  public AppVersion(String version) {
    Objects.requireNonNull(version);
    // Splits on literal dots. "2.1" gives major 2, minor 1, and null incremental and build. Parts
    // after the fourth are ignored, and a non-numeric part throws NumberFormatException.
    String[] comp = version.split("\\.");

    major = Integer.parseInt(comp[0]);
    if(comp.length > 1) {
      minor = Integer.parseInt(comp[1]);
    }
    if(comp.length > 2) {
      incremental = Integer.parseInt(comp[2]);
    }
    if(comp.length > 3) {
      build = Integer.parseInt(comp[3]);
    }

  }

  public int getMajor() {
    return major;
  }

  public AppVersion setMajor(int major) {
    this.major = major;
    return this;
  }

  public int getMinor() {
    return minor;
  }

  public AppVersion setMinor(int minor) {
    this.minor = minor;
    return this;
  }

  public Integer getIncremental() {
    return incremental;
  }

  public AppVersion setIncremental(Integer incremental) {
    this.incremental = incremental;
    return this;
  }

  public Integer getBuild() {
    return build;
  }

  public AppVersion setBuild(Integer build) {
    this.build = build;
    return this;
  }

  @Override
  public String toString() {
    // Absent parts print as "null", so "2.1" prints as 2.1.null.null.
    return String.format("%s.%s.%s.%s", major, minor, incremental, build);
  }

  @Override
  public int compareTo(AppVersion other) {
    if(major != other.major) {
      return Integer.compare(major, other.major);
    } else if(minor != other.minor) {
      return Integer.compare(minor, other.minor);
    } else {
      // Because a missing part counts as 0, "1.2" and "1.2.0" compare equal.
      int thisIncremental = incremental != null ? incremental: 0;
      int otherIncremental = other.incremental != null ? other.incremental: 0;
      if(thisIncremental != otherIncremental) {
        return Integer.compare(thisIncremental, otherIncremental);
      } else {
        int thisBuild = build != null ? build: 0;
        int otherBuild = other.build != null ? other.build: 0;
        return Integer.compare(thisBuild, otherBuild);
      }
    }
  }

  public boolean forceUpdate(AppVersion other) {
    if(other == null) return false;

    if(major != other.major) {
      return major > other.major;
    } else if(minor != other.minor) {
      return minor > other.minor;
    } else {
      int thisIncremental = incremental != null ? incremental: 0;
      int otherIncremental = other.incremental != null ? other.incremental: 0;
      return thisIncremental > otherIncremental;
    }
  }
}

/*
 * Compares the latest version with the current one once, at construction. It records whether the
 * latest is newer and whether the gap requires a forced update.
 */
package com.obvivia.facturable.fx.domain;

public class AppUpdate {

  private final AppVersion version;
  private final boolean newVersion;
  private final boolean forceUpdate;

  public AppUpdate(AppVersion latest, AppVersion current) {
    this.version = latest;
    this.newVersion = latest.compareTo(current) > 0;
    this.forceUpdate = latest.forceUpdate(current);
  }

  public AppVersion getVersion() {
    return version;
  }

  public boolean isNewVersion() {
    return newVersion;
  }

  public boolean isForceUpdate() {
    return forceUpdate;
  }
}

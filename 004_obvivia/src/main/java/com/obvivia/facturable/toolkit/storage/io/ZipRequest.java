/*
 * Groups a StorageRequest naming a zip archive with the StorageRequests of the files to go in it.
 */
package com.obvivia.facturable.toolkit.storage.io;

import java.util.ArrayList;
import java.util.List;

public class ZipRequest {
  private StorageRequest zipName;
  /**
   * Starts empty; the getter hands out this same list, so callers can add entries to it directly.
   */
  private List<StorageRequest> fileNames = new ArrayList<>();

  public ZipRequest setZipName(StorageRequest zipName) {
    this.zipName = zipName;
    return this;
  }

  public StorageRequest getZipName() {
    return zipName;
  }

  public List<StorageRequest> getFileNames() {
    return fileNames;
  }

  public ZipRequest setFileNames(List<StorageRequest> fileNames) {
    this.fileNames = fileNames;
    return this;
  }
}

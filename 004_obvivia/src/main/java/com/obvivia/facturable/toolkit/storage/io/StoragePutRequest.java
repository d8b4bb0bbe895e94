/*
 * Carries what is needed to store one file: the StorageRequest that locates it, the stream
 * supplying its bytes, and a sync flag fixed at construction.
 */
package com.obvivia.facturable.toolkit.storage.io;

import java.io.InputStream;

public class StoragePutRequest {
  private final StorageRequest baseRequest;
  private final InputStream stream;
  private final boolean sync;

  /**
   * The two-argument form leaves sync false.
   */
  public StoragePutRequest(StorageRequest baseRequest, InputStream stream) {
    this(baseRequest, stream, false);
  }

  public StoragePutRequest(StorageRequest baseRequest, InputStream stream, boolean sync) {
    this.baseRequest = baseRequest;
    this.stream = stream;
    this.sync = sync;
  }

  public StorageRequest getBaseRequest() {
    return baseRequest;
  }

  public InputStream getStream() {
    return stream;
  }

  public boolean isSync() {
    return sync;
  }
}

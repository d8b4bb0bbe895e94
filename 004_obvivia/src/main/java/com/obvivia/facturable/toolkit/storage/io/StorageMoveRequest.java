/*
 * Pairs a source StorageRequest with a destination StorageRequest for moving a stored file, plus a
 * flag the caller reads through isSendToS3. The second constructor derives the destination by
 * cloning the source and changing only the file name.
 */
package com.obvivia.facturable.toolkit.storage.io;

public class StorageMoveRequest {
  private StorageRequest baseRequest;
  private StorageRequest newRequest;
  private boolean sendToS3 = false;

  public StorageMoveRequest(StorageRequest baseRequest, StorageRequest newRequest) {
    this.baseRequest = baseRequest;
    this.newRequest = newRequest;
  }

  public StorageMoveRequest(StorageRequest baseRequest, String newFileName) {
    this.baseRequest = baseRequest;
    // clone() reads getFileName(), which rewrites any %d in the source's own file name to a
    // timestamp; the copy's name is then replaced by newFileName.
    this.newRequest = baseRequest.clone().setFileName(newFileName);
  }

  public StorageRequest getBaseRequest() {
    return baseRequest;
  }

  public StorageRequest getNewRequest() {
    return newRequest;
  }

  public StorageMoveRequest setBaseRequest(StorageRequest baseRequest) {
    this.baseRequest = baseRequest;
    return this;
  }

  public StorageMoveRequest setNewRequest(StorageRequest newRequest) {
    this.newRequest = newRequest;
    return this;
  }

  public boolean isSendToS3() {
    return sendToS3;
  }

  public StorageMoveRequest setSendToS3(boolean sendToS3) {
    this.sendToS3 = sendToS3;
    return this;
  }

  @Override
  public String toString() {
    return "StorageMoveRequest{" +
            "baseRequest=" + baseRequest +
            ", newRequest=" + newRequest +
            ", sendToS3=" + sendToS3 +
            '}';
  }
}

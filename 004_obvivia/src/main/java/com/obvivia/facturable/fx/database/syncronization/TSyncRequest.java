/*
 * Sync message that pairs a syncer kind and an operation with the changed object, which is kept as
 * JSON text.
 */
package com.obvivia.facturable.fx.database.syncronization;

import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.toolkit.remote.KeepAsJsonDeserialzier;

public class TSyncRequest {

  private String to;
  private ISyncers syncer;
  private TSyncOperation operation;

  public TSyncRequest(String to, ISyncers syncer, TSyncOperation operation) {
    this.to = to;
    this.syncer = syncer;
    this.operation = operation;
  }

  /**
   * No-argument constructor that Jackson uses when reading a request.
   */
  public TSyncRequest() {
  }

  /**
   * The stored text is written unquoted, so it appears as nested JSON instead of as a string.
   */
  @JsonRawValue
  public String getTo() {
    return to;
  }

  @JsonDeserialize(using = KeepAsJsonDeserialzier.class)
  public void setTo(String to) {
    this.to = to;
  }

  public ISyncers getSyncer() {
    return syncer;
  }

  public void setSyncer(ISyncers syncer) {
    this.syncer = syncer;
  }

  public TSyncOperation getOperation() {
    return operation;
  }

  public void setOperation(TSyncOperation operation) {
    this.operation = operation;
  }
}

/*
 * Request holder pairing a session with an operation name. Each setter returns this, so a request
 * can be built in one chained expression.
 */
package com.obvivia.facturable.toolkit.remote;

import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ScriptRunnerRequest {

  private DBSessionTO session;
  private String operation;

  public DBSessionTO getSession() {
    return session;
  }

  public ScriptRunnerRequest setSession(DBSessionTO session) {
    this.session = session;
    return this;
  }

  public String getOperation() {
    return operation;
  }

  public ScriptRunnerRequest setOperation(String operation) {
    this.operation = operation;
    return this;
  }

}

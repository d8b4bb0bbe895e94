package com.obvivia.facturable.toolkit.remote;

import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

/**
 * Envelope for a request sent through SNS, SQS or Lambda: the body inline as JSON, or the S3 key
 * where it was stored when too large.
 */
public class FWrapper {

  /**
   * Primitive ids default to 0 when unset.
   */
  private int idEmpresa;
  private int idUsr;
  private String json;
  /**
   * When true, read the body from the S3 key in uri instead of from json.
   */
  private boolean remote;
  private String uri;

  public int getIdEmpresa() {
    return idEmpresa;
  }

  public void setIdEmpresa(int idEmpresa) {
    this.idEmpresa = idEmpresa;
  }

  public int getIdUsr() {
    return idUsr;
  }

  public void setIdUsr(int idUsr) {
    this.idUsr = idUsr;
  }

  public String getJson() {
    return json;
  }

  public void setJson(String json) {
    this.json = json;
  }

  public boolean isRemote() {
    return remote;
  }

  public void setRemote(boolean remote) {
    this.remote = remote;
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public String toJson() {
    return SerializerHelper.serializeSimple(this);
  }
}

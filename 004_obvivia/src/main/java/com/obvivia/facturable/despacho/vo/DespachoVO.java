package com.obvivia.facturable.despacho.vo;

import com.obvivia.facturable.despacho.to.DespachoTO;

import java.io.Serializable;

/**
 * Lightweight dispatch entry holding only the id and a display label.
 */
public class DespachoVO implements Serializable {

  private static final long serialVersionUID = 6070337786290733083L;

  private Integer idDespacho;
  private String label;

  public DespachoVO() {
    super();
  }

  /**
   * Toma el id del despacho y arma la etiqueta con razon social y RFC.
   */
  public DespachoVO(DespachoTO to) {
    super();
    this.idDespacho = to.getIdDespacho();
    this.label = to.getRazonSocial() + " [" + to.getRfc() + "]";
  }

  /**
   * @return the idDespacho
   */
  public Integer getIdDespacho() {
    return idDespacho;
  }

  /**
   * @param idDespacho
   *          the idDespacho to set
   */
  public void setIdDespacho(Integer idDespacho) {
    this.idDespacho = idDespacho;
  }

  /**
   * @return the label
   */
  public String getLabel() {
    return label;
  }

  /**
   * @param label
   *          the label to set
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "DespachoVO [idDespacho=" + idDespacho + ", label=" + label + "]";
  }

}

/*
 * Edit-screen form of a DespachoTO that extends the TO and adds a selection flag, a VentaTO, a
 * distributor id, and lists of empresas, contadores and product sales history. The copy
 * constructor fills the inherited fields from an existing DespachoTO through the inherited
 * setters. The added fields start null and are filled afterwards through their own setters.
 * toString combines the added fields with the inherited getters and the superclass string.
 */
package com.obvivia.facturable.despacho.vo;

import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.despacho.to.DespachoTO;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable is declared here as well, and the serialVersionUID below fixes the serialized form
 * of this subclass.
 */
public class DespachoEdicionVO extends DespachoTO implements Serializable {

  private static final long serialVersionUID = 2121652330150521194L;
  
  private Boolean selected;
  private VentaTO venta;
  private Integer idDistribuidor;
  private List<EmpresaDespachoVO> empresas;
  private List<UsuarioAdminTO> contadores;
  private List<ProductoAdminTO> historialVentasProductos;

  /**
   * Leaves every inherited and added field null.
   */
  public DespachoEdicionVO() {
    super();
  }

  /**
   * Copia los datos del despacho recibido.
   */
  public DespachoEdicionVO(DespachoTO to) {
    // The constructor copies field by field, so later setter calls on this VO do not change the
    // fields of the passed DespachoTO. The added fields are not copied and stay null. A null
    // argument throws NullPointerException at the first getter.
    super();
    super.setIdDespacho(to.getIdDespacho());
    super.setIdCliente(to.getIdCliente());
    super.setRfc(to.getRfc());
    super.setRazonSocial(to.getRazonSocial());
    super.setCalle(to.getCalle());
    super.setNumExterior(to.getNumExterior());
    super.setNumInterior(to.getNumInterior());
    super.setCodigoPostal(to.getCodigoPostal());
    super.setColonia(to.getColonia());
    super.setLocalidad(to.getLocalidad());
    super.setReferencia(to.getReferencia());
    super.setTelefono1(to.getTelefono1());
    super.setTelefono2(to.getTelefono2());
    super.setEmail(to.getEmail());
    super.setIdMunicipio(to.getIdMunicipio());
    super.setIdEstado(to.getIdEstado());
    super.setIdPais(to.getIdPais());
    // Both counts are copied as stored and are not computed from the contadores or empresas lists,
    // which are still null at this point.
    super.setNumeroContadores(to.getNumeroContadores());
    super.setNumeroEmpresas(to.getNumeroEmpresas());
    super.setActivo(to.getActivo());
  }

  
  /**
   * @return the selected
   */
  public Boolean getSelected() {
    return selected;
  }

  
  /**
   * @param selected the selected to set
   */
  public void setSelected(Boolean selected) {
    this.selected = selected;
  }

  
  /**
   * @return the venta
   */
  public VentaTO getVenta() {
    return venta;
  }

  
  /**
   * @param venta the venta to set
   */
  public void setVenta(VentaTO venta) {
    this.venta = venta;
  }

  
  /**
   * @return the idDistribuidor
   */
  public Integer getIdDistribuidor() {
    return idDistribuidor;
  }

  
  /**
   * @param idDistruibuidor the idDistribuidor to set
   */
  public void setIdDistribuidor(Integer idDistruibuidor) {
    this.idDistribuidor = idDistruibuidor;
  }

  
  /**
   * @return the empresas
   */
  public List<EmpresaDespachoVO> getEmpresas() {
    return empresas;
  }

  
  /**
   * @param empresas the empresas to set
   */
  public void setEmpresas(List<EmpresaDespachoVO> empresas) {
    this.empresas = empresas;
  }

  
  /**
   * @return the contadores
   */
  public List<UsuarioAdminTO> getContadores() {
    return contadores;
  }

  
  /**
   * @param contadores the contadores to set
   */
  public void setContadores(List<UsuarioAdminTO> contadores) {
    this.contadores = contadores;
  }

  
  /**
   * @return the historialVentasProductos
   */
  public List<ProductoAdminTO> getHistorialVentasProductos() {
    return historialVentasProductos;
  }

  
  /**
   * @param historialVentasProductos the historialVentasProductos to set
   */
  public void setHistorialVentasProductos(List<ProductoAdminTO> historialVentasProductos) {
    this.historialVentasProductos = historialVentasProductos;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // The output includes getClass and hashCode and repeats whatever the inherited toString
    // prints, while venta and idDistribuidor are left out.
    return "DespachoEdicionVO [selected=" + selected + ", empresas=" + empresas + ", contadores=" + contadores
        + ", historialVentasProductos=" + historialVentasProductos + ", getIdDespacho()=" + getIdDespacho()
        + ", getRfc()=" + getRfc() + ", getRazonSocial()=" + getRazonSocial() + ", getCalle()=" + getCalle()
        + ", getNumExterior()=" + getNumExterior() + ", getNumInterior()=" + getNumInterior() + ", getCodigoPostal()="
        + getCodigoPostal() + ", getColonia()=" + getColonia() + ", getLocalidad()=" + getLocalidad()
        + ", getReferencia()=" + getReferencia() + ", getTelefono1()=" + getTelefono1() + ", getTelefono2()="
        + getTelefono2() + ", getEmail()=" + getEmail() + ", getIdMunicipio()=" + getIdMunicipio() + ", getIdEstado()="
        + getIdEstado() + ", getIdPais()=" + getIdPais() + ", getActivo()=" + getActivo() + ", toString()="
        + super.toString() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + "]";
  }

}

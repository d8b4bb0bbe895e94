/*
 * Holds one supplier's data as a mutable bean: ids for the supplier, its company and several
 * accounting accounts, name fields, RFC, fiscal address, payment form and credit terms, each with
 * a plain getter and setter. On construction the three BigDecimal fields start at zero, days of
 * credit at 0, and the fiscal address as an empty DireccionDTO. Only getRfc changes state when
 * read, and toString prints most fields for logging.
 */
package com.obvivia.facturable.proveedor.to;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;

import java.math.BigDecimal;

public class ProveedorTO {

	private Integer idProveedor;
	private Integer idTipoProveedor;
	private Integer idCuentaContable;
	
	/**
	 * Cuenta de acreedor
	 */
	private Integer idCuenta;
	
	/**
	 * Cuenta de gasto
	 */
	private Integer idCuentaGasto;
	
	/**
	 * Cuenta de anticipo
	 */
	private Integer idCuentaA;	
	
	private String razonSocial;
	private String rfc;
	private String codigo;
	
	/**
	 * Starts as an empty DireccionDTO rather than null, so callers can fill it without creating
	 * one first. setDireccionFiscal replaces the instance.
	 */
	private DireccionDTO direccionFiscal = new DireccionDTO();
	private Integer diasCredito = 0;
	/**
	 * new BigDecimal(0.0) holds exactly zero with scale 0, so it matches BigDecimal.ZERO under
	 * both compareTo and equals.
	 */
	private BigDecimal limiteCredito = new BigDecimal(0.0);
	private BigDecimal tasaDescuentoPP;
	private BigDecimal tasaInteres = new BigDecimal(0.0);
	private Integer idFormaDePago;
	
	/**
	 * Separate from idTipoProveedor; nothing in this class keeps the two in step.
	 */
	private Integer tipoProveedor;
	private Integer idEmpresa; 
	/**
	 * Primitive, so a new object reads as inactive until setActivo(true) is called.
	 */
	private boolean activo;
	private String nombreComercial;
	private String directorio;
	
	/**
	 * tasaDescuentoPP gets its zero here instead of at its declaration, ending with the same value
	 * as the other rate fields.
	 */
	public ProveedorTO() {
		this.tasaDescuentoPP = new BigDecimal(0.0);
	}
	
	

	public Integer getIdProveedor() {
		return idProveedor;
	}



	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}

	
	public Integer getIdTipoProveedor() {
		return idTipoProveedor;
	}



	public void setIdTipoProveedor(Integer idTipoProveedor) {
		this.idTipoProveedor = idTipoProveedor;
	}



	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}



	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}


	public String getRazonSocial() {
		return razonSocial;
	}


	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}


	/**
	 * Replaces a null RFC with an empty string and keeps it. Callers therefore never receive null
	 * from here, and toString shows an empty RFC afterwards instead of null.
	 */
	public String getRfc() {
		if(rfc == null) {
			rfc = "";
		}
		return rfc;
	}


	public void setRfc(String rfc) {
		this.rfc = rfc;
	}


	public String getCodigo() {
		return codigo;
	}


	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}


	public DireccionDTO getDireccionFiscal() {
		return direccionFiscal;
	}


	public void setDireccionFiscal(DireccionDTO direccionFiscal) {
		this.direccionFiscal = direccionFiscal;
	}


	public boolean getActivo() {
		return activo;
	}


	public void setActivo(boolean activo) {
		this.activo = activo;
	}



	public Integer getDiasCredito() {
		return diasCredito;
	}



	public void setDiasCredito(Integer diasCredito) {
		this.diasCredito = diasCredito;
	}



	public BigDecimal getLimiteCredito() {
		return limiteCredito;
	}



	public void setLimiteCredito(BigDecimal limiteCredito) {
		this.limiteCredito = limiteCredito;
	}



	public BigDecimal getTasaDescuentoPP() {
		return tasaDescuentoPP;
	}



	public void setTasaDescuentoPP(BigDecimal tasaDescuentoPP) {
		this.tasaDescuentoPP = tasaDescuentoPP;
	}



	public BigDecimal getTasaInteres() {
		return tasaInteres;
	}



	public void setTasaInteres(BigDecimal tasaInteres) {
		this.tasaInteres = tasaInteres;
	}



	public Integer getIdFormaDePago() {
		return idFormaDePago;
	}



	public void setIdFormaDePago(Integer idFormaDePago) {
		this.idFormaDePago = idFormaDePago;
	}



	public String getNombreComercial() {
		return nombreComercial;
	}



	public void setNombreComercial(String nombreComercial) {
		this.nombreComercial = nombreComercial;
	}



	public String getDirectorio() {
		return directorio;
	}



	public void setDirectorio(String directorio) {
		this.directorio = directorio;
	}



	public Integer getIdCuentaGasto() {
		return idCuentaGasto;
	}



	public void setIdCuentaGasto(Integer idCuentaGasto) {
		this.idCuentaGasto = idCuentaGasto;
	}



	public Integer getIdCuenta() {
		return idCuenta;
	}



	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}



	public Integer getIdCuentaA() {
		return idCuentaA;
	}



	public void setIdCuentaA(Integer idCuentaA) {
		this.idCuentaA = idCuentaA;
	}



	public Integer getTipoProveedor() {
		return tipoProveedor;
	}



	public void setTipoProveedor(Integer tipoProveedor) {
		this.tipoProveedor = tipoProveedor;
	}



	public Integer getIdEmpresa() {
		return idEmpresa;
	}



	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	
	/**
	 * Reads the fields directly, so rfc prints as null if it was null and getRfc was never called.
	 * idCuentaContable and idEmpresa are not included.
	 */
	@Override
	public String toString() {
		return "ProveedorTO [idProveedor=" + idProveedor +
		 ", idTipoProveedor=" + idTipoProveedor + ", idCuenta=" + idCuenta +
		 ", idCuentaGasto=" + idCuentaGasto + ", idCuentaA=" + idCuentaA +
		 ", razonSocial=" + razonSocial + ", rfc=" + rfc + ", codigo=" + codigo +
		 ", direccionFiscal=" + direccionFiscal + ", diasCredito="
		 + diasCredito + ", limiteCredito=" + limiteCredito + ", tasaDescuentoPP="
		 + tasaDescuentoPP + ", tasaInteres=" + tasaInteres + ", idFormaDePago="
		 + idFormaDePago + ", tipoProveedor=" + tipoProveedor +
		 ", activo=" + activo + ", nombreComercial=" + nombreComercial +
		 ", directorio=" + directorio + "]";
	}
}

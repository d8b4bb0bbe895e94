package com.obvivia.facturable.cuentasPago.to;

/**
 * Payment account type for one company. idEmpresa reads 0 when unset; the Integer ids may be null.
 */
public class TipoCuentaPagoTO {

	private Integer idCuentaContableEsp;
	private Integer idTipoCuentaPago;
	private String nombre;
	private int idEmpresa;

	public Integer getIdCuentaContableEsp() {
		return idCuentaContableEsp;
	}
	public void setIdCuentaContableEsp(Integer idCuentaContableEsp) {
		this.idCuentaContableEsp = idCuentaContableEsp;
	}
	public Integer getIdTipoCuentaPago() {
		return idTipoCuentaPago;
	}
	public void setIdTipoCuentaPago(Integer idTipoCuentaPago) {
		this.idTipoCuentaPago = idTipoCuentaPago;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}

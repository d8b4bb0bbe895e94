/*
 * Links an employee, a concept and an accounting account under an integer tipo. All four boxed
 * fields start at zero rather than null, and with no toString the class prints in the default
 * Object form of class name and hash.
 */
package com.obvivia.facturable.nomina.to;

public class CuentaEmpleadoTO {
	
	private Integer idEmpleado = 0;
	private Integer idCuentaContable = 0;
	private Integer idConcepto = 0;
	private Integer tipo = 0;
	
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}
	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}
	public Integer getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}
	public Integer getTipo() {
		return tipo;
	}
	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}
	
}

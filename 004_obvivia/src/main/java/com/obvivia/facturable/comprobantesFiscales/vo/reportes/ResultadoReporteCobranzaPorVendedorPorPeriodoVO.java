/*
 * Carries one line of a collections-per-seller report: the seller's number, given name, both
 * surnames and a collected amount. Its fields are set and read back with no conversion.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;

public class ResultadoReporteCobranzaPorVendedorPorPeriodoVO implements Serializable {

	private static final long serialVersionUID = 7611339280284877337L;
	
	private String numeroVendedor;
    private String nombreVendedor;
    /**
     * The two surname fields start with capital letters, so their accessors are
     * getAPaternoVendedor and getAMaternoVendedor. Any code that maps fields by property name has
     * to match these names.
     */
    private String APaternoVendedor;
    private String AMaternoVendedor;
    /**
     * The amount is a Double, not a BigDecimal like the other report rows, so it can be null and
     * is subject to binary floating-point rounding.
     */
    private Double monto; 
    
	public String getNumeroVendedor() {
		return numeroVendedor;
	}
	public void setNumeroVendedor(String numeroVendedor) {
		this.numeroVendedor = numeroVendedor;
	}
	
	public String getNombreVendedor() {
		return nombreVendedor;
	}
	public void setNombreVendedor(String nombreVendedor) {
		this.nombreVendedor = nombreVendedor;
	}
	public String getAPaternoVendedor() {
		return APaternoVendedor;
	}
	public void setAPaternoVendedor(String aPaternoVendedor) {
		APaternoVendedor = aPaternoVendedor;
	}
	public String getAMaternoVendedor() {
		return AMaternoVendedor;
	}
	public void setAMaternoVendedor(String aMaternoVendedor) {
		AMaternoVendedor = aMaternoVendedor;
	}
	public Double getMonto() {
		return monto;
	}
	public void setMonto(Double monto) {
		this.monto = monto;
	}
    
}

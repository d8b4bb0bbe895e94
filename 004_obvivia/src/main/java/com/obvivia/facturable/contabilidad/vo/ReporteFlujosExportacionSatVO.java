/*
 * Extends the SAT cash-flow export record with six text fields, for the date and the amounts, so a
 * row can carry display strings alongside the inherited values. The copy constructor pulls the
 * inherited fields from a ReporteFlujosExportacionSatTO through its setters. Nothing here derives
 * the text fields from the inherited values, so they stay null until their own setters are called.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.ReporteFlujosExportacionSatTO;

import java.io.Serializable;

public class ReporteFlujosExportacionSatVO extends ReporteFlujosExportacionSatTO implements Serializable{

	private static final long serialVersionUID = 1L;
	private String strFecha;
	private String strSubtotal;
	private String strIva;
	private String strIvaRetencion;
	private String strIsrRetencion;
	private String strTotal;
	
	/**
	 * Implicitly runs the parent's no-argument constructor and leaves the six text fields null.
	 */
	public ReporteFlujosExportacionSatVO(){
		
	}
	
	/**
	 * Copies 23 values one by one from the source. A field added to the parent type is not carried
	 * over unless a line for it is added here. A null source throws NullPointerException.
	 */
	public ReporteFlujosExportacionSatVO(ReporteFlujosExportacionSatTO to) {
		this.setIdExportacion(to.getIdExportacion());
		this.setIdPoliza(to.getIdPoliza());
		this.setIdMovimiento(to.getIdMovimiento());
		this.setIdEmpresa(to.getIdEmpresa());
		this.setEjercicio(to.getEjercicio());
		this.setMes(to.getMes());
		this.setFecha(to.getFecha());
		this.setDescripcion(to.getDescripcion());
		this.setBancoNombre(to.getBancoNombre());
		this.setProveedorNombre(to.getProveedorNombre());
		this.setProveedorCuenta(to.getProveedorCuenta());
		this.setGastoCuenta(to.getGastoCuenta());
		this.setGastoNombre(to.getGastoNombre());
		this.setPolizaDiario(to.getPolizaDiario());
		this.setPolizaEgreso(to.getPolizaEgreso());
		this.setSubtotal(to.getSubtotal());
		this.setIva(to.getIva());
		this.setIvaRetencion(to.getIvaRetencion());
		this.setIsrRetencion(to.getIsrRetencion());
		this.setTotal(to.getTotal());
		this.setReferencia(to.getReferencia());
		this.setIdOrigen(to.getIdOrigen());
		this.setOrden(to.getOrden());
	}

	public String getStrFecha() {
		return strFecha;
	}

	public void setStrFecha(String strFecha) {
		this.strFecha = strFecha;
	}

	public String getStrSubtotal() {
		return strSubtotal;
	}

	public void setStrSubtotal(String strSubtotal) {
		this.strSubtotal = strSubtotal;
	}

	public String getStrIva() {
		return strIva;
	}

	public void setStrIva(String strIva) {
		this.strIva = strIva;
	}

	public String getStrIvaRetencion() {
		return strIvaRetencion;
	}

	public void setStrIvaRetencion(String strIvaRetencion) {
		this.strIvaRetencion = strIvaRetencion;
	}

	public String getStrIsrRetencion() {
		return strIsrRetencion;
	}

	public void setStrIsrRetencion(String strIsrRetencion) {
		this.strIsrRetencion = strIsrRetencion;
	}

	public String getStrTotal() {
		return strTotal;
	}

	public void setStrTotal(String strTotal) {
		this.strTotal = strTotal;
	}

	/**
	 * Lists only the six text fields and none of the inherited ones.
	 */
	@Override
	public String toString() {
		return "ReporteFlujosExportacionSatVO [strFecha=" + strFecha + ", strSubtotal=" + strSubtotal + ", strIva="
				+ strIva + ", strIvaRetencion=" + strIvaRetencion + ", strIsrRetencion=" + strIsrRetencion
				+ ", strTotal=" + strTotal + "]";
	}
}

/*
 * Extends a financial report row with a second amount, monto2, and its currency text, so one row
 * can carry two figures side by side. The copy constructor lifts an existing
 * ReporteFinancieroRecordVO through the inherited setters, so the parent rebuilds its own display
 * strings, and it starts monto2 at zero.
 */
package com.obvivia.facturable.contabilidad.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ReporteFinancieroProyectosRecordVO extends ReporteFinancieroRecordVO implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * This is a separate DecimalFormat from the parent's private one. For example, 1234.5 renders
	 * as "$1,234.50" and -1234.5 as "$-1,234.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
	private BigDecimal monto2;
	private String monto2Str;
	
	public ReporteFinancieroProyectosRecordVO() {
		super();
		this.monto2 = BigDecimal.ZERO;
	}
	
	/**
	 * Monto and acumulado are copied only when non-null; otherwise they keep the zero set by
	 * super() and their strings stay null. Monto2 is assigned directly, so monto2Str stays null
	 * until setMonto2 runs.
	 */
	public ReporteFinancieroProyectosRecordVO(ReporteFinancieroRecordVO item) {
		super();
		this.setDescripcion(item.getDescripcion());
		this.setComentario(item.getComentario());
		if(item.getMonto() != null) {
			this.setMonto(item.getMonto());
		}
		if(item.getAcumulado() != null) {
			this.setAcumulado(item.getAcumulado());
		}
		this.monto2 = BigDecimal.ZERO;
		this.setLineaSimple(item.getLineaSimple());
		this.setLineaDoble(item.getLineaDoble());
		this.setBold(item.getBold());
		this.setVacio(item.getVacio());
		this.setNivel(item.getNivel());
		this.setConMovimientos(item.getConMovimientos());
	}
	
	public BigDecimal getMonto2() {
		return monto2;
	}
	
	/**
	 * Keeps monto2Str in step with monto2. A null argument is stored first, and then
	 * DecimalFormat.format throws IllegalArgumentException.
	 */
	public void setMonto2(BigDecimal monto2) {
		this.monto2 = monto2;
		this.monto2Str = decimalFormat.format(monto2);
	}

	public String getMonto2Str() {
		return monto2Str;
	}

	/**
	 * Replaces only the text and leaves monto2 unchanged; the next setMonto2 call overwrites it.
	 */
	public void setMonto2Str(String monto2Str) {
		this.monto2Str = monto2Str;
	}

	@Override
	public String toString() {
		return "ReporteFinancieroProyectosRecordVO [ decimalFormat=" 
							+ decimalFormat 
							+ ", descripcion=" + this.getDescripcion()
							+ ", comentario=" + this.getComentario()
							+ ", monto=" + this.getMonto()
							+ ", montoStr=" + this.getMontoStr()
							+", montoAcumuladoStr=" + this.getAcumuladoStr()
							+ ", acumulado=" + this.getAcumulado() 
							+ ", lineaSimple=" + this.getLineaSimple()
							+ ", monto2=" + monto2
							+ ", monto2Str=" + monto2Str
							+ ", lineaDoble=" + this.getLineaDoble()
							+ ", bold=" + this.getBold()
							+ ", vacio=" + this.getVacio()
							+ ", nivel=" + this.getNivel()
							+", conMovimientos="+this.getConMovimientos()+" ]";
	}

}

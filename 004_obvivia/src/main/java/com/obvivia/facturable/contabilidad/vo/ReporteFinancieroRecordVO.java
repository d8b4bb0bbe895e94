/*
 * Holds one printable row of a financial report: a description, a comment, a period amount (monto)
 * and an accumulated amount (acumulado), each paired with a currency string, plus layout flags and
 * a level. Setting an amount with a non-null value reformats the matching string with the row's
 * own DecimalFormat. Both constructors assign zero to the amounts directly, so the strings stay
 * null until a setter runs. The second constructor fills a row from a
 * DetalleHistoricoReporteFinancieroTO.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.DetalleHistoricoReporteFinancieroTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ReporteFinancieroRecordVO implements Serializable{
	
	private static final long serialVersionUID = 1L;	
	private DecimalFormat decimalFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
	private String descripcion;
	private String comentario;
	private BigDecimal monto;
	private BigDecimal acumulado;
	private String acumuladoStr;
	private String montoStr;
	/**
	 * The four layout flags are strings that default to "false", not booleans. The TO constructor
	 * overwrites them with whatever the source holds, null included.
	 */
	private String lineaSimple = "false";
	private String lineaDoble = "false";
	private String bold = "false";
	private String vacio = "false";
	private Integer nivel;
	private Boolean conMovimientos;
	
	public ReporteFinancieroRecordVO() {
		this.monto = BigDecimal.ZERO;
		this.acumulado = BigDecimal.ZERO;
	}
	
	/**
	 * A null monto or acumulado in the source leaves the zero set above with a null string. A null
	 * source throws NullPointerException at the first getter call.
	 */
	public ReporteFinancieroRecordVO(DetalleHistoricoReporteFinancieroTO to) {
		this.monto = BigDecimal.ZERO;
		this.acumulado = BigDecimal.ZERO;
		this.setDescripcion(to.getDescripcion());
		this.setComentario(to.getComentario());
		if(to.getMonto() != null) {
			this.setMonto(to.getMonto());
		}
		if(to.getAcumulado() != null) {
			this.setAcumulado(to.getAcumulado());
		}	
		this.setLineaSimple(to.getLineaSimple());
		this.setLineaDoble(to.getLineaDoble());
		this.setBold(to.getBold());
		this.setVacio(to.getVacio());
		this.setNivel(to.getNivel());
		this.setConMovimientos(to.getConMovimientos());
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public BigDecimal getMonto() {
		return monto;
	}
	
	/**
	 * The amount is stored before formatting, so a null monto is kept even though the format call
	 * then throws IllegalArgumentException.
	 */
	public void setMonto(BigDecimal monto) {
		this.monto = monto;
		this.montoStr = decimalFormat.format(monto);
	}

	public String getLineaSimple() {
		return lineaSimple;
	}

	public void setLineaSimple(String lineaSimple) {
		this.lineaSimple = lineaSimple;
	}

	public String getLineaDoble() {
		return lineaDoble;
	}

	public void setLineaDoble(String lineaDoble) {
		this.lineaDoble = lineaDoble;
	}

	public String getBold() {
		return bold;
	}

	public void setBold(String bold) {
		this.bold = bold;
	}

	public String getVacio() {
		return vacio;
	}

	public void setVacio(String vacio) {
		this.vacio = vacio;
	}

	public String getMontoStr() {
		return montoStr;
	}

	/**
	 * Replaces the text alone and leaves monto untouched.
	 */
	public void setMontoStr(String montoStr) {
		this.montoStr = montoStr;
	}

	@Override
	public String toString() {
		return "ReporteFinancieroRecordVO [decimalFormat=" + decimalFormat + ", descripcion="
				+ descripcion + ", comentario=" + comentario + ", monto=" + monto + ", montoStr=" + montoStr +
				", montoAcumuladoStr=" + this.acumuladoStr +", acumulado=" + this.acumulado+ ", lineaSimple=" + lineaSimple
				+ ", lineaDoble=" + lineaDoble + ", bold=" + bold + ", vacio=" + vacio + ", nivel="+this.nivel+
				", conMovimientos=" + conMovimientos + "]";
	}

	public String getAcumuladoStr() {
		return acumuladoStr;
	}

	public void setAcumuladoStr(String acumuladoStr) {
		this.acumuladoStr = acumuladoStr;
	}

	public BigDecimal getAcumulado() {
		return acumulado;
	}

	/**
	 * Null is stored but formatting is skipped, so acumuladoStr keeps whatever text it held
	 * before.
	 */
	public void setAcumulado(BigDecimal acumulado) {
		this.acumulado = acumulado;
		if(acumulado != null) {
			this.acumuladoStr = this.decimalFormat.format(acumulado);
		}
	}
	
	public Integer getNivel() {
		return nivel;
	}

	public void setNivel(Integer nivel) {
		this.nivel = nivel;
	}

	public Boolean getConMovimientos() {
		return conMovimientos;
	}

	public void setConMovimientos(Boolean conMovimientos) {
		this.conMovimientos = conMovimientos;
	}
	
}

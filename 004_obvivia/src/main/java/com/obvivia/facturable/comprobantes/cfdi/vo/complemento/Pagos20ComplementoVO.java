/*
 * Holds the summary totals of a payments complement together with the list of
 * RecepcionPago20ComplementoVO payments. The totals are split into retained taxes and into
 * transferred IVA bases and amounts per rate. They start at zero and are filled through setters.
 * impuestosDocumentoPdf then reads them to build a single line of text, skipping each total that
 * is null or zero. Nothing here derives the totals from pagos, so the caller must set them.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class Pagos20ComplementoVO {
	/**
	 * Negative amounts print in parentheses, for example -1234.5 gives (1,234.50). DecimalFormat
	 * is not thread-safe, so each call formats with its own copy of this shared static instance.
	 */
	private static final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");

	private String version;

	/**
	 * Every total starts at BigDecimal.ZERO, so a total that is never set is skipped by
	 * impuestosDocumentoPdf instead of failing.
	 */
	private BigDecimal totalRetencionesIVA = BigDecimal.ZERO;
	private BigDecimal totalRetencionesISR = BigDecimal.ZERO;
	private BigDecimal totalRetencionesIEPS = BigDecimal.ZERO;
	private BigDecimal totalTrasladosBaseIVA16 = BigDecimal.ZERO;
	private BigDecimal totalTrasladosImpuestoIVA16 = BigDecimal.ZERO;
	private BigDecimal totalTrasladosBaseIVA8 = BigDecimal.ZERO;
	private BigDecimal totalTrasladosImpuestoIVA8 = BigDecimal.ZERO;
	private BigDecimal totalTrasladosBaseIVA0 = BigDecimal.ZERO;
	private BigDecimal totalTrasladosImpuestoIVA0 = BigDecimal.ZERO;
	private BigDecimal totalTrasladosBaseIVAExento = BigDecimal.ZERO;
	/**
	 * The field name is capitalized, but the bean accessors are still getMontoTotalPagos and
	 * setMontoTotalPagos.
	 */
	private BigDecimal MontoTotalPagos = BigDecimal.ZERO;

	private List<RecepcionPago20ComplementoVO> pagos;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public BigDecimal getTotalRetencionesIVA() {
		return totalRetencionesIVA;
	}

	public void setTotalRetencionesIVA(BigDecimal totalRetencionesIVA) {
		this.totalRetencionesIVA = totalRetencionesIVA;
	}

	public BigDecimal getTotalRetencionesISR() {
		return totalRetencionesISR;
	}

	public void setTotalRetencionesISR(BigDecimal totalRetencionesISR) {
		this.totalRetencionesISR = totalRetencionesISR;
	}

	public BigDecimal getTotalRetencionesIEPS() {
		return totalRetencionesIEPS;
	}

	public void setTotalRetencionesIEPS(BigDecimal totalRetencionesIEPS) {
		this.totalRetencionesIEPS = totalRetencionesIEPS;
	}

	public BigDecimal getTotalTrasladosBaseIVA16() {
		return totalTrasladosBaseIVA16;
	}

	public void setTotalTrasladosBaseIVA16(BigDecimal totalTrasladosBaseIVA16) {
		this.totalTrasladosBaseIVA16 = totalTrasladosBaseIVA16;
	}

	public BigDecimal getTotalTrasladosImpuestoIVA16() {
		return totalTrasladosImpuestoIVA16;
	}

	public void setTotalTrasladosImpuestoIVA16(BigDecimal totalTrasladosImpuestoIVA16) {
		this.totalTrasladosImpuestoIVA16 = totalTrasladosImpuestoIVA16;
	}

	public BigDecimal getTotalTrasladosBaseIVA8() {
		return totalTrasladosBaseIVA8;
	}

	public void setTotalTrasladosBaseIVA8(BigDecimal totalTrasladosBaseIVA8) {
		this.totalTrasladosBaseIVA8 = totalTrasladosBaseIVA8;
	}

	public BigDecimal getTotalTrasladosImpuestoIVA8() {
		return totalTrasladosImpuestoIVA8;
	}

	public void setTotalTrasladosImpuestoIVA8(BigDecimal totalTrasladosImpuestoIVA8) {
		this.totalTrasladosImpuestoIVA8 = totalTrasladosImpuestoIVA8;
	}

	public BigDecimal getTotalTrasladosBaseIVA0() {
		return totalTrasladosBaseIVA0;
	}

	public void setTotalTrasladosBaseIVA0(BigDecimal totalTrasladosBaseIVA0) {
		this.totalTrasladosBaseIVA0 = totalTrasladosBaseIVA0;
	}

	public BigDecimal getTotalTrasladosImpuestoIVA0() {
		return totalTrasladosImpuestoIVA0;
	}

	public void setTotalTrasladosImpuestoIVA0(BigDecimal totalTrasladosImpuestoIVA0) {
		this.totalTrasladosImpuestoIVA0 = totalTrasladosImpuestoIVA0;
	}

	public BigDecimal getTotalTrasladosBaseIVAExento() {
		return totalTrasladosBaseIVAExento;
	}

	public void setTotalTrasladosBaseIVAExento(BigDecimal totalTrasladosBaseIVAExento) {
		this.totalTrasladosBaseIVAExento = totalTrasladosBaseIVAExento;
	}

	public BigDecimal getMontoTotalPagos() {
		return MontoTotalPagos;
	}

	public void setMontoTotalPagos(BigDecimal montoTotalPagos) {
		MontoTotalPagos = montoTotalPagos;
	}

	public List<RecepcionPago20ComplementoVO> getPagos() {
		return pagos;
	}

	public void setPagos(List<RecepcionPago20ComplementoVO> pagos) {
		this.pagos = pagos;
	}

	/**
	 * Appends one segment per nonzero total in a fixed order: total paid, retained IVA, ISR and
	 * IEPS, then IVA at 16%, 8%, 0% and exempt. Each segment starts with a space, so a non-empty
	 * result begins with one, and an all-zero object gives an empty string. For example,
	 * MontoTotalPagos 1160 with an IVA 16% base of 1000 and importe of 160 gives " Total Pagos:
	 * 1,160.00 Total IVA 16% (Base: 1,000.00 Importe: 160.00)".
	 */
	public String impuestosDocumentoPdf() {
		// The local copy shadows the static field, so every format call below uses it.
		// DecimalFormat rounds to two decimals with HALF_EVEN by default: 2.345 prints as 2.34 and
		// 2.355 prints as 2.36.
		DecimalFormat FORMATO_DINERO = (DecimalFormat) Pagos20ComplementoVO.FORMATO_DINERO.clone();
		StringBuilder sb = new StringBuilder();
		// Uses compareTo rather than equals, since equals also compares scale and would treat 0.00
		// as nonzero.
		if (MontoTotalPagos != null && MontoTotalPagos.compareTo(BigDecimal.ZERO) != 0) {
			sb.append(" Total Pagos: " + FORMATO_DINERO.format(MontoTotalPagos));
		}
		if (totalRetencionesIVA != null && totalRetencionesIVA.compareTo(BigDecimal.ZERO) != 0) {
			sb.append(" Total Ret. IVA: " + FORMATO_DINERO.format(totalRetencionesIVA));
		}
		if (totalRetencionesISR != null && totalRetencionesISR.compareTo(BigDecimal.ZERO) != 0) {
			sb.append(" Total Ret. ISR: " + FORMATO_DINERO.format(totalRetencionesISR));
		}
		if (totalRetencionesIEPS != null && totalRetencionesIEPS.compareTo(BigDecimal.ZERO) != 0) {
			sb.append(" Total Ret. IEPS: " + FORMATO_DINERO.format(totalRetencionesIEPS));
		}

		if (totalTrasladosBaseIVA16 != null && totalTrasladosBaseIVA16.compareTo(BigDecimal.ZERO) != 0) {
			// Only the base decides whether this rate is shown. The paired importe is formatted
			// without a check, so it must be non-null whenever the base is nonzero, and a zero
			// importe still prints as 0.00.
			sb.append(" Total IVA 16% (Base: " + FORMATO_DINERO.format(totalTrasladosBaseIVA16)+" Importe: "+FORMATO_DINERO.format(totalTrasladosImpuestoIVA16)+")");
		}
		if (totalTrasladosBaseIVA8 != null && totalTrasladosBaseIVA8.compareTo(BigDecimal.ZERO) != 0) {
			sb.append(" Total IVA 8% (Base: " + FORMATO_DINERO.format(totalTrasladosBaseIVA8)+" Importe: "+FORMATO_DINERO.format(totalTrasladosImpuestoIVA8)+")");
		}
		if (totalTrasladosBaseIVA0 != null && totalTrasladosBaseIVA0.compareTo(BigDecimal.ZERO) != 0) {
			sb.append(" Total IVA 0% (Base: " + FORMATO_DINERO.format(totalTrasladosBaseIVA0)+" Importe: "+FORMATO_DINERO.format(totalTrasladosImpuestoIVA0)+")");
		}
		// The exempt segment prints only a base, since no exempt tax amount is held.
		if (totalTrasladosBaseIVAExento != null && totalTrasladosBaseIVAExento.compareTo(BigDecimal.ZERO) != 0) {
			sb.append(" Total IVA Exento (Base: " + FORMATO_DINERO.format(totalTrasladosBaseIVAExento)+")");
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		// Leaves out all the totals and prints pagos through the list's own toString.
		return "Pagos20ComplementoVO [version=" + version + ", pagos=" + pagos + "]";
	}
}

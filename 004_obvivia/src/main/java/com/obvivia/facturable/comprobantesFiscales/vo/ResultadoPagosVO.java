/*
 * Bundles a comprobante's payment state: a PagoComprobante status, the pending balance, the
 * compensation history, and active and deleted payment histories. The object is filled by setters
 * and read back by getters, with no calculation across fields.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.comprobantes.PagoComprobante;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ResultadoPagosVO implements Serializable
{
	private static final long				serialVersionUID	= 8136682028413303967L;

	private PagoComprobante					estatusPago;
	/**
	 * Not recalculated from pagos or compensaciones; it keeps whatever value the caller set.
	 */
	private BigDecimal						saldoPendiente;
	private List<HistoricoCompensacionesVO>	compensaciones;
	/**
	 * pagos and pagosEliminados share one element type, so only which list an entry sits in tells
	 * active payments from deleted ones.
	 */
	private List<HistoricoPagoComprobanteVO>	pagos;
	private List<HistoricoPagoComprobanteVO>	pagosEliminados;

	public PagoComprobante getEstatusPago() {
		return estatusPago;
	}
	
	/**
	 * Each setter stores the reference it receives; later changes to a passed list show through
	 * the getters of this object.
	 */
	public void setEstatusPago(PagoComprobante estatusPago) {
		this.estatusPago = estatusPago;
	}
	
	public List<HistoricoCompensacionesVO> getCompensaciones() {
		return compensaciones;
	}
	
	public void setCompensaciones(List<HistoricoCompensacionesVO> compensaciones) {
		this.compensaciones = compensaciones;
	}

	/**
	 * @return the pagos
	 */
	public List<HistoricoPagoComprobanteVO> getPagos()
	{
		return pagos;
	}

	/**
	 * @param pagos
	 *            the pagos to set
	 */
	public void setPagos(List<HistoricoPagoComprobanteVO> pagos)
	{
		this.pagos = pagos;
	}

	/**
	 * @return the pagosEliminados
	 */
	public List<HistoricoPagoComprobanteVO> getPagosEliminados() {
		return pagosEliminados;
	}

	/**
	 * @param pagosEliminados the pagosEliminados to set
	 */
	public void setPagosEliminados(List<HistoricoPagoComprobanteVO> pagosEliminados) {
		this.pagosEliminados = pagosEliminados;
	}

	public BigDecimal getSaldoPendiente()
	{
		return saldoPendiente;
	}

	public void setSaldoPendiente(BigDecimal saldoPendiente)
	{
		this.saldoPendiente = saldoPendiente;
	}

	@Override
	public String toString() {
		// Concatenates each list, so a long payment history makes a long string; null lists print
		// as "null".
		return "ResultadoPagosVO [estatusPago=" + estatusPago + ", saldoPendiente=" + saldoPendiente
				+ ", compensaciones=" + compensaciones + ", pagos=" + pagos + ", pagosEliminados=" + pagosEliminados
				+ "]";
	}

}

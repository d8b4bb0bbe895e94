/*
 * Carries the filters for a point-of-sale sale search by status: date range, status, register,
 * payment form, sale type and client. It only stores values; no check or logic runs here.
 */
package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

public class PosVentaSearchEstatusRequest {

	private RangoFechasVO rangoFecha;
	private EstatusVenta estatus;
	/**
	 * Unset int ids stay 0, so here an unset id cannot be told apart from an id of 0.
	 */
	private int cajaId;
	private int formaPagoId;
	/**
	 * Starts as POS_DESKTOP, so it is never null unless setTipo(null) is called.
	 */
	private TipoVentaPos tipo = TipoVentaPos.POS_DESKTOP;
	private int clienteId;
	
	/**
	 * Starts true, unlike PosVentaSearchRequest, where the same flag starts false.
	 */
	private boolean soloEncabezados = true;
	
	public EstatusVenta getEstatus() {
		return estatus;
	}
	public void setEstatus(EstatusVenta estatus) {
		this.estatus = estatus;
	}
	
	public boolean isSoloEncabezados() {
		return soloEncabezados;
	}
	public void setSoloEncabezados(boolean soloEncabezados) {
		this.soloEncabezados = soloEncabezados;
	}
	public int getCajaId() {
		return cajaId;
	}
	public void setCajaId(int cajaId) {
		this.cajaId = cajaId;
	}
	public TipoVentaPos getTipo() {
		return tipo;
	}
	public void setTipo(TipoVentaPos tipo) {
		this.tipo = tipo;
	}
	public RangoFechasVO getRangoFecha() {
		return rangoFecha;
	}
	public void setRangoFecha(RangoFechasVO rangoFecha) {
		this.rangoFecha = rangoFecha;
	}
	public int getFormaPagoId() {
		return formaPagoId;
	}
	public void setFormaPagoId(int formaPagoId) {
		this.formaPagoId = formaPagoId;
	}
	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	
	
	
}

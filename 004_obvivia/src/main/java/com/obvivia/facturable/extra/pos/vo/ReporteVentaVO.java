package com.obvivia.facturable.extra.pos.vo;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;
import java.math.BigDecimal;
import java.util.List;

/**
 * Sale row for reports, with the client's razon social and its payment forms attached.
 */
public class ReporteVentaVO {

	private int id;
	private BigDecimal subtotal;
	private EstatusVenta estatus;
	/**
	 * fecha is a String, not a date type, so its format comes from whoever sets it, and sorting on
	 * it compares text.
	 */
	private String fecha;
	private String folio;
	private int clienteId;
	private BigDecimal total;
	private TipoVentaPos tipo;
	private String razonSocialCliente;
	/**
	 * Starts null, not as an empty list, so callers that iterate it must handle null. The getter
	 * returns the stored list itself.
	 */
	private List<PosVentaFormaPagoVO> formasPago;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public EstatusVenta getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusVenta estatus) {
		this.estatus = estatus;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public TipoVentaPos getTipo() {
		return tipo;
	}

	public void setTipo(TipoVentaPos tipo) {
		this.tipo = tipo;
	}

	public String getRazonSocialCliente() {
		return razonSocialCliente;
	}

	public void setRazonSocialCliente(String razonSocialCliente) {
		this.razonSocialCliente = razonSocialCliente;
	}

	public List<PosVentaFormaPagoVO> getFormasPago() {
		return formasPago;
	}

	public void setFormasPago(List<PosVentaFormaPagoVO> formasPago) {
		this.formasPago = formasPago;
	}
}

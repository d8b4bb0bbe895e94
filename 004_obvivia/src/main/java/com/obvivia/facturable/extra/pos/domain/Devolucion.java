package com.obvivia.facturable.extra.pos.domain;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoDevolucion;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A return against a sale, identified by ventaId, with its lines in partidas. None of the amounts
 * is computed here; each holds what was set.
 */
public class Devolucion {

	private EstatusDocumentoAdmin estatus;
	private int id;
	private TipoDevolucion tipoDevolucion;
	/**
	 * ventaId is a long while id and almacenId are int; keep that width when mapping the sale key.
	 */
	private long ventaId;
	private LocalDateTime fecha;
	/**
	 * No default list, so partidas is null until set and needs a null check before iterating.
	 */
	private List<DevolucionPartida> partidas;
	private String motivo;
	private int almacenId;
	/**
	 * The amounts are BigDecimal and null until set. Compare them with compareTo, because equals
	 * also weighs scale: 2.0 and 2.00 are not equal.
	 */
	private BigDecimal subtotal;
	private BigDecimal total;
	private BigDecimal impuestosRetenidos;
	private BigDecimal impuestosTrasladados;
	private String folioVenta;

	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TipoDevolucion getTipoDevolucion() {
		return tipoDevolucion;
	}

	public void setTipoDevolucion(TipoDevolucion tipoDevolucion) {
		this.tipoDevolucion = tipoDevolucion;
	}

	public long getVentaId() {
		return ventaId;
	}

	public void setVentaId(long ventaId) {
		this.ventaId = ventaId;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public List<DevolucionPartida> getPartidas() {
		return partidas;
	}

	public void setPartidas(List<DevolucionPartida> partidas) {
		this.partidas = partidas;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public int getAlmacenId() {
		return almacenId;
	}

	public void setAlmacenId(int almacenId) {
		this.almacenId = almacenId;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getImpuestosRetenidos() {
		return impuestosRetenidos;
	}

	public void setImpuestosRetenidos(BigDecimal impuestosRetenidos) {
		this.impuestosRetenidos = impuestosRetenidos;
	}

	public BigDecimal getImpuestosTrasladados() {
		return impuestosTrasladados;
	}

	public void setImpuestosTrasladados(BigDecimal impuestosTrasladados) {
		this.impuestosTrasladados = impuestosTrasladados;
	}

	public String getFolioVenta() {
		return folioVenta;
	}

	public void setFolioVenta(String folioVenta) {
		this.folioVenta = folioVenta;
	}
}

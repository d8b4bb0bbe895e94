package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Movement between payment accounts. Origin and destination ids are Integers, so either side can
 * be left null. The class does not require at least one of them.
 */
public class MovimientoCuentaTO {
	private String descripcion;
	/**
	 * estatus is a primitive int that reads 0 when unset, while idMovimientoCuenta is an Integer
	 * that stays null until assigned.
	 */
	private int estatus;
	private LocalDateTime fecha;
	private Integer idCuentaPagoDestino;
	private Integer idCuentaPagoOrigen;
	private Integer idMovimientoCuenta;
	private Integer idReferencia;
	/**
	 * importe, moneda and tipoCambio are stored independently. Nothing here converts importe by
	 * tipoCambio or checks tipoCambio against moneda.
	 */
	private BigDecimal importe;
	private Moneda moneda;
	private String observacion;
	private TipoMovimientoCuenta tipo;
	private BigDecimal tipoCambio;

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getEstatus() {
		return estatus;
	}

	public void setEstatus(int estatus) {
		this.estatus = estatus;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public Integer getIdCuentaPagoDestino() {
		return idCuentaPagoDestino;
	}

	public void setIdCuentaPagoDestino(Integer idCuentaPagoDestino) {
		this.idCuentaPagoDestino = idCuentaPagoDestino;
	}

	public Integer getIdCuentaPagoOrigen() {
		return idCuentaPagoOrigen;
	}

	public void setIdCuentaPagoOrigen(Integer idCuentaPagoOrigen) {
		this.idCuentaPagoOrigen = idCuentaPagoOrigen;
	}

	public Integer getIdMovimientoCuenta() {
		return idMovimientoCuenta;
	}

	public void setIdMovimientoCuenta(Integer idMovimientoCuenta) {
		this.idMovimientoCuenta = idMovimientoCuenta;
	}

	public Integer getIdReferencia() {
		return idReferencia;
	}

	public void setIdReferencia(Integer idReferencia) {
		this.idReferencia = idReferencia;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public Moneda getMoneda() {
		return moneda;
	}

	public void setMoneda(Moneda moneda) {
		this.moneda = moneda;
	}

	public String getObservacion() {
		return observacion;
	}

	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}

	public TipoMovimientoCuenta getTipo() {
		return tipo;
	}

	public void setTipo(TipoMovimientoCuenta tipo) {
		this.tipo = tipo;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
}

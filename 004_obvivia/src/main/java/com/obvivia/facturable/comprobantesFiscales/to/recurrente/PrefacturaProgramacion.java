package com.obvivia.facturable.comprobantesFiscales.to.recurrente;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;

import java.time.LocalDateTime;

/**
 * A draft invoice produced by a recurring schedule detail: its date, client, captured comprobante,
 * status and, once issued, the comprobante id.
 */
public class PrefacturaProgramacion {
	private int id;
	private int programacionDetalleId;
	/**
	 * Local date and time, with no zone attached.
	 */
	private LocalDateTime fecha;
	private int clienteId;
	/**
	 * Holds the whole captured comprobante, not a reference id; the setter stores the object it is
	 * given.
	 */
	private ComprobanteCapturaVO cfd;
	private EstatusPrefactura estatus;
	/**
	 * Primitive, so it reads 0 until the issued comprobante's id is set.
	 */
	private int cfdId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProgramacionDetalleId() {
		return programacionDetalleId;
	}

	public void setProgramacionDetalleId(int programacionDetalleId) {
		this.programacionDetalleId = programacionDetalleId;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public ComprobanteCapturaVO getCfd() {
		return cfd;
	}

	public void setCfd(ComprobanteCapturaVO cfd) {
		this.cfd = cfd;
	}

	public EstatusPrefactura getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusPrefactura estatus) {
		this.estatus = estatus;
	}

	public int getCfdId() {
		return cfdId;
	}

	public void setCfdId(int cfdId) {
		this.cfdId = cfdId;
	}
}

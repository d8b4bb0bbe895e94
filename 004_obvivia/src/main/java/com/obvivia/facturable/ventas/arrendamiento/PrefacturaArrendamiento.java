/*
 * Mutable pre-invoice for a lease. It holds the lease, customer and predio ids, a timestamp, an
 * EstatusPrefactura status, and the fiscal voucher both as a captured ComprobanteCapturaVO and as
 * a cfdId.
 */
package com.obvivia.facturable.ventas.arrendamiento;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;

import java.time.LocalDateTime;

public class PrefacturaArrendamiento {

	private int id;
	private int arrendamientoId;
	/**
	 * clienteId and predioId are stored here rather than read from the lease, so they can differ
	 * from the lease's own values unless callers copy them across.
	 */
	private int clienteId;
	private int predioId;
	private LocalDateTime fecha;
	private EstatusPrefactura estatus;
	/**
	 * cfd and cfdId are set independently, and nothing in this class keeps cfdId equal to any id
	 * inside cfd.
	 */
	private ComprobanteCapturaVO cfd;
	/**
	 * Stays 0 until set, like every int id in this class.
	 */
	private int cfdId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public int getPredioId() {
		return predioId;
	}

	public void setPredioId(int predioId) {
		this.predioId = predioId;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public EstatusPrefactura getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusPrefactura estatus) {
		this.estatus = estatus;
	}

	public ComprobanteCapturaVO getCfd() {
		return cfd;
	}

	public void setCfd(ComprobanteCapturaVO cfd) {
		this.cfd = cfd;
	}

	public int getCfdId() {
		return cfdId;
	}

	public void setCfdId(int cfdId) {
		this.cfdId = cfdId;
	}

	public int getArrendamientoId() {
		return arrendamientoId;
	}

	public void setArrendamientoId(int arrendamientoId) {
		this.arrendamientoId = arrendamientoId;
	}
}

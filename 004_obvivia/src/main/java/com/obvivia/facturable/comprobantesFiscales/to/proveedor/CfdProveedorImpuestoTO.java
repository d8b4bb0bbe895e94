/*
 * Holds one tax total of a supplier fiscal document, built either empty or from a CfdImpuestoTO.
 * The defaults give a fresh instance a zero document id, a zero rate and a zero amount.
 */
package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class CfdProveedorImpuestoTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer idCfdImpuesto;

	/**
	 * Starts at 0, not null; neither constructor changes it.
	 */
	private Integer idCfd = 0;

	private Integer idTipoImpuesto;

	private String tipoImpuesto;

	/**
	 * Starts at zero so a source item without a rate still leaves a non-null tasa.
	 */
	private BigDecimal tasa = BigDecimal.ZERO;

	/**
	 * Starts at zero, but the copy constructor overwrites it even when the source amount is null.
	 */
	private BigDecimal importe = BigDecimal.ZERO;

	public CfdProveedorImpuestoTO() {

	}

	/**
	 * Calls this() first so the field defaults are in place before copying. The item and its
	 * getTipoImpuesto() result must both be non-null; otherwise the call chain throws
	 * NullPointerException.
	 */
	public CfdProveedorImpuestoTO(final CfdImpuestoTO item) {
		this();
		this.idTipoImpuesto = item.getTipoImpuesto().getTipo();
		this.tipoImpuesto = item.getImpuesto();
		// A null rate on the source keeps the BigDecimal.ZERO default.
		if (item.getTasa() != null) {
			this.tasa = item.getTasa();
		}
		this.importe = item.getImporte();
	}

	public Integer getIdCfdImpuesto() {
		return idCfdImpuesto;
	}

	public void setIdCfdImpuesto(Integer idCfdImpuesto) {
		this.idCfdImpuesto = idCfdImpuesto;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public Integer getIdTipoImpuesto() {
		return idTipoImpuesto;
	}

	public void setIdTipoImpuesto(Integer idTipoImpuesto) {
		this.idTipoImpuesto = idTipoImpuesto;
	}

	public String getTipoImpuesto() {
		return tipoImpuesto;
	}

	public void setTipoImpuesto(String tipoImpuesto) {
		this.tipoImpuesto = tipoImpuesto;
	}

	public BigDecimal getTasa() {
		return tasa;
	}

	public void setTasa(BigDecimal tasa) {
		this.tasa = tasa;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	@Override
	public String toString() {
		// Prints under the label shown here and lists all six fields.
		return "CfdproveedorimpuestosTO [idCfdImpuesto=" + idCfdImpuesto + ", idCfd=" + idCfd + ", idTipoImpuesto="
				+ idTipoImpuesto + ", tipoImpuesto=" + tipoImpuesto + ", tasa=" + tasa + ", importe=" + importe + "]";
	}

}

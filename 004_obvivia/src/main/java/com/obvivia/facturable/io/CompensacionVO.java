package com.obvivia.facturable.io;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable value with an amount, a document id and a relation type; all are object types, so
 * each is null until set.
 */
public class CompensacionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal importe;
	private Integer idDocumento;
	private String tipoRelacion;

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	public String getTipoRelacion() {
		return tipoRelacion;
	}

	public void setTipoRelacion(String tipoRelacion) {
		this.tipoRelacion = tipoRelacion;
	}
}

/*
 * Defines the accessors for one tax entry on a concept line: its TipoImpuesto, impuesto and
 * description strings, rate and amount, plus three integer ids (idImpuesto, idImpuestoConcepto and
 * idConcepto), each with a getter and a setter.
 */
package com.obvivia.facturable.comprobantesFiscales.dtos;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;

import java.math.BigDecimal;

public interface IImpuestoConceptoDTO {
	Integer getIdImpuesto();

	void setIdImpuesto(Integer idImpuesto);

	TipoImpuesto getTipoImpuesto();

	void setTipoImpuesto(TipoImpuesto tipoImpuesto);

	String getImpuesto();

	void setImpuesto(String impuesto);

	String getDescripcion();

	void setDescripcion(String descripcion);

	BigDecimal getTasa();

	void setTasa(BigDecimal tasa);

	BigDecimal getImporte();

	void setImporte(BigDecimal importe);

	Integer getIdImpuestoConcepto();

	void setIdImpuestoConcepto(Integer idImpuestoConcepto);

	Integer getIdConcepto();

	void setIdConcepto(Integer idConcepto);

}

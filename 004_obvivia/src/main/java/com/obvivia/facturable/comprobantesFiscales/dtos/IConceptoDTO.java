/*
 * Defines the common contract for a concept line and serves as the source type of ConceptoDTO's
 * copy constructor, so whatever an implementation returns here is what that constructor copies.
 * Most properties come as getter and setter pairs. getDescuento, getDescuentoPolitica,
 * getDescuentoManual, getObjetoImpuesto and getaCuentaTerceros are read-only here.
 */
package com.obvivia.facturable.comprobantesFiscales.dtos;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;

import java.math.BigDecimal;
import java.util.List;

public interface IConceptoDTO {
	Integer getIdConcepto();

	void setIdConcepto(Integer idConcepto);

	Integer getIdDocumento();

	void setIdDocumento(Integer idDocumento);

	Integer getIdTipoProducto();

	void setIdTipoProducto(Integer idTipoProducto);

	Integer getIdProducto();

	void setIdProducto(Integer idProducto);

	String getNoIdentificacion();

	void setNoIdentificacion(String noIdentificacion);

	BigDecimal getCantidad();

	void setCantidad(BigDecimal cantidad);

	/**
	 * In ConceptoDTO this value is computed by getDescuentoTotal, not stored.
	 */
	BigDecimal getDescuento();

	BigDecimal getDescuentoPolitica();

	BigDecimal getDescuentoManual();

	/**
	 * ConceptoDTO maps the global discount onto its manual discount field.
	 */
	BigDecimal getDescuentoGlobal();

	void setDescuentoGlobal(BigDecimal descuentoGlobal);

	String getDescripcion();

	void setDescripcion(String descripcion);

	/**
	 * ConceptoDTO's setter stores the given list itself, and its copy constructor passes this
	 * getter's result straight in.
	 */
	List<ImpuestoConceptoDTO> getImpuestos();

	void setImpuestos(List<ImpuestoConceptoDTO> impuestos);

	List<AduanaConceptoDTO> getAduanas();

	void setAduanas(List<AduanaConceptoDTO> aduanas);

	List<PredioTO> getPredios();

	void setPredios(List<PredioTO> predios);

	BigDecimal getPrecio();

	void setPrecio(BigDecimal precio);

	Integer getIdUnidad();

	void setIdUnidad(Integer idUnidad);

	void setValorUnitario(BigDecimal valorUnitario);

	BigDecimal getValorUnitario();

	String getCodigoUnidad();

	void setCodigoUnidad(String codigoUnidad);

	String getClaveProdServ();

	void setClaveProdServ(String claveProdServ);
	
	IEDUComplementoVO getIedu();
	
	void setIedu(IEDUComplementoVO iedu);

	ObjetoDeImpuesto getObjetoImpuesto();

	OperadorTO getaCuentaTerceros();
}

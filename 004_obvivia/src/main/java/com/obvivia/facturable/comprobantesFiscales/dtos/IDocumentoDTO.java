/*
 * Defines the accessors for a fiscal document header: date, subtotal, discounts and total, the ids
 * of branch, client, seller, user, folio, regime and payment, the series and folio text, status
 * and the parent document. It also carries the document's ConceptoDTO lines and its attached data:
 * references, mercancias, extra values keyed by InfoExtraDocumento, payment methods,
 * compensations, carta porte info and the comercio exterior complement. Every member is a plain
 * accessor except toComprobanteDTO, which produces a ComprobanteDTO from the document.
 */
package com.obvivia.facturable.comprobantesFiscales.dtos;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.MercanciaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.io.CompensacionVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public interface IDocumentoDTO {
	Integer getIdDocumento();

	void setIdDocumento(Integer idDocumento);

	Integer getIdComprobante();

	void setIdComprobante(Integer idComprobante);

	LocalDateTime getFecha();

	void setFecha(LocalDateTime fecha);

	BigDecimal getSubtotal();

	void setSubtotal(BigDecimal subtotal);

	BigDecimal getDescuentoDocumento();

	void setDescuentoDocumento(BigDecimal descuentoDocumento);

	/**
	 * The document-level discount total has its own setter here. ConceptoDTO, by contrast,
	 * recomputes its line discount on each call.
	 */
	BigDecimal getDescuentoTotal();

	void setDescuentoTotal(BigDecimal descuentoTotal);

	BigDecimal getTotal();

	void setTotal(BigDecimal total);

	String getDescripcion();

	void setDescripcion(String descripcion);

	String getObservaciones();

	void setObservaciones(String observaciones);

	Integer getIdSucursal();

	void setIdSucursal(Integer idSucursal);

	Integer getIdCliente();

	void setIdCliente(Integer idCliente);

	/**
	 * Unlike the other ids, this one is a primitive int, so it can never be null.
	 */
	int getIdTipoComprobante();

	void setIdTipoComprobante(int idTipoComprobante);

	Integer getIdFolio();

	void setIdFolio(Integer idFolio);

	MonedaTO getMoneda();

	void setMoneda(MonedaTO moneda);

	Integer getIdVendedor();

	void setIdVendedor(Integer idVendedor);

	Integer getIdUsuario();

	void setIdUsuario(Integer idUsuario);

	String getFolio();

	void setFolio(String folio);

	String getSerie();

	void setSerie(String serie);

	Integer getIdMetodoDePago();

	void setIdMetodoDePago(Integer idMetodoDePago);

	Integer getIdFormaDePago();

	void setIdFormaDePago(Integer idFormaDePago);

	EstatusDocumento getEstatusDocumento();

	void setEstatusDocumento(final EstatusDocumento estatusDocumento);

	/**
	 * Typed as the concrete ConceptoDTO list, so callers can reach the line helpers such as
	 * addImpuesto and getDescuentoTotal without casting.
	 */
	List<ConceptoDTO> getConceptos();

	void setConceptos(List<ConceptoDTO> conceptos);

	/**
	 * The only member that produces a new type rather than getting or setting one property.
	 */
	ComprobanteDTO toComprobanteDTO();

	Integer getDocumentoPadre();

	void setDocumentoPadre(Integer documentoPadre);

	Integer getIdRegimen();

	void setIdRegimen(Integer idRegimen);

	List<ReferenciaDocumentoVO> getReferencias();

	void setReferencias(List<ReferenciaDocumentoVO> referencias);

	List<MercanciaTO> getMercancias();

	void setMercancias(List<MercanciaTO> mercancias);

	/**
	 * One optional text value per InfoExtraDocumento key; a map keeps at most one value per key.
	 */
	Map<InfoExtraDocumento, String> getInfoExtra();

	void setInfoExtra(Map<InfoExtraDocumento, String> infoExtra);

	Integer getTipoReceptor();

	void setTipoReceptor(Integer tipoReceptor);

	List<MetodoDePagoTO> getMetodosDePago();

	void setMetodosDePago(List<MetodoDePagoTO> metodosDePago);

	String getCodigoUso();

	void setCodigoUso(String code);

	void setInfoCartaPorte(InfoCartaPorteDTO infoCartaPorte);

	InfoCartaPorteDTO getInfoCartaPorte();

	List<CompensacionVO> getCompensaciones();

	void setCompensaciones(List<CompensacionVO> cVOs);

	ComercioExterior11ComplementoVO getComercioExterior();

	void setComercioExterior(ComercioExterior11ComplementoVO complementoVO);
}

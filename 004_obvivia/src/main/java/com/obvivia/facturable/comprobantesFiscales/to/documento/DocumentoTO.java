/*
 * Carries one document's data behind the IDocumentoDTO getters and setters: ids, date, currency,
 * amounts, status, folio and series, along with concept, payment-method, reference, merchandise
 * and complement data. An instance is built either empty or seeded from a CfdImportacionTO, then
 * filled through setters. toComprobanteDTO then turns it into a ComprobanteDTO by creating a CfdTO
 * and handing each field over through that object's setters. Every accessor reads or replaces its
 * field directly with no checks, so null lists, amounts and ids pass through unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.to.documento;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IDocumentoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.InfoCartaPorteDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.MercanciaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.io.CompensacionVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentoTO implements IDocumentoDTO {

	private Integer idComprobante;
	private Integer idSucursal;
	private Integer idCliente;
	/**
	 * This is a primitive int, unlike the other ids, so it reads 0 rather than null until set, and
	 * toComprobanteDTO passes that 0 on.
	 */
	private int idTipoComprobante;
	private Integer idFolio;
	private Integer idVendedor;
	private Integer idUsuario;
	private Integer idDocumento;
	
	private Integer idMetodoDePago;
	private Integer idFormaDePago;

	private LocalDateTime fecha;
	private MonedaTO moneda;
	private BigDecimal subtotal;
	private BigDecimal descuentoDocumento;
	private BigDecimal descuentoTotal;
	private BigDecimal total;
	private String descripcion;
	private String observaciones;
	/**
	 * The import constructor sets this to PENDIENTE; otherwise it stays null until
	 * setEstatusDocumento, which is the accessor pair for this field despite the different name.
	 */
	private EstatusDocumento estatus;
	private String folio;
	private String serie;
	private Integer documentoPadre;
	private Integer idRegimen;
	private Integer tipoReceptor;
	private String codigoUso;
	private List<MetodoDePagoTO> metodosDePago;
	private List<ReferenciaDocumentoVO> referencias;
	private List<MercanciaTO> mercancias;
	/**
	 * Keyed by the InfoExtraDocumento enum. Only the no-argument constructor creates the map, so a
	 * document built from a CfdImportacionTO holds null here until setInfoExtra is called.
	 */
	private Map<InfoExtraDocumento, String> infoExtra;
	private List<ConceptoDTO> conceptos;
	private InfoCartaPorteDTO infoCartaPorte;

	/**
	 * toComprobanteDTO does not hand this field over, and toString leaves it out.
	 */
	private List<CompensacionVO> compensaciones;
	private ComercioExterior11ComplementoVO comercioExterior;


	@Override
	public ComercioExterior11ComplementoVO getComercioExterior() {
		return comercioExterior;
	}

	@Override
	public void setComercioExterior(ComercioExterior11ComplementoVO comercioExterior) {
		this.comercioExterior = comercioExterior;
	}

	@Override
	public List<CompensacionVO> getCompensaciones() {
		return compensaciones;
	}

	@Override
	public void setCompensaciones(List<CompensacionVO> compensaciones) {
		this.compensaciones = compensaciones;
	}

	@Override
	public InfoCartaPorteDTO getInfoCartaPorte() {
		return infoCartaPorte;
	}

	@Override
	public void setInfoCartaPorte(InfoCartaPorteDTO infoCartaPorte) {
		this.infoCartaPorte = infoCartaPorte;
	}
	
	/**
	 * Starts infoExtra as an empty HashMap so callers can put entries straight into the map
	 * returned by getInfoExtra; every other reference field stays null and idTipoComprobante stays
	 * 0.
	 */
	public DocumentoTO() {
		infoExtra = new HashMap<>();
	}
	
	/**
	 * Copies only the date, amounts, description, observations, folio and series from the imported
	 * CFD. Ids, currency, lists and infoExtra are left null, so they must be set before
	 * toComprobanteDTO if the target needs them. cfd must not be null, since its getters are
	 * called at once.
	 */
	public DocumentoTO(CfdImportacionTO cfd) {
		this.fecha = cfd.getFecha();
		this.subtotal = cfd.getSubtotal();
		this.descuentoDocumento = cfd.getDescuentoDocumento();
		this.descuentoTotal = cfd.getDescuentoTotal();
		this.total = cfd.getTotal();
		this.descripcion = cfd.getDescripcion();
		this.observaciones = cfd.getObservaciones();
		// Status is not read from cfd: every document built by this constructor starts as
		// PENDIENTE.
		this.estatus = EstatusDocumento.PENDIENTE;
		this.folio = cfd.getFolio();
		this.serie = cfd.getSerie();
	}
	
	@Override
	public Integer getIdDocumento() {
		return idDocumento;
	}

	@Override
	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	@Override
	public LocalDateTime getFecha() {
		return fecha;
	}

	@Override
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	@Override
	public BigDecimal getSubtotal() {
		return subtotal;
	}

	/**
	 * No relation between subtotal, discounts and total is checked or computed here; each amount
	 * is stored exactly as given.
	 */
	@Override
	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	@Override
	public BigDecimal getDescuentoDocumento() {
		return descuentoDocumento;
	}

	@Override
	public void setDescuentoDocumento(BigDecimal descuentoDocumento) {
		this.descuentoDocumento = descuentoDocumento;
	}

	@Override
	public BigDecimal getDescuentoTotal() {
		return descuentoTotal;
	}

	@Override
	public void setDescuentoTotal(BigDecimal descuentoTotal) {
		this.descuentoTotal = descuentoTotal;
	}

	@Override
	public BigDecimal getTotal() {
		return total;
	}

	@Override
	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	@Override
	public String getDescripcion() {
		return descripcion;
	}

	@Override
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public String getObservaciones() {
		return observaciones;
	}

	@Override
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	@Override
	public Integer getIdSucursal() {
		return idSucursal;
	}

	@Override
	public void setIdSucursal(Integer idSucrusal) {
		this.idSucursal = idSucrusal;
	}

	@Override
	public Integer getIdCliente() {
		return idCliente;
	}

	@Override
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	@Override
	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}

	@Override
	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	@Override
	public Integer getIdFolio() {
		return idFolio;
	}

	@Override
	public void setIdFolio(Integer idFolio) {
		this.idFolio = idFolio;
	}

	@Override
	public MonedaTO getMoneda() {
		return moneda;
	}

	@Override
	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}

	@Override
	public Integer getIdVendedor() {
		return idVendedor;
	}

	@Override
	public void setIdVendedor(Integer idVendedor) {
		this.idVendedor = idVendedor;
	}

	@Override
	public Integer getIdUsuario() {
		return idUsuario;
	}

	@Override
	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	@Override
	public Integer getIdComprobante() {
		return idComprobante;
	}

	@Override
	public void setIdComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}

	@Override
	public List<ConceptoDTO> getConceptos() {
		return conceptos;
	}

	@Override
	public void setConceptos(List<ConceptoDTO> conceptos) {
		this.conceptos = conceptos;
	}

	/**
	 * Exposes the estatus field under the interface's EstatusDocumento name.
	 */
	@Override
	public EstatusDocumento getEstatusDocumento() {
		return estatus;
	}

	@Override
	public void setEstatusDocumento(EstatusDocumento estatus) {
		this.estatus = estatus;
	}

	@Override
	public String getFolio() {
		return folio;
	}

	@Override
	public void setFolio(String folio) {
		this.folio = folio;
	}

	@Override
	public String getSerie() {
		return serie;
	}

	@Override
	public void setSerie(String serie) {
		this.serie = serie;
	}

	@Override
	public Integer getIdMetodoDePago() {
		return idMetodoDePago;
	}

	@Override
	public void setIdMetodoDePago(Integer idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}

	@Override
	public Integer getIdFormaDePago() {
		return idFormaDePago;
	}

	@Override
	public void setIdFormaDePago(Integer idFormaDePago) {
		this.idFormaDePago = idFormaDePago;
	}

	@Override
	public Integer getDocumentoPadre() {
		return documentoPadre;
	}

	@Override
	public void setDocumentoPadre(Integer documentoPadre) {
		this.documentoPadre = documentoPadre;
	}

	@Override
	public Integer getIdRegimen() {
		return idRegimen;
	}

	@Override
	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}

	/**
	 * The list is stored and returned as the same reference, so changes a caller makes to it show
	 * up through this document.
	 */
	@Override
	public List<ReferenciaDocumentoVO> getReferencias() {
		return referencias;
	}

	@Override
	public void setReferencias(List<ReferenciaDocumentoVO> referencias) {
		this.referencias = referencias;
	}

	@Override
	public Integer getTipoReceptor() {
		return tipoReceptor;
	}

	@Override
	public void setTipoReceptor(Integer tipoReceptor) {
		this.tipoReceptor = tipoReceptor;
	}

	@Override
	public List<MercanciaTO> getMercancias() {
		return mercancias;
	}

	@Override
	public void setMercancias(List<MercanciaTO> mercancias) {
		this.mercancias = mercancias;
	}

	@Override
	public List<MetodoDePagoTO> getMetodosDePago() {
		return metodosDePago;
	}

	@Override
	public void setMetodosDePago(List<MetodoDePagoTO> metodosDePago) {
		this.metodosDePago = metodosDePago;
	}

	/**
	 * Returns the map itself, so entries a caller adds or removes change this document; after the
	 * import constructor it returns null until setInfoExtra runs.
	 */
	@Override
	public Map<InfoExtraDocumento, String> getInfoExtra() {
		return infoExtra;
	}

	@Override
	public void setInfoExtra(Map<InfoExtraDocumento, String> infoExtra) {
		this.infoExtra = infoExtra;
	}

	/**
	 * Builds a fresh CfdTO and passes each field through its setter, one call per field. Lists,
	 * the infoExtra map and other objects are handed over as the references this document holds,
	 * with no new collections built here. documentoPadre, tipoReceptor and compensaciones are not
	 * passed to the new DTO.
	 */
	@Override
	public ComprobanteDTO toComprobanteDTO() {
		ComprobanteDTO dto = new CfdTO();
		dto.setIdDocumento(this.idDocumento);
		dto.setIdComprobante(this.idComprobante);
		dto.setIdSucursal(this.idSucursal);
		dto.setIdCliente(this.idCliente);
		dto.setIdTipoComprobante(this.idTipoComprobante);
		dto.setIdFolio(this.idFolio);
		dto.setMoneda(this.moneda);
		dto.setIdVendedor(this.idVendedor);
		dto.setIdUsuario(this.idUsuario);
		
		dto.setIdFormaDePago(this.idFormaDePago);
		dto.setIdMetodoDePago(this.idMetodoDePago);
		
		dto.setIdRegimen(this.idRegimen);
		dto.setFecha(this.fecha);
		dto.setSubtotal(this.subtotal);
		dto.setDescuentoDocumento(this.descuentoDocumento);
		dto.setDescuentoTotal(this.descuentoTotal);
		dto.setTotal(this.total);
		dto.setDescripcion(this.descripcion);
		dto.setObservaciones(this.observaciones);
		dto.setEstatusDocumento(this.estatus);
		dto.setFolio(this.folio);
		dto.setSerie(this.serie);
		dto.setConceptos(this.conceptos);
		dto.setReferencias(this.referencias);
		dto.setMercancias(this.mercancias);
		dto.setInfoExtra(this.infoExtra);
		dto.setMetodosDePago(this.metodosDePago);
		dto.setCodigoUso(this.codigoUso);
		dto.setInfoCartaPorte(this.infoCartaPorte);
		dto.setComercioExterior(this.comercioExterior);
		
		return dto;
	}

	/**
	 * Prints most fields but leaves out codigoUso, infoCartaPorte, compensaciones and
	 * comercioExterior; nested objects and lists print through their own toString.
	 */
	@Override
	public String toString() {
		return "DocumentoTO [idComprobante=" + idComprobante + ", idSucursal=" + idSucursal + ", idCliente=" + idCliente
				+ ", idTipoComprobante=" + idTipoComprobante + ", idFolio=" + idFolio + ", moneda=" + moneda
				+ ", idVendedor=" + idVendedor + ", idUsuario=" + idUsuario + ", idDocumento=" + idDocumento
				+ ", idMetodoDePago=" + idMetodoDePago + ", idFormaDePago=" + idFormaDePago + ", fecha=" + fecha
				+ ", subtotal=" + subtotal + ", descuentoDocumento=" + descuentoDocumento + ", descuentoTotal="
				+ descuentoTotal + ", total=" + total + ", descripcion=" + descripcion + ", observaciones="
				+ observaciones + ", estatus=" + estatus + ", folio=" + folio + ", serie=" + serie + ", documentoPadre="
				+ documentoPadre + ", idRegimen=" + idRegimen + ", tipoReceptor=" + tipoReceptor + ", metodosDePago="
				+ metodosDePago + ", referencias=" + referencias + ", mercancias=" + mercancias + ", infoExtra="
				+ infoExtra + ", conceptos=" + conceptos + "]";
	}

	/**
	 * codigoUso is not set by the import constructor and not shown by toString, but
	 * toComprobanteDTO does pass it on.
	 */
	@Override
	public String getCodigoUso() {		
		return codigoUso;
	}

	@Override
	public void setCodigoUso(String codigoUso) {
		this.codigoUso= codigoUso;		
	}

}

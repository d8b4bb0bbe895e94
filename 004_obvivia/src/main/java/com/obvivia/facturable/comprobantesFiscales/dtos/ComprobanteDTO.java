/*
 * This abstract document model adds identifiers, amounts, addresses, concept lines and complements
 * on top of the fields inherited from ComprobanteVO. Subclasses must implement fillFromCaptura to
 * copy a ComprobanteCapturaVO into this shape. The constructor and field initializers give
 * amounts, the exchange rate, addresses, concepts and extra info non-null starting values, while
 * every other field starts as null. Each setter stores the given reference as is, so a caller can
 * replace those defaults with null. Two methods contain logic: getSerieFormato, which adapts the
 * series for display, and getId, which turns the inherited comprobante id into a long.
 */
package com.obvivia.facturable.comprobantesFiscales.dtos;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.MercanciaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.io.CompensacionVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ComprobanteDTO extends ComprobanteVO implements IDocumentoDTO {
	private Integer idDocumento;
	private Integer idNomina;
	private String razonSocialEmisor;
	private String razonSocialReceptor;
	private Integer 	idSucursal;
	private Integer 	idCliente;
	private Integer 	idUsuario;
	private Integer 	idVendedor;
	
	private Integer		idFolio;
	private Integer 	idMetodoDePago;
	private Integer 	idFormaDePago;
	private Integer 	idRegimen;
	
	private InfoCartaPorteDTO infoCartaPorte;
	
	/**
	 * All four amounts start at BigDecimal.ZERO, so arithmetic on a new instance does not hit a
	 * NullPointerException unless a setter has put null in.
	 */
	private BigDecimal 	subtotal;
	private BigDecimal 	descuentoTotal;
	private BigDecimal 	total;
	private BigDecimal 	descuentoDocumento;
	private String     motivodescuento;
	
	/**
	 * Each address starts as its own empty DireccionDTO, so callers can set fields on it right
	 * away without a null check. The setters below can still replace an address with another
	 * object or with null.
	 */
	private DireccionDTO direccionFiscalEmisor = new DireccionDTO();
	private DireccionDTO direccionFacturacion  = new DireccionDTO();
	private DireccionDTO direccionReceptor     = new DireccionDTO();
	
	private String 		descripcion;
	private String 		observaciones;
	/**
	 * The exchange rate defaults to BigDecimal.ONE, which means an amount multiplied by it stays
	 * the same. For example, a total of 100 times 1 is still 100.
	 */
	private BigDecimal 	tipoCambio;
	private MonedaTO    moneda;
	
	private EstatusDocumento estatusDocumento;
	/**
	 * Concepts start as an empty ArrayList. The lists on the following lines start as null and
	 * stay null until their setters run.
	 */
	private List<ConceptoDTO> conceptos = new ArrayList<ConceptoDTO>();
	private List<ReferenciaDocumentoVO> referencias;
	private List<MercanciaTO> mercancias;
	private List<MetodoDePagoTO> metodosDePago;
	private List<CompensacionVO> compensaciones;
	
	/**
	 * The 1.1 and 2.0 foreign-trade complements are kept in separate fields. Setting one of them
	 * does not clear or change the other.
	 */
	private ComercioExterior11ComplementoVO comercioExterior;
	private ComercioExterior20ComplementoVO comercioExterior20;

	private String codigoUso;
	
/**
 * Datos adicionales del documento
 */
	private Map<InfoExtraDocumento,String> infoExtra;

	@Override
	public InfoCartaPorteDTO getInfoCartaPorte() {
		return infoCartaPorte;
	}
	@Override
	public void setInfoCartaPorte(InfoCartaPorteDTO infoCartaPorte) {
		this.infoCartaPorte = infoCartaPorte;
	}
	
	/**
	 * The constructor sets the money fields and infoExtra to non-null values. Subclass
	 * constructors that call super() get these defaults before any of their own setup runs.
	 */
	public ComprobanteDTO() {
		this.subtotal = BigDecimal.ZERO;
		this.total = BigDecimal.ZERO;
		this.descuentoDocumento = BigDecimal.ZERO;
		this.descuentoTotal = BigDecimal.ZERO;
		this.tipoCambio = BigDecimal.ONE;
		this.infoExtra = new HashMap<InfoExtraDocumento,String>();
	}
	
	/**
	 * Subclasses implement this to copy captured input into this DTO. The abstract class itself
	 * never calls it.
	 */
	public abstract void fillFromCaptura(ComprobanteCapturaVO captura);

	@Override
	public Integer getIdDocumento() {
		return this.idDocumento;
	}
	
	@Override
	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	public String getrazonSocialEmisor(){
		return this.razonSocialEmisor;
	}
	
	public void setrazonSocialEmisor(String razonSocialEmisor){
		this.razonSocialEmisor=razonSocialEmisor;
	}
	
	public String getrazonSocialReceptor(){
		return this.razonSocialReceptor;
	}
	
	public void setrazonSocialReceptor(String razonSocialReceptor){
		this.razonSocialReceptor=razonSocialReceptor;
	}

	@Override
	public Integer getIdSucursal() {
		return this.idSucursal;
	}

	@Override
	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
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
	public Integer getIdUsuario() {
		return idUsuario;
	}

	@Override
	public void setIdUsuario(Integer usuario) {
		this.idUsuario = usuario;
	}
	
	/**
	 * The series is returned for display. When the series is the literal text "Sin Serie", an
	 * empty string is returned instead. For example, "Sin Serie" gives "" and "A" gives "A". A
	 * null series passes the check and is returned exactly as super.getSerie() gives it.
	 */
	public String getSerieFormato(){
		if(this.getSerie()!=null && this.getSerie().equals("Sin Serie")){
			return "";
		}
		return super.getSerie();
	}

	@Override
	public Integer getIdFolio() {
		return this.idFolio;
	}

	@Override
	public void setIdFolio(Integer idFolio) {
		this.idFolio = idFolio;
	}

	@Override
	public BigDecimal getSubtotal() {
		return this.subtotal;
	}

	@Override
	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	@Override
	public BigDecimal getDescuentoTotal() {
		return descuentoTotal;
	}

	@Override
	public void setDescuentoTotal(BigDecimal descuentoTotal) {
		this.descuentoTotal= descuentoTotal;
	}

	@Override
	public BigDecimal getTotal() {
		return this.total;
		
	}

	@Override
	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	@Override
	public BigDecimal getDescuentoDocumento() {
		return descuentoDocumento;
	}

	@Override
	public void setDescuentoDocumento(BigDecimal descuentoGlobal) {
		this.descuentoDocumento = descuentoGlobal;
	}
	
	public String getmotivodescuento(){
		return motivodescuento;
	}
	public void setmotivodescuento(String motivodescuento){
		this.motivodescuento=motivodescuento;
	}

	@Override
	public String getDescripcion() {
		return this.descripcion;
	}

	@Override
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public String getObservaciones() {
		return this.observaciones;
	}

	@Override
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	@Override
	public Integer getIdVendedor() {
		return this.idVendedor;
	}

	@Override
	public void setIdVendedor(Integer idVendedor) {
		this.idVendedor = idVendedor;
	}

	@Override
	public List<ConceptoDTO> getConceptos() {
		return this.conceptos;
	}

	/**
	 * The given list replaces the default empty list by reference, so passing null makes
	 * getConceptos return null.
	 */
	@Override
	public void setConceptos(List<ConceptoDTO> conceptos) {
		this.conceptos = conceptos;
	}

	@Override
	public EstatusDocumento getEstatusDocumento() {
		return this.estatusDocumento;
	}

	@Override
	public void setEstatusDocumento(EstatusDocumento estatusDocumento) {
		this.estatusDocumento = estatusDocumento;
	}
	
	public DireccionDTO getDireccionFiscalEmisor() {
		return this.direccionFiscalEmisor;
	}

	public void setDireccionFiscalEmisor(DireccionDTO direccionFiscalEmisor) {
		this.direccionFiscalEmisor = direccionFiscalEmisor;
	}

	public DireccionDTO getDireccionFacturacion() {
		return this.direccionFacturacion;
	}

	public void setDireccionFacturacion(DireccionDTO direccionFacturacion) {
		this.direccionFacturacion = direccionFacturacion;
	}

	public DireccionDTO getDireccionReceptor() {
		return this.direccionReceptor;
	}

	public void setDireccionReceptor(DireccionDTO direccionReceptor) {
		this.direccionReceptor = direccionReceptor;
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
	public Integer getIdRegimen() {
		return idRegimen;
	}

	@Override
	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}
	
	@Override
	public MonedaTO getMoneda() {
		return moneda;
	}

	@Override
	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	@Override
	public List<ReferenciaDocumentoVO> getReferencias() {
		return this.referencias;
	}

	@Override
	public void setReferencias(List<ReferenciaDocumentoVO> referencias) {
		this.referencias = referencias;
	}
	
	public Integer getIdNomina() {
		return idNomina;
	}

	public void setIdNomina(Integer idNomina) {
		this.idNomina = idNomina;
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
	
	@Override
	public String getCodigoUso() {
		return codigoUso;
	}

	@Override
	public void setCodigoUso(String codigoUso) {
		this.codigoUso = codigoUso;
	}
	
	@Override
	public Map<InfoExtraDocumento,String> getInfoExtra() {
		return this.infoExtra;
	}
	/**
	 * The new map replaces the default HashMap by reference. Later changes made through the
	 * caller's map show up here as well.
	 */
	@Override
	public void setInfoExtra(Map<InfoExtraDocumento, String> infoExtra) {
		this.infoExtra = infoExtra;
	}
	
	/**
	 * The text includes super.toString() and several inherited getters. It leaves out
	 * compensaciones, codigoUso, infoCartaPorte and both foreign-trade complements.
	 */
	@Override
	public String toString() {
		return "ComprobanteDTO [idDocumento=" + idDocumento + ", idNomina=" + idNomina + ", razonSocialEmisor="
				+ razonSocialEmisor + ", razonSocialReceptor=" + razonSocialReceptor + ", idSucursal=" + idSucursal
				+ ", idCliente=" + idCliente + ", idUsuario=" + idUsuario + ", idVendedor=" + idVendedor + ", idFolio="
				+ idFolio + ", idMetodoDePago=" + idMetodoDePago + ", idFormaDePago=" + idFormaDePago + ", idRegimen="
				+ idRegimen + ", subtotal=" + subtotal + ", descuentoTotal=" + descuentoTotal + ", total=" + total
				+ ", descuentoDocumento=" + descuentoDocumento + ", motivodescuento=" + motivodescuento
				+ ", direccionFiscalEmisor=" + direccionFiscalEmisor + ", direccionFacturacion=" + direccionFacturacion
				+ ", direccionReceptor=" + direccionReceptor + ", descripcion=" + descripcion + ", observaciones="
				+ observaciones + ", tipoCambio=" + tipoCambio + ", moneda=" + moneda + ", estatusDocumento="
				+ estatusDocumento + ", conceptos=" + conceptos + ", referencias=" + referencias + ", infoExtra="
				+ infoExtra + ", mercancias=" + mercancias + ", metodosDePago=" + metodosDePago + ", getIdComprobante()="
				+ getIdComprobante() + ", getIdTipoComprobante()=" + getIdTipoComprobante() + ", getDocumentoPadre()="
				+ getDocumentoPadre() + ", toString()=" + super.toString() + ", getSerie()=" + getSerie() + ", getFolio()="
				+ getFolio() + ", getFecha()=" + getFecha() + ", getRfcEmisor()=" + getRfcEmisor() + ", getRfcReceptor()="
				+ getRfcReceptor() + "]";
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
	public ComercioExterior11ComplementoVO getComercioExterior() {
		return comercioExterior;
	}
	
	@Override
	public void setComercioExterior(ComercioExterior11ComplementoVO comercioExterior) {
		this.comercioExterior = comercioExterior;
	}
	
	public ComercioExterior20ComplementoVO getComercioExterior20() {
		return comercioExterior20;
	}
	
	/**
	 * The parameter is named comercioExterior, but it is stored only in comercioExterior20.
	 */
	public void setComercioExterior20(ComercioExterior20ComplementoVO comercioExterior) {
		this.comercioExterior20 = comercioExterior;
	}
	/**
	 * The inherited comprobante id is converted through intValue and widened to long, and 0 is
	 * returned when that id is null. For example, an id of 42 gives 42L, and no id gives 0L.
	 */
	public long getId() {
		if(this.getIdComprobante()!=null)
		return this.getIdComprobante().intValue();
		else 
			return 0;
	}

}

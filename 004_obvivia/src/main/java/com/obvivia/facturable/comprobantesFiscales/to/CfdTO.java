package com.obvivia.facturable.comprobantesFiscales.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.Pagos20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CartaPorteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExteriorComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.Totalizado;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A CFD document: the ComprobanteDTO data plus seal, certificate, stamp and complements. It serves
 * as its own IDocumentoConPartidas and Totalizado, and toComprobanteDTO hands back this same
 * object.
 */
public class CfdTO extends ComprobanteDTO implements IDocumentoConPartidas, Totalizado, Serializable {
	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String estatus;

	private ArrayList<String> addendas;
	private String cadenaOriginal;
	private CartaPorte20ComplementoVO cartaPorte20ComplementoVO;
	private CartaPorte30ComplementoVO cartaPorte30ComplementoVO;
	private CartaPorte31ComplementoVO cartaPorte31ComplementoVO;
	private CartaPorteComplementoVO cartaPorteComplementoVO;
	private String certificado;
	private CfdNominaComplementoTO cfdNominaComplementoTO;
	private ComercioExteriorComplementoVO comercioExteriorComplementoVO;
	private List<ComprobanteComplementoVO> complementos;
	private String condicionesDePago;
	private String confirmacion;
	private ConstruccionComplementoVO construccionComplementoVO;
	private DonatariaComplementoVO donatariaComplementoVO;
	/**
	 * fechaOriginal, folioOriginal, serieOriginal and montoOriginal sit beside fecha, folio, serie
	 * and total. copiaCfd copies both sets, so a copy keeps the source's originals as well as its
	 * current values.
	 */
	private LocalDateTime fechaOriginal;
	private LocalDate fechaVencimiento;
	private String folioOriginal;
	private String folioSerie;
	private String formaDePago;
	private int idEstatus;
	private ImpuestoLocalComplementoVO impuestosLocalesVO;
	private ArrayList<ImpuestoConceptoDTO> impuestosRetenidosComprobante;
	private ArrayList<ImpuestoConceptoDTO> impuestosTrasladadosComprobante;
	private INEComplementoVO ineComplementoVO;
	private String metodoDePago;
	private BigDecimal montoOriginal;
	private String noCertificado;
	private NominaComplementoVO nominaComplementoVO;
	private String numeroCuentaReceptor;
	/**
	 * Reads 0 when never set. copiaCfd carries it over as is.
	 */
	private int numeroDeParcialidades;
	private String ordenCompra;
	/**
	 * Both PAC ids are Integer and stay null until set. copiaCfd copies only pacTimbrado;
	 * pacCancelacion is left null in a copy.
	 */
	private Integer pacCancelacion;
	private Integer pacTimbrado;
	private boolean pagada;
	private Pagos20ComplementoVO pagos20ComplementoVO;
	private String qrImage;
	private List<RecepcionPagoComplementoVO> recepcionPagoComplementoVO;
	private String receptorDiasCredito;
	private Integer recibido;
	private String regimenFiscal;
	private String sello;
	private String serieOriginal;
	private int terminada;
	private CfdiTimbradoTO timbreFiscal;
	private String tipoDeComprobante;
	private String tipoDeComprobanteSAT;
	private String tipoPago;
	private Integer tipoReceptor;
	private BigDecimal totalImpuestosRetenidos;
	private BigDecimal totalImpuestosTrasladados;
	private String totalLetra;
	private BigDecimal totalPagada;
	private BigDecimal totalPendiente;
	private String usuario;
	/**
	 * Kept apart from the uuid inside timbreFiscal. Nothing in this class keeps the two equal, and
	 * copiaCfd copies each one on its own.
	 */
	private String UUID;
	private VehiculoUsadoComplementoVO vehiculoUsadoComplementovo;
	private int vendedorTitular;
	private String version;

	public CfdTO() {
	}

	/**
	 * Same mapping as fillFromCaptura. Fields the capture does not cover keep their Java defaults.
	 */
	public CfdTO(ComprobanteCapturaVO captura) {
		fillFromCaptura(captura);
	}

	/**
	 * Payroll capture: takes over the ids, currency and amounts the capture holds.
	 */
	public CfdTO(ComprobanteNominaCapturaVO captura) {
		// Unlike fillFromCaptura, this takes subtotal, tipoCambio, descuentoTotal and total, but
		// no document, client, receiver type or concept data.
		setIdFolio(captura.getIdFolio());
		setIdSucursal(captura.getIdSucursal());
		setIdUsuario(captura.getIdUsuario());
		setIdRegimen(captura.getIdRegimen());
		setIdFormaDePago(captura.getIdFormaDePago());
		setIdMetodoDePago(captura.getIdMetodoDePago());
		setMoneda(captura.getMoneda());
		setTipoCambio(captura.getTipoCambio());
		setSubtotal(captura.getSubtotal());
		setDescuentoDocumento(captura.getDescuentoDocumento());
		setDescuentoTotal(captura.getDescuentoTotal());
		setTotal(captura.getTotal());
	}

	/**
	 * Copies the captured header and concepts, but not subtotal, tipoCambio, descuentoTotal or
	 * total. Each value, null included, goes to its setter, except for the guarded ones below.
	 */
	@Override
	public void fillFromCaptura(ComprobanteCapturaVO captura) {
		setIdComprobante(captura.getIdComprobante());
		setIdDocumento(captura.getIdDocumento());
		setIdCliente(captura.getIdCliente());
		setTipoReceptor(captura.getTipoReceptor());
		// When the capture has no document type or no branch, the current ids stay as they are.
		if (captura.getTipoComprobante() != null)
			setIdTipoComprobante(captura.getTipoComprobante().getTipo());
		if (captura.getSucursal() != null)
			setIdSucursal(captura.getSucursal().getIdSucursal());
		setIdUsuario(captura.getIdUsuario());
		setIdVendedor(captura.getIdVendedor());
		setIdFolio(captura.getIdFolio());
		setIdFormaDePago(captura.getIdFormaDePago());
		setIdMetodoDePago(captura.getIdMetodoDePago());
		setIdRegimen(captura.getIdRegimen());
		setCodigoUso(captura.getCodigoUso());
		setDescripcion(captura.getDescripcion());
		setObservaciones(captura.getObservaciones());
		setDescuentoDocumento(captura.getDescuentoDocumento());
		setDocumentoPadre(captura.getDocumentoPadre());
		setEstatusDocumento(captura.getEstatusDocumento());
		setMoneda(captura.getMoneda());
		// A null infoExtra in the capture keeps the current map rather than clearing it.
		// getIdCuentaPagoCliente reads from that map.
		if (captura.getInfoExtra() != null)
			setInfoExtra(captura.getInfoExtra());
		setInfoCartaPorte(captura.getInfoCartaPorte());
		setReferencias(captura.getReferencias());
		setMercancias(captura.getMercancias());
		setMetodosDePago(captura.getMetodosDePago());
		setCompensaciones(captura.getCompensaciones());
		setComercioExterior(captura.getComercioExterior());
		setComercioExterior20(captura.getComercioExterior20());
		// Concepts are converted only when present. A capture without them leaves the current list
		// in place.
		if (captura.getConceptos() != null)
			setConceptos(ConceptoCapturaVO.convertConceptos(captura.getConceptos()));
	}

	/**
	 * Copy of another document, ids included (callers that build a new document from a parent
	 * reset them). The CFD data are copied too when the source is a CFD.
	 */
	public CfdTO(ComprobanteDTO origen) {
		setCodigoUso(origen.getCodigoUso());
		setComercioExterior(origen.getComercioExterior());
		setComercioExterior20(origen.getComercioExterior20());
		setCompensaciones(origen.getCompensaciones());
		setConceptos(origen.getConceptos());
		setDescripcion(origen.getDescripcion());
		setDescuentoDocumento(origen.getDescuentoDocumento());
		setDescuentoTotal(origen.getDescuentoTotal());
		setDireccionFacturacion(origen.getDireccionFacturacion());
		setDireccionFiscalEmisor(origen.getDireccionFiscalEmisor());
		setDireccionReceptor(origen.getDireccionReceptor());
		setDocumentoPadre(origen.getDocumentoPadre());
		setEstatusDocumento(origen.getEstatusDocumento());
		setIdCliente(origen.getIdCliente());
		setIdComprobante(origen.getIdComprobante());
		setIdDocumento(origen.getIdDocumento());
		setIdFolio(origen.getIdFolio());
		setIdFormaDePago(origen.getIdFormaDePago());
		setIdMetodoDePago(origen.getIdMetodoDePago());
		setIdNomina(origen.getIdNomina());
		setIdRegimen(origen.getIdRegimen());
		setIdSucursal(origen.getIdSucursal());
		setIdTipoComprobante(origen.getIdTipoComprobante());
		setIdUsuario(origen.getIdUsuario());
		setIdVendedor(origen.getIdVendedor());
		setInfoCartaPorte(origen.getInfoCartaPorte());
		setMercancias(origen.getMercancias());
		setMetodosDePago(origen.getMetodosDePago());
		setMoneda(origen.getMoneda());
		setObservaciones(origen.getObservaciones());
		setReferencias(origen.getReferencias());
		setSubtotal(origen.getSubtotal());
		setTipoCambio(origen.getTipoCambio());
		setTotal(origen.getTotal());
		setmotivodescuento(origen.getmotivodescuento());
		setrazonSocialEmisor(origen.getrazonSocialEmisor());
		setrazonSocialReceptor(origen.getrazonSocialReceptor());
		// As in fillFromCaptura, a null infoExtra in the source leaves the current one.
		if (origen.getInfoExtra() != null)
			setInfoExtra(origen.getInfoExtra());
		// Fecha, folio, serie and both RFCs are set only in copiaCfd. A source that is not a CfdTO
		// therefore leaves them unset, together with every CFD field.
		if (origen instanceof CfdTO)
			copiaCfd((CfdTO) origen);
	}

	/**
	 * CFD to store from an imported one.
	 */
	public CfdTO(CfdImportacionTO cfd, DBSessionTO session) {
		this(cfd);
	}

	/**
	 * Not copied: estatus, idEstatus, terminada, pagada, totalPagada, totalLetra, qrImage,
	 * pacCancelacion, recibido, fechaVencimiento, folioSerie, ordenCompra, complementos, and the
	 * construction, donee and payment receipt complements. These keep their defaults in the copy.
	 */
	private void copiaCfd(CfdTO origen) {
		// Each CfdTO field goes straight from origen's field into this one's. Lists, complements
		// and the stamp object therefore end up shared, and a change through either CFD shows in
		// both.
		setAddendas(origen.getAddendas());
		setCartaPorte20ComplementoVO(origen.getCartaPorte20ComplementoVO());
		setCartaPorte30ComplementoVO(origen.getCartaPorte30ComplementoVO());
		setCartaPorte31ComplementoVO(origen.getCartaPorte31ComplementoVO());
		setCartaPorteComplementoVO(origen.getCartaPorteComplementoVO());
		setCfdNominaComplementoTO(origen.getCfdNominaComplementoTO());
		setComercioExteriorComplementoVO(origen.getComercioExteriorComplementoVO());
		setConfirmacion(origen.getConfirmacion());
		setFecha(origen.getFecha());
		setFechaOriginal(origen.getFechaOriginal());
		setFolio(origen.getFolio());
		setFolioOriginal(origen.getFolioOriginal());
		setImpuestosLocalesVO(origen.getImpuestosLocalesVO());
		setImpuestosRetenidosComprobante(origen.getImpuestosRetenidosComprobante());
		setImpuestosTrasladadosComprobante(origen.getImpuestosTrasladadosComprobante());
		setIneComplementoVO(origen.getIneComplementoVO());
		setMontoOriginal(origen.getMontoOriginal());
		setNominaComplementoVO(origen.getNominaComplementoVO());
		setNumeroCuentaReceptor(origen.getNumeroCuentaReceptor());
		setPacTimbrado(origen.getPacTimbrado());
		setPagos20ComplementoVO(origen.getPagos20ComplementoVO());
		setReceptorDiasCredito(origen.getReceptorDiasCredito());
		setRegimenFiscal(origen.getRegimenFiscal());
		setRfcEmisor(origen.getRfcEmisor());
		setRfcReceptor(origen.getRfcReceptor());
		setSerie(origen.getSerie());
		setSerieOriginal(origen.getSerieOriginal());
		setTimbreFiscal(origen.getTimbreFiscal());
		setTipoDeComprobanteSAT(origen.getTipoDeComprobanteSAT());
		setTipoReceptor(origen.getTipoReceptor());
		setUUID(origen.getUUID());
		setUsuario(origen.getUsuario());
		setVehiculoUsadoComplementovo(origen.getVehiculoUsadoComplementovo());
		setVendedorTitular(origen.getVendedorTitular());
		setcadenaOriginal(origen.getcadenaOriginal());
		setcertificado(origen.getcertificado());
		setcondicionesDePago(origen.getcondicionesDePago());
		setformaDePago(origen.getformaDePago());
		setmetodoDePago(origen.getmetodoDePago());
		setnoCertificado(origen.getnoCertificado());
		setnumeroDeParcialidades(origen.getnumeroDeParcialidades());
		setsello(origen.getsello());
		settipoDeComprobante(origen.gettipoDeComprobante());
		settipoPago(origen.gettipoPago());
		settotalImpuestosRetenidos(origen.gettotalImpuestosRetenidos());
		settotalImpuestosTrasladados(origen.gettotalImpuestosTrasladados());
		settotalPendiente(origen.gettotalPendiente());
		setversion(origen.getversion());
	}

	public ArrayList<String> getAddendas() {
		return addendas;
	}

	public void setAddendas(ArrayList<String> addendas) {
		this.addendas = addendas;
	}

	public String getcadenaOriginal() {
		return cadenaOriginal;
	}

	public void setcadenaOriginal(String cadenaOriginal) {
		this.cadenaOriginal = cadenaOriginal;
	}

	public CartaPorte20ComplementoVO getCartaPorte20ComplementoVO() {
		return cartaPorte20ComplementoVO;
	}

	public void setCartaPorte20ComplementoVO(CartaPorte20ComplementoVO cartaPorte20ComplementoVO) {
		this.cartaPorte20ComplementoVO = cartaPorte20ComplementoVO;
	}

	public CartaPorte30ComplementoVO getCartaPorte30ComplementoVO() {
		return cartaPorte30ComplementoVO;
	}

	public void setCartaPorte30ComplementoVO(CartaPorte30ComplementoVO cartaPorte30ComplementoVO) {
		this.cartaPorte30ComplementoVO = cartaPorte30ComplementoVO;
	}

	public CartaPorte31ComplementoVO getCartaPorte31ComplementoVO() {
		return cartaPorte31ComplementoVO;
	}

	public void setCartaPorte31ComplementoVO(CartaPorte31ComplementoVO cartaPorte31ComplementoVO) {
		this.cartaPorte31ComplementoVO = cartaPorte31ComplementoVO;
	}

	public CartaPorteComplementoVO getCartaPorteComplementoVO() {
		return cartaPorteComplementoVO;
	}

	public void setCartaPorteComplementoVO(CartaPorteComplementoVO cartaPorteComplementoVO) {
		this.cartaPorteComplementoVO = cartaPorteComplementoVO;
	}

	public String getcertificado() {
		return certificado;
	}

	public void setcertificado(String certificado) {
		this.certificado = certificado;
	}

	public CfdNominaComplementoTO getCfdNominaComplementoTO() {
		return cfdNominaComplementoTO;
	}

	public void setCfdNominaComplementoTO(CfdNominaComplementoTO cfdNominaComplementoTO) {
		this.cfdNominaComplementoTO = cfdNominaComplementoTO;
	}

	public ComercioExteriorComplementoVO getComercioExteriorComplementoVO() {
		return comercioExteriorComplementoVO;
	}

	public void setComercioExteriorComplementoVO(ComercioExteriorComplementoVO comercioExteriorComplementoVO) {
		this.comercioExteriorComplementoVO = comercioExteriorComplementoVO;
	}

	public List<ComprobanteComplementoVO> getComplementos() {
		return complementos;
	}

	public String getcondicionesDePago() {
		return condicionesDePago;
	}

	public void setcondicionesDePago(String condicionesDePago) {
		this.condicionesDePago = condicionesDePago;
	}

	public String getConfirmacion() {
		return confirmacion;
	}

	public void setConfirmacion(String confirmacion) {
		this.confirmacion = confirmacion;
	}

	public ConstruccionComplementoVO getConstruccionComplementoVO() {
		return construccionComplementoVO;
	}

	public DonatariaComplementoVO getDonatariaComplementoVO() {
		return donatariaComplementoVO;
	}

	public LocalDateTime getFechaOriginal() {
		return fechaOriginal;
	}

	public void setFechaOriginal(LocalDateTime fechaOriginal) {
		this.fechaOriginal = fechaOriginal;
	}

	public LocalDate getFechaVencimiento() {
		return fechaVencimiento;
	}

	public String getFolioOriginal() {
		return folioOriginal;
	}

	public void setFolioOriginal(String folioOriginal) {
		this.folioOriginal = folioOriginal;
	}

	public String getFolioSerie() {
		return folioSerie;
	}

	public String getformaDePago() {
		return formaDePago;
	}

	public void setformaDePago(String formaDePago) {
		this.formaDePago = formaDePago;
	}

	public void setidEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}

	public ImpuestoLocalComplementoVO getImpuestosLocalesVO() {
		return impuestosLocalesVO;
	}

	public void setImpuestosLocalesVO(ImpuestoLocalComplementoVO impuestosLocalesVO) {
		this.impuestosLocalesVO = impuestosLocalesVO;
	}

	public ArrayList<ImpuestoConceptoDTO> getImpuestosRetenidosComprobante() {
		return impuestosRetenidosComprobante;
	}

	public void setImpuestosRetenidosComprobante(ArrayList<ImpuestoConceptoDTO> impuestosRetenidosComprobante) {
		this.impuestosRetenidosComprobante = impuestosRetenidosComprobante;
	}

	public ArrayList<ImpuestoConceptoDTO> getImpuestosTrasladadosComprobante() {
		return impuestosTrasladadosComprobante;
	}

	public void setImpuestosTrasladadosComprobante(ArrayList<ImpuestoConceptoDTO> impuestosTrasladadosComprobante) {
		this.impuestosTrasladadosComprobante = impuestosTrasladadosComprobante;
	}

	public INEComplementoVO getIneComplementoVO() {
		return ineComplementoVO;
	}

	public void setIneComplementoVO(INEComplementoVO ineComplementoVO) {
		this.ineComplementoVO = ineComplementoVO;
	}

	public String getmetodoDePago() {
		return metodoDePago;
	}

	public void setmetodoDePago(String metodoDePago) {
		this.metodoDePago = metodoDePago;
	}

	public BigDecimal getMontoOriginal() {
		return montoOriginal;
	}

	public void setMontoOriginal(BigDecimal montoOriginal) {
		this.montoOriginal = montoOriginal;
	}

	public String getnoCertificado() {
		return noCertificado;
	}

	public void setnoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	public NominaComplementoVO getNominaComplementoVO() {
		return nominaComplementoVO;
	}

	public void setNominaComplementoVO(NominaComplementoVO nominaComplementoVO) {
		this.nominaComplementoVO = nominaComplementoVO;
	}

	public String getNumeroCuentaReceptor() {
		return numeroCuentaReceptor;
	}

	public void setNumeroCuentaReceptor(String numeroCuentaReceptor) {
		this.numeroCuentaReceptor = numeroCuentaReceptor;
	}

	public int getnumeroDeParcialidades() {
		return numeroDeParcialidades;
	}

	public void setnumeroDeParcialidades(int numeroDeParcialidades) {
		this.numeroDeParcialidades = numeroDeParcialidades;
	}

	public String getOrdenCompra() {
		return ordenCompra;
	}

	public Integer getPacCancelacion() {
		return pacCancelacion;
	}

	public Integer getPacTimbrado() {
		return pacTimbrado;
	}

	public void setPacTimbrado(Integer pacTimbrado) {
		this.pacTimbrado = pacTimbrado;
	}

	public void setPagada(boolean pagada) {
		this.pagada = pagada;
	}

	public Pagos20ComplementoVO getPagos20ComplementoVO() {
		return pagos20ComplementoVO;
	}

	public void setPagos20ComplementoVO(Pagos20ComplementoVO pagos20ComplementoVO) {
		this.pagos20ComplementoVO = pagos20ComplementoVO;
	}

	public String getQrImage() {
		return qrImage;
	}

	public List<RecepcionPagoComplementoVO> getRecepcionPagoComplementoVO() {
		return recepcionPagoComplementoVO;
	}

	public String getReceptorDiasCredito() {
		return receptorDiasCredito;
	}

	public void setReceptorDiasCredito(String receptorDiasCredito) {
		this.receptorDiasCredito = receptorDiasCredito;
	}

	public Integer getRecibido() {
		return recibido;
	}

	public String getRegimenFiscal() {
		return regimenFiscal;
	}

	public void setRegimenFiscal(String regimenFiscal) {
		this.regimenFiscal = regimenFiscal;
	}

	public String getsello() {
		return sello;
	}

	public void setsello(String sello) {
		this.sello = sello;
	}

	public String getSerieOriginal() {
		return serieOriginal;
	}

	public void setSerieOriginal(String serieOriginal) {
		this.serieOriginal = serieOriginal;
	}

	public void setterminada(int terminada) {
		this.terminada = terminada;
	}

	public CfdiTimbradoTO getTimbreFiscal() {
		return timbreFiscal;
	}

	public void setTimbreFiscal(CfdiTimbradoTO timbreFiscal) {
		this.timbreFiscal = timbreFiscal;
	}

	public String gettipoDeComprobante() {
		return tipoDeComprobante;
	}

	public void settipoDeComprobante(String tipoDeComprobante) {
		this.tipoDeComprobante = tipoDeComprobante;
	}

	public String getTipoDeComprobanteSAT() {
		return tipoDeComprobanteSAT;
	}

	public void setTipoDeComprobanteSAT(String tipoDeComprobanteSAT) {
		this.tipoDeComprobanteSAT = tipoDeComprobanteSAT;
	}

	public String gettipoPago() {
		return tipoPago;
	}

	public void settipoPago(String tipoPago) {
		this.tipoPago = tipoPago;
	}

	public Integer getTipoReceptor() {
		return tipoReceptor;
	}

	public void setTipoReceptor(Integer tipoReceptor) {
		this.tipoReceptor = tipoReceptor;
	}

	public BigDecimal gettotalImpuestosRetenidos() {
		return totalImpuestosRetenidos;
	}

	public void settotalImpuestosRetenidos(BigDecimal totalImpuestosRetenidos) {
		this.totalImpuestosRetenidos = totalImpuestosRetenidos;
	}

	public BigDecimal gettotalImpuestosTrasladados() {
		return totalImpuestosTrasladados;
	}

	public void settotalImpuestosTrasladados(BigDecimal totalImpuestosTrasladados) {
		this.totalImpuestosTrasladados = totalImpuestosTrasladados;
	}

	public void settotalLetra(String totalLetra) {
		this.totalLetra = totalLetra;
	}

	public void settotalPagada(BigDecimal totalPagada) {
		this.totalPagada = totalPagada;
	}

	public BigDecimal gettotalPendiente() {
		return totalPendiente;
	}

	public void settotalPendiente(BigDecimal totalPendiente) {
		this.totalPendiente = totalPendiente;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public VehiculoUsadoComplementoVO getVehiculoUsadoComplementovo() {
		return vehiculoUsadoComplementovo;
	}

	public void setVehiculoUsadoComplementovo(VehiculoUsadoComplementoVO vehiculoUsadoComplementovo) {
		this.vehiculoUsadoComplementovo = vehiculoUsadoComplementovo;
	}

	public int getVendedorTitular() {
		return vendedorTitular;
	}

	public void setVendedorTitular(int vendedorTitular) {
		this.vendedorTitular = vendedorTitular;
	}

	public String getversion() {
		return version;
	}

	public void setversion(String version) {
		this.version = version;
	}

	/**
	 * The concepts are the document's items; JSON carries them as the concepts only (the
	 * stored import is read back into a CfdImportacionTO).
	 */
	@Override
	@JsonIgnore
	public List<? extends IDocPartida> getPartidas() {
		return getConceptos();
	}

	public void setestatus(String estatus) {
		this.estatus = estatus;
	}

	/**
	 * Customer payment account kept in the extra data, 0 when none.
	 */
	public Integer getIdCuentaPagoCliente() {
		// A missing key gives 0, and a stored "12" gives 12. A stored value that is not a decimal
		// integer throws NumberFormatException.
		return Integer.valueOf(getInfoExtra().getOrDefault(InfoExtraDocumento.CUENTA_PAGO_CLIENTE, "0"));
	}

	@Override
	public BigDecimal getSubTotal() {
		return getSubtotal();
	}

	@Override
	public int getClienteId() {
		// A null client id reads as 0, so the primitive return never unboxes null.
		return getIdCliente() != null ? getIdCliente() : 0;
	}

	@Override
	public long getComprobanteId() {
		// Same null-to-0 rule as getClienteId, with the value widened to long.
		return getIdComprobante() != null ? getIdComprobante() : 0;
	}

	@Override
	public int getFormaPagoId() {
		// A null payment form id reads as 0.
		return getIdFormaDePago() != null ? getIdFormaDePago() : 0;
	}

	/**
	 * Taxes of all concepts by tax id; a repeated tax adds the concept amount to the base.
	 */
	@Override
	public Map<Integer, ImpuestoConceptoDTO> getMapImpuestos() {
		// The map values are the concepts' own tax objects, not copies. The summed base is written
		// into the first object found for each tax id. Example: concept A (importe 100, IVA base
		// 100) and concept B (importe 50, with IVA) give IVA base 150.
		Map<Integer, ImpuestoConceptoDTO> impuestos = new HashMap<>();
		for (ConceptoDTO partida : getConceptos()) {
			// Concepts without taxes add nothing to the map.
			if (partida.getImpuestos() == null)
				continue;
			for (ImpuestoConceptoDTO im : partida.getImpuestos()) {
				// A repeated id adds the concept's importe, not that tax's own base, and keeps the
				// first object's other fields. The same id listed twice in one concept adds that
				// importe twice.
				if (impuestos.containsKey(im.getIdImpuesto())) {
					ImpuestoConceptoDTO ic = impuestos.get(im.getIdImpuesto());
					ic.setBase(ic.getBase().add(partida.getImporte()));
				} else {
					impuestos.put(im.getIdImpuesto(), im);
				}
			}
		}
		return impuestos;
	}

	/**
	 * A CFD already is a ComprobanteDTO.
	 */
	@Override
	public ComprobanteDTO toComprobanteDTO() {
		// Returns this very object, so changes made through the result change this CFD.
		return this;
	}

	public void setConstruccionComplementoVO(ConstruccionComplementoVO construccionComplementoVO) {
		this.construccionComplementoVO = construccionComplementoVO;
	}

	public void setDonatariaComplementoVO(DonatariaComplementoVO donatariaComplementoVO) {
		this.donatariaComplementoVO = donatariaComplementoVO;
	}

	public void setRecepcionPagoComplementoVO(List<RecepcionPagoComplementoVO> recepcionPagoComplementoVO) {
		this.recepcionPagoComplementoVO = recepcionPagoComplementoVO;
	}

	public String gettotalLetra() {
		return totalLetra;
	}
}

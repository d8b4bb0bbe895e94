/*
 * Builds the data for a version "3.3" payment receipt and hands it to the generator that signs and
 * stamps it. A caller first runs getDatosComprobantePagoMultiple, or the deprecated single-payment
 * builder. Either one returns a CfdTO filled with general, related-CFDI, issuer and receiver data,
 * plus a payment complement. modificaCfdPorFactor can then rewrite that complement for a factoring
 * party. generaComprobanteData turns the CfdTO into a Comprobante with certificate and PAC
 * credentials, and generarComprobante passes it to GeneradorCfdi. Each builder reloads the two
 * instance fields before the issuer and receiver fill methods read them.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.GeneradorCfdi;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.TimbradoImplFactory;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.MixinConfig;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago.ComplementoPagoDoctoRelacionadoMXNMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago.ComplementoPagoImpuestosImpuestoTrasladoRetencionMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago.ComplementoPagoImpuestosMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago.ComplementoPagoMontoMXNMixin;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.XTipoRelacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.PagosComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.CatalogoComprobanteBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ClavePacBL;
import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CatalogoComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.DocumentoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.TipoTimbrado;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.documento.DocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.AmbienteUtil;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertCfdToToComprobante;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.bl.RegimenFiscalBl;
import com.obvivia.facturable.empresa.bl.SucursalBL;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

/**
 * The instance holds no state besides pacFacturacion and empresa, and both are overwritten at the
 * start of each public builder call.
 */
public class ComprobanteFiscalCFDI33Pago implements IComprobanteFiscalCFDIPago {

	/**
	 * Scale for the related-document exchange rate, computed as 1 divided by the payment rate; a
	 * rate of 20 gives 0.050000.
	 */
	private static final int MAX_DEC_SAT = 6;
	/**
	 * Half-up rounding for every setScale and divide in this class; at 2 decimals, 12.345 becomes
	 * 12.35 and 12.344 becomes 12.34.
	 */
	private static final RoundingMode RM = RoundingMode.HALF_UP;

	/**
	 * PAC chosen in configuration, set by obtenerPacFacturacion. It picks the stamping-date
	 * implementation and is passed to AmbienteUtil, which may replace RFCs and names in a test
	 * environment.
	 */
	private TipoTimbrado pacFacturacion;
	/**
	 * Issuing company loaded by obtenerEmpresa; its RFC, business name and address feed the issuer
	 * section.
	 */
	private EmpresaEdicionVO empresa;
	
	/**
	 * Single-payment builder, which always asks for a new folio. The PAC and company are loaded
	 * first because the issuer and receiver fill methods read them. The payment complement is set
	 * directly on the CfdTO as a list of payment nodes, not wrapped in a complement list as the
	 * multi-payment path does.
	 */
	@Deprecated
	public CfdTO getDatosComprobantePagoSimple(PagoVO pagoVo, DBSessionTO session) throws Exception {
		obtenerPacFacturacion(session);
		obtenerEmpresa(session);
		CfdTO cfd = new CfdTO ();
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		// The document the payment belongs to supplies the issuer regime and the client id. The
		// result is cast and dereferenced, so a missing document ends in an exception.
		DocumentoTO documento = (DocumentoTO) documentoBl.getById(pagoVo.getPago().getIdDocumento(),session);
		rellenarDatosGenerales(cfd, TiposComprobante.CFDI_PAGO, true, session);		
		rellenarDatosCfdisRelacionados(cfd, pagoVo.getIdCfdSustituido(), session);
		rellenarDatosEmisor(cfd, pagoVo.getPago().getIdSucursal(), documento.getIdRegimen(), session);
		rellenarDatosReceptor(cfd, documento.getIdCliente(), session);
		// The stamping date depends on the billing postal code, so this must run after
		// rellenarDatosEmisor has set DireccionFacturacion.
		cfd.setFecha(TimbradoImplFactory.getImplementation(pacFacturacion.getTipoTimbradoInt()).getFechaTimbrado(cfd.getDireccionFacturacion().getCodigoPostal()));
		cfd.setRecepcionPagoComplementoVO(getPagosComplemento(pagoVo,session));
		cfd.setConfirmacion(pagoVo.getConfirmacion());
		return cfd;
	}


	/**
	 * Multi-payment builder. generarFolio decides whether a real serie and folio are taken or the
	 * placeholders "" and "0" stay. The payment complement is built only for types that
	 * TiposComprobante.isV33 accepts. The Jackson mixin list is always attached, so the caller can
	 * serialize the payment nodes.
	 */
	@Override
	public DatosCfdVO getDatosComprobantePagoMultiple(PagoMultipleVO pagoMultipleVo, Boolean generarFolio, DBSessionTO session) throws FolioException,FechaException {
		obtenerPacFacturacion(session);
		obtenerEmpresa(session);
		DatosCfdVO datos = new DatosCfdVO();
		CfdTO cfd = new CfdTO ();
		rellenarDatosGenerales(cfd, TiposComprobante.PAGO_MULTIPLE, generarFolio, session);
		rellenarDatosCfdisRelacionados(cfd, pagoMultipleVo.getIdCfdSustituido(), session);
		rellenarDatosEmisor(cfd, pagoMultipleVo.getPagoMultiple().getIdSucursal(), pagoMultipleVo.getPagoMultiple().getIdRegimenFiscalEmisor(), session);
		rellenarDatosReceptor(cfd, pagoMultipleVo.getPagoMultiple().getIdCliente(), session);
		cfd.setFecha(TimbradoImplFactory.getImplementation(pacFacturacion.getTipoTimbradoInt()).getFechaTimbrado(cfd.getDireccionFacturacion().getCodigoPostal()));
		cfd.setConfirmacion(pagoMultipleVo.getConfirmacion());
		datos.setCfd(cfd);
		// For other types no complement list is set here. modificaCfdPorFactor reads complement 0
		// of this list, so it relies on this branch having run.
		if(TiposComprobante.isV33(pagoMultipleVo.getTipoComprobante().getTipo())) {
			datos.setComplementos(getComplementos(pagoMultipleVo,session));
		}
		datos.setMixinConfig(getMixinsConfig());
		return datos;
	}

	/**
	 * Converts the CfdTO and complements into a Comprobante, then collects what signing and
	 * stamping need: certificate and key file references, the key secret, PAC id, user and
	 * password, and record ids. It throws CertificadoInvalido when no certificate is configured
	 * for the session.
	 */
	@Override
	public ComprobanteData generaComprobanteData(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session)
			throws DatatypeConfigurationException, CertificadoInvalido {
		ConvertCfdToToComprobante convertidor = new ConvertCfdToToComprobante();
		Comprobante comprobante = convertidor.convertir(cfd,complementos);

		CertificadoBL certificadoBl = new CertificadoBLImp();
		CertificadoTO certificado = certificadoBl.getCertificado(session);

		if(certificado == null)
			throw new CertificadoInvalido("El certificado no está configurado");

		// The certificate and the key each get a clone of one base request for the CERTS
		// repository, so setting one file name leaves the other request untouched.
		StorageRequest sr = new StorageRequest(session,Repository.CERTS);
		CertificadoParams cerParams = new CertificadoParams();
		cerParams.setCertificate(sr.clone().setFileName(certificado.getCertificadoDigital()));
		cerParams.setKey(sr.clone().setFileName(certificado.getClavePublica()));
		cerParams.setSecret(certificado.getClavePrivada());

		ClavePacBLImp clavePacBl = new ClavePacBLImp();
		ClavePacTO clave = clavePacBl.getClavePac(session);

		// A null or 0 document id is looked up from the comprobante id. This writes to the
		// caller's CfdTO, and the found id is later copied into data.
		if(cfd.getIdDocumento()==null||cfd.getIdDocumento()==0){
			CfdDAOImp cfdDao =  new CfdDAOImp ();
			cfd.setIdDocumento(cfdDao.getIdDocumentoByIdCfd(cfd.getIdComprobante(), session));
		}

		ComprobanteData data = new ComprobanteData();
		data.setComprobante(comprobante);
		data.setCertificadoParams(cerParams);
		// Contexts, schemas and XSDs are read from the same converter instance that ran convertir
		// on this comprobante.
		data.setContextos(convertidor.getContextos());
		data.setSchemas(convertidor.getSchemas());
		data.setXsds(convertidor.getXsds());
		data.setPacId(clave.getIdPac());
		data.setUsuarioPAC(clave.getUsuario());
		data.setClavePAC(clave.getClave());
		data.setUuidCfd(cfd.getUUID());
		data.setIdEmpresa(session.getIdEmpresa());
		data.setIdUsuario(session.getIdUsuario());
		// Null ids are sent as 0, so ComprobanteData always receives a primitive value.
		data.setIdCfd(cfd.getIdComprobante()!=null?cfd.getIdComprobante().intValue():0);
		data.setIdDocumento(cfd.getIdDocumento()!=null?cfd.getIdDocumento().intValue():0);
		data.setIdTipoComprobante(cfd.getIdTipoComprobante());
		return data;
	}

	/**
	 * The whole generation runs inside GeneradorCfdi, and its Resultado is returned unchanged.
	 */
	@Override
	public Resultado generarComprobante(ComprobanteData comprobanteData, DBSessionTO session) {
		GeneradorCfdi generador = new GeneradorCfdi();
		return generador.genera(comprobanteData,session);
	}

	/**
	 * Returns a one-element list holding the PAGO complement for this multi-payment.
	 */
	private ArrayList<ComprobanteComplementoVO> getComplementos(PagoMultipleVO pagoMultipleVo, DBSessionTO session) {
		ArrayList<ComprobanteComplementoVO> complementosProcesados = new ArrayList<ComprobanteComplementoVO>();
		ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
		ccVo.setComplementoEnum(Complemento.PAGO);
		ccVo.setComplemento(getComplementoPago(pagoMultipleVo,session));
		complementosProcesados.add(ccVo);
		return complementosProcesados;
	}

	/**
	 * Fills the values that are fixed for a payment receipt: subtotal and total 0, the "no
	 * currency" currency, no exchange rate or discount, version "3.3", use P_01, status PENDIENTE,
	 * marked as paid, and a single concept. The PAC id and the SAT receipt type come from the
	 * session's PAC key and the receipt-type catalog.
	 */
	private void rellenarDatosGenerales(CfdTO cfd,TiposComprobante tipoComprobante, boolean generarFolio, DBSessionTO session) throws FolioException {
		ClavePacBL clavePacBl = new ClavePacBLImp();
		ClavePacTO clavePAC = clavePacBl.getClavePac(session);
		CatalogoComprobanteBL catalogoComprobanteBl = new CatalogoComprobanteBLImp();
		ComprobanteTO tipoComprobanteTO = catalogoComprobanteBl.getByTipoComprobante(tipoComprobante,session);

		MonedaBL monedaBl = new MonedaBLImp();;
		MonedaTO monedaNingunaMoneda = monedaBl.getMonedaByCodigo(Moneda.NINGUNA_MONEDA.getCodigo(), session);

		String serie="";
		String folio="0";
		// Without a folio, serie stays "" and folio "0", and no folio id is stored on the CfdTO.
		if(generarFolio){
			FolioBL folioBL = new FolioBLImp();
			// The serie and the folio id come from the unlimited PAGO-type folio. The number comes
			// from folioActual of the TO that getNuevoFolio returns for that id.
			FolioTO folioTO = folioBL.getFolioIlimitadoByTipo(TipoFolio.PAGO.getTipo(), session);
			FolioTO folioToParaFolio = folioBL.getNuevoFolio(folioTO.getidFolio(), session);
			cfd.setIdFolio(folioTO.getidFolio());
			serie=folioTO.getserie();
			folio=String.valueOf(folioToParaFolio.getfolioActual());
		}

		cfd.setPacTimbrado(clavePAC.getIdPac());
		cfd.setTipoCambio(null);
		cfd.setDescuentoTotal(null);
		cfd.setversion("3.3");
		cfd.setSerie(serie);
		cfd.setFolio(folio);
		cfd.setSubtotal(BigDecimal.ZERO);
		cfd.setMoneda(monedaNingunaMoneda);
		cfd.setTotal(BigDecimal.ZERO);
		cfd.setIdTipoComprobante(tipoComprobante.getTipo());
		cfd.settipoDeComprobante(tipoComprobanteTO.gettipoDeComprobante());
		cfd.setTipoDeComprobanteSAT(tipoComprobanteTO.getClaveSATTipoDeComprobante());
		cfd.setIdUsuario(session.getIdUsuario());
		cfd.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		cfd.setPagada(true);
		cfd.setCodigoUso(CUsoCFDI.P_01.value());
		cfd.setConceptos(getConceptosComprobantePago());
	}

	/**
	 * The receipt always carries exactly one concept.
	 */
	private ArrayList<ConceptoDTO> getConceptosComprobantePago() {
		ArrayList<ConceptoDTO> conceptosDTO = new ArrayList<ConceptoDTO>();
		conceptosDTO.add(getConceptoPagoDTO());
		return conceptosDTO;
	}

	/**
	 * Fixed concept: quantity 1, unit value and amount 0, and marked as not subject to tax, so it
	 * adds nothing to the zero totals.
	 */
	private ConceptoDTO getConceptoPagoDTO() {
		ConceptoDTO concepto = new ConceptoDTO();
		concepto.setClaveProdServ("84111506");
		concepto.setCodigoUnidad("ACT");
		concepto.setCantidad(BigDecimal.ONE);
		concepto.setDescripcion("Pago");
		concepto.setValorUnitario(BigDecimal.ZERO);
		concepto.setImporte(BigDecimal.ZERO);
		concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
		return concepto;
	}

	/**
	 * Only a positive idCfdSustituido adds a relation. The CFD id maps to its document id, the
	 * document to its UUID, and both the UUID and relation type TR_04 are stored in infoExtra.
	 * With 0 or a negative id, infoExtra is left unchanged.
	 */
	private void rellenarDatosCfdisRelacionados(CfdTO cfd, int idCfdSustituido, DBSessionTO session) {

		String cfdisRelacionados=null;
		String tipoRelacion=null;

		if(idCfdSustituido>0){
			CfdDAOImp cfdDao =  new CfdDAOImp ();
			Integer idDocumentoASustituir = cfdDao.getIdDocumentoByIdCfd(idCfdSustituido, session);
			DocumentoDAOImp documentoDao = new DocumentoDAOImp();
			cfdisRelacionados = documentoDao.getUUIDByIdDocumento(idDocumentoASustituir, session);
			tipoRelacion=XTipoRelacion.TR_04.value();
			cfd.getInfoExtra().put(InfoExtraDocumento.CFDIS_RELACIONADOS, cfdisRelacionados);
			cfd.getInfoExtra().put(InfoExtraDocumento.TIPO_RELACION, tipoRelacion);
		}
	}

	/**
	 * Fills the issuer from the branch, the chosen fiscal regime and the company. The RFC and
	 * business name pass through AmbienteUtil with the current PAC, so empresa and pacFacturacion
	 * must already be loaded.
	 */
	private void rellenarDatosEmisor(CfdTO cfd, int idSucursal, int idRegimenFiscalEmisor, DBSessionTO session) {
		SucursalBL sucursalBl = new SucursalBLImp();
		SucursalTO sucursal = sucursalBl.getById(idSucursal,session);
		RegimenFiscalBl regimenfiscalBl=new RegimenFiscalBLImp();
		RegimenFiscalTO regimenFiscalEmisor = regimenfiscalBl.getById(idRegimenFiscalEmisor, session);
		cfd.setIdSucursal(sucursal.getIdSucursal());
		cfd.setIdRegimen(regimenFiscalEmisor.getIdRegimen());
		cfd.setRegimenFiscal(regimenFiscalEmisor.getNombre());
		cfd.setRfcEmisor(AmbienteUtil.sustituyeRfcEmisorSiEsPruebasSegunPac(pacFacturacion, empresa.getRfc()));
		cfd.setrazonSocialEmisor(AmbienteUtil.sustituyeRazonSocialEmisorSiEsPruebasSegunPac(pacFacturacion, empresa.getRfc(), empresa.getRazonSocial()));
		cfd.setDireccionFiscalEmisor(empresa.getDireccion());
		// The branch address is used for billing only when its street is non-null; otherwise the
		// company address is used. The branch must have an address object.
		if(sucursal.getDireccion().getCalle() != null)
			cfd.setDireccionFacturacion(sucursal.getDireccion());
		else
			cfd.setDireccionFacturacion(empresa.getDireccion());
	}

	/**
	 * The receiver name is substituted using cfd.getRfcReceptor(), which holds the RFC after its
	 * own substitution. The RFC must therefore be set before the name.
	 */
	private void rellenarDatosReceptor(CfdTO cfd, int idCliente, DBSessionTO session) {
		ClienteBL clienteBl = new ClienteBLImp();
		ClienteEdicionVO cliente= clienteBl.getClienteById(idCliente,session);
		cfd.setIdCliente(cliente.getIdCliente());
		cfd.setRfcReceptor(AmbienteUtil.sustituyeRfcReceptorSiEsPruebasSegunPac(pacFacturacion, cliente.getRfc()));
		cfd.setrazonSocialReceptor(AmbienteUtil.sustituyeRazonSocialReceptorSiEsPruebasSegunPac(pacFacturacion, cfd.getRfcReceptor(), cliente.getRazonSocial()));
		cfd.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		cfd.setDireccionReceptor(cliente.getDireccion());
	}

	/**
	 * Wraps the payment nodes in a complement at version "1.0".
	 */
	private PagosComplementoVO getComplementoPago(PagoMultipleVO vo, DBSessionTO session) {
		PagosComplementoVO complemento = new PagosComplementoVO();
		complemento.setVersion("1.0");
		complemento.setPagos(getPagoUnicoComplemento(vo, session));
		return complemento;
	}

	/**
	 * Builds one payment node for the whole multi-payment. A null or empty pago list returns an
	 * empty list. The exchange rate and reference come from the first pago only, the amount is
	 * getTotalAPagar, and each pago adds its related document.
	 */
	private ArrayList<RecepcionPagoComplementoVO> getPagoUnicoComplemento(PagoMultipleVO vo, DBSessionTO session) {
		MonedaBL monedaBl = new MonedaBLImp();
		MonedaTO monedaPago=monedaBl.getMonedaById(vo.getPagoMultiple().getIdMonedaPago(), session);
		ArrayList<RecepcionPagoComplementoVO> complementosPagoVO = new ArrayList<RecepcionPagoComplementoVO>();
		if(vo.getPagos()!=null && vo.getPagos().size()>0){
			RecepcionPagoComplementoVO complementoVO = new RecepcionPagoComplementoVO();
			complementoVO.setVersion("1.0");
			// The payment date is sent at 12:00:00 on the chosen day.
			complementoVO.setFechaPago(vo.getFechaPago().atTime(12,0,0));
			complementoVO.setFormaDePagoP(vo.getClaveFormaDePagoDelPago());
			complementoVO.setMonedaP(monedaPago.getmoneda());
			//Datos bancarios del cliente
			ConfiguracionBLImp configuracionBL = new ConfiguracionBLImp();
			// Bank data is added only when this setting's value equals "true", ignoring case, and
			// the movement has a positive origin account id.
			ConfiguracionTO configTO = configuracionBL.getConfiguracion("enviarDatosBancariosCfdiPago", session);
			if(configTO!=null && configTO.getValor().toLowerCase().equals("true") &&
					vo.getMovimiento()!=null &&
					vo.getMovimiento().getIdCuentaPagoOrigen()!=null &&
					vo.getMovimiento().getIdCuentaPagoOrigen().intValue()>0){ // Recuperamos la cuenta de origen del pago
				// The ordering side comes from the origin account and its bank. Nothing is set
				// when either lookup returns null.
				CuentaPagoBLImp cuentaPagoBL = new CuentaPagoBLImp();
				BancoBLImp bancoBL = new BancoBLImp();
				CuentaPagoTO cuentaPago = cuentaPagoBL.getById(vo.getMovimiento().getIdCuentaPagoOrigen(), session);
				if(cuentaPago!=null){
					BancoTO banco = bancoBL.getById(cuentaPago.getIdBanco(),session);
					if(banco!=null){
						if(banco.getRfc()!=null && banco.getRfc().length()>0) // El RFC del banco del cliente es opcional
							complementoVO.setRfcEmisorCtaOrd(banco.getRfc());
						// The bank name is sent only for a bank whose RFC equals the generic
						// foreign RFC and whose business name is non-empty.
						if(banco.getRfc()!=null && banco.getRfc().length()>0 &&
								banco.getRfc().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString()) &&
								banco.getRazonSocial()!=null && banco.getRazonSocial().length()>0) // Banco extranjero: se envía su nombre
							complementoVO.setNomBancoOrdExt(banco.getRazonSocial());
						complementoVO.setCtaOrdenante(cuentaPago.getCuentaPago());
						if(cuentaPago.getClabe()!=null && cuentaPago.getClabe().length()>0) // El CLABE se prioriza sobre la cuenta
							complementoVO.setCtaOrdenante(cuentaPago.getClabe());
					}
				}
				// Recuperamos la cuenta utilizada para recibir el pago
				if(configTO!=null && configTO.getValor().toLowerCase().equals("true") &&
						vo.getMovimiento()!=null &&
						vo.getMovimiento().getIdCuentaPagoDestino()!=null &&
						vo.getMovimiento().getIdCuentaPagoDestino().intValue()>0){
					// This lookup sits inside the origin-account block, so beneficiary data is
					// sent only when a positive origin account id is also present.
					cuentaPago = cuentaPagoBL.getById(vo.getMovimiento().getIdCuentaPagoDestino(), session);
					if(cuentaPago!=null){
						BancoTO banco = bancoBL.getById(cuentaPago.getIdBanco(),session);
						if(banco!=null){
							if(banco.getRfc()!=null && banco.getRfc().length()>0) // El RFC del banco del emisor es opcional
								complementoVO.setRfcEmisorCtaBen(banco.getRfc());
							complementoVO.setCtaBeneficiario(cuentaPago.getCuentaPago());
							if(cuentaPago.getClabe()!=null && cuentaPago.getClabe().length()>0) // El CLABE se prioriza sobre la cuenta
								complementoVO.setCtaBeneficiario(cuentaPago.getClabe());
						}
					}
				}
			}
			// An exchange rate is set only for a non-MXN payment, scaled to that currency's
			// decimals; 17.1289 at 2 decimals becomes 17.13.
			if(!Moneda.PESO_MEXICANO.getCodigo().equals(monedaPago.getmoneda()))
				complementoVO.setTipoCambioP(vo.getPagos().get(0).getPago().getTipoCambio().setScale(monedaPago.getDecimales(), RM));
			if(vo.getPagos().get(0).getPago().getReferencia()!=null && !vo.getPagos().get(0).getPago().getReferencia().isEmpty())
				complementoVO.setNumOperacion(vo.getPagos().get(0).getPago().getReferencia());
			// Monto is the multi-payment total, not a sum built from the pagos, rounded to the
			// payment currency's decimals.
			complementoVO.setMonto(vo.getTotalAPagar().setScale(monedaPago.getDecimales(), RM));
			complementoVO.setDoctosRelacionados(new ArrayList<DoctoRelacionadoRecepcionPagoComplementoVO>());
			// Each call returns one related document, so the node ends up with as many related
			// documents as there are pagos.
			for(PagoVO pago : vo.getPagos()) {
				complementoVO.getDoctosRelacionados().addAll((Collection<? extends DoctoRelacionadoRecepcionPagoComplementoVO>) getDocumentosRelacionadosComprobante(monedaPago, pago, false, session));
			}
			complementosPagoVO.add(complementoVO);
		}
		return complementosPagoVO;
	}

	@Deprecated
	private ArrayList<RecepcionPagoComplementoVO> getPagosComplemento(PagoVO vo, DBSessionTO session) {
		ArrayList<RecepcionPagoComplementoVO> pagosComplemento = new ArrayList<RecepcionPagoComplementoVO>();
		MonedaBL monedaBl = new MonedaBLImp();
		MonedaTO monedaPago=monedaBl.getMonedaById(vo.getPago().getIdMonedaPago(), session);

		MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
		MetodoDePagoTO formaDePago = metodoDePagoBl.getMetodoDePagoById(vo.getPago().getIdMetodoDePago(), session);

		RecepcionPagoComplementoVO complementoVO = getPago(vo, monedaPago, formaDePago.getClave(), session);
		pagosComplemento.add(complementoVO);
		return pagosComplemento;
	}

	/**
	 * Builds one payment node for a single pago, following the same bank-data and exchange-rate
	 * rules as getPagoUnicoComplemento. Monto is the amount received in the bank account, in the
	 * payment currency's decimals.
	 */
	private RecepcionPagoComplementoVO getPago(PagoVO pago,MonedaTO monedaPago,String formaDePago, DBSessionTO session){
		RecepcionPagoComplementoVO complementoVO = new RecepcionPagoComplementoVO();
		complementoVO.setVersion("1.0");
		complementoVO.setFechaPago(pago.getPago().getFecha().atTime(12,0,0));
		complementoVO.setFormaDePagoP(formaDePago);
		complementoVO.setMonedaP(monedaPago.getmoneda());
		// Datos bancarios del cliente
		ConfiguracionBLImp configuracionBL = new ConfiguracionBLImp();
		ConfiguracionTO configTO = configuracionBL.getConfiguracion("enviarDatosBancariosCfdiPago", session);
		if(configTO!=null && configTO.getValor().toLowerCase().equals("true") &&
				pago.getMovimiento()!=null &&
				pago.getMovimiento().getIdCuentaPagoOrigen()!=null &&
				pago.getMovimiento().getIdCuentaPagoOrigen().intValue()>0){ // Recuperamos la cuenta de origen del pago
			CuentaPagoBLImp cuentaPagoBL = new CuentaPagoBLImp();
			BancoBLImp bancoBL = new BancoBLImp();
			CuentaPagoTO cuentaPago = cuentaPagoBL.getById(pago.getMovimiento().getIdCuentaPagoOrigen(), session);
			if(cuentaPago!=null){
				BancoTO banco = bancoBL.getById(cuentaPago.getIdBanco(),session);
				if(banco!=null){
					if(banco.getRfc()!=null && banco.getRfc().length()>0) // El RFC del banco del cliente es opcional
						complementoVO.setRfcEmisorCtaOrd(banco.getRfc());
					if(banco.getRfc()!=null && banco.getRfc().length()>0 &&
							banco.getRfc().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString()) &&
							banco.getRazonSocial()!=null && banco.getRazonSocial().length()>0) // Banco extranjero: se envía su nombre
						complementoVO.setNomBancoOrdExt(banco.getRazonSocial());
					complementoVO.setCtaOrdenante(cuentaPago.getCuentaPago());
					if(cuentaPago.getClabe()!=null && cuentaPago.getClabe().length()>0) // El CLABE se prioriza sobre la cuenta
						complementoVO.setCtaOrdenante(cuentaPago.getClabe());
				}
			}
			// Recuperamos la cuenta utilizada para recibir el pago
			if(configTO!=null && configTO.getValor().toLowerCase().equals("true") &&
					pago.getMovimiento()!=null &&
					pago.getMovimiento().getIdCuentaPagoDestino()!=null &&
					pago.getMovimiento().getIdCuentaPagoDestino().intValue()>0){
				// Reached only inside the origin-account block, so beneficiary data also needs a
				// positive origin account id.
				cuentaPago = cuentaPagoBL.getById(pago.getMovimiento().getIdCuentaPagoDestino(), session);
				if(cuentaPago!=null){
					BancoTO banco = bancoBL.getById(cuentaPago.getIdBanco(),session);
					if(banco!=null){
						if(banco.getRfc()!=null && banco.getRfc().length()>0) // El RFC del banco del emisor es opcional
							complementoVO.setRfcEmisorCtaBen(banco.getRfc());
						complementoVO.setCtaBeneficiario(cuentaPago.getCuentaPago());
						if(cuentaPago.getClabe()!=null && cuentaPago.getClabe().length()>0) // El CLABE se prioriza sobre la cuenta
							complementoVO.setCtaBeneficiario(cuentaPago.getClabe());
					}
				}
			}
		}
		if(!Moneda.PESO_MEXICANO.getCodigo().equals(monedaPago.getmoneda()))
			complementoVO.setTipoCambioP(pago.getPago().getTipoCambio().setScale(monedaPago.getDecimales(), RM));
		complementoVO.setMonto(pago.getPago().getImporteRecibidoCuentaBancaria().setScale(monedaPago.getDecimales(), RM));
		if(pago.getPago().getReferencia()!=null && !pago.getPago().getReferencia().isEmpty())
			complementoVO.setNumOperacion(pago.getPago().getReferencia());
		// The cast holds because getDocumentosRelacionadosComprobante builds an ArrayList of
		// DoctoRelacionadoRecepcionPagoComplementoVO.
		complementoVO.setDoctosRelacionados((ArrayList<DoctoRelacionadoRecepcionPagoComplementoVO>)getDocumentosRelacionadosComprobante(monedaPago,pago, false, session));
		return complementoVO;
	}

	/**
	 * Builds the related-document entry for the document a pago settles and returns it in a
	 * one-element list. The entry carries the UUID, serie, folio, currency, exchange rate, payment
	 * method, installment number, and previous, paid and remaining balances. Callers read element
	 * 0 directly.
	 */
	@Override
	public ArrayList<?> getDocumentosRelacionadosComprobante(MonedaTO monedaPago, PagoVO vo, boolean multiplesDocumentos, DBSessionTO session) {
		ArrayList<DoctoRelacionadoRecepcionPagoComplementoVO> doctosRelacionados = new ArrayList<>();
		ComprobanteGetter getter = new ComprobanteGetter();
		MonedaBL monedaBl = new MonedaBLImp();
		CfdTO documentoRelacionado = getter.getCfdToByIdDocumento(vo.getPago().getIdDocumento().intValue(), session);
		//TODO se necesita validar que el documentoRelacionado no sea factoraje sino se necesita tomar en cuenta para calcular la moneda para esto se necesita recuperar documentoTO
		MonedaTO monedaDocumentoRelacionado = documentoRelacionado.getMoneda();
		// A document without a currency, or whose currency has no decimals, is treated as MXN, so
		// the later setScale calls always have a scale.
		if(monedaDocumentoRelacionado==null || monedaDocumentoRelacionado.getDecimales()==null)
			monedaDocumentoRelacionado = monedaBl.getMonedaById(Moneda.PESO_MEXICANO.getId(),session);

		DoctoRelacionadoRecepcionPagoComplementoVO doctoRelacionado = new DoctoRelacionadoRecepcionPagoComplementoVO();
		// The entry is identified by the stamp UUID, so the related document must already carry a
		// timbre fiscal.
		doctoRelacionado.setIdDocumento(documentoRelacionado.getTimbreFiscal().getUuid());
		if(documentoRelacionado.getSerie()!=null && !documentoRelacionado.getSerie().isEmpty())
			doctoRelacionado.setSerie(documentoRelacionado.getSerie());
		doctoRelacionado.setFolio(documentoRelacionado.getFolio());
		doctoRelacionado.setMonedaDr(monedaDocumentoRelacionado.getmoneda());
		boolean monedaPagoPeso = monedaPago.getmoneda().equals(CMoneda.MXN.value());//MXN, POLIZA
		boolean monedaDocumentoPeso = monedaDocumentoRelacionado.getmoneda().equals(CMoneda.MXN.value());//MXN, FACTURA
		// MXN payment on an MXN document: no rate. MXN payment on a foreign document at rate 20:
		// 1/20 = 0.050000. Foreign payment on an MXN document: 1. Foreign payment on a document in
		// the same currency: no rate. Foreign payment on a document in another foreign currency at
		// rate 18: 1/18 = 0.055556.
		if(monedaPagoPeso){
			if(monedaDocumentoPeso)
				doctoRelacionado.setTipoCambioDr(null);
			else{
				BigDecimal tc = BigDecimal.ONE.divide(vo.getPago().getTipoCambio(), MAX_DEC_SAT, RM);
				doctoRelacionado.setTipoCambioDr(tc);
			}
		}
		else{
			if(monedaDocumentoPeso)
				doctoRelacionado.setTipoCambioDr(BigDecimal.ONE);
			else {
				doctoRelacionado.setTipoCambioDr(null);
				if(!monedaDocumentoRelacionado.getmoneda().equals(monedaPago.getmoneda())){
					BigDecimal tc = BigDecimal.ONE.divide(vo.getPago().getTipoCambio(), MAX_DEC_SAT, RM);
					doctoRelacionado.setTipoCambioDr(tc);
				}
			}				
		}
		doctoRelacionado.setMetodoDePagoDr(documentoRelacionado.getformaDePago());
		// For PIP or PPD documents, the installment number is the count of payments PagoBL reports
		// for the document. Other methods leave NumParcialidad unset.
		CMetodoPago metodoPagoDocumentoRelacionado = CMetodoPago.fromValue(documentoRelacionado.getformaDePago());//PIP, PPD
		if(CMetodoPago.PIP==metodoPagoDocumentoRelacionado || CMetodoPago.PPD==metodoPagoDocumentoRelacionado) {
			PagoBL pagoBl = new PagoBLImp();
			Integer numPagos= pagoBl.getNumeroPagos(documentoRelacionado.getIdDocumento(), session);
			doctoRelacionado.setNumParcialidad(String.valueOf(numPagos));
		}
		// Balances use the document currency's decimals. The remaining balance is computed before
		// rounding: 1000.004 before and 400 paid gives 600.00 at 2 decimals.
		doctoRelacionado.setImpSaldoAnt(vo.getPago().getImporteComprobanteAntesPago().setScale(monedaDocumentoRelacionado.getDecimales(), RM));
		doctoRelacionado.setImpPagado(vo.getPago().getImporteRecibidoCuentaBancaria().setScale(monedaDocumentoRelacionado.getDecimales(), RM));
		doctoRelacionado.setImpSaldoInsoluto(vo.getPago().getImporteComprobanteAntesPago().subtract(vo.getPago().getImporteRecibidoCuentaBancaria()).setScale(monedaDocumentoRelacionado.getDecimales(),RM));
		doctosRelacionados.add(doctoRelacionado);
		return doctosRelacionados;
	}

	/**
	 * Replaces the receiver with the factoring party's RFC and business name. It then rebuilds the
	 * payment nodes of the first complement from the pagos, changing the DatosCfdVO in place. The
	 * returned CfdTO is the same object held by cfd.
	 */
	@Override
	public CfdTO modificaCfdPorFactor(DatosCfdVO cfd, PagoMultipleVO pagoMultipleVo, FactorajeDetalleTO factoraje, DBSessionTO session) {
		cfd.getCfd().setrazonSocialReceptor(factoraje.getRazonsocial());
		cfd.getCfd().setRfcReceptor(factoraje.getRfc());
		PagosComplementoVO nodoPagos = (PagosComplementoVO) cfd.getComplementos().get(0).getComplemento();
		MonedaBL monedaBl = new MonedaBLImp();
		MonedaTO monedaPago=monedaBl.getMonedaById(pagoMultipleVo.getPagoMultiple().getIdMonedaPago(), session);
		// The existing payment list is cleared and refilled, so the complement keeps the same list
		// object.
		nodoPagos.getPagos().clear();
		nodoPagos.getPagos().addAll(generaComplementosPagoFactorConsolidados(pagoMultipleVo.getPagos(),monedaPago,
				pagoMultipleVo.getClaveFormaDePagoDelPago(),
				pagoMultipleVo.getFechaPago(),session));
		return cfd.getCfd();
	}

	/**
	 * Splits the pagos into two nodes: one for the amounts paid with the given form of payment,
	 * and one with form "17" for the factoring amounts. Both take the date, the rate and the
	 * reference of the first pago, so the list must not be empty. The second node is returned only
	 * when its total is positive.
	 */
	private ArrayList<RecepcionPagoComplementoVO> generaComplementosPagoFactorConsolidados(List<PagoVO> pagos, MonedaTO monedaPago,String claveFormaPago, LocalDate fechaPago, DBSessionTO session) {
		ArrayList<RecepcionPagoComplementoVO> resultado = new ArrayList<RecepcionPagoComplementoVO>();
		BigDecimal totalNodoPago = BigDecimal.ZERO;
		BigDecimal totalNodoCompensacion = BigDecimal.ZERO;

		RecepcionPagoComplementoVO nodoPagosAgrupados = new RecepcionPagoComplementoVO();
		nodoPagosAgrupados.setVersion("1.0");
		nodoPagosAgrupados.setFechaPago(fechaPago.atTime(12,0,0));
		nodoPagosAgrupados.setFormaDePagoP(claveFormaPago);
		nodoPagosAgrupados.setMonedaP(monedaPago.getmoneda());
		if(!Moneda.PESO_MEXICANO.getCodigo().equals(monedaPago.getmoneda()))
			nodoPagosAgrupados.setTipoCambioP(pagos.get(0).getPago().getTipoCambio().setScale(monedaPago.getDecimales(), RM));
		if(pagos.get(0).getPago().getReferencia()!=null && !pagos.get(0).getPago().getReferencia().isEmpty())
			nodoPagosAgrupados.setNumOperacion(pagos.get(0).getPago().getReferencia());
			nodoPagosAgrupados.setDoctosRelacionados(new ArrayList<DoctoRelacionadoRecepcionPagoComplementoVO>());

		RecepcionPagoComplementoVO nodoCompensacionesAgrupadas = new RecepcionPagoComplementoVO();
		nodoCompensacionesAgrupadas.setFechaPago(nodoPagosAgrupados.getFechaPago());
		nodoCompensacionesAgrupadas.setFormaDePagoP("17");
		nodoCompensacionesAgrupadas.setMonedaP(monedaPago.getmoneda());
		if(!Moneda.PESO_MEXICANO.getCodigo().equals(monedaPago.getmoneda()))
			nodoCompensacionesAgrupadas.setTipoCambioP(pagos.get(0).getPago().getTipoCambio().setScale(monedaPago.getDecimales(), RM));
		if(pagos.get(0).getPago().getReferencia()!=null && !pagos.get(0).getPago().getReferencia().isEmpty())
			nodoCompensacionesAgrupadas.setNumOperacion(pagos.get(0).getPago().getReferencia());
		nodoCompensacionesAgrupadas.setDoctosRelacionados(new ArrayList<DoctoRelacionadoRecepcionPagoComplementoVO>());

		// getDocumentosRelacionadosComprobante reads no instance field, so a fresh instance
		// without PAC or company loaded gives the same result.
		ComprobanteFiscalCFDI33Pago pago33Bl = new ComprobanteFiscalCFDI33Pago();
		for(PagoVO pago : pagos) {
			DoctoRelacionadoRecepcionPagoComplementoVO nodoPagoDoctoRelacionado = (DoctoRelacionadoRecepcionPagoComplementoVO ) pago33Bl.getDocumentosRelacionadosComprobante(monedaPago, pago, false, session).get(0);
			
			// When the document currency differs from the payment currency, both amounts are
			// multiplied by the pago's rate: an amount of 100 at rate 18.5 adds 1850 to the
			// payment total.
			if(!monedaPago.getmoneda().equals(nodoPagoDoctoRelacionado.getMonedaDr())) {
				totalNodoPago = totalNodoPago.add(pago.getPago().getImporte().multiply(pago.getPago().getTipoCambio()));
				totalNodoCompensacion = totalNodoCompensacion.add(pago.getFactoraje().multiply(pago.getPago().getTipoCambio()));
			}else {
				totalNodoPago = totalNodoPago.add(pago.getPago().getImporte());
				totalNodoCompensacion = totalNodoCompensacion.add(pago.getFactoraje());
			}
			
			
			nodoPagosAgrupados.getDoctosRelacionados().add(nodoPagoDoctoRelacionado);

			DoctoRelacionadoRecepcionPagoComplementoVO nodoCompensacionDoctoRelacionado = new DoctoRelacionadoRecepcionPagoComplementoVO ();
			nodoCompensacionDoctoRelacionado.setIdDocumento(nodoPagoDoctoRelacionado.getIdDocumento());
			if(nodoPagoDoctoRelacionado.getSerie()!=null && nodoPagoDoctoRelacionado.getSerie().length()>0)
				nodoCompensacionDoctoRelacionado.setSerie(nodoPagoDoctoRelacionado.getSerie());
			nodoCompensacionDoctoRelacionado.setFolio(nodoPagoDoctoRelacionado.getFolio());
			nodoCompensacionDoctoRelacionado.setMonedaDr(nodoPagoDoctoRelacionado.getMonedaDr());
			// Only a positive rate is copied, so a null or zero rate leaves the factoring entry
			// without one.
			if(nodoPagoDoctoRelacionado.getTipoCambioDr()!=null && nodoPagoDoctoRelacionado.getTipoCambioDr().doubleValue()>0d)
				nodoCompensacionDoctoRelacionado.setTipoCambioDr(nodoPagoDoctoRelacionado.getTipoCambioDr());
			nodoCompensacionDoctoRelacionado.setMetodoDePagoDr(nodoPagoDoctoRelacionado.getMetodoDePagoDr());
			// The factoring entry counts as the next installment: "2" in the payment entry becomes
			// "3".
			if(nodoPagoDoctoRelacionado.getNumParcialidad()!=null && !nodoPagoDoctoRelacionado.getNumParcialidad().isEmpty())
				nodoCompensacionDoctoRelacionado.setNumParcialidad(Integer.parseInt(nodoPagoDoctoRelacionado.getNumParcialidad())+1+"");
			// The factoring entry starts from the balance left by the payment entry. With 1000
			// before and 700 paid, 300 remains; a factoring of 300 gives 300 before, 300 paid and
			// 0 remaining, in the payment currency's decimals.
			nodoCompensacionDoctoRelacionado.setImpSaldoAnt(nodoPagoDoctoRelacionado.getImpSaldoInsoluto().setScale(monedaPago.getDecimales(), RM));
			nodoCompensacionDoctoRelacionado.setImpPagado(pago.getFactoraje().setScale(monedaPago.getDecimales(), RM));
			nodoCompensacionDoctoRelacionado.setImpSaldoInsoluto(nodoPagoDoctoRelacionado.getImpSaldoInsoluto().subtract(pago.getFactoraje()).setScale(monedaPago.getDecimales(), RM));
			nodoCompensacionesAgrupadas.getDoctosRelacionados().add(nodoCompensacionDoctoRelacionado);

		}

		// Node amounts are set only after the loop, once both totals have collected every pago.
		nodoPagosAgrupados.setMonto(totalNodoPago.setScale(monedaPago.getDecimales(), RM));
		nodoCompensacionesAgrupadas.setMonto(totalNodoCompensacion.setScale(monedaPago.getDecimales(), RM));
		resultado.add(nodoPagosAgrupados);
		// The factoring node is returned only when the factoring total is above zero; otherwise
		// the result holds just the payment node.
		if(totalNodoCompensacion.doubleValue()>0){
			resultado.add(nodoCompensacionesAgrupadas);
		}
		return resultado;
	}

	/**
	 * Returns a Jackson ObjectMapper that formats dates with the CFDI XML date format and
	 * registers each element/mixin pair given.
	 */
	@Deprecated
	public ObjectMapper getMapperConMixxins(Comprobante comprobante, ArrayList<MixinConfig> mixinsConfig) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setDateFormat(DateUtils.FECHA_XML_CFDI);
		for(MixinConfig t : mixinsConfig){
			mapper.addMixIn(t.getElement(), t.getMixin());
		}
		return mapper;
	}

	/**
	 * Pairs each payment-complement class with the Jackson mixin used when it is serialized.
	 * Traslado and Retencion share one mixin.
	 */
	private ArrayList<MixinConfig> getMixinsConfig(){
		ArrayList<MixinConfig> mixins = new ArrayList<MixinConfig>();
		mixins.add(new MixinConfig(Pagos.Pago.class, ComplementoPagoMontoMXNMixin.class));
		mixins.add(new MixinConfig(Pagos.Pago.DoctoRelacionado.class, ComplementoPagoDoctoRelacionadoMXNMixin.class));
		mixins.add(new MixinConfig(Pagos.Pago.Impuestos.class, ComplementoPagoImpuestosMixin.class));
		mixins.add(new MixinConfig(Pagos.Pago.Impuestos.Traslados.Traslado.class, ComplementoPagoImpuestosImpuestoTrasladoRetencionMixin.class));
		mixins.add(new MixinConfig(Pagos.Pago.Impuestos.Retenciones.Retencion.class, ComplementoPagoImpuestosImpuestoTrasladoRetencionMixin.class));
		return mixins;
	}


	/**
	 * The configured PAC is stored as a number. Integer.valueOf throws NumberFormatException when
	 * the value is null or not numeric.
	 */
	private void obtenerPacFacturacion(DBSessionTO session) {
		String configTO = new ConfiguracionBLImp().getConfiguracionValor(Configuracion.PAC_FACTURACION.getConfiguracion(), session);
		pacFacturacion = TipoTimbrado.getTimbradoFromInt(Integer.valueOf(configTO));
	}

	/**
	 * Loads the full company for the session; rellenarDatosEmisor reads its RFC, business name and
	 * address.
	 */
	private void obtenerEmpresa(DBSessionTO session) {
		EmpresaFullBL empresaFullBl=new EmpresaFullBlImp();
		empresa = empresaFullBl.getEmpresa(session);		
	}


}

/*
 * Renders a fiscal voucher (comprobante) as a PDF through a report template. The central path is
 * generaPDF: preparaGeneracionPDF gathers company parameters, the report template, folio and
 * currency into a FormatoPfdTO. obtenConceptos then expands and formats the concept rows into the
 * report data source. setParametrosPDF fills a parameter map with generic, custom and totals
 * values, and PdfExporter writes the result to a StorageRequest. regeneraPDF, imprimePDF and
 * previewComprobante differ only in how they pick the target file. obtenConceptos must run before
 * setParametrosPDF, because the totals step reads the data source. Outcomes come back in a
 * ResultadoWS: resultado 1 with the file path, or 0 with an error message.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.admin.dao.EstadoDAO;
import com.obvivia.facturable.admin.daoImp.EstadoDAOImp;
import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExteriorComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteCfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoDescripcionDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.ConstruccionComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.helpers.MetodoPagoMultipleHelper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormatoPfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.bl.VendedorBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.blimp.LogoHelper;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.dao.EmpresaParametrosDAO;
import com.obvivia.facturable.empresa.daoimp.EmpresaParametrosDAOImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ReporteAgregadosTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.resouceBundle.PDFBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract, so it is used through subclasses. Each protected step (file naming, parameter
 * gathering, concept formatting) can be overridden on its own while generaPDF keeps the overall
 * order.
 */
public abstract class ComprobanteService {
	/**
	 * These three pieces wrap each formatted cell as <font size='N'>text</font>, where N is the
	 * company's configured letter size from gettamanoLetra.
	 */
	private static final String FONT_SIZE_ABRIR= "<font size='";
	private static final String TAG_CERRAR= "'>";	
	private static final String FONT_SIZE_CERRAR= "</font>";
	
	private static final Logger logger = LoggerFactory.getLogger(ComprobanteService.class);
	/**
	 * Shared amount format: positives as "#,##0.00" and negatives in parentheses. For example,
	 * 1234.5 becomes "1,234.50" and -1234.5 becomes "(1,234.50)". Separators follow the default
	 * locale's symbols.
	 */
	protected DecimalFormat decimalFormat= new DecimalFormat("#,##0.00;(#,##0.00)");	
	/**
	 * Used across the class for the listIsEmpty checks on concept and tax lists.
	 */
	protected GeneralUtils generalUtils = new GeneralUtils();
	
	/**
	 * Reads per-session configuration values such as USAR_LOGO_FACTURABLE and METODO_PAGO_LABEL.
	 */
	protected final ConfiguracionBLImp confBl = new ConfiguracionBLImp();
	
	public ResultadoWS enviaComprobantePorEmail(ComprobanteVO comprobante, DBSessionTO session) {
		return null;
	}
	
	public ResultadoWS enviaComprobantePorEmail(ComprobanteVO comprobante, ArrayList<ClienteTO> direcciones, DBSessionTO session) {		
		ArrayList<String> destinatarios= new ArrayList<String>();
		for(ClienteTO c : direcciones) {
			destinatarios.add(c.getEmail());
		}
		return null;
	}	

	public ResultadoWS enviarComprobante(ComprobanteDTO comprobante, DBSessionTO session) {
		return null;
	}	
	
	/**
	 * Builds the target name from serie+folio, emisor RFC, receptor RFC and the formatted date,
	 * joined by underscores, in the FILES repository. Serie "A" with folio "15" gives
	 * "A15_<rfcEmisor>_<rfcReceptor>_<date>". No extension is appended here, unlike imprimePDF,
	 * which names its file through getFileName with Extension.PDF.
	 */
	public ResultadoWS regeneraPDF(ComprobanteDTO comprobante, DBSessionTO session) {
		ResultadoWS resultadoWS;
		resultadoWS=new ResultadoWS();
		resultadoWS.setResultado(1);
		
		String strFechaArchivoPDF = DateUtils.XML_FILE_FORMATTER.format(comprobante.getFecha());

		StorageRequest sr = new StorageRequest(session)
		.setRepository(Repository.FILES)
		.setFileName( String.format("%s%s_%s_%s_%s", comprobante.getSerieFormato(), comprobante.getFolio(),
        		comprobante.getRfcEmisor(), comprobante.getRfcReceptor(), strFechaArchivoPDF) );
        
		// Replaces the ResultadoWS prepared above, so the caller gets generaPDF's own resultado
		// and message.
		resultadoWS=generaPDF(comprobante, session,sr);
		
		return resultadoWS;
	}
	
	/**
	 * When regenera is true, the PDF is always rendered again. When it is false, an existing file
	 * is reused and only its path is returned. regenera must not be null, because unboxing a null
	 * Boolean throws NullPointerException.
	 */
	public ResultadoWS imprimePDF(ComprobanteDTO cfdCompleto, Boolean regenera, DBSessionTO session) {
		ResultadoWS resultadoWS;	
		resultadoWS=new ResultadoWS();
		resultadoWS.setResultado(1);
		
		StorageRequest srPdf = getFileName(cfdCompleto, Extension.PDF, session);
		
		// The name is cleaned before both the existence check and the generation, so both work on
		// the same path.
		srPdf.setFileName(StringUtilities.quitarCaracteresInvalidosFacturable(srPdf.getFileName()));
		
		if(regenera)
			resultadoWS=generaPDF(cfdCompleto, session, srPdf);
		else {
			// On reuse, resultado stays at the 1 set above and the message carries the stored
			// file's path.
			if (Storage.getInstance().exists(srPdf))
				resultadoWS.setMensaje(srPdf.getPathForFileSystem());
			else
				resultadoWS=generaPDF(cfdCompleto, session, srPdf);
		}
		
		return resultadoWS;
	}
	
	/**
	 * Delegates to the shared generic naming helper so subclasses can change naming by overriding
	 * this one method.
	 */
	protected StorageRequest getFileName(ComprobanteDTO comprobante, Extension extension, DBSessionTO session) {
		return FilenameComprobanteUtils.getXMLPDFGenericFileName(comprobante.getFecha(), 
				comprobante.getSerieFormato(), comprobante.getFolio(), 
				comprobante.getRfcEmisor(), comprobante.getRfcReceptor(), 
				extension, session);
	}	
	
	/**
	 * Fills the keys every template shares: logos, watermark, header, parties, folio, payment form
	 * and method, discount, seller, exchange rate, addresses and formatted totals. Any exception
	 * propagates to generaPDF's catch.
	 */
	protected void obtenParametrosGenericosPDF(ComprobanteDTO cfdCompleto, FormatoPfdTO formatoPdfTO, DBSessionTO session, Map<String, Object> parametros) throws Exception {		
		
		String strFechaCFD = DateUtils.FECHA_PDFTER.format(cfdCompleto.getFecha());
		
		String logo= formatoPdfTO.getEmpresaParametros().getlogotipo();
		
    	// The default logo is used unless the company logo value is valid, is not "logoblank.png",
    	// and the default logo file exists in storage. Only then is the company logo, taken from
    	// REPORTS as remote-only, used in its place.
    	StorageRequest logoFacturable=LogoHelper.getDefaultFacturable(session);
		StorageRequest logoPath = LogoHelper.getDefaultLogo(session);
		if (FileUtilities.isLogoValido(logo) && !logo.endsWith("logoblank.png")) {
			if (Storage.getInstance().exists(logoPath))
				logoPath = new StorageRequest(session).setRepository(Repository.REPORTS).setFileName(logo).setRemoteOnly(true);
		}
		
		logger.debug("logoPath => " + logoPath);
		
		// The map holds open InputStreams, which the exporter reads when it renders the report.
		InputStream logotipo = Storage.getInstance().getFile(logoPath);
		parametros.put("Logotipo", logotipo);
		
        // The second logo is added only when the configuration value is exactly the string "true".
        // Any other value, or null, leaves the key out.
        String usarLogo=confBl.getConfiguracionValor(Configuracion.USAR_LOGO_FACTURABLE.getConfiguracion(), session);
        if(usarLogo!=null && usarLogo.equals("true")){
        	InputStream facturable = Storage.getInstance().getFile(logoFacturable);
			parametros.put("facturable", facturable);
        }		
		
		// The three partial-payment voucher types get a background image loaded from the
		// classpath.
		if(cfdCompleto.getIdTipoComprobante()==TiposComprobante.PARCIALIDAD_CBB.getTipo() || 
				cfdCompleto.getIdTipoComprobante()==TiposComprobante.PARCIALIDAD_CFD.getTipo() || 
				cfdCompleto.getIdTipoComprobante()==TiposComprobante.PARCIALIDAD_CFDI.getTipo()) {
			InputStream watermark = getClass().getClassLoader().getResourceAsStream("PARCIALIDAD_BG.png");
			parametros.put("watermark", watermark);			
		}
		
		// The status watermark goes under the same "watermark" key, so a canceled or
		// stamping-problem status replaces the partial-payment image set just above. Keep this
		// block after it.
		if(cfdCompleto.getEstatusDocumento()!=null && cfdCompleto.getEstatusDocumento()==EstatusDocumento.CANCELADA) {
			InputStream watermark = getClass().getClassLoader().getResourceAsStream("CANCELADO_BG.png");
			parametros.put("watermark", watermark);		
		} else if(cfdCompleto.getEstatusDocumento()!=null && cfdCompleto.getEstatusDocumento()==EstatusDocumento.PROBLEMA_TIMBRADO) {
			InputStream watermark = getClass().getClassLoader().getResourceAsStream("PROBLEMA_TIMBRADO_BG.png");
			parametros.put("watermark", watermark);		
		}
		
		parametros.put("comprobante", formatoPdfTO.getEmpresaReporte().getencabezado());
		parametros.put("RFC_Emisor", cfdCompleto.getRfcEmisor());
		parametros.put("RFC_Receptor", cfdCompleto.getRfcReceptor());
		parametros.put("RazonSocial_Emisor", cfdCompleto.getrazonSocialEmisor());
		parametros.put("RazonSocial_Receptor", cfdCompleto.getrazonSocialReceptor());
		// A folio of "0" leaves out both the serie and folio keys. getFolio() must not be null.
		if(!cfdCompleto.getFolio().equals("0")) {
			parametros.put("serie", cfdCompleto.getSerieFormato());
			parametros.put("folio", cfdCompleto.getFolio());
		}
	
		FormaDePagoBLImp formaPagoBL= new FormaDePagoBLImp();		
		parametros.put("formaPago",formaPagoBL.getFormaDePagoById(cfdCompleto.getIdFormaDePago(), session));
		
		String configTO=confBl.getConfiguracionValor(Configuracion.METODO_PAGO_LABEL.getConfiguracion(),session);
		// The label type must parse as an integer. A null or non-numeric configuration value
		// throws NumberFormatException, and generaPDF turns that into resultado 0.
		int tipoMetodoPagoLabel = Integer.valueOf(configTO);
		
	  	MetodoPagoMultipleHelper metodoPagoHelper= new MetodoPagoMultipleHelper();
	  	parametros.put("metodoPago",metodoPagoHelper.getMetodoDePago(cfdCompleto.getIdMetodoDePago(), tipoMetodoPagoLabel,session));	  	
	  	
		// The global discount shows only when it is strictly positive. With 50 and symbol "$" it
		// reads "$ 50.00". Otherwise both keys are still put, with null values.
		String descuentoGlobalParametro=null;
		String motivoDescuentoParametro=null;
		if(cfdCompleto.getDescuentoDocumento()!=null && cfdCompleto.getDescuentoDocumento().compareTo(BigDecimal.ZERO)>0)
		{
			descuentoGlobalParametro= formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(cfdCompleto.getDescuentoDocumento());
			motivoDescuentoParametro= cfdCompleto.getmotivodescuento();
		}
		parametros.put("descuentoGlobal",descuentoGlobalParametro);
		parametros.put("motivoDescuento",motivoDescuentoParametro);
		
		parametros.put("fecha", strFechaCFD);
		parametros.put("observaciones", cfdCompleto.getObservaciones());
		
        // The seller line is added only for a positive id that resolves to a seller. Otherwise the
        // key is absent.
        if(cfdCompleto.getIdVendedor() != null && cfdCompleto.getIdVendedor() > 0){
        	VendedorBL vendedorBL= new VendedorBLImp();
        	VendedorTO vendedor=vendedorBL.getVendedorById(cfdCompleto.getIdVendedor(), session);
        	
        	if(vendedor!=null)
				parametros.put("vendedor", "Vendedor: "+vendedor.getNombreCompleto());
        }
		
		// Any currency other than "MXN" adds an exchange-rate line, for example "Tipo de Cambio: $
		// 17.25".
		if(!formatoPdfTO.getMoneda().getmoneda().equals("MXN"))
			parametros.put("tipoCambio", "Tipo de Cambio: "+ formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(cfdCompleto.getTipoCambio()));
			
		// Each call adds three address lines under the given prefix (prefix1..prefix3). The emisor
		// fiscal address also gets the two-line DireccionEmisor1/2 form.
		parametros = getDireccionesFactura(parametros, cfdCompleto.getDireccionFiscalEmisor(), "emisorDireccion");
		parametros = getDireccionesFactura(parametros, cfdCompleto.getDireccionFacturacion(), "sucursalDireccion");
		parametros = getDireccionesFactura(parametros, cfdCompleto.getDireccionReceptor(), "receptorDireccion");
		parametros= getDireccionesFacturaOpta(parametros, cfdCompleto);
		// subtotal is formatted with no null fallback, while descuento and total default to zero.
		// A null subtotal makes DecimalFormat throw IllegalArgumentException.
		parametros.put("subtotal", formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(cfdCompleto.getSubtotal()));
		parametros.put("descuento", formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(cfdCompleto.getDescuentoTotal()!= null ? cfdCompleto.getDescuentoTotal() : BigDecimal.ZERO));
		parametros.put("total", formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(cfdCompleto.getTotal()!=null ? cfdCompleto.getTotal() : BigDecimal.ZERO));
	}
	
	/**
	 * Adds template-specific fields configured for this voucher type and report. A "String" entry
	 * goes in as its text value. An "InputStream" entry is opened from storage using the value as
	 * a file name. Other data types are ignored. This runs after the generic parameters, so a
	 * field with the same name overwrites a generic key, and later rows overwrite earlier ones.
	 */
	protected void obtenParametrosPersonalizados(ComprobanteDTO cfdCompleto, FormatoPfdTO formatoPdfTO, DBSessionTO session, Map<String, Object> parametros) throws Exception {
		
		formatoPdfTO.getEmpresaReporte().getreporte();
		
		ReporteCfdDAOImp reporteCfdDAO= new ReporteCfdDAOImp();
		
		ArrayList<ReporteAgregadosTO> reporteAgregadosTO=new ArrayList<ReporteAgregadosTO> (reporteCfdDAO.getReporteAgregados(cfdCompleto.getIdTipoComprobante(), formatoPdfTO.getEmpresaReporte().getidReporte(), session));
		
		if(!generalUtils.listIsEmpty(reporteAgregadosTO)) {			
			for(int i=0; i<reporteAgregadosTO.size(); i++) {
				ReporteAgregadosTO agregadoTO=reporteAgregadosTO.get(i);
				
				if(agregadoTO!=null){ 
					if(agregadoTO.getTipoDato().equals("String"))
					{
						parametros.put(agregadoTO.getNombreCampo(), agregadoTO.getValor());
					}
					else if(agregadoTO.getTipoDato().equals("InputStream"))
					{
						StorageRequest sr = new StorageRequest(session).setFileName(agregadoTO.getValor());
						InputStream imageStream = Storage.getInstance().getFile(sr);
						parametros.put(agregadoTO.getNombreCampo(), imageStream);
					}
				}
			}
		}
	}	
	
	/**
	 * Applies only to RECIBO_DONATARIA vouchers. A missing complement is logged with a fresh
	 * exception for its stack trace, without throwing, and the four donataria keys are then
	 * absent.
	 */
	protected void obtenParametrosDonataria(CfdTO cfdCompleto, Map<String, Object> parametros) {
		if (TiposComprobante.RECIBO_DONATARIA.getTipo() == cfdCompleto.getIdTipoComprobante()) {
			DonatariaComplementoVO donataria = cfdCompleto.getDonatariaComplementoVO();
			
			if (donataria != null) {
				parametros.put("versionDonataria", donataria.getVersion());
				parametros.put("fechaAutorizacion", donataria.getFechaAutorizacion());
				parametros.put("leyendaDonataria", donataria.getLeyenda());
				parametros.put("noAutorizacion", donataria.getNoAutorizacion());
			} else {
				logger.error("No existen los datos de la Donataria para idCfd: " + cfdCompleto.getIdComprobante() + ", idDocumento: " + cfdCompleto.getIdDocumento(), new Exception("Error al obtener donataria"));
			}
		}		
	}	
	
	/**
	 * Runs only for a present and complete complement. Keys are named by
	 * ConstruccionComplementoAtributo, so they must match the template's parameter names.
	 */
	protected void obtenParametrosConstruccion(ConstruccionComplementoVO complemento, Map<String, Object> parametros) {
		if (complemento != null && complemento.isCompleto()) {
			parametros.put(ConstruccionComplementoAtributo.VERSION.getNombre(), complemento.getVersion());
			parametros.put(ConstruccionComplementoAtributo.NUM_PER_LICO_AUT.getNombre(), complemento.getNumPerLicoAut());
			parametros.put(ConstruccionComplementoAtributo.CALLE.getNombre(), complemento.getCalle());
			parametros.put(ConstruccionComplementoAtributo.NO_EXTERIOR.getNombre(), complemento.getNoExterior());
			parametros.put(ConstruccionComplementoAtributo.NO_INTERIOR.getNombre(), complemento.getNoInterior());
			parametros.put(ConstruccionComplementoAtributo.COLONIA.getNombre(), complemento.getColonia());
			parametros.put(ConstruccionComplementoAtributo.LOCALIDAD.getNombre(), complemento.getLocalidad());
			parametros.put(ConstruccionComplementoAtributo.REFERENCIA.getNombre(), complemento.getReferencia());
			parametros.put(ConstruccionComplementoAtributo.MUNICIPIO.getNombre(), complemento.getMunicipio());
			
			// The estado is held as a numeric id string. A non-numeric value throws
			// NumberFormatException here. The name comes from the first state found for that id
			// with country id 1. If none is found, the ESTADO key is left out.
			if (complemento.getEstado() != null && !complemento.getEstado().isEmpty()) {
				EstadoDAO estadoDao = new EstadoDAOImp();
				EstadoAdminTO filtro = new EstadoAdminTO();
				filtro.setidEstado(Integer.parseInt(complemento.getEstado()));
				filtro.setidPais(1);

				ArrayList<EstadoAdminTO> estados = estadoDao.getEstadosById(filtro);
				GeneralUtils generalUtils = new GeneralUtils();
				if(!generalUtils.listIsEmpty(estados)) {
				    parametros.put(ConstruccionComplementoAtributo.ESTADO.getNombre(), estados.get(0).getestado());
				}
			}
			
			parametros.put(ConstruccionComplementoAtributo.CODIGO_POSTAL.getNombre(), complemento.getCodigoPostal());
		}
	}	

	/**
	 * Copies the foreign-trade fields for a present, complete complement into flat keys.
	 * Destination address fields get the "destino" prefix. Key strings must match the template
	 * exactly as written.
	 */
	protected void obtenParametrosComercioExterior(ComercioExteriorComplementoVO complemento, Map<String, Object> parametros) {
		if (complemento != null && complemento.isCompleto()) {
			parametros.put("version", complemento.getComplemento().getVersion());
			parametros.put("tipoOperacion", complemento.getComplemento().getTipoOperacion());
			parametros.put("clavePedimento", complemento.getComplemento().getClaveDePedimento());
			parametros.put("certificadoOrigen", complemento.getComplemento().getCertificadoOrigen());
			parametros.put("numCertificadoOrigen", complemento.getComplemento().getNumCertificadoOrigen());
			parametros.put("numeroExportadorConfiable", complemento.getComplemento().getNumeroExportadorConfiable());
			parametros.put("incoterm", complemento.getComplemento().getIncoterm());
			parametros.put("subdivision", complemento.getComplemento().getSubdivision());
			parametros.put("observacionesComercio", complemento.getComplemento().getObservaciones());
			parametros.put("tipoCambioUSD", complemento.getComplemento().getTipoCambioUSD());
			parametros.put("totalUSD", complemento.getComplemento().getTotalUSD());
			parametros.put("emisorCURP", complemento.getComplemento().getEmisorCURP());
			parametros.put("receptorCURP", complemento.getComplemento().getReceptorCURP());
			parametros.put("numRegIdTribReceptor", complemento.getComplemento().getNumRegIdTribReceptor());
			parametros.put("numRegIdTribDestinatario", complemento.getComplemento().getNumRegIdTribDestinatario());
			parametros.put("destinoRFC", complemento.getComplemento().getDestinoRFC());
			parametros.put("destinoCURP", complemento.getComplemento().getDestinoCURP());
			parametros.put("destinoNombre", complemento.getComplemento().getDestinoNombre());
			parametros.put("destinoCalle", complemento.getComplemento().getCalle());
			parametros.put("destinoNumExterior", complemento.getComplemento().getNumExterior());
			parametros.put("destinoNumInetrior", complemento.getComplemento().getNumInterior());
			parametros.put("destinoColonia", complemento.getComplemento().getColonia());
			parametros.put("destinoLocalidad", complemento.getComplemento().getLocalidad());
			parametros.put("destinoReferencia", complemento.getComplemento().getReferencia());
			parametros.put("destinoMunicipio", complemento.getComplemento().getMunicipio());
			parametros.put("destinoEstado", complemento.getComplemento().getEstado());
			parametros.put("destinoPais", complemento.getComplemento().getPais());
			parametros.put("destinoCodigoPostal", complemento.getComplemento().getCodigoPostal());
		}
	}
	
	/**
	 * The order matters: generic values first, then custom fields, which may overwrite them, then
	 * totals. sumarizaTotalParametros reads formatoPdfTO's data source, so obtenConceptos must
	 * already have set it.
	 */
	protected Map<String, Object> setParametrosPDF( ComprobanteDTO cfdCompleto, FormatoPfdTO formatoPdfTO, DBSessionTO session ) throws Exception {
		
		Map<String, Object> parametros = new HashMap<String, Object>();
		
		obtenParametrosGenericosPDF(cfdCompleto, formatoPdfTO, session, parametros);
		obtenParametrosPersonalizados(cfdCompleto, formatoPdfTO, session, parametros);
		sumarizaTotalParametros(cfdCompleto, formatoPdfTO, parametros);
		
		return parametros;
	}
	
	/**
	 * First expands concepts into display rows (discounts, customs entries, property numbers),
	 * then formats every row as HTML-styled text for the data source.
	 */
	protected void obtenConceptos(ComprobanteDTO cfdCompleto, FormatoPfdTO formatoPdfTO) {
		List<ConceptoDTO> cfdConceptosPDF = getCfdConceptosPDF(cfdCompleto.getConceptos());
		formatoPdfTO.setDataSource( formatCfdConceptosPDF(cfdConceptosPDF, formatoPdfTO.getEmpresaParametros(), formatoPdfTO.getMoneda()) );
	}
	
	/**
	 * Every exception from preparation, parameters or export is caught. It is logged and returned
	 * as resultado 0 with the message appended, so callers check resultado rather than catching.
	 */
	protected ResultadoWS generaPDF(ComprobanteDTO cfdCompleto, DBSessionTO session, StorageRequest strArchivoPDF) {
		ResultadoWS resultadoWS;
		resultadoWS=new ResultadoWS();
		try {

			FormatoPfdTO formatoPdfTO = preparaGeneracionPDF(cfdCompleto, session);
			
			obtenConceptos(cfdCompleto, formatoPdfTO);  
			
			formatoPdfTO.setParametros( setParametrosPDF(cfdCompleto, formatoPdfTO, session) );
			
			// The template file is looked up in the REPORTS repository under the session's local
			// folder, using the report name configured for this voucher type.
			StorageRequest reporte = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName(formatoPdfTO.getEmpresaReporte().getreporte());
	
			PdfExporter enginePdf = new PdfExporter();
			enginePdf.generaPDF(formatoPdfTO.getDatSource(), reporte, formatoPdfTO.getParametros(), strArchivoPDF, true);
			
			resultadoWS.setMensaje(strArchivoPDF.getPathForFileSystem());
			resultadoWS.setResultado(1);
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Ocurrió un error al generar el PDF del comprobante: " + e.getMessage());
		}
		
		return resultadoWS;
	}
	
	/**
	 * Fails with an exception when company parameters or a matching report are missing. A null
	 * regime is set to 0 on the caller's DTO before the report lookup, so the input object is
	 * changed.
	 */
	protected FormatoPfdTO preparaGeneracionPDF(ComprobanteDTO cfdCompleto, DBSessionTO session) throws Exception {
		
		FormatoPfdTO formato = new FormatoPfdTO();
		
		EmpresaParametrosTO empresaParametros = consultaEmpresaParametros(session);		
		if (empresaParametros == null) {
			throw new Exception(Bundle.get(FacturacionBundle.ERROR_PARAMETROS_EMPRESA_NO_ENCONTRADOS));
		}
		formato.setEmpresaParametros(empresaParametros);
		
		if(cfdCompleto.getIdRegimen() == null)
			cfdCompleto.setIdRegimen(0);
		
		EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte = empresaReporteBL.getEmpresaReporte(cfdCompleto.getIdTipoComprobante(), cfdCompleto.getIdRegimen(), session);
		if(empresaReporte==null){
			// The log names the regime only when it is positive. Otherwise it names just the
			// voucher type.
			logger.error("Reporte no encontrado: " + (cfdCompleto.getIdRegimen()!= null && cfdCompleto.getIdRegimen()>0 ? "idTipoComprobante: " + cfdCompleto.getIdTipoComprobante() +", idRegimen: "+ cfdCompleto.getIdRegimen() : "idTipoComprobante: " + cfdCompleto.getIdTipoComprobante()), new Exception("Reporte no encontrado"));
			throw new Exception("ERROR: No se ha podido generar el reporte. \nVerifique la configuración de reportes.");
		}
		formato.setEmpresaReporte(empresaReporte);  				
		
    	formato.setFolio( new FolioTO( new FolioBLImp().getFoliosById(cfdCompleto.getIdFolio(),session) ) );
    	
    	// The currency's symbol, code and description feed every formatted amount and the
    	// amount-in-words, so it must not be null.
    	formato.setMoneda(cfdCompleto.getMoneda());
		
		return formato;
	}
	
	/**
	 * Writes to TMP under a random UUID name, so each preview is a new file and does not touch a
	 * stored voucher PDF.
	 */
	public ResultadoWS previewComprobante(ComprobanteDTO comprobante, DBSessionTO session) {
		StorageRequest sr = new StorageRequest(session)
		.setRepository(Repository.TMP)
		.setFileName( UUID.randomUUID().toString() + ".pdf" );
		
		return generaPDF(comprobante, session, sr);
	}

	/**
	 * Queries with a filter whose id is 0 and keeps only the first row returned. It returns null
	 * when there are no rows, which preparaGeneracionPDF turns into an exception.
	 */
	protected EmpresaParametrosTO consultaEmpresaParametros(DBSessionTO session) {
		EmpresaParametrosTO empresaParametros = new EmpresaParametrosTO();
		empresaParametros.setidEmpresaParametros(0);
		EmpresaParametrosDAO empresaParametrosDAO = new EmpresaParametrosDAOImp();
		ArrayList<EmpresaParametrosTO> parametros = empresaParametrosDAO.getEmpresaParametrosById(empresaParametros,session);
		EmpresaParametrosTO empresaParametrosConsulta = null;
		if(parametros.size() > 0)
		{
			empresaParametrosConsulta = parametros.get(0);
		}
		return empresaParametrosConsulta;
	}	
	
	protected Map<String, Object> getDireccionesFacturaOpta(Map<String, Object> parametros,ComprobanteDTO itemCfd){
		String direccionEmisor1 = "";
		String direccionEmisor2 = "";
		
		if(itemCfd.getDireccionFiscalEmisor().getCalle() != null && !itemCfd.getDireccionFiscalEmisor().getCalle().isEmpty())
			direccionEmisor1 += itemCfd.getDireccionFiscalEmisor().getCalle();
		if(itemCfd.getDireccionFiscalEmisor().getNumExterior() != null && !itemCfd.getDireccionFiscalEmisor().getNumExterior().isEmpty())
			direccionEmisor1 += " No. " + itemCfd.getDireccionFiscalEmisor().getNumExterior();
		if(itemCfd.getDireccionFiscalEmisor().getNumInterior() != null && !itemCfd.getDireccionFiscalEmisor().getNumInterior().isEmpty())
			direccionEmisor1 +=  " Int. " + itemCfd.getDireccionFiscalEmisor().getNumInterior();
		if(itemCfd.getDireccionFiscalEmisor().getColonia() != null && !itemCfd.getDireccionFiscalEmisor().getColonia().isEmpty())
			direccionEmisor1 += ", Col. " + itemCfd.getDireccionFiscalEmisor().getColonia();
		
		if(itemCfd.getDireccionFiscalEmisor().getMunicipio().getmunicipio() != null && !itemCfd.getDireccionFiscalEmisor().getMunicipio().getmunicipio().isEmpty())
			direccionEmisor2 += itemCfd.getDireccionFiscalEmisor().getMunicipio().getmunicipio() + ", " ;
		if(itemCfd.getDireccionFiscalEmisor().getEstado().getestado() != null && !itemCfd.getDireccionFiscalEmisor().getEstado().getestado().isEmpty())
			direccionEmisor2 += itemCfd.getDireccionFiscalEmisor().getEstado().getestado() + " " ;
		if(itemCfd.getDireccionFiscalEmisor().getCodigoPostal() != null && !itemCfd.getDireccionFiscalEmisor().getCodigoPostal().isEmpty())
			direccionEmisor2 += " C.P. " + itemCfd.getDireccionFiscalEmisor().getCodigoPostal();
		
		parametros.put("DireccionEmisor1", direccionEmisor1);
		parametros.put("DireccionEmisor2", direccionEmisor2);
		
		return parametros;
	}
	
	protected Map<String, Object> getDireccionesFactura(Map<String, Object> parametros, DireccionDTO direccion, String parameterName) {
		String direccion1 = "";
		String direccion2 = "";
		String direccion3 = "";
		
		if(direccion.getCalle() != null && !direccion.getCalle().isEmpty())
			direccion1 += direccion.getCalle();
		if(direccion.getNumExterior() != null && !direccion.getNumExterior().isEmpty())
			direccion1 += " No. " + direccion.getNumExterior();
		if(direccion.getNumInterior() != null && !direccion.getNumInterior().isEmpty())
			direccion1 +=  " Int. " + direccion.getNumInterior();
		if(direccion.getColonia() != null && !direccion.getColonia().isEmpty())
			direccion2 += "Col. " + direccion.getColonia();
		if(direccion.getCodigoPostal() != null && !direccion.getCodigoPostal().isEmpty())
			direccion2 += " C.P. " + direccion.getCodigoPostal();
		if(direccion.getMunicipio().getmunicipio() != null && !direccion.getMunicipio().getmunicipio().isEmpty())
			direccion3 += direccion.getMunicipio().getmunicipio();
		if(direccion.getEstado().getestado() != null && !direccion.getEstado().getestado().isEmpty())
			direccion3 += ", " + direccion.getEstado().getestado();
		if(direccion.getPais().getpais() != null && !direccion.getPais().getpais().isEmpty())
			direccion3 +=  ", " + direccion.getPais().getpais();
		
		parametros.put(parameterName + "1", direccion1);
		parametros.put(parameterName + "2", direccion2);
		parametros.put(parameterName + "3", direccion3);
		
		return parametros;
	}	
	
	/**
	 * agreaga pedimentos y agrega el descuento a cada concepto y los lista como conceptos independientes para que se vea un listado de conceptos en el pdf al final
	 */	
	private List<ConceptoDTO> getCfdConceptosPDF(List<? extends ConceptoDTO> cfdConceptos) {

		// Concepts with quantity zero or less are dropped, together with any discount, customs or
		// property rows they would have produced. Synthetic rows get quantity 0 so the formatter
		// shows no quantity for them.
		ArrayList<ConceptoDTO> cfdConceptosPDF = new ArrayList<ConceptoDTO>();
		for (ConceptoDTO cfdConcepto: cfdConceptos) {
			
			if( cfdConcepto.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
				// Changes the caller's concept in place, turning newlines into <br> for the
				// HTML-styled report cell. Calling this again on the same concepts finds no
				// newlines left.
				cfdConcepto.setDescripcion(cfdConcepto.getDescripcion().replaceAll("\n", "<br>"));
				
				cfdConceptosPDF.add(cfdConcepto);
				
				// compareTo == 1 means strictly positive. The discount row carries the negated
				// amount, so a 25.00 discount appears as a row with -25.00 unit value and importe,
				// and its motive as description.
				if(cfdConcepto.getDescuento() != null && cfdConcepto.getDescuento().compareTo(BigDecimal.ZERO) == 1) {
					ConceptoDTO descuento = new ConceptoDTO();
					descuento.setCantidad(BigDecimal.ZERO);
					descuento.setDescripcion(cfdConcepto.getMotivoDescuento());
					descuento.setValorUnitario( cfdConcepto.getDescuento().multiply(new BigDecimal(-1)) );
					descuento.setImporte( cfdConcepto.getDescuento().multiply(new BigDecimal(-1)) );
					cfdConceptosPDF.add(descuento);
				}				
				
				if( cfdConcepto.getAduanas() != null ) {
					// One row per customs entry, reading "Pedimento <numero> <fecha> <aduana>".
					// Zero amounts make the formatter leave the price and importe cells blank.
					for(AduanaConceptoDTO cfdAduana: cfdConcepto.getAduanas()) {
						ConceptoDTO aduana = new ConceptoDTO();
						
						String strFechaAduana = DateUtils.READABLE_FORMATTER.format(cfdAduana.getFecha());
						
						aduana.setCantidad(BigDecimal.ZERO);
						aduana.setDescripcion("Pedimento " + cfdAduana.getNumero() + " " + strFechaAduana + " " + cfdAduana.getAduana());
						
						aduana.setValorUnitario( new BigDecimal(0) );
						aduana.setImporte( new BigDecimal(0) );
						cfdConceptosPDF.add(aduana);
					}
				}
				
				if(cfdConcepto.getPredios() != null && !cfdConcepto.getPredios().isEmpty()) {
					for(PredioTO predio : cfdConcepto.getPredios()) {
						// Property numbers that are blank or exactly "0" produce no row.
						if(predio.getNumeroPredial() != null && predio.getNumeroPredial().trim().length()>0 && !predio.getNumeroPredial().equals("0")) {
							ConceptoDTO predial = new ConceptoDTO();
							
							predial.setCantidad(BigDecimal.ZERO);
							predial.setDescripcion("Número de predial: " + predio.getNumeroPredial());
							predial.setValorUnitario( new BigDecimal(0) );
							predial.setImporte( new BigDecimal(0) );
							cfdConceptosPDF.add(predial);
						}
					}
				}
			}
		}
		
		return cfdConceptosPDF;
	}	
	
	/**
	 * Da formato para que se vea en el reporte cada uno de los campos de cada concepto
	 */	
	protected ArrayList<ConceptoFormateadoPdfDTO> formatCfdConceptosPDF(List<ConceptoDTO> cfdConceptos, EmpresaParametrosTO empresaParametros, MonedaTO moneda) {

		// This local format shadows the class-wide decimalFormat inside this method.
		DecimalFormat decimalFormat = FormatUtilities.FORMATO_DINERO_ABSOLUTO;
		
		ArrayList<ConceptoFormateadoPdfDTO> formateados = new ArrayList<ConceptoFormateadoPdfDTO>();		
		
		for(ConceptoDTO cfdConcepto: cfdConceptos) {
			ConceptoFormateadoPdfDTO formateado = new ConceptoFormateadoPdfDTO();
			
			// descripcion
			formateado.setDescripcion(FONT_SIZE_ABRIR + empresaParametros.gettamanoLetra() + TAG_CERRAR + cfdConcepto.getDescripcion() + FONT_SIZE_CERRAR);
			
			// cantidad
			if(cfdConcepto.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setCantidadFormato("");
			} else {
				formateado.setCantidadFormato(FONT_SIZE_ABRIR + empresaParametros.gettamanoLetra() + TAG_CERRAR + cfdConcepto.getCantidad().toString() + FONT_SIZE_CERRAR);
			}
			
			// A missing clave leaves the field unset rather than an empty string, unlike the
			// quantity and price cells.
			if(cfdConcepto.getClaveProdServ()!= null && !cfdConcepto.getClaveProdServ().isEmpty()){
				formateado.setClaveProdServ(FONT_SIZE_ABRIR + empresaParametros.gettamanoLetra() + TAG_CERRAR + cfdConcepto.getClaveProdServ()+ FONT_SIZE_CERRAR);
			}
			
			// valor unitario
			if( cfdConcepto.getValorUnitario().compareTo(BigDecimal.ZERO) == 0 ) {
				formateado.setValorUnitarioFormato("");
				
			} else {
				String valorUnitario = decimalFormat.format(cfdConcepto.getValorUnitario());						
				formateado.setValorUnitarioFormato(FONT_SIZE_ABRIR + empresaParametros.gettamanoLetra() + TAG_CERRAR + moneda.getsimbolo() + " " + valorUnitario + FONT_SIZE_CERRAR);
			}
			
			// Only null is skipped. An empty identification is still wrapped in font tags.
			if(cfdConcepto.getNoIdentificacion()!= null){
				formateado.setNoIdentificacion(FONT_SIZE_ABRIR + empresaParametros.gettamanoLetra() + TAG_CERRAR + cfdConcepto.getNoIdentificacion() + FONT_SIZE_CERRAR);
			}
			
			
			// importe
			if( cfdConcepto.getImporte().compareTo(BigDecimal.ZERO) == 0 ) {
				formateado.setImporteFormato("");
				
			} else {
				String importe = decimalFormat.format(cfdConcepto.getImporte());
				
				formateado.setImporteFormato(FONT_SIZE_ABRIR + empresaParametros.gettamanoLetra() + TAG_CERRAR + moneda.getsimbolo() + " " + importe + FONT_SIZE_CERRAR);
			}
			
			// With a unit name the cell reads "(code) name", for example "(KGM) Kilogramo". With
			// only a code it reads "(KGM) ". With neither it is empty.
			if(cfdConcepto.getUnidad() != null && !cfdConcepto.getUnidad().isEmpty()) {
				formateado.setUnidad(FONT_SIZE_ABRIR + empresaParametros.gettamanoLetra() + TAG_CERRAR + "(" + cfdConcepto.getCodigoUnidad() + ") " + cfdConcepto.getUnidad() + FONT_SIZE_CERRAR);
			} else if(cfdConcepto.getCodigoUnidad() != null && !cfdConcepto.getCodigoUnidad().isEmpty()) {
				formateado.setUnidad(FONT_SIZE_ABRIR + empresaParametros.gettamanoLetra() + TAG_CERRAR + "(" + cfdConcepto.getCodigoUnidad() + ") " + FONT_SIZE_CERRAR);
			} else {
				formateado.setUnidad("");
			}
			
			// Sets the IVA column from the concept's first matching transferred IVA tax. A rate of
			// 0 described as "IVA Tasa Cero" gives "0", and a rate of 16 described as "IVA 16%"
			// gives "16". The break stops at that first match. Rates are compared as percentages
			// (16, not 0.16), and compareTo treats 16.00 as equal.
			if (!generalUtils.listIsEmpty(cfdConcepto.getImpuestos())) {
				for (ImpuestoConceptoDTO impuestoConcepto : cfdConcepto.getImpuestos()) {
					// A tax missing any of type, tax name, rate or description is skipped when
					// choosing the IVA column.
					if(impuestoConcepto.getTipoImpuesto() != null && impuestoConcepto.getImpuesto() != null && impuestoConcepto.getTasa() != null && impuestoConcepto.getDescripcion() != null) {

						if(TipoImpuesto.TRASLADO == impuestoConcepto.getTipoImpuesto()) {
							if (TipoImpuestoSAT.IVA.getDescripcion().equals(impuestoConcepto.getImpuesto()) && impuestoConcepto.getTasa().compareTo(BigDecimal.ZERO) == 0 && impuestoConcepto.getDescripcion().equals("IVA Tasa Cero")) {		
								formateado.setPorcentajeIVA("0");
								break;
							}
						}
						if(TipoImpuesto.TRASLADO == impuestoConcepto.getTipoImpuesto()) {
							if (TipoImpuestoSAT.IVA.getDescripcion().equals(impuestoConcepto.getImpuesto()) && impuestoConcepto.getTasa().compareTo(new BigDecimal("16")) == 0 && impuestoConcepto.getDescripcion().equals("IVA 16%")) {		
								formateado.setPorcentajeIVA("16");
								break;
							}
						}
					}
				}
			}			
			
			formateados.add(formateado);
		}

		return formateados;
	}
	
	/*
	 * Sumariza los impuestos retenidos y trasladados de los conceptos del comprobante
	 * <br />
	 * En Reportes se trasladan con el texto: idImpuesto<pk_impuesto> (por ejemplo idImpuesto1, idImpuesto2, etc)
	 */
	protected void sumarizaTotalParametros(ComprobanteDTO cfdCompleto, FormatoPfdTO formatoPdfTO, Map<String, Object> parametros) 
	{
		String fontSizeSmall= ResourceBundleUtil.getString(PDFBundle.FONT_SIZE_1);
				
		StringBuilder totalColumna1= new StringBuilder();
		totalColumna1.append(fontSizeSmall);		
		StringBuilder totalColumna2= new StringBuilder();
		totalColumna2.append(fontSizeSmall);
		StringBuilder impuestosHeaders= new StringBuilder();
		impuestosHeaders.append(fontSizeSmall);
		StringBuilder impuestosMontos= new StringBuilder();
		impuestosMontos.append(fontSizeSmall);
		
		// Subtotal y descuento (cuando haya)		
		if( (cfdCompleto.getDescuentoTotal()!=null)  && (cfdCompleto.getDescuentoTotal().compareTo(BigDecimal.ZERO) == 1) ) 
		{
			// A positive total discount shows three pairs: Importe, Descuento, and Subtotal as
			// subtotal minus discount. Subtotal 1000 and discount 100 give "$ 1,000.00", "$
			// 100.00" and "$ 900.00".
			totalColumna1.append("Importe <br>");
			totalColumna2.append(formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(cfdCompleto.getSubtotal()) + "<br>");
			
			totalColumna1.append("Descuento <br>");
			totalColumna2.append(formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(cfdCompleto.getDescuentoTotal()!=null ? cfdCompleto.getDescuentoTotal() : BigDecimal.ZERO) + "<br>");

			totalColumna1.append("Subtotal <br>");
			totalColumna2.append( formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format( cfdCompleto.getSubtotal().subtract( (cfdCompleto.getDescuentoTotal()!=null ? cfdCompleto.getDescuentoTotal() : BigDecimal.ZERO) ) ) + "<br>" );
		} 
		else 
		{
			// Without a positive total discount, only the plain subtotal line is shown.
			totalColumna1.append("Subtotal <br>");
			totalColumna2.append(formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(cfdCompleto.getSubtotal()) + "<br>");
		}

		// detalle de impuestos
		Map<Integer, ImpuestoDescripcionDTO> impuestosTrasladados = new HashMap<Integer,ImpuestoDescripcionDTO>();
		// Transferred and withheld taxes are summed separately, keyed by tax id.
		Map<Integer, ImpuestoDescripcionDTO> impuestosRetenidos = new HashMap<Integer,ImpuestoDescripcionDTO>();
		// subtotalNeto takes off only the document-level discount, not the total discount, and
		// feeds only subtotalConIva.
		BigDecimal subtotalNeto = cfdCompleto.getSubtotal();
		BigDecimal totalRetenciones = new BigDecimal("0.00");

		if(cfdCompleto.getDescuentoDocumento()!=null)
			subtotalNeto = subtotalNeto.subtract(cfdCompleto.getDescuentoDocumento());

		for(IConceptoDTO iconcepto : cfdCompleto.getConceptos())
		{
			// Every concept must be a ConceptoDTO. Any other IConceptoDTO implementation fails
			// here with ClassCastException.
			ConceptoDTO concepto= (ConceptoDTO) iconcepto;
			if(!generalUtils.listIsEmpty(concepto.getImpuestos()))
			{
				//Obteniendo los totales para mostrar en los reportes.
				for (IImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
					BigDecimal importeTotal = null;
					// A null tax amount counts as zero.
					BigDecimal importeSuma = impuesto.getImporte()!=null ? impuesto.getImporte() : BigDecimal.ZERO;

					int idImpuesto = impuesto.getIdImpuesto();
					String descripcion= impuesto.getDescripcion();

					// Amounts with the same id accumulate. Transferred id 2 taxes of 16.00 and
					// 8.00 on two concepts become one 24.00 entry. The description kept is the
					// last one seen for that id. Taxes with a null type are ignored.
					if(impuesto.getTipoImpuesto() !=null && TipoImpuesto.RETENCION == impuesto.getTipoImpuesto()) {
						if(impuestosRetenidos.containsKey(idImpuesto)) {
							importeSuma = importeSuma.add(impuestosRetenidos.get(idImpuesto).getImporte());
							importeTotal= importeSuma;
						}
						else{
							importeTotal= importeSuma;
						}
						ImpuestoDescripcionDTO nuevoImpuesto= new ImpuestoDescripcionDTO();
						nuevoImpuesto.setImporte(importeTotal);
						nuevoImpuesto.setDescripcion(descripcion);
						impuestosRetenidos.put(idImpuesto, nuevoImpuesto);
					}
					else if(impuesto.getTipoImpuesto() !=null && TipoImpuesto.TRASLADO == impuesto.getTipoImpuesto()) {
						if(impuestosTrasladados.containsKey(idImpuesto)) {
							importeSuma = importeSuma.add(impuestosTrasladados.get(idImpuesto).getImporte());
							importeTotal= importeSuma;
						}
						else {
							importeTotal= importeSuma;
						}
						ImpuestoDescripcionDTO nuevoImpuesto= new ImpuestoDescripcionDTO();
						nuevoImpuesto.setImporte(importeTotal);
						nuevoImpuesto.setDescripcion(descripcion);
						impuestosTrasladados.put(idImpuesto, nuevoImpuesto);
					}
				}
			}
		}
		
		// el impuesto con id 3 se suma al subtotal neto
		BigDecimal subtotalConIva= new BigDecimal(0);
		// Only transferred tax id 3 is added. Subtotal 1000, document discount 100 and id 3 total
		// 144 give "$ 1,044.00". Without id 3 the value stays 0 and "$ 0.00" is shown, not the
		// subtotal.
		if(impuestosTrasladados.containsKey(3)) {
			subtotalConIva= subtotalNeto.add( impuestosTrasladados.get(3).getImporte() );
		}
		parametros.put("subtotalConIva", formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(subtotalConIva));

		// Lines come out in HashMap iteration order, not in the order taxes appeared. Each also
		// sets "idImpuesto<id>". If an id exists in both maps, the withheld amount written later
		// wins.
		for (Map.Entry<Integer, ImpuestoDescripcionDTO> entry : impuestosTrasladados.entrySet()) {
			ImpuestoDescripcionDTO impuestoDescripcion=entry.getValue();
			String desc= impuestoDescripcion.getDescripcion()+"<br>";
			
			totalColumna1.append(desc);
			impuestosHeaders.append(desc);
			
			String importe= formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(impuestoDescripcion.getImporte()!=null ? impuestoDescripcion.getImporte() : BigDecimal.ZERO);
			totalColumna2.append(importe + "<br>");
			impuestosMontos.append(importe + "<br>");
			
			parametros.put("idImpuesto" + entry.getKey(), importe);
		}
		
		for(Map.Entry<Integer, ImpuestoDescripcionDTO> entry: impuestosRetenidos.entrySet()) {
			ImpuestoDescripcionDTO impuestoDescripcion=entry.getValue();
			String desc= impuestoDescripcion.getDescripcion()+"<br>";
			
			totalColumna1.append(desc);
			impuestosHeaders.append(desc);
			
			String importe= formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(impuestoDescripcion.getImporte()!=null ? impuestoDescripcion.getImporte() : BigDecimal.ZERO);
			totalColumna2.append(importe + "<br>");
			impuestosMontos.append(importe + "<br>");
			
			// The amount is never null here, because each entry is built from a value that
			// defaults to zero.
			totalRetenciones = totalRetenciones.add( impuestoDescripcion.getImporte() );
			
			parametros.put("idImpuesto" + entry.getKey(), importe);
		}
		
		// Total General
		if(impuestosRetenidos.size()>1)
			totalColumna1.append("Total Retenciones: <br>");
				
		// The retention-total line is added only with more than one withheld tax id, and the same
		// size check guards the matching amount below, so the label and amount columns stay
		// aligned.
		totalColumna1.append(ResourceBundleUtil.getString(PDFBundle.TOTAL));
		
		if(impuestosRetenidos.size()>1)
			totalColumna2.append(formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(totalRetenciones) + "<br>" );
		
		// The total has no null fallback here, unlike in the generic parameters, so a null total
		// fails in DecimalFormat.
		totalColumna2.append(formatoPdfTO.getMoneda().getsimbolo() + " " + decimalFormat.format(cfdCompleto.getTotal()) + "<br>");

		parametros.put("totalColumna1", totalColumna1.toString());
		parametros.put("totalColumna2", totalColumna2.toString());
		
		parametros.put("impuestos1", impuestosHeaders.toString());
		parametros.put("impuestos2", impuestosMontos.toString());
		
		// Total a letra
		parametros.put("total_letra", "( " + UtilsOSS.convierteNumeroALetra( cfdCompleto.getTotal(), formatoPdfTO.getMoneda().getdescripcion(), formatoPdfTO.getMoneda().getSufijo() ) +  " )");
		
		// Joins the formatted descriptions of all data-source rows, font tags included, one per
		// line. This includes the discount, customs and property rows, so the data source must be
		// set before this method runs.
		StringBuilder conceptoHonorarios= new StringBuilder();
		for(Object concepto : formatoPdfTO.getDatSource()) {
			conceptoHonorarios.append( ((ConceptoFormateadoPdfDTO)concepto).getDescripcion() );
			conceptoHonorarios.append("<br>");
		}
		parametros.put("conceptoHonorarios",conceptoHonorarios.toString());		
	}	
	
	/**
	 * Sums each concept's net amount into 0% or 16% IVA totals. Because of the breaks, a concept
	 * lands in the first bucket its taxes match and is counted once. Concepts of 100 at 16% and 50
	 * at 0% give "100.00" and "50.00", formatted without a currency symbol.
	 */
	protected void obtenParametrosTotalesIVAS(CfdTO cfdCompleto, Map<String, Object> parametros) {
		BigDecimal totalIVA0 = new BigDecimal("0.00");
		BigDecimal totalIVA16= new BigDecimal("0.00");
		
		for(ConceptoDTO concepto : cfdCompleto.getConceptos()) {
			
			if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {				
				for (ImpuestoConceptoDTO impuestoConcepto : concepto.getImpuestos()) {
					// Taxes with any of the four fields null are skipped, and if none match, the
					// concept adds to neither total.
					if (impuestoConcepto.getTipoImpuesto() != null && impuestoConcepto.getImpuesto() != null && impuestoConcepto.getTasa() != null && impuestoConcepto.getDescripcion() != null) { 
						if(TipoImpuesto.TRASLADO == impuestoConcepto.getTipoImpuesto()) {
							if("IVA".equals(impuestoConcepto.getImpuesto()) && impuestoConcepto.getTasa().compareTo(BigDecimal.ZERO) == 0 && impuestoConcepto.getDescripcion().equals("IVA Tasa Cero")) { 
								totalIVA0 = totalIVA0.add(concepto.getImporteNeto());
								break;
							}
						}
						if(TipoImpuesto.TRASLADO == impuestoConcepto.getTipoImpuesto()) {
							if("IVA".equals(impuestoConcepto.getImpuesto()) && impuestoConcepto.getTasa().compareTo(new BigDecimal("16")) == 0 && impuestoConcepto.getDescripcion().equals("IVA 16%")) {
								totalIVA16 = totalIVA16.add(concepto.getImporteNeto());
								break;
							}
						}
					}					
				} 
			}
		}
		parametros.put("totalConceptoIVA0", decimalFormat.format(totalIVA0));
		parametros.put("totalConceptoIVA16", decimalFormat.format(totalIVA16));
	}
	
}

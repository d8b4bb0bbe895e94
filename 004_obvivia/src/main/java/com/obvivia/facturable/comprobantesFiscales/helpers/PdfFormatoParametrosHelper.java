/*
 * Builds the map of named values that a Jasper PDF template reads for one fiscal document,
 * gathering them from the CfdTO, from catalog and configuration lookups, from file storage and
 * from the document's complements. The constructor only stores its inputs; getParametrosCFDI33
 * runs a fixed sequence of private steps that each put entries into one shared parametros map, and
 * getParametrosCFDI40 adds a few more entries to that same map. Several steps write the same key
 * and some read keys that an earlier step stored, so the order of the sequence decides what the
 * template finally sees.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.admin.dao.EstadoDAO;
import com.obvivia.facturable.admin.daoImp.EstadoDAOImp;
import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.blImp.DireccionesEntregaBLImp;
import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.leyendas.LeyendasFiscales;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.InformacionGlobal;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.EntidadINEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.Pagos20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.PagosComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CartaPorteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DescripcionesEspecificasComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DestinatarioComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.MercanciaComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.PropietarioComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.CartaPorteCodigoQR;
import com.obvivia.facturable.comprobantesFiscales.CodigoQR;
import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.OperadorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.UnidadBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.OperadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.dao.EmpresaLeyendaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.EmpresaLeyendaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteCfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoDescripcionDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.Jasper;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoUnidadCFDI;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.AmbitoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.RegimenAduanero;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.ConstruccionComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.EmpresaLeyendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.bl.BancoBL;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.bl.RegimenFiscalBl;
import com.obvivia.facturable.empresa.bl.VendedorBL;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.LogoHelper;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.blimp.UsoCfdBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.ReporteAgregadosTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.nomina.bl.PeriodicidadBL;
import com.obvivia.facturable.nomina.blImp.PeriodicidadBLImp;
import com.obvivia.facturable.nomina.blImp.RegimenEmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoContratoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoJornadaBLImp;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.RegimenEmpleadoTO;
import com.obvivia.facturable.nomina.to.TipoContratoTO;
import com.obvivia.facturable.nomina.to.TipoJornadaTO;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.enums.VersionComplemento;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.bls.TrasporteBlImp;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance serves one document. The parametros map is filled in place and never cleared, so
 * calling a getter again on the same instance puts the same keys over the existing ones, and the
 * fiscal-legend rows appended to the concept list are appended once more on every such call.
 */
public class PdfFormatoParametrosHelper {

	/**
	 * Row separator for the multi-line string parameters built below. Label and amount strings are
	 * assembled in parallel, and every label row and its amount row end with one of these, so the
	 * two columns keep the same number of rows and stay aligned in the template.
	 */
	private static final String BR = "<br>";
	/**
	 * Opening markup placed at the start of each of the four column strings built in
	 * obtenParametrosTotalesSumarizados, before any label or amount is appended.
	 */
	private static final String FONT_SIZE_1 = "<font size='1'>";
	/**
	 * Money pattern with thousands grouping and two decimals; the part after the semicolon formats
	 * negative values in parentheses. For example 1234.5 becomes 1,234.50 and -1234.5 becomes
	 * (1,234.50) in a locale with comma grouping and dot decimals, since the symbols come from the
	 * JVM default locale. It is an instance field, so each helper owns its own DecimalFormat,
	 * which matters because DecimalFormat instances are not thread-safe.
	 */
	private final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");
	private final GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Reads configuration values as strings by their Configuracion key for the current session;
	 * several steps turn these strings into flags with Boolean.parseBoolean or compare them with
	 * "true" or "false".
	 */
	private final ConfiguracionBLImp confBl = new ConfiguracionBLImp();

	/**
	 * Passed unchanged to every catalog, configuration, client and storage lookup made by the
	 * steps below.
	 */
	private final DBSessionTO session;

	/**
	 * The single result shared by every step. Entries are only added or replaced, never removed,
	 * and both getters return this same instance, so whatever a later step puts under an existing
	 * key replaces the earlier value.
	 */
	private Map<String, Object> parametros = new HashMap<>();
	private CfdTO cfd;
	/**
	 * Rows already formatted for the PDF by the caller. They feed the concept strings, the first
	 * row of payment documents and conceptoHonorarios; obtenParametrosLeyendasFiscales appends to
	 * this very list, so the caller's list grows as well.
	 */
	private List<ConceptoFormateadoPdfDTO> cfdConceptosFormateadosPdf;
	/**
	 * Currency of the document: supplies the symbol prefixed to every money string, the code
	 * compared with MXN for the exchange rate, and the description and suffix used for the amount
	 * in words.
	 */
	private MonedaTO moneda;
	private FolioTO folio;

	/**
	 * Logo file name in the REPORTS repository; obtenParametrosGenericosPDF checks it and falls
	 * back to the default logo when it is invalid, blank or missing.
	 */
	private String logo;
	private String encabezadoReporte;
	/**
	 * Template name; obtenParametrosCartaPorte compares it with two Jasper enum names to decide
	 * between the operator line and the concept lines.
	 */
	private String nombreReporte;
	/**
	 * Copied into referenciaPago by the payment steps, with null turned into an empty string;
	 * observacionesPago below is handled the same way.
	 */
	private String referenciaPago;
	private String observacionesPago;

	/**
	 * Together with the document type, selects the extra report entries loaded in
	 * obtenParametrosPersonalizados.
	 */
	private int idReporte;
	/**
	 * Complements in generic form; obtenParametrosComplementos converts the comercio exterior,
	 * pago, pago 2.0 and leyendas kinds into typed objects with Jackson and ignores any other
	 * kind.
	 */
	private List<ComprobanteComplementoVO> complementos;
	private static final Logger log = LoggerFactory.getLogger(PdfFormatoParametrosHelper.class);

	/**
	 * Only stores references; no lookup or I/O happens here, so catalog, configuration and storage
	 * failures surface later from getParametrosCFDI33 or getParametrosCFDI40.
	 */
	public PdfFormatoParametrosHelper(CfdTO cfd, MonedaTO moneda, FolioTO folio,
			List<ConceptoFormateadoPdfDTO> cfdConceptosFormateadosPdf, DBSessionTO session, String logo,
			String encabezadoReporte, String nombreReporte, String referenciaPago, String observacionesPago, int idReporte,
			List<ComprobanteComplementoVO> complementos) {
		this.cfd = cfd;
		this.session = session;
		this.moneda = moneda;
		this.folio = folio;
		this.cfdConceptosFormateadosPdf = cfdConceptosFormateadosPdf;
		this.logo = logo;
		this.encabezadoReporte = encabezadoReporte;
		this.nombreReporte = nombreReporte;
		this.complementos = complementos;
		this.referenciaPago = referenciaPago;
		this.observacionesPago = observacionesPago;
		this.idReporte = idReporte;
	}

	/**
	 * Runs every step for a 3.3 style template and returns the shared map. The order is
	 * significant: later steps overwrite keys written by earlier ones and some steps read keys
	 * stored before them, as noted on the calls below. A StorageException from a missing logo or a
	 * missing added report file aborts the whole build.
	 */
	public Map<String, Object> getParametrosCFDI33() throws StorageException {
		// Goes first: it writes tipoCambio, moneda and other base keys that
		// obtenParametrosFiscales and obtenParametrosConfigurables later replace or blank.
		obtenParametrosGenericosPDF();
		obtenParametrosPersonalizados();
		// Also runs getLeyendas, which stores emisorNombreComercial and a plain operador name;
		// obtenParametrosConfigurables reads the first and obtenParametrosCartaPorte may replace
		// the second, so this call has to come before both.
		obtenParametrosFiscales();
		obtenParametrosFiscalesCFDI();
		// Puts the Operador-prefixed name over the plain one from getLeyendas for the two carta
		// porte templates, and the origen and destino address lines.
		obtenParametrosCartaPorte();

		// Blanks tipoCambio when so configured and may put clabe and banco from the default
		// account; the nómina step that runs inside obtenParametrosComplementos later replaces
		// clabe and, when it has a bank, banco.
		obtenParametrosConfigurables();

		// Has to stay before the totals step: fiscal-legend rows appended here to the concept list
		// are then picked up by conceptoHonorarios. Complement steps also overwrite version,
		// emisorCURP, operador-related and carta porte keys.
		obtenParametrosComplementos();

		obtenParametrosTotalesSumarizados();
		obtenParametrosTotalesIVAS();

		return parametros;
	}

	/**
	 * Adds the fields specific to the 4.0 templates to the same map. On an instance where
	 * getParametrosCFDI33 already ran, regimenFiscalCliente is recomputed with the same lookup and
	 * exportacion, informacionGlobal and codigo_receptor are added; on a fresh instance the map
	 * holds only these keys.
	 */
	public Map<String, Object> getParametrosCFDI40() throws StorageException {
		obtenParametrosFiscales40();
		obtenParametrosAdicionalesCliente();
		return parametros;
	}

	/**
	 * Método para obtener los parámetros que se utilizaran en los reportes Jasper
	 */
	private void obtenParametrosGenericosPDF() throws StorageException {
		
		// The issue date is formatted with the project's PDF pattern now and stored under fecha
		// further down, after the header keys.
		String fecha = DateUtils.FECHA_PDFTER.format(this.cfd.getFecha());

		// Logo de Facturable
		StorageRequest logoFacturable = LogoHelper.getDefaultFacturable(session);
		// Logo bd (Logo significa Logotipo pero lo nombran logo :S) es el logo de la
		// empresa el que
		// se configura en empresa-admin
		StorageRequest logoEmpresa;
		StorageRequest logoDefault = LogoHelper.getDefaultLogo(session);
		// Logo choice: a name that passes isLogoValido is looked up in the REPORTS repository, but
		// the default logo is still used when the name ends with logoblank.png or the file does
		// not exist; an invalid name goes straight to the default. For example, a name ending in
		// logoblank.png passes the check yet yields the default logo.
		if (FileUtilities.isLogoValido(this.logo)) {
			logoEmpresa = new StorageRequest(session).setRepository(Repository.REPORTS).setFileName(this.logo);
			if (this.logo.endsWith("logoblank.png") || !Storage.getInstance().exists(logoEmpresa)) {
				logoEmpresa = logoDefault;
			}
		} else {
			logoEmpresa = logoDefault;
		}

		log.debug("logoPath => " + logoEmpresa);
		// Errors opening the chosen logo are not caught here, so a missing default logo aborts the
		// build with StorageException instead of producing a PDF without a logo.
		InputStream logotipo = Storage.getInstance().getFile(logoEmpresa);
		this.parametros.put("Logotipo", logotipo);

		String usarLogoFacturable = confBl.getConfiguracionValor(Configuracion.USAR_LOGO_FACTURABLE.getConfiguracion(),
				session);
		// The Facturable brand logo is optional: it is loaded only when the configuration value
		// parses as true (Boolean.parseBoolean accepts only "true", in any case, and treats null
		// as false), and a storage failure is logged so the facturable key is simply absent.
		if (Boolean.parseBoolean(usarLogoFacturable)) {
			try {
				InputStream facturable = Storage.getInstance().getFile(logoFacturable);
				this.parametros.put("facturable", facturable);
			} catch (StorageException e) {
				log.error("No se encontró el archivo de logo de Facturable: " + logoFacturable);
			}
		}

		// Verifica si el documento es problema timbrado

		if (cfd.getEstatusDocumento() != null && EstatusDocumento.PROBLEMA_TIMBRADO == cfd.getEstatusDocumento()) {
			// Problem-stamping documents get their own background image from the TEMPLATES
			// repository, read remote-only; if loading fails the error is logged and the watermark
			// key is still put, holding null. Documents whose status is neither this nor cancelled
			// get no watermark key at all.
			InputStream watermark = null;
			try {
				watermark = Storage.getInstance().getFile(new StorageRequest("").setRepository(Repository.TEMPLATES)
						.setFileName("PROBLEMA_TIMBRADO_BG.png").setRemoteOnly(true));
			} catch (StorageException e) {
				log.error("Error al obtener fondo problema timbrado ", e);
			}
			this.parametros.put("watermark", watermark);
		}
		// Verifica si el documento esta cancelado

		else if (cfd.getEstatusDocumento() != null && EstatusDocumento.CANCELADA == cfd.getEstatusDocumento()) {
			// Cancelled documents use the same mechanism with the cancelled background; as above,
			// a load failure leaves a null watermark value rather than failing the build.
			InputStream watermark = null;
			try {
				watermark = Storage.getInstance().getFile(new StorageRequest("").setRepository(Repository.TEMPLATES)
						.setFileName("CANCELADO_BG.png").setRemoteOnly(true));
			} catch (StorageException e) {
				log.error("Error al obtener fondo cancelado ", e);
			}
			this.parametros.put("watermark", watermark);
		}

		this.parametros.put("comprobante", this.encabezadoReporte);
		// Combines the SAT type code and the local type name with a dash, giving "code - name".
		this.parametros.put("tipoDeComprobante", cfd.getTipoDeComprobanteSAT() + " - " + cfd.gettipoDeComprobante());
		this.parametros.put("RFC_Emisor", cfd.getRfcEmisor());
		this.parametros.put("RFC_Receptor", cfd.getRfcReceptor());
		this.parametros.put("RazonSocial_Emisor", cfd.getrazonSocialEmisor());
		this.parametros.put("RazonSocial_Receptor", cfd.getrazonSocialReceptor());
		// A folio equal to "0" leaves both serie and folio keys out of the map; otherwise a null
		// serie is shown as an empty string.
		if (!cfd.getFolio().equals("0")) {
			this.parametros.put("serie", cfd.getSerie() != null ? cfd.getSerie() : "");
			this.parametros.put("folio", cfd.getFolio().toString());
		}

		// The key metodoPago is filled from the forma-de-pago catalog and, below, formaPago from
		// the método-de-pago catalog; templates read these exact keys. A missing id, an id of zero
		// or less, or a lookup returning null all give an empty string.
		if (cfd.getIdFormaDePago() != null && cfd.getIdFormaDePago() > 0) {
			FormaDePagoBLImp formaPagoBL = new FormaDePagoBLImp();
			FormaDePagoTO formaDePago = formaPagoBL.getFormaDePagoToById(cfd.getIdFormaDePago(), this.session);
			this.parametros.put("metodoPago", formaDePago != null ? formaDePago.getLabel() : "");
		} else {
			this.parametros.put("metodoPago", "");
		}

		if (cfd.getIdMetodoDePago() != null && cfd.getIdMetodoDePago() > 0) {
			MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
			MetodoDePagoTO metodoDePago = metodoDePagoBl.getMetodoDePagoById(cfd.getIdMetodoDePago(), this.session);
			this.parametros.put("formaPago", metodoDePago != null ? metodoDePago.getLabel() : "");
		} else {
			this.parametros.put("formaPago", "");
		}

		String descuentoGlobalParametro = null;
		String motivoDescuentoParametro = null;

		// The global discount is shown only when it is greater than zero, as symbol, space and
		// formatted amount, with its reason; otherwise descuentoGlobal and motivoDescuento are
		// still put, holding null.
		if (cfd.getDescuentoDocumento() != null && cfd.getDescuentoDocumento().compareTo(BigDecimal.ZERO) > 0) {
			descuentoGlobalParametro = this.moneda.getsimbolo() + " " + FORMATO_DINERO.format(cfd.getDescuentoDocumento());
			motivoDescuentoParametro = cfd.getmotivodescuento();
		}

		// Puts the moneda code from the helper's currency; obtenParametrosFiscales later replaces
		// it with the code of the currency stored on the document.
		this.parametros.put("moneda", this.moneda.getmoneda());
		this.parametros.put("descuentoGlobal", descuentoGlobalParametro);
		this.parametros.put("motivoDescuento", motivoDescuentoParametro);
		this.parametros.put("fecha", fecha);

		this.parametros.put("observaciones", cfd.getObservaciones());

		// Two independent salesperson lookups: the document's salesperson fills vendedor and
		// nombreVendedor, and the account-holder salesperson fills vendedorCta and
		// nombreVendedorCta. An id of zero or a lookup returning null leaves those keys absent.
		if (cfd.getIdVendedor() != null && cfd.getIdVendedor() > 0) {
			VendedorBL vendedorBL = new VendedorBLImp();
			VendedorTO vendedor = vendedorBL.getVendedorById(cfd.getIdVendedor(), this.session);
			if (vendedor != null) {
				this.parametros.put("vendedor", "Vendedor: " + vendedor.getNombreCompleto());
				this.parametros.put("nombreVendedor", vendedor.getNombre());
			}
		}

		if (cfd.getVendedorTitular() > 0) {
			VendedorBL vendedorBL = new VendedorBLImp();
			VendedorTO vendedor = vendedorBL.getVendedorById(cfd.getVendedorTitular(), this.session);
			if (vendedor != null) {
				this.parametros.put("vendedorCta", "VendedorCta: " + vendedor.getNombreCompleto());
				this.parametros.put("nombreVendedorCta", vendedor.getNombre());
			}
		}

		// Only currencies other than MXN with a rate get tipoCambio, as text such as "Tipo de
		// Cambio: $ 17.25" for a rate of 17.25 and symbol $, plus the raw number under
		// tipoCambioNumero; obtenParametrosConfigurables may blank the text later.
		if (!moneda.getmoneda().equals("MXN") && cfd.getTipoCambio() != null) {
			this.parametros.put("tipoCambio",
					"Tipo de Cambio: " + this.moneda.getsimbolo() + " " + FORMATO_DINERO.format(cfd.getTipoCambio()));
			this.parametros.put("tipoCambioNumero", cfd.getTipoCambio());
		}

		// Each call writes three keys, the given prefix followed by 1, 2 and 3, such as
		// emisorDireccion1 to emisorDireccion3.
		this.getDireccionesFactura(cfd.getDireccionFiscalEmisor(), "emisorDireccion");
		this.getDireccionesFactura(cfd.getDireccionFacturacion(), "sucursalDireccion");
		this.getDireccionesFactura(cfd.getDireccionReceptor(), "receptorDireccion");
		this.getDireccionesFacturaOpta();
		// The place of issue shown is the postal code of the billing address, not of the fiscal
		// address of the issuer.
		this.parametros.put("lugarExpedicion", cfd.getDireccionFacturacion().getCodigoPostal());

		this.parametros.put("subtotal",
				this.moneda.getsimbolo() + " " + FORMATO_DINERO.format(cfd.getSubtotal()));
		// A null discount or total prints as zero, e.g. "$ 0.00" for the symbol $, while the
		// subtotal is formatted as it stands.
		this.parametros.put("descuento",
				this.moneda.getsimbolo() + " "
						+ FORMATO_DINERO.format(cfd.getDescuentoTotal() != null ? cfd.getDescuentoTotal() : BigDecimal.ZERO));
		this.parametros.put("total",
				this.moneda.getsimbolo() + " "
						+ FORMATO_DINERO.format(cfd.getTotal() != null ? cfd.getTotal() : BigDecimal.ZERO));
	}

	/**
	 * Método que obtiene los datos necesarios de la dirección, usado para el
	 * emisor, para la sucursal y para el receptor.
	 * 
	 * @param direccion    DireccionDTO cargada con los datos de la dirección.
	 * @param parameterName El nombre que se le asignará al parametro a enviar al jasper.
	 * @return Map<String, Object> Direcciones con el parametro asignado a cada una para el jasper.
	 */
	private Map<String, Object> getDireccionesFactura(DireccionDTO direccion, String parameterName) {
		// Builds three text lines from an address and puts them under parameterName plus 1, 2 and
		// 3. Example: street "Av. Uno", exterior "10", interior "2", colonia "Centro", postal code
		// "12345" give "Av. Uno No. 10 Int. 2" and "Col. Centro C.P. 12345"; the third line holds
		// municipality, state and country separated by commas. Null or empty parts are skipped.
		PaisBL paisBL = new PaisBLImp();
		EstadoBL estadoBL = new EstadoBLImp();
		MunicipioBL municipioBL = new MunicipioBLImp();

		String direccion1 = "";
		String direccion2 = "";
		String direccion3 = "";

		if (direccion.getCalle() != null && !direccion.getCalle().isEmpty()) {
			direccion1 = direccion1 + direccion.getCalle();
		}

		if (direccion.getNumExterior() != null && !direccion.getNumExterior().isEmpty()) {
			direccion1 = direccion1 + " No. " + direccion.getNumExterior();
		}

		if (direccion.getNumInterior() != null && !direccion.getNumInterior().isEmpty()) {
			direccion1 = direccion1 + " Int. " + direccion.getNumInterior();
		}

		if (direccion.getColonia() != null && !direccion.getColonia().isEmpty()) {
			direccion2 = direccion2 + "Col. " + direccion.getColonia();
		}

		if (direccion.getCodigoPostal() != null && !direccion.getCodigoPostal().isEmpty()) {
			direccion2 = direccion2 + " C.P. " + direccion.getCodigoPostal();
		}

		if (direccion.getMunicipio().getmunicipio() != null && !direccion.getMunicipio().getmunicipio().isEmpty()) {
			direccion3 = direccion3 + direccion.getMunicipio().getmunicipio();
			// For comercio exterior 3.3 documents each place name is followed by its catalog code
			// in brackets, e.g. "Name [code]". The lookup is by name; EntityNotFound is swallowed,
			// so an unmatched name is printed without a code.
			if (TiposComprobante.isComercioExteriorV33(this.cfd.getIdTipoComprobante())) {
				try {
					MunicipioTO municipio = municipioBL
							.getMunicipioByNombre(direccion.getMunicipio().getmunicipio(), this.session);
					if (municipio != null && municipio.getCodigo() != null && !municipio.getCodigo().isEmpty()) {
						direccion3 = direccion3 + " [" + municipio.getCodigo() + "]";
					}
				} catch (EntityNotFound found) {

				}
			}
		}

		if (direccion.getEstado().getestado() != null && !direccion.getEstado().getestado().isEmpty()) {
			direccion3 = direccion3 + ", " + direccion.getEstado().getestado();
			if (TiposComprobante.isComercioExteriorV33(this.cfd.getIdTipoComprobante())) {
				try {
					EstadoTO estado = estadoBL.getEstadoByNombre(direccion.getEstado().getestado(), this.session);
					if (estado != null && estado.getCodigo() != null && !estado.getCodigo().isEmpty()) {
						direccion3 = direccion3 + " [" + estado.getCodigo() + "]";
					}
				} catch (EntityNotFound found) {

				}
			}
		}

		if (direccion.getPais().getpais() != null && !direccion.getPais().getpais().isEmpty()) {
			// The country is preceded by a comma only when the line already has text, so an
			// address with only a country gives just the country name.
			direccion3 = direccion3 + (direccion3.isEmpty() ? "" : ", ") + direccion.getPais().getpais();
			if (TiposComprobante.isComercioExteriorV33(this.cfd.getIdTipoComprobante())) {
				try {
					PaisTO pais = paisBL
							.getPaisByNombre(direccion.getPais().getpais(), this.session);
					if (pais != null && pais.getCodigo() != null && !pais.getCodigo().isEmpty()) {
						direccion3 = direccion3 + " [" + pais.getCodigo() + "]";
					}
				} catch (EntityNotFound found) {

				}
			}
		}

		this.parametros.put(parameterName + "1", direccion1);
		this.parametros.put(parameterName + "2", direccion2);
		this.parametros.put(parameterName + "3", direccion3);

		// Returns the shared map itself; every caller in this class ignores the result and relies
		// only on the keys put above.
		return this.parametros;
	}

	/**
	 * Método que obtiene la dirección fiscal del emisor en dos líneas.
	 */
	private void getDireccionesFacturaOpta() {
		// Builds the fiscal address of the issuer as two lines for templates that use
		// DireccionEmisor1 and DireccionEmisor2. With street "Av. Uno", number "10" and colonia
		// "Centro" the first line is "Av. Uno No. 10, Col. Centro"; municipality "M", state "E"
		// and postal code "12345" give "M, E  C.P. 12345" with two spaces before C.P.
		String direccionEmisor1 = "";
		String direccionEmisor2 = "";

		if (this.cfd.getDireccionFiscalEmisor().getCalle() != null
				&& !this.cfd.getDireccionFiscalEmisor().getCalle().isEmpty()) {
			direccionEmisor1 = direccionEmisor1 + this.cfd.getDireccionFiscalEmisor().getCalle();
		}

		if (this.cfd.getDireccionFiscalEmisor().getNumExterior() != null
				&& !this.cfd.getDireccionFiscalEmisor().getNumExterior().isEmpty()) {
			direccionEmisor1 = direccionEmisor1 + " No. " + this.cfd.getDireccionFiscalEmisor().getNumExterior();
		}

		if (this.cfd.getDireccionFiscalEmisor().getNumInterior() != null
				&& !this.cfd.getDireccionFiscalEmisor().getNumInterior().isEmpty()) {
			direccionEmisor1 = direccionEmisor1 + " Int. " + this.cfd.getDireccionFiscalEmisor().getNumInterior();
		}

		if (this.cfd.getDireccionFiscalEmisor().getColonia() != null
				&& !this.cfd.getDireccionFiscalEmisor().getColonia().isEmpty()) {
			direccionEmisor1 = direccionEmisor1 + ", Col. " + this.cfd.getDireccionFiscalEmisor().getColonia();
		}

		if (this.cfd.getDireccionFiscalEmisor().getMunicipio().getmunicipio() != null
				&& !this.cfd.getDireccionFiscalEmisor().getMunicipio().getmunicipio().isEmpty()) {
			direccionEmisor2 = direccionEmisor2 + this.cfd.getDireccionFiscalEmisor().getMunicipio().getmunicipio()
					+ ", ";
		}

		if (this.cfd.getDireccionFiscalEmisor().getEstado().getestado() != null
				&& !this.cfd.getDireccionFiscalEmisor().getEstado().getestado().isEmpty()) {
			direccionEmisor2 = direccionEmisor2 + this.cfd.getDireccionFiscalEmisor().getEstado().getestado() + " ";
		}

		if (this.cfd.getDireccionFiscalEmisor().getCodigoPostal() != null
				&& !this.cfd.getDireccionFiscalEmisor().getCodigoPostal().isEmpty()) {
			direccionEmisor2 = direccionEmisor2 + " C.P. " + this.cfd.getDireccionFiscalEmisor().getCodigoPostal();
		}

		this.parametros.put("DireccionEmisor1", direccionEmisor1);
		this.parametros.put("DireccionEmisor2", direccionEmisor2);
	}

	/**
	 * Método que sirve para imprimir los 3 totales en el PDF de donde va a partir el subtotal cuando existe un descuento
	 * y se configuró esta forma previamente.
	 */
	private void obtenParametrosTotalesSumarizados() {
		// Builds four parallel markup strings: labels in totalColumna1 with their amounts in
		// totalColumna2, and tax labels and amounts alone in impuestos1 and impuestos2. Each label
		// row and its amount row end with BR so the columns line up row for row.
		StringBuilder totalColumna1 = new StringBuilder();
		totalColumna1.append(FONT_SIZE_1);
		StringBuilder totalColumna2 = new StringBuilder();
		totalColumna2.append(FONT_SIZE_1);
		StringBuilder impuestosHeaders = new StringBuilder();
		impuestosHeaders.append(FONT_SIZE_1);
		StringBuilder impuestosMontos = new StringBuilder();
		impuestosMontos.append(FONT_SIZE_1);

		// desglosarDescuentos decides whether, with a discount, the gross amount and the discount
		// are shown as separate rows before the subtotal.
		Boolean configTO = new ConfiguracionBLImp().getConfiguracionBool("desglosarDescuentos", this.session);
		// Example with subtotal 1000 and discount 100: when broken down the rows are Importe $
		// 1,000.00, Descuento $ 100.00 and Subtotal $ 900.00; without the breakdown only Subtotal
		// $ 900.00 appears. With no discount the subtotal row shows the undiscounted amount.
		if (this.cfd.getDescuentoTotal() != null && this.cfd.getDescuentoTotal().compareTo(BigDecimal.ZERO) == 1) {
			if (configTO) {
				totalColumna1.append("Importe ").append(BR);
				totalColumna2.append(this.moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(this.cfd.getSubtotal()))
						.append(BR);
				totalColumna1.append("Descuento ").append(BR);
				totalColumna2.append(this.moneda.getsimbolo()).append(" ")
						.append(FORMATO_DINERO.format(this.cfd.getDescuentoTotal())).append(BR);
			}
			totalColumna1.append("Subtotal ").append(BR);
			totalColumna2.append(this.moneda.getsimbolo()).append(" ")
					.append(FORMATO_DINERO.format(this.cfd.getSubtotal().subtract(this.cfd.getDescuentoTotal())))
					.append(BR);
		} else {
			totalColumna1.append("Subtotal ").append(BR);
			totalColumna2.append(this.moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(this.cfd.getSubtotal()))
					.append(BR);
		}

		// Taxes are accumulated per tax id in two maps, one for transfers and one for retentions,
		// so each id gives a single row no matter how many concepts carry it.
		Map<Integer, ImpuestoDescripcionDTO> impuestosTrasladados = new HashMap<>();
		Map<Integer, ImpuestoDescripcionDTO> impuestosRetenidos = new HashMap<>();
		Map<Integer, ImpuestoDescripcionDTO> impuestosAuxiliar;

		// subtotalNeto is the subtotal minus any discount; it is the base for subtotalConIva
		// below.
		BigDecimal subtotalNeto = this.cfd.getSubtotal();
		BigDecimal totalRetenciones = BigDecimal.ZERO;

		if (this.cfd.getDescuentoTotal() != null) {
			subtotalNeto = subtotalNeto.subtract(this.cfd.getDescuentoTotal());
		}

		int idImpuesto;
		String descripcion;
		BigDecimal importeSuma;
		BigDecimal importeTotal;

		if (!this.generalUtils.listIsEmpty(this.cfd.getConceptos())) {
			for (IConceptoDTO iconcepto : this.cfd.getConceptos()) {
				ConceptoDTO concepto = (ConceptoDTO) iconcepto;

				if (!this.generalUtils.listIsEmpty(concepto.getImpuestos())) {
					for (IImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {

						// A null importe counts as zero. Taxes without a tipo, or with a tipo
						// other than retention or transfer, are ignored.
						importeSuma = impuesto.getImporte() != null ? impuesto.getImporte() : BigDecimal.ZERO;
						idImpuesto = impuesto.getIdImpuesto();
						descripcion = impuesto.getDescripcion();

						if (impuesto.getTipoImpuesto() != null && TipoImpuesto.RETENCION == impuesto.getTipoImpuesto()) {
							impuestosAuxiliar = impuestosRetenidos;

							// Sums into the running total for this id; the stored description is
							// that of the last tax seen with the id. Example: transfers of 80 and
							// 64 with the same id on two concepts give one entry of 144.
							if (impuestosAuxiliar.containsKey(idImpuesto)) {
								importeTotal = importeSuma
										.add(impuestosAuxiliar.get(idImpuesto).getImporte());
							} else {
								importeTotal = importeSuma;
							}
							impuestosAuxiliar.put(idImpuesto, new ImpuestoDescripcionDTO(descripcion, importeTotal));

						} else if (impuesto.getTipoImpuesto() != null
								&& TipoImpuesto.TRASLADO == impuesto.getTipoImpuesto()) {
							impuestosAuxiliar = impuestosTrasladados;

							if (impuestosAuxiliar.containsKey(idImpuesto)) {
								importeTotal = importeSuma
										.add(impuestosAuxiliar.get(idImpuesto).getImporte());
							} else {
								importeTotal = importeSuma;
							}
							impuestosAuxiliar.put(idImpuesto, new ImpuestoDescripcionDTO(descripcion, importeTotal));
						}
					}
				}
			}
		}

		// subtotalConIva is the net subtotal plus the summed transfer amount for tax id 3, and
		// 0.00 when no transfer with that id exists. Example: net subtotal 900 and 144 for id 3
		// give "$ 1,044.00".
		BigDecimal subtotalConIva = new BigDecimal("0.00");
		if (impuestosTrasladados.containsKey(3)) {
			subtotalConIva = subtotalNeto
					.add(impuestosTrasladados.get(3).getImporte() != null ? impuestosTrasladados.get(3).getImporte()
							: BigDecimal.ZERO);
		}

		this.parametros.put("subtotalConIva", this.moneda.getsimbolo() + " " + FORMATO_DINERO.format(subtotalConIva));

		// SE AGREGAN LAS DESCRIPCIONES DE LOS IMPUESTOS A LOS TOTALES
		if (!impuestosTrasladados.isEmpty()) {
			// Rows follow HashMap iteration order of the ids, not the order in which taxes appear
			// on the document. Each amount is also put under idImpuesto plus the id, e.g.
			// idImpuesto3.
			for (Map.Entry<Integer, ImpuestoDescripcionDTO> entry : impuestosTrasladados.entrySet()) {
				ImpuestoDescripcionDTO impuestoDescripcion = entry.getValue();
				String desc = impuestoDescripcion.getDescripcion() + BR;
				totalColumna1.append(desc);
				impuestosHeaders.append(desc);
				String importe = this.moneda.getsimbolo() + " " + FORMATO_DINERO
						.format((impuestoDescripcion.getImporte() != null ? impuestoDescripcion.getImporte() : BigDecimal.ZERO));
				totalColumna2.append(importe).append(BR);
				impuestosMontos.append(importe).append(BR);
				this.parametros.put("idImpuesto" + entry.getKey(), importe);
			}
		}

		// SE AGREGAN LAS DESCRIPCIONES DE LAS RETENCIONES A LOS TOTALES. SE ITERA CASI
		// IGUAL QUE EL IF ANTERIOR
		if (!impuestosRetenidos.isEmpty()) {
			// Retentions are appended after all transfers and also summed into totalRetenciones.
			// They write the same idImpuesto plus id keys as transfers, so an id present in both
			// maps ends up holding the retention amount.
			for (Map.Entry<Integer, ImpuestoDescripcionDTO> entry : impuestosRetenidos.entrySet()) {
				ImpuestoDescripcionDTO impuestoDescripcion = entry.getValue();
				String desc = impuestoDescripcion.getDescripcion() + BR;
				totalColumna1.append(desc);
				impuestosHeaders.append(desc);
				String importe = this.moneda.getsimbolo() + " " + FORMATO_DINERO
						.format((impuestoDescripcion.getImporte() != null ? impuestoDescripcion.getImporte() : BigDecimal.ZERO));
				totalColumna2.append(importe).append(BR);
				impuestosMontos.append(importe).append(BR);
				totalRetenciones = totalRetenciones.add(impuestoDescripcion.getImporte());
				this.parametros.put("idImpuesto" + entry.getKey(), importe);
			}
			// The Total Retenciones row is added only when more than one distinct retention id
			// exists; for example retentions of 100 and 106.67 under two ids add a row of 206.67,
			// while a single retention id adds none.
			if (impuestosRetenidos.size() > 1) {
				totalColumna1.append("Total Retenciones: " + BR);
				totalColumna2.append(this.moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(totalRetenciones))
						.append(BR);
			}
		}

		// SE AGREGA EL TOTAL COMO ULTIMO REGISTRO DESPUES DE LOS IVAS Y LAS RETENCIONES
		totalColumna1.append("Total ").append(BR);
		// The document total is always the last row, after subtotal, transfers and retentions,
		// whatever the discount and tax layout.
		totalColumna2.append(this.moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(this.cfd.getTotal()))
				.append(BR);

		this.parametros.put("totalColumna1", totalColumna1.toString());
		this.parametros.put("totalColumna2", totalColumna2.toString());
		this.parametros.put("impuestos1", impuestosHeaders.toString());
		// The tax-only strings carry no subtotal or total rows. Right after, total_letra holds the
		// total in words in parentheses, using the currency's description and suffix.
		this.parametros.put("impuestos2", impuestosMontos.toString());

		// Parametro para obtener la descripcion del monto total en letra
		this.parametros.put("total_letra", "( " + UtilsOSS.convierteNumeroALetra(this.cfd.getTotal(),
				this.moneda.getdescripcion(), this.moneda.getSufijo()) + " )");

		// conceptoHonorarios lists each formatted concept description on its own row. Because
		// obtenParametrosComplementos runs before this step, rows appended by
		// obtenParametrosLeyendasFiscales appear here too.
		StringBuilder conceptoHonorarios = new StringBuilder();
		if (!this.generalUtils.listIsEmpty(this.cfdConceptosFormateadosPdf)) {
			for (ConceptoFormateadoPdfDTO concepto : this.cfdConceptosFormateadosPdf) {
				conceptoHonorarios.append(concepto.getDescripcion());
				conceptoHonorarios.append(BR);
			}
		}

		this.parametros.put("conceptoHonorarios", conceptoHonorarios.toString());
	}

	/**
	 * En este metodo se buscan parametros agregados al reporte los cuales se usan en sustituciones $P , tales como logo y views, 
	 * estos pueden ser tipo String o InputStream
	 *
	 * @throws StorageException Si no se encuentra el archivos.
	 */
	private void obtenParametrosPersonalizados() throws StorageException {

		ReporteCfdDAOImp reporteCfdDAO = new ReporteCfdDAOImp();

		// Loads the entries configured for this document type and report id; each entry names a
		// template parameter, its data type and its value.
		ArrayList<ReporteAgregadosTO> reporteAgregadosTO = new ArrayList<>(
				reporteCfdDAO.getReporteAgregados(this.cfd.getIdTipoComprobante(), this.idReporte, this.session));

		if (!this.generalUtils.listIsEmpty(reporteAgregadosTO)) {
			for (ReporteAgregadosTO agregadoTO : reporteAgregadosTO) {
				if (agregadoTO != null) {
					// Entries typed "String" are put as plain text and entries typed "InputStream"
					// open a file from the REPORTS repository; any other type is ignored. A null
					// tipoDato would throw here.
					if (agregadoTO.getTipoDato().equals("String")) {
						this.parametros.put(agregadoTO.getNombreCampo(), agregadoTO.getValor());
					} else if (agregadoTO.getTipoDato().equals("InputStream")) {
						InputStream imageStream = null;
						try {
							imageStream = Storage.getInstance().getFile(
									new StorageRequest(this.session, Repository.REPORTS).setFileName(agregadoTO.getValor()));
						} catch (StorageException e) {
							// A missing file aborts the whole build: the storage error is replaced
							// by a new StorageException carrying the file name, which propagates
							// out of getParametrosCFDI33.
							throw new StorageException(
									"No se encontró el archivo de reporte agregado " + agregadoTO.getValor());
						}
						this.parametros.put(agregadoTO.getNombreCampo(), imageStream);
					}
				}
			}
		}
	}

	/**
	 * Este metodo obtiene datos fiscales de los CFD, lugar de expedición,
	 * condiciones, etc...
	 */
	private void obtenParametrosFiscales() {
		// Legends, delivery address, operator, transport, issuer and receiver data are put first,
		// before the fiscal fields below.
		this.getLeyendas(this.folio);
		String ordenCompra = null;
		String ordenCompraParam;

		// The purchase order wins; without it the description is used without a prefix. Example:
		// order "OC-5" gives ordenCompra "Orden de compra: OC-5" and parametroOrdenCompra "OC-5";
		// with neither, ordenCompra is empty and parametroOrdenCompra is null.
		if (cfd.getOrdenCompra() != null && !cfd.getOrdenCompra().isEmpty()) {
			ordenCompra = cfd.getOrdenCompra();
			ordenCompraParam = "Orden de compra: " + ordenCompra;
		} else if (cfd.getDescripcion() != null && !cfd.getDescripcion().isEmpty()) {
			ordenCompra = cfd.getDescripcion();
			ordenCompraParam = ordenCompra;
		} else {
			ordenCompraParam = "";
		}

		// Both values come from the document's extra-info map and are null when the key is absent.
		this.parametros.put("residenciaFiscal",
				cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.RESIDENCIA_FISCAL, null));
		this.parametros.put("numRegIdTrib",
				cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.NUM_REG_ID_TRIB, null));
		this.parametros.put("ordenCompra", ordenCompraParam);
		this.parametros.put("parametroOrdenCompra", ordenCompra);
		// Replaces the moneda value put earlier with the code of the currency stored on the
		// document.
		this.parametros.put("moneda", this.cfd.getMoneda().getmoneda());
		// The CFDI version label may be replaced later under the same version key by the comercio
		// exterior or nómina steps, which store the complement's version instead.
		if (TiposComprobante.is40(this.cfd.getIdTipoComprobante())) {
			this.parametros.put("version", "CFDI 4.0");
		} else if (TiposComprobante.isV33(this.cfd.getIdTipoComprobante())) {
			this.parametros.put("version", "CFDI 3.3");
		}

		// Obtenemos si se deben mostrar o no los días de credito en el PDF.
		String configDiasCredito = confBl.getConfiguracionValor(Configuracion.SIEMPRE_GUARDAR_DIAS_CREDITO.getConfiguracion(), session);
		// Credit days are shown only when the SIEMPRE_GUARDAR_DIAS_CREDITO setting parses as true
		// and the value stored on the document is non-null and not the string "0"; for "30" the
		// text is "Días de Crédito: 30". Otherwise the DiasDeCredito key is absent.
		boolean mostrarDiasCredito = Boolean.parseBoolean(configDiasCredito);
		if (this.cfd.getReceptorDiasCredito() != null && !"0".equals(cfd.getReceptorDiasCredito()) && mostrarDiasCredito) {
			String parametroDiasCredito = "Días de Crédito: " + cfd.getReceptorDiasCredito();
			this.parametros.put("DiasDeCredito", parametroDiasCredito);
		}

		// Seal, original chain and certificate number of the issuer are copied as they are, null
		// included.
		this.parametros.put("sello", this.cfd.getsello());
		this.parametros.put("cadenaoriginal", this.cfd.getcadenaOriginal());
		this.parametros.put("noCertificado", this.cfd.getnoCertificado());

		if (this.cfd.getNumeroCuentaReceptor() != null) {
			this.parametros.put("cuentaPago", cfd.getNumeroCuentaReceptor());
		}

		// The issuer's regimen code is turned into its catalog label; a null code or a failed
		// lookup gives an empty string so the key is always present.
		RegimenFiscalBl regimenFiscalBl = new RegimenFiscalBLImp();
		if (this.cfd.getRegimenFiscal() != null) {
			RegimenFiscalTO regimenFiscal = regimenFiscalBl.getRegimenFiscalByClave(this.cfd.getRegimenFiscal(),
					this.session);
			this.parametros.put("regimenFiscal", regimenFiscal != null ? regimenFiscal.getLabel() : "");
		} else {
			this.parametros.put("regimenFiscal", "");
		}

		// The client's regimen code lives in the extra-info map; its label is looked up the same
		// way, with an empty string when absent.
		if (this.cfd.getInfoExtra().containsKey(InfoExtraDocumento.REGIMEN_CLIENTE)) {
			RegimenFiscalTO regimenFiscal = regimenFiscalBl.getRegimenFiscalByClave(
					this.cfd.getInfoExtra().get(InfoExtraDocumento.REGIMEN_CLIENTE),
					this.session);
			this.parametros.put("regimenFiscalCliente", regimenFiscal != null ? regimenFiscal.getLabel() : "");
		} else {
			this.parametros.put("regimenFiscalCliente", "");
		}

		// The CFDI use appears as "(code) description"; with a null code or no catalog match the
		// codigoUso key is absent.
		if (this.cfd.getCodigoUso() != null) {
			UsoCfdBLImp usoCfdBL = new UsoCfdBLImp();
			UsoCfdTO usoCfdTO = usoCfdBL.getUsoCfdByCodigo(this.cfd.getCodigoUso(), this.session);
			if (usoCfdTO != null) {
				this.parametros.put("codigoUso", "(" + usoCfdTO.getUsoCFDI() + ") " + usoCfdTO.getDescripcion());
			}
		}
	}

	/**
	 * Fills the 4.0-only keys regimenFiscalCliente, exportacion and informacionGlobal, each always
	 * present and empty when the document lacks the value.
	 */
	private void obtenParametrosFiscales40() {
		if (this.cfd.getInfoExtra().containsKey(InfoExtraDocumento.REGIMEN_CLIENTE)) {
			RegimenFiscalBl regimenFiscalBl = new RegimenFiscalBLImp();
			RegimenFiscalTO regimenFiscal = regimenFiscalBl.getRegimenFiscalByClave(
					this.cfd.getInfoExtra().get(InfoExtraDocumento.REGIMEN_CLIENTE),
					this.session);
			this.parametros.put("regimenFiscalCliente", regimenFiscal != null ? regimenFiscal.getLabel() : "");
		} else {
			this.parametros.put("regimenFiscalCliente", "");
		}

		if (this.cfd.getInfoExtra().containsKey(InfoExtraDocumento.EXPORTACION)) {
			// exportacion is the stored code followed by the description of the matching
			// Exportacion value, separated by one space; a present key holding null gives an empty
			// string.
			this.parametros.put("exportacion", this.cfd.getInfoExtra().get(InfoExtraDocumento.EXPORTACION) != null
					? String.format("%s %s", this.cfd.getInfoExtra().get(InfoExtraDocumento.EXPORTACION),
							Exportacion.fromString(this.cfd.getInfoExtra().get(InfoExtraDocumento.EXPORTACION))
									.toString())
					: "");
		} else {
			this.parametros.put("exportacion", "");
		}

		if (this.cfd.getInfoExtra().containsKey(InfoExtraDocumento.INFO_GLOBAL)) {
			// The global-information JSON-like text stored in the extra-info map is deserialized
			// by SerializerHelper; the result is shown as "Año: A Meses: [clave] mes Periodicidad:
			// [clave] NAME", using each enum's clave and, for the periodicity, its name().
			InformacionGlobal data = SerializerHelper
					.desearlizeSimple(this.cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.INFO_GLOBAL, null),
							InformacionGlobal.class);
			this.parametros.put("informacionGlobal",
					data != null ? String.format("Año: %s Meses: %s Periodicidad: %s", data.getAnio(),
							String.format("[%s] %s", data.getMes().getClave(), data.getMes()),
							String.format("[%s] %s", data.getPeriodicidad().getClave(),
									data.getPeriodicidad().name()))
							: "");
		} else {
			this.parametros.put("informacionGlobal", "");
		}
	}

	/**
	 * Extrae y asigna las leyendas fiscales que se configuraron en "Mis Empresas"
	 * en el apartado "Leyendas", estos parámetros solo son para los reportes con
	 * formato "Comprobantes fiscales".
	 */
	private void getLeyendas(FolioTO folio) {
		// Filter object for the legend query, with id 0 and activo 1; the DAO returns the legend
		// list whose texts are processed further down.
		EmpresaLeyendaTO empresaLeyenda = new EmpresaLeyendaTO();
		empresaLeyenda.setidEmpresaLeyenda(0);
		empresaLeyenda.setactivo(1);
		EmpresaLeyendaDAO empresaLeyendaDAO = new EmpresaLeyendaDAOImp();
		ArrayList<EmpresaLeyendaTO> leyendas = empresaLeyendaDAO.getEmpresaLeyendaById(empresaLeyenda, this.session);
		String leyendaFormat = "";

		// Parametros para información de las leyendas
		Integer diasCredito = 0;
		// Zero credit days and zero limit are the defaults when no client is found, so legends
		// referring to credit are blanked rather than filled.
		BigDecimal limiteCredito = BigDecimal.ZERO;
		String numeroCuentaA = "";
		String numeroCuentaB = "";
		String referencia = "";

		// Parametros para información del emisor
		// Persona Fisica
		String emisorFisRazonSocial = null;
		String emisorFisCalle = null;
		String emisorFisNoExterior = null;
		String emisorFisNoInterior = null;
		String emisorFisColonia = null;
		String emisorFisLocalidad = null;
		String emisorFisReferencia = null;
		String emisorFisMunicipio = null;
		String emisorFisEstado = null;
		String emisorFisPais = null;
		String emisorFisCodigoPostal = null;
		String emisorFisTelefono1 = null;
		String emisorFisTelefono2 = null;
		String emisorFisEmail = null;
		String emisorFisCuentaBancaria1 = null;
		String emisorFisCuentaBancaria2 = null;
		String emisorNombreComercial = null;
		String emisorCURP = null;

		// Parametros para información del receptor
		String receptorCalle = null;
		String receptorNoExterior = null;
		String receptorNoInterior = null;
		String receptorColonia = null;
		String receptorLocalidad = null;
		String receptorReferencia = null;
		String receptorMunicipio = null;
		String receptorEstado = null;
		String receptorPais = null;
		String receptorCodigoPostal = null;
		String receptorTelefono1 = null;
		String receptorTelefono2 = null;
		String receptorEmail = null;
		BigDecimal receptorLimiteCredito = null;
		Integer receptorDiasCredito = null;
		String receptorNombreComercial = null;

		String receptorNumCliente = null;

		String direccionEntrega = null;
		String operador = null;
		String trasporte = null;

		// The delivery address is looked up by the numeric id in the extra-info map and formatted
		// with "%s %s, %s,%s", e.g. "Av. Uno 10, Centro,M". A non-numeric id throws
		// NumberFormatException, which this method does not catch because it is outside the try.
		if (this.cfd.getInfoExtra().containsKey(InfoExtraDocumento.DIRECCION_ENTREGA)) {
			DireccionesEntregaBLImp bl = new DireccionesEntregaBLImp();
			DireccionDTO to = bl.getDireccionById(Integer.parseInt(this.cfd.getInfoExtra().get(InfoExtraDocumento.DIRECCION_ENTREGA)), this.session);
			if (to != null) {
				direccionEntrega = String.format("%s %s, %s,%s", to.getCalle(), to.getNumExterior(),
						to.getColonia(), to.getMunicipio().getmunicipio());
			}
		}

		this.parametros.put("direccionEntrega", direccionEntrega);

		// The operator name is taken only for an id greater than zero; otherwise, and when the
		// lookup returns null, operador is still put, holding null. obtenParametrosCartaPorte may
		// later replace it.
		if (this.cfd.getInfoExtra().containsKey(InfoExtraDocumento.OPERADOR)) {
			OperadorBLImp bl = new OperadorBLImp();
			int idOp = Integer.parseInt(this.cfd.getInfoExtra().get(InfoExtraDocumento.OPERADOR));
			if (idOp > 0) {
				OperadorTO to = bl.getById(idOp, this.session);
				if (to != null) {
					operador = to.getNombreCompleto();
				}
			}
		}

		this.parametros.put("operador", operador);

		// Same pattern for the transport: numeric id from the extra-info map, name only for ids
		// above zero, key put even when null.
		if (this.cfd.getInfoExtra().containsKey(InfoExtraDocumento.TRASPORTE)) {
			TrasporteBlImp bl = new TrasporteBlImp();
			int idTr = Integer.parseInt(this.cfd.getInfoExtra().get(InfoExtraDocumento.TRASPORTE));
			if (idTr > 0) {
				Trasporte to = bl.getById(idTr, this.session);
				if (to != null) {
					trasporte = to.getNombre();
				}
			}
		}

		this.parametros.put("trasporte", trasporte);

		/*
		 * Las leyendas fiscales que estan en la BD contienen tags que hacen referencia
		 * a información (días de crédito, referencia, etc..) en ocasiones esta
		 * información contenida en los tags puede no existir para la empresa o
		 * definitivamente no mostrarla en el PDF, si alguno de los tags anteriores se
		 * encuentra en una leyenda fiscal y no cumple algunas de las condiciones
		 * anteriores entonces la leyenda no se mostrara en el PDF
		 */

		try {
			ClienteBL clienteBl = new ClienteBLImp();
			ClienteEdicionVO clienteTO = null;

			// Client data is loaded only when the receiver type is CLIENTE; for any other receiver
			// all receptor keys are put with null values.
			if (this.cfd.getTipoReceptor() == TipoReceptor.CLIENTE.getTipo()) {
				clienteTO = clienteBl.getClienteById(this.cfd.getIdCliente(), this.session);
			}

			if (clienteTO != null) {

				// Asignamos las variables para la información del cliente
				receptorNumCliente = clienteTO.getCodigo();
				receptorCalle = clienteTO.getDireccion().getCalle();
				receptorNoExterior = clienteTO.getDireccion().getNumExterior();
				receptorNoInterior = clienteTO.getDireccion().getNumInterior();
				receptorColonia = clienteTO.getDireccion().getColonia();
				receptorLocalidad = clienteTO.getDireccion().getLocalidad();
				receptorReferencia = clienteTO.getDireccion().getReferencia();
				receptorCodigoPostal = clienteTO.getDireccion().getCodigoPostal();
				receptorTelefono1 = clienteTO.getDireccion().getTelefono1();
				receptorTelefono2 = clienteTO.getDireccion().getTelefono2();
				receptorEmail = clienteTO.getDireccion().getEmail();
				receptorLimiteCredito = clienteTO.getLimiteCredito();
				receptorDiasCredito = clienteTO.getDiasCredito();
				receptorNombreComercial = clienteTO.getNombreComercial();

				// Asignamos las variables para obtener la información para filtrar las leyendas
				// fiscales
				diasCredito = clienteTO.getDiasCredito();
				limiteCredito = clienteTO.getLimiteCredito();

				// Country, state and municipality ids fall back to zero when the nested object is
				// null, and only ids above zero are turned into names through the catalogs.
				Integer idPais = clienteTO.getDireccion().getPais() != null
						? clienteTO.getDireccion().getPais().getidPais()
						: 0;
				Integer idEstado = clienteTO.getDireccion().getEstado() != null
						? clienteTO.getDireccion().getEstado().getidEstado()
						: 0;
				Integer idMunicipio = clienteTO.getDireccion().getMunicipio() != null
						? clienteTO.getDireccion().getMunicipio().getidMunicipio()
						: 0;

				if (idPais > 0) {
					PaisBL paisBL = new PaisBLImp();
					receptorPais = paisBL.getNombrePais(idPais, this.session);
				}

				if (idEstado > 0) {
					EstadoBL estadoBL = new EstadoBLImp();
					receptorEstado = estadoBL.getNombreEstado(idEstado, this.session);
				}

				if (idMunicipio > 0) {
					MunicipioBL municipioBL = new MunicipioBLImp();
					receptorMunicipio = municipioBL.getNombreMunicipio(idMunicipio, this.session);
				}
			}

			// Company data fills the issuer keys; the same object supplies the bank accounts and
			// the reference used for the legend tags below.
			EmpresaFullBL empresaBl = new EmpresaFullBlImp();
			EmpresaTO empresaTemp = empresaBl.getEmpresasById(this.session);

			if (empresaTemp != null) {
				// ASIGNAMOS LA INFORMACION AUNQUE SEA UNA PERSONA FISICA
				emisorFisRazonSocial = empresaTemp.getRazonSocial();
				emisorFisCalle = empresaTemp.getCalle();
				emisorFisNoExterior = empresaTemp.getNumExterior();
				emisorFisNoInterior = empresaTemp.getNumInterior();
				emisorFisColonia = empresaTemp.getColonia();
				emisorFisLocalidad = empresaTemp.getLocalidad();
				emisorFisReferencia = empresaTemp.getReferencia();
				emisorFisCodigoPostal = empresaTemp.getCodigoPostal();
				emisorFisTelefono1 = empresaTemp.getTelefono1();
				emisorFisTelefono2 = empresaTemp.getTelefono2();
				emisorFisEmail = empresaTemp.getEmail();
				emisorFisCuentaBancaria1 = empresaTemp.getCuentaBancaria1();
				emisorFisCuentaBancaria2 = empresaTemp.getCuentaBancaria2();
				emisorNombreComercial = empresaTemp.getNombreComercial();
				emisorCURP = empresaTemp.getCurp();

			}

			log.debug("empresaTO.nombreEmpresa => " + empresaTemp.getRazonSocial());
			numeroCuentaA = empresaTemp.getCuentaBancaria1();
			numeroCuentaB = empresaTemp.getCuentaBancaria2();
			referencia = empresaTemp.getReferencia();
			log.debug("CUENTA 1<--->" + numeroCuentaA);
			log.debug("CUENTA 2<--->" + numeroCuentaB);
			log.debug("REFERENCIA<-->" + referencia);

			if (!this.generalUtils.listIsEmpty(leyendas)) {
				for (EmpresaLeyendaTO itemLeyenda : leyendas) {

					leyendaFormat = itemLeyenda.getleyenda();

					// Tag handling runs only for non-empty legend texts; an empty text is still
					// stored under the legend's name below.
					if (leyendaFormat.length() > 0) {

						/*
						 * Parametros para las leyendas que tengan como referencia información
						 * relacionada al crédito con el cliente.
						 */

						if (diasCredito != null && diasCredito > 0) {
							// #DIASCREDITO# is replaced with the client's credit days, e.g. 30
							// gives "30". Without credit days the legend becomes empty when
							// indexOf finds the tag past position 0.
							leyendaFormat = leyendaFormat.replace("#DIASCREDITO#", diasCredito.toString());
						}
						// En caso de que el cliente no tenga días de crédito la leyenda de días de
						// credito no se mostrara en el PDF
						else {
							if (leyendaFormat.indexOf("#DIASCREDITO#") > 0) {
								leyendaFormat = "";
							}
						}

						if (limiteCredito != null && limiteCredito.compareTo(BigDecimal.ZERO) > 0) {
							// #LIMITECREDITO# uses BigDecimal.toString, so a limit of 5000.00
							// prints as "5000.00" without grouping; without a positive limit the
							// same blanking rule as for credit days applies.
							leyendaFormat = leyendaFormat.replace("#LIMITECREDITO#", limiteCredito.toString());
						}
						// En caso de que el cliente no tenga limite de crédito la leyenda de limite de
						// credito no se mostrara en el PDF
						else {
							if (leyendaFormat.indexOf("#LIMITECREDITO#") > 0) {
								leyendaFormat = "";
							}
						}

						/*
						 * Parametros para las leyendas que tengan como referencia información
						 * relacionada a la cuenta de pagos de la empresa.
						 */
						if ((referencia == null || referencia.trim().equals(""))) {
							// Without a company reference, a legend with #REFERENCIA# past
							// position 0 is blanked; with a reference but no account at all it is
							// blanked the same way.
							if (leyendaFormat.indexOf("#REFERENCIA#") > 0) {
								leyendaFormat = "";
							}
						} else {
							if ((numeroCuentaA == null || numeroCuentaA.trim().equals("")) && (numeroCuentaB == null || numeroCuentaB.trim().equals(""))) {
								if (leyendaFormat.indexOf("#REFERENCIA#") > 0) {
									leyendaFormat = "";
								}
							} else {
								// With a reference and at least one account the tags are filled: a
								// null account becomes empty and #REFERENCIA# becomes a comma plus
								// the reference. Example: "Cta #CUENTA1##REFERENCIA#" with account
								// "123" and reference "ABC" gives "Cta 123,ABC".
								leyendaFormat = leyendaFormat.replace("#CUENTA1#", numeroCuentaA != null ? numeroCuentaA : "");
								leyendaFormat = leyendaFormat.replace("#CUENTA2#", numeroCuentaB != null ? numeroCuentaB : "");
								leyendaFormat = leyendaFormat.replace("#REFERENCIA#", "," + referencia);
							}

						}

					}

					/*
					 * Si la leyenda dada es la leyenda para la retención de ISR se validara que el
					 * CFD tenga datos de ISR retenido lo cual quiere decir que la leyenda se
					 * mostrara solo si el CFD tiene ISR retenido.
					 */

					if (itemLeyenda.getnombre().equals("LeyendaRetencion")) {
						// The retention legend is stored only when the document's retained taxes
						// total more than zero; every other legend is stored under its own name
						// unconditionally.
						if (this.cfd.gettotalImpuestosRetenidos() != null
								&& this.cfd.gettotalImpuestosRetenidos().compareTo(BigDecimal.ZERO) > 0) {
							this.parametros.put(itemLeyenda.getnombre(), leyendaFormat);
						}
					} else {
						this.parametros.put(itemLeyenda.getnombre(), leyendaFormat);
					}

					// Obtenemos la leyenda de nomina
					if (itemLeyenda.getnombre().equals("LeyendaNomina")) {
						// The payroll legend is also stored under leyendaNomina with #EMISOR#
						// replaced by the company name; the copy under its own name was put above
						// and still holds the tag.
						leyendaFormat = leyendaFormat.replace("#EMISOR#", emisorFisRazonSocial);
						this.parametros.put("leyendaNomina", leyendaFormat);
					}

				}
			}

			// PARAMETROS AGREGADOS AUNQUE SEA PERSONA FISICA
			this.parametros.put("emisorFisCalle", emisorFisCalle);
			// Issuer keys are put for both legal entities and individuals; values not obtained
			// remain null.
			this.parametros.put("emisorFisNoExterior", emisorFisNoExterior);
			this.parametros.put("emisorFisNoInterior", emisorFisNoInterior);
			this.parametros.put("emisorFisColonia", emisorFisColonia);
			this.parametros.put("emisorFisLocalidad", emisorFisLocalidad);
			this.parametros.put("emisorFisReferencia", emisorFisReferencia);
			this.parametros.put("emisorFisMunicipio", emisorFisMunicipio);
			this.parametros.put("emisorFisEstado", emisorFisEstado);
			this.parametros.put("emisorFisPais", emisorFisPais);
			this.parametros.put("emisorFisCodigoPostal", emisorFisCodigoPostal);
			this.parametros.put("emisorFisTelefono1", emisorFisTelefono1);
			this.parametros.put("emisorFisTelefono2", emisorFisTelefono2);
			this.parametros.put("emisorFisEmail", emisorFisEmail);
			this.parametros.put("emisorFisCuentaBancaria1", emisorFisCuentaBancaria1);
			this.parametros.put("emisorFisCuentaBancaria2", emisorFisCuentaBancaria2);
			this.parametros.put("emisorNombreComercial", emisorNombreComercial);
			this.parametros.put("emisorCURP", emisorCURP);

			/*
			 * Asignación de variables con la información del receptor (Cliente), en caso de
			 * que la factura sea un público en general se dejara esta información vacia.
			 */
			this.parametros.put("receptorNumCliente", receptorNumCliente);
			// Receiver keys are null when the document is not for a registered client.
			this.parametros.put("receptorCalle", receptorCalle);
			this.parametros.put("receptorNoExterior", receptorNoExterior);
			this.parametros.put("receptorNoInterior", receptorNoInterior);
			this.parametros.put("receptorColonia", receptorColonia);
			this.parametros.put("receptorLocalidad", receptorLocalidad);
			this.parametros.put("receptorReferencia", receptorReferencia);
			this.parametros.put("receptorMunicipio", receptorMunicipio);
			this.parametros.put("receptorEstado", receptorEstado);
			this.parametros.put("receptorPais", receptorPais);
			this.parametros.put("receptorCodigoPostal", receptorCodigoPostal);
			this.parametros.put("receptorTelefono1", receptorTelefono1);
			this.parametros.put("receptorTelefono2", receptorTelefono2);
			this.parametros.put("receptorEmail", receptorEmail);
			this.parametros.put("receptorLimiteCredito", receptorLimiteCredito);
			this.parametros.put("receptorDiasCredito", receptorDiasCredito);
			this.parametros.put("receptorNombreComercial", receptorNombreComercial);
		} catch (Exception e) {
			// Any failure inside the block is logged and swallowed, so the build continues; keys
			// that the failed part would have put are absent, while legends stored before the
			// failure remain.
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Método que obtiene parametros específicos de los CFDIs, impuestos y timbre
	 * fiscal digital.
	 */
	private void obtenParametrosFiscalesCFDI() {
		if (this.cfd != null) {
			log.debug("QrImage => " + this.cfd.getQrImage());
			InputStream codigoQr = null;

			// The QR image is generated from the RFCs of issuer and receiver, the total, the UUID
			// and the seal of the CFDI, and put with the stamp data; each null stamp field becomes
			// an empty string. Without a fiscal stamp only an empty folioFiscal is put.
			if (this.cfd.getTimbreFiscal() != null) {
				CodigoQR codigoQR = new CodigoQR();
				String uuid = this.cfd.getTimbreFiscal().getUuid();
				codigoQr = codigoQR.generaCodigoQRV33(this.cfd.getRfcEmisor(), this.cfd.getRfcReceptor(),
						this.cfd.getTotal(), uuid, this.cfd.getTimbreFiscal().getSelloCFD());

				this.parametros.put("qrcode", codigoQr);
				this.parametros.put("folioFiscal",
						this.cfd.getTimbreFiscal().getUuid() != null ? this.cfd.getTimbreFiscal().getUuid() : "");
				this.parametros.put("noCertificadoSAT",
						this.cfd.getTimbreFiscal().getNumeroCertificadoSAT() != null
								? this.cfd.getTimbreFiscal().getNumeroCertificadoSAT() : "");
				this.parametros.put("fechaHoraTimbrado",
						this.cfd.getTimbreFiscal().getFechaTimbrado() != null ? this.cfd.getTimbreFiscal().getFechaTimbrado()
								: "");
				this.parametros.put("selloDelSAT",
						this.cfd.getTimbreFiscal().getSelloSAT() != null ? this.cfd.getTimbreFiscal().getSelloSAT() : "");
				this.parametros.put("cadenaOriginalSAT",
						this.cfd.getTimbreFiscal().getCadenaOriginalSAT() != null
								? this.cfd.getTimbreFiscal().getCadenaOriginalSAT() : "");
			} else {
				this.parametros.put("folioFiscal", "");
			}
		}
	}

	/**
	 * Método para obtener parametros que se configuraron previamente desde el
	 * módulo de configuración
	 */
	private void obtenParametrosConfigurables() {

		// Se obtiene el parametro de configuración 'pdfNombreComercial'
		String paramNombreComercial = this.confBl
				.getConfiguracionValor(Configuracion.PDF_NOMBRE_COMERCIAL.getConfiguracion(), this.session);

		// Se obtiene el parametro de configuración 'TipoDeCambio'
		String tipoDeCambio = this.confBl
				.getConfiguracionValor(Configuracion.PDF_TIPO_DE_CAMBIO.getConfiguracion(), this.session);

		// Obtenemos el nombre comercial
		String nombreComercial = "";
		// emisorNombreComercial was stored by getLeyendas, so this step must run after
		// obtenParametrosFiscales to see it.
		if (this.parametros.get("emisorNombreComercial") != null) {
			nombreComercial = this.parametros.get("emisorNombreComercial").toString();
		}

		// With pdfNombreComercial "true" and a trade name, the heading shows the trade name with
		// the legal name beneath; any other non-empty setting, or no trade name, shows the legal
		// name alone with an empty second line. A null or empty setting leaves both keys absent.
		if (paramNombreComercial != null && !paramNombreComercial.isEmpty()) {
			if (paramNombreComercial.equals("true") && !nombreComercial.isEmpty()) {
				this.parametros.put("Nombre_Encabezado", this.parametros.get("emisorNombreComercial"));
				this.parametros.put("RazonSocial_Encabezado", this.cfd.getrazonSocialEmisor());
			} else {
				this.parametros.put("Nombre_Encabezado", this.cfd.getrazonSocialEmisor());
				this.parametros.put("RazonSocial_Encabezado", "");
			}
		}

		// Muestra el campo de tipo de cambio
		if (tipoDeCambio != null && !tipoDeCambio.isEmpty()) {
			// Only the exact value "false" blanks tipoCambio; any other value keeps the text built
			// in obtenParametrosGenericosPDF.
			if (tipoDeCambio.equals("false")) {
				this.parametros.put("tipoCambio", "");
			}
		}

		// Muestra los datos bancarios si esta activa la configuracion.
		String usarDatosBancarios = this.confBl
				.getConfiguracionValor(Configuracion.USAR_DATOS_BANCARIOS.getConfiguracion(), this.session);
		// Bank data comes from the default company account for the document's branch and currency;
		// noCuenta, clabe and banco are put only when an account, and for banco a bank, is found.
		if (usarDatosBancarios != null && usarDatosBancarios.equals(Boolean.TRUE.toString())) {
			CuentaPagoBL cuentaPagoBL = new CuentaPagoBLImp();
			BancoBL bancoBL = new BancoBLImp();

			CuentaPagoTO cuenta = cuentaPagoBL.getCuentaPredeterminada(this.session.getIdEmpresa(),
					TipoCuentaPago.EMPRESA, this.cfd.getIdSucursal(), this.cfd.getMoneda().getidMoneda(),
					this.session);
			if (cuenta != null) {
				this.parametros.put("noCuenta", "No. Cuenta: " + cuenta.getCuentaPago());
				this.parametros.put("clabe", "Clabe: " + cuenta.getClabe());
				BancoTO banco = bancoBL.getById(cuenta.getIdBanco(), this.session);
				if (banco != null) {
					this.parametros.put("banco", "Banco: " + banco.getNombre());
				}
			}
		}
	}

	/**
	 * Parametros utilizados para los comprobantes de carta porte.
	 */
	private void obtenParametrosCartaPorte() {
		// Applies only to carta porte document types for 3.3 and 4.0; other types get none of
		// these keys.
		if (TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() == this.cfd.getIdTipoComprobante()
				|| TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() == this.cfd.getIdTipoComprobante()) {

			// For the two carta porte templates named here the operator is shown as "Operador:
			// name", replacing the plain name from getLeyendas; the operator id is parsed without
			// catching a non-numeric value.
			if (Jasper.CARTA_PORTE_003_1.getJasper().equals(this.nombreReporte)
					|| Jasper.CARTA_PORTE_004.getJasper().equals(this.nombreReporte)) {
				if (this.cfd.getInfoExtra().containsKey(InfoExtraDocumento.OPERADOR)) {
					OperadorBL operadorBL = new OperadorBLImp();
					Integer id = Integer.parseInt(this.cfd.getInfoExtra().get(InfoExtraDocumento.OPERADOR));
					OperadorTO operador = operadorBL.getById(id, this.session);
					if (operador != null) {
						this.parametros.put("operador", "Operador: " + operador.getNombreCompleto());
					}
				}
			} else {
				// For any other carta porte template each concept becomes "claveUnidad
				// claveProdServ descripcion" on one row, with its formatted amount on the matching
				// row of conceptoImporte; null keys print as empty strings.
				StringBuilder conceptos = new StringBuilder();
				StringBuilder conceptosImporte = new StringBuilder();
				if (!this.generalUtils.listIsEmpty(this.cfdConceptosFormateadosPdf)) {
					for (ConceptoFormateadoPdfDTO concepto : this.cfdConceptosFormateadosPdf) {
						String cUnidad = concepto.getClaveUnidad() != null ? concepto.getClaveUnidad() : "";
						String cProdServ = concepto.getClaveProdServ() != null ? concepto.getClaveProdServ() : "";
						conceptos.append(cUnidad);
						conceptos.append(" ");
						conceptos.append(cProdServ);
						conceptos.append(" ");
						conceptos.append(concepto.getDescripcion());
						conceptos.append(BR);

						conceptosImporte.append(concepto.getImporteFormato());
						conceptosImporte.append(BR);
					}
				}
				this.parametros.put("concepto", conceptos.toString());
				this.parametros.put("conceptoImporte", conceptosImporte.toString());
			}

			// Obtiene direcciones de origen y destino.
			this.getDireccionesFactura(this.cfd.getInfoCartaPorte().getOrigenDestino().getDestino(), "destino");
			// Origin and destination use the same three-line address format, under origen1 to
			// origen3 and destino1 to destino3.
			this.getDireccionesFactura(this.cfd.getInfoCartaPorte().getOrigenDestino().getOrigen(), "origen");

		}
	}

	/**
	 * Método que sirve para identificar las cantidades de IVA0 e IVA16 para ser mostradas en el PDF como datos informativos.
	 */
	private void obtenParametrosTotalesIVAS() {

		// Totals of 0% and 16% IVA transfers, shown for information only. A tax counts only when
		// all four fields are set, the tipo is transfer, the impuesto is "IVA", and the rate and
		// description match exactly: rate 0 with "IVA Tasa Cero", or rate 16 with "IVA 16%", so
		// the rate is compared as a percentage, not as 0.16.
		BigDecimal totalIVA0 = new BigDecimal("0.00");
		BigDecimal totalIVA16 = new BigDecimal("0.00");

		if (!this.generalUtils.listIsEmpty(this.cfd.getConceptos())) {
			for (ConceptoDTO concepto : this.cfd.getConceptos()) {
				if (!this.generalUtils.listIsEmpty(concepto.getImpuestos())) {
					for (ImpuestoConceptoDTO impuestoConcepto : concepto.getImpuestos()) {
						
						if (impuestoConcepto.getTipoImpuesto() != null && impuestoConcepto.getImpuesto() != null
								&& impuestoConcepto.getTasa() != null && impuestoConcepto.getDescripcion() != null) {
							if (TipoImpuesto.TRASLADO == impuestoConcepto.getTipoImpuesto() && "IVA".equals(impuestoConcepto.getImpuesto())
									&& impuestoConcepto.getTasa().compareTo(BigDecimal.ZERO) == 0
									&& impuestoConcepto.getDescripcion().equals("IVA Tasa Cero")) {
								totalIVA0 = totalIVA0.add(impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte() : BigDecimal.ZERO);
								// The break leaves the concept's tax loop at the first match, so
								// each concept adds at most one amount to one of the two totals.
								break;
							} else if (TipoImpuesto.TRASLADO == impuestoConcepto.getTipoImpuesto() && "IVA".equals(impuestoConcepto.getImpuesto())
									&& impuestoConcepto.getTasa().compareTo(new BigDecimal("16")) == 0
									&& impuestoConcepto.getDescripcion().equals("IVA 16%")) {
								totalIVA16 = totalIVA16.add(impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte() : BigDecimal.ZERO);
								break;
							}
						}
					}
				}
			}
		}

		// Formatted without the currency symbol, unlike the other totals; two concepts with 16%
		// IVA of 80 and 64 give "144.00".
		this.parametros.put("totalConceptoIVA0", FORMATO_DINERO.format(totalIVA0));
		this.parametros.put("totalConceptoIVA16", FORMATO_DINERO.format(totalIVA16));
	}

	/**
	 * Método que obtiene los parámetros de los complementos según corresponda.
	 */
	private void obtenParametrosComplementos() {
		// Fixed-order calls that read complements already typed on the CfdTO. Each writes its keys
		// only when its complement or document type applies; when several apply, the later call
		// wins on shared keys such as version, remolques or emisorCURP.
		obtenParametrosDonataria();
		obtenParametrosConstruccion();
		obtenParametrosCfdiPago();
		obtenParametrosCfdiPago20();
		obtenParametrosNomina();
		obtenParametrosINE();
		obtenParametrosComplementoCartaPorte();
		obtenParametrosComplementoCartaPorte20();
		obtenParametrosComplementoCartaPorte3031();
		obtenParametrosComercioExterior20();

		// Then each generic complement is converted with Jackson's convertValue into the typed
		// object its handler expects; kinds other than the four checked are skipped.
		if (!this.generalUtils.listIsEmpty(this.complementos)) {
			Iterator<ComprobanteComplementoVO> i = this.complementos.iterator();
			ComprobanteComplementoVO cComplemento;

			while (i.hasNext()) {
				cComplemento = i.next();
				if (Complemento.COMERCIO_EXTERIOR == cComplemento.getComplementoEnum()) {

					// A new ObjectMapper is created for each complement; the payment mappers also
					// get the CFDI XML date format and JavaTimeModule so date and java.time fields
					// convert.
					ObjectMapper mapper = new ObjectMapper();
					ComercioExterior11ComplementoVO comercioExterior = mapper.convertValue(cComplemento.getComplemento(),
							ComercioExterior11ComplementoVO.class);
					obtenParametrosComercioExterior(comercioExterior);

				} else if (Complemento.PAGO == cComplemento.getComplementoEnum()) {

					ObjectMapper mapper = new ObjectMapper();
					mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
					PagosComplementoVO pagos = mapper.convertValue(cComplemento.getComplemento(),
							PagosComplementoVO.class);

					obtenParametrosCfdiPago(pagos);

				} else if (Complemento.PAGO_20 == cComplemento.getComplementoEnum()) {

					ObjectMapper mapper = new ObjectMapper();
					mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
					Pagos20ComplementoVO pagos = mapper.convertValue(cComplemento.getComplemento(),
							Pagos20ComplementoVO.class);

					obtenParametrosCfdiPago20(pagos);

				} else if (Complemento.LEYENDAS == cComplemento.getComplementoEnum()) {

					ObjectMapper mapper = new ObjectMapper();
					LeyendasFiscales leyendas = mapper.convertValue(cComplemento.getComplemento(),
							LeyendasFiscales.class);
					obtenParametrosLeyendasFiscales(leyendas);
				}
			}
		}
	}

	/**
	 * Looks up the client by the document's client id and stores its code as codigo_receptor; a
	 * null client leaves the key absent.
	 */
	private void obtenParametrosAdicionalesCliente() {

		ClienteEdicionVO clienteTO = new ClienteBLImp().getClienteById(cfd.getClienteId(), session);
		if (clienteTO != null) {
			this.parametros.put("codigo_receptor", clienteTO.getCodigo());
		}
	}

	/**
	 * Parametros del complemento de carta porte.
	 */
	private void obtenParametrosComplementoCartaPorte() {
		// Carta porte 1.0: copies trip and truck data, formats the distance as money-style text
		// (e.g. 120.5 gives "120.50") and fixes the transport key to the federal trucking text.
		if (this.cfd.getCartaPorteComplementoVO() != null) {
			CartaPorteComplementoVO cp = this.cfd.getCartaPorteComplementoVO();

			this.parametros.put("transpInternac", cp.getTranspInternac());
			this.parametros.put("entradaSalida", cp.getEntradaSalidaMerc());
			this.parametros.put("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			this.parametros.put("viaEntradaSalida", cp.getViaEntradaSalida());
			this.parametros.put("permSCT", cp.getCamion().getPermSCT());
			this.parametros.put("numPermSCT", cp.getCamion().getNumPermisoSCT());
			this.parametros.put("nombreAseg", cp.getCamion().getNombreAseg());
			this.parametros.put("numPolizaSeguro", cp.getCamion().getNumPolizaSeguro());
			this.parametros.put("configVehicular",
					cp.getCamion().getConfigVehicular() != null ? cp.getCamion().getConfigVehicular().value() : "");
			this.parametros.put("anioModeloVM", String.valueOf(cp.getCamion().getAnioModeloVM()));
			this.parametros.put("placaVM", cp.getCamion().getPlacaVM());
			this.parametros.put("cveTransporte", "01 Autotransporte Federal");

			// Trailers are joined as subtype-plate-economic number, with "N/A" for a missing
			// subtype and the number omitted when empty; two trailers "X/ABC123/7" and
			// "none/DEF456/empty" give "X-ABC123-7,N/A-DEF456" once the trailing comma is cut.
			String remolques = "";
			if (cp.getRemolques() != null && cp.getRemolques().size() > 0) {
				for (RemolqueTO remolque : cp.getRemolques()) {
					remolques = remolques
							+ (remolque.getSubTipoRem() != null ? remolque.getSubTipoRem().value() : "N/A") + "-"
							+ remolque.getPlaca() + ((remolque.getNumeroEconomico() != null
									&& remolque.getNumeroEconomico().length() > 0) ? "-" + remolque.getNumeroEconomico() + ","
											: ",");
				}
				// Drops the final comma; the key is absent when there are no trailers.
				this.parametros.put("remolques", remolques.substring(0, remolques.length() - 1));
			}

		}
	}

	/**
	 * Parametros para la versión de carta porte 2.0
	 */
	private void obtenParametrosComplementoCartaPorte20() {
		// Carta porte 2.0 writes the same keys as 1.0 plus gross weight, fixed unit KGM, goods
		// count and origin or destination country code, so whichever version runs later wins.
		if (this.cfd.getCartaPorte20ComplementoVO() != null) {
			CartaPorte20ComplementoVO cp = this.cfd.getCartaPorte20ComplementoVO();

			this.parametros.put("transpInternac", cp.getTranspInternac());
			this.parametros.put("entradaSalida", cp.getEntradaSalidaMerc());
			this.parametros.put("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			this.parametros.put("pesoBrutoTotal", FORMATO_DINERO.format(cp.getPesoBrutoMercancias()));
			this.parametros.put("unidadPeso", "KGM");
			this.parametros.put("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			this.parametros.put("viaEntradaSalida", cp.getViaEntradaSalida());
			// The goods count is formatted with the money pattern, so 3 shows as "3.00".
			this.parametros.put("numTotalMercancias", FORMATO_DINERO.format(cp.getNumTotalMercancias()));

			if (cp.getPaisOrigenDestino() != null && cp.getPaisOrigenDestino().getCodigo() != null) {
				this.parametros.put("paisOrigenDestino", cp.getPaisOrigenDestino().getCodigo());
			} else {
				this.parametros.put("paisOrigenDestino", "");
			}
			this.parametros.put("permSCT", cp.getCamion().getPermSCT());
			this.parametros.put("numPermSCT", cp.getCamion().getNumPermisoSCT());

			// Insurance text joins the policies present: civil liability, environmental and cargo,
			// each as "insurer/policy ". Example with civil "A"/"1" and cargo "C"/"3": "
			// Resp.Civil: A/1  Carga: C/3 ".
			String seguros = "";
			if (cp.getCamion().getNumPolizaSeguro() != null) {
				seguros = seguros.concat(" Resp.Civil: ");
				seguros = seguros.concat(cp.getCamion().getNombreAseg());
				seguros = seguros.concat("/" + cp.getCamion().getNumPolizaSeguro() + " ");
			}

			if (cp.getCamion().getNumPolizaSeguroMA() != null) {
				seguros = seguros.concat("Seguro Ambiental: ");
				seguros = seguros.concat(cp.getCamion().getNombreAsegMA());
				seguros = seguros.concat("/" + cp.getCamion().getNumPolizaSeguroMA() + " ");
			}

			if (cp.getCamion().getNumPolizaSeguroC() != null) {
				seguros = seguros.concat(" Carga: ");
				seguros = seguros.concat(cp.getCamion().getNombreAsegC());
				seguros = seguros.concat("/" + cp.getCamion().getNumPolizaSeguroC() + " ");
			}

			this.parametros.put("seguros", seguros);
			this.parametros.put("configVehicular",
					cp.getCamion().getConfigVehicular() != null ? cp.getCamion().getConfigVehicular().value() : "");
			this.parametros.put("anioModeloVM", String.valueOf(cp.getCamion().getAnioModeloVM()));
			this.parametros.put("placaVM", cp.getCamion().getPlacaVM());
			this.parametros.put("cveTransporte", "01 Autotransporte Federal");

			String remolques = "";
			if (cp.getRemolques() != null && cp.getRemolques().size() > 0) {
				for (RemolqueTO remolque : cp.getRemolques()) {
					remolques = remolques
							+ (remolque.getSubTipoRem() != null ? remolque.getSubTipoRem().value() : "N/A") + "-"
							+ remolque.getPlaca() + ((remolque.getNumeroEconomico() != null
									&& remolque.getNumeroEconomico().length() > 0) ? "-" + remolque.getNumeroEconomico() + ","
											: ",");
				}
				this.parametros.put("remolques", remolques.substring(0, remolques.length() - 1));
			}
		}
	}

	/**
	 * Parametros para las versiones 3.0 y 3.1 de carta porte.
	 */
	private void obtenParametrosComplementoCartaPorte3031() {
		// Carta porte 3.0 adds vehicle gross weight, reverse logistics and the customs regime to
		// the 2.0 keys.
		if (this.cfd.getCartaPorte30ComplementoVO() != null) {
			CartaPorte30ComplementoVO cp = this.cfd.getCartaPorte30ComplementoVO();

			this.parametros.put("transpInternac", cp.getTranspInternac());
			this.parametros.put("entradaSalida", cp.getEntradaSalidaMerc());
			this.parametros.put("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			this.parametros.put("pesoBrutoTotal", FORMATO_DINERO.format(cp.getPesoBrutoMercancias()));
			this.parametros.put("unidadPeso", "KGM");
			this.parametros.put("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			this.parametros.put("viaEntradaSalida", cp.getViaEntradaSalida());
			this.parametros.put("numTotalMercancias", FORMATO_DINERO.format(cp.getNumTotalMercancias()));

			if (cp.getPaisOrigenDestino() != null && cp.getPaisOrigenDestino().getCodigo() != null) {
				this.parametros.put("paisOrigenDestino", cp.getPaisOrigenDestino().getCodigo());
			} else {
				this.parametros.put("paisOrigenDestino", "");
			}
			this.parametros.put("permSCT", cp.getCamion().getPermSCT());
			this.parametros.put("numPermSCT", cp.getCamion().getNumPermisoSCT());

			String seguros = "";
			if (cp.getCamion().getNumPolizaSeguro() != null) {
				seguros = seguros.concat(" Resp.Civil: ");
				seguros = seguros.concat(cp.getCamion().getNombreAseg());
				seguros = seguros.concat("/" + cp.getCamion().getNumPolizaSeguro() + " ");
			}

			if (cp.getCamion().getNumPolizaSeguroMA() != null) {
				seguros = seguros.concat("Seguro Ambiental: ");
				seguros = seguros.concat(cp.getCamion().getNombreAsegMA());
				seguros = seguros.concat("/" + cp.getCamion().getNumPolizaSeguroMA() + " ");
			}

			if (cp.getCamion().getNumPolizaSeguroC() != null) {
				seguros = seguros.concat(" Carga: ");
				seguros = seguros.concat(cp.getCamion().getNombreAsegC());
				seguros = seguros.concat("/" + cp.getCamion().getNumPolizaSeguroC() + " ");
			}

			this.parametros.put("seguros", seguros);
			this.parametros.put("configVehicular",
					cp.getCamion().getConfigVehicular() != null ? cp.getCamion().getConfigVehicular().value() : "");
			this.parametros.put("anioModeloVM", String.valueOf(cp.getCamion().getAnioModeloVM()));
			this.parametros.put("placaVM", cp.getCamion().getPlacaVM());
			this.parametros.put("pesoVehicular", FORMATO_DINERO.format(cp.getCamion().getPesoBrutoVehicular()));
			this.parametros.put("cveTransporte", "01 Autotransporte Federal");
			// Reverse logistics prints as "TRUE" or "FALSE"; a null flag leaves the key absent.
			if (cp.isLogisticaInversaRecoleccionDevolucion() != null) {
				this.parametros.put("logisticaInversa", cp.isLogisticaInversaRecoleccionDevolucion().toString().toUpperCase());
			}
			// The single customs regime is shown as its code, a space and its description from
			// RegimenAduanero.
			if (cp.getRegimenAduanero() != null && !cp.getRegimenAduanero().isEmpty()) {
				this.parametros.put("regimenAduanero", String.format("%s %s", cp.getRegimenAduanero(),
						RegimenAduanero.fromClaveToRegimenAduanero(cp.getRegimenAduanero()).getDescripcion()));
			}

			String remolques = "";
			if (cp.getRemolques() != null && cp.getRemolques().size() > 0) {
				for (RemolqueTO remolque : cp.getRemolques()) {
					remolques = remolques
							+ (remolque.getSubTipoRem() != null ? remolque.getSubTipoRem().value() : "N/A") + "-"
							+ remolque.getPlaca() + ((remolque.getNumeroEconomico() != null
									&& remolque.getNumeroEconomico().length() > 0) ? "-" + remolque.getNumeroEconomico() + ","
											: ",");
				}
				this.parametros.put("remolques", remolques.substring(0, remolques.length() - 1));
			}
		}

		// Carta porte 3.1 runs after 3.0 and overwrites the same keys when both complements are
		// present.
		if (this.cfd.getCartaPorte31ComplementoVO() != null) {
			CartaPorte31ComplementoVO cp = this.cfd.getCartaPorte31ComplementoVO();

			this.parametros.put("transpInternac", cp.getTranspInternac());
			this.parametros.put("entradaSalida", cp.getEntradaSalidaMerc());
			this.parametros.put("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			this.parametros.put("pesoBrutoTotal", FORMATO_DINERO.format(cp.getPesoBrutoMercancias()));
			this.parametros.put("unidadPeso", "KGM");
			this.parametros.put("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			this.parametros.put("viaEntradaSalida", cp.getViaEntradaSalida());
			this.parametros.put("numTotalMercancias", FORMATO_DINERO.format(cp.getNumTotalMercancias()));

			if (cp.getPaisOrigenDestino() != null && cp.getPaisOrigenDestino().getCodigo() != null) {
				this.parametros.put("paisOrigenDestino", cp.getPaisOrigenDestino().getCodigo());
			} else {
				this.parametros.put("paisOrigenDestino", "");
			}
			this.parametros.put("permSCT", cp.getCamion().getPermSCT());
			this.parametros.put("numPermSCT", cp.getCamion().getNumPermisoSCT());

			String seguros = "";
			if (cp.getCamion().getNumPolizaSeguro() != null) {
				seguros = seguros.concat(" Resp.Civil: ");
				seguros = seguros.concat(cp.getCamion().getNombreAseg());
				seguros = seguros.concat("/" + cp.getCamion().getNumPolizaSeguro() + " ");
			}

			if (cp.getCamion().getNumPolizaSeguroMA() != null) {
				seguros = seguros.concat("Seguro Ambiental: ");
				seguros = seguros.concat(cp.getCamion().getNombreAsegMA());
				seguros = seguros.concat("/" + cp.getCamion().getNumPolizaSeguroMA() + " ");
			}

			if (cp.getCamion().getNumPolizaSeguroC() != null) {
				seguros = seguros.concat(" Carga: ");
				seguros = seguros.concat(cp.getCamion().getNombreAsegC());
				seguros = seguros.concat("/" + cp.getCamion().getNumPolizaSeguroC() + " ");
			}

			this.parametros.put("seguros", seguros);
			this.parametros.put("configVehicular",
					cp.getCamion().getConfigVehicular() != null ? cp.getCamion().getConfigVehicular().value() : "");
			this.parametros.put("anioModeloVM", String.valueOf(cp.getCamion().getAnioModeloVM()));
			this.parametros.put("placaVM", cp.getCamion().getPlacaVM());
			this.parametros.put("pesoVehicular", FORMATO_DINERO.format(cp.getCamion().getPesoBrutoVehicular()));
			this.parametros.put("cveTransporte", "01 Autotransporte Federal");

			if (cp.isLogisticaInversaRecoleccionDevolucion() != null) {
				this.parametros.put("logisticaInversa", cp.isLogisticaInversaRecoleccionDevolucion().toString().toUpperCase());
			}

			// Several customs regimes are joined with commas, each as "[code] description", e.g.
			// "[A] descA,[B] descB".
			if (cp.getRegimenesAduanero() != null && cp.getRegimenesAduanero().size() > 0) {
				this.parametros.put("regimenAduanero",
						String.join(",", cp
								.getRegimenesAduanero().stream().map(s -> String.format("[%s] %s", s,
										RegimenAduanero.fromClaveToRegimenAduanero(s).getDescripcion()))
								.collect(Collectors.toList())));
			}

			String remolques = "";
			if (cp.getRemolques() != null && cp.getRemolques().size() > 0) {
				for (RemolqueTO remolque : cp.getRemolques()) {
					remolques = remolques
							+ (remolque.getSubTipoRem() != null ? remolque.getSubTipoRem().value() : "N/A") + "-"
							+ remolque.getPlaca() + ((remolque.getNumeroEconomico() != null
									&& remolque.getNumeroEconomico().length() > 0) ? "-" + remolque.getNumeroEconomico() + ","
											: ",");
				}
				this.parametros.put("remolques", remolques.substring(0, remolques.length() - 1));
			}

			// The 3.1 QR uses the complement's id, the formatted date of the first origin location
			// and the stamping date; any exception, such as no origin location or no fiscal stamp,
			// is swallowed and leaves qrcodeCP31 absent.
			try {
				CartaPorteCodigoQR codigoQR = new CartaPorteCodigoQR();
				InputStream codigoQr = codigoQR.generaCodigoQRCP31(this.cfd.getCartaPorte31ComplementoVO().getIdccp(),
						DateUtils.FECHA_XML_CFDITER.format(cfd.getCartaPorte31ComplementoVO().getUbicaciones().stream()
								.filter(u -> u.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA))
								.collect(Collectors.toList()).get(0).getFechaHora()),
						this.cfd.getTimbreFiscal().getFechaTimbrado());

				this.parametros.put("qrcodeCP31", codigoQr);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Parametros del complemento de INE.
	 */
	private void obtenParametrosINE() {
		// INE data is shown only for a complete complement; the entity list is put both as a list
		// for subreports and as a text summary.
		if (this.cfd.getIneComplementoVO() != null && this.cfd.getIneComplementoVO().isCompleto()) {

			INEComplementoVO ine = this.cfd.getIneComplementoVO();

			this.parametros.put("ineVersion", ine.getVersion());

			if (ine.getIdContabilidad() != null && !ine.getIdContabilidad().isEmpty()) {
				this.parametros.put("ineIdContabilidad", ine.getIdContabilidad());
			}

			this.parametros.put("ineEntidades", ine.getEntidadLista());

			TipoProcesoINEComplemento tipoProceso = TipoProcesoINEComplemento.getTipoProceso(ine.getTipoProceso());
			this.parametros.put("ineTipoProceso", tipoProceso.getNombre());
			TipoComiteINEComplemento tipoComite = null;
			// The committee type is resolved only for values above zero, otherwise ineTipoComite
			// is absent.
			if (ine.getTipoComite() != null && ine.getTipoComite() > 0) {
				tipoComite = TipoComiteINEComplemento.getTipoComite(ine.getTipoComite());
				this.parametros.put("ineTipoComite", tipoComite.getNombre());
			}

			StringBuilder builder = new StringBuilder();
			AmbitoINEComplemento ambito = null;
			if (!this.generalUtils.listIsEmpty(ine.getEntidadLista())) {
				for (EntidadINEComplementoVO entidad : ine.getEntidadLista()) {
					if (entidad.getAmbito() != null && entidad.getAmbito() > 0) {
						ambito = AmbitoINEComplemento.getTipoAmbito(entidad.getAmbito());
					}
					// Each entity gives one row "Clave: X Ambito: name IdContabilidad: N" ending
					// in BR; a missing accounting object leaves the id empty.
					builder.append("Clave: ").append(entidad.getClaveEntidad()).append(" Ambito: ")
							.append(ambito != null ? ambito.getNombre() : "").append(" IdContabilidad: ");
					builder.append(entidad.getContabilidad() != null ? entidad.getContabilidad().getIdContabilidad() : "");
					builder.append(BR);
				}
				this.parametros.put("ineEntidadesString", builder.toString());
			}

		}
	}

	/**
	 * Parametros del complemento de donataria.
	 */
	private void obtenParametrosDonataria() {
		// Donee data is taken only for the 3.3 and 4.0 donee document types and only when the
		// complement reports itself complete; the authorization date uses the PDF formatter.
		if (TiposComprobante.DONATARIA_33.getTipo() == this.cfd.getIdTipoComprobante()
				|| TiposComprobante.DONATARIA_40.getTipo() == this.cfd.getIdTipoComprobante()) {
			DonatariaComplementoVO donataria = this.cfd.getDonatariaComplementoVO();

			if (donataria.isCompleto()) {
				this.parametros.put("versionDonataria", donataria.getVersion());
				this.parametros.put("fechaAutorizacion", donataria.getFechaAutorizacion().format(DateUtils.PDF_FORMATTER));
				this.parametros.put("leyendaDonataria", donataria.getLeyenda());
				this.parametros.put("noAutorizacion", donataria.getNoAutorizacion());
			}
		}
	}

	/**
	 * Parametros del complemento de construcciones.
	 */
	private void obtenParametrosConstruccion() {
		// Construction data is put under the parameter names defined by
		// ConstruccionComplementoAtributo, only for a complete complement.
		ConstruccionComplementoVO complemento = this.cfd.getConstruccionComplementoVO();

		if (complemento != null && complemento.isCompleto()) {
			this.parametros.put(ConstruccionComplementoAtributo.VERSION.getNombre(), complemento.getVersion());
			this.parametros.put(ConstruccionComplementoAtributo.NUM_PER_LICO_AUT.getNombre(),
					complemento.getNumPerLicoAut());
			this.parametros.put(ConstruccionComplementoAtributo.CALLE.getNombre(), complemento.getCalle());
			this.parametros.put(ConstruccionComplementoAtributo.NO_EXTERIOR.getNombre(), complemento.getNoExterior());
			this.parametros.put(ConstruccionComplementoAtributo.NO_INTERIOR.getNombre(), complemento.getNoInterior());
			this.parametros.put(ConstruccionComplementoAtributo.COLONIA.getNombre(), complemento.getColonia());
			this.parametros.put(ConstruccionComplementoAtributo.LOCALIDAD.getNombre(), complemento.getLocalidad());
			this.parametros.put(ConstruccionComplementoAtributo.REFERENCIA.getNombre(), complemento.getReferencia());
			this.parametros.put(ConstruccionComplementoAtributo.MUNICIPIO.getNombre(), complemento.getMunicipio());

			// The state is stored as a numeric id; it is turned into a name by querying states
			// with that id and country id 1, using the first result, and the key is absent when
			// nothing matches.
			if (complemento.getEstado() != null && !complemento.getEstado().isEmpty()) {
				EstadoDAO estadoDao = new EstadoDAOImp();
				EstadoAdminTO filtro = new EstadoAdminTO();
				filtro.setidEstado(Integer.parseInt(complemento.getEstado()));
				filtro.setidPais(1);
				ArrayList<EstadoAdminTO> estados = estadoDao.getEstadosById(filtro);
				if (!this.generalUtils.listIsEmpty(estados)) {
					this.parametros.put(ConstruccionComplementoAtributo.ESTADO.getNombre(), estados.get(0).getestado());
				}
			}

			this.parametros.put(ConstruccionComplementoAtributo.CODIGO_POSTAL.getNombre(),
					complemento.getCodigoPostal());

		}
	}

	/**
	 * Parametros del complemento de comercio exterior.
	 * 
	 * @param complemento
	 *            ComercioExterior11ComplementoVO
	 */
	private void obtenParametrosComercioExterior(ComercioExterior11ComplementoVO complemento) {
		// Comercio exterior 1.1: copies header fields, replacing a null transfer reason with an
		// empty string; certificate of origin and subdivision are ints shown as text.
		if (complemento != null) {
			this.parametros.put("version", complemento.getVersion());
			this.parametros.put("motivoTraslado",
					complemento.getMotivoDeTraslado() != null ? complemento.getMotivoDeTraslado() : "");
			this.parametros.put("tipoOperacion", complemento.getTipoOperacion());
			this.parametros.put("clavePedimento", complemento.getClavePedimento());
			this.parametros.put("certificadoOrigen", Integer.toString(complemento.getCertificadoOrigen()));
			this.parametros.put("numCertificadoOrigen", complemento.getNumCertificadoOrigen());
			this.parametros.put("numeroExportadorConfiable", complemento.getNumeroExportadorConfiable());
			this.parametros.put("incoterm", complemento.getIncoterm());
			this.parametros.put("subdivision", Integer.toString(complemento.getSubdivision()));
			this.parametros.put("observacionesComercio", complemento.getObservaciones());
			this.parametros.put("tipoCambioUSD", complemento.getTipoCambioUSD());
			this.parametros.put("totalUSD", complemento.getTotalUSD());

			// Replaces the emisorCURP put by getLeyendas with the CURP from the complement, or an
			// empty string.
			this.parametros.put("emisorCURP",
					complemento.getEmisor().getCurpEmisor() != null ? complemento.getEmisor().getCurpEmisor() : "");
			if (complemento.getEmisor().getDomicilio() != null) {
				DireccionDTO domicilio = complemento.getEmisor().getDomicilio();

				this.parametros.put("ceEmisorCalle", domicilio.getCalle() != null ? domicilio.getCalle() : "");
				this.parametros.put("ceEmisorNumExt", domicilio.getNumExterior() != null ? domicilio.getNumExterior() : "");
				this.parametros.put("ceEmisorNumInt", domicilio.getNumInterior() != null ? domicilio.getNumInterior() : "");
				this.parametros.put("ceEmisorColonia", domicilio.getColonia() != null ? domicilio.getColonia() : "");
				this.parametros.put("ceEmisorLocalidad", domicilio.getLocalidad() != null ? domicilio.getLocalidad() : "");
				this.parametros.put("ceEmisorReferencia",
						domicilio.getReferencia() != null ? domicilio.getReferencia() : "");

				// Municipality, state and country names are read without null checks, unlike the
				// other address parts.
				this.parametros.put("ceEmisorMunicipio", domicilio.getMunicipio().getmunicipio());
				this.parametros.put("ceEmisorEstado", domicilio.getEstado().getestado());
				this.parametros.put("ceEmisorPais", domicilio.getPais().getpais());

				this.parametros.put("ceEmisorCodigoPostal",
						domicilio.getCodigoPostal() != null ? domicilio.getCodigoPostal() : "");
			}

			// Owners are joined as "tax id(residence), ", or "tax id, " without residence; e.g.
			// two owners give "A(B), C, " with the trailing separator kept.
			if (!this.generalUtils.listIsEmpty(complemento.getPropietarios())) {
				StringBuilder sbPropietarios = new StringBuilder();
				for (PropietarioComercioExterior11ComplementoVO propietario : complemento.getPropietarios()) {
					sbPropietarios.append(propietario.getNumRegIdTrib())
							.append(propietario.getResidenciaFiscal() != null
									? "(" + propietario.getResidenciaFiscal() + "), " : ", ");
				}
				this.parametros.put("cePropietarios", sbPropietarios.toString());
			}

			if (complemento.getReceptor().getDomicilio() != null) {
				DireccionDTO domicilio = complemento.getReceptor().getDomicilio();

				this.parametros.put("ceReceptorCalle", domicilio.getCalle() != null ? domicilio.getCalle() : "");
				this.parametros.put("ceReceptorNumExt", domicilio.getNumExterior() != null ? domicilio.getNumExterior() : "");
				this.parametros.put("ceReceptorrNumInt",
						domicilio.getNumInterior() != null ? domicilio.getNumInterior() : "");
				this.parametros.put("ceReceptorColonia", domicilio.getColonia() != null ? domicilio.getColonia() : "");
				this.parametros.put("ceReceptorrLocalidad",
						domicilio.getLocalidad() != null ? domicilio.getLocalidad() : "");
				this.parametros.put("ceReceptorReferencia",
						domicilio.getReferencia() != null ? domicilio.getReferencia() : "");

				this.parametros.put("ceReceptorMunicipio", domicilio.getMunicipio().getmunicipio());
				this.parametros.put("ceReceptorEstado", domicilio.getEstado().getestado());
				this.parametros.put("ceReceptorPais", domicilio.getPais().getpais());

				this.parametros.put("ceReceptorCodigoPostal",
						domicilio.getCodigoPostal() != null ? domicilio.getCodigoPostal() : "");
			}

			if (!this.generalUtils.listIsEmpty(complemento.getDestinatarios())) {
				ArrayList<DestinatarioComercioExterior11ComplementoVO> destinatarios = new ArrayList<DestinatarioComercioExterior11ComplementoVO>();
				DestinatarioComercioExterior11ComplementoVO destinatario = new DestinatarioComercioExterior11ComplementoVO();
				StringBuilder builder = new StringBuilder();
				// Destinatarios are copied into new objects with a flattened "direccion" text for
				// the subreport "destinatariosDataSource". The builder is created once before the
				// loop and is cleared at the start of each item.
				for (DestinatarioComercioExterior11ComplementoVO item : complemento.getDestinatarios()) {
					builder.setLength(0);
					builder.append(item.getDomicilio().getCalle() != null && !item.getDomicilio().getCalle().isEmpty()
							? "Calle: " + item.getDomicilio().getCalle() + ", " : "");
					builder.append(
							item.getDomicilio().getNumExterior() != null
									&& !item.getDomicilio().getNumExterior().isEmpty()
											? "Num. Ext: " + item.getDomicilio().getNumExterior() + ", " : "");

					builder.append(
							item.getDomicilio().getNumInterior() != null
									&& !item.getDomicilio().getNumInterior().isEmpty()
											? "Num. Int: " + item.getDomicilio().getNumInterior() + ", " : "");
					builder.append(
							item.getDomicilio().getColonia() != null && !item.getDomicilio().getColonia().isEmpty()
									? "Colonia: " + item.getDomicilio().getColonia() + ", " : "");

					builder.append(item.getDomicilio().getLocalidad() != null
							&& !item.getDomicilio().getLocalidad().isEmpty()
									? "Localidad: " + item.getDomicilio().getLocalidad() + ", " : "");
					builder.append(item.getDomicilio().getReferencia() != null
							&& !item.getDomicilio().getReferencia().isEmpty()
									? "Referencia: " + item.getDomicilio().getReferencia() + ", " : "");
					builder.append(
							item.getDomicilio().getCodigoPostal() != null
									&& !item.getDomicilio().getCodigoPostal().isEmpty()
											? "Codigo Postal: " + item.getDomicilio().getCodigoPostal() + ", " : "");
					builder.append(item.getDomicilio().getMunicipio().getmunicipio()).append(", ");

					builder.append(item.getDomicilio().getEstado().getestado()).append(", ");
					builder.append(item.getDomicilio().getPais().getpais());

					// A fresh object per destinatario, holding only name, tax id and the flattened
					// address, is what the subreport list receives.
					destinatario = new DestinatarioComercioExterior11ComplementoVO();
					destinatario.setNombre(item.getNombre());
					destinatario.setNumRegIdTrib(item.getNumRegIdTrib());
					destinatario.setDireccion(builder.toString());
					destinatarios.add(destinatario);
				}

				this.parametros.put("destinatariosDataSource", destinatarios);
			}

			if (!this.generalUtils.listIsEmpty(complemento.getMercancias())) {
				StringBuilder item = null;
				for (MercanciaComercioExterior11ComplementoVO mercancia : complemento.getMercancias()) {
					// obtenemos la unidad
					UnidadBL unidadBL = new UnidadBLImp();
					// The customs unit code is replaced in place on the complement's own item with
					// "(code) unit" when the catalog knows it; the list put as ceMercancias
					// therefore carries the formatted units.
					UnidadTO unidad = unidadBL.getByClave(mercancia.getUnidadAduana(), TipoUnidadCFDI.COMERCIO_EXTERIOR.getTipo(),
							this.session);
					if (unidad != null) {
						mercancia.setUnidadAduana("(" + unidad.getCodigo() + ") " + unidad.getunidad());
					}

					if (!this.generalUtils.listIsEmpty(mercancia.getDescripcionesEspecificas())) {
						// All specific descriptions of an item are joined into one text with
						// "Marca:", "Modelo:", "Submodelo:" and "No. Serie:" labels, each
						// non-empty value followed by BR, and stored on the item.
						item = new StringBuilder();
						for (DescripcionesEspecificasComercioExterior11ComplementoVO descripcion : mercancia
								.getDescripcionesEspecificas()) {
							item.append("Marca: ");
							item.append(descripcion.getMarca() != null && !descripcion.getMarca().isEmpty()
									? descripcion.getMarca() + BR : "");

							item.append("Modelo: ");
							item.append(descripcion.getModelo() != null && !descripcion.getModelo().isEmpty()
									? descripcion.getModelo() + BR : "");

							item.append("Submodelo: ");
							item.append(descripcion.getSubModelo() != null && !descripcion.getSubModelo().isEmpty()
									? descripcion.getSubModelo() + BR : "");

							item.append("No. Serie: ");
							item.append(descripcion.getNumeroSerie() != null && !descripcion.getNumeroSerie().isEmpty()
									? descripcion.getNumeroSerie() + BR : "");
						}
						mercancia.setDescripcionesEspecificasString(item.toString());
					}
				}

				this.parametros.put("ceMercancias", complemento.getMercancias());
			}
		}
	}

	/**
	 * Método que obtiene los parámetros de la versión de comercio exterior para el complemento 2.0
	 */
	private void obtenParametrosComercioExterior20() {
		// Comercio exterior 2.0 writes the same keys as 1.1 except tipoOperacion and subdivision,
		// which it does not set; like 1.1 it replaces version and emisorCURP.
		if (this.cfd.getComercioExterior20() != null) {
			ComercioExterior20ComplementoVO complemento = this.cfd.getComercioExterior20();

			this.parametros.put("version", complemento.getVersion());
			this.parametros.put("motivoTraslado",
					complemento.getMotivoDeTraslado() != null ? complemento.getMotivoDeTraslado() : "");

			this.parametros.put("clavePedimento", complemento.getClavePedimento());
			this.parametros.put("certificadoOrigen", Integer.toString(complemento.getCertificadoOrigen()));
			this.parametros.put("numCertificadoOrigen", complemento.getNumCertificadoOrigen());
			this.parametros.put("numeroExportadorConfiable", complemento.getNumeroExportadorConfiable());
			this.parametros.put("incoterm", complemento.getIncoterm());

			this.parametros.put("observacionesComercio", complemento.getObservaciones());
			this.parametros.put("tipoCambioUSD", complemento.getTipoCambioUSD());
			this.parametros.put("totalUSD", complemento.getTotalUSD());

			this.parametros.put("emisorCURP",
					complemento.getEmisor().getCurpEmisor() != null ? complemento.getEmisor().getCurpEmisor() : "");
			if (complemento.getEmisor().getDomicilio() != null) {
				DireccionDTO domicilio = complemento.getEmisor().getDomicilio();

				this.parametros.put("ceEmisorCalle", domicilio.getCalle() != null ? domicilio.getCalle() : "");
				this.parametros.put("ceEmisorNumExt", domicilio.getNumExterior() != null ? domicilio.getNumExterior() : "");
				this.parametros.put("ceEmisorNumInt", domicilio.getNumInterior() != null ? domicilio.getNumInterior() : "");
				this.parametros.put("ceEmisorColonia", domicilio.getColonia() != null ? domicilio.getColonia() : "");
				this.parametros.put("ceEmisorLocalidad", domicilio.getLocalidad() != null ? domicilio.getLocalidad() : "");
				this.parametros.put("ceEmisorReferencia",
						domicilio.getReferencia() != null ? domicilio.getReferencia() : "");

				this.parametros.put("ceEmisorMunicipio", domicilio.getMunicipio().getmunicipio());
				this.parametros.put("ceEmisorEstado", domicilio.getEstado().getestado());
				this.parametros.put("ceEmisorPais", domicilio.getPais().getpais());

				this.parametros.put("ceEmisorCodigoPostal",
						domicilio.getCodigoPostal() != null ? domicilio.getCodigoPostal() : "");
			}

			if (!this.generalUtils.listIsEmpty(complemento.getPropietarios())) {

				StringBuilder sbPropietarios = new StringBuilder();
				for (PropietarioComercioExterior11ComplementoVO propietario : complemento.getPropietarios()) {
					sbPropietarios.append(propietario.getNumRegIdTrib())
							.append(propietario.getResidenciaFiscal() != null
									? "(" + propietario.getResidenciaFiscal() + "), " : ", ");
				}
				this.parametros.put("cePropietarios", sbPropietarios.toString());
			}

			if (complemento.getReceptor().getDomicilio() != null) {
				DireccionDTO domicilio = complemento.getReceptor().getDomicilio();

				this.parametros.put("ceReceptorCalle", domicilio.getCalle() != null ? domicilio.getCalle() : "");
				this.parametros.put("ceReceptorNumExt", domicilio.getNumExterior() != null ? domicilio.getNumExterior() : "");
				this.parametros.put("ceReceptorrNumInt",
						domicilio.getNumInterior() != null ? domicilio.getNumInterior() : "");
				this.parametros.put("ceReceptorColonia", domicilio.getColonia() != null ? domicilio.getColonia() : "");
				this.parametros.put("ceReceptorrLocalidad",
						domicilio.getLocalidad() != null ? domicilio.getLocalidad() : "");
				this.parametros.put("ceReceptorReferencia",
						domicilio.getReferencia() != null ? domicilio.getReferencia() : "");

				this.parametros.put("ceReceptorMunicipio", domicilio.getMunicipio().getmunicipio());
				this.parametros.put("ceReceptorEstado", domicilio.getEstado().getestado());
				this.parametros.put("ceReceptorPais", domicilio.getPais().getpais());

				this.parametros.put("ceReceptorCodigoPostal",
						domicilio.getCodigoPostal() != null ? domicilio.getCodigoPostal() : "");
			}

			if (!this.generalUtils.listIsEmpty(complemento.getDestinatarios())) {
				ArrayList<DestinatarioComercioExterior11ComplementoVO> destinatarios = new ArrayList<DestinatarioComercioExterior11ComplementoVO>();
				DestinatarioComercioExterior11ComplementoVO destinatario = new DestinatarioComercioExterior11ComplementoVO();
				StringBuilder builder = new StringBuilder();
				// Destinatario addresses are flattened exactly as for 1.1, reusing one builder
				// cleared at the start of each item.
				for (DestinatarioComercioExterior11ComplementoVO item : complemento.getDestinatarios()) {
					builder.setLength(0);

					builder.append(item.getDomicilio().getCalle() != null && !item.getDomicilio().getCalle().isEmpty()
							? "Calle: " + item.getDomicilio().getCalle() + ", " : "");
					builder.append(
							item.getDomicilio().getNumExterior() != null
									&& !item.getDomicilio().getNumExterior().isEmpty()
											? "Num. Ext: " + item.getDomicilio().getNumExterior() + ", " : "");

					builder.append(
							item.getDomicilio().getNumInterior() != null
									&& !item.getDomicilio().getNumInterior().isEmpty()
											? "Num. Int: " + item.getDomicilio().getNumInterior() + ", " : "");
					builder.append(
							item.getDomicilio().getColonia() != null && !item.getDomicilio().getColonia().isEmpty()
									? "Colonia: " + item.getDomicilio().getColonia() + ", " : "");

					builder.append(item.getDomicilio().getLocalidad() != null
							&& !item.getDomicilio().getLocalidad().isEmpty()
									? "Localidad: " + item.getDomicilio().getLocalidad() + ", " : "");
					builder.append(item.getDomicilio().getReferencia() != null
							&& !item.getDomicilio().getReferencia().isEmpty()
									? "Referencia: " + item.getDomicilio().getReferencia() + ", " : "");
					builder.append(
							item.getDomicilio().getCodigoPostal() != null
									&& !item.getDomicilio().getCodigoPostal().isEmpty()
											? "Codigo Postal: " + item.getDomicilio().getCodigoPostal() + ", " : "");
					builder.append(item.getDomicilio().getMunicipio().getmunicipio()).append(", ");

					builder.append(item.getDomicilio().getEstado().getestado()).append(", ");
					builder.append(item.getDomicilio().getPais().getpais());

					destinatario = new DestinatarioComercioExterior11ComplementoVO();
					destinatario.setNombre(item.getNombre());
					destinatario.setNumRegIdTrib(item.getNumRegIdTrib());
					destinatario.setDireccion(builder.toString());
					destinatarios.add(destinatario);
				}

				this.parametros.put("destinatariosDataSource", destinatarios);
			}

			if (!this.generalUtils.listIsEmpty(complemento.getMercancias())) {
				StringBuilder item = null;
				// Units and specific descriptions are formatted in place on the complement's
				// items, as for 1.1.
				for (MercanciaComercioExterior11ComplementoVO mercancia : complemento.getMercancias()) {

					// obtenemos la unidad
					UnidadBL unidadBL = new UnidadBLImp();
					UnidadTO unidad = unidadBL.getByClave(mercancia.getUnidadAduana(), TipoUnidadCFDI.COMERCIO_EXTERIOR.getTipo(),
							this.session);
					if (unidad != null) {
						mercancia.setUnidadAduana("(" + unidad.getCodigo() + ") " + unidad.getunidad());
					}

					if (!this.generalUtils.listIsEmpty(mercancia.getDescripcionesEspecificas())) {
						item = new StringBuilder();
						for (DescripcionesEspecificasComercioExterior11ComplementoVO descripcion : mercancia
								.getDescripcionesEspecificas()) {
							item.append("Marca: ");
							item.append(descripcion.getMarca() != null && !descripcion.getMarca().isEmpty()
									? descripcion.getMarca() + BR : "");

							item.append("Modelo: ");
							item.append(descripcion.getModelo() != null && !descripcion.getModelo().isEmpty()
									? descripcion.getModelo() + BR : "");

							item.append("Submodelo: ");
							item.append(descripcion.getSubModelo() != null && !descripcion.getSubModelo().isEmpty()
									? descripcion.getSubModelo() + BR : "");

							item.append("No. Serie: ");
							item.append(descripcion.getNumeroSerie() != null && !descripcion.getNumeroSerie().isEmpty()
									? descripcion.getNumeroSerie() + BR : "");
						}

						mercancia.setDescripcionesEspecificasString(item.toString());
					}
				}

				this.parametros.put("ceMercancias", complemento.getMercancias());
			}
		}
	}

	/**
	 * Parametros del complemento de pagos 1.0
	 * @param vo
	 */
	private void obtenParametrosCfdiPago(PagosComplementoVO vo) {
		// Payment 1.0 from the generic complement list applies only to the multiple-payment
		// document type; the version comes from the complement itself.
		if (TiposComprobante.PAGO_MULTIPLE.getTipo() == this.cfd.getIdTipoComprobante() && vo != null) {
			this.parametros.put("cpVersion", vo.getVersion());
			this.parametros.put("referenciaPago", this.referenciaPago != null ? this.referenciaPago : "");
			this.parametros.put("observacionesPago", this.observacionesPago != null ? this.observacionesPago : "");
			rellenaDatosComunesComplementopago();
		}
	}

	/**
	 * Parametros del complemento de pagos.
	 */
	private void obtenParametrosCfdiPago() {
		// Payment data typed on the CfdTO; the version is read from the first payment complement,
		// and both payment paths write the same keys.
		if (this.cfd.getRecepcionPagoComplementoVO() != null && this.cfd.getRecepcionPagoComplementoVO().size() > 0) {

			this.parametros.put("cpVersion", this.cfd.getRecepcionPagoComplementoVO().get(0).getVersion());
			this.parametros.put("referenciaPago", this.referenciaPago != null ? this.referenciaPago : "");
			this.parametros.put("observacionesPago", this.observacionesPago != null ? this.observacionesPago : "");

			rellenaDatosComunesComplementopago();
		}
	}

	/**
	 * Parametros para los pagos 2.0
	 * @param vo
	 */
	private void obtenParametrosCfdiPago20(Pagos20ComplementoVO vo) {
		// Payment 2.0 applies to the multiple-payment type and to the 4.0 payment 2.0 type; it
		// adds impuestosTotales from the complement and takes the version from the first payment.
		if ((TiposComprobante.PAGO_MULTIPLE.getTipo() == this.cfd.getIdTipoComprobante()
				|| TiposComprobante.CFDI_40_PAGO_20.getTipo() == this.cfd.getIdTipoComprobante()) && vo != null) {
			this.parametros.put("cpVersion", vo.getPagos().get(0).getVersion());
			this.parametros.put("referenciaPago", this.referenciaPago != null ? this.referenciaPago : "");
			this.parametros.put("observacionesPago", this.observacionesPago != null ? this.observacionesPago : "");
			this.parametros.put("impuestosTotales", vo.impuestosDocumentoPdf());

			rellenaDatosComunesComplementopago();
		}
	}

	/**
	 * Parametros de pago 2.0
	 */
	private void obtenParametrosCfdiPago20() {
		// Requires at least one payment in the typed 2.0 complement; the version comes from the
		// first one.
		if (this.cfd.getPagos20ComplementoVO() != null && this.cfd.getPagos20ComplementoVO().getPagos() != null
				&& this.cfd.getPagos20ComplementoVO().getPagos().size() > 0) {

			this.parametros.put("cpVersion", this.cfd.getPagos20ComplementoVO().getPagos().get(0).getVersion());
			this.parametros.put("referenciaPago", this.referenciaPago != null ? this.referenciaPago : "");
			this.parametros.put("observacionesPago", this.observacionesPago != null ? this.observacionesPago : "");
			this.parametros.put("impuestosTotales", this.cfd.getPagos20ComplementoVO().impuestosDocumentoPdf());

			rellenaDatosComunesComplementopago();
		}
	}

	/**
	 * Agrega los parametros comunes a todas las versiones del complemento de pagos.
	 */
	private void rellenaDatosComunesComplementopago() {
		// Expects at least one formatted concept: the first row supplies quantity, unit, product
		// key, description, unit price and amount for the payment templates.
		ConceptoFormateadoPdfDTO concepto = this.cfdConceptosFormateadosPdf.get(0);
		this.parametros.put("cantidadConcepto", concepto.getCantidadFormato());
		this.parametros.put("unidadConcepto", concepto.getUnidad());
		this.parametros.put("claveConcepto", concepto.getClaveProdServ());
		this.parametros.put("descripcionConcepto", concepto.getDescripcion());
		this.parametros.put("precioConcepto", concepto.getValorUnitarioFormato());
		this.parametros.put("importeConcepto", concepto.getImporteFormato());
	}

	/**
	 * Método que extrae los datos del complemento de nomina y los agrega a los parametros para el formato de PDF
	 */
	private void obtenParametrosNomina() {
		// Payroll data is read for the 4.0 payroll, payroll 1.2 and payroll receipt types; a
		// missing complement is only logged.
		if (TiposComprobante.CFDI_40_NOMINA_12.getTipo() == this.cfd.getIdTipoComprobante()
				|| TiposComprobante.NOMINA_12.getTipo() == this.cfd.getIdTipoComprobante()
				|| TiposComprobante.RECIBO_NOMINA.getTipo() == this.cfd.getIdTipoComprobante()) {

			CfdNominaComplementoTO complemento = this.cfd.getCfdNominaComplementoTO();
			if (complemento != null) {
				this.parametros.put("version", complemento.getVersion());
				this.parametros.put("numEmpleado", complemento.getNumEmpleado());
				this.parametros.put("curp", complemento.getCurp());
				// Payment dates and period are formatted with the PDF formatter; unlike the start
				// date of employment below, they are not null-checked.
				this.parametros.put("fechaPago", complemento.getFechaPago().format(DateUtils.PDF_FORMATTER));
				this.parametros.put("fechaInicialPago",
						complemento.getFechaInicialPago().format(DateUtils.PDF_FORMATTER));
				this.parametros.put("fechaFinalPago", complemento.getFechaFinalPago().format(DateUtils.PDF_FORMATTER));
				this.parametros.put("numDiasPagados", complemento.getNumDiasPagados().toString());
				this.parametros.put("departamento", complemento.getDepartamento());
				this.parametros.put("clabe", complemento.getClabe());

				if (complemento.getBanco() != null && !complemento.getBanco().isEmpty()) {
					this.parametros.put("banco", complemento.getBanco());
				}

				this.parametros.put("registroPatronal",
						complemento.getRegistroPatronal() != null ? complemento.getRegistroPatronal() : "");
				this.parametros.put("numSeguridadSocial",
						complemento.getNumSeguridadSocial() != null ? complemento.getNumSeguridadSocial() : "");
				if (complemento.getFechaInicialRelLaboral()!=null) {
					this.parametros.put("fechaInicioRelLaboral",
							complemento.getFechaInicialRelLaboral().format(DateUtils.PDF_FORMATTER));
				}
				// Seniority has P and W removed, so "P52W" becomes "52".
				this.parametros.put("antiguedad", complemento.getAntiguedad().replace("P", "").replace("W", ""));
				this.parametros.put("puesto", complemento.getPuesto());
				this.parametros.put("salarioBaseCotApor",
						complemento.getSalarioBaseCotApor() != null ? complemento.getSalarioBaseCotApor().toString()
								: "");

				if (complemento.getRiesgoPuesto() != null && complemento.getRiesgoPuesto() > 0) {
					this.parametros.put("riesgoPuesto", complemento.getRiesgoPuesto().toString());
				}

				this.parametros.put("salarioDiarioIntegrado",
						complemento.getSalarioDiarioIntegrado() != null ? complemento.getSalarioDiarioIntegrado().toString() : "");
				this.parametros.put("salarioDiario",
						complemento.getSalarioDiario() != null ? complemento.getSalarioDiario().toString() : "");

				this.parametros.put("periodo", complemento.getPeriodo());

				RegimenEmpleadoBLImp regimenEmpleadoBl = new RegimenEmpleadoBLImp();
				// Each catalog lookup shows the label, falling back to the raw code when no entry
				// is found; periodicity is looked up for complement version 1.2.
				RegimenEmpleadoTO regimenEmpleado = regimenEmpleadoBl.getRegimenEmpleadoByClave(complemento.getTipoRegimen(),
						this.session);
				this.parametros.put("tipoRegimen",
						regimenEmpleado != null ? regimenEmpleado.getLabel() : complemento.getTipoRegimen());

				TipoContratoBLImp tipoContratoBl = new TipoContratoBLImp();
				TipoContratoTO tipoContrato = tipoContratoBl.getTipoContratoByClave(complemento.getTipoContrato(),
						this.session);
				this.parametros.put("tipoContrato",
						tipoContrato != null ? tipoContrato.getLabel() : complemento.getTipoContrato());

				TipoJornadaBLImp tipoJornadaBl = new TipoJornadaBLImp();
				TipoJornadaTO tipoJornada = tipoJornadaBl.getTipoJornadaByClave(complemento.getTipoJornada(), this.session);
				this.parametros.put("tipoJornada",
						tipoJornada != null ? tipoJornada.getLabel() : complemento.getTipoJornada());

				PeriodicidadBL periodicidadBl = new PeriodicidadBLImp();
				PeriodicidadTO periodicidad = periodicidadBl.getByClave(complemento.getPeriodicidadPago(),
						VersionComplemento.V_1_2.getVersionInt(), this.session);
				this.parametros.put("periodicidadPago",
						periodicidad != null ? periodicidad.getLabel() : complemento.getPeriodicidadPago());

				BigDecimal totalGravado = BigDecimal.ZERO;
				ArrayList<CfdConceptoNominaTO> deducciones = complemento.getDeducciones();
				ArrayList<CfdConceptoNominaTO> percepciones = complemento.getPercepciones();
				ArrayList<CfdOtroPagoTO> otrosPagos = complemento.getOtrosPagos();

				// Sums the taxed amount of all deductions into totalDeduccionGravado, as
				// BigDecimal text without grouping.
				for (CfdConceptoNominaTO deduccion : deducciones) {
					totalGravado = totalGravado.add(deduccion.getImporteGravado());
				}

				this.parametros.put("totalDeduccionGravado", totalGravado.toString());

				// Perceptions give separate exempt and taxed totals, and other payments are added
				// to the taxed one; e.g. taxed 1000, exempt 200 and an other payment of 50 give
				// 1050 taxed and 200 exempt.
				BigDecimal totalExento = BigDecimal.ZERO;
				totalGravado = BigDecimal.ZERO;
				for (CfdConceptoNominaTO percepcion : percepciones) {
					totalExento = totalExento.add(percepcion.getImporteExento());
					totalGravado = totalGravado.add(percepcion.getImporteGravado());
				}

				for (CfdOtroPagoTO otroPago : otrosPagos) {
					totalGravado = totalGravado.add(otroPago.getImporte());
				}

				this.parametros.put("totalPercepcionExento", totalExento.toString());
				this.parametros.put("totalPercepcionGravado", totalGravado.toString());

			} else {
				log.error("No se encontr\u00f3 el complemento de n\u00f3mina para el cfd: " + this.cfd.getIdComprobante());
			}
		}
	}

	/**
	 * Método que obtiene los parametros de leyendas fiscales para el PDf.
	 * 
	 * @param leyendas LeyendasFiscales
	 */
	private void obtenParametrosLeyendasFiscales(LeyendasFiscales leyendas) {

		// Each fiscal legend becomes two concept rows with empty quantity: one with disposition
		// and norm, one with the legend text. With disposition "D" and norm "N" the first row
		// reads "Leyenda Fiscal:   D.F.:  D  Norma:  N", the extra spaces coming from format
		// separators and label padding.
		List<ConceptoFormateadoPdfDTO> resultado = new ArrayList<>();

		if (leyendas != null && (leyendas.getLeyenda() != null && !leyendas.getLeyenda().isEmpty())) {

			for (LeyendasFiscales.Leyenda leyenda : leyendas.getLeyenda()) {
				ConceptoFormateadoPdfDTO item = new ConceptoFormateadoPdfDTO();
				item.setCantidadFormato("");
				item.setDescripcion(String.format("%s %s %s %s %s", "Leyenda Fiscal: ", " D.F.: ",
						leyenda.getDisposicionFiscal(), " Norma: ", leyenda.getNorma()));
				resultado.add(item);

				item = new ConceptoFormateadoPdfDTO();
				item.setCantidadFormato("");
				item.setDescripcion(String.format("%s %s", "Leyenda", leyenda.getTextoLeyenda()));
				resultado.add(item);
			}
		}
		// Appends to the caller's concept list itself, so the rows reach conceptoHonorarios and
		// any later use of that list.
		this.cfdConceptosFormateadosPdf.addAll(resultado);
	}
}

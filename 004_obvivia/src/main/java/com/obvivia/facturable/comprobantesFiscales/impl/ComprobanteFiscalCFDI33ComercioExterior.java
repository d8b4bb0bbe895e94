/*
 * Builds the data for a CFDI 3.3 invoice that carries the foreign-trade (comercio exterior 1.1)
 * complement. getDatosComprobante loads the PAC key, company, client, folio, payment and catalog
 * records through the session and fills a CfdTO. It then normalizes each concept, starts a list of
 * Jackson mixins, lets procesaComplemento adjust the complement and append its mixins, and finally
 * calls setTotales. setTotales rounds the concepts and computes the grouped taxes, subtotal,
 * discount and total. The returned DatosCfdVO holds the CfdTO, the optional complement and the
 * mixin list, which getMapper later turns into an ObjectMapper.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.MixinConfig;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.ComprobanteConceptoImpuestoRetencionMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.ComprobanteConceptoImpuestoTrasladoMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.ComprobanteConceptoMercanciaSinCantidadAduanaMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.ComprobanteConceptoMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.ComprobanteImpuestosImpuestoMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.ComprobanteImpuestosMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.ComprobanteTCMXNMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.ComprobanteTCOtroMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.comercioexterior.ComplementoComercioExteriorMercanciaMixin;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.comercioexterior.ComplementoComercioExteriorMixin;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CClavePedimento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DescripcionesEspecificasComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.EmisorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.MercanciaComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ReceptorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.CatalogoComprobanteBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ProductoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CatalogoComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.DocumentoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.TipoTimbrado;
import com.obvivia.facturable.comprobantesFiscales.helpers.MetodoPagoMultipleHelper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Genera los datos de comprobantes fiscales CFDI 3.3 con complemento de
 * comercio exterior.
 */
public class ComprobanteFiscalCFDI33ComercioExterior {

	/**
	 * Shared helper for the list emptiness checks that guard most loops in this class.
	 */
	private final GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Configuration reader kept per instance; it supplies the PAC id in debug mode, the
	 * credit-days flag and the currency flag, while the PUE auto-pay flag is read through a
	 * separate local instance.
	 */
	private final ConfiguracionBLImp configs = new ConfiguracionBLImp();
	/**
	 * Used only in setTotales, to log the cfd whose calculation hit a null before the exception is
	 * rethrown.
	 */
	private static final Logger log = LoggerFactory.getLogger(ComprobanteFiscalCFDI33.class);
	/**
	 * Every setScale in this class rounds half up, so 2.345 at two decimals becomes 2.35 and 2.344
	 * becomes 2.34.
	 */
	private final RoundingMode RM = RoundingMode.HALF_UP;
	/**
	 * Two decimals are used for customs unit value, dollar value and total USD; three for customs
	 * quantity; four for concept unit value when goods lack a customs quantity; six for
	 * quantities, amounts, exchange rates and rates.
	 */
	private final int MAX_DEC_2 = 2;
	private final int MAX_DEC_3 = 3;
	private final int MAX_DEC_4 = 4;
	private final int MAX_DEC_6 = 6;
	/**
	 * Customs unit code for which the goods' customs unit value is forced to 0.00 instead of
	 * taking the captured value.
	 */
	private final String UNIDAD_ADUANA_SERVICIOS = "99";

	/**
	 * Assembles the full invoice data from the capture and the optional complement. A null
	 * complement yields no complement list. generarFolio is unboxed, so it must not be null. When
	 * it is true, a folio is requested and FolioException can propagate. The capture must supply a
	 * tipo de pago, a sucursal with an address, a currency and observaciones text, because all of
	 * them are dereferenced without null checks.
	 */
	public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, ComercioExterior11ComplementoVO complemento,
			Boolean generarFolio, DBSessionTO session) throws FolioException {

		DatosCfdVO cfdToConComplemento = new DatosCfdVO();
		int MAX_CARACTERES_UNIDAD = 20;

		ClavePacBLImp clavePacBl = new ClavePacBLImp();
		// Only the PAC id from this key is used, as the cfd's pacTimbrado.
		ClavePacTO clavePAC = clavePacBl.getClavePac(session);
		EmpresaFullBlImp empresaBl = new EmpresaFullBlImp();
		EmpresaEdicionVO empresa = empresaBl.getEmpresa(session);
		ClienteBL clienteBl = new ClienteBLImp();
		ClienteEdicionVO cliente = clienteBl.getClienteFullById(captura.getIdCliente(), session);
		ConfiguracionBLImp configBL = new ConfiguracionBLImp();

		// establecer informacion del comprobante en base a la informacion de la
		// captura
		String serie = "";
		// Without folio generation the series stays empty and the folio stays "0"; with generation
		// both are replaced from the folio records below.
		String folio = "0";
		// obtener folio de la base de datos si se debe generar
		if (generarFolio) {
			FolioBL folioBl = new FolioBLImp();
			// The folio number comes from getNuevoFolio, while the series is read from a second
			// lookup of that folio record by the id it returned.
			FolioTO folioToParaFolio = folioBl.getNuevoFolio(captura.getIdFolio(), session);
			FolioTO folioToParaSerie = new FolioTO(folioBl.getFoliosById(folioToParaFolio.getidFolio(), session));
			// A stored series of "Sin Serie" is mapped to an empty series; any other value is kept
			// as is.
			serie = "Sin Serie".equals(folioToParaSerie.getserie()) ? "" : folioToParaSerie.getserie();
			folio = String.valueOf(folioToParaFolio.getfolioActual());
		}
		// Holds a MetodoDePagoTO whose clave ends up in setmetodoDePago, while metodoDePago below
		// holds a FormaDePagoTO clave that ends up in setformaDePago.
		MetodoDePagoTO formaDePago = null;
		// Several captured payment methods are reduced to one by the helper, but only when the
		// list has entries and the document is not a foreign-trade transfer; otherwise the
		// variable stays null and the cfd keeps whatever the CfdTO constructor set.
		if (!generalUtils.listIsEmpty(captura.getMetodosDePago()) // validar si hay metodos de pago en la captura
				&& TiposComprobante.COMERCIO_EXTERIOR_33_TRASLADO != captura.getTipoComprobante()) {
			MetodoPagoMultipleHelper mpmHelper = new MetodoPagoMultipleHelper();
			formaDePago = mpmHelper.getMetodoDePagoDesdeMultiplesMetodosDePagoCaptura(captura.getMetodosDePago(),
					session);
		}

		// Stays null for foreign-trade transfers and when the captured id is zero or negative, so
		// setformaDePago receives null in those cases.
		String metodoDePago = null;
		// no se mapea la forma de pago para traslados de comercio exterior
		if (TiposComprobante.COMERCIO_EXTERIOR_33_TRASLADO != captura.getTipoComprobante()) {
			// getIdFormaDePago is unboxed here, so non-transfer captures must carry a non-null id.
			if (captura.getIdFormaDePago().intValue() > 0) {
				FormaDePagoBLImp formaDePagoBl = new FormaDePagoBLImp();
				FormaDePagoTO formaDePagoTo = formaDePagoBl.getFormaDePagoToById(captura.getIdFormaDePago(), session);
				metodoDePago = formaDePagoTo.getClave();
				if (metodoDePago != null) {
					// marcar la factura como pagada si es PUE y se tiene configurado el pago
					// automatico
					String pagoAutPue = configBL.getConfiguracionValor("facturacion.pagar.pue", session);
					boolean pagoAut = Boolean.parseBoolean(pagoAutPue);
					// The capture is marked paid only when the clave equals PUE, the capture is
					// not already paid and the setting is true. getPagada is unboxed, so it must
					// be non-null at that point.
					if (CMetodoPago.PUE.value().equals(metodoDePago)
							&& !captura.getPagada()
							&& pagoAut) {
						captura.setPagada(true);
					}
				}
			}
		}

		// obtener informacion del comprobante dependiendo del tipo
		CatalogoComprobanteBL catalogoComprobanteBl = new CatalogoComprobanteBLImp();
		// Catalog record that supplies both the internal tipoDeComprobante and the SAT clave set
		// on the cfd below.
		ComprobanteTO comprobante = catalogoComprobanteBl.getByTipoComprobante(captura.getTipoComprobante(), session);

		// obtener RFC Y residencia del cliente en los casos de comercio exterior
		String numRegIdTrib = null;
		String residenciaFiscalReceptor = null;
		// The tax id and the country code of residence are taken only for the generic
		// foreign-customer RFC; for other clients both stay null and no InfoExtra entries are
		// added for them.
		if (RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString().equals(cliente.getRfc())) {
			numRegIdTrib = cliente.getNumRegIdTrib();
			residenciaFiscalReceptor = cliente.getDireccion().getPais().getCodigo();
		}
		// mapear info si documentos relacionados como tipo Relacionado
		String cfdisRelacionados = captura.getCfdisRelacionados() != null && !captura.getCfdisRelacionados().isEmpty()
				? captura.getCfdisRelacionados()
				: null;
		// obtener los UUIDs de los documentos referenciados
		if (!generalUtils.listIsEmpty(captura.getReferencias())) {
			// Each referenced document contributes its UUID if one is stored; documents without a
			// UUID are skipped. When at least one UUID is found, the list replaces any
			// related-CFDI text typed in the capture.
			DocumentoDAOImp documentoDao = new DocumentoDAOImp();
			ArrayList<String> uuids = new ArrayList<>();
			for (ReferenciaDocumentoVO compensacion : captura.getReferencias()) {
				String uuid = documentoDao.getUUIDByIdDocumento(compensacion.getIdDocumentoOriginal(), session);
				if (uuid != null) {
					uuids.add(uuid);
				}
			}
			// concatenar UUIDs si es que hay
			if (uuids.size() > 0) {
				// Two UUIDs found become "uuidA,uuidB". An empty capture string was already turned
				// into null above, so InfoExtra never receives an empty value from it.
				cfdisRelacionados = String.join(",", uuids);
			}
		}
		// regimen fiscal de la compania
		RegimenFiscalBLImp regimenBl = new RegimenFiscalBLImp();
		String regimenFiscalEmisor = regimenBl.getRegmimenFiscal(captura.getIdRegimen(), session);

		// Inicializar y configurar el CFD con informacion de "otros" objetos
		CfdTO cfd = new CfdTO(captura);
		// cfd is seeded from the capture by its constructor; the following setters overwrite or
		// add the fields that come from other records.
		cfd.setPacTimbrado(clavePAC.getIdPac());
		cfd.setversion("3.3");
		cfd.setSerie(serie);
		cfd.setFolio(folio);
		// The issue date is the local server time at the moment the data is built, not a captured
		// date.
		cfd.setFecha(LocalDateTime.now());
		// establecer la forma o metodo de pago en el CFD
		if (formaDePago != null) {
			// Skipped when no payment method was resolved above, which includes every
			// foreign-trade transfer.
			cfd.setmetodoDePago(formaDePago.getClave());
			cfd.setIdMetodoDePago(formaDePago.getIdMetodoDePago());
		}
		cfd.setMoneda(captura.getMoneda());
		// Pesos get an exchange rate of exactly 1. Other currencies use the captured rate at six
		// decimals, so 19.1234567 becomes 19.123457, and that captured rate must then be non-null.
		if (Moneda.PESO_MEXICANO.getCodigo().equals(cfd.getMoneda().getmoneda())) {
			cfd.setTipoCambio(new BigDecimal("1")); // TODO parametrizar en una constante: UNO
		} else {
			cfd.setTipoCambio(captura.getTipoCambio().setScale(MAX_DEC_6, RM));
		}
		cfd.settipoDeComprobante(comprobante.gettipoDeComprobante());
		cfd.setTipoDeComprobanteSAT(comprobante.getClaveSATTipoDeComprobante());
		// Receives the FormaDePagoTO clave looked up above, or null when that lookup was skipped.
		cfd.setformaDePago(metodoDePago);
		// InfoExtra entries are added only for values that exist, so absent relations, tax ids or
		// residence leave no key at all.
		if (cfdisRelacionados != null) {
			cfd.getInfoExtra().put(InfoExtraDocumento.CFDIS_RELACIONADOS, cfdisRelacionados);
		}
		cfd.setRfcEmisor(empresa.getRfc());
		cfd.setrazonSocialEmisor(empresa.getRazonSocial());
		cfd.setRegimenFiscal(regimenFiscalEmisor);
		cfd.setRfcReceptor(cliente.getRfc());
		cfd.setrazonSocialReceptor(cliente.getRazonSocial());
		// mapear tipo de relacion
		if (captura.getTipoRelacion() != null) {
			cfd.getInfoExtra().put(InfoExtraDocumento.TIPO_RELACION, captura.getTipoRelacion());
		}
		if (numRegIdTrib != null) {
			cfd.getInfoExtra().put(InfoExtraDocumento.NUM_REG_ID_TRIB, numRegIdTrib);
		}
		if (residenciaFiscalReceptor != null) {
			cfd.getInfoExtra().put(InfoExtraDocumento.RESIDENCIA_FISCAL, residenciaFiscalReceptor);
		}
		// The CFDI use code is set unconditionally to P_01, regardless of client or document type.
		cfd.setCodigoUso(CUsoCFDI.P_01.value());
		
		// en modo debug se usan RFCs de prueba para el PAC FEL2
		if (FacturableProperties.INSTANCE.DEBUG) {
			// In debug mode the configured PAC id is parsed as an int, so a non-numeric setting
			// throws NumberFormatException. Only the FEL2 PAC triggers the RFC replacement below.
			int idPac = Integer.parseInt(configs.getConfiguracionValor(Configuracion.PAC_FACTURACION.getConfiguracion(), session));
			if (TipoTimbrado.FEL2.getTipoTimbradoInt() == idPac) {
				// The replacement RFC is chosen by whether the company RFC is a natural person's.
				// The receptor is replaced with the same value unless it is the generic
				// foreign-customer RFC, which is kept.
				if (RFCUtil.isPersonaFisica(empresa.getRfc())) {
					cfd.setRfcEmisor("TEST010203001");
					if (!RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString().equals(cliente.getRfc())) {
						cfd.setRfcReceptor("TEST010203001");
					}
				} else {
					cfd.setRfcEmisor("TES030201001");
					if (!RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString().equals(cliente.getRfc())) {
						cfd.setRfcReceptor("TES030201001");
					}
				}
			}
		}
		// establecer direccion del emisor del comprobante
		cfd.getDireccionFiscalEmisor().setPais(empresa.getDireccion().getPais());
		// The country set just above and the state and municipality objects copied here are
		// replaced later by catalog lookups, so at this point mainly their ids matter.
		cfd.getDireccionFiscalEmisor().setEstado(empresa.getDireccion().getEstado());
		cfd.getDireccionFiscalEmisor().setMunicipio(empresa.getDireccion().getMunicipio());
		cfd.getDireccionFiscalEmisor().setCalle(empresa.getDireccion().getCalle());
		cfd.getDireccionFiscalEmisor().setNumExterior(empresa.getDireccion().getNumExterior());
		cfd.getDireccionFiscalEmisor().setNumInterior(empresa.getDireccion().getNumInterior());
		cfd.getDireccionFiscalEmisor().setColonia(empresa.getDireccion().getColonia());
		cfd.getDireccionFiscalEmisor().setLocalidad(empresa.getDireccion().getLocalidad());
		cfd.getDireccionFiscalEmisor().setReferencia(empresa.getDireccion().getReferencia());
		cfd.getDireccionFiscalEmisor().setCodigoPostal(empresa.getDireccion().getCodigoPostal());
		// obtener y asignar sucursal o direccion de facturacion
		SucursalTO sucursal = captura.getSucursal();
		if (sucursal.getDireccion().getCalle() != null) {
			// The state and municipality also receive their parent country and state ids, so the
			// later lookups get objects whose ids are consistent with each other.
			cfd.getDireccionFacturacion().getPais().setidPais(sucursal.getDireccion().getPais().getidPais());
			cfd.getDireccionFacturacion().getEstado().setidEstado(sucursal.getDireccion().getEstado().getidEstado());
			cfd.getDireccionFacturacion().getEstado().setidPais(sucursal.getDireccion().getPais().getidPais());
			cfd.getDireccionFacturacion().getMunicipio()
					.setidMunicipio(sucursal.getDireccion().getMunicipio().getidMunicipio());
			cfd.getDireccionFacturacion().getMunicipio().setidEstado(sucursal.getDireccion().getMunicipio().getidEstado());
			cfd.getDireccionFacturacion().getMunicipio().setidPais(sucursal.getDireccion().getMunicipio().getidPais());
			cfd.getDireccionFacturacion().setCalle(sucursal.getDireccion().getCalle());
			cfd.getDireccionFacturacion().setNumExterior(sucursal.getDireccion().getNumExterior());
			cfd.getDireccionFacturacion().setNumInterior(sucursal.getDireccion().getNumInterior());
			cfd.getDireccionFacturacion().setColonia(sucursal.getDireccion().getColonia());
			cfd.getDireccionFacturacion().setLocalidad(sucursal.getDireccion().getLocalidad());
			cfd.getDireccionFacturacion().setReferencia(sucursal.getDireccion().getReferencia());
			cfd.getDireccionFacturacion().setCodigoPostal(sucursal.getDireccion().getCodigoPostal());
		} else {
			// Without a sucursal street, the billing address is set from the emisor fiscal
			// address.
			cfd.setDireccionFacturacion(cfd.getDireccionFiscalEmisor());
		}
		// The receptor address comes from the client record. Its country, state and municipality
		// are resolved against the catalogs further down.
		cfd.getDireccionReceptor().setPais(cliente.getDireccion().getPais());
		cfd.getDireccionReceptor().setEstado(cliente.getDireccion().getEstado());
		cfd.getDireccionReceptor().setMunicipio(cliente.getDireccion().getMunicipio());
		cfd.getDireccionReceptor().setCalle(cliente.getDireccion().getCalle());
		cfd.getDireccionReceptor().setNumExterior(cliente.getDireccion().getNumExterior());
		cfd.getDireccionReceptor().setNumInterior(cliente.getDireccion().getNumInterior());
		cfd.getDireccionReceptor().setColonia(cliente.getDireccion().getColonia());
		cfd.getDireccionReceptor().setLocalidad(cliente.getDireccion().getLocalidad());
		cfd.getDireccionReceptor().setReferencia(cliente.getDireccion().getReferencia());
		cfd.getDireccionReceptor().setCodigoPostal(cliente.getDireccion().getCodigoPostal());
		// dias de credito del receptor
		String parametroDias = configs.getConfiguracionValor(Configuracion.SIEMPRE_GUARDAR_DIAS_CREDITO.getConfiguracion(),
				session);
		// Defaults to true when the setting is missing or empty; new Boolean(text) is true only
		// for "true" ignoring case.
		Boolean siempreGuardarDiasCredito = true; // por defecto true
		if (parametroDias != null && !parametroDias.isEmpty()) {
			siempreGuardarDiasCredito = new Boolean(parametroDias);
		}

		// With the flag true the client's credit days are always stored. With the flag false,
		// CREDITO still stores them and any other payment type falls to the second branch and
		// stores "0". For example, flag "false" with CONTADO gives "0".
		if (captura.getTipoPago().equals(TipoPago.CREDITO.getString()) || siempreGuardarDiasCredito) {
			cfd.setReceptorDiasCredito(String.valueOf(cliente.getDiasCredito()));
		} else if (captura.getTipoPago().equals(TipoPago.CONTADO.getString()) || !siempreGuardarDiasCredito) {
			cfd.setReceptorDiasCredito("0");
		}

		// recuperar pais de emisor desde la bd
		PaisBL paisBL = new PaisBLImp();
		// The emisor country is replaced by the full catalog record for its id, so the country id
		// from the company address must be present.
		cfd.getDireccionFiscalEmisor()
				.setPais(paisBL.getPaisById(cfd.getDireccionFiscalEmisor().getPais().getidPais(), session));
		// recuperar pais de receptor desde la bd
		if (cfd.getDireccionReceptor() != null) {
			// Only a positive country id is looked up; a null or non-positive id is overwritten
			// with 1 on the existing country object without any lookup.
			if (cfd.getDireccionReceptor().getPais() != null && cfd.getDireccionReceptor().getPais().getidPais() != null
					&& cfd.getDireccionReceptor().getPais().getidPais().intValue() > 0) {
				cfd.getDireccionReceptor()
						.setPais(paisBL.getPaisById(cfd.getDireccionReceptor().getPais().getidPais(), session));
			} else {
				cfd.getDireccionReceptor().getPais().setidPais(1);
			}
		} else {
			// crear direccion con valor default de pais mexico
			cfd.setDireccionReceptor(new DireccionDTO());
			// A receptor without an address gets a new DireccionDTO whose country id is set to 1.
			cfd.getDireccionReceptor().getPais().setidPais(1);
		}
		// recuperar estados de emisor y receptor desde la bd
		EstadoBL estadoBL = new EstadoBLImp();
		// The emisor state is always looked up. The receptor state is looked up only when its id
		// is non-zero, and that id must be non-null whenever the state object exists.
		cfd.getDireccionFiscalEmisor()
				.setEstado(estadoBL.getEstadoById(cfd.getDireccionFiscalEmisor().getEstado(), session));
		if (cfd.getDireccionReceptor().getEstado() != null
				&& cfd.getDireccionReceptor().getEstado().getidEstado().intValue() != 0) {
			cfd.getDireccionReceptor()
					.setEstado(estadoBL.getEstadoById(cfd.getDireccionReceptor().getEstado(), session));
		} else if (cfd.getDireccionReceptor().getEstado() == null) {
			// A missing receptor state becomes a placeholder with id 0 and a null name. An
			// existing state with id 0 keeps its object but has its name cleared.
			EstadoTO e = new EstadoTO();
			e.setidEstado(0);
			e.setestado(null);
			cfd.getDireccionReceptor().setEstado(e);
		} else {
			cfd.getDireccionReceptor().getEstado().setestado(null);
		}
		// recuperar municipios de emisor y receptor desde la bd
		MunicipioBL municipioBL = new MunicipioBLImp();
		// Same pattern as the states: the emisor municipality is looked up, and the receptor's is
		// looked up only for a non-zero id or else reduced to id 0 with a null name.
		cfd.getDireccionFiscalEmisor()
				.setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionFiscalEmisor().getMunicipio(), session));
		if (cfd.getDireccionReceptor().getMunicipio() != null
				&& cfd.getDireccionReceptor().getMunicipio().getidMunicipio().intValue() != 0) {
			cfd.getDireccionReceptor()
					.setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionReceptor().getMunicipio(), session));
		} else if (cfd.getDireccionReceptor().getMunicipio() == null) {
			MunicipioTO m = new MunicipioTO();
			m.setidMunicipio(0);
			m.setmunicipio(null);
			cfd.getDireccionReceptor().setMunicipio(m);
		} else {
			cfd.getDireccionReceptor().getMunicipio().setmunicipio(null);
		}
		// direccion de facturacion
		if (cfd.getDireccionFacturacion() != null) {
			// Resolves the billing address's country, state and municipality from their ids. When
			// the billing address was taken from the emisor, this repeats lookups already done for
			// it.
			cfd.getDireccionFacturacion().setPais(paisBL.getPaisById(cfd.getDireccionFacturacion().getPais().getidPais(), session));
			cfd.getDireccionFacturacion().setEstado(estadoBL.getEstadoById(cfd.getDireccionFacturacion().getEstado(), session));
			cfd.getDireccionFacturacion().setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionFacturacion().getMunicipio(), session));
		}

		// Each line feed becomes an HTML break, so "linea1\nlinea2" becomes "linea1<br>linea2".
		// getObservaciones must be non-null here.
		cfd.setObservaciones(cfd.getObservaciones().replaceAll("\n", "<br>")); // sustituir los saltos de linea
																				// por un <br>
		// configuracion para incluir la moneda
		String configTO = configs.getConfiguracionValor(Configuracion.INCLUIR_MONEDA.getConfiguracion(), session);
		boolean incluirMoneda = false;
		if (configTO != null && configTO.length() > 0) {
			incluirMoneda = Boolean.parseBoolean(configTO);
		}

		ImpuestoBL impuestoBl = new ImpuestoBLImp();
		// All taxes are loaded once into a map keyed by tax id; concepts whose tax is missing from
		// it fall back to a single lookup by id.
		HashMap<Integer, ImpuestoTO> impuestosMap = impuestoBl.getMapImpuestos(session);
		// resolver datos incompletos
		ProductoBL productoBl = new ProductoBLImp();
		// configurar conceptos generales
		if (!generalUtils.listIsEmpty(cfd.getConceptos())) {
			// The unit catalog is consulted only when a concept lacks a unit code or a unit name
			// and has a positive unit id; both fields are then overwritten together.
			UnidadBLImp unidadBL = new UnidadBLImp();
			for (ConceptoDTO concepto : cfd.getConceptos()) {
				// obtener datos del catalogo cuando no se cuenta con uno
				if ((concepto.getClaveProdServ() == null || concepto.getClaveProdServ().isEmpty())) {
					// An empty product/service key is filled from the product catalog. An unknown
					// product leaves the key unchanged.
					ProductoTO producto = productoBl.getProductoById(concepto.getIdProducto(), session);
					if (producto != null) {
						concepto.setClaveProdServ(producto.getClaveProdServ());
					}
				}
				// clave Unidad
				if ((concepto.getCodigoUnidad() == null || concepto.getCodigoUnidad().isEmpty()
						|| concepto.getUnidad() == null || concepto.getUnidad().isEmpty())
						&& (concepto.getIdUnidad() != null && concepto.getIdUnidad().intValue() > 0)) {
					UnidadTO unidad = unidadBL.getUnidadById(concepto.getIdUnidad(), session);
					if (unidad != null) {
						concepto.setCodigoUnidad(unidad.getCodigo());
						concepto.setUnidad(unidad.getunidad());
					}
				}
				// truncar unidad a 20 caracteres en xml v3.3
				concepto.setUnidad(StringUtilities.truncarPorNumeroCaracteres(concepto.getUnidad(),
						MAX_CARACTERES_UNIDAD));
				// configurar conceptos para el numero de predio.
				if (concepto.getPredios() != null && !concepto.getPredios().isEmpty()) {
					for (PredioTO predio : concepto.getPredios()) {
						// Cadastral numbers that are null, blank or exactly "0" are left
						// untouched; others are rebuilt character by character.
						if (predio.getNumeroPredial() != null && predio.getNumeroPredial().trim().length() > 0
								&& !predio.getNumeroPredial().equals("0")) {
							String tmpPredio = "";
							// Each non-digit character is replaced by '0' and digits are kept, so
							// "12-3A" becomes "12030" with its length unchanged.
							for (String tmp : predio.getNumeroPredial().split("")) {
								if (tmp.matches("[0-9]")) {
									tmpPredio = tmpPredio.concat(tmp);
								} else {
									tmpPredio = tmpPredio.concat("0");
								}
							}
							predio.setNumeroPredial(tmpPredio);
						}
					}
				}
				// configurar conceptos para Aduanas.
				if (!generalUtils.listIsEmpty(concepto.getAduanas())) {
					for (AduanaConceptoDTO aduana : concepto.getAduanas()) {
						// Customs document numbers shorter than eight characters are left as they
						// are; longer ones are split into groups of 2, 2, 4 and the rest,
						// separated by two spaces.
						if (aduana.getNumero() != null && aduana.getNumero().length() > 0
								&& aduana.getNumero().length() >= 8) {
							// "1547316180001234" becomes "15  47  3161  80001234". A number of
							// exactly eight characters ends with two trailing spaces, because
							// substring(8) is empty.
							String pedimentoFormateado = aduana.getNumero().substring(0, 2) + "  ";
							pedimentoFormateado += aduana.getNumero().substring(2, 4) + "  ";
							pedimentoFormateado += aduana.getNumero().substring(4, 8) + "  ";
							pedimentoFormateado += aduana.getNumero().substring(8);
							aduana.setNumero(pedimentoFormateado);
						}
					}
				}
				// configurar impuestos
				if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
					for (ImpuestoConceptoDTO impuestoDto : concepto.getImpuestos()) {
						// buscar impuesto info en memoria
						ImpuestoTO impuesto = impuestosMap.get(impuestoDto.getIdImpuesto());
						// A map hit fills the SAT tax clave, the SAT type, the factor and the rate
						// that setTotales reads to compute and group this tax.
						if (impuesto != null) {
							TipoImpuestoSAT impuestoSAT = impuesto.getTipoImpuestoSAT();
							impuestoDto.setImpuesto(impuestoSAT != null ? impuestoSAT.getClave() : null);
							impuestoDto.setTipoImpuestoSAT(impuesto.getTipoImpuestoSAT());
							impuestoDto.setTipoFactor(impuesto.getTipoFactor());
							impuestoDto.setTasaSAT(impuesto.getTasaSAT());
						} else {
							// buscar info en bd si no esta en memoria
							impuesto = impuestoBl.getById(impuestoDto.getIdImpuesto(), session);
							// The database fallback fills the SAT type, factor and rate but does
							// not set the tax clave. An id found in neither source leaves the DTO
							// as captured.
							if (impuesto != null) {
								impuestoDto.setTipoImpuestoSAT(impuesto.getTipoImpuestoSAT());
								impuestoDto.setTipoFactor(impuesto.getTipoFactor());
								impuestoDto.setTasaSAT(impuesto.getTasaSAT());
							}
						}
					}
				}
			} // fin ciclo de conceptos
		}

		// mixins de serializacion del comprobante segun la moneda
		ArrayList<MixinConfig> mixinsConfig = new ArrayList<>();
		// The Comprobante mixin is chosen by currency id: pesos get ComprobanteTCMXNMixin and any
		// other currency gets ComprobanteTCOtroMixin. The list is passed on to procesaComplemento,
		// which appends more entries to it.
		if (Moneda.PESO_MEXICANO.getId() == captura.getMoneda().getidMoneda()) {
			mixinsConfig.add(new MixinConfig(Comprobante.class, ComprobanteTCMXNMixin.class));
		} else {
			mixinsConfig.add(new MixinConfig(Comprobante.class, ComprobanteTCOtroMixin.class));
		}

		// mixins de impuestos de conceptos y del comprobante
		mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado.class,
				ComprobanteConceptoImpuestoTrasladoMixin.class));
		// Concept-level transfer and retention taxes each get their own mixin.
		mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion.class,
				ComprobanteConceptoImpuestoRetencionMixin.class));

		// Document-level tax totals and both grouped tax lists get their mixins, with the same
		// mixin shared by transfers and retentions.
		mixinsConfig.add(new MixinConfig(Comprobante.Impuestos.class, ComprobanteImpuestosMixin.class));
		mixinsConfig.add(new MixinConfig(Comprobante.Impuestos.Traslados.Traslado.class, ComprobanteImpuestosImpuestoMixin.class));
		mixinsConfig.add(new MixinConfig(Comprobante.Impuestos.Retenciones.Retencion.class, ComprobanteImpuestosImpuestoMixin.class));
		// COMPLEMENTOS ---------------------------------------------------------------//
		ArrayList<ComprobanteComplementoVO> complementosProcesados = null;
		// comercio exterior 1.1
		ComercioExterior11ComplementoVO complementoProcesado = procesaComplemento(complemento, cfd, empresa, mixinsConfig);
		// procesaComplemento returns the complement it was given after changing it, or null when
		// none was given. In that case no foreign-trade mixins are added and the complement list
		// stays null.
		if (complementoProcesado != null) {
			complementosProcesados = new ArrayList<>();
			ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			ccVo.setComplementoEnum(Complemento.COMERCIO_EXTERIOR);
			ccVo.setComplemento(complementoProcesado);
			complementosProcesados.add(ccVo);
		}
		// CALCULO DE TOTALES --------------------------------------------------------//
		setTotales(cfd, captura.getMoneda().getDecimales());
		// convertir total a letra español mexico
		String numeroLetra = UtilsOSS.convierteNumeroALetra(cfd.getTotal(), captura.getMoneda().getdescripcion(), captura.getMoneda().getSufijo());
		// Uses the total set by setTotales on the preceding line, together with the currency's
		// description and suffix, to write the amount in words.
		cfd.settotalLetra(numeroLetra);

		// The returned object carries the cfd, the possibly null complement list and the same
		// mixin list built throughout this method.
		cfdToConComplemento.setCfd(cfd);
		cfdToConComplemento.setComplementos(complementosProcesados);
		cfdToConComplemento.setMixinConfig(mixinsConfig);

		return cfdToConComplemento;
	}

	/**
	 * Calcula importes de conceptos, impuestos agrupados del comprobante,
	 * subtotal, descuento y total.
	 */
	private void setTotales(CfdTO cfd, int decimalesMoneda) {
		// Any NullPointerException raised while computing totals is logged together with the cfd's
		// text and rethrown unchanged. Typical causes are a concept without quantity or unit
		// value, or a TASA or CUOTA tax without a rate.
		try {
			BigDecimal subtotal = BigDecimal.ZERO;
			// Stays null when no concept has a positive discount, so the cfd's total discount is
			// null and nothing is subtracted for it.
			BigDecimal descuento = null; // null si ningun concepto trae descuento
			BigDecimal total = BigDecimal.ZERO;
			// Taxes whose SAT type is not IVA, IEPS or ISR are summed here unrounded. They affect
			// the total but appear in neither grouped list.
			BigDecimal trasladosLocales = BigDecimal.ZERO;
			BigDecimal retencionesLocales = BigDecimal.ZERO;
			// Both maps are created on first use, so they stay null and yield null lists when no
			// qualifying tax is found.
			HashMap<String, ImpuestoConceptoDTO> impuestosRetenidosComprobanteMap = null;
			HashMap<String, ImpuestoConceptoDTO> impuestosTrasladadosComprobanteMap = null;
			if (!generalUtils.listIsEmpty(cfd.getConceptos())) {
				BigDecimal valorUnitarioConcepto;
				BigDecimal cantidadConcepto;
				BigDecimal importeConcepto;
				BigDecimal descuentoGlobalConcepto;
				BigDecimal descuentoConcepto;
				BigDecimal descuentoTotalConcepto;
				BigDecimal importeNetoConcepto;
				for (ConceptoDTO concepto : cfd.getConceptos()) {
					// valor unitario
					valorUnitarioConcepto = concepto.getValorUnitario();
					// cantidad
					cantidadConcepto = concepto.getCantidad();
					// importe = cantidad * valorUnitario
					importeConcepto = cantidadConcepto.multiply(valorUnitarioConcepto);

					// descuento global
					descuentoGlobalConcepto = null;
					// Only positive discounts count, because compareTo returns -1 when zero is
					// smaller than the value; zero or negative discounts are treated as absent.
					if (concepto.getDescuentoGlobal() != null && (BigDecimal.ZERO).compareTo(concepto.getDescuentoGlobal()) == -1) {
						descuentoGlobalConcepto = concepto.getDescuentoGlobal();
					}
					// descuento manual
					descuentoConcepto = null;
					if (concepto.getDescuento() != null && (BigDecimal.ZERO).compareTo(concepto.getDescuento()) == -1) {
						descuentoConcepto = concepto.getDescuento();
					}
					// descuento total
					descuentoTotalConcepto = null;
					// Global and manual discounts are added together. A global 5 and a manual 2.50
					// give 7.50, and with neither positive the result stays null.
					if (descuentoGlobalConcepto != null || descuentoConcepto != null) {
						// With a quantity of 3, a unit value of 10.505 and a 7.50 discount, the
						// gross amount is 31.515 and the net amount is 24.015.
						descuentoTotalConcepto = descuentoGlobalConcepto != null ? descuentoGlobalConcepto
								: BigDecimal.ZERO;
						descuentoTotalConcepto = descuentoTotalConcepto
								.add(descuentoConcepto != null ? descuentoConcepto : BigDecimal.ZERO);
					}
					// importe neto
					importeNetoConcepto = importeConcepto
							.subtract(descuentoTotalConcepto != null ? descuentoTotalConcepto : BigDecimal.ZERO);

					// subtotal
					subtotal = subtotal.add(importeConcepto);

					// descuento
					if (descuentoTotalConcepto != null) {
						// The subtotal above adds each concept's gross amount; discounts are
						// collected separately and subtracted only when the total is built.
						if (descuento == null) {
							descuento = BigDecimal.ZERO;
						}
						descuento = descuento.add(descuentoTotalConcepto);
					}
					// redondear todos los valores del concepto
					concepto.setCantidad(concepto.getCantidad().setScale(MAX_DEC_6, RM));
					// This runs after procesaComplemento, so it sets again the unit value scale
					// that the complement may have set to four decimals.
					concepto.setValorUnitario(valorUnitarioConcepto.setScale(decimalesMoneda, RM));
					concepto.setImporte(importeConcepto.setScale(MAX_DEC_6, RM));
					concepto.setDescuentoGlobal(
							descuentoGlobalConcepto != null ? descuentoGlobalConcepto.setScale(MAX_DEC_6, RM) : null);
					concepto.setDescuentoManual(
							descuentoConcepto != null ? descuentoConcepto.setScale(MAX_DEC_6, RM) : null);
					concepto.setImporteNeto(importeNetoConcepto.setScale(MAX_DEC_6, RM));

					// calcular valor de impuestos
					if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
						for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							// datos de impuesto
							TipoImpuesto tipoImpuesto = impuesto.getTipoImpuesto();
							TipoImpuestoSAT impuestoSAT = impuesto.getTipoImpuestoSAT();
							TipoFactorImpuesto factorSAT = impuesto.getTipoFactor();
							// calculo de impuesto
							BigDecimal baseImpuesto = importeNetoConcepto;
							BigDecimal importeImpuesto = BigDecimal.ZERO;
							impuesto.setBase(baseImpuesto.setScale(decimalesMoneda, RM));
							// A 24.015 base at a 0.16 rate gives 3.8424, stored as 3.842400. The
							// unrounded product is what goes into the grouped totals.
							if (TipoFactorImpuesto.TASA == factorSAT) {
								importeImpuesto = baseImpuesto.multiply(impuesto.getTasaSAT());
								impuesto.setImporte(importeImpuesto.setScale(MAX_DEC_6, RM));
							} else if (TipoFactorImpuesto.CUOTA == factorSAT) {
								// CUOTA computes the same product as TASA; it differs only in the
								// six-decimal base.
								impuesto.setBase(baseImpuesto.setScale(MAX_DEC_6, RM));
								importeImpuesto = baseImpuesto.multiply(impuesto.getTasaSAT());
								impuesto.setImporte(importeImpuesto.setScale(MAX_DEC_6, RM));
							} else if (TipoFactorImpuesto.EXENTO == factorSAT) {
								// Exempt taxes lose their amount and rates, and their
								// importeImpuesto stays zero. A tax with no factor also keeps a
								// zero amount while still getting a base.
								impuesto.setImporte(null);
								impuesto.setTasaSAT(null);
								impuesto.setTasa(null);
							}
							// los traslados de comercio exterior no acumulan impuestos
							if (TiposComprobante.COMERCIO_EXTERIOR_33_TRASLADO.getTipo() != cfd.getIdTipoComprobante()) {
								// For foreign-trade transfers no tax is grouped, so both lists
								// stay null and the total is subtotal minus discount.
								if (TipoImpuesto.RETENCION == tipoImpuesto) {
									if (TipoImpuestoSAT.IVA == impuestoSAT || TipoImpuestoSAT.IEPS == impuestoSAT
											|| TipoImpuestoSAT.ISR == impuestoSAT) {
										// Retentions of IVA, IEPS or ISR are grouped by SAT clave
										// alone, regardless of factor or rate. Other retention
										// types go to the local retention sum.
										if (impuestosRetenidosComprobanteMap == null) {
											impuestosRetenidosComprobanteMap = new HashMap<>();
										}
										// The first retention of a clave creates its group, and
										// later ones add their unrounded amount to it.
										if (!impuestosRetenidosComprobanteMap.containsKey(impuestoSAT.getClave())) {
											ImpuestoConceptoDTO retencion = new ImpuestoConceptoDTO();
											retencion.setImpuesto(impuestoSAT.getClave());
											retencion.setImporte(importeImpuesto);
											impuestosRetenidosComprobanteMap.put(impuestoSAT.getClave(), retencion);
										} else {
											ImpuestoConceptoDTO retencion = impuestosRetenidosComprobanteMap
													.get(impuestoSAT.getClave());
											retencion.setImporte(retencion.getImporte().add(importeImpuesto));
										}
									} else {
										// sumar los importes a un total de retenciones locales
										retencionesLocales = retencionesLocales.add(importeImpuesto);
									}
								} else if (TipoImpuesto.TRASLADO == tipoImpuesto) {
									// Transfers of IVA, IEPS or ISR are grouped only for TASA or
									// CUOTA, so an exempt IVA transfer adds nothing to either the
									// groups or the local sum.
									if (TipoImpuestoSAT.IVA == impuestoSAT || TipoImpuestoSAT.IEPS == impuestoSAT
											|| TipoImpuestoSAT.ISR == impuestoSAT) {
										if (TipoFactorImpuesto.TASA == factorSAT
												|| TipoFactorImpuesto.CUOTA == factorSAT) {
											if (impuestosTrasladadosComprobanteMap == null) {
												impuestosTrasladadosComprobanteMap = new HashMap<>();
											}
											// The group key joins the SAT clave, the factor text
											// and the rate's text with dashes. The same tax at the
											// same factor and rate shares one group, while a
											// different rate gets its own.
											String claveCompuesta = impuestoSAT.getClave() + "-"
													+ factorSAT.getTipoFactor() + "-" + impuesto.getTasaSAT();
											if (!impuestosTrasladadosComprobanteMap.containsKey(claveCompuesta)) {
												ImpuestoConceptoDTO traslado = new ImpuestoConceptoDTO();
												traslado.setImpuesto(impuestoSAT.getClave());
												traslado.setImporte(importeImpuesto);
												traslado.setTipoFactor(impuesto.getTipoFactor());
												traslado.setTasaSAT(impuesto.getTasaSAT().setScale(MAX_DEC_6, RM));
												impuestosTrasladadosComprobanteMap.put(claveCompuesta, traslado);
											} else {
												ImpuestoConceptoDTO traslado = impuestosTrasladadosComprobanteMap
														.get(claveCompuesta);
												traslado.setImporte(traslado.getImporte().add(importeImpuesto));
											}
										}
									} else {
										// sumar los importes a un total de traslados locales
										trasladosLocales = trasladosLocales.add(importeImpuesto);
									}
								}
							}
						}
					}
				} // fin ciclo conceptos
			}

			// Map values become the lists stored on the cfd. HashMap iteration order is
			// unspecified, so the order of tax entries is not fixed.
			ArrayList<ImpuestoConceptoDTO> impuestosRetenidosComprobanteList = impuestosRetenidosComprobanteMap != null
					? new ArrayList<ImpuestoConceptoDTO>(impuestosRetenidosComprobanteMap.values())
					: null;
			ArrayList<ImpuestoConceptoDTO> impuestosTrasladadosComprobanteList = impuestosTrasladadosComprobanteMap != null
					? new ArrayList<ImpuestoConceptoDTO>(impuestosTrasladadosComprobanteMap.values())
					: null;

			BigDecimal sumaTotalImpuestosRetenidos = null;
			BigDecimal sumaTotalImpuestosTrasladados = null;

			// Each group's amount is rounded to the currency's decimals before it is summed.
			// Groups of 1.005 and 2.005 become 1.01 and 2.01 and sum to 3.02.
			if (!generalUtils.listIsEmpty(impuestosRetenidosComprobanteList)) {
				sumaTotalImpuestosRetenidos = BigDecimal.ZERO;
				for (ImpuestoConceptoDTO iRetenido : impuestosRetenidosComprobanteList) {
					iRetenido.setImporte(iRetenido.getImporte().setScale(decimalesMoneda, RM));
					sumaTotalImpuestosRetenidos = sumaTotalImpuestosRetenidos.add(iRetenido.getImporte());
				}
			}
			if (!generalUtils.listIsEmpty(impuestosTrasladadosComprobanteList)) {
				sumaTotalImpuestosTrasladados = BigDecimal.ZERO;
				for (ImpuestoConceptoDTO iTrasladado : impuestosTrasladadosComprobanteList) {
					iTrasladado.setImporte(iTrasladado.getImporte().setScale(decimalesMoneda, RM));
					sumaTotalImpuestosTrasladados = sumaTotalImpuestosTrasladados.add(iTrasladado.getImporte());
				}
			}
			// Empty results stay null rather than empty lists, so serialization receives null for
			// documents without grouped taxes.
			cfd.setImpuestosRetenidosComprobante(impuestosRetenidosComprobanteList);
			cfd.setImpuestosTrasladadosComprobante(impuestosTrasladadosComprobanteList);
			cfd.settotalImpuestosRetenidos(
					sumaTotalImpuestosRetenidos != null ? sumaTotalImpuestosRetenidos.setScale(decimalesMoneda, RM) : null);
			cfd.settotalImpuestosTrasladados(
					sumaTotalImpuestosTrasladados != null ? sumaTotalImpuestosTrasladados.setScale(decimalesMoneda, RM)
							: null);
			// The subtotal and discount are rounded before the total is built, so the total is
			// made from already rounded parts.
			cfd.setSubtotal(subtotal.setScale(decimalesMoneda, RM));
			cfd.setDescuentoTotal(descuento != null ? descuento.setScale(decimalesMoneda, RM) : null);
			// The total is subtotal minus discount, plus grouped transfers, minus grouped
			// retentions, plus local transfers, minus local retentions. For example, 100.00 −
			// 10.00 + 14.40 − 0 gives 104.40.
			total = total.add(cfd.getSubtotal())
					.subtract((cfd.getDescuentoTotal() != null) ? cfd.getDescuentoTotal() : BigDecimal.ZERO)
					.add((cfd.gettotalImpuestosTrasladados() != null) ? cfd.gettotalImpuestosTrasladados()
							: BigDecimal.ZERO)
					.subtract((cfd.gettotalImpuestosRetenidos() != null) ? cfd.gettotalImpuestosRetenidos()
							: BigDecimal.ZERO)
					.add(trasladosLocales).subtract(retencionesLocales);
			// Local tax sums enter unrounded and are rounded only here, as part of the final
			// total.
			cfd.setTotal(total.setScale(decimalesMoneda, RM));
		} catch (NullPointerException npe) {
			// Logs the cfd text and rethrows, so the caller still receives the original exception.
			log.error("cfd: " + cfd.toString() + " " + npe, npe);
			throw npe;
		}

	}

	/**
	 * Adjusts the given complement in place, adds the foreign-trade mixins and returns that same
	 * object. A null complement is returned as null with no mixins added.
	 */
	private ComercioExterior11ComplementoVO procesaComplemento(ComercioExterior11ComplementoVO vo, CfdTO cfd, EmpresaEdicionVO empresa,
			ArrayList<MixinConfig> mixinsConfig) {

		if (vo != null) {
			final String VERSION_COMPLEMENTO = "1.1";
			final String TIPO_OPERACION_DOS = "2"; // Exportacion
			// The complement version, the operation type "2", the pedimento key A1 and a
			// subdivision of 0 are set here whatever the captured values were.
			vo.setVersion(VERSION_COMPLEMENTO);
			// Empty optional texts such as the transfer reason, incoterm and observaciones are
			// turned into null, while non-empty values are kept.
			if (vo.getMotivoDeTraslado() != null && vo.getMotivoDeTraslado().isEmpty()) {
				vo.setMotivoDeTraslado(null);
			}
			vo.setTipoOperacion(TIPO_OPERACION_DOS);
			// por el momento siempre se asigna la clave de pedimento A1
			vo.setClavePedimento(CClavePedimento.A_1.value());
			// The certificate-of-origin flag follows the number: 1 when a number is present,
			// otherwise 0 with the number cleared to null.
			if (vo.getNumCertificadoOrigen() != null && !vo.getNumCertificadoOrigen().isEmpty()) {
				vo.setCertificadoOrigen(1);
			}
			else {
				vo.setCertificadoOrigen(0);
				vo.setNumCertificadoOrigen(null);
			}
			if (vo.getIncoterm() == null || vo.getIncoterm().isEmpty()) { //si no trae incoterm
				vo.setIncoterm(null);
			}
			vo.setSubdivision(0);
			if (vo.getObservaciones() == null || vo.getObservaciones().isEmpty()) {
				vo.setObservaciones(null);
			}

			// The USD exchange rate must be present, because it is rescaled without a null check;
			// 18.75 becomes 18.750000.
			vo.setTipoCambioUSD(vo.getTipoCambioUSD().setScale(MAX_DEC_6, RM));
			EmisorComercioExterior11ComplementoVO emisorComercioExterior = new EmisorComercioExterior11ComplementoVO();
			// A CURP is set on the emisor only when the company RFC belongs to a natural person.
			if (RFCUtil.isPersonaFisica(empresa.getRfc())) {
				emisorComercioExterior.setCurpEmisor(empresa.getCurp());
			}
			// Uses the company's own address object rather than the cfd's fiscal emisor address
			// that was resolved earlier.
			emisorComercioExterior.setDomicilio(empresa.getDireccion());
			vo.setEmisor(emisorComercioExterior);

			ReceptorComercioExterior11ComplementoVO receptorComercioExterior = new ReceptorComercioExterior11ComplementoVO();
			// el domicilio del receptor es la direccion del cliente
			receptorComercioExterior.setDomicilio(cfd.getDireccionReceptor());
			// The receptor domicile is the cfd receptor address after the country, state and
			// municipality handling in getDatosComprobante.
			vo.setReceptor(receptorComercioExterior);

			// Stays true when there are no goods or all of them have a customs quantity; a single
			// item without one makes it false.
			Boolean mercanciaTieneCantidadAduana = true;
			if (!generalUtils.listIsEmpty(vo.getMercancias())) {
				for (MercanciaComercioExterior11ComplementoVO mercancia : vo.getMercancias()) {
					
					// Only goods with a customs quantity are rounded and cleaned. Goods without
					// one keep their captured values, including their dollar value.
					if (mercancia.getCantidadAduana() != null) {

						// The customs quantity is kept at three decimals. For goods whose unit is
						// not 99, the customs unit value and the dollar value must be non-null.
						mercancia.setCantidadAduana(mercancia.getCantidadAduana().setScale(MAX_DEC_3, RM));
                        // si la unidad de aduana es 99 (servicios) el valor unitario debe ir en "0.00"
                        if (UNIDAD_ADUANA_SERVICIOS.equals(mercancia.getUnidadAduana()))
                            mercancia.setValorUnitarioAduana(BigDecimal.ZERO.setScale(MAX_DEC_2, RM));
                        else
						    mercancia.setValorUnitarioAduana(mercancia.getValorUnitarioAduana().setScale(MAX_DEC_2, RM));
						// The dollar value is rounded to two decimals here, so 150.505 becomes
						// 150.51 before it is added to the total USD.
						mercancia.setValorDolares(mercancia.getValorDolares().setScale(MAX_DEC_2, RM));
						
						// Empty brand, model, submodel or serial number texts are set to null on
						// each specific description, and non-empty ones are kept.
						if(!generalUtils.listIsEmpty(mercancia.getDescripcionesEspecificas())) { //si trae complemento de descripciones especificas
							for(DescripcionesEspecificasComercioExterior11ComplementoVO descripcionEspecifica : mercancia.getDescripcionesEspecificas()) {
								//si hay informacion en los atributos, reenviarla y de lo contrario mandar null
								descripcionEspecifica.setMarca(
										descripcionEspecifica.getMarca() != null && !descripcionEspecifica.getMarca().isEmpty() ?
												descripcionEspecifica.getMarca() :
												null
										);
								
								descripcionEspecifica.setModelo(
										descripcionEspecifica.getModelo() != null && !descripcionEspecifica.getModelo().isEmpty() ?
												descripcionEspecifica.getModelo() :
												null
										);
								
								descripcionEspecifica.setSubModelo(
										descripcionEspecifica.getSubModelo() != null && !descripcionEspecifica.getSubModelo().isEmpty() ?
												descripcionEspecifica.getSubModelo() :
												null
										);
								
								descripcionEspecifica.setNumeroSerie(
										descripcionEspecifica.getNumeroSerie() != null && !descripcionEspecifica.getNumeroSerie().isEmpty() ?
												descripcionEspecifica.getNumeroSerie() :
												null
										);
							}
						}

					} else {
						// A missing customs quantity switches the concept rescaling and the
						// concept mixin below.
						mercanciaTieneCantidadAduana = false;
					}
				}
			}

			// When any goods item lacks a customs quantity, concept quantities go to three
			// decimals and unit values to four. setTotales runs later and sets their scale again.
			if (!mercanciaTieneCantidadAduana) {
				for (ConceptoDTO concepto : cfd.getConceptos()) {
					concepto.setCantidad(concepto.getCantidad().setScale(MAX_DEC_3, RM));
					concepto.setValorUnitario(concepto.getValorUnitario().setScale(MAX_DEC_4, RM));
				}
			}

			// The complement and goods mixins are added every time a complement is processed. Only
			// the concept mixin depends on the customs quantity flag.
			mixinsConfig.add(new MixinConfig(ComercioExterior.class, ComplementoComercioExteriorMixin.class));
			mixinsConfig.add(new MixinConfig(ComercioExterior.Mercancias.Mercancia.class, ComplementoComercioExteriorMercanciaMixin.class));

			// Only one concept mixin is added here, chosen by whether all goods had a customs
			// quantity.
			if (mercanciaTieneCantidadAduana) {
				mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.class, ComprobanteConceptoMixin.class));
			}
			else {
				mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.class, ComprobanteConceptoMercanciaSinCantidadAduanaMixin.class));
			}

			// The total USD is the sum of every goods item's dollar value. Rounded and unrounded
			// values may be mixed, for example 10.25 + 5.10 gives 15.35, and the sum is rounded to
			// two decimals afterwards.
			BigDecimal totalUSD = BigDecimal.ZERO;
			for (MercanciaComercioExterior11ComplementoVO mercancia : vo.getMercancias()) {
				totalUSD = totalUSD.add(mercancia.getValorDolares());
			}

			vo.setTotalUSD(totalUSD.setScale(MAX_DEC_2, RM));
		}
		// Returns the same instance it received, now changed, so the caller and the complement
		// list share it.
		return vo;
	}

	/**
	 * Hands the data to the consumer on the calling thread and returns when the consumer returns;
	 * any asynchronous work depends on what that consumer does.
	 */
	public void generaComprobanteAsincrono(ComprobanteData data, Consumer<ComprobanteData> timbradoFunction, ArrayList<MixinConfig> mixinsConfig) {
		timbradoFunction.accept(data);
	}

	/**
	 * A new mapper is built on each call, configured with the CFDI XML date format and one mixin
	 * for each list entry.
	 */
	public ObjectMapper getMapper(Comprobante comprobante, ArrayList<MixinConfig> mixinsConfig) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setDateFormat(DateUtils.FECHA_XML_CFDI);
		for (MixinConfig t : mixinsConfig) {
			// addMixIn keeps one mixin per target class, so a later entry for the same class
			// replaces an earlier one.
			mapper.addMixIn(t.getElement(), t.getMixin());
		}
		return mapper;
	}
}

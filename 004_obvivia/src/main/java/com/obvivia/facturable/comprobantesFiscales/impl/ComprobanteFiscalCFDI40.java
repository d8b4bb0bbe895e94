/*
 * Builds and finishes CFDI 4.0 comprobantes on top of the 3.3 logic inherited from
 * ComprobanteFiscalCFDI33. Each getDatosComprobante overload gets the base CfdTO from the parent
 * and recomputes totals with setTotales for non-traslado types, while the carta porte overloads
 * zero traslado totals with setTotalesTraslado. Each overload then stamps version "4.0", adds the
 * 4.0 infoExtra entries and attaches any complement. generaComprobanteData turns a CfdTO plus its
 * complements into a v40 Comprobante bundled with certificate locations and PAC credentials, and
 * generarComprobante hands that bundle to GeneradorCfdi40. recuperaComprobanteAsincrono fetches a
 * stamped XML by token from one PAC and stores it. setTotales does the arithmetic: 6-decimal
 * concept and tax amounts, taxes grouped per SAT key, and sums rounded to the currency's decimals.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantes.cfdi.GeneradorCfdi40;
import com.obvivia.facturable.comprobantes.cfdi.VerificaTokenFhoy;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.PACs;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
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
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CClavePedimento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DescripcionesEspecificasComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.EmisorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.MercanciaComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ReceptorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertCfdToToComprobante40;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;
import com.obvivia.facturable.ventas.RfcPublicos;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.xml.datatype.DatatypeConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The parent builds the CfdTO from the capture. Every overload here takes that result and rewrites
 * totals, version and 4.0-only data on the same object. Because of this, anything the parent put
 * in those fields is overwritten.
 */
public class ComprobanteFiscalCFDI40 extends ComprobanteFiscalCFDI33 implements IComprobanteFiscalCFDI {

	/**
	 * One instance per object, used only for its listIsEmpty checks on concept, tax, mercancía and
	 * description lists.
	 */
	private final GeneralUtils generalUtils = new GeneralUtils();

	private static final Logger log = LoggerFactory.getLogger(ComprobanteFiscalCFDI40.class);

	/**
	 * HALF_UP is used for every rescale in the class. For example, 31.515 becomes 31.52 at 2
	 * decimals and 31.514 becomes 31.51.
	 */
	private static final RoundingMode RM = RoundingMode.HALF_UP;

	/**
	 * Scale for concept unit values, importes, importe neto, tax importes and traslado tasas
	 * before the last rounding to the currency.
	 */
	private static final int MAX_DEC_SAT = 6;
	/**
	 * Two decimals, applied in the comercio exterior complement to valorUnitarioAduana,
	 * valorDolares and totalUSD.
	 */
	private static final int MAX_DEC_LOC = 2;
	/**
	 * Four decimals, used for tipoCambioUSD and for concept unit values when some mercancía lacks
	 * a cantidadAduana.
	 */
	private static final int MAX_DEC_4 = 4;
	/**
	 * Three decimals, used for cantidadAduana and for concept quantities when some mercancía lacks
	 * a cantidadAduana.
	 */
	private static final int MAX_DEC_3 = 3;
	/**
	 * A mercancía whose unidadAduana equals this text gets its valorUnitarioAduana forced to 0.00
	 * instead of being rounded.
	 */
	private final String UNIDAD_ADUANA_SERVICIOS = "99";


	/**
	 * Overload with no complement. It returns the parent's CfdTO after the 4.0 adjustments.
	 * Traslado types skip setTotales here and keep whatever totals the parent produced.
	 */
	@Override
	public CfdTO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, DBSessionTO session) throws FolioException, FechaException{

		// The parent may reserve a folio when generarFolio is true. Its FolioException and
		// FechaException pass straight through, so a failure leaves nothing adjusted.
		CfdTO cfd = super.getDatosComprobante(captura, generarFolio, session);

		// Seven traslado type ids, 3.3 ones included, are excluded from recalculation. Any other
		// type id goes through setTotales.
		if(TiposComprobante.TRASLADO_33.getTipo() != cfd.getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C10.getTipo() != cfd.getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C20.getTipo() != cfd.getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40.getTipo() != cfd.getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C20.getTipo() != cfd.getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C30.getTipo() != cfd.getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C31.getTipo() != cfd.getIdTipoComprobante()
		) {
			// The currency's decimal count drives every final rounding in setTotales. With 2
			// decimals, subtotal, taxes and total end with two digits after the point.
			setTotales(cfd, captura.getMoneda().getDecimales());
		}

		// Set after the totals so the stored version is 4.0 whatever the parent assigned.
		cfd.setversion("4.0");

		// captura.getExportacion() is dereferenced without a check, so a capture without an
		// exportación fails here with a NullPointerException.
		cfd.getInfoExtra().put(InfoExtraDocumento.EXPORTACION, captura.getExportacion().getClave());

		// Solo si esta definido informacion global
		if(captura.getInformacionGlobal() != null) {
			// Información global is kept in infoExtra as a serialized string and added only when
			// captured, so the entry is absent otherwise.
			cfd.getInfoExtra().put(InfoExtraDocumento.INFO_GLOBAL, SerializerHelper.serializeSimple(captura.getInformacionGlobal()));
		}

		// V4.0 Extension
		cfd.getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,captura.getRegimenCliente());

		if(TiposComprobante.TRASLADO_40.getTipo() == cfd.getIdTipoComprobante()){
		}

		// En traslados con carta porte el regimen del cliente es el regimen fiscal del comprobante
		if(TiposComprobante.TRASLADO_40_C20.getTipo() == cfd.getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C30.getTipo() == cfd.getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C31.getTipo() == cfd.getIdTipoComprobante()
		){
			// Must run after the general REGIMEN_CLIENTE put above. For carta porte traslados it
			// replaces the captured customer regime with the comprobante's own regimen fiscal; in
			// the reverse order the captured value would win.
			cfd.getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,cfd.getRegimenFiscal());
		}

		// V4.0 Extension
		if(cfd.getRfcReceptor().equals(RfcPublicos.PUBLICO_GENERAL.getRfc())
				&&
				cfd.getrazonSocialReceptor().equals("PUBLICO EN GENERAL")){
			// Only when both the receptor RFC equals the público general RFC and the razón social
			// is exactly "PUBLICO EN GENERAL" (case-sensitive). The receptor's postal code is then
			// replaced by the billing address postal code. Both receptor fields must be non-null
			// for equals to be called.
			cfd.getDireccionReceptor().setCodigoPostal(cfd.getDireccionFacturacion().getCodigoPostal());
		}

		// The same CfdTO the parent returned, mutated in place.
		return cfd;

	}


	/**
	 * Carta porte 2.0 overload. The parent attaches the complement, and this method then adjusts
	 * the resulting DatosCfdVO. Unlike the plain overload, traslado types get their totals zeroed.
	 */
	@Override
	public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, CartaPorte20ComplementoVO complemento20, DBSessionTO session)
			throws FolioException, FechaException{

		// The parent builds both the CfdTO and the complement list, so no complement is added
		// here.
		DatosCfdVO data = super.getDatosComprobante(captura, generarFolio, complemento20, session);

		if(TiposComprobante.TRASLADO_33.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C10.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C20.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C20.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C30.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C31.getTipo() != data.getCfd().getIdTipoComprobante()
		) {
			// Non-traslado comprobantes get full tax and total computation from their concepts.
			setTotales(data.getCfd(), captura.getMoneda().getDecimales());
		}else{
			// Traslado comprobantes get null tax totals and zero subtotal and total regardless of
			// their concepts.
			setTotalesTraslado(data.getCfd());
		}

		// Version is forced after totals, as in the other overloads.
		data.getCfd().setversion("4.0");

		// Needs a non-null exportación on the capture, same as the plain overload.
		data.getCfd().getInfoExtra().put(InfoExtraDocumento.EXPORTACION, captura.getExportacion().getClave());

		// Solo si esta definido informacion global
		if(captura.getInformacionGlobal() != null) {
			// Stored only when información global was captured; otherwise the key stays absent.
			data.getCfd().getInfoExtra().put(InfoExtraDocumento.INFO_GLOBAL, SerializerHelper.serializeSimple(captura.getInformacionGlobal()));
		}

		// V4.0 Extension
		data.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,captura.getRegimenCliente());

		// En traslados el regimen del cliente es el regimen fiscal del comprobante
		if(TiposComprobante.TRASLADO_40.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C20.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C30.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C31.getTipo() == data.getCfd().getIdTipoComprobante()
		){
			// Here plain TRASLADO_40 is included with the carta porte types, so every 4.0 traslado
			// uses the emisor's regimen fiscal as the customer regime.
			data.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,data.getCfd().getRegimenFiscal());
		}


		// V4.0 Extension
		if(data.getCfd().getRfcReceptor().equals(RfcPublicos.PUBLICO_GENERAL.getRfc())
				&&
				data.getCfd().getrazonSocialReceptor().equals("PUBLICO EN GENERAL")){
			// Same público general rule: the billing address postal code replaces the receptor's.
			data.getCfd().getDireccionReceptor().setCodigoPostal(data.getCfd().getDireccionFacturacion().getCodigoPostal());
		}

		// Returns the parent's DatosCfdVO with its CfdTO mutated in place.
		return data;
	}

	/**
	 * Carta porte 3.0 overload. It builds the DatosCfdVO here from the parent's plain CfdTO rather
	 * than from a parent complement overload.
	 */
	@Override
	public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, CartaPorte30ComplementoVO complemento30, DBSessionTO session)
			throws FolioException, FechaException{

		// The container starts empty and is filled with the CfdTO and the complement list below.
		DatosCfdVO data = new DatosCfdVO();

		// Obtenemos los datos del comprobante
		data.setCfd(super.getDatosComprobante(captura, generarFolio, session));

		// Creamos y preparamos el complemento
		data.setComplementos(new ArrayList<>());

		// A null complement leaves the list empty but not null, so callers can iterate it safely.
		if(complemento30 != null) {
			ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			ccVo.setComplementoEnum(Complemento.CARTA_PORTE30);
			ccVo.setComplemento(complemento30);
			// The complement is stored as given, tagged CARTA_PORTE30 so later conversion knows
			// its schema.
			data.getComplementos().add(ccVo);
		}

		// Same traslado exclusion list as the other overloads; traslado types go to
		// setTotalesTraslado.
		if(TiposComprobante.TRASLADO_33.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C10.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C20.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C20.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C30.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C31.getTipo() != data.getCfd().getIdTipoComprobante()
		) {
			// Full totals for non-traslado types, rounded to the capture currency's decimals.
			setTotales(data.getCfd(), captura.getMoneda().getDecimales());
		}else{
			// Zeroes totals and clears tax sums for traslados.
			setTotalesTraslado(data.getCfd());
		}

		// Version stamp comes after the totals.
		data.getCfd().setversion("4.0");

		// Fails with a NullPointerException if the capture has no exportación.
		data.getCfd().getInfoExtra().put(InfoExtraDocumento.EXPORTACION, captura.getExportacion().getClave());

		// Solo si esta definido informacion global
		if(captura.getInformacionGlobal() != null) {
			// Added only when información global was captured.
			data.getCfd().getInfoExtra().put(InfoExtraDocumento.INFO_GLOBAL, SerializerHelper.serializeSimple(captura.getInformacionGlobal()));
		}

		// V4.0 Extension
		data.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,captura.getRegimenCliente());

		// En traslados el regimen del cliente es el regimen fiscal del comprobante
		if(TiposComprobante.TRASLADO_40.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C20.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C30.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C31.getTipo() == data.getCfd().getIdTipoComprobante()
		){
			// For every 4.0 traslado type, the emisor's regimen fiscal overwrites the captured
			// customer regime set just above.
			data.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,data.getCfd().getRegimenFiscal());
		}


		if(data.getCfd().getRfcReceptor().equals(RfcPublicos.PUBLICO_GENERAL.getRfc())
				&&
				data.getCfd().getrazonSocialReceptor().equals("PUBLICO EN GENERAL")){
			// Público general receptors take the billing address postal code.
			data.getCfd().getDireccionReceptor().setCodigoPostal(data.getCfd().getDireccionFacturacion().getCodigoPostal());
		}

		// The returned object holds the adjusted CfdTO and zero or one complement.
		return data;
	}


	/**
	 * Carta porte 3.1 overload. It works like the 3.0 one, but first assigns the complement a
	 * fresh idccp on every call.
	 */
	@Override
	public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, CartaPorte31ComplementoVO complemento31, DBSessionTO session)
			throws FolioException, FechaException{

		// New container, filled from the parent's plain CfdTO.
		DatosCfdVO data = new DatosCfdVO();

		// Obtenemos los datos del comprobante
		data.setCfd(super.getDatosComprobante(captura, generarFolio, session));

		// Creamos y preparamos el complemento
		data.setComplementos(new ArrayList<>());

		if(complemento31 != null) {

			// Generamos el ID con un UUID cuyos primeros tres caracteres son "CCC"
			complemento31.setIdccp(UUID.randomUUID().toString());
			// Keeps a random UUID's 36-character layout but replaces its first three characters
			// with "CCC". For example, "1b4e28ba-2fa1-…" becomes "CCC28ba-2fa1-…". Any idccp the
			// caller set is overwritten, and repeated calls give different ids.
			complemento31.setIdccp("CCC" + complemento31.getIdccp().substring(3));

			// The complement is wrapped and tagged CARTA_PORTE31.
			ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			ccVo.setComplementoEnum(Complemento.CARTA_PORTE31);
			ccVo.setComplemento(complemento31);
			data.getComplementos().add(ccVo);
		}

		// Traslado type ids skip full totals and are zeroed instead.
		if(TiposComprobante.TRASLADO_33.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C10.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C20.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C20.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C30.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C31.getTipo() != data.getCfd().getIdTipoComprobante()
		) {
			// Totals rounded to the capture currency's decimal count.
			setTotales(data.getCfd(), captura.getMoneda().getDecimales());
		}else{
			// Zero totals for traslados.
			setTotalesTraslado(data.getCfd());
		}

		// Version forced to 4.0.
		data.getCfd().setversion("4.0");

		// Exportación must be present on the capture.
		data.getCfd().getInfoExtra().put(InfoExtraDocumento.EXPORTACION, captura.getExportacion().getClave());

		// Solo si esta definido informacion global
		if(captura.getInformacionGlobal() != null) {
			// Información global is serialized only when present.
			data.getCfd().getInfoExtra().put(InfoExtraDocumento.INFO_GLOBAL, SerializerHelper.serializeSimple(captura.getInformacionGlobal()));
		}

		// V4.0 Extension
		data.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,captura.getRegimenCliente());

		// En traslados el regimen del cliente es el regimen fiscal del comprobante
		if(TiposComprobante.TRASLADO_40.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C20.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C30.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C31.getTipo() == data.getCfd().getIdTipoComprobante()
		){
			// Must follow the general put so that traslados end up with the emisor's regimen
			// fiscal.
			data.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,data.getCfd().getRegimenFiscal());
		}


		if(data.getCfd().getRfcReceptor().equals(RfcPublicos.PUBLICO_GENERAL.getRfc())
				&&
				data.getCfd().getrazonSocialReceptor().equals("PUBLICO EN GENERAL")){
			// Público general receptors get the billing postal code.
			data.getCfd().getDireccionReceptor().setCodigoPostal(data.getCfd().getDireccionFacturacion().getCodigoPostal());
		}

		// Returns the container with the CfdTO and the optional 3.1 complement.
		return data;
	}
	/**
	 * Comercio exterior 1.1 overload. The parent builds the data and the complement. Only
	 * non-traslado types have their totals recomputed; traslado types keep the parent's totals.
	 */
	@Override
	public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, ComercioExterior11ComplementoVO complementoCE11, DBSessionTO session)
			throws FolioException, FechaException{

		// Tipo comprobante CFD
		DatosCfdVO data = super.getDatosComprobante(captura, generarFolio, complementoCE11, session);

		// Same seven excluded traslado type ids as the other overloads.
		if(TiposComprobante.TRASLADO_33.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C10.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C20.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C20.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C30.getTipo() != data.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C31.getTipo() != data.getCfd().getIdTipoComprobante()
		) {
			// Full recomputation rounded to the currency's decimals.
			setTotales(data.getCfd(), captura.getMoneda().getDecimales());
		}

		// Version stamp after totals.
		data.getCfd().setversion("4.0");

		// Capture must carry an exportación.
		data.getCfd().getInfoExtra().put(InfoExtraDocumento.EXPORTACION, captura.getExportacion().getClave());

		// Solo si esta definido informacion global
		if(captura.getInformacionGlobal() != null) {
			// Optional información global as a serialized string.
			data.getCfd().getInfoExtra().put(InfoExtraDocumento.INFO_GLOBAL, SerializerHelper.serializeSimple(captura.getInformacionGlobal()));
		}

		// V4.0 Extension
		data.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,captura.getRegimenCliente());

		// En traslados el regimen del cliente es el regimen fiscal del comprobante
		if(TiposComprobante.TRASLADO_40.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C20.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C30.getTipo() == data.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C31.getTipo() == data.getCfd().getIdTipoComprobante()
		){
			// For 4.0 traslado types, the emisor's regimen fiscal replaces the captured customer
			// regime.
			data.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,data.getCfd().getRegimenFiscal());
		}

		if(data.getCfd().getRfcReceptor().equals(RfcPublicos.PUBLICO_GENERAL.getRfc())
				&&
				data.getCfd().getrazonSocialReceptor().equals("PUBLICO EN GENERAL")){
			// Público general receptors take the billing postal code.
			data.getCfd().getDireccionReceptor().setCodigoPostal(data.getCfd().getDireccionFacturacion().getCodigoPostal());
		}

		// Returns the parent's container with its CfdTO mutated.
		return data;
	}

	/**
	 * Comercio exterior 2.0 overload. It builds the CfdTO from the parent, loads the company,
	 * collects serialization mixins, and computes totals. It then normalizes the complement
	 * through procesaComplementoCE20, which appends its own mixins to the same list, and finally
	 * applies the 4.0 adjustments.
	 */
	@Override
	public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, ComercioExterior20ComplementoVO complementoCE20, DBSessionTO session) throws FolioException, FechaException {
		
		// Tipo comprobante CFD
		DatosCfdVO cfdDatosVO = new DatosCfdVO();
		
		// Obtenemos los datos del comprobante
		cfdDatosVO.setCfd(super.getDatosComprobante(captura, generarFolio, session));
		
		// Creamos y preparamos el complemento
		cfdDatosVO.setComplementos(new ArrayList<>());
		
		// Necesitamos los datos de la empresa para el complemento comercio exterior
		EmpresaFullBlImp empresaBl= new EmpresaFullBlImp();
		// Company data feeds the complement's emisor: its CURP for personas físicas and its
		// address.
		EmpresaEdicionVO empresa = empresaBl.getEmpresa(session);
		
		// creamos los mixins para la serializacion del cfd
     	ArrayList<MixinConfig> mixinsConfig = new ArrayList<>();
     	
     	// Mixin tipo de cambio segun corresponda el calculo
     	if (Moneda.PESO_MEXICANO.getId() == captura.getMoneda().getidMoneda()) {
			// The tipo de cambio mixin depends on the currency: MXN captures use the MXN variant
			// and any other currency uses the other one.
			mixinsConfig.add(new MixinConfig(Comprobante.class, ComprobanteTCMXNMixin.class));
		} else {
			mixinsConfig.add(new MixinConfig(Comprobante.class, ComprobanteTCOtroMixin.class));
		}
     	
     	// Mixin para serializar los impuestos segun el SAT
     	mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado.class, ComprobanteConceptoImpuestoTrasladoMixin.class));
		mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion.class, ComprobanteConceptoImpuestoRetencionMixin.class));
		mixinsConfig.add(new MixinConfig(Comprobante.Impuestos.class, ComprobanteImpuestosMixin.class));
		mixinsConfig.add(new MixinConfig(Comprobante.Impuestos.Traslados.Traslado.class, ComprobanteImpuestosImpuestoMixin.class));
		// Comprobante-level traslados and retenciones share one mixin class.
		mixinsConfig.add(new MixinConfig(Comprobante.Impuestos.Retenciones.Retencion.class, ComprobanteImpuestosImpuestoMixin.class));
		
		// Totals are computed before procesaComplementoCE20. Its later rescaling of concept
		// quantity to 3 and unit value to 4 decimals therefore does not change subtotal, taxes or
		// total.
		if(TiposComprobante.TRASLADO_33.getTipo() != cfdDatosVO.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C10.getTipo() != cfdDatosVO.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_33_C20.getTipo() != cfdDatosVO.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40.getTipo() != cfdDatosVO.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C20.getTipo() != cfdDatosVO.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C30.getTipo() != cfdDatosVO.getCfd().getIdTipoComprobante()
				&& TiposComprobante.TRASLADO_40_C31.getTipo() != cfdDatosVO.getCfd().getIdTipoComprobante()
		) {
			// Non-traslado types only; traslado types keep the parent's totals in this overload.
			setTotales(cfdDatosVO.getCfd(), captura.getMoneda().getDecimales());
		}

		// Procesamos el complemento de comercio exterior
		complementoCE20 = procesaComplementoCE20(complementoCE20, cfdDatosVO.getCfd(), empresa, mixinsConfig);

		// Si las ventas son a extranjeros:
		if(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString().equals(cfdDatosVO.getCfd().getRfcReceptor())) {
			// For the generic foreign-sale RFC, the receptor's postal code becomes the emisor's
			// fiscal postal code. This runs after procesaComplementoCE20 has already taken the
			// receptor address for the complement.
			String cp = cfdDatosVO.getCfd().getDireccionFiscalEmisor().getCodigoPostal();
			cfdDatosVO.getCfd().getDireccionReceptor().setCodigoPostal(cp);
		}
		
		// Agregamos el complemento de comercio exterior
		if(complementoCE20 != null) {
			ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			ccVo.setComplementoEnum(Complemento.COMERCIO_EXTERIOR_20);
			ccVo.setComplemento(complementoCE20);
			// Added only when the complement survived processing as non-null, tagged
			// COMERCIO_EXTERIOR_20.
			cfdDatosVO.getComplementos().add(ccVo);
		}

		// Version stamp.
		cfdDatosVO.getCfd().setversion("4.0");

		// Exportación is read without a null check.
		cfdDatosVO.getCfd().getInfoExtra().put(InfoExtraDocumento.EXPORTACION, captura.getExportacion().getClave());

		// Solo si esta definido informacion global
		if(captura.getInformacionGlobal() != null) {
			// Información global only when captured.
			cfdDatosVO.getCfd().getInfoExtra().put(InfoExtraDocumento.INFO_GLOBAL, SerializerHelper.serializeSimple(captura.getInformacionGlobal()));
		}

		// V4.0 Extension
		cfdDatosVO.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,captura.getRegimenCliente());

		// En traslados el regimen del cliente es el regimen fiscal del comprobante
		if(TiposComprobante.TRASLADO_40.getTipo() == cfdDatosVO.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C20.getTipo() == cfdDatosVO.getCfd().getIdTipoComprobante()
				|| TiposComprobante.TRASLADO_40_C30.getTipo() == cfdDatosVO.getCfd().getIdTipoComprobante()
		){
			// Only TRASLADO_40, C20 and C30 take the emisor's regimen fiscal here.
			cfdDatosVO.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE,cfdDatosVO.getCfd().getRegimenFiscal());
		}


		if(cfdDatosVO.getCfd().getRfcReceptor().equals(RfcPublicos.PUBLICO_GENERAL.getRfc())
				&&
				cfdDatosVO.getCfd().getrazonSocialReceptor().equals("PUBLICO EN GENERAL")){
			// Público general receptors get the billing postal code after the foreign-sale rule
			// has run.
			cfdDatosVO.getCfd().getDireccionReceptor().setCodigoPostal(cfdDatosVO.getCfd().getDireccionFacturacion().getCodigoPostal());
		}

		// Container with the CfdTO and zero or one comercio exterior complement.
		return cfdDatosVO;
	}

	/**
	 * Turns a finished CfdTO into everything the stamping step needs: the v40 Comprobante,
	 * certificate and key locations, PAC id and credentials, and the identifiers. It throws
	 * CertificadoInvalido when no certificate is configured.
	 */
	@Override
	public ComprobanteData generaComprobanteData(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session) throws DatatypeConfigurationException, CertificadoInvalido {

		com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante;
		// The converter keeps state from convertir: the contextos, schemas and xsds are read from
		// it further down, so convertir must run first on this same instance.
		ConvertCfdToToComprobante40 convertidor = new ConvertCfdToToComprobante40();
		comprobante = convertidor.convertir(cfd, complementos);

		// Buscamos el certificado y su clave
		CertificadoBL certificadoBl = new CertificadoBLImp();
		// A null certificate stops generation with CertificadoInvalido before any PAC or storage
		// lookup.
		CertificadoTO certificado = certificadoBl.getCertificado(session);
		if(certificado == null){
			throw new CertificadoInvalido("El certificado no est\u00e1 configurado");
		}
		// Certificate files live in the CERTS repository. Each parameter gets a clone of this base
		// request with its own file name.
		StorageRequest sr = new StorageRequest(session, Repository.CERTS);
		CertificadoParams cerParams = new CertificadoParams();
		cerParams.setCertificate(sr.clone().setFileName(certificado.getCertificadoDigital()));
		cerParams.setKey(sr.clone().setFileName(certificado.getClavePublica()));
		cerParams.setSecret(certificado.getClavePrivada());

		// Buscamos el PAC relacionado a la empresa
		ClavePacBLImp clavePacBl = new ClavePacBLImp();
		// The PAC key is dereferenced without a check below, so the company must have a PAC
		// configured.
		ClavePacTO clave = clavePacBl.getClavePac(session);

		// When the document id is null or 0, it is looked up by comprobante id and written back
		// into the CfdTO, so the caller sees it too.
		if(cfd.getIdDocumento() == null || cfd.getIdDocumento().intValue() == 0){
			CfdDAOImp cfdDao = new CfdDAOImp();
			cfd.setIdDocumento(cfdDao.getIdDocumentoByIdCfd(cfd.getIdComprobante(), session));
		}

		ComprobanteData data = new ComprobanteData();
		data.setComprobante40(comprobante);
		data.setCertificadoParams(cerParams);
		data.setContextos(convertidor.getContextos());
		data.setSchemas(convertidor.getSchemas());
		data.setXsds(convertidor.getXsds());
		data.setPacId(clave.getIdPac());
		data.setUsuarioPAC(clave.getUsuario());
		data.setClavePAC(clave.getClave());
		data.setUuidCfd(cfd.getUUID());
		data.setIdEmpresa(session.getIdEmpresa());
		data.setIdUsuario(session.getIdUsuario());
		// A null comprobante id and a null document id both become 0 in the data.
		data.setIdCfd(cfd.getIdComprobante() != null ? cfd.getIdComprobante().intValue() : 0);
		data.setIdDocumento(cfd.getIdDocumento() != null ? cfd.getIdDocumento().intValue() : 0);
		// The type id goes along so generation can tell traslados and complement variants apart.
		data.setIdTipoComprobante(cfd.getIdTipoComprobante());

		return data;
	}

	/**
	 * Delegates to a new GeneradorCfdi40 on each call. It expects data produced by
	 * generaComprobanteData for the same session.
	 */
	@Override
	public Resultado generarComprobante(ComprobanteData comprobanteData, DBSessionTO session) {
		GeneradorCfdi40 generadorCfdi40 = new GeneradorCfdi40();
		return generadorCfdi40.genera(comprobanteData, session);
	}

	/**
	 * Recovers an asynchronously stamped comprobante by token. Only the FACTURE_HOY PAC is
	 * handled; for any other PAC it returns null and stores nothing.
	 */
	public RespuestaTimbrado recuperaComprobanteAsincrono(CfdTO cfd, String tokenRecuperacion, DBSessionTO session){

		ClavePacBLImp clavePacBl = new ClavePacBLImp();
		ClavePacTO clave = clavePacBl.getClavePac(session);

		RespuestaTimbrado respuesta = null;
		// Revisamos si es FACTUREHOY
		if(clave.getIdPac().intValue() == PACs.FACTURE_HOY.getPacId()) {
			VerificaTokenFhoy verificar = new VerificaTokenFhoy();
			// Uses the stored PAC user and key with the caller's recovery token.
			respuesta = verificar.recuperar(clave.getUsuario(), clave.getClave(), tokenRecuperacion);

			// Guardamos
			try{
				// The XML goes into the FILES repository under a name built from serie, folio,
				// both RFCs, the comprobante date and the XML extension.
				StorageRequest sr = new StorageRequest(session, Repository.FILES)
						.setFileName(FileNameGenerator.generateFileName(cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(),
							cfd.getRfcReceptor(), cfd.getFecha().toLocalDate(), Extension.XML.getExtensionSinPunto()));
				// The stamped XML is stored as UTF-8 bytes.
				Storage.getInstance().putFile(new StoragePutRequest(sr, new ByteArrayInputStream(respuesta.getXmlTimbrado().getBytes(StandardCharsets.UTF_8))));
			} catch(StorageException e){
				log.error(e.getMessage(), e);
				// A storage failure is logged and turned into a TimbradoException with code "998"
				// that carries the stamped XML, so the caller still has the document.
				throw new TimbradoException("Error al guardar el xml", "998", respuesta.getXmlTimbrado().toString());
			}
		}
		// The PAC response, or null when the PAC is not FACTURE_HOY.
		return respuesta;
	}

	/**
	 * Los traslados no llevan impuestos ni descuento; subtotal y total quedan en cero
	 */
	@Override
	public void setTotalesTraslado(CfdTO cfd){
		// Null tax sums mean no tax totals at all, rather than zero.
		cfd.settotalImpuestosRetenidos(null);
		cfd.settotalImpuestosTrasladados(null);
		// Zero at scale 0, so it prints as "0" instead of "0.00".
		cfd.setSubtotal(BigDecimal.ZERO.setScale(0, RM));
		cfd.setDescuentoTotal(null);
		// Total follows the same scale-0 zero as subtotal.
		cfd.setTotal(BigDecimal.ZERO.setScale(0, RM));
	}

	/**
	 * Recomputes concept amounts, groups taxes per SAT key, adds local taxes and derives the
	 * totals. Worked example with 2 currency decimals and two concepts of 3 × 10.505 at IVA 0.16:
	 * subtotal 63.03, traslados 10.09, total 73.12. The steps below trace these numbers.
	 */
	@Override
	public void setTotales(CfdTO cfd, int decimalesMoneda) {

		// A NullPointerException anywhere in the calculation is caught only to log the whole
		// CfdTO, then rethrown unchanged.
		try {
			// totales de cada concepto
			BigDecimal subtotal = BigDecimal.ZERO;// suma de importes de cada concepto
			// Subtotal and total accumulate at full precision. Descuento is kept at the currency
			// scale from the start.
			BigDecimal descuento = BigDecimal.ZERO.setScale(decimalesMoneda, RoundingMode.HALF_UP);// suma de descuentos de
																									// cada concepto
			BigDecimal total = BigDecimal.ZERO;

			HashMap<String, ImpuestoConceptoDTO> impuestosRetenidosComprobanteMap = null;
			HashMap<String, ImpuestoConceptoDTO> impuestosTrasladadosComprobanteMap = null;

			// Recorremos todos los conceptos
			if (!generalUtils.listIsEmpty(cfd.getConceptos())) {

				// Calculamos algunos totales
				for (ConceptoDTO concepto : cfd.getConceptos()) {

					// #########
					// # CONCEPTOS
					// #########

					BigDecimal valorUnitarioConcepto = concepto.getValorUnitario();
					// The unrounded product: 3 × 10.505 = 31.515.
					BigDecimal importeConcepto = concepto.getCantidad().multiply(valorUnitarioConcepto);
					// The concept discount is rounded to the currency before use.
					// getDescuentoTotal must be non-null for every concept.
					BigDecimal descuentoConcepto = concepto.getDescuentoTotal()
							.setScale(decimalesMoneda, RoundingMode.HALF_UP);
					// Net amount per concept is the full-precision importe minus the rounded
					// discount.
					BigDecimal importeNetoConcepto = importeConcepto.subtract(descuentoConcepto);

					// The subtotal sums unrounded importes and is rounded once at the end. In the
					// example, 31.515 + 31.515 = 63.030, which becomes 63.03; rounding each
					// concept first would give 31.52 + 31.52 = 63.04.
					subtotal = subtotal.add(importeConcepto);
					// Adding two values already at the currency scale keeps that scale, so this
					// rescale does not change the number.
					descuento = descuento.add(descuentoConcepto).setScale(decimalesMoneda, RoundingMode.HALF_UP);

					// The unit value is written back at 6 decimals after the importe was computed
					// from the original value.
					concepto.setValorUnitario(valorUnitarioConcepto.setScale(MAX_DEC_SAT, RM));
					concepto.setImporte(importeConcepto.setScale(MAX_DEC_SAT, RM));

					// Stored at 6 decimals: 31.515000 in the example.
					concepto.setImporteNeto(importeNetoConcepto.setScale(MAX_DEC_SAT, RM));

					// #########
					// # IMPUESTOS
					// #########

					// Procesamos los impuestos del concepto
					if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
						// Each concept tax changes its own DTO (base, importe, tasa) and also
						// feeds the comprobante-level maps.
						for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {

							// Three axes drive the handling: retención or traslado, which SAT tax,
							// and the factor type.
							TipoImpuesto tipoImpuesto = impuesto.getTipoImpuesto();
							TipoImpuestoSAT impuestoSAT = impuesto.getTipoImpuestoSAT();
							TipoFactorImpuesto factorSAT = impuesto.getTipoFactor();

							// Stays zero for EXENTO or any factor outside TASA and CUOTA, so such
							// a tax adds nothing to the sums.
							BigDecimal importeImpuesto = BigDecimal.ZERO;

							// Redondeamos la base a los decimales de la moneda
							impuesto.setBase(impuesto.getBase().setScale(decimalesMoneda, RM));

							// Revisamos el tipo de factor
							if (TipoFactorImpuesto.TASA == factorSAT) {
								// The base has already been rounded to the currency: 31.515
								// becomes 31.52, and 31.52 × 0.16 = 5.0432. The concept gets
								// 5.043200, while the unrounded 5.0432 goes into the grouping
								// maps.
								importeImpuesto = impuesto.getBase().multiply(impuesto.getTasaSAT());
								impuesto.setImporte(importeImpuesto.setScale(MAX_DEC_SAT, RM));

							} else if (TipoFactorImpuesto.CUOTA == factorSAT) {

								// For a cuota factor the importe is the base times the cuota.
								// The base is then
								// rescaled to 6 decimals, overriding the currency rounding done
								// just above.
								importeImpuesto = impuesto.getBase().multiply(impuesto.getTasaSAT());
								impuesto.setBase(impuesto.getBase().setScale(MAX_DEC_SAT, RM));
								impuesto.setImporte(importeImpuesto.setScale(MAX_DEC_SAT, RM));

							} else if (TipoFactorImpuesto.EXENTO == factorSAT) {
								// Validamos si es exento
								impuesto.setImporte(null);
								// Exento taxes lose their importe and rates. The tasaSAT read
								// later for the composite key is therefore null.
								impuesto.setTasaSAT(null);
								impuesto.setTasa(null);
							}

							// Retenciones federales
							if (TipoImpuesto.RETENCION == tipoImpuesto) {

								// Solo se calculan IVA, IEPS e ISR
								if (TipoImpuestoSAT.IVA != impuestoSAT && TipoImpuestoSAT.IEPS != impuestoSAT
										&& TipoImpuestoSAT.ISR != impuestoSAT) {
									// Omitimos el resto de impuestos
									continue;
								}

								// Revisamos si existe una entrada
								if (impuestosRetenidosComprobanteMap == null) {
									// Retentions other than IVA, IEPS and ISR were skipped by the
									// continue above. The map is created lazily, so a comprobante
									// without a retención ends with a null list rather than an
									// empty one.
									impuestosRetenidosComprobanteMap = new HashMap<>();
								}

								// Retentions are grouped by SAT tax key alone. Two IVA retentions
								// at different rates merge into one entry with summed base and
								// importe.
								if (!impuestosRetenidosComprobanteMap.containsKey(impuestoSAT.getClave())) {
									ImpuestoConceptoDTO retencion = new ImpuestoConceptoDTO();
									retencion.setIdImpuesto(impuesto.getIdImpuesto());
									retencion.setImpuesto(impuestoSAT.getClave());
									// The first entry takes the unrounded importe and the
									// concept's currency-rounded base.
									retencion.setImporte(importeImpuesto); // Importe unico
									retencion.setBase(impuesto.getBase());
									impuestosRetenidosComprobanteMap.put(impuestoSAT.getClave(), retencion);
								} else {
									ImpuestoConceptoDTO retencion = impuestosRetenidosComprobanteMap
											.get(impuestoSAT.getClave());
									// Later concepts add their unrounded importe and rounded base.
									// Rounding of the importe happens once per group below.
									retencion.setImporte(retencion.getImporte().add(importeImpuesto)); // se suma con el
																										// total
									retencion.setBase(retencion.getBase().add(impuesto.getBase()));
								}

								// Validamos si es un traslado
							} else if (TipoImpuesto.TRASLADO == tipoImpuesto) {

								// Solo traslados federales con tasa, cuota o exento
								if ((TipoImpuestoSAT.IVA == impuestoSAT || TipoImpuestoSAT.IEPS == impuestoSAT
										|| TipoImpuestoSAT.ISR == impuestoSAT)
										&& (TipoFactorImpuesto.TASA == factorSAT || TipoFactorImpuesto.CUOTA == factorSAT
										|| TipoFactorImpuesto.EXENTO == factorSAT)) {

									// Revisamos si existe una entrada
									if (impuestosTrasladadosComprobanteMap == null) {
										// Only federal IVA, IEPS or ISR traslados with TASA, CUOTA
										// or EXENTO reach this point; the map is created on first
										// use.
										impuestosTrasladadosComprobanteMap = new HashMap<>();
									}

									// Creamos una clave compuesta
									String claveCompuesta = impuestoSAT.getClave() + "-" + factorSAT.getTipoFactor()
											+ "-" + impuesto.getTasaSAT();

									// Cuando sea diferente a exento se suma tambien el importe
									if (TipoFactorImpuesto.EXENTO != factorSAT) {

										// The composite key is the SAT key, the factor and the
										// rate's BigDecimal text. IVA at 0.16 and at 0.08 form
										// separate groups, and equal rates written at different
										// scales would too.
										if (!impuestosTrasladadosComprobanteMap.containsKey(claveCompuesta)) {
											ImpuestoConceptoDTO traslado = new ImpuestoConceptoDTO();
											traslado.setIdImpuesto(impuesto.getIdImpuesto());
											traslado.setImpuesto(impuestoSAT.getClave());
											traslado.setImporte(importeImpuesto); // Importe unico
											traslado.setTipoFactor(impuesto.getTipoFactor());
											// The group's rate is stored at 6 decimals, such as
											// 0.160000.
											traslado.setTasaSAT(impuesto.getTasaSAT().setScale(MAX_DEC_SAT, RM));
											traslado.setBase(impuesto.getBase());
											impuestosTrasladadosComprobanteMap.put(claveCompuesta, traslado);
										} else {
											ImpuestoConceptoDTO traslado = impuestosTrasladadosComprobanteMap
													.get(claveCompuesta);
											// Both example concepts share one key: importe 5.0432
											// + 5.0432 = 10.0864, base 31.52 + 31.52 = 63.04.
											traslado.setImporte(traslado.getImporte().add(importeImpuesto)); // se suma
																												// con el
																												// total
											traslado.setBase(traslado.getBase().add(impuesto.getBase()));
										}
									} else {
										// Exento groups never get an importe and only accumulate
										// the base. Their null importe keeps them out of the
										// traslado sum below.
										if (!impuestosTrasladadosComprobanteMap.containsKey(claveCompuesta)) {
											ImpuestoConceptoDTO traslado = new ImpuestoConceptoDTO();
											traslado.setIdImpuesto(impuesto.getIdImpuesto());
											traslado.setImpuesto(impuestoSAT.getClave());
											traslado.setTipoFactor(impuesto.getTipoFactor());
											if (impuesto.getTasaSAT() != null) {
												traslado.setTasaSAT(impuesto.getTasaSAT().setScale(MAX_DEC_SAT, RM));
											}
											traslado.setBase(impuesto.getBase());
											impuestosTrasladadosComprobanteMap.put(claveCompuesta, traslado);
										} else {
											ImpuestoConceptoDTO traslado = impuestosTrasladadosComprobanteMap
													.get(claveCompuesta);
											// Only the base grows for repeated exento entries.
											traslado.setBase(traslado.getBase().add(impuesto.getBase())); // se suma con
																											// el total
										}
									}

								}
							}
						}
					}

				}
			}

			// ###########
			// # TOTALES GENERALES Y LOCALES
			// ##########

			// validar si trae algun trasladado o retencion local
			ImpuestoLocalComplementoVO impuestosLocales = convertImpuestosLocales(cfd.getConceptos());
			// Local taxes default to zero. They change the total only when convertImpuestosLocales
			// returns a non-null result, which is also stored on the CfdTO.
			BigDecimal totalTrasladosLocales = BigDecimal.ZERO;
			BigDecimal totalRetencionesLocales = BigDecimal.ZERO;
			if (impuestosLocales != null) {
				cfd.setImpuestosLocalesVO(impuestosLocales);
				totalTrasladosLocales = impuestosLocales.getTotalTraslados();
				totalRetencionesLocales = impuestosLocales.getTotalRetenciones();
			}

			// #########
			// # TOTALES CATALOGOS
			// #########

			ArrayList<ImpuestoConceptoDTO> impuestosRetenidosComprobanteList = impuestosRetenidosComprobanteMap != null
					? new ArrayList<>(impuestosRetenidosComprobanteMap.values())
					: null;
			// Map values become lists; a map never created yields a null list.
			ArrayList<ImpuestoConceptoDTO> impuestosTrasladadosComprobanteList = impuestosTrasladadosComprobanteMap != null
					? new ArrayList<>(impuestosTrasladadosComprobanteMap.values())
					: null;

			BigDecimal sumaTotalImpuestosRetenidos = null;
			BigDecimal sumaTotalImpuestosTrasladados = null;

			// Sumamos cada uno de los totales
			if (!generalUtils.listIsEmpty(impuestosRetenidosComprobanteList)) {

				// The sum starts only when there is at least one retention group, so no retentions
				// leave the total null instead of 0.
				sumaTotalImpuestosRetenidos = BigDecimal.ZERO;

				for (ImpuestoConceptoDTO iRetenido : impuestosRetenidosComprobanteList) {
					// Each group importe is rounded to the currency before summing, so the total
					// is the sum of rounded group amounts.
					iRetenido.setImporte(iRetenido.getImporte().setScale(decimalesMoneda, RM));
					sumaTotalImpuestosRetenidos = sumaTotalImpuestosRetenidos.add(iRetenido.getImporte());
				}
			}

			if (!generalUtils.listIsEmpty(impuestosTrasladadosComprobanteList)) {

				// Same null-versus-zero rule as for retentions.
				sumaTotalImpuestosTrasladados = BigDecimal.ZERO;

				for (ImpuestoConceptoDTO iTrasladado : impuestosTrasladadosComprobanteList) {

					// Los exentos no tienen importe; solo se suman importes no negativos
					if (iTrasladado.getImporte() != null
							&& iTrasladado.getImporte().compareTo(BigDecimal.ZERO) >= 0) {
						// In the example, 10.0864 becomes 10.09. Negative or null importes are
						// skipped and stay in the list unrounded.
						iTrasladado.setImporte(iTrasladado.getImporte().setScale(decimalesMoneda, RM));
						sumaTotalImpuestosTrasladados = sumaTotalImpuestosTrasladados.add(iTrasladado.getImporte());
					}
				}
			}

			// Importes finales de los impuestos
			cfd.setImpuestosRetenidosComprobante(impuestosRetenidosComprobanteList);
			// The lists keep their map order, which HashMap does not fix.
			cfd.setImpuestosTrasladadosComprobante(impuestosTrasladadosComprobanteList);

			// Sumas finales de impuestos
			cfd.settotalImpuestosRetenidos(
					sumaTotalImpuestosRetenidos != null
							? sumaTotalImpuestosRetenidos.setScale(decimalesMoneda, RM)
							: null);
			// Traslado sum at currency scale, or null when there were no traslado groups.
			cfd.settotalImpuestosTrasladados(
					sumaTotalImpuestosTrasladados != null
							? sumaTotalImpuestosTrasladados.setScale(decimalesMoneda, RM)
							: null);

			// Totales
			cfd.setSubtotal(subtotal.setScale(decimalesMoneda, RM));
			// The discount is never null at this point, so it is always rescaled and stored.
			cfd.setDescuentoTotal(descuento != null ? descuento.setScale(decimalesMoneda, RM) : null);

			// total = subtotal − descuento + traslados − retenciones + local traslados − local
			// retenciones, with null sums counted as zero. In the example: 63.03 − 0.00 + 10.09 −
			// 0 + 0 − 0 = 73.12.
			total = total.add(cfd.getSubtotal())
					.subtract(cfd.getDescuentoTotal() != null ? cfd.getDescuentoTotal() : BigDecimal.ZERO)
					.add(cfd.gettotalImpuestosTrasladados() != null ? cfd.gettotalImpuestosTrasladados()
							: BigDecimal.ZERO)
					.subtract(
							cfd.gettotalImpuestosRetenidos() != null
									? cfd.gettotalImpuestosRetenidos()
									: BigDecimal.ZERO)
					.add(totalTrasladosLocales)
					.subtract(totalRetencionesLocales);

			// The final rounding matters only when local tax totals carry extra decimals.
			cfd.setTotal(total.setScale(decimalesMoneda, RM));
		} catch (NullPointerException npe) {
			// Logs the CfdTO's text for diagnosis, then rethrows the original exception.
			log.error("cfd: " + cfd.toString() + " " + npe, npe);
			throw npe;
		}

	}

	/**
	 * Complemento de comercio exterior. Procesamos y validamos los datos para poner
	 * los valores corregidos
	 *
	 * @param vo complemento capturado
	 * @param cfd comprobante al que pertenece
	 * @param empresa datos de la empresa emisora
	 * @param mixinsConfig mixins de serializacion a los que se agregan los del complemento
	 */
	private ComercioExterior20ComplementoVO procesaComplementoCE20(ComercioExterior20ComplementoVO vo, CfdTO cfd, EmpresaEdicionVO empresa, ArrayList<MixinConfig> mixinsConfig) {
		
		// Si no hubiera complemento, no se procesa
		if (vo != null) {

			// Espacios reservados VERSION
			String VERSION_COMPLEMENTO = "2.0";
			// The complement version is always overwritten with "2.0", whatever was captured.
			vo.setVersion(VERSION_COMPLEMENTO);
			
			// Si esta en blanco lo dejamos en null
			if (vo.getMotivoDeTraslado() != null && vo.getMotivoDeTraslado().isEmpty()) {
				// Only an exactly empty string becomes null; a whitespace-only value is kept.
				vo.setMotivoDeTraslado(null);
			}

			// La clave del pedimento siempre es CClavePedimento.A_1
			vo.setClavePedimento(CClavePedimento.A_1.value());

			// agregamos el certificado origen y el numero  certificado de origen
			if (vo.getNumCertificadoOrigen() != null && !vo.getNumCertificadoOrigen().isEmpty()) {
				// The origin-certificate flag is 1 when a number was captured. Otherwise the flag
				// is 0 and the number is nulled, so an empty string becomes null.
				vo.setCertificadoOrigen(1);
			} else {
				vo.setCertificadoOrigen(0);
				vo.setNumCertificadoOrigen(null);
			}

			// Si el incoterm viene vacio lo dejamos en null
			if (vo.getIncoterm() == null || vo.getIncoterm().isEmpty() ) {
				// An empty or missing incoterm is normalized to null.
				vo.setIncoterm(null);
			}

			// Si las observaciones estan vacias las dejamos en nulo para no incluirlas en el XML
			if (vo.getObservaciones() == null || vo.getObservaciones().isEmpty()) {
				// Empty observaciones become null as well.
				vo.setObservaciones(null);
			}

			// El tipo de cambio USD se redondea a 4 decimales
			vo.setTipoCambioUSD(vo.getTipoCambioUSD().setScale(MAX_DEC_4, RM));

			// Buscamos y seteamos los datos del emisor
			EmisorComercioExterior11ComplementoVO emisorComercioExterior = new  EmisorComercioExterior11ComplementoVO();
			
			// CURP
			if (RFCUtil.isPersonaFisica(empresa.getRfc())) {
				// CURP is set only when RFCUtil classifies the company RFC as a persona física;
				// otherwise it stays unset.
				emisorComercioExterior.setCurpEmisor(empresa.getCurp());
			}

			// Domicilio del emisor
			emisorComercioExterior.setDomicilio(empresa.getDireccion());
			// A newly built emisor replaces any captured one on each call.
			vo.setEmisor(emisorComercioExterior);

			//                                              Buscamos y seteamos los datos del receptor
			//                                -------------------------------------------------------------------------------------------                                             		
			ReceptorComercioExterior11ComplementoVO receptorComercioExterior = new  ReceptorComercioExterior11ComplementoVO();

			// ClonamosReceptor desde el comprobante
			receptorComercioExterior.setDomicilio(cfd.getDireccionReceptor().clone());

			// agregamos el receptor al complemento comercio exterior de la factura
			vo.setReceptor(receptorComercioExterior);

			//                                              Validamos las mercancias
			//                                -------------------------------------------------------------------------------------------                                             		
			
			// Si alguna mercancia no trae cantidad aduana, los conceptos se serializan sin ella
			Boolean mercanciaTieneCantidadAduana = true;

			// A null or empty mercancía list leaves the flag true, so the concept mixin that
			// includes cantidadAduana is chosen.
			if (!generalUtils.listIsEmpty(vo.getMercancias())) {

				// Each mercancía is normalized in place.
				for (MercanciaComercioExterior11ComplementoVO mercancia : vo.getMercancias()) {

					// Only mercancías with a cantidadAduana are rescaled. Their valorDolares is
					// set to 2 decimals here, while others keep their captured scale.
					if (mercancia.getCantidadAduana() != null) {

						// seteamos la cantidad aduana siempre a 3 decimales
						mercancia.setCantidadAduana(mercancia.getCantidadAduana().setScale(MAX_DEC_3, RM));

						// Ajustamos el valor unitario de aduana considerando los decimales
						if (UNIDAD_ADUANA_SERVICIOS.equals(mercancia.getUnidadAduana())){
							// For the services unit, the aduana unit value becomes 0.00 whatever
							// was captured.
							mercancia.setValorUnitarioAduana(BigDecimal.ZERO.setScale(MAX_DEC_LOC,RM));
						} else {
							// Other units round the captured value to 2 decimals: 12.345 becomes
							// 12.35.
							mercancia.setValorUnitarioAduana(mercancia.getValorUnitarioAduana().setScale(MAX_DEC_LOC, RM));
						}
						
						//Solo se permite 2 decimales en el valor en dolares
						mercancia.setValorDolares(mercancia.getValorDolares().setScale(MAX_DEC_LOC,RM));

						// Los datos vacios de las descripciones especificas se dejan en null
						if (!generalUtils.listIsEmpty(mercancia.getDescripcionesEspecificas())) {

							for (DescripcionesEspecificasComercioExterior11ComplementoVO especifica : mercancia.getDescripcionesEspecificas()) {
								// Empty marca, modelo, submodelo and número de serie become null,
								// one field at a time.
								especifica.setMarca(especifica.getMarca() != null && !especifica.getMarca().isEmpty() ? especifica.getMarca() : null);
								especifica.setModelo(especifica.getModelo() != null && !especifica.getModelo().isEmpty() ? especifica.getModelo() : null);
								especifica.setSubModelo(especifica.getSubModelo() != null && !especifica.getSubModelo().isEmpty() ? especifica.getSubModelo() : null);
								especifica.setNumeroSerie(especifica.getNumeroSerie() != null && !especifica.getNumeroSerie().isEmpty() ? especifica.getNumeroSerie() : null);
							}
						}

					} else {
						// A single mercancía without cantidadAduana switches the whole comprobante
						// to the concept mixin without it.
						mercanciaTieneCantidadAduana = false;
					}
				}
			}

			// si no se capturaron datos de aduanas ajustamos cantidad a 3 y valor unitario a 4 decimales
			if(!mercanciaTieneCantidadAduana) {
				// Runs after setTotales, so the 6-decimal values set there are replaced: quantity
				// 3 becomes 3.000, and unit value 2.12345 becomes 2.1235.
				for (ConceptoDTO concepto : cfd.getConceptos()) {
					concepto.setCantidad(concepto.getCantidad().setScale(MAX_DEC_3, RM));
					concepto.setValorUnitario(concepto.getValorUnitario().setScale(MAX_DEC_4, RM));
				}
			}

			// Mixins para serializar el complemento
			mixinsConfig.add(new MixinConfig(ComercioExterior.class, ComplementoComercioExteriorMixin.class));
			// Both complement mixins are added whenever a complement exists.
			mixinsConfig.add(new MixinConfig(ComercioExterior.Mercancias.Mercancia.class, ComplementoComercioExteriorMercanciaMixin.class));

			// Validamos si concepto considerara el atributo cantidadAduana
			if (mercanciaTieneCantidadAduana) {
				// The concept mixin choice follows the flag computed over all mercancías.
				mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.class, ComprobanteConceptoMixin.class));
			} else {
				// Utilizamos un mixin sin el cantidadAduana
				mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.class, ComprobanteConceptoMercanciaSinCantidadAduanaMixin.class));
			}
			
			// Sums valorDolares over every mercancía, including those without cantidadAduana that
			// were not rescaled. For example, 100.005 + 50.10 = 150.105, rounded to 150.11.
			BigDecimal totalUSD = BigDecimal.ZERO;
			for (MercanciaComercioExterior11ComplementoVO mercancia : vo.getMercancias()) {
				totalUSD = totalUSD.add(mercancia.getValorDolares());
			}
			vo.setTotalUSD(totalUSD.setScale(MAX_DEC_LOC, RM));
		}

		// Returns the same object mutated in place, or null when no complement was given.
		return vo;

	}

}

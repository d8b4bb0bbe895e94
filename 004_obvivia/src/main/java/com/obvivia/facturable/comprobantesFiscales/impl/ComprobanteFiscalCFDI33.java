/*
 * Builds the data for a CFDI 3.3 invoice from what was captured on screen, then prepares it for
 * generation and PDF output. The main getDatosComprobante gathers the following into a CfdTO:
 * company, client, an optional new folio, payment keys, related UUIDs, complements, addresses and
 * each concept's catalog and tax fields. It then either computes totals with setTotales or zeroes
 * concept amounts with setTotalesTraslado, and finally adds the amount in words and a stamping
 * date. The overloads wrap that CfdTO in a DatosCfdVO with an optional complement; the
 * foreign-trade 1.1 complement is first normalized by procesaComplementoCE. generaComprobanteData
 * turns a CfdTO into a ComprobanteData holding the converted Comprobante, certificate files and
 * PAC credentials; generarComprobante hands that to GeneradorCfdi, and imprimePDF renders the
 * CfdTO through PdfHelper.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.bl.DestinatarioBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.blImp.DestinatarioBLImp;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.GeneradorCfdi;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.TimbradoImplFactory;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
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
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.DocumentoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.TipoTimbrado;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.helpers.MetodoPagoMultipleHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.PdfHelper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.AmbienteUtil;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertCfdToToComprobante;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IComprobanteFiscalCFDI for version 3.3. Every business and DAO collaborator is
 * created inside the method that uses it, so the only state kept between calls is the GeneralUtils
 * helper and the constant settings below. All rounding uses RM. The scale depends on the field: 6
 * for concept amounts and per-concept taxes, the currency's decimals for document totals, 2 for
 * local taxes and dollar values, and 3 or 4 for foreign-trade quantities and prices.
 */
public class ComprobanteFiscalCFDI33 implements IComprobanteFiscalCFDI {

    /**
     * Shared helper, used here for its list-emptiness checks that guard the loops over captured
     * lists.
     */
    private final GeneralUtils generalUtils = new GeneralUtils();
    private static final Logger log = LoggerFactory.getLogger(ComprobanteFiscalCFDI33.class);

    /**
     * HALF_UP rounding: 2.345 at scale 2 becomes 2.35, and 2.344 becomes 2.34.
     */
    private static final RoundingMode RM = RoundingMode.HALF_UP;
    /**
     * Scale 2, used for local taxes and for the foreign-trade customs unit value, dollar value and
     * USD total.
     */
    private static final int MAX_DEC_LOC = 2;
    /**
     * Scale 3, used for customs quantities and, when some mercancía lacks one, for every concept
     * quantity.
     */
    private static final int MAX_DEC_3 = 3;
    /**
     * Scale 4, used for the foreign-trade USD exchange rate and, in that same case, for concept
     * unit values.
     */
    private static final int MAX_DEC_4 = 4;
    /**
     * Scale 6, used for concept unit value, importe and net importe, and for each per-concept tax
     * importe before the document totals are rounded to the currency's decimals.
     */
    private static final int MAX_DEC_SAT = 6;
    /**
     * Customs unit code for which procesaComplementoCE stores 0.00 as the mercancía's customs unit
     * value instead of rounding the captured one.
     */
    private final String UNIDAD_ADUANA_SERVICIOS = "99";

    /**
     * Builds the CfdTO for a capture in a fixed order. Concept taxes must be filled before totals,
     * totals before the amount in words, and the billing address must be resolved before the date
     * is requested. Besides returning the CfdTO, it changes the capture's pagada flag and the
     * concept, predio, aduana and tax DTOs reached through the CfdTO. The signature declares
     * FolioException and FechaException.
     */
    @Override
    public CfdTO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, DBSessionTO session) throws FolioException, FechaException {

        // Limit for concept unit names, applied through truncarPorNumeroCaracteres inside the
        // concept loop.
        int MAX_CARACTERES_UNIDAD = 20;

        ClavePacBLImp clavePacBl = new ClavePacBLImp();
        EmpresaFullBlImp empresaBl = new EmpresaFullBlImp();
        RegimenFiscalBLImp regimenBl = new RegimenFiscalBLImp();
        ConfiguracionBLImp configBL = new ConfiguracionBLImp();

        // The PAC setting is stored as text and parsed with Integer.valueOf, so a missing or
        // non-numeric value throws NumberFormatException before anything else is read. In this
        // method the resulting TipoTimbrado is only passed to the AmbienteUtil substitutions for
        // emisor and receptor data.
        String configPac = configBL.getConfiguracionValor(Configuracion.PAC_FACTURACION.getConfiguracion(), session);
        TipoTimbrado pac = TipoTimbrado.getTimbradoFromInt(Integer.valueOf(configPac));
        // The PAC key record supplies the PAC id stored on the CFD; at the end the same id selects
        // the implementation that gives the stamping date.
        ClavePacTO clavePAC = clavePacBl.getClavePac(session);
        EmpresaEdicionVO empresaConsulta = empresaBl.getEmpresa(session);

        ClienteBL clienteBl = new ClienteBLImp();
        // Full client record read by the captured client id. Its RFC, name, address, credit days,
        // CURP and tax registration feed the receptor and foreign-trade data below.
        ClienteEdicionVO cliente = clienteBl.getClienteFullById(captura.getIdCliente(), session);

        // Defaults kept when no folio is generated: an empty serie and folio "0".
        String serie = "";
        String folio = "0";

        // Asks getNuevoFolio for a new number from the captured folio series. The series record is
        // then read again by the returned id to get its serie text.
        if (generarFolio) {
            FolioBL folioBl = new FolioBLImp();
            FolioTO folioToParaFolio = folioBl.getNuevoFolio(captura.getIdFolio(), session);

            FolioTO folioToParaSerie = new FolioTO(folioBl.getFoliosById(folioToParaFolio.getidFolio(), session));
            // A serie stored as the literal "Sin Serie" is written as an empty serie, so folio 15
            // of such a series yields serie "" and folio "15".
            serie = "Sin Serie".equals(folioToParaSerie.getserie()) ? "" : folioToParaSerie.getserie();
            folio = String.valueOf(folioToParaFolio.getfolioActual());
        }
        // MetodoPagoMultipleHelper derives one método de pago from the captured list. With an
        // empty or null list it stays null, and the clave and id set on the CFD below are then
        // null too.
        MetodoDePagoTO metodoPago = null;
        if (!generalUtils.listIsEmpty(captura.getMetodosDePago())) {
            MetodoPagoMultipleHelper mpmHelper = new MetodoPagoMultipleHelper();
            metodoPago = mpmHelper.getMetodoDePagoDesdeMultiplesMetodosDePagoCaptura(captura.getMetodosDePago(), session);
        }

        // A forma de pago is looked up only for a positive id. A null or 0 id leaves the clave
        // null, which also skips the automatic payment rule below.
        String claveFormaDePago = null;
        if (captura.getIdFormaDePago() != null && captura.getIdFormaDePago() > 0) {
            FormaDePagoBLImp formaDePagoBl = new FormaDePagoBLImp();
            FormaDePagoTO formaDePagoTo = formaDePagoBl.getFormaDePagoToById(captura.getIdFormaDePago(), session);
            claveFormaDePago = formaDePagoTo.getClave();
        }

        if (claveFormaDePago != null) {
            // The setting is parsed with Boolean.parseBoolean, so only the text "true" in any case
            // enables the rule; a missing setting reads as false. The capture is flagged as paid
            // when three things hold: the forma de pago clave equals CMetodoPago.PUE's value, the
            // capture is not yet paid, and the setting is on.
            String pagoAutPue = configBL.getConfiguracionValor("facturacion.pagar.pue", session);
            boolean pagoAut = Boolean.parseBoolean(pagoAutPue);
            if (CMetodoPago.PUE.value().equals(claveFormaDePago) && !captura.getPagada() && pagoAut) {
                captura.setPagada(true);
            }
        }

        CatalogoComprobanteBL comprobanteBl = new CatalogoComprobanteBLImp();
        // Catalog entry for the captured tipo de comprobante; it supplies the internal type and
        // the SAT type key set on the CFD.
        ComprobanteTO comprobante = comprobanteBl.getByTipoComprobante(captura.getTipoComprobante(), session);

        String numRegIdTrib = null;
        String residenciaFiscalReceptor = null;
        // Applies to the listed foreign-trade, FACTURA_CFDI_40 and TRASLADO_40 types, and only
        // when the client's RFC equals VENTA_AL_PUBLIC_EXTRANJERO. In that case the client's tax
        // registration number and country code are kept for the receptor's foreign data; the
        // client must then have an address with a country.
        if ((captura.getTipoComprobante() == TiposComprobante.COMERCIO_EXTERIOR_33_INGRESO
                || captura.getTipoComprobante() == TiposComprobante.COMERCIO_EXTERIOR_40_INGRESO
                || captura.getTipoComprobante() == TiposComprobante.COMERCIO_EXTERIOR_40_C20_INGRESO
                || captura.getTipoComprobante() == TiposComprobante.FACTURA_CFDI_40
                || captura.getTipoComprobante() == TiposComprobante.TRASLADO_40)
                && RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString().equals(cliente.getRfc())) {
            numRegIdTrib = cliente.getNumRegIdTrib();
            residenciaFiscalReceptor = cliente.getDireccion().getPais().getCodigo();
        }

        // An empty captured string counts as no related CFDIs.
        String cfdisRelacionados = captura.getCfdisRelacionados() != null && !captura.getCfdisRelacionados().isEmpty() ? captura.getCfdisRelacionados() : null;
        // Compensations replace any captured related CFDIs. Each compensated document's UUID is
        // looked up and all are joined with commas, so two documents give "uuidA,uuidB".
        if (!generalUtils.listIsEmpty(captura.getCompensaciones())) {
            DocumentoDAOImp documentoDao = new DocumentoDAOImp();
            ArrayList<String> uuids = new ArrayList<>();
            for (CompensacionVO compensacion : captura.getCompensaciones()) {
                String uuid = documentoDao.getUUIDByIdDocumento(compensacion.getIdDocumento(), session);
                uuids.add(uuid);
            }
            cfdisRelacionados = String.join(",", uuids);
        }

        // References run after compensations. When at least one referenced document has a UUID,
        // this comma-joined list replaces both earlier values. Documents without a UUID are
        // skipped, and a list with none found leaves the earlier value untouched.
        if (!generalUtils.listIsEmpty(captura.getReferencias())) {
            DocumentoDAOImp documentoDao = new DocumentoDAOImp();
            ArrayList<String> uuids = new ArrayList<>();
            for (ReferenciaDocumentoVO compensacion : captura.getReferencias()) {
                String uuid = documentoDao.getUUIDByIdDocumento(compensacion.getIdDocumentoOriginal(), session);
                if (uuid != null) {
                    uuids.add(uuid);
                }
            }
            if (!generalUtils.listIsEmpty(uuids)) {
                cfdisRelacionados = String.join(",", uuids);
            }
        }

        // The emisor regime is looked up only when the capture names one; otherwise an empty
        // string is stored.
        String regimenFiscalEmisor = "";
        if (captura.getIdRegimen() != null) {
            regimenFiscalEmisor = regimenBl.getRegmimenFiscal(captura.getIdRegimen(), session);
        }

        // The CfdTO is seeded from the capture: concepts, type id and observations are read from
        // it later without being set here. The lines below overwrite or add what the capture does
        // not hold in final form.
        CfdTO cfd = new CfdTO(captura);
        cfd.setPacTimbrado(clavePAC.getIdPac());
        cfd.setnumeroDeParcialidades(0);
        // Each captured complement VO is carried over as is. Only the foreign-trade one is edited
        // further, in the CFD_COMERCIO_EXTERIOR block below, which needs it to be present.
        cfd.setDonatariaComplementoVO(captura.getDonatariaComplementoVO());
        cfd.setConstruccionComplementoVO(captura.getConstruccionComplementoVO());
        cfd.setVehiculoUsadoComplementovo(captura.getVehiculoUsadoComplementoVO());
        cfd.setComercioExteriorComplementoVO(captura.getComercioExteriorComplementoVO());
        cfd.setIneComplementoVO(captura.getIneComplementoVO());
        cfd.setCartaPorteComplementoVO(captura.getCartaPorteComplementoVO());
        cfd.setCartaPorte20ComplementoVO(captura.getCartaPorte20ComplementoVO());
        cfd.setCartaPorte30ComplementoVO(captura.getCartaPorte30ComplementoVO());
        cfd.setCartaPorte31ComplementoVO(captura.getCartaPorte31ComplementoVO());
        cfd.setComercioExterior20(captura.getComercioExterior20());

        // Version, serie and folio are fixed here; serie and folio keep the defaults above unless
        // a folio was generated.
        cfd.setversion("3.3");
        cfd.setSerie(serie);
        cfd.setFolio(folio);
        cfd.setmetodoDePago(metodoPago != null ? metodoPago.getClave() : null);
        cfd.setIdMetodoDePago(metodoPago != null ? metodoPago.getIdMetodoDePago() : null);
        cfd.setMoneda(captura.getMoneda());

        // The exchange rate is changed only when one was captured. Mexican pesos always get 1; any
        // other currency is rounded to 4 decimals HALF_UP, so 17.12345 becomes 17.1235. A null
        // rate stays null. The currency is read from the CFD, which was set on the line before.
        cfd.setTipoCambio(captura.getTipoCambio());
        if (captura.getTipoCambio() != null) {
            if (Moneda.PESO_MEXICANO.getCodigo().equals(cfd.getMoneda().getmoneda())) {
                cfd.setTipoCambio(BigDecimal.ONE);
            } else {
                cfd.setTipoCambio(captura.getTipoCambio().setScale(4, RM));
            }
        }
        // Internal type and SAT type key both come from the catalog entry, not from the capture.
        cfd.settipoDeComprobante(comprobante.gettipoDeComprobante());
        cfd.setTipoDeComprobanteSAT(comprobante.getClaveSATTipoDeComprobante());

        cfd.setformaDePago(claveFormaDePago);

        // Related UUIDs travel in the CFD's InfoExtra map, not in a field; no entry is written
        // when there are none.
        if (cfdisRelacionados != null) {
            cfd.getInfoExtra().put(InfoExtraDocumento.CFDIS_RELACIONADOS, cfdisRelacionados);
        }

        // Emisor RFC and name pass through AmbienteUtil's substitution for the configured PAC. The
        // name call receives the company's original RFC, not the possibly substituted one.
        cfd.setRfcEmisor(AmbienteUtil.sustituyeRfcEmisorSiEsPruebasSegunPac(pac, empresaConsulta.getRfc()));
        cfd.setrazonSocialEmisor(AmbienteUtil.sustituyeRazonSocialEmisorSiEsPruebasSegunPac(pac, empresaConsulta.getRfc(), empresaConsulta.getRazonSocial()));
        cfd.setRegimenFiscal(regimenFiscalEmisor);

        // Receptor RFC by type. TRASLADO_33_C10 gets a fixed RFC literal. TRASLADO_33_C20 and
        // TRASLADO_40_C20, C30 and C31 get the emisor's own RFC as set above. The three
        // foreign-trade income types get another fixed literal. Every other type gets the client's
        // RFC through AmbienteUtil's substitution.
        if (TiposComprobante.TRASLADO_33_C10.getTipo() == cfd.getIdTipoComprobante()) {
            cfd.setRfcReceptor("XAXX010101000");
        } else if (TiposComprobante.TRASLADO_33_C20.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C20.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C30.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C31.getTipo() == cfd.getIdTipoComprobante()) {
            cfd.setRfcReceptor(cfd.getRfcEmisor());
        } else if (TiposComprobante.COMERCIO_EXTERIOR_33_INGRESO.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.COMERCIO_EXTERIOR_40_INGRESO.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo() == cfd.getIdTipoComprobante()) {
            cfd.setRfcReceptor("XEXX010101000");
        } else {
            cfd.setRfcReceptor(AmbienteUtil.sustituyeRfcReceptorSiEsPruebasSegunPac(pac, cliente.getRfc()));
        }

        // Must run after the RFC branch: the name substitution is keyed on the receptor RFC just
        // chosen, while the name itself still comes from the client.
        cfd.setrazonSocialReceptor(AmbienteUtil.sustituyeRazonSocialReceptorSiEsPruebasSegunPac(pac, cfd.getRfcReceptor(), cliente.getRazonSocial()));

        if (TiposComprobante.TRASLADO_40.getTipo() == cfd.getIdTipoComprobante()) {

        }

        // For TRASLADO_40_C20, C30 and C31 the receptor RFC is the emisor's, so the receptor name
        // set just above is replaced by the emisor's name as well.
        if (TiposComprobante.TRASLADO_40_C20.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C30.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C31.getTipo() == cfd.getIdTipoComprobante()) {
            cfd.setrazonSocialReceptor(cfd.getrazonSocialEmisor());
        }

        // Relation type, tax registration number and fiscal residence also go into InfoExtra, each
        // only when present. The last two are filled only in the foreign-receptor case above.
        if (captura.getTipoRelacion() != null) {
            cfd.getInfoExtra().put(InfoExtraDocumento.TIPO_RELACION, captura.getTipoRelacion());
        }
        if (numRegIdTrib != null) {
            cfd.getInfoExtra().put(InfoExtraDocumento.NUM_REG_ID_TRIB, numRegIdTrib);
        }
        if (residenciaFiscalReceptor != null) {
            cfd.getInfoExtra().put(InfoExtraDocumento.RESIDENCIA_FISCAL, residenciaFiscalReceptor);
        }

        cfd.setCodigoUso(captura.getCodigoUso());
        // The emisor's fiscal address is copied field by field from the company record. Its
        // country, state and municipality are replaced by full catalog records further down, so
        // the company address must carry their ids.
        cfd.getDireccionFiscalEmisor().setPais(empresaConsulta.getDireccion().getPais());
        cfd.getDireccionFiscalEmisor().setEstado(empresaConsulta.getDireccion().getEstado());
        cfd.getDireccionFiscalEmisor().setMunicipio(empresaConsulta.getDireccion().getMunicipio());
        cfd.getDireccionFiscalEmisor().setCalle(empresaConsulta.getDireccion().getCalle());
        cfd.getDireccionFiscalEmisor().setNumExterior(empresaConsulta.getDireccion().getNumExterior());
        cfd.getDireccionFiscalEmisor().setNumInterior(empresaConsulta.getDireccion().getNumInterior());
        cfd.getDireccionFiscalEmisor().setColonia(empresaConsulta.getDireccion().getColonia());
        cfd.getDireccionFiscalEmisor().setLocalidad(empresaConsulta.getDireccion().getLocalidad());
        cfd.getDireccionFiscalEmisor().setReferencia(empresaConsulta.getDireccion().getReferencia());
        cfd.getDireccionFiscalEmisor().setCodigoPostal(empresaConsulta.getDireccion().getCodigoPostal());

        SucursalTO sucursal = captura.getSucursal();

        // A sucursal address with a street becomes the billing address. Only the ids of its
        // country, state and municipality are copied here; the lookups on the billing address
        // further down turn them into full records. Without a street, the emisor's fiscal address
        // object is used as the billing address. The sucursal and its address must be non-null in
        // both cases.
        if (sucursal.getDireccion().getCalle() != null) {
            cfd.getDireccionFacturacion().getPais().setidPais(sucursal.getDireccion().getPais().getidPais());
            cfd.getDireccionFacturacion().getEstado().setidEstado(sucursal.getDireccion().getEstado().getidEstado());
            cfd.getDireccionFacturacion().getEstado().setidPais(sucursal.getDireccion().getPais().getidPais());
            cfd.getDireccionFacturacion().getMunicipio().setidMunicipio(sucursal.getDireccion().getMunicipio().getidMunicipio());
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
            cfd.setDireccionFacturacion(cfd.getDireccionFiscalEmisor());
        }

        // The receptor address comes from the client's address field by field, so the client must
        // have an address. Its country, state and municipality are normalized below.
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

        // For TRASLADO_40_C20, C30 and C31 the receptor postal code is taken from the billing
        // address, in line with the receptor-is-emisor rule above.
        if (TiposComprobante.TRASLADO_40_C20.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C30.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C31.getTipo() == cfd.getIdTipoComprobante()) {
            cfd.getDireccionReceptor().setCodigoPostal(cfd.getDireccionFacturacion().getCodigoPostal());
        }

        // Only for CFD_COMERCIO_EXTERIOR: fills the captured foreign-trade complement in place
        // with emisor, billing, receptor and destination data. The destination record is looked up
        // with the client id.
        if (TiposComprobante.CFD_COMERCIO_EXTERIOR.getTipo() == cfd.getIdTipoComprobante()) {
            DestinatarioBL destinatarioBL = new DestinatarioBLImp();
            DestinatarioTO destinatario = destinatarioBL.getById(captura.getIdCliente(), session);
            // The emisor CURP is set only when the company RFC is longer than 12 characters.
            if (empresaConsulta.getRfc().length() > 12) {
                cfd.getComercioExteriorComplementoVO().getComplemento().setEmisorCURP(empresaConsulta.getCurp());
            }
            
            // The emisor "Fis" codes come from the company address. The "Fac" codes come from the
            // sucursal address, even when that sucursal has no street and the billing address fell
            // back to the fiscal one.
            cfd.getComercioExteriorComplementoVO().getComplemento().setEmisorFisCodigoPais(empresaConsulta.getDireccion().getPais().getCodigo());
            
            cfd.getComercioExteriorComplementoVO().getComplemento().setEmisorFisCodigoEstado(empresaConsulta.getDireccion().getEstado().getCodigo());
            cfd.getComercioExteriorComplementoVO().getComplemento().setEmisorFisCodigoMunicipio(empresaConsulta.getDireccion().getMunicipio().getCodigo());
            
            cfd.getComercioExteriorComplementoVO().getComplemento().setEmisorFacCodigoPais(sucursal.getDireccion().getPais().getCodigo());
            cfd.getComercioExteriorComplementoVO().getComplemento().setEmisorFacCodigoEstado(sucursal.getDireccion().getEstado().getCodigo());
            cfd.getComercioExteriorComplementoVO().getComplemento().setEmisorFacCodigoMunicipio(sucursal.getDireccion().getMunicipio().getCodigo());

            // Receptor CURP, registration number and address codes come from the client. The
            // registration number is replaced just below when an active destination exists.
            cfd.getComercioExteriorComplementoVO().getComplemento().setReceptorCURP(cliente.getCurp());
            cfd.getComercioExteriorComplementoVO().getComplemento().setNumRegIdTribReceptor(cliente.getNumRegIdTrib());

            cfd.getComercioExteriorComplementoVO().getComplemento().setReceptorCodigoPais(cliente.getDireccion().getPais().getCodigo());
            cfd.getComercioExteriorComplementoVO().getComplemento().setReceptorCodigoEstado(cliente.getDireccion().getEstado().getCodigo());
            cfd.getComercioExteriorComplementoVO().getComplemento().setReceptorCodigoMunicipio(cliente.getDireccion().getMunicipio().getCodigo());

            // Destination data is used only when a destination exists and is active. Its country,
            // state and municipality are read again from the catalogs by id, so the names and
            // codes written come from the catalogs.
            if (destinatario != null && destinatario.getActivo()) {
                cfd.getComercioExteriorComplementoVO().getComplemento().setDestinoNombre(destinatario.getNombre());
                cfd.getComercioExteriorComplementoVO().getComplemento().setDestinoCURP(destinatario.getCurp());
                cfd.getComercioExteriorComplementoVO().getComplemento().setDestinoRFC(destinatario.getRfc());
                cfd.getComercioExteriorComplementoVO().getComplemento().setNumRegIdTribReceptor(destinatario.getNumRegIdTrib());

                PaisBL paisBL = new PaisBLImp();
                EstadoBL estadoBL = new EstadoBLImp();
                MunicipioBL municipioBL = new MunicipioBLImp();

                PaisTO pais = paisBL.getPaisById(destinatario.getDomicilio().getPais().getidPais(), session);
                // State and municipality lookups take a TO carrying the composite key of country,
                // state and municipality ids, not a single id.
                EstadoTO estado = new EstadoTO();
                estado.setidPais(destinatario.getDomicilio().getPais().getidPais());
                estado.setidEstado(destinatario.getDomicilio().getEstado().getidEstado());
                estado = estadoBL.getEstadoById(estado, session);

                MunicipioTO municipio = new MunicipioTO();
                municipio.setidEstado(destinatario.getDomicilio().getEstado().getidEstado());
                municipio.setidPais(destinatario.getDomicilio().getPais().getidPais());
                municipio.setidMunicipio(destinatario.getDomicilio().getMunicipio().getidMunicipio());
                municipio = municipioBL.getMunicipioById(municipio, session);

                // The destination address is copied only when its country has a non-empty code.
                // Otherwise the complement keeps the destination's name, CURP and RFC without an
                // address.
                if (pais.getCodigo() != null && pais.getCodigo().length() > 0) {
                    cfd.getComercioExteriorComplementoVO().getComplemento().setPais(pais.getpais());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setEstado(estado.getestado());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setMunicipio(municipio.getmunicipio());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setCodigoMunicipio(municipio.getCodigo());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setCodigoEstado(estado.getCodigo());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setCodigoPais(pais.getCodigo());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setReferencia(destinatario.getDomicilio().getReferencia());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setCodigoPostal(destinatario.getDomicilio().getCodigoPostal());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setCalle(destinatario.getDomicilio().getCalle());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setNumExterior(destinatario.getDomicilio().getNumExterior());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setNumInterior(destinatario.getDomicilio().getNumInterior());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setColonia(destinatario.getDomicilio().getColonia());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setCodigoColonia(destinatario.getDomicilio().getCodigoColonia());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setLocalidad(destinatario.getDomicilio().getLocalidad());
                    cfd.getComercioExteriorComplementoVO().getComplemento().setCodigoLocalidad(destinatario.getDomicilio().getCodigoLocalidad());
                }
            }
        }

        // Credit days are stored as text; zero or negative days become "0".
        if (cliente.getDiasCredito() > 0) {
            cfd.setReceptorDiasCredito(String.valueOf(cliente.getDiasCredito()));
        } else {
            cfd.setReceptorDiasCredito("0");
        }

        PaisBL paisBL = new PaisBLImp();

        // From here on the emisor's country is the full catalog record, looked up by the id copied
        // from the company.
        cfd.getDireccionFiscalEmisor().setPais(paisBL.getPaisById(cfd.getDireccionFiscalEmisor().getPais().getidPais(), session));

        // Receptor country: a positive id is resolved through the catalog. A null or non-positive
        // id, or a null country, falls back to country id 1 with no lookup. A null receptor
        // address is replaced by a new DireccionDTO whose country then gets id 1.
        if (cfd.getDireccionReceptor() != null) {
            if (cfd.getDireccionReceptor().getPais() != null && cfd.getDireccionReceptor().getPais().getidPais() != null
                    && cfd.getDireccionReceptor().getPais().getidPais() > 0) {
                cfd.getDireccionReceptor().setPais(paisBL.getPaisById(cfd.getDireccionReceptor().getPais().getidPais(), session));
            } else {
                if (cfd.getDireccionReceptor().getPais() == null) {
                    cfd.getDireccionReceptor().setPais(new PaisTO());
                }
                cfd.getDireccionReceptor().getPais().setidPais(1);
            }
        } else {
            cfd.setDireccionReceptor(new DireccionDTO());
            cfd.getDireccionReceptor().getPais().setidPais(1);
        }

        EstadoBL estadoBL = new EstadoBLImp();

        // The emisor's state and municipality are looked up with the TO copied from the company,
        // so that TO needs its ids set.
        cfd.getDireccionFiscalEmisor().setEstado(estadoBL.getEstadoById(cfd.getDireccionFiscalEmisor().getEstado(), session));
        // Receptor state, three cases: a non-zero id is resolved through the catalog; a null state
        // becomes a new EstadoTO with id 0 and no name; an id of 0 keeps the object but clears its
        // name.
        if (cfd.getDireccionReceptor().getEstado() != null
                && cfd.getDireccionReceptor().getEstado().getidEstado() != 0) {
            cfd.getDireccionReceptor().setEstado(estadoBL.getEstadoById(cfd.getDireccionReceptor().getEstado(), session));
        } else if (cfd.getDireccionReceptor().getEstado() == null) {
            EstadoTO e = new EstadoTO();
            e.setidEstado(0);
            e.setestado(null);
            cfd.getDireccionReceptor().setEstado(e);
        } else {
            cfd.getDireccionReceptor().getEstado().setestado(null);
        }

        MunicipioBL municipioBL = new MunicipioBLImp();

        // The receptor municipality follows the same three cases as the state: a non-zero id is
        // resolved, null becomes id 0 with no name, and id 0 keeps the object with a cleared name.
        cfd.getDireccionFiscalEmisor().setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionFiscalEmisor().getMunicipio(), session));
        if (cfd.getDireccionReceptor().getMunicipio() != null
                && cfd.getDireccionReceptor().getMunicipio().getidMunicipio() != 0) {
            cfd.getDireccionReceptor().setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionReceptor().getMunicipio(), session));
        } else if (cfd.getDireccionReceptor().getMunicipio() == null) {
            MunicipioTO m = new MunicipioTO();
            m.setidMunicipio(0);
            m.setmunicipio(null);
            cfd.getDireccionReceptor().setMunicipio(m);
        } else {
            cfd.getDireccionReceptor().getMunicipio().setmunicipio(null);
        }

        // The billing address's country, state and municipality are resolved last. This turns the
        // bare ids copied from the sucursal into full records.
        if (cfd.getDireccionFacturacion() != null) {
            cfd.getDireccionFacturacion().setPais(paisBL.getPaisById(cfd.getDireccionFacturacion().getPais().getidPais(), session));
            cfd.getDireccionFacturacion().setEstado(estadoBL.getEstadoById(cfd.getDireccionFacturacion().getEstado(), session));
            cfd.getDireccionFacturacion().setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionFacturacion().getMunicipio(), session));
        }

        // Line breaks in the observations become HTML <br> tags, so "a\nb" becomes "a<br>b";
        // replaceAll reads "\n" as a regex matching a newline.
        if (cfd.getObservaciones() != null) {
            cfd.setObservaciones(cfd.getObservaciones().replaceAll("\n", "<br>"));

        }

        ImpuestoBL impuestoBl = new ImpuestoBLImp();
        // All taxes of the session are loaded once, keyed by id, so the concept loop resolves each
        // tax without a query. The product and unit business objects are likewise created once
        // before the loop.
        HashMap<Integer, ImpuestoTO> impuestosMap = impuestoBl.getMapImpuestos(session);
        ProductoBL productoBl = new ProductoBLImp();
        if (!generalUtils.listIsEmpty(cfd.getConceptos())) {
            UnidadBLImp unidadBL = new UnidadBLImp();
            for (ConceptoDTO concepto : cfd.getConceptos()) {
                // A concept without a product-service key takes it from its product. The product's
                // tax object is copied only when the concept has none, and a product that is not
                // found leaves the concept unchanged.
                if (concepto.getClaveProdServ() == null || concepto.getClaveProdServ().isEmpty()) {
                    ProductoTO producto = productoBl.getProductoById(concepto.getIdProducto(), session);
                    if (producto != null) {
                        concepto.setClaveProdServ(producto.getClaveProdServ());
                        if (concepto.getObjetoImpuesto() == null && producto.getObjetoDeImpuesto() != null) {
                            concepto.setObjetoImpuesto(producto.getObjetoDeImpuesto());
                        }
                    }
                }

                // The unit catalog is read only when the concept lacks its unit code or its unit
                // name and has a positive unit id. Both values are then overwritten together from
                // the catalog.
                if ((concepto.getCodigoUnidad() == null
                        || concepto.getCodigoUnidad().isEmpty()
                        || concepto.getUnidad() == null
                        || concepto.getUnidad().isEmpty())
                        && concepto.getIdUnidad() != null
                        && concepto.getIdUnidad() > 0) {

                    UnidadTO unidad = unidadBL.getUnidadById(concepto.getIdUnidad(), session);
                    if (unidad != null) {
                        concepto.setCodigoUnidad(unidad.getCodigo());
                        concepto.setUnidad(unidad.getunidad());
                    }
                }

                // Runs for every concept, including units just filled from the catalog, with the
                // 20-character limit from the start of the method.
                concepto.setUnidad(StringUtilities.truncarPorNumeroCaracteres(concepto.getUnidad(), MAX_CARACTERES_UNIDAD));

                if (concepto.getPredios() != null && !concepto.getPredios().isEmpty()) {
                    for (PredioTO predio : concepto.getPredios()) {

                        // Property numbers are rewritten only when they are non-blank and not
                        // exactly "0".
                        if (predio.getNumeroPredial() != null
                                && predio.getNumeroPredial().trim().length() > 0
                                && !predio.getNumeroPredial().equals("0")) {
                            String tmpPredio = "";
                            // split("") yields one string per character. Digits are kept and every
                            // other character becomes 0, so "12-AB3" becomes "120003" and the
                            // length is preserved.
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
                if (!generalUtils.listIsEmpty(concepto.getAduanas())) {
                    for (AduanaConceptoDTO aduana : concepto.getAduanas()) {
                        // An 8-character customs number is split into groups of 2, 2 and 4
                        // characters, each followed by two spaces; substring(8) of an 8-character
                        // string adds nothing. For example, "12345678" becomes "12  34  5678  ". A
                        // null number, or one of any other length, is left as captured.
                        if (aduana.getNumero() != null
                                && aduana.getNumero().length() == 8) {
                            String pedimentoFormateado = aduana.getNumero().substring(0, 2) + "  ";
                            pedimentoFormateado += aduana.getNumero().substring(2, 4) + "  ";
                            pedimentoFormateado += aduana.getNumero().substring(4, 8) + "  ";
                            pedimentoFormateado += aduana.getNumero().substring(8);
                            aduana.setNumero(pedimentoFormateado);
                        }
                    }
                }
                if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                    for (ImpuestoConceptoDTO impuestoDto : concepto.getImpuestos()) {
                        // Each concept tax is completed from the preloaded map. Its name becomes
                        // the SAT clave when the tax has a SAT type, otherwise the tax's own name;
                        // the SAT type, factor type and SAT rate are copied too. setTotales reads
                        // the type, factor and rate, and convertImpuestosLocales reads the name.
                        ImpuestoTO impuesto = impuestosMap.get(impuestoDto.getIdImpuesto());
                        if (impuesto != null) {
                            TipoImpuestoSAT impuestoSAT = impuesto.getTipoImpuestoSAT();
                            impuestoDto.setImpuesto(impuestoSAT != null ? impuestoSAT.getClave() : impuesto.getImpuesto());
                            impuestoDto.setTipoImpuestoSAT(impuestoSAT);
                            impuestoDto.setTipoFactor(impuesto.getTipoFactor());
                            impuestoDto.setTasaSAT(impuesto.getTasaSAT());
                        } else {
                            // A tax id missing from the map is logged as an error, with a new
                            // Exception attached for its stack trace, and then read directly by
                            // id. When that tax is found, its SAT type, factor and rate are
                            // copied, but the name on the DTO stays as captured.
                            String texto = "Impuestos versión 1 detectados en concepto: " + concepto.toString()
                                    + ", impuesto: " + impuestoDto.toString()
                                    + ", idEmpresa: " + session.getIdEmpresa();

                            log.error(texto, new Exception("Impuestos versión 1 en producto"));
                            impuesto = impuestoBl.getById(impuestoDto.getIdImpuesto(), session);
                            if (impuesto != null) {
                                impuestoDto.setTipoImpuestoSAT(impuesto.getTipoImpuestoSAT());
                                impuestoDto.setTipoFactor(impuesto.getTipoFactor());
                                impuestoDto.setTasaSAT(impuesto.getTasaSAT());
                            }
                        }
                    }
                }
            }
        }
        // The 3.3 and 4.0 transfer types, with or without their C-suffixed variants, get zero
        // concept amounts. Every other type gets full totals rounded to the currency's decimal
        // count.
        if (TiposComprobante.TRASLADO_33.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_33_C10.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_33_C20.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C20.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C30.getTipo() == cfd.getIdTipoComprobante()
                || TiposComprobante.TRASLADO_40_C31.getTipo() == cfd.getIdTipoComprobante()) {
            setTotalesTraslado(cfd);
        } else {
            setTotales(cfd, captura.getMoneda().getDecimales());
        }

        // The amount in words is built from the CFD total, the currency description and its
        // suffix, so it must follow the totals step.
        String numeroLetra = UtilsOSS.convierteNumeroALetra(cfd.getTotal(), captura.getMoneda().getdescripcion(), captura.getMoneda().getSufijo());

        cfd.settotalLetra(numeroLetra);
        // Set last: the PAC implementation chosen by the PAC key id gives the date from the
        // billing address's postal code, so the billing address must exist by now.
        cfd.setFecha(TimbradoImplFactory.getImplementation(clavePAC.getIdPac()).getFechaTimbrado(cfd.getDireccionFacturacion().getCodigoPostal()));
        return cfd;
    }

    /**
     * Carta porte 2.0 variant. Builds the CFD with the main overload and, when a complement is
     * given, wraps it as a single CARTA_PORTE20 entry. Without one, the complement list is empty
     * rather than null.
     */
    @Override
    public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, CartaPorte20ComplementoVO complemento20, DBSessionTO session) throws FolioException, FechaException {
        DatosCfdVO cfdDatosVO = new DatosCfdVO();

        cfdDatosVO.setCfd(getDatosComprobante(captura, generarFolio, session));
        cfdDatosVO.setComplementos(new ArrayList<>());
        if (complemento20 != null) {
            ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
            ccVo.setComplementoEnum(Complemento.CARTA_PORTE20);
            ccVo.setComplemento(complemento20);
            cfdDatosVO.getComplementos().add(ccVo);
        }
        return cfdDatosVO;
    }

    @Override
    public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, CartaPorte30ComplementoVO complemento30, DBSessionTO session) throws FolioException, FechaException {
        return null;
    }

    @Override
    public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, CartaPorte31ComplementoVO complemento31, DBSessionTO session) throws FolioException, FechaException {
        return null;
    }

    /**
     * Foreign-trade 1.1 variant. Builds the CFD with the main overload and collects MixinConfig
     * pairs that map Comprobante classes to serialization mixins. It then normalizes the
     * complement with procesaComplementoCE and adds it as a COMERCIO_EXTERIOR entry when it is not
     * null.
     */
    @Override
    public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, ComercioExterior11ComplementoVO complementoCE11, DBSessionTO session) throws FolioException, FechaException {
        DatosCfdVO cfdDatosVO = new DatosCfdVO();

        cfdDatosVO.setCfd(getDatosComprobante(captura, generarFolio, session));

        cfdDatosVO.setComplementos(new ArrayList<>());

        EmpresaFullBlImp empresaBl = new EmpresaFullBlImp();
        // The company is read again here because procesaComplementoCE needs its RFC, CURP and
        // address for the complement's emisor.
        EmpresaEdicionVO empresa = empresaBl.getEmpresa(session);
        ArrayList<MixinConfig> mixinsConfig = new ArrayList<>();
        // The Comprobante mixin depends on the currency, compared by id: Mexican pesos use
        // ComprobanteTCMXNMixin, and any other currency uses ComprobanteTCOtroMixin.
        if (Moneda.PESO_MEXICANO.getId() == captura.getMoneda().getidMoneda()) {
            mixinsConfig.add(new MixinConfig(Comprobante.class, ComprobanteTCMXNMixin.class));
        } else {
            mixinsConfig.add(new MixinConfig(Comprobante.class, ComprobanteTCOtroMixin.class));
        }
        // The concept-level transfer and retention mixins and the document-level tax mixins are
        // always added. The document's transfer and retention entries share
        // ComprobanteImpuestosImpuestoMixin.
        mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado.class, ComprobanteConceptoImpuestoTrasladoMixin.class));
        mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion.class, ComprobanteConceptoImpuestoRetencionMixin.class));
        mixinsConfig.add(new MixinConfig(Comprobante.Impuestos.class, ComprobanteImpuestosMixin.class));
        mixinsConfig.add(new MixinConfig(Comprobante.Impuestos.Traslados.Traslado.class, ComprobanteImpuestosImpuestoMixin.class));
        mixinsConfig.add(new MixinConfig(Comprobante.Impuestos.Retenciones.Retencion.class, ComprobanteImpuestosImpuestoMixin.class));

        // procesaComplementoCE appends the foreign-trade and concept mixins to this same list. It
        // may also rescale concept quantities and unit values of the CFD, whose totals were
        // already computed.
        complementoCE11 = procesaComplementoCE(complementoCE11, cfdDatosVO.getCfd(), empresa, mixinsConfig);
        // For the VENTA_AL_PUBLIC_EXTRANJERO RFC the receptor postal code becomes the emisor's
        // fiscal one. This runs after procesaComplementoCE cloned the receptor address for the
        // complement's receptor.
        if (RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString().equals(cfdDatosVO.getCfd().getRfcReceptor())) {
            String cp = cfdDatosVO.getCfd().getDireccionFiscalEmisor().getCodigoPostal();
            cfdDatosVO.getCfd().getDireccionReceptor().setCodigoPostal(cp);
        }

        if (complementoCE11 != null) {
            ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
            ccVo.setComplementoEnum(Complemento.COMERCIO_EXTERIOR);
            ccVo.setComplemento(complementoCE11);
            cfdDatosVO.getComplementos().add(ccVo);
        }
        return cfdDatosVO;
    }

    @Override
    public DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, ComercioExterior20ComplementoVO complementoCE11, DBSessionTO session) throws FolioException, FechaException {
        return null;
    }

    /**
     * Transfer documents carry no amounts: each concept's unit value, importe, global discount and
     * net importe are set to zero. Taxes and document totals are not touched, and the concept list
     * must be non-null.
     */
    public void setTotalesTraslado(CfdTO cfd) {
        for (ConceptoDTO concepto : cfd.getConceptos()) {
            concepto.setValorUnitario(BigDecimal.ZERO);
            concepto.setImporte(BigDecimal.ZERO);
            concepto.setDescuentoGlobal(BigDecimal.ZERO);
            concepto.setImporteNeto(BigDecimal.ZERO);
        }
    }

    /**
     * Computes concept amounts and document totals in place. Per concept, importe is cantidad
     * times valor unitario and net is importe minus descuento; each tax's importe is base times
     * SAT rate. Local taxes come from convertImpuestosLocales. The total is subtotal minus
     * discount plus transfers minus retentions plus local transfers minus local retentions.
     * Example at 2 decimals: 3 × 10.50 with a 1.50 discount and IVA 0.16 on base 30 gives 31.50 −
     * 1.50 + 4.80 = 34.80.
     */
    public void setTotales(CfdTO cfd, int decimalesMoneda) {
        try {
            BigDecimal subtotal;
            BigDecimal descuento;
            BigDecimal total;
            HashMap<String, ImpuestoConceptoDTO> impuestosRetenidosComprobanteMap = null;

            HashMap<String, ImpuestoConceptoDTO> impuestosTrasladadosComprobanteMap = null;

            subtotal = BigDecimal.ZERO;
            descuento = BigDecimal.ZERO;
            total = BigDecimal.ZERO;

            if (!generalUtils.listIsEmpty(cfd.getConceptos())) {
                for (ConceptoDTO concepto : cfd.getConceptos()) {
                    BigDecimal valorUnitarioConcepto = concepto.getValorUnitario();
                    // Cantidad, valor unitario and descuento total must be non-null. A null raises
                    // the NullPointerException that is logged and rethrown at the end.
                    BigDecimal importeConcepto = concepto.getCantidad().multiply(valorUnitarioConcepto);
                    BigDecimal descuentoConcepto = concepto.getDescuentoTotal();
                    BigDecimal importeNetoConcepto = importeConcepto.subtract(descuentoConcepto);

                    subtotal = subtotal.add(importeConcepto);
                    descuento = descuento.add(descuentoConcepto);

                    // Only the stored concept values are rounded to 6 decimals; subtotal and
                    // discount were already added from unrounded values. For example, 3 ×
                    // 0.3333333 adds 0.9999999 to the subtotal, while the concept shows 1.000000.
                    concepto.setValorUnitario(valorUnitarioConcepto.setScale(MAX_DEC_SAT, RM));
                    concepto.setImporte(importeConcepto.setScale(MAX_DEC_SAT, RM));
                    concepto.setImporteNeto(importeNetoConcepto.setScale(MAX_DEC_SAT, RM));

                    if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                        for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
                            TipoImpuesto tipoImpuesto = impuesto.getTipoImpuesto();
                            TipoImpuestoSAT impuestoSAT = impuesto.getTipoImpuestoSAT();
                            TipoFactorImpuesto factorSAT = impuesto.getTipoFactor();

                            BigDecimal importeImpuesto = BigDecimal.ZERO;

                            // The tax base is taken from the DTO, not recomputed from the concept.
                            // It is first rounded to the currency decimals, so 30.004 at 2
                            // decimals becomes 30.00, and the importe is computed from that
                            // rounded base.
                            impuesto.setBase(impuesto.getBase().setScale(decimalesMoneda, RM));
                            // TASA: importe is base times SAT rate, stored at 6 decimals, e.g.
                            // 30.00 × 0.16 = 4.800000.
                            if (TipoFactorImpuesto.TASA == factorSAT) {
                                importeImpuesto = impuesto.getBase().multiply(impuesto.getTasaSAT());
                                impuesto.setImporte(importeImpuesto.setScale(MAX_DEC_SAT, RM));
                            } else if (TipoFactorImpuesto.CUOTA == factorSAT) {
                                // CUOTA: the already-rounded base is rescaled to 6 decimals, so
                                // 12.35 becomes 12.350000, and importe is base times SAT rate.
                                impuesto.setBase(impuesto.getBase().setScale(MAX_DEC_SAT, RM));
                                importeImpuesto = impuesto.getBase().multiply(impuesto.getTasaSAT());
                                impuesto.setImporte(importeImpuesto.setScale(MAX_DEC_SAT, RM));
                            } else if (TipoFactorImpuesto.EXENTO == factorSAT) {
                                // EXENTO clears the importe and both rates, and importeImpuesto
                                // stays zero. Exempt transfers are then left out of the document
                                // grouping, which accepts only TASA and CUOTA; an exempt retention
                                // adds zero.
                                impuesto.setImporte(null);
                                impuesto.setTasaSAT(null);
                                impuesto.setTasa(null);
                            }
                            // Retentions of IVA, IEPS or ISR are grouped by SAT clave alone, so
                            // different rates of one tax merge into a single document entry. The
                            // map is created lazily and stays null when no retention qualifies.
                            if (TipoImpuesto.RETENCION == tipoImpuesto) {
                                if (TipoImpuestoSAT.IVA == impuestoSAT
                                        || TipoImpuestoSAT.IEPS == impuestoSAT
                                        || TipoImpuestoSAT.ISR == impuestoSAT) {
                                    if (impuestosRetenidosComprobanteMap == null) {
                                        impuestosRetenidosComprobanteMap = new HashMap<>();
                                    }
                                    if (!impuestosRetenidosComprobanteMap.containsKey(impuestoSAT.getClave())) {
                                        ImpuestoConceptoDTO retencion = new ImpuestoConceptoDTO();
                                        retencion.setIdImpuesto(impuesto.getIdImpuesto());
                                        retencion.setImpuesto(impuestoSAT.getClave());
                                        // The grouped importe starts from the unrounded
                                        // importeImpuesto, not from the 6-decimal value stored on
                                        // the concept tax.
                                        retencion.setImporte(importeImpuesto);
                                        retencion.setBase(impuesto.getBase());

                                        impuestosRetenidosComprobanteMap.put(impuestoSAT.getClave(), retencion);
                                    } else {
                                        ImpuestoConceptoDTO retencion = impuestosRetenidosComprobanteMap.get(impuestoSAT.getClave());
                                        // Later concepts with the same clave add their importe and
                                        // base to the first entry, which keeps the first tax id.
                                        retencion.setImporte(retencion.getImporte().add(importeImpuesto));
                                        retencion.setBase(retencion.getBase().add(impuesto.getBase()));
                                    }
                                }
                            } else if (TipoImpuesto.TRASLADO == tipoImpuesto
                                    && (TipoImpuestoSAT.IVA == impuestoSAT
                                    || TipoImpuestoSAT.IEPS == impuestoSAT
                                    || TipoImpuestoSAT.ISR == impuestoSAT)
                                    && (TipoFactorImpuesto.TASA == factorSAT
                                    || TipoFactorImpuesto.CUOTA == factorSAT)) {
                                // Transfers of IVA, IEPS or ISR with a TASA or CUOTA factor are
                                // grouped by tax, factor and rate; the map is created lazily.
                                if (impuestosTrasladadosComprobanteMap == null) {
                                    impuestosTrasladadosComprobanteMap = new HashMap<>();
                                }
                                // The key uses the rate's string form, so scale counts: a rate of
                                // 0.16 and one of 0.160000 give different keys and separate
                                // document entries, while two 0.160000 rates share one.
                                String claveCompuesta = impuestoSAT.getClave()
                                        + "-" + factorSAT.getTipoFactor()
                                        + "-" + impuesto.getTasaSAT();
                                if (!impuestosTrasladadosComprobanteMap.containsKey(claveCompuesta)) {
                                    ImpuestoConceptoDTO traslado = new ImpuestoConceptoDTO();
                                    traslado.setIdImpuesto(impuesto.getIdImpuesto());
                                    traslado.setImpuesto(impuestoSAT.getClave());
                                    traslado.setImporte(importeImpuesto);
                                    traslado.setTipoFactor(impuesto.getTipoFactor());
                                    // Only the grouped entry's rate is rescaled to 6 decimals; its
                                    // importe stays unrounded until the summing step below.
                                    traslado.setTasaSAT(impuesto.getTasaSAT().setScale(MAX_DEC_SAT, RM));
                                    traslado.setBase(impuesto.getBase());

                                    impuestosTrasladadosComprobanteMap.put(claveCompuesta, traslado);
                                } else {
                                    ImpuestoConceptoDTO traslado = impuestosTrasladadosComprobanteMap.get(claveCompuesta);
                                    // Example: two IVA 0.16 transfers on bases of 10.01 each
                                    // accumulate 1.6016 + 1.6016 = 3.2032 on a base of 20.02. At 2
                                    // currency decimals the entry later becomes 3.20.
                                    traslado.setImporte(traslado.getImporte().add(importeImpuesto));
                                    traslado.setBase(traslado.getBase().add(impuesto.getBase()));
                                }
                            }
                        }
                    }

                }
            }

            // Local taxes are collected after the loop from the same concept taxes. A non-null
            // result is stored on the CFD and its totals enter the grand total; a null result
            // leaves both local totals at zero.
            ImpuestoLocalComplementoVO impuestosLocales = this.convertImpuestosLocales(cfd.getConceptos());

            BigDecimal totalTrasladosLocales = BigDecimal.ZERO;
            BigDecimal totalRetencionesLocales = BigDecimal.ZERO;
            if (impuestosLocales != null) {
                cfd.setImpuestosLocalesVO(impuestosLocales);
                totalTrasladosLocales = impuestosLocales.getTotalTraslados();
                totalRetencionesLocales = impuestosLocales.getTotalRetenciones();
            }

            // Map values become lists in HashMap order, which is not concept order. A map that was
            // never created gives a null list, not an empty one.
            ArrayList<ImpuestoConceptoDTO> impuestosRetenidosComprobanteList = impuestosRetenidosComprobanteMap != null
                    ? new ArrayList<ImpuestoConceptoDTO>(impuestosRetenidosComprobanteMap.values()) : null;

            ArrayList<ImpuestoConceptoDTO> impuestosTrasladadosComprobanteList = impuestosTrasladadosComprobanteMap != null
                    ? new ArrayList<ImpuestoConceptoDTO>(impuestosTrasladadosComprobanteMap.values()) : null;

            BigDecimal sumaTotalImpuestosRetenidos = null;

            BigDecimal sumaTotalImpuestosTrasladados = null;

            // Each grouped retention is rounded to the currency decimals before summing, so the
            // sum adds rounded entries: 1.004 and 1.004 at 2 decimals give 1.00 + 1.00 = 2.00,
            // where rounding the sum 2.008 would give 2.01.
            if (!generalUtils.listIsEmpty(impuestosRetenidosComprobanteList)) {
                sumaTotalImpuestosRetenidos = BigDecimal.ZERO;

                for (ImpuestoConceptoDTO iRetenido : impuestosRetenidosComprobanteList) {
                    iRetenido.setImporte(iRetenido.getImporte().setScale(decimalesMoneda, RM));
                    sumaTotalImpuestosRetenidos = sumaTotalImpuestosRetenidos.add(iRetenido.getImporte());
                }
            }

            // Transfers follow the same round-then-sum rule. With no grouped transfers the total
            // stays null rather than zero.
            if (!generalUtils.listIsEmpty(impuestosTrasladadosComprobanteList)) {
                sumaTotalImpuestosTrasladados = BigDecimal.ZERO;
                for (ImpuestoConceptoDTO iTrasladado : impuestosTrasladadosComprobanteList) {
                    iTrasladado.setImporte(iTrasladado.getImporte().setScale(decimalesMoneda, RM));
                    sumaTotalImpuestosTrasladados = sumaTotalImpuestosTrasladados.add(iTrasladado.getImporte());
                }
            }

            cfd.setImpuestosRetenidosComprobante(impuestosRetenidosComprobanteList);
            cfd.setImpuestosTrasladadosComprobante(impuestosTrasladadosComprobanteList);
            // Null sums are stored as null; the total formula below counts a null as zero.
            cfd.settotalImpuestosRetenidos(sumaTotalImpuestosRetenidos != null ? sumaTotalImpuestosRetenidos.setScale(decimalesMoneda, RM) : null);
            cfd.settotalImpuestosTrasladados(sumaTotalImpuestosTrasladados != null ? sumaTotalImpuestosTrasladados.setScale(decimalesMoneda, RM) : null);

            // Subtotal and discount are rounded only now, from their full-precision sums.
            cfd.setSubtotal(subtotal.setScale(decimalesMoneda, RM));
            cfd.setDescuentoTotal(descuento != null ? descuento.setScale(decimalesMoneda, RM) : null);

            // The total is built from the rounded values already stored on the CFD plus the local
            // totals, then rounded once more to the currency decimals.
            total = total.add(cfd.getSubtotal())
                    .subtract(cfd.getDescuentoTotal() != null ? cfd.getDescuentoTotal() : BigDecimal.ZERO)
                    .add(cfd.gettotalImpuestosTrasladados() != null ? cfd.gettotalImpuestosTrasladados() : BigDecimal.ZERO)
                    .subtract(cfd.gettotalImpuestosRetenidos() != null ? cfd.gettotalImpuestosRetenidos() : BigDecimal.ZERO)
                    .add(totalTrasladosLocales)
                    .subtract(totalRetencionesLocales);

            cfd.setTotal(total.setScale(decimalesMoneda, RM));
        } catch (NullPointerException npe) {
            log.error("cfd: " + cfd.toString() + " " + npe, npe);
            throw npe;
        }
    }

    /**
     * Groups concept taxes named "LOCAL" by description into a local-tax complement, keeping
     * retentions and transfers apart. Each entry is rounded to 2 decimals after every addition,
     * while each grand total adds unrounded importes and rounds once, so the two can differ.
     * Example: 1.005 + 1.005 gives an entry of 1.01 and then 2.02 (1.01 + 1.005 rounded), but a
     * total of 2.01. Returns null when no concept has a local tax.
     */
    public ImpuestoLocalComplementoVO convertImpuestosLocales(List<ConceptoDTO> conceptos) {
        ImpuestoLocalComplementoVO resultado = null;
        HashMap<String, ImpuestoConceptoDTO> retencionesMap = null;
        HashMap<String, ImpuestoConceptoDTO> trasladosMap = null;
        BigDecimal totalTraslados = BigDecimal.ZERO;
        BigDecimal totalRetenciones = BigDecimal.ZERO;
        // The concept list must be non-null, and every tax on a concept must carry a name, since
        // equals is called on it.
        for (ConceptoDTO concepto : conceptos) {
            if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
                    // A local retention needs a non-null importe. The first one with a given
                    // description fixes that entry's tasa; later ones with the same description
                    // only add to its importe.
                    if (impuesto.getImpuesto().equals("LOCAL") && impuesto.getTipoImpuesto() == TipoImpuesto.RETENCION) {
                        if (retencionesMap == null) {
                            retencionesMap = new HashMap<>();
                        }
                        totalRetenciones = totalRetenciones.add(impuesto.getImporte());
                        if (!retencionesMap.containsKey(impuesto.getDescripcion())) {
                            ImpuestoConceptoDTO retencion = new ImpuestoConceptoDTO();
                            retencion.setImpuesto(impuesto.getImpuesto());
                            retencion.setDescripcion(impuesto.getDescripcion());

                            retencion.setImporte(impuesto.getImporte().setScale(MAX_DEC_LOC, RM));
                            retencion.setTasa(impuesto.getTasa());
                            retencionesMap.put(impuesto.getDescripcion(), retencion);
                        } else {
                            //Acumula el importe en caso de ser mas de un concepto con la misma retención
                            ImpuestoConceptoDTO retencion = retencionesMap.get(impuesto.getDescripcion());
                            BigDecimal importe = retencion.getImporte().add(impuesto.getImporte());
                            retencion.setImporte(importe.setScale(MAX_DEC_LOC, RM));
                        }
                    }
                    // Local transfers follow the same rules in their own map and total. A LOCAL
                    // tax that is neither a retention nor a transfer is ignored.
                    if (impuesto.getImpuesto().equals("LOCAL") && impuesto.getTipoImpuesto() == TipoImpuesto.TRASLADO) {
                        if (trasladosMap == null) {
                            trasladosMap = new HashMap<>();
                        }
                        totalTraslados = totalTraslados.add(impuesto.getImporte());
                        if (!trasladosMap.containsKey(impuesto.getDescripcion())) {
                            ImpuestoConceptoDTO traslado = new ImpuestoConceptoDTO();
                            traslado.setImpuesto(impuesto.getImpuesto());
                            traslado.setDescripcion(impuesto.getDescripcion());
                            traslado.setImporte(impuesto.getImporte().setScale(MAX_DEC_LOC, RM));
                            traslado.setTasa(impuesto.getTasa());
                            trasladosMap.put(impuesto.getDescripcion(), traslado);
                        } else {
                            //Acumula el importe en caso de ser mas de un concepto con el mismo traslado
                            ImpuestoConceptoDTO traslado = trasladosMap.get(impuesto.getDescripcion());
                            BigDecimal importe = traslado.getImporte().add(impuesto.getImporte());
                            traslado.setImporte(importe.setScale(MAX_DEC_LOC, RM));
                        }
                    }
                }
            }
        }
        // The complement is created, with version "1.0", only when at least one local tax was
        // found. Both totals are always set, so a document with only local transfers carries a
        // retention total of 0.00; the list for a kind with no entries is not set.
        if (trasladosMap != null || retencionesMap != null) {
            resultado = new ImpuestoLocalComplementoVO();
            resultado.setVersion("1.0");
            if (totalRetenciones != null) {
                resultado.setTotalRetenciones(totalRetenciones.setScale(MAX_DEC_LOC, RM));
            }
            if (totalTraslados != null) {
                resultado.setTotalTraslados(totalTraslados.setScale(MAX_DEC_LOC, RM));
            }
            if (trasladosMap != null) {
                ArrayList<ImpuestoConceptoDTO> trasladosLocales = new ArrayList<>(trasladosMap.values());
                resultado.setTraslados(trasladosLocales);
            }
            if (retencionesMap != null) {
                ArrayList<ImpuestoConceptoDTO> retencionesLocales = new ArrayList<>(retencionesMap.values());
                resultado.setRetenciones(retencionesLocales);
            }
        }
        return resultado;
    }

    /**
     * Converts a CfdTO and its complements into a Comprobante and bundles it into a
     * ComprobanteData. The bundle also holds the session company's certificate file names and
     * secret, the PAC id and credentials, the contexts, schemas and XSDs the converter collected,
     * and the document ids. Throws CertificadoInvalido when the company has no certificate.
     */
    @Override
    public ComprobanteData generaComprobanteData(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session)
            throws DatatypeConfigurationException, CertificadoInvalido {
        ConvertCfdToToComprobante convertidor = new ConvertCfdToToComprobante();
        Comprobante comprobante;

        // The converter is kept because the contexts, schemas and XSDs it gathers during convertir
        // are copied into the result below, so convertir must run first.
        comprobante = convertidor.convertir(cfd, complementos);
        CertificadoBL certificadoBl = new CertificadoBLImp();
        CertificadoTO certificado = certificadoBl.getCertificado(session);
        if (certificado == null) {
            throw new CertificadoInvalido("El certificado no está configurado");
        }
        // One storage request for the CERTS repository is cloned once per file, so the certificate
        // and the key each get their own file name.
        StorageRequest sr = new StorageRequest(session, Repository.CERTS);
        CertificadoParams cerParams = new CertificadoParams();
        // The certificate file name comes from getCertificadoDigital, the key file name from
        // getClavePublica, and the secret from getClavePrivada.
        cerParams.setCertificate(sr.clone().setFileName(certificado.getCertificadoDigital()));
        cerParams.setKey(sr.clone().setFileName(certificado.getClavePublica()));
        cerParams.setSecret(certificado.getClavePrivada());
        ClavePacBLImp clavePacBl = new ClavePacBLImp();
        ClavePacTO clave = clavePacBl.getClavePac(session);
        // Obtiene ID documento de la tabla de documento
        if (cfd.getIdDocumento() == null || cfd.getIdDocumento() == 0) {
            // The lookup uses the CFD's comprobante id. The found document id is written back onto
            // the caller's CfdTO as well as into the data below.
            CfdDAOImp cfdDao = new CfdDAOImp();
            cfd.setIdDocumento(cfdDao.getIdDocumentoByIdCfd(cfd.getIdComprobante(), session));
        }

        ComprobanteData data = new ComprobanteData();
        data.setComprobante(comprobante);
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
        // Null comprobante or document ids are sent as 0.
        data.setIdCfd(cfd.getIdComprobante() != null ? cfd.getIdComprobante() : 0);
        data.setIdDocumento(cfd.getIdDocumento() != null ? cfd.getIdDocumento() : 0);
        data.setIdTipoComprobante(cfd.getIdTipoComprobante());

        return data;
    }

    @Override
    public Resultado generarComprobante(ComprobanteData comprobanteData, DBSessionTO session) {
        GeneradorCfdi generador = new GeneradorCfdi();
        return generador.genera(comprobanteData, session);
    }

    /**
     * Renders the CFD and its complements through PdfHelper. It first checks that a report
     * configuration exists for the CFD's type and regime; if none exists it logs and throws
     * MissingDataException, which its own catch then handles. Every exception is logged and the
     * method returns null, so callers must read null as failure.
     */
    public InputStream imprimePDF(CfdTO cfd, ArrayList<ComprobanteComplementoVO> complementos, DBSessionTO session) {
        InputStream pdf = null;
        try {
            EmpresaReporteTO empresaReportePrincipal;

            EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
            empresaReportePrincipal = empresaReporteBL.getEmpresaReporte(cfd.getIdTipoComprobante(), cfd.getIdRegimen(), session);
            // The report configuration is only checked for existence; its contents are not passed
            // to PdfHelper.
            if (empresaReportePrincipal == null) {
                log.error("No existe registro de tblempresareporte o tblreporte o tblcomprobante para idEmpresa: "
                        + session.getIdEmpresa() + " para el reporte del tipo de comprobante: "
                        + TiposComprobante.RIP.getTipo(), new Exception(Bundle.get(FacturacionBundle.ERROR_CONFIGURACION_REPORTE_NO_ENCONTRADA)));
                throw new MissingDataException(session.getIdEmpresa(), Bundle.get(FacturacionBundle.ERROR_CONFIGURACION_REPORTE_NO_ENCONTRADA));
            }

            PdfHelper helper = new PdfHelper();

            pdf = helper.imprimePdf(cfd, complementos, session);

        } catch (Exception e) {
            // Errors are logged with their stack trace and not rethrown, so pdf stays null.
            log.error(e.getMessage(), e);
        }
        return pdf;
    }

    /**
     * Normaliza el complemento de comercio exterior 1.1 y registra los mixins de serialización
     * que corresponden a sus mercancías.
     */
    protected ComercioExterior11ComplementoVO procesaComplementoCE(ComercioExterior11ComplementoVO vo, CfdTO cfd, EmpresaEdicionVO empresa, ArrayList<MixinConfig> mixinsConfig) {
        // A null complement is returned as null without touching the CFD or the mixin list, so the
        // caller adds no complement and no foreign-trade mixins.
        if (vo != null) {
            // Version, operation type and pedimento key are overwritten with fixed values whatever
            // was captured; subdivision is likewise forced to 0.
            String VERSION_COMPLEMENTO = "1.1";
            String TIPO_OPERACION_DOS = "2";

            vo.setVersion(VERSION_COMPLEMENTO);
            // An empty reason for transfer becomes null, and a null one stays null.
            if (vo.getMotivoDeTraslado() != null && vo.getMotivoDeTraslado().isEmpty()) {
                vo.setMotivoDeTraslado(null);
            }
            vo.setTipoOperacion(TIPO_OPERACION_DOS);
            vo.setClavePedimento(CClavePedimento.A_1.value());
            // The origin-certificate flag follows the number: 1 when a non-empty number is
            // present, otherwise 0 with the number cleared.
            if (vo.getNumCertificadoOrigen() != null && !vo.getNumCertificadoOrigen().isEmpty()) {
                vo.setCertificadoOrigen(1);
            } else {
                vo.setCertificadoOrigen(0);
                vo.setNumCertificadoOrigen(null);
            }
            // Empty incoterm and observations become null too.
            if (vo.getIncoterm() == null || vo.getIncoterm().isEmpty()) {
                vo.setIncoterm(null);
            }
            vo.setSubdivision(0);
            if (vo.getObservaciones() == null || vo.getObservaciones().isEmpty()) {
                vo.setObservaciones(null);
            }
            // The USD exchange rate must be present and is rounded to 4 decimals, so 19.87654
            // becomes 19.8765.
            vo.setTipoCambioUSD(vo.getTipoCambioUSD().setScale(MAX_DEC_4, RM));

            EmisorComercioExterior11ComplementoVO emisorComercioExterior = new EmisorComercioExterior11ComplementoVO();

            // The emisor CURP is set only when RFCUtil classifies the company RFC as persona
            // física; the emisor address is the company's address object.
            if (RFCUtil.isPersonaFisica(empresa.getRfc())) {
                emisorComercioExterior.setCurpEmisor(empresa.getCurp());
            }
            emisorComercioExterior.setDomicilio(empresa.getDireccion());

            vo.setEmisor(emisorComercioExterior);

            ReceptorComercioExterior11ComplementoVO receptorComercioExterior = new ReceptorComercioExterior11ComplementoVO();
            // The receptor domicile is a clone of the CFD's receptor address as left by the
            // normalization in getDatosComprobante.
            receptorComercioExterior.setDomicilio(cfd.getDireccionReceptor().clone());

            vo.setReceptor(receptorComercioExterior);

            // Starts true and turns false once any mercancía lacks a customs quantity. It then
            // decides both the concept rescaling and the concept mixin; a null or empty mercancía
            // list keeps it true.
            Boolean mercanciaTieneCantidadAduana = true;

            if (!generalUtils.listIsEmpty(vo.getMercancias())) {
                for (MercanciaComercioExterior11ComplementoVO mercancia : vo.getMercancias()) {
                    // Mercancías with a customs quantity are normalized: quantity to 3 decimals
                    // (2.5 becomes 2.500), customs unit value and dollar value to 2. These values
                    // must be non-null.
                    if (mercancia.getCantidadAduana() != null) {
                        mercancia.setCantidadAduana(mercancia.getCantidadAduana().setScale(MAX_DEC_3, RM));
                        // For unit code "99" the captured customs unit value is ignored and 0.00
                        // is stored.
                        if (UNIDAD_ADUANA_SERVICIOS.equals(mercancia.getUnidadAduana())) {
                            mercancia.setValorUnitarioAduana(BigDecimal.ZERO.setScale(MAX_DEC_LOC, RM));
                        } else {
                            mercancia.setValorUnitarioAduana(mercancia.getValorUnitarioAduana().setScale(MAX_DEC_LOC, RM));
                        }
                        mercancia.setValorDolares(mercancia.getValorDolares().setScale(MAX_DEC_LOC, RM));
                        // Empty brand, model, submodel and serial strings in the specific
                        // descriptions become null.
                        if (!generalUtils.listIsEmpty(mercancia.getDescripcionesEspecificas())) {
                            for (DescripcionesEspecificasComercioExterior11ComplementoVO descripcionEspecifica : mercancia.getDescripcionesEspecificas()) {
                                descripcionEspecifica.setMarca(descripcionEspecifica.getMarca() != null && !descripcionEspecifica.getMarca().isEmpty() ? descripcionEspecifica.getMarca() : null);
                                descripcionEspecifica.setModelo(descripcionEspecifica.getModelo() != null && !descripcionEspecifica.getModelo().isEmpty() ? descripcionEspecifica.getModelo() : null);
                                descripcionEspecifica.setSubModelo(descripcionEspecifica.getSubModelo() != null && !descripcionEspecifica.getSubModelo().isEmpty() ? descripcionEspecifica.getSubModelo() : null);
                                descripcionEspecifica.setNumeroSerie(descripcionEspecifica.getNumeroSerie() != null && !descripcionEspecifica.getNumeroSerie().isEmpty() ? descripcionEspecifica.getNumeroSerie() : null);
                            }
                        }
                    } else {
                        // A mercancía without a customs quantity is left unrounded, but its dollar
                        // value still enters the USD total below.
                        mercanciaTieneCantidadAduana = false;
                    }
                }
            }
            // When any mercancía lacks a customs quantity, every concept's quantity is rescaled to
            // 3 decimals and its unit value to 4, so 10.123456 becomes 10.1235. setTotales already
            // ran in getDatosComprobante, so importes and totals are not recomputed.
            if (mercanciaTieneCantidadAduana == false) {
                for (ConceptoDTO concepto : cfd.getConceptos()) {
                    concepto.setCantidad(concepto.getCantidad().setScale(MAX_DEC_3, RM));
                    concepto.setValorUnitario(concepto.getValorUnitario().setScale(MAX_DEC_4, RM));
                }
            }

            // The complement and mercancía mixins are always added. The concept mixin follows the
            // flag: ComprobanteConceptoMixin only when every mercancía had a customs quantity.
            mixinsConfig.add(new MixinConfig(ComercioExterior.class, ComplementoComercioExteriorMixin.class));
            mixinsConfig.add(new MixinConfig(ComercioExterior.Mercancias.Mercancia.class, ComplementoComercioExteriorMercanciaMixin.class));
            if (mercanciaTieneCantidadAduana) {
                mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.class, ComprobanteConceptoMixin.class));
            } else {
                mixinsConfig.add(new MixinConfig(Comprobante.Conceptos.Concepto.class, ComprobanteConceptoMercanciaSinCantidadAduanaMixin.class));
            }

            // The USD total sums each mercancía's dollar value as stored, rounded or not; the
            // mercancía list must be non-null here.
            BigDecimal totalUSD = BigDecimal.ZERO;

            for (MercanciaComercioExterior11ComplementoVO mercancia : vo.getMercancias()) {
                totalUSD = totalUSD.add(mercancia.getValorDolares());
            }

            // The sum is rounded once to 2 decimals, so 100.004 + 50.004 = 150.008 is stored as
            // 150.01.
            vo.setTotalUSD(totalUSD.setScale(MAX_DEC_LOC, RM));
        }
        return vo;
    }
}

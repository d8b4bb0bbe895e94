/*
 * Builds CFDI 4.0 payment receipts with a Pagos 2.0 complement by overriding the 3.3 payment flow
 * of the superclass. The header data from the superclass is rewritten for 4.0. A complement is
 * then attached that holds one payment record for the whole multiple payment and one
 * related-document entry per captured payment. Each entry's taxes are prorated by the share paid.
 * They are then summed into payment-level lines and into complement totals, with non-peso payments
 * converted by their exchange rate. A factoring variant rebuilds that complement with an extra
 * compensation record whose balances and taxes are scaled by the factored share. The finished
 * CfdTO is finally packed with certificate and PAC credentials and handed to GeneradorCfdi40.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.GeneradorCfdi40;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v40.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoRecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.Pagos20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertCfdToToComprobante40;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeConfigurationException;

/**
 * Every field declared here is a constant, and each method creates its own BL, DAO and converter
 * objects. Calls therefore share nothing except the data objects passed between them, and most of
 * those are mutated in place.
 */
public class ComprobanteFiscalCFDI40Pago extends ComprobanteFiscalCFDI33Pago implements IComprobanteFiscalCFDIPago {

    /**
     * Scale for intermediate tax amounts and for the compensation factor. Amounts are carried at
     * six decimals and only cut to MAX_DEC_LOC when written into a line or a total.
     */
    private final static int MAX_DEC_SAT = 6;
    /**
     * Scale for EquivalenciaDR and for conversions that divide by it, so that a rate such as
     * 1/17.5 keeps its digits as 0.0571428571.
     */
    private final static int MAX_DEC_PAGO_TC_SAT = 10;
    /**
     * Rounding used for nearly every scale change here. The two factor divisions use HALF_EVEN
     * instead.
     */
    private final static RoundingMode RM = RoundingMode.HALF_UP;
    /**
     * Two decimals, the scale of the amounts finally written into the complement lines and totals.
     */
    private final static int MAX_DEC_LOC = 2;
    /**
     * Exchange-rate scale applied to TipoCambioP when the configuration pagos.4decimales.tc is
     * true. Otherwise the payment currency's own decimals are used.
     */
    private final static int MAX_DEC_TC = 4;

    private final String VENTA_CONTADO = "contado";

    /**
     * Takes the superclass data for a multiple payment and rewrites the header for CFDI 4.0:
     * version, export key, cleared payment terms and exchange rate, use CP_01 and the client's
     * regime. For the generic foreign-sale RFC it also adds the receiver's country code and
     * foreign tax id. It ends by setting the Pagos 2.0 document type and the complement built from
     * the same capture.
     */
    @Override
    public DatosCfdVO getDatosComprobantePagoMultiple(PagoMultipleVO captura, Boolean generarFolio, DBSessionTO session)
            throws FolioException, FechaException {
        // The superclass builds the base CFD, and everything below only overwrites fields on that
        // object. Any 3.3 value not touched here is kept as the superclass left it.
        DatosCfdVO data = super.getDatosComprobantePagoMultiple(captura, generarFolio, session);

        data.getCfd().setversion("4.0");

        // The export key goes into the InfoExtra map rather than into a field of CfdTO, and it is
        // always the NO_APLICA key for these receipts.
        data.getCfd().getInfoExtra().put(InfoExtraDocumento.EXPORTACION, Exportacion.NO_APLICA.getClave());

        // Payment form, method and conditions are cleared on the header, because the form of
        // payment travels per payment record as FormaDePagoP, set in getPagoUnicoComplemento.
        data.getCfd().setformaDePago(null);
        data.getCfd().setIdMetodoDePago(null);
        data.getCfd().setmetodoDePago(null);
        data.getCfd().setcondicionesDePago(null);

        // The header exchange rate is nulled as well. Each payment record carries its own rate in
        // TipoCambioP.
        data.getCfd().setTipoCambio(null);

        // The CP_01 value of the 4.0 use catalog replaces whatever use the superclass set.
        data.getCfd().setCodigoUso(CUsoCFDI.CP_01.value());

        // The client's regime comes straight from the capture. modificaCfdPorFactor may later
        // overwrite this entry with the factoring party's regime.
        data.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE, captura.getRegimenCliente());

        // Only the generic foreign-sale RFC gets the residence and foreign tax-id entries. The
        // comparison ignores case.
        if (data.getCfd().getRfcReceptor().equalsIgnoreCase(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())) {
            // The country is looked up by the id in the receiver's address. Each entry is added
            // only when its lookup returned a non-empty value, so a missing code leaves the key
            // out of the map instead of storing an empty string.
            PaisTO paisDestinatario = new PaisBLImp()
                    .getPaisById(data.getCfd().getDireccionReceptor().getPais().getidPais(), session);
            if (paisDestinatario != null && paisDestinatario.getCodigo() != null
                    && paisDestinatario.getCodigo().length() > 0) {
                data.getCfd().getInfoExtra().put(InfoExtraDocumento.RESIDENCIA_FISCAL, paisDestinatario.getCodigo());
            }

            // The client is fetched by the multiple payment's client id, not from the CFD, to read
            // its foreign tax registration number.
            ClienteEdicionVO cliente = new ClienteBLImp().getClienteById(captura.getPagoMultiple().getIdCliente(),
                    session);
            if (cliente != null && cliente.getNumRegIdTrib() != null && cliente.getNumRegIdTrib().length() > 0) {
                data.getCfd().getInfoExtra().put(InfoExtraDocumento.NUM_REG_ID_TRIB, cliente.getNumRegIdTrib());
            }
        }

        // Set after the superclass call so the 4.0 Pagos 2.0 type replaces the type already on the
        // CFD.
        data.getCfd().setIdTipoComprobante(TiposComprobante.CFDI_40_PAGO_20.getTipo());
        // The complements are set from a list built here from the same capture, holding only the
        // PAGO_20 complement.
        data.setComplementos(this.getComplementos(captura, session));

        return data;
    }

    /**
     * Turns a finished CfdTO and its complements into the ComprobanteData that GeneradorCfdi40
     * consumes. That data holds the converted 4.0 object, the certificate file references and
     * secret, the PAC credentials, and the company, user, CFD and document ids.
     */
    @Override
    public ComprobanteData generaComprobanteData(CfdTO cfd, List<ComprobanteComplementoVO> complementos,
            DBSessionTO session) throws DatatypeConfigurationException, CertificadoInvalido {
        ConvertCfdToToComprobante40 convertidor = new ConvertCfdToToComprobante40();
        // The contexts, schemas and XSDs copied into data further down are read from this same
        // converter instance after it has converted this comprobante.
        Comprobante comprobante = convertidor.convertir(cfd, complementos);

        CertificadoBL certificadoBl = new CertificadoBLImp();
        CertificadoTO certificado = certificadoBl.getCertificado(session);
        // Without a configured certificate the method stops here with CertificadoInvalido, before
        // any PAC or DAO lookup.
        if (certificado == null) {
            throw new CertificadoInvalido("El certificado no está configurado");
        }

        // Both file references are clones of one StorageRequest on the CERTS repository, so they
        // share session and repository and differ only in file name.
        StorageRequest sr = new StorageRequest(session, Repository.CERTS);
        CertificadoParams cerParams = new CertificadoParams();
        cerParams.setCertificate(sr.clone().setFileName(certificado.getCertificadoDigital()));
        cerParams.setKey(sr.clone().setFileName(certificado.getClavePublica()));
        // The value from getClavePrivada is passed as the secret. The certificate and key are
        // passed only as storage file names and are not loaded here.
        cerParams.setSecret(certificado.getClavePrivada());

        ClavePacBLImp clavePacBl = new ClavePacBLImp();
        // The PAC id, user and key copied into data below all come from this one record.
        ClavePacTO clave = clavePacBl.getClavePac(session);

        // A CFD whose document id is null or 0 gets it from the DAO by its comprobante id. The id
        // is written back onto cfd, so the caller's object changes too.
        if (cfd.getIdDocumento() == null || cfd.getIdDocumento() == 0) {
            CfdDAOImp cfdDao = new CfdDAOImp();
            cfd.setIdDocumento(cfdDao.getIdDocumentoByIdCfd(cfd.getIdComprobante(), session));
        }

        // Filled only after every lookup above has succeeded, so a failure leaves no partly built
        // result.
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
        // Null ids are sent as 0 rather than null.
        data.setIdCfd(cfd.getIdComprobante() != null ? cfd.getIdComprobante().intValue() : 0);
        data.setIdDocumento(cfd.getIdDocumento() != null ? cfd.getIdDocumento().intValue() : 0);
        data.setIdTipoComprobante(cfd.getIdTipoComprobante());
        return data;
    }

    /**
     * Hands the prepared data to a new GeneradorCfdi40 and returns its Resultado unchanged.
     */
    @Override
    public Resultado generarComprobante(ComprobanteData comprobanteData, DBSessionTO session) {
        GeneradorCfdi40 generadorCfdi40 = new GeneradorCfdi40();
        return generadorCfdi40.genera(comprobanteData, session);
    }

    /**
     * Rewrites an already built payment CFD for factoring. The receiver becomes the factoring
     * party, and the complement is rebuilt with two payment records. The first keeps the captured
     * payment with the summed importes. The second is a compensation record for the factored
     * amounts, with its document balances and taxes scaled accordingly. Returns the CfdTO held by
     * cfd, mutated in place.
     */
    @Override
    public CfdTO modificaCfdPorFactor(DatosCfdVO cfd, PagoMultipleVO pagoMultipleVo, FactorajeDetalleTO factoraje,
            DBSessionTO session) {
        cfd.getCfd().setrazonSocialReceptor(factoraje.getRazonsocial());
        cfd.getCfd().setRfcReceptor(factoraje.getRfc());
        // The regime is replaced only when the map already holds an entry under the
        // REGIMEN_CLIENTE parameter key. Otherwise no regime entry is added.
        if (cfd.getCfd().getInfoExtra().containsKey(InfoExtraDocumento.REGIMEN_CLIENTE.getParametro())) {
            cfd.getCfd().getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE, factoraje.getRegimenCliente());
        }
        cfd.getCfd().getDireccionReceptor().setCodigoPostal(factoraje.getCodigoPostal());

        // All existing complements are discarded. The rebuilt Pagos 2.0 complement is the only one
        // added back at the end.
        cfd.getComplementos().clear();

        Pagos20ComplementoVO complemento = new Pagos20ComplementoVO();
        complemento.setVersion("2.0");
        complemento.setPagos(new ArrayList<>());
        // getPagoUnicoComplemento is called twice, here and on the next statement for the
        // compensation record. The two records are therefore separate objects built from the same
        // capture, and changing one leaves the other as it was. With no captured payments the list
        // is empty, and get(0) on the next statement throws IndexOutOfBoundsException.
        complemento.getPagos().addAll(getPagoUnicoComplemento(pagoMultipleVo, session));

        // Agregamos el complemento que se utilizara para las compensaciones
        RecepcionPago20ComplementoVO complementoCompensaciones = getPagoUnicoComplemento(pagoMultipleVo, session).get(0);
        // The compensation amount is the sum of each payment's factoraje, and the first record's
        // amount is the sum of each payment's importe, both at two decimals. Example: factoraje
        // 200 and 100 with importes 600 and 400 give 300.00 and 1000.00.
        complementoCompensaciones.setMonto(pagoMultipleVo.getPagos().stream()
                .map(pagoVO -> pagoVO.getFactoraje())
                .reduce(BigDecimal.ZERO, BigDecimal::add)
                .setScale(MAX_DEC_LOC, RM));

        complemento.getPagos().get(0)
                .setMonto(pagoMultipleVo.getPagos().stream()
                        .map(pagoVO -> pagoVO.getPago().getImporte())
                        .reduce(BigDecimal.ZERO, BigDecimal::add)
                        .setScale(MAX_DEC_LOC, RM));

        // The compensation record gets a fixed payment form code instead of the captured one.
        complementoCompensaciones.setFormaDePagoP("17");

        // This is the compensation amount over the first record's amount, at six decimals with
        // HALF_EVEN, and it scales every tax line of the compensation documents. Example: 300.00
        // over 1000.00 gives 0.300000. A zero first-record amount makes divide throw
        // ArithmeticException.
        BigDecimal factor = complementoCompensaciones.getMonto()
                .divide(complemento.getPagos().get(0).getMonto(),
                        MAX_DEC_SAT, RoundingMode.HALF_EVEN);

        // Documents were added one per captured payment in payment order, so idx pairs each
        // document with the captured payment at the same position.
        if (complementoCompensaciones.getDoctosRelacionados() != null
                && complementoCompensaciones.getDoctosRelacionados().size() > 0) {
            int idx = 0;
            for (DoctoRelacionadoRecepcionPago20ComplementoVO documento : complementoCompensaciones
                    .getDoctosRelacionados()) {

                // The compensation starts from the balance left by the first record. The old
                // insoluto becomes the previous balance, the factoraje is what is paid, and the
                // new insoluto is their difference. Example: insoluto 300.00 with factoraje 300
                // gives ImpSaldoAnt 300.00, ImpPagado 300.00 and ImpSaldoInsoluto 0.00.
                documento.setImpSaldoAnt(documento.getImpSaldoInsoluto().setScale(MAX_DEC_LOC, RM));
                documento.setImpPagado(pagoMultipleVo.getPagos().get(idx).getFactoraje().setScale(MAX_DEC_LOC, RM));
                documento.setImpSaldoInsoluto(documento.getImpSaldoAnt()
                        .subtract(pagoMultipleVo.getPagos().get(idx).getFactoraje()).setScale(MAX_DEC_LOC, RM));

                // The compensation counts as the next installment, so the number goes up by one:
                // "2" becomes "3". parseInt throws NumberFormatException when the value is null or
                // not numeric.
                int numParcialidad = Integer.parseInt(documento.getNumParcialidad());
                numParcialidad++;
                documento.setNumParcialidad(numParcialidad + "");

                // Each transfer's importe and base are multiplied by factor, rounded to six
                // decimals and stored at two. round(new MathContext(0)) has unlimited precision
                // and leaves the value unchanged, so the rounding comes from the divide by 1000 at
                // scale 6. Example: importe 48 and base 300 with factor 0.300000 give 14.40 and
                // 90.00.
                if (documento.getTraslados() != null && documento.getTraslados().size() > 0) {
                    for (ImpuestoRecepcionPago20ComplementoVO vo : documento.getTraslados()) {
                        BigDecimal importe;
                        importe = vo.getImporte().multiply(factor);
                        importe = importe.multiply(new BigDecimal(1000)).round(new MathContext(0))
                                .divide(new BigDecimal(1000), MAX_DEC_SAT, RM);
                        BigDecimal base;
                        base = vo.getBase().multiply(factor);
                        base = base.multiply(new BigDecimal(1000)).round(new MathContext(0))
                                .divide(new BigDecimal(1000), MAX_DEC_SAT, RM);
                        vo.setBase(base.setScale(MAX_DEC_LOC, RM));
                        vo.setImporte(importe.setScale(MAX_DEC_LOC, RM));
                    }
                }

                // Withholdings are scaled exactly like the transfers above, and idx advances once
                // per document whether or not it has tax lines.
                if (documento.getRetenciones() != null && documento.getRetenciones().size() > 0) {
                    for (ImpuestoRecepcionPago20ComplementoVO vo : documento.getRetenciones()) {
                        BigDecimal importe;
                        importe = vo.getImporte().multiply(factor);
                        importe = importe.multiply(new BigDecimal(1000)).round(new MathContext(0))
                                .divide(new BigDecimal(1000), MAX_DEC_SAT, RM);
                        BigDecimal base;
                        base = vo.getBase().multiply(factor);
                        base = base.multiply(new BigDecimal(1000)).round(new MathContext(0))
                                .divide(new BigDecimal(1000), MAX_DEC_SAT, RM);
                        vo.setBase(base.setScale(MAX_DEC_LOC, RM));
                        vo.setImporte(importe.setScale(MAX_DEC_LOC, RM));
                    }
                }
                idx++;
            }
        }

        // The payment-level tax lines copied from the fresh build are emptied because
        // getImpuestosPago appends to these lists. Without the reset the compensation record would
        // carry both the unscaled and the rescaled lines.
        complementoCompensaciones.setTraslados(new ArrayList<>());
        complementoCompensaciones.setRetenciones(new ArrayList<>());

        // Re-aggregates the payment-level taxes from the scaled document lines.
        complementoCompensaciones = getImpuestosPago(complementoCompensaciones);

        complemento.getPagos().add(complementoCompensaciones);
        // The totals cover both records, the compensation included, and any total that comes out
        // zero is set to null.
        complemento = getImpuestosComplemento(complemento);

        MonedaBL monedaBl = new MonedaBLImp();
        MonedaTO monedaPago = monedaBl.getMonedaById(pagoMultipleVo.getPagoMultiple().getIdMonedaPago(), session);
        // The MontoTotalPagos computed by getImpuestosComplemento is replaced by the multiple
        // payment's total times the first record's exchange rate, at the payment currency's
        // decimals. Example: a total of 1000 at rate 1 with two decimals gives 1000.00, whereas
        // the two records' amounts would have summed to 1300.00.
        complemento.setMontoTotalPagos(pagoMultipleVo.getTotalAPagar()
                .multiply(complemento.getPagos().get(0).getTipoCambioP())
                .setScale(monedaPago.getDecimales(), RM));
        // Wrapped in the same Complemento.PAGO_20 holder that getComplementos builds for the
        // regular path.
        ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
        ccVo.setComplementoEnum(Complemento.PAGO_20);
        ccVo.setComplemento(complemento);

        cfd.getComplementos().add(ccVo);
        return cfd.getCfd();
    }

    // ------------------------------------------------------------------------------------------------------------------
    // Aqui se construyen y buscan todos los parametros para el complemento
    // ------------------------------------------------------------------------------------------------------------------
    private ArrayList<ComprobanteComplementoVO> getComplementos(PagoMultipleVO pagoMultipleVo, DBSessionTO session) {
        // Always returns a one-element list with the PAGO_20 complement. Even with no captured
        // payments the complement is present, holding an empty payment list.
        ArrayList<ComprobanteComplementoVO> complementosProcesados = new ArrayList<>();

        ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
        ccVo.setComplementoEnum(Complemento.PAGO_20);
        ccVo.setComplemento(this.getComplementoPago(pagoMultipleVo, session));
        complementosProcesados.add(ccVo);

        return complementosProcesados;
    }

    /**
     * Builds the complement for the regular path. getImpuestosComplemento must run after the
     * payment records are set, since it reads their amounts, exchange rates and tax lines.
     */
    private Pagos20ComplementoVO getComplementoPago(PagoMultipleVO vo, DBSessionTO session) {
        Pagos20ComplementoVO complemento = new Pagos20ComplementoVO();
        complemento.setVersion("2.0");
        complemento.setPagos(this.getPagoUnicoComplemento(vo, session));
        complemento = this.getImpuestosComplemento(complemento);
        MonedaBL monedaBl = new MonedaBLImp();
        monedaBl.getMonedaById(vo.getPagoMultiple().getIdMonedaPago(), session);
        return complemento;
    }

    /**
     * Incluir validación para que en caso de indicar un pago que no tenga tipo de
     * cambio se lea del comprobante. Actualmente se da por entero que traerá
     * uno.
     */
    private ArrayList<RecepcionPago20ComplementoVO> getPagoUnicoComplemento(PagoMultipleVO vo, DBSessionTO session) {
        // Builds at most one payment record for the whole multiple payment, with one related
        // document per captured payment. The payment currency looked up here sets MonedaP, the
        // decimals of Monto and, for non-peso payments, the scale fallback of TipoCambioP.
        MonedaBL monedaBl = new MonedaBLImp();
        MonedaTO monedaPago = monedaBl.getMonedaById(vo.getPagoMultiple().getIdMonedaPago(), session);

        ArrayList<RecepcionPago20ComplementoVO> complementosPagoVO = new ArrayList<>();
        // A null or empty payment list returns an empty list, so callers that take get(0) need at
        // least one payment.
        if (vo.getPagos() != null && vo.getPagos().size() > 0) {
            RecepcionPago20ComplementoVO complementoVO = new RecepcionPago20ComplementoVO();
            complementoVO.setVersion("2.0");
            // The payment date carries no time of day, so the record's time is fixed at noon
            // (12:00:00).
            complementoVO.setFechaPago(vo.getFechaPago().atTime(12, 0, 0));
            complementoVO.setFormaDePagoP(vo.getClaveFormaDePagoDelPago());
            complementoVO.setMonedaP(monedaPago.getmoneda());

            ConfiguracionBLImp configuracionBL = new ConfiguracionBLImp();
            // Bank account data is sent only when this configuration value equals "true" ignoring
            // case. A missing configuration skips the whole block.
            ConfiguracionTO configTO = configuracionBL.getConfiguracion("enviarDatosBancariosCfdiPago", session);
            // validar campos de cuentas que hubieran sido capturados en el movimiento
            if (configTO != null && configTO.getValor().toLowerCase().equals("true")) {
                // Only a positive origin account id is looked up. The bank's RFC goes to
                // RfcEmisorCtaOrd. The bank name is set as NomBancoOrdExt only when that RFC is
                // the generic foreign one and a name exists.
                if (vo.getMovimiento() != null && vo.getMovimiento().getIdCuentaPagoOrigen() != null
                        && vo.getMovimiento().getIdCuentaPagoOrigen() > 0) {
                    CuentaPagoBLImp cuentaPagoBL = new CuentaPagoBLImp();
                    BancoBLImp bancoBL = new BancoBLImp();
                    CuentaPagoTO cuentaPago = cuentaPagoBL.getById(vo.getMovimiento().getIdCuentaPagoOrigen(), session);
                    if (cuentaPago != null) {
                        BancoTO banco = bancoBL.getById(cuentaPago.getIdBanco(), session);
                        if (banco != null) {
                            if (banco.getRfc() != null && banco.getRfc().length() > 0) {
                                complementoVO.setRfcEmisorCtaOrd(banco.getRfc());
                            }
                            if (banco.getRfc() != null && banco.getRfc().length() > 0
                                    && banco.getRfc().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())) {
                                if (banco.getRazonSocial() != null && banco.getRazonSocial().length() > 0) {
                                    complementoVO.setNomBancoOrdExt(banco.getRazonSocial());
                                }
                            }
                            // The account number is written first and then replaced by the CLABE
                            // when one is present, so CLABE takes precedence over the plain
                            // account.
                            complementoVO.setCtaOrdenante(cuentaPago.getCuentaPago());
                            if (cuentaPago.getClabe() != null && cuentaPago.getClabe().length() > 0) {
                                complementoVO.setCtaOrdenante(cuentaPago.getClabe());
                            }
                        }
                    }

                    // This destination block sits inside the origin-account check, so beneficiary
                    // data is filled only when the origin account id is also positive.
                    if (configTO != null && configTO.getValor().toLowerCase().equals("true")) {
                        if (vo.getMovimiento() != null && vo.getMovimiento().getIdCuentaPagoDestino() != null
                                && vo.getMovimiento().getIdCuentaPagoDestino() > 0) {
                            cuentaPago = cuentaPagoBL.getById(vo.getMovimiento().getIdCuentaPagoDestino(), session);
                            if (cuentaPago != null) {
                                BancoTO banco = bancoBL.getById(cuentaPago.getIdBanco(), session);
                                if (banco != null) {
                                    if (banco.getRfc() != null && banco.getRfc().length() > 0) {
                                        complementoVO.setRfcEmisorCtaBen(banco.getRfc());
                                    }
                                    // The same CLABE-over-account rule applies as for the origin
                                    // account.
                                    complementoVO.setCtaBeneficiario(cuentaPago.getCuentaPago());
                                    if (cuentaPago.getClabe() != null && cuentaPago.getClabe().length() > 0) {
                                        complementoVO.setCtaBeneficiario(cuentaPago.getClabe());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The same configTO variable is reused, now holding the exchange-rate option.
            configTO = configuracionBL.getConfiguracion("pagos.4decimales.tc", session);

            // Peso payments get TipoCambioP 1. Others take the first captured payment's rate, at
            // four decimals when the option is true or at the currency's decimals otherwise.
            // Example: 17.123456 becomes 17.1235 with the option and 17.12 for a two-decimal
            // currency without it. Only the first payment's rate is read.
            if (!Moneda.PESO_MEXICANO.getCodigo().equals(monedaPago.getmoneda())) { // si es distinto al peso
                // mexicano
                if (configTO != null && configTO.getValor().toLowerCase().equals("true")) {
                    complementoVO.setTipoCambioP(vo.getPagos().get(0).getPago().getTipoCambio().setScale(MAX_DEC_TC, RM));
                } else {
                    complementoVO.setTipoCambioP(vo.getPagos().get(0).getPago().getTipoCambio().setScale(monedaPago.getDecimales(), RM));
                }
            } else {
                complementoVO.setTipoCambioP(BigDecimal.ONE);
            }

            // NumOperacion also comes from the first payment only, and only when its reference is
            // non-empty.
            if (vo.getPagos().get(0).getPago().getReferencia() != null
                    && !vo.getPagos().get(0).getPago().getReferencia().isEmpty()) {
                complementoVO.setNumOperacion(vo.getPagos().get(0).getPago().getReferencia());
            }
            // Monto is the multiple payment's total rounded to the payment currency's decimals,
            // not a sum over the documents.
            complementoVO.setMonto(vo.getTotalAPagar().setScale(monedaPago.getDecimales(), RM));
            // Each captured payment adds one related document. The flag passed along is true when
            // fewer payments share the multiple payment's currency id than there are payments, and
            // it decides how EquivalenciaDR is scaled.
            for (PagoVO pago : vo.getPagos()) {
                complementoVO.getDoctosRelacionados()
                        .addAll((Collection<? extends DoctoRelacionadoRecepcionPago20ComplementoVO>) this
                                .getDocumentosRelacionadosComprobante(monedaPago, pago,
                                // hay pagos en una moneda distinta a la del pago multiple
                                !(vo.getPagos().size() == (vo.getPagos().stream()
                                        .filter(f -> f.getPago().getIdMonedaPago() == vo.getPagoMultiple()
                                                .getIdMonedaPago())
                                        .collect(Collectors.toList()).size())),
                                session));
            }
            // Payment-level tax lines are summed from the documents added above, so this call must
            // come after the loop.
            complementoVO = getImpuestosPago(complementoVO);
            complementosPagoVO.add(complementoVO);
        }
        return complementosPagoVO;
    }

    /**
     * Builds the single related-document entry for one captured payment. It takes the identity
     * from the stamped CFD and EquivalenciaDR from the pair of currencies. It then adds prorated
     * taxes, the installment number, and the balances before and after this payment in the
     * document's currency.
     */
    @Override
    public ArrayList<?> getDocumentosRelacionadosComprobante(MonedaTO monedaPago, PagoVO vo, boolean multiplesDocumentos,
            DBSessionTO session) {

        ComprobanteGetter getter = new ComprobanteGetter();
        MonedaBL monedaBl = new MonedaBLImp();
        CfdTO documentoRelacionado = null;
        try {
            // The related CFD is loaded without its complements, by the document id on the
            // captured payment.
            documentoRelacionado = getter.getCfdSinComplementos(vo.getPago().getIdDocumento(), session);
        } catch (MissingDataException e) {
            e.printStackTrace();
        }
        MonedaTO monedaDocumentoRelacionado = documentoRelacionado.getMoneda();
        // A document with no currency, or with a currency lacking decimals, is treated as pesos
        // using the peso record from the catalog.
        if (monedaDocumentoRelacionado == null || monedaDocumentoRelacionado.getDecimales() == null) {
            monedaDocumentoRelacionado = monedaBl.getMonedaById(Moneda.PESO_MEXICANO.getId(), session);
        }

        DoctoRelacionadoRecepcionPago20ComplementoVO doctoRelacionado = new DoctoRelacionadoRecepcionPago20ComplementoVO();

        // IdDocumento is the stamp UUID of the related CFD, not its database id.
        doctoRelacionado.setIdDocumento(documentoRelacionado.getTimbreFiscal().getUuid());
        if (documentoRelacionado.getSerie() != null && !documentoRelacionado.getSerie().isEmpty()) {
            doctoRelacionado.setSerie(documentoRelacionado.getSerie());
        }
        doctoRelacionado.setFolio(documentoRelacionado.getFolio());
        doctoRelacionado.setMonedaDr(monedaDocumentoRelacionado.getmoneda());
        boolean monedaPagoPeso = monedaPago.getmoneda().equals(CMoneda.MXN.value());
        boolean monedaDocumentoPeso = monedaDocumentoRelacionado.getmoneda().equals(CMoneda.MXN.value());
        // EquivalenciaDR by currency pair, with tipoCambio taken from the captured payment. Same
        // currency gives 1, shown at ten decimals (1.0000000000) when the currencies are mixed. A
        // peso payment on a foreign document gives 1/tipoCambio, e.g. 20 gives 0.0500000000. A
        // foreign payment on a peso document gives tipoCambio at ten decimals (17.5 gives
        // 17.5000000000), or 1.0000000000 when currencies are mixed.
        if (monedaPagoPeso) {
            if (monedaDocumentoPeso) {
                if (multiplesDocumentos) {
                    doctoRelacionado.setEquivalenciaDR(BigDecimal.ONE.setScale(MAX_DEC_PAGO_TC_SAT, RM));
                } else {
                    doctoRelacionado.setEquivalenciaDR(BigDecimal.ONE);
                }
            } else {
                BigDecimal tc = BigDecimal.ONE.divide(vo.getPago().getTipoCambio(), MAX_DEC_PAGO_TC_SAT, RM);
                doctoRelacionado.setEquivalenciaDR(tc);
            }
        } else {
            if (monedaDocumentoPeso) {
                if (multiplesDocumentos) {
                    doctoRelacionado.setEquivalenciaDR(BigDecimal.ONE.setScale(MAX_DEC_PAGO_TC_SAT, RM));
                } else {
                    doctoRelacionado.setEquivalenciaDR(vo.getPago().getTipoCambio().setScale(MAX_DEC_PAGO_TC_SAT, RM));
                }
            } else {
                if (multiplesDocumentos) {
                    doctoRelacionado.setEquivalenciaDR(BigDecimal.ONE.setScale(MAX_DEC_PAGO_TC_SAT, RM));
                } else {
                    doctoRelacionado.setEquivalenciaDR(BigDecimal.ONE);
                }

                // For two different non-peso currencies, the value of 1 set just above is replaced
                // by 1/tipoCambio, as in the peso-payment case.
                if (!monedaDocumentoRelacionado.getmoneda().equals(monedaPago.getmoneda())) {
                    BigDecimal tc = BigDecimal.ONE.divide(vo.getPago().getTipoCambio(), MAX_DEC_PAGO_TC_SAT, RM);
                    doctoRelacionado.setEquivalenciaDR(tc);
                }
            }
        }

        // Taxes are prorated on the amount received in the bank account, the same amount used as
        // ImpPagado below.
        doctoRelacionado = this.getImpuestosDocumentoRelacionado(documentoRelacionado, doctoRelacionado,
                vo.getPago().getImporteRecibidoCuentaBancaria(), session);

        // The payment method is parsed from the document's formaDePago value. For PIP or PPD,
        // NumParcialidad is the payment count that getNumeroPagos returns for the document.
        // Otherwise it is left as the VO holds it.
        CMetodoPago metodoPagoDocumentoRelacionado = CMetodoPago.fromValue(documentoRelacionado.getformaDePago());
        if (CMetodoPago.PIP == metodoPagoDocumentoRelacionado || CMetodoPago.PPD == metodoPagoDocumentoRelacionado) {
            PagoBL pagoBl = new PagoBLImp();
            Integer numPagos = pagoBl.getNumeroPagos(documentoRelacionado.getIdDocumento(), session);
            doctoRelacionado.setNumParcialidad(String.valueOf(numPagos));
        }
        // Balances use the document's currency decimals: the amount before payment, the amount
        // received, and their difference. Example: 1160 before and 500 received, with two
        // decimals, give 1160.00, 500.00 and 660.00.
        doctoRelacionado.setImpSaldoAnt(vo.getPago().getImporteComprobanteAntesPago()
                .setScale(monedaDocumentoRelacionado.getDecimales(), RM));
        doctoRelacionado.setImpPagado(vo.getPago().getImporteRecibidoCuentaBancaria()
                .setScale(monedaDocumentoRelacionado.getDecimales(), RM));

        doctoRelacionado
                .setImpSaldoInsoluto(vo.getPago().getImporteComprobanteAntesPago()
                        .subtract(vo.getPago().getImporteRecibidoCuentaBancaria())
                        .setScale(monedaDocumentoRelacionado.getDecimales(), RM));

        // Returned as a mutable one-element list, which the caller appends to the payment record's
        // documents.
        return new ArrayList<>(Arrays.asList(doctoRelacionado));
    }

    // Calcula los traslados y retenciones del documento relacionado en proporcion
    // al importe pagado

    private DoctoRelacionadoRecepcionPago20ComplementoVO getImpuestosDocumentoRelacionado(CfdTO cfd,
            DoctoRelacionadoRecepcionPago20ComplementoVO doctoRelacionado, BigDecimal importePagado,
            DBSessionTO session) {
        // Works per tax id across all concepts. mapImpuestos keeps the tax record, mapTraslados
        // and mapRetenidos hold the prorated amounts, and mapBases holds the prorated bases for
        // both kinds.
        GeneralUtils generalUtils = new GeneralUtils();

        HashMap<Integer, ImpuestoTO> mapImpuestos = new HashMap<>();
        HashMap<Integer, BigDecimal> mapTraslados = new HashMap<>();
        HashMap<Integer, BigDecimal> mapRetenidos = new HashMap<>();
        HashMap<Integer, BigDecimal> mapBases = new HashMap<>();

        // The share of the document paid now, at ten decimals with HALF_EVEN, and every amount and
        // base is multiplied by it. Example: 580 paid on a 1160 total gives 0.5000000000. A zero
        // total makes divide throw ArithmeticException.
        BigDecimal factor = importePagado.divide(cfd.getTotal(), 10, RoundingMode.HALF_EVEN);

        for (ConceptoDTO concepto : cfd.getConceptos()) {
            // The base includes the taxes that affect the base, so a tax that does not affect it
            // is computed over this raised base.
            BigDecimal base = calcularBaseGravable(concepto);

            // Buscamos entre todos los impuestos del documentoRelacionado
            if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
                for (ImpuestoConceptoDTO impuestoConcepto : concepto.getImpuestos()) {
                    ImpuestoTO impuestoTO = null;
                    // A concept tax without a positive id is skipped. So is one whose record is
                    // missing or whose name is LOCAL in any letter case.
                    if (impuestoConcepto.getIdImpuesto() != null && impuestoConcepto.getIdImpuesto() > 0) {
                        impuestoTO = this.getImpuesto(impuestoConcepto.getIdImpuesto(), session);

                        if (impuestoTO != null && !impuestoTO.getImpuesto().equalsIgnoreCase("LOCAL")) {
                            mapImpuestos.put(impuestoTO.getIdImpuesto(), impuestoTO);

                            BigDecimal importe = BigDecimal.ZERO;

                            // A CUOTA tax adds its tasa as a fixed amount. A rate tax applies
                            // tasa/100 at six decimals, to the net amount when it affects the base
                            // and to the raised base otherwise. Example: net 100 with an 8%
                            // base-affecting tax and a 16% other tax gives base 108 and amounts 8
                            // and 17.28.
                            if (impuestoTO.isAfectaBase()) {
                                if (impuestoTO.getTipoFactor() != null
                                        && impuestoTO.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                                    importe = importe.add(impuestoTO.getTasa());
                                } else {
                                    importe = importe.add(concepto.getImporteNeto()
                                            .multiply(impuestoTO.getTasa().divide(BigDecimal.valueOf(100), MAX_DEC_SAT, RoundingMode.HALF_UP)));
                                }
                            } else {
                                if (impuestoTO.getTipoFactor() != null
                                        && impuestoTO.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                                    importe = importe.add(impuestoTO.getTasa());
                                } else {
                                    importe = importe.add(base.multiply(
                                            impuestoTO.getTasa().divide(BigDecimal.valueOf(100), MAX_DEC_SAT, RoundingMode.HALF_UP)));
                                }
                            }

                            // The amount is prorated by the paid share before it is summed.
                            importe = importe.multiply(factor);

                            // si es retenido o trasladado lo agregamos en los distintos hashMaps
                            if (TipoImpuesto.RETENCION.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                if (mapRetenidos.containsKey(impuestoTO.getIdImpuesto())) {
                                    BigDecimal sumatoria = mapRetenidos.get(impuestoTO.getIdImpuesto())
                                            .add(importe);
                                    mapRetenidos.put(impuestoTO.getIdImpuesto(), sumatoria);
                                } else {
                                    mapRetenidos.put(impuestoTO.getIdImpuesto(), importe);
                                }
                            } else {
                                if (TipoImpuesto.TRASLADO.getTipo() == impuestoTO.getIdTipoImpuesto()) {
                                    if (mapTraslados.containsKey(impuestoTO.getIdImpuesto())) {
                                        BigDecimal sumatoria = mapTraslados.get(impuestoTO.getIdImpuesto())
                                                .add(importe);
                                        mapTraslados.put(impuestoTO.getIdImpuesto(), sumatoria);
                                    } else {
                                        mapTraslados.put(impuestoTO.getIdImpuesto(), importe);
                                    }
                                }
                            }

                            // The base stored for the tax follows the same rule as its amount: net
                            // amount for base-affecting taxes and the raised base otherwise. It is
                            // prorated by the same factor and summed across concepts.
                            if (impuestoTO.isAfectaBase()) {
                                importe = concepto.getImporteNeto();
                            } else {
                                importe = base;
                            }
                            importe = importe.multiply(factor);
                            if (mapBases.containsKey(impuestoTO.getIdImpuesto())) {
                                BigDecimal sumatoria = mapBases.get(impuestoTO.getIdImpuesto()).add(importe);
                                mapBases.put(impuestoTO.getIdImpuesto(), sumatoria);
                            } else {
                                mapBases.put(impuestoTO.getIdImpuesto(), importe);
                            }
                        }
                    }
                }
            }
        }
        // Agregamos los impuestos del documentoRelacionado que relacionamos

        doctoRelacionado.setObjetoImpDR(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
        // ObjetoImpDR starts as not subject and becomes subject once any transfer is IVA. Each
        // transfer is rounded to six decimals through the divide by 1000 and added at two decimals
        // in the document's currency. Lines follow HashMap iteration order, not concept order.
        for (Map.Entry<Integer, BigDecimal> elemento : mapTraslados.entrySet()) {
            BigDecimal importe = elemento.getValue();
            importe = importe.multiply(new BigDecimal(1000)).round(new MathContext(0))
                    .divide(new BigDecimal(1000), MAX_DEC_SAT, RM);
            BigDecimal base = mapBases.get(elemento.getKey());
            base = base.multiply(new BigDecimal(1000)).round(new MathContext(0)).divide(new BigDecimal(1000),
                    MAX_DEC_SAT, RM);
            ImpuestoTO impuesto = mapImpuestos.get(elemento.getKey());
            doctoRelacionado.getTraslados()
                    .add(new ImpuestoRecepcionPago20ComplementoVO(impuesto, cfd.getMoneda(), importe.setScale(MAX_DEC_LOC, RM),
                            base.setScale(MAX_DEC_LOC, RM)));
            if (impuesto.getTipoImpuestoSAT().equals(TipoImpuestoSAT.IVA)) {
                doctoRelacionado.setObjetoImpDR(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO);
            }
        }
        // Withholdings use the same rounding, but only positive sums become lines, so a zero total
        // is dropped. They never change ObjetoImpDR.
        for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidos.entrySet()) {
            if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                BigDecimal importe = elemento.getValue();
                importe = importe.multiply(new BigDecimal(1000)).round(new MathContext(0))
                        .divide(new BigDecimal(1000), MAX_DEC_SAT, RM);
                BigDecimal base = mapBases.get(elemento.getKey());
                base = base.multiply(new BigDecimal(1000)).round(new MathContext(0)).divide(new BigDecimal(1000),
                        MAX_DEC_SAT, RM);
                ImpuestoTO impuesto = mapImpuestos.get(elemento.getKey());
                doctoRelacionado.getRetenciones()
                        .add(new ImpuestoRecepcionPago20ComplementoVO(impuesto, cfd.getMoneda(),
                                importe.setScale(MAX_DEC_LOC, RM), base.setScale(MAX_DEC_LOC, RM)));
            }
        }
        return doctoRelacionado;

    }

    /**
     * Adds up the related documents' taxes into payment-level lines in the payment currency.
     * Transfers are keyed by tax id and withholdings by SAT tax type, and each keeps its bases in
     * its own map.
     */
    private RecepcionPago20ComplementoVO getImpuestosPago(RecepcionPago20ComplementoVO complementoVO) {
        // The maps come in two sets. Transfers use mapImpuestos, mapTraslados and mapBases, keyed
        // by tax id. Withholdings use mapImpuestosR, mapRetenidos and mapBasesR, keyed by SAT tax
        // type id. Two withholding taxes of one SAT type therefore merge into one line carrying
        // the first tax record seen.
        GeneralUtils generalUtils = new GeneralUtils();

        HashMap<Integer, ImpuestoTO> mapImpuestos = new HashMap<>();
        HashMap<Integer, ImpuestoTO> mapImpuestosR = new HashMap<>();
        HashMap<Integer, BigDecimal> mapTraslados = new HashMap<>();
        HashMap<Integer, BigDecimal> mapRetenidos = new HashMap<>();
        HashMap<Integer, BigDecimal> mapBases = new HashMap<>();
        HashMap<Integer, BigDecimal> mapBasesR = new HashMap<>();

        for (DoctoRelacionadoRecepcionPago20ComplementoVO documento : complementoVO.getDoctosRelacionados()) {
            // recorrer retenidos y trasladados

            // Cada impuesto VO tiene su importe en su propia moneda
            if (!generalUtils.listIsEmpty(documento.getRetenciones())) {
                // Each line's currency code is compared with MonedaP. Lines in the same currency
                // are summed as they are, at six decimals. Others are first divided by the
                // document's EquivalenciaDR at ten decimals. Example: a 16 withholding on a
                // document with EquivalenciaDR 0.0500000000 adds 320. A zero equivalence makes
                // divide throw ArithmeticException.
                for (ImpuestoRecepcionPago20ComplementoVO impuestoR : documento.getRetenciones()) {
                    // verificar el impuesto y agregar monto en caso de que ya le
                    // hubiera correspondido
                    if (impuestoR.getMoneda().getmoneda().equals(complementoVO.getMonedaP())) { // misma moneda que el pago
                        if (mapRetenidos.containsKey(impuestoR.getImpuesto().getTipoImpuestoSAT().getId())) {
                            BigDecimal sumatoria = mapRetenidos.get(impuestoR.getImpuesto().getTipoImpuestoSAT().getId())
                                    .add(impuestoR.getImporte()).setScale(MAX_DEC_SAT, RoundingMode.HALF_UP);
                            mapRetenidos.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(), sumatoria);
                            mapBasesR.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(),
                                    mapBasesR.get(impuestoR.getImpuesto().getTipoImpuestoSAT().getId())
                                            .add(impuestoR.getBase())).setScale(MAX_DEC_SAT, RoundingMode.HALF_UP);
                        } else {
                            mapImpuestosR.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(), impuestoR.getImpuesto());
                            mapRetenidos.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(), impuestoR.getImporte().setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                            mapBasesR.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(),
                                    impuestoR.getBase().setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                        }
                    } else { // moneda distinta a la del pago
                        if (mapRetenidos.containsKey(impuestoR.getImpuesto().getTipoImpuestoSAT().getId())) {
                            BigDecimal sumatoria = mapRetenidos.get(impuestoR.getImpuesto().getTipoImpuestoSAT().getId())
                                    .add(impuestoR.getImporte().divide(documento.getEquivalenciaDR(), MAX_DEC_PAGO_TC_SAT, RM));
                            mapRetenidos.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(), sumatoria.setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));

                            BigDecimal base = mapBasesR.get(impuestoR.getImpuesto().getTipoImpuestoSAT().getId())
                                    .add(impuestoR.getBase().divide(documento.getEquivalenciaDR(), MAX_DEC_PAGO_TC_SAT, RM));
                            mapBasesR.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(), base.setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                        } else {

                            mapImpuestosR.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(), impuestoR.getImpuesto());

                            // convertimos a la moneda del pago dividiendo entre la
                            // equivalencia del documento relacionado

                            mapRetenidos.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(),
                                    impuestoR.getImporte().divide(documento.getEquivalenciaDR(), MAX_DEC_PAGO_TC_SAT, RM).setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                            mapBasesR.put(impuestoR.getImpuesto().getTipoImpuestoSAT().getId(),
                                    impuestoR.getBase().divide(documento.getEquivalenciaDR(), MAX_DEC_PAGO_TC_SAT, RM).setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                        }
                    }
                }
            }
            if (!generalUtils.listIsEmpty(documento.getTraslados())) {
                // Transfers follow the same currency and conversion rules as the withholdings
                // above, keyed by tax id instead of SAT type.
                for (ImpuestoRecepcionPago20ComplementoVO impuestoT : documento.getTraslados()) {
                    // verificar el impuesto y agregar monto en caso de que ya le
                    // hubiera correspondido
                    if (impuestoT.getMoneda().getmoneda().equals(complementoVO.getMonedaP())) { // misma moneda que el pago
                        if (mapTraslados.containsKey(impuestoT.getIdImpuesto())) {
                            BigDecimal sumatoria = mapTraslados.get(impuestoT.getIdImpuesto())
                                    .add(impuestoT.getImporte()).setScale(MAX_DEC_SAT, RoundingMode.HALF_UP);
                            mapTraslados.put(impuestoT.getIdImpuesto(), sumatoria);
                            mapBases.put(impuestoT.getIdImpuesto(),
                                    mapBases.get(impuestoT.getIdImpuesto()).add(impuestoT.getBase()).setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                        } else {
                            mapTraslados.put(impuestoT.getIdImpuesto(), impuestoT.getImporte().setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                            mapImpuestos.put(impuestoT.getIdImpuesto(), impuestoT.getImpuesto());
                            mapBases.put(impuestoT.getIdImpuesto(), impuestoT.getBase().setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                        }
                    } else { // moneda distinta a la del pago
                        if (mapTraslados.containsKey(impuestoT.getIdImpuesto())) {
                            BigDecimal sumatoria = mapTraslados.get(impuestoT.getIdImpuesto())
                                    .add(impuestoT.getImporte().divide(documento.getEquivalenciaDR(), MAX_DEC_PAGO_TC_SAT, RM));
                            mapTraslados.put(impuestoT.getIdImpuesto(), sumatoria.setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                            BigDecimal base = mapBases.get(impuestoT.getIdImpuesto())
                                    .add(impuestoT.getBase().divide(documento.getEquivalenciaDR(), MAX_DEC_PAGO_TC_SAT, RM));
                            mapBases.put(impuestoT.getIdImpuesto(), base.setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                        } else {

                            mapImpuestos.put(impuestoT.getIdImpuesto(), impuestoT.getImpuesto());

                            // convertimos a la moneda del pago dividiendo entre la
                            // equivalencia del documento relacionado
                            mapTraslados.put(impuestoT.getIdImpuesto(),
                                    impuestoT.getImporte().divide(documento.getEquivalenciaDR(), MAX_DEC_PAGO_TC_SAT, RM).setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                            mapBases.put(impuestoT.getIdImpuesto(),
                                    impuestoT.getBase().divide(documento.getEquivalenciaDR(), MAX_DEC_PAGO_TC_SAT, RM).setScale(MAX_DEC_SAT, RoundingMode.HALF_UP));
                        }
                    }
                }
            }
        }

        // Output lines carry the currency derived from MonedaP's code and two-decimal amounts.
        // They are appended to the record's existing lists, in HashMap iteration order.
        for (Map.Entry<Integer, BigDecimal> elemento : mapTraslados.entrySet()) {
            ImpuestoTO impuesto = mapImpuestos.get(elemento.getKey());

            complementoVO.getTraslados()
                    .add(new ImpuestoRecepcionPago20ComplementoVO(impuesto, Moneda.fromCodigo(complementoVO.getMonedaP()).toMonedaTO(),
                            elemento.getValue().setScale(MAX_DEC_LOC, RM), mapBases.get(elemento.getKey()).setScale(MAX_DEC_LOC, RM)));
        }
        // Only positive withholding sums produce a line.
        for (Map.Entry<Integer, BigDecimal> elemento : mapRetenidos.entrySet()) {
            if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
                ImpuestoTO impuesto = mapImpuestosR.get(elemento.getKey());
                complementoVO.getRetenciones()
                        .add(new ImpuestoRecepcionPago20ComplementoVO(impuesto, Moneda.fromCodigo(complementoVO.getMonedaP()).toMonedaTO(),
                                elemento.getValue().setScale(MAX_DEC_LOC, RM), mapBasesR.get(elemento.getKey()).setScale(MAX_DEC_LOC, RM)));
            }
        }
        return complementoVO;
    }

    /**
     * Fills the complement totals from its payment records. MontoTotalPagos sums each record's
     * amount times its TipoCambioP, using 1 when that is null, at two decimals. Example: 100 at
     * 17.5 plus 500 at 1 gives 2250.00. Tax totals are then added onto the values the complement
     * already holds, and every zero total is set to null at the end.
     */
    private Pagos20ComplementoVO getImpuestosComplemento(Pagos20ComplementoVO complemento) {
        complemento.setMontoTotalPagos(complemento.getPagos().stream()
                .map(complementoPago -> complementoPago.getMonto()
                        .multiply(complementoPago.getTipoCambioP() != null ? complementoPago.getTipoCambioP() : BigDecimal.ONE))
                .reduce(BigDecimal.ZERO, BigDecimal::add).setScale(MAX_DEC_LOC, RM));

        for (RecepcionPago20ComplementoVO complementoRPC : complemento.getPagos()) {

            // Withholdings are matched by type RETENCION and by the tax record's name IVA, ISR or
            // IEPS. A line with any other name adds to no total.
            if (complementoRPC.getRetenciones() != null && complementoRPC.getRetenciones().size() > 0) {
                // verificamos que sea de tipo retencion
                for (ImpuestoRecepcionPago20ComplementoVO impuesto : complementoRPC.getRetenciones()) {
                    if (TipoImpuesto.getById(impuesto.getImpuesto().getIdTipoImpuesto()).equals(TipoImpuesto.RETENCION)
                            && impuesto.getImpuesto().getImpuesto().equals("IVA")) {
                        // Lines of a peso record are added as they are. Lines of other records are
                        // multiplied by TipoCambioP first. Each running sum is kept at six
                        // decimals until the final pass.
                        if (complementoRPC.getMonedaP().equals(Moneda.PESO_MEXICANO.getCodigo())) {
                            complemento.setTotalRetencionesIVA(
                                    complemento.getTotalRetencionesIVA().add(impuesto.getImporte()).setScale(MAX_DEC_SAT, RM));
                        } else {
                            complemento.setTotalRetencionesIVA(complemento.getTotalRetencionesIVA()
                                    .add(impuesto.getImporte().multiply(
                                            complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE).setScale(MAX_DEC_SAT, RM))
                                    .setScale(MAX_DEC_SAT, RM));
                        }
                    } else if (TipoImpuesto.getById(impuesto.getImpuesto().getIdTipoImpuesto())
                            .equals(TipoImpuesto.RETENCION) && impuesto.getImpuesto().getImpuesto().equals("ISR")) {
                        if (complementoRPC.getMonedaP().equals(Moneda.PESO_MEXICANO.getCodigo())) {
                            complemento.setTotalRetencionesISR(
                                    complemento.getTotalRetencionesISR().add(impuesto.getImporte()).setScale(MAX_DEC_SAT, RM));
                        } else {
                            complemento.setTotalRetencionesISR(complemento.getTotalRetencionesISR()
                                    .add(impuesto.getImporte().multiply(
                                            complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE).setScale(MAX_DEC_SAT, RM))
                                    .setScale(MAX_DEC_SAT, RM));
                        }
                    } else if (TipoImpuesto.getById(impuesto.getImpuesto().getIdTipoImpuesto())
                            .equals(TipoImpuesto.RETENCION) && impuesto.getImpuesto().getImpuesto().equals("IEPS")) {
                        if (complementoRPC.getMonedaP().equals(Moneda.PESO_MEXICANO.getCodigo())) {
                            complemento.setTotalRetencionesIEPS(
                                    complemento.getTotalRetencionesIEPS().add(impuesto.getImporte()).setScale(MAX_DEC_SAT, RM));
                        } else {
                            complemento.setTotalRetencionesIEPS(complemento.getTotalRetencionesIEPS()
                                    .add(impuesto.getImporte().multiply(
                                            complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE).setScale(MAX_DEC_SAT, RM))
                                    .setScale(MAX_DEC_SAT, RM));
                        }
                    }
                }
            }
            // IVA transfers are split by SAT rate, compared with compareTo so that 0.160000
            // matches 0.16. A zero-rate line must also have factor TASA, and exempt lines add only
            // their base.
            if (complementoRPC.getTraslados() != null && complementoRPC.getTraslados().size() > 0) {
                // verificamos que sea de tipo traslado
                for (ImpuestoRecepcionPago20ComplementoVO impuesto : complementoRPC.getTraslados()) {
                    if (TipoImpuesto.getById(impuesto.getImpuesto().getIdTipoImpuesto())
                            .equals(TipoImpuesto.TRASLADO) && impuesto.getImpuesto().getImpuesto().equals("IVA")
                            && impuesto.getImpuesto().getTasaSAT() != null && impuesto.getImpuesto().getTasaSAT()
                            .compareTo(new BigDecimal("0.16")) == 0) {
                        if (complementoRPC.getMonedaP().equals(Moneda.PESO_MEXICANO.getCodigo())) {
                            complemento.setTotalTrasladosImpuestoIVA16(complemento.getTotalTrasladosImpuestoIVA16()
                                    .add(impuesto.getImporte()).setScale(MAX_DEC_SAT, RM));
                            complemento.setTotalTrasladosBaseIVA16(
                                    complemento.getTotalTrasladosBaseIVA16().add(impuesto.getBase()).setScale(MAX_DEC_SAT, RM));
                        } else {
                            complemento.setTotalTrasladosImpuestoIVA16(complemento.getTotalTrasladosImpuestoIVA16()
                                    .add(impuesto.getImporte()
                                            .multiply(complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE).setScale(MAX_DEC_SAT, RM))
                                    .setScale(MAX_DEC_SAT, RM));
                            complemento.setTotalTrasladosBaseIVA16(complemento.getTotalTrasladosBaseIVA16()
                                    .add(impuesto.getBase().multiply(
                                            complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE))
                                    .setScale(MAX_DEC_SAT, RM));
                        }
                    } else if (TipoImpuesto.getById(impuesto.getImpuesto().getIdTipoImpuesto())
                            .equals(TipoImpuesto.TRASLADO) && impuesto.getImpuesto().getImpuesto().equals("IVA")
                            && impuesto.getImpuesto().getTasaSAT() != null && impuesto.getImpuesto().getTasaSAT()
                            .compareTo(new BigDecimal("0.08")) == 0) {
                        if (complementoRPC.getMonedaP().equals(Moneda.PESO_MEXICANO.getCodigo())) {
                            complemento.setTotalTrasladosImpuestoIVA8(complemento.getTotalTrasladosImpuestoIVA8()
                                    .add(impuesto.getImporte()).setScale(MAX_DEC_SAT, RM));
                            complemento.setTotalTrasladosBaseIVA8(complemento.getTotalTrasladosBaseIVA8()
                                    .add(impuesto.getBase()).setScale(MAX_DEC_SAT, RM));
                        } else {

                            complemento.setTotalTrasladosImpuestoIVA8(complemento.getTotalTrasladosImpuestoIVA8()
                                    .add(impuesto.getImporte()
                                            .multiply(complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE).setScale(MAX_DEC_SAT, RM))
                                    .setScale(MAX_DEC_SAT, RM));
                            complemento.setTotalTrasladosBaseIVA8(complemento.getTotalTrasladosBaseIVA8()
                                    .add(impuesto.getBase()
                                            .multiply(complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE).setScale(MAX_DEC_SAT, RM))
                                    .setScale(MAX_DEC_SAT, RM));
                        }
                        // Verificamos que sea tipo tasa y de IVA cero
                    } else if (TipoImpuesto.getById(impuesto.getImpuesto().getIdTipoImpuesto())
                            .equals(TipoImpuesto.TRASLADO) && impuesto.getImpuesto().getImpuesto().equals("IVA")
                            && impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.TASA)
                            && impuesto.getImpuesto().getTasaSAT() != null && impuesto.getImpuesto().getTasaSAT()
                            .compareTo(new BigDecimal(0)) == 0) {
                        // For peso records the zero-rate base total adds the line's base plus its
                        // importe. For other currencies only the converted base is added.
                        if (complementoRPC.getMonedaP().equals(Moneda.PESO_MEXICANO.getCodigo())) {
                            complemento.setTotalTrasladosImpuestoIVA0(complemento.getTotalTrasladosImpuestoIVA0()
                                    .add(impuesto.getImporte()).setScale(MAX_DEC_SAT, RM));
                            complemento.setTotalTrasladosBaseIVA0(complemento.getTotalTrasladosBaseIVA0()
                                    .add(impuesto.getBase().add(impuesto.getImporte())).setScale(MAX_DEC_SAT, RM));
                        } else {

                            complemento.setTotalTrasladosImpuestoIVA0(complemento.getTotalTrasladosImpuestoIVA0()
                                    .add(impuesto.getImporte()
                                            .multiply(complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE).setScale(MAX_DEC_SAT, RM))
                                    .setScale(MAX_DEC_SAT, RM));
                            complemento.setTotalTrasladosBaseIVA0(complemento.getTotalTrasladosBaseIVA0()
                                    .add(impuesto.getBase()
                                            .multiply(complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE).setScale(MAX_DEC_SAT, RM))
                                    .setScale(MAX_DEC_SAT, RM));
                        }
                    } else if (TipoImpuesto.getById(impuesto.getImpuesto().getIdTipoImpuesto())
                            .equals(TipoImpuesto.TRASLADO) && impuesto.getImpuesto().getImpuesto().equals("IVA")
                            && impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.EXENTO)) {

                        if (complementoRPC.getMonedaP().equals(Moneda.PESO_MEXICANO.getCodigo())) {
                            complemento.setTotalTrasladosBaseIVAExento(
                                    complemento.getTotalTrasladosBaseIVAExento().add(impuesto.getBase()).setScale(MAX_DEC_SAT, RM));
                        } else {
                            complemento.setTotalTrasladosBaseIVAExento(complemento.getTotalTrasladosBaseIVAExento()
                                    .add(impuesto.getBase().multiply(
                                            complementoRPC.getTipoCambioP() != null ? complementoRPC.getTipoCambioP() : BigDecimal.ONE).setScale(MAX_DEC_SAT, RM))
                                    .setScale(MAX_DEC_SAT, RM));
                        }
                    }
                }
            }
        }

        // Final pass: each total that is not zero is cut to two decimals, and each zero total is
        // set to null. compareTo ignores scale, so 0.000000 counts as zero.
        if (complemento.getTotalRetencionesIVA().compareTo(BigDecimal.ZERO) != 0) {
            complemento.setTotalRetencionesIVA(complemento.getTotalRetencionesIVA().setScale(MAX_DEC_LOC, RM));
        } else {
            complemento.setTotalRetencionesIVA(null);
        }
        if (complemento.getTotalRetencionesISR().compareTo(BigDecimal.ZERO) != 0) {
            complemento.setTotalRetencionesISR(complemento.getTotalRetencionesISR().setScale(MAX_DEC_LOC, RM));
        } else {
            complemento.setTotalRetencionesISR(null);
        }
        if (complemento.getTotalRetencionesIEPS().compareTo(BigDecimal.ZERO) != 0) {
            complemento.setTotalRetencionesIEPS(complemento.getTotalRetencionesIEPS().setScale(MAX_DEC_LOC, RM));
        } else {
            complemento.setTotalRetencionesIEPS(null);
        }
        if (complemento.getTotalTrasladosImpuestoIVA16().compareTo(BigDecimal.ZERO) != 0) {
            complemento.setTotalTrasladosImpuestoIVA16(complemento.getTotalTrasladosImpuestoIVA16().setScale(MAX_DEC_LOC, RM));
        } else {
            complemento.setTotalTrasladosImpuestoIVA16(null);
        }
        if (complemento.getTotalTrasladosBaseIVA16().compareTo(BigDecimal.ZERO) != 0) {
            complemento.setTotalTrasladosBaseIVA16(complemento.getTotalTrasladosBaseIVA16().setScale(MAX_DEC_LOC, RM));
        } else {
            complemento.setTotalTrasladosBaseIVA16(null);
        }
        if (complemento.getTotalTrasladosImpuestoIVA8().compareTo(BigDecimal.ZERO) != 0) {
            complemento.setTotalTrasladosImpuestoIVA8(complemento.getTotalTrasladosImpuestoIVA8().setScale(MAX_DEC_LOC, RM));
        } else {
            complemento.setTotalTrasladosImpuestoIVA8(null);
        }
        if (complemento.getTotalTrasladosBaseIVA8().compareTo(BigDecimal.ZERO) != 0) {
            complemento.setTotalTrasladosBaseIVA8(complemento.getTotalTrasladosBaseIVA8().setScale(MAX_DEC_LOC, RM));
        } else {
            complemento.setTotalTrasladosBaseIVA8(null);
        }
        // The zero-rate pair is decided by the base alone. With base 500 and importe 0 both are
        // kept, the importe as 0.00. With base 0 both become null.
        if (complemento.getTotalTrasladosBaseIVA0().compareTo(BigDecimal.ZERO) != 0) {
            complemento.setTotalTrasladosBaseIVA0(complemento.getTotalTrasladosBaseIVA0().setScale(MAX_DEC_LOC, RM));
            complemento.setTotalTrasladosImpuestoIVA0(complemento.getTotalTrasladosImpuestoIVA0().setScale(MAX_DEC_LOC, RM));
        } else {
            complemento.setTotalTrasladosBaseIVA0(null);
            complemento.setTotalTrasladosImpuestoIVA0(null);
        }
        if (complemento.getTotalTrasladosBaseIVAExento().compareTo(BigDecimal.ZERO) != 0) {
            complemento.setTotalTrasladosBaseIVAExento(complemento.getTotalTrasladosBaseIVAExento().setScale(MAX_DEC_LOC, RM));
        } else {
            complemento.setTotalTrasladosBaseIVAExento(null);
        }
        return complemento;
    }

    /**
     * Loads a tax record by id through a new ImpuestoBLImp on every call. Nothing is cached, so
     * each concept tax costs one lookup.
     */
    private ImpuestoTO getImpuesto(Integer idImpuesto, DBSessionTO session) {
        ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
        return impuestoBL.getById(idImpuesto, session);
    }

    /**
     * Returns the concept's net amount raised by its base-affecting taxes, used as the base of its
     * other taxes. Nothing is added when cantidad is null or not positive, or when no tax affects
     * the base.
     */
    private BigDecimal calcularBaseGravable(ConceptoDTO partida) {
        BigDecimal base = partida.getImporteNeto();

        if (partida.getCantidad() != null && partida.getCantidad().compareTo(BigDecimal.ZERO) > 0
                && partida.getImpuestos() != null && partida.getImpuestos().stream().anyMatch(p -> p.isAfectaBase())) {

            // CUOTA taxes add their tasa as a fixed amount. Rate taxes add net times tasa/100,
            // with that divide rounded to four decimals. Example: net 100 with one 8%
            // base-affecting rate tax gives 108.
            base = base.add(partida.getImpuestos().stream().filter(p -> p.isAfectaBase()).map(p -> {
                if (p.getTipoFactor() != null && p.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                    return p.getTasa();
                } else {
                    return partida.getImporteNeto().multiply(p.getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
                }
            }).reduce(BigDecimal.ZERO, BigDecimal::add));
        }

        return base;
    }
}

package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteCartaPorteVO;
import com.obvivia.facturable.cliente.vo.ClienteFacturaVO;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs.RegeneraHistoricosRequest;
import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ConceptoCartaPorteTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.PrefacturaProgramacion;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionFactura;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoPagosVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.CfdAddendaEdicionVO;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaMultipleVO;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaVO;
import com.obvivia.facturable.fservices.domain.ventas.DevolucionFacturaVO;
import com.obvivia.facturable.fservices.domain.ventas.DevolucionMO;
import com.obvivia.facturable.fservices.domain.ventas.FiltroFacturasPorCobrar;
import com.obvivia.facturable.fservices.domain.ventas.PagoMultiplePueVO;
import com.obvivia.facturable.fservices.domain.ventas.ReferenciaFacturacionVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.arrendamiento.Arrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.PrefacturaArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.springframework.core.ParameterizedTypeReference;

/**
 * Implementación de los servicios relacionados a Sistema de Facturación del lado
 * cliente, mediante llamadas REST.
 *
 */
public class RestFacturacionService extends AbstractRestService implements IFacturacionService {

    /**
     * Built once while the object is constructed, so it captures whatever baseUrl holds at that
     * moment; later changes to baseUrl are not seen here. The trailing slash lets most paths below
     * be appended without a leading one.
     */
    private final String url = String.format("%s/facturacion/", baseUrl);

    /**
     * Obtiene los regimenes fiscales
     *
     * @return la lista de regimenes
     */
    @Override
    public List<RegimenFiscalTO> getRegimenesFacturacion() {
        return getList(url + "regimenes", new ParameterizedTypeReference<List<RegimenFiscalTO>>() {
        });
    }

    /**
     * Obtiene las series de facturación,
     *
     * @return la lista de series de facturas
     */
    @Override
    public List<FolioTO> getSeriesFacturacion() {
        return getList(url + "series/facturas", new ParameterizedTypeReference<List<FolioTO>>() {
        });
    }

    /**
     * Obtiene las series de remisiones,
     *
     * @return la lista de series de remisiones
     */
    public List<FolioTO> getSeriesRemisiones() {
        return getList(url + "series/remisiones", new ParameterizedTypeReference<List<FolioTO>>() {
        });
    }

    /**
     * Obtiene los usos de cfd para el cliente,
     *
     * @param rfc
     * @return la lista de usos de cfd
     */
    @Override
    public List<UsoCfdTO> getUsos(String rfc) {
        // Starts as null but is always assigned by the try or the catch before use.
        String path = null;
        try {
            // The RFC is form-encoded as a single path segment, so characters such as '&' or 'Ñ'
            // are escaped, and a space becomes '+'. A null rfc throws here instead of building the
            // URL.
            path = url + "usos-cfdi/" + URLEncoder.encode(rfc, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this fallback to the raw RFC is practically
            // unreachable. It only keeps the method from failing on the checked exception.
            path = url + "usos-cfdi/" + rfc;
        }
        return getList(path, new ParameterizedTypeReference<List<UsoCfdTO>>() {
        });
    }

    /**
     * Obtiene los usos de cfd para el cliente,
     *
     * @param rfc
     * @return la lista de usos de cfd
     */
    public List<UsoCfdTO> getUsos(String rfc, String regimenCliente) {
        String path = null;
        try {
            path = url + "usos-cfdi/" + URLEncoder.encode(rfc, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            path = url + "usos-cfdi/" + rfc;
        }
        // A null regime leaves the query string off, so the result is the same as the one-argument
        // overload.
        if (regimenCliente != null) {
            // The regime is appended as given, without encoding, so it must already be URL-safe.
            path = path + "?regimenCliente=" + regimenCliente;
        }
        return getList(path, new ParameterizedTypeReference<List<UsoCfdTO>>() {
        });
    }

    /**
     * Obtiene las addendas disponibles
     *
     * @return la lista de addendas disponibles
     */
    @Override
    public List<AddendaTO> getAddendas() {
        return getList(url + "addendas", new ParameterizedTypeReference<List<AddendaTO>>() {
        });
    }

    /**
     * Obtiene una lista con todos los clientes
     *
     */
    @Override
    public List<ClienteBase> getClientesFacturacion() {
        return getList(url + "clientes", new ParameterizedTypeReference<List<ClienteBase>>() {
        });
    }

    /**
     * Searches clients by a free-text key placed in the path.
     */
    public List<ClienteBase> getClientesFacturacionBusqueda(String clave) {
        // An empty key would leave an empty path segment, so the literal "VACIO" is sent in its
        // place. A null key throws NullPointerException here.
        if (clave.isEmpty()) {
            clave = "VACIO";
        }
        // The key is put into the path without encoding. Callers must pass text without '/', '?'
        // or '#'.
        return getList(url + "clientes/search/" + clave, new ParameterizedTypeReference<List<ClienteBase>>() {
        });
    }

    /**
     * Obtiene un objeto extendido para la facturación electrónica del cliente
     *
     * @param id identificador del cliente
     * @return un objeto con toda la información necesaria para la facturación
     */
    @Override
    public ClienteFacturaVO getClienteFacturacionById(int id) {
        return get(url + "clientes/" + id, ClienteFacturaVO.class);
    }

    /**
     * Same pattern as getClienteFacturacionById, but reads the client shaped for carta porte
     * documents.
     */
    @Override
    public ClienteCartaPorteVO getClienteCartaPorteById(int id) {
        return get(url + "carta-porte/clientes/" + id, ClienteCartaPorteVO.class);
    }

    /**
     * Obtiene el regimen fiscal por default de la empresa
     *
     * @return el regimen fiscal por default
     */
    @Override
    public RegimenFiscalTO getRegimenDefault() {
        return get(url + "regimenes/default", RegimenFiscalTO.class);
    }

    /**
     * Obtiene los métodos de pago disponibles para la facturación
     *
     * @return lista de metodos de pago
     */
    @Override
    public List<MetodoDePagoTO> getMetodosPagoFacturacion() {
        return getList(url + "metodos-pago/facturacion", new ParameterizedTypeReference<List<MetodoDePagoTO>>() {
        });
    }

    /**
     * Obtiene los métodos de pago disponibles para la cobranza
     *
     * @return lista de metodos de pago
     */
    @Override
    public List<MetodoDePagoTO> getMetodosPagoCobranza() {
        return getList(url + "metodos-pago/cobranza", new ParameterizedTypeReference<List<MetodoDePagoTO>>() {
        });
    }

    /**
     * Obtiene una forma de pago por su clave
     *
     * @param clave
     * @return la forma de pago
     */
    @Override
    public FormaDePagoTO getFormaPago(String clave) {
        return get(url + "formas-pago/" + clave, FormaDePagoTO.class);
    }

    /**
     * Obtiene las series disponibles para la generación de nc
     */
    @Override
    public List<FolioTO> getSeriesNotaCredito() {
        return getList(url + "series/notas-credito", new ParameterizedTypeReference<List<FolioTO>>() {
        });
    }

    /**
     * Obtiene la serie de anticipos
     */
    @Override
    public FolioTO getSerieAnticipos() {
        return get(url + "series/anticipo", FolioTO.class);
    }

    /**
     * Obtiene una factura por id del documento
     *
     * @param idDoc
     */
    @Override
    public CfdTO getFacturaByDocumento(int idDoc) {
        return get(url + "facturas/" + idDoc, CfdTO.class);
    }

    /**
     * Returns the invoice in its editable capture form rather than as the stored CfdTO.
     */
    @Override
    public ComprobanteCapturaVO getComprobanteCapturaByDocumento(int idDoc) {
        return get(url + "facturas/" + idDoc + "/captura", ComprobanteCapturaVO.class);
    }

    /**
     * Variant of the capture read that uses the historic data of the document.
     */
    @Override
    public ComprobanteCapturaVO getComprobanteCapturaByDocumentoHistorico(int idDoc) {
        return get(url + "facturas/" + idDoc + "/captura-historico", ComprobanteCapturaVO.class);
    }

    /**
     * Genera y/o envía por correo PDF y XML del CFD de un documento
     *
     * @param docId
     * @param direcciones
     */
    @Override
    public ResultadoWS enviaCfdByEmail(int docId, List<String> direcciones) {
        return post(url + "facturas/" + docId + "/email", direcciones, ResultadoWS.class);
    }

    /**
     * Same request shape as enviaCfdByEmail, aimed at the factoring route. The list of addresses
     * is the request body.
     */
    public ResultadoWS enviaCfdFactoraje(int docId, List<String> direcciones) {
        return post(url + "facturas/factoraje/" + docId + "/email", direcciones, ResultadoWS.class);
    }

    /**
     * Saves the capture without any related documents or warehouse, unlike generarFactura.
     */
    @Override
    public ResultadoWS saveFactura(ComprobanteCapturaVO cfd) {
        return post(url + "facturas/save", cfd, ResultadoWS.class);
    }

    /**
     * Builds a single DevolucionMO from the loose arguments so the whole return travels as one
     * request body. generarNC tells the server whether to issue a credit note as well.
     */
    @Override
    public ResultadoWS generarDevolucion(ComprobanteCapturaVO comprobante, String folioOriginal, int idCfd, boolean generarNC, int almacenId) {
        DevolucionMO vo = new DevolucionMO();
        vo.setComprobante(comprobante);
        vo.setFolioOriginal(folioOriginal);
        vo.setIdCfd(idCfd);
        vo.setGenerarNC(generarNC);
        vo.setAlmacenId(almacenId);
        return post(url + "devoluciones", vo, ResultadoWS.class);
    }

    @Override
    public ResultadoWS generarNotaCredito(ComprobanteCapturaVO cfd) {
        return post(url + "notas-credito", cfd, ResultadoWS.class);
    }

    @Override
    public ResultadoWS generarAnticipo(ComprobanteCapturaVO cfd) {
        return post(url + "anticipos", cfd, ResultadoWS.class);
    }

    /**
     * Bundles the capture and its related documents into one ReferenciaFacturacionVO, and puts the
     * warehouse in the path.
     */
    @Override
    public ResultadoWS generarFactura(ComprobanteCapturaVO cfd, ReferenciaFacturacion relacionados, int almacenId) {
        ReferenciaFacturacionVO vo = new ReferenciaFacturacionVO();
        vo.setVo(cfd);
        vo.setReferencia(relacionados);

        // A fresh random UUID is appended on every call, so each call, including a retry by the
        // caller, goes to a distinct URL.
        return post(url + "facturas/almacen/" + almacenId + "/relacionados/" + UUID.randomUUID(), vo, ResultadoWS.class);
    }

    /**
     * Sends the whole search row so the server can identify the document to check against the SAT.
     */
    @Override
    public ResultadoWS validarEstatusSATComprobante(ResultadoBusquedaComprobanteVO cfd) {
        return post(url + "facturas/validar-sat", cfd, ResultadoWS.class);
    }

    /**
     * Obtiene una lista con las facturas encontradas
     *
     * @param filtro filtro de la busqueda.
     * @return una lista con todos los datos de las facturas encontradas
     */
    @Override
    public List<ResultadoBusquedaComprobanteVO> searchFacturas(FiltroBusquedaComprobanteVO filtro) {
        return postList(url + "facturas/search", filtro, new ParameterizedTypeReference<List<ResultadoBusquedaComprobanteVO>>() {
        });
    }

    /**
     * Genera la vista previa de la factura
     *
     * @param cfd credenciales y datos del comprobante a generar.
     * @return el resultado de la acción
     */
    @Override
    public ResultadoWS vistaPreviaFactura(ComprobanteCapturaVO cfd) {
        return post(url + "facturas/vista-previa", cfd, ResultadoWS.class);
    }

    /**
     * Pre valida el llenado de campos en factura relacionada
     *
     * @param cfd
     */
    @Override
    public List<String> preValidaFactura(ReferenciaFacturacionVO cfd) {
        return postList(url + "facturas/pre-valida", cfd, new ParameterizedTypeReference<List<String>>() {
        });
    }

    /**
     * Obtiene los errores asociados al fallo en el timbrado del comprobante
     *
     * @param idCfd identificador del documento (de tabla cfds)
     * @return la lista de errores
     */
    @Override
    public List<CfdErrorTO> getErroresTimbrado(int idCfd) {
        return getList(url + "facturas/" + idCfd + "/errores-timbrado", new ParameterizedTypeReference<List<CfdErrorTO>>() {
        });
    }

    /**
     * Genera un pago simple en una factura
     *
     * @param pago los datos del cobro
     * @return el resultado de la acción
     */
    @Override
    public ResultadoWS cobrarFactura(PagoVO pago) {
        return post(url + "facturas/cobrar-simple", pago, ResultadoWS.class);
    }

    /**
     * Body is the full search row, not just an id.
     */
    public ResultadoWS regenerarPdf(ResultadoBusquedaComprobanteVO vo) {
        return post(url + "/facturas/regenerar-pdf", vo, ResultadoWS.class);
    }

    /**
     * All cancellation data travels in the VO. The id does not appear in the path.
     */
    @Override
    public ResultadoWS cancelarFactura(CancelacionComprobanteVO vo) {
        return post(url + "facturas/cancelar", vo, ResultadoWS.class);
    }

    @Override
    public ResultadoPagosVO getSaldoFactura(int documentoId) {
        return get(url + "facturas/" + documentoId + "/saldo", ResultadoPagosVO.class);
    }

    @Override
    public List<CuentaPagoTO> getCuentasCliente(int clienteId) {
        return getList(url + "clientes/" + clienteId + "/cuentas", new ParameterizedTypeReference<List<CuentaPagoTO>>() {
        });
    }

    /**
     * The path takes a document id, not a client id, and returns the client's addresses for that
     * document.
     */
    @Override
    public List<String> getEmailClienteByDocumento(int docId) {
        return getList(url + "clientes/email/" + docId, new ParameterizedTypeReference<List<String>>() {
        });
    }

    /**
     * Action POST with no body; the payment id in the path is the only input.
     */
    @Override
    public ResultadoWS cancelarPago(int pagoId) {
        return post(url + "pagos/cancelar/" + pagoId, null, ResultadoWS.class);
    }

    /**
     * Lists documents available to relate, selected by client and receipt type through path
     * segments only.
     */
    @Override
    public List<ReferenciaDocumentoVO> getComprobantesARelacionar(TiposRelacionCfdi tipo, int clienteId,
                                                                  int idTipoComprobante) {
        return getList(url + "comprobantes/cancelaciones/" + clienteId + "/" + idTipoComprobante,
                new ParameterizedTypeReference<List<ReferenciaDocumentoVO>>() {
                });
    }

    /**
     * Same result type as getComprobantesARelacionar, restricted to advance-payment documents of
     * the client.
     */
    public List<ReferenciaDocumentoVO> getComprobantesRelacionadosAnticipos(int clienteId) {
        return getList(url + "comprobantes/anticipos/" + clienteId,
                new ParameterizedTypeReference<List<ReferenciaDocumentoVO>>() {
                });
    }

    /**
     * Genera un pago masivo de facturas
     *
     * @param vo el objeto con las facturas a cobrar y las instrucciones de cobro
     * @return el resultado de la operación
     */
    @Override
    public ResultadoWS cobrar(CobranzaMultipleVO vo) {
        // As in generarFactura, a new random UUID makes each bulk collection call hit a unique
        // URL.
        return post(url + "facturas/cobrar/" + UUID.randomUUID(), vo, ResultadoWS.class);
    }

    /**
     * Multi-invoice payment for PUE invoices, sent to its own route with a fixed URL.
     */
    @Override
    public ResultadoWS cobrarMultiplePue(PagoMultiplePueVO vo) {
        return post(url + "facturas/cobrar-pue", vo, ResultadoWS.class);
    }

    /**
     * Obtiene una lista de pagos aplicados a un objeto del tipo FiltroPagoMultipleVO
     *
     * @param filtro el filtro a aplicar en la búsqueda (ver FiltroPagoMultipleVO)
     * @return la lista de cobros acreditados
     */
    @Override
    public List<BusquedaPagoMultipleVO> getCobros(FiltroPagoMultipleVO filtro) {
        return postList(url + "pagos/search", filtro, new ParameterizedTypeReference<List<BusquedaPagoMultipleVO>>() {
        });
    }

    /**
     * Same filter and result type as getCobros, read from the factoring payments route.
     */
    public List<BusquedaPagoMultipleVO> getCobrosFactoraje(FiltroPagoMultipleVO filtro) {
        return postList(url + "pagos-factoraje/search", filtro, new ParameterizedTypeReference<List<BusquedaPagoMultipleVO>>() {
        });
    }

    /**
     * Borra el pago masivo indicado.
     *
     * @param id id del cfdi de pagos
     * @return el resultado de la eliminacion
     */
    @Override
    public ResultadoWS deletePagoMultiple(int id) {
        // DELETE without a body; the id in the path selects the payment CFDI.
        return delete(url + "pagos/" + id, null, ResultadoWS.class);
    }

    /** Borra pago masivo relacionado a cuentas por cobrar de factoraje
     *
     * @param id identificador del comprobante de Pago
     * @return resultado de la cancelacion.
     */
    @Override
    public ResultadoWS deletePagoMultipleFactoraje(int id) {
        return delete(url + "pagos-factoraje/" + id, null, ResultadoWS.class);
    }

    /**
     * Valida en el SAT el estatus de un documento incluido en un pago múltiple.
     *
     * @param idPagoMultiple el id del pago múltiple
     * @param idDocumento    el id del documento
     * @return el resultado de la validación.
     */
    public ResultadoWS validarEstatusSATPagoMultiple(int idPagoMultiple, int idDocumento) {
        // Both ids are path segments, multiple payment first and document second; swapping them
        // targets another resource.
        return delete(url + "pagos/" + idPagoMultiple + "/validar/" + idDocumento, null, ResultadoWS.class);
    }

    /**
     * Borra el pago individual indicado
     *
     * @param idpago id del cfdi del pago
     * @return el resultado de la eliminacion
     */
    public ResultadoWS deletePagoIndividual(int idpago) {
        return delete(url + "pago-individual/" + idpago, null, ResultadoWS.class);
    }


    @Override
    public List<CobranzaVO> getFacturasACobrar(FiltroFacturasPorCobrar filtro) {
        return postList(url + "facturas/a-cobrar", filtro, new ParameterizedTypeReference<List<CobranzaVO>>() {
        });
    }

    /**
     * Factoring counterpart of cobrar, with the same unique UUID suffix per call.
     */
    public ResultadoWS cobrarConFactoraje(CobranzaMultipleVO pago) {
        return post(url + "facturas/cobrar-factoraje/" + UUID.randomUUID(), pago, ResultadoWS.class);
    }

    /**
     * The filter is the body. The file comes back inside ResultadoWS, not as a raw stream.
     */
    public ResultadoWS getExcelCobros(FiltroPagoMultipleVO filtro) {
        return post(url + "pagos/xls", filtro, ResultadoWS.class);
    }

    /**
     * Same as getExcelCobros, but for the zip route.
     */
    public ResultadoWS getZipCobros(FiltroPagoMultipleVO filtro) {
        return post(url + "pagos/zip", filtro, ResultadoWS.class);
    }

    @Override
    public CfdTO getCobranzaDetalle(int idDoc) {
        return get(url + "cobranza/" + idDoc, CfdTO.class);
    }

    @Override
    public List<ConceptoCapturaVO> getConceptosCartaPorte() {
        return getList(url + "carta-porte/conceptos", new ParameterizedTypeReference<List<ConceptoCapturaVO>>() {
        });
    }

    @Override
    public ResultadoWS saveConceptoCartaPorte(ConceptoCartaPorteTO conceptoCartaPorteTO) {
        return post(url + "carta-porte/concepto", conceptoCartaPorteTO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS deleteConceptoCartaPorte(ConceptoCartaPorteTO conceptoCartaPorteTO) {
        // Only the concept id is used, so the rest of the TO is ignored. A null TO throws before
        // any request is made.
        return delete(url + "/carta-porte/concepto/" + conceptoCartaPorteTO.getIdConceptoCartaPorte(), null, ResultadoWS.class);
    }

    @Override
    public List<PredioTO> getPredios() {
        return getList(url + "predios", new ParameterizedTypeReference<List<PredioTO>>() {
        });
    }

    @Override
    public ResultadoWS savePredio(PredioTO to) {
        return post(url + "predios", to, ResultadoWS.class);
    }

    @Override
    public ResultadoWS deletePredio(int id) {
        return delete(url + "predios/" + id, null, ResultadoWS.class);
    }

    /**
     * Reads one addenda of a CFD; both ids are path segments, the CFD first.
     */
    @Override
    public Addenda getAddendaCfd(int idCfd, int idAddenda) {
        return get(url + "facturas/" + idCfd + "/addenda/" + idAddenda, Addenda.class);
    }

    /**
     * Asks the server to build a new addenda for the CFD from the given template TO.
     */
    @Override
    public Addenda getAddendaNueva(int idCfd, AddendaTO to) {
        return post(url + "facturas/" + idCfd + "/addenda/nueva", to, Addenda.class);
    }

    @Override
    public CfdAddendaEdicionVO getAddendasCfd(int idCfd) {
        return get(url + "facturas/" + idCfd + "/addendas-edicion", CfdAddendaEdicionVO.class);
    }

    /**
     * Two objects are sent as one body.
     */
    @Override
    public ResultadoWS agregaComprobanteAdenda(CfdAddendaTO to, Addenda addenda) {
        // The body is a two-element array, TO first and addenda second. The receiving side relies
        // on this position.
        return post(url + "facturas/addenda-agregar", new Object[] { to, addenda }, ResultadoWS.class);
    }

    @Override
    public List<Arrendamiento> getArrendamientosByFiltro(FiltroArrendamiento filtroArrendamiento) {
        return postList(url + "/arrendamientos/search", filtroArrendamiento, new ParameterizedTypeReference<List<Arrendamiento>>() {
        });
    }

    @Override
    public ResultadoWS saveArrendamiento(Arrendamiento arrendamiento) {
        return post(url + "/arrendamientos", arrendamiento, ResultadoWS.class);
    }

    @Override
    public ResultadoWS deleteArrendamiento(int id) {
        return delete(url + "/arrendamientos/" + id, null, ResultadoWS.class);
    }

    @Override
    public ResultadoWS generaExcelResultadoBusqueda(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        return post(url + "/facturas/excel", filtroBusquedaComprobanteVO, ResultadoWS.class);
    }

    /**
     * Obtiene los pagos incluidos en un pago masivo relacionado a documentos de cobranza
     *
     * @param idPagoMultiple el identificador del pago múltiple (vo relacionado al cfd)
     */
    @Override
    public List<PagoTO> getPagosPagoMultiple(int idPagoMultiple) {
        return getList(url + "pagos-multiple/" + idPagoMultiple + "/pagos", new ParameterizedTypeReference<List<PagoTO>>(){});
    }

    /**
     * Obtiene la lista de pagos acreditados a un documento de cobranza
     *
     * @param idDocumento documento de cobranza
     * @return los pagos incluidos en la factura
     */
    @Override
    public List<PagoTO> getPagosDocumento(int idDocumento) {
        return getList(url + "documentos/" + idDocumento + "/pagos", new ParameterizedTypeReference<List<PagoTO>>(){});
    }

    /**
     * Obtiene las prefacturas en borrador del arrendamiento
     * @param arrendamientoId
     */
    public List<PrefacturaArrendamiento> getPrefacturasBorradorByArrendamiento(int arrendamientoId) {
        return getList(url + "/arrendamientos/"+arrendamientoId+"/prefacturas-borrador", new ParameterizedTypeReference<List<PrefacturaArrendamiento>>(){});
    }

    @Override
    public List<PrefacturaArrendamiento> getPrefactrasByFiltro(FiltroPrefactura filtro){
        return postList(url + "/arrendamientos/prefacturas/search", filtro, new ParameterizedTypeReference<List<PrefacturaArrendamiento>>(){});
    }

    /**
     * The whole list of prefacturas is the body; an empty list still sends a request.
     */
    @Override
    public ResultadoWS marcarPrefacturasAprobadas(List<PrefacturaArrendamiento> prefacturas) {
        return post(url + "/arrendamientos/prefacturas/aprobar", prefacturas, ResultadoWS.class);
    }

    /**
     * No body; the server generates invoices from whatever prefacturas are approved at that time.
     */
    @Override
    public ResultadoWS generaFacturasAprobadas(){
        return post(url+ "/arrendamientos/prefacturas/generar", null, ResultadoWS.class);
    }

    @Override
    public ResultadoWS cancelarPrefactura(int idPrefactura) {
        return delete(url+ "/arrendamientos/prefacturas/"+idPrefactura, null, ResultadoWS.class);
    }

    /**
     * PUT replaces the prefactura's capture data; the id is in the path and the capture in the
     * body.
     */
    @Override
    public ResultadoWS actualizarPrefactura(int prefacturaId, ComprobanteCapturaVO cfd) {
        return put(url + "/arrendamientos/prefacturas/" + prefacturaId, cfd, ResultadoWS.class);
    }

    /**
     * No body; the server decides which lease prefacturas to create.
     */
    @Override
    public ResultadoWS generaPreFacturas() {
        return post(url + "/arrendamientos/generar-pre", null, ResultadoWS.class);
    }

    @Override
    public ResultadoWS regeneraPdfByIdDocumento(int documentoId) {
        return post(url + "/documentos/" + documentoId + "/regenerar", null, ResultadoWS.class);
    }

    @Override
    public ResultadoWS descargaPdf(int idCfd) {
        return post(url + "/facturas/" + idCfd + "/descarga", null, ResultadoWS.class);
    }

    /**
     * Regenerates the PDF of a payment receipt; the id is the payment CFD, not a document id.
     */
    public ResultadoWS regeneraPdfPagosMultiples(int idCfdPago) {
        return post(url + "/facturas/cobranza/" + idCfdPago + "/regenerar", null, ResultadoWS.class);
    }

    @Override
    public ResultadoWS descargaPdfPagoMultiple(int idCfdPago) {
        return post(url + "/facturas/cobranza/" + idCfdPago + "/descarga", null, ResultadoWS.class);
    }

    /**
     * The document id is in the path; the receipt is returned wrapped in ResultadoWS.
     */
    @Override
    public ResultadoWS getAcuseCancelacion(int idDoc) {
        return get(url + "/factura/acuse/" + idDoc, ResultadoWS.class);
    }

    @Override
    public ResultadoWS regeneraComprobantePagoMultiple(int id) {
        return post(url + "/facturas/cobrar/" + id + "/regenerar", null, ResultadoWS.class);
    }

    /**
     * Factoring counterpart of regeneraComprobantePagoMultiple.
     */
    public ResultadoWS regeneraComprobantePagoMultipleFactoraje(int id) {
        return post(url + "/facturas/cobrar-factoraje/" + id + "/regenerar", null, ResultadoWS.class);
    }

    /**
     * Boxed id: a null value is turned into the text "null" in the path.
     */
    public ResultadoWS deletePagoByIdCfdPago(Integer idCfdPago) {
        return delete(url + "/pago-individual-idCfd/" + idCfdPago, null, ResultadoWS.class);
    }

    /**
     * Obtiene la serie para el comprobante de traslado
     */
    public FolioTO getSerieTraslados() {
        return get(url + "series/traslado", FolioTO.class);
    }

    /**
     * Genera un TRT
     *
     * @param vo
     */
    @Override
    public ResultadoWS generarTraslado(ComprobanteCapturaVO vo) {
        return post(url + "traslados", vo, ResultadoWS.class);
    }

    /**
     * Genera un comprobante con complemento de carta porte
     *
     * @param vo
     */
    @Override
    public ResultadoWS generarCartaPorte(ComprobanteCapturaVO vo) {
        return post(url + "carta-porte", vo, ResultadoWS.class);
    }

    /**
     * Creates or saves a recurring invoice schedule from the TO in the body.
     */
    @Override
    public ResultadoWS saveProgramacionesFactura(ProgramacionFactura to) {
        return post(url + "recurrente", to, ResultadoWS.class);
    }

    @Override
    public ResultadoWS deleteProgramacionesFactura(int id) {
        return delete(url + "recurrente/" + id, null, ResultadoWS.class);
    }

    /**
     * Draft prefacturas produced by recurring schedules for one client.
     */
    public List<PrefacturaProgramacion> getPrefacturasBorradorByCliente(int clienteId) {
        return getList(url + "/recurrente/" + clienteId + "/prefacturas/borradores",
                new ParameterizedTypeReference<List<PrefacturaProgramacion>>() {
                });
    }

    @Override
    public List<PrefacturaProgramacion> getPrefacturasProgramacionByFiltro(FiltroPrefactura filtro) {
        return postList(url + "/recurrente/prefacturas/search", filtro,
                new ParameterizedTypeReference<List<PrefacturaProgramacion>>() {
                });
    }

    /**
     * Recurring-invoice counterpart of marcarPrefacturasAprobadas.
     */
    @Override
    public ResultadoWS marcarPrefacturasProgramacionAprobadas(List<PrefacturaProgramacion> prefacturas) {
        return post(url + "recurrente/prefacturas/aprobar", prefacturas, ResultadoWS.class);
    }

    @Override
    public ResultadoWS cancelarPrefacturaProgramacion(int prefacturaId) {
        return delete(url + "recurrente/prefacturas/" + prefacturaId, null, ResultadoWS.class);
    }

    /**
     * PUT replaces the capture of a recurring prefactura, the same shape as actualizarPrefactura.
     */
    @Override
    public ResultadoWS actualizarPrefacturaProgramacion(int prefacturaId, ComprobanteCapturaVO cfd) {
        return put(url + "recurrente/prefacturas/" + prefacturaId, cfd, ResultadoWS.class);
    }

    @Override
    public ResultadoWS generaPreFacturasProgramacion() {
        return post(url + "recurrente/generar-pre", null, ResultadoWS.class);
    }

    @Override
    public ResultadoWS generaFacturasAprobadasProgramacion() {
        return post(url + "recurrente/prefacturas/generar", null, ResultadoWS.class);
    }

    /**
     * Sent as a POST with the whole compensation TO as the body.
     */
    public ResultadoWS deleteCompensacion(CompensacionTO to) {
        return post(url + "compensacion", to, ResultadoWS.class);
    }

    /**
     * Sends the full search row to the operator PDF route.
     */
    public ResultadoWS regeneraPdfOperadorComprobanteCP20(ResultadoBusquedaComprobanteVO vo) {
        return post(url + "facturas/generar-pdf-operador", vo, ResultadoWS.class);
    }

    /**
     * Same endpoint as the overload that takes a row.
     */
    @Override
    public ResultadoWS regeneraPdfOperadorComprobanteCP20(int idDocumento) {
        // Only idDocumento is filled in; every other field of the row stays at its default.
        ResultadoBusquedaComprobanteVO vo = new ResultadoBusquedaComprobanteVO();
        vo.setIdDocumento(idDocumento);
        return post(url + "facturas/generar-pdf-operador", vo, ResultadoWS.class);
    }

    @Override
    public List<ProgramacionFactura> searchProgramacionesByCliente(int clienteId) {
        return getList(url + "recurrente/search/" + clienteId,
                new ParameterizedTypeReference<List<ProgramacionFactura>>() {
                });
    }

    /**
     * Resolves a CFD id into its document id. The answer comes wrapped in ResultadoWS.
     */
    public ResultadoWS getIdDocumentoByIdCfd(int idComprobante) {
        return get(url + "facturas/" + idComprobante + "/idDocumento", ResultadoWS.class);
    }

    /**
     * Makes no request and always returns null; callers must handle the null.
     */
    public ResultadoWS deletePagoUnicoEmitido(HistoricoPagoComprobanteVO vo) {
        return null;
    }

    /**
     * The request object decides which historic records are recalculated.
     */
    public ResultadoWS recalcularHistoricos(RegeneraHistoricosRequest regeneraHistoricosRequest) {
        return post(url + "facturas/historico/regenerar", regeneraHistoricosRequest, ResultadoWS.class);
    }

    public ResultadoWS recuperaComprobanteAsincrono(int idDocumento) {
        return get(url + "facturas/" + idDocumento + "/resupera-cfd", ResultadoWS.class);
    }

    /**
     * Uses DELETE on the draft route of the document.
     */
    @Override
    public ResultadoWS actualizarBorradorCancelado(int idDoc) {
        return delete(url + "facturas/" + idDoc + "/eliminar-borrador", null, ResultadoWS.class);
    }

    /**
     * Read done as a POST, so the search filter can travel as the body.
     */
    @Override
    public DevolucionFacturaVO getDevolucionFacturaData(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        return post(url + "devoluciones/devolucion-factura-data", filtroBusquedaComprobanteVO, DevolucionFacturaVO.class);
    }

}

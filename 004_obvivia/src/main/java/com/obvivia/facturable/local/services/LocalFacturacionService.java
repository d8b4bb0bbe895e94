/*
 * Gives the desktop side one local implementation of the invoicing API by forwarding every call to
 * a single FacturacionService held in a field. Each method fetches the database session from
 * SessionHelper at call time and passes it as the last argument, so no session is kept between
 * calls. Most methods pass their arguments through unchanged. A few reshape them first:
 * prevalidation copies the references into the voucher, the two multi-invoice collection methods
 * build a factoring detail from the payer's data, and the zip export runs the same query as
 * getCobros and feeds its result to the zip builder.
 */
package com.obvivia.facturable.local.services;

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
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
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
import com.obvivia.facturable.fservices.AlmacenesService;
import com.obvivia.facturable.fservices.FacturacionService;
import com.obvivia.facturable.fservices.ProductoService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.CfdAddendaEdicionVO;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaMultipleVO;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaVO;
import com.obvivia.facturable.fservices.domain.ventas.DevolucionFacturaVO;
import com.obvivia.facturable.fservices.domain.ventas.FiltroFacturasPorCobrar;
import com.obvivia.facturable.fservices.domain.ventas.PagoMultiplePueVO;
import com.obvivia.facturable.fservices.domain.ventas.ReferenciaFacturacionVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.arrendamiento.Arrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.PrefacturaArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import java.util.List;

public class LocalFacturacionService implements IFacturacionService {


    /**
     * The only collaborator. It is built once per instance with new warehouse and product
     * services, and every method here delegates to it. It holds no session itself, because each
     * call hands it the current one.
     */
    private final FacturacionService service = new FacturacionService(new AlmacenesService(), new ProductoService());


    /**
     * Empty because the field initializer already builds the delegate, so every new instance gets
     * its own FacturacionService and its own warehouse and product services.
     */
    public LocalFacturacionService() {
    }



    @Override
    public List<UsoCfdTO> getUsos(String rfc) {
        // Looks up the CFDI uses for the given RFC. The session is read per call rather than
        // cached, so the query runs against whatever session SessionHelper holds at that moment.
        return service.getUsos(rfc, SessionHelper.getDbSession());
    }


    /**
     * This overload is not part of the interface and also passes the client's tax regime to the
     * delegate. Callers must hold a reference to this class, not to IFacturacionService, to reach
     * it.
     */
    public List<UsoCfdTO> getUsos(String rfc, String regimenCliente) {
        return service.getUsos(rfc, regimenCliente, SessionHelper.getDbSession());
    }


    @Override
    public List<AddendaTO> getAddendas() {
        return service.getAddendas(SessionHelper.getDbSession());
    }


    @Override
    public List<ClienteBase> getClientesFacturacion() {
        return service.getClientesFacturacion(SessionHelper.getDbSession());
    }



    /**
     * Unlike getClientesFacturacion, it forwards a search key so the delegate can narrow the
     * client list.
     */
    public List<ClienteBase> getClientesFacturacionBusqueda(String clave) {
        return service.getClientesFacturacionBusqueda(clave, SessionHelper.getDbSession());
    }


    /**
     * Forwards to the delegate's getSeriesRemision, which has a singular name, and returns the
     * folio series used for remissions.
     */
    public List<FolioTO> getSeriesRemisiones() {
        return service.getSeriesRemision(SessionHelper.getDbSession());
    }


    @Override
    public ClienteFacturaVO getClienteFacturacionById(int id) {
        // The id is passed straight through, with no check here, so behaviour for an unknown id is
        // whatever the delegate does.
        return service.getClienteFacturacionById(id, SessionHelper.getDbSession());
    }

    @Override
    public ClienteCartaPorteVO getClienteCartaPorteById(int id) {
        // Same lookup pattern as getClienteFacturacionById, but it returns the carta porte view of
        // the client.
        return service.getClienteCartaPorteById(id, SessionHelper.getDbSession());
    }


    @Override
    public List<RegimenFiscalTO> getRegimenesFacturacion() {
        return service.getRegimenesFacturacion(SessionHelper.getDbSession());
    }


    @Override
    public RegimenFiscalTO getRegimenDefault() {
        return service.getRegimenDefault(SessionHelper.getDbSession());
    }


    @Override
    public List<MetodoDePagoTO> getMetodosPagoFacturacion() {
        return service.getMetodosPagoFacturacion(SessionHelper.getDbSession());
    }

    @Override
    public List<MetodoDePagoTO> getMetodosPagoCobranza() {
        return service.getMetodosPagoCobranza(SessionHelper.getDbSession());
    }

    /**
     * The payment form is looked up by its key string and not by a numeric id.
     */
    @Override
    public FormaDePagoTO getFormaPago(String clave) {
        return service.getFormaPago(clave, SessionHelper.getDbSession());
    }



    @Override
    public List<FolioTO> getSeriesFacturacion() {
        return service.getSeriesFacturacion(SessionHelper.getDbSession());
    }


    @Override
    public List<FolioTO> getSeriesNotaCredito() {
        return service.getSeriesNotaCredito(SessionHelper.getDbSession());
    }


    @Override
    public FolioTO getSerieAnticipos() {
        return service.getSerieAnticipos(SessionHelper.getDbSession());
    }


    @Override
    public CfdTO getFacturaByDocumento(int idDoc) {
        // Returns the stored CFDI transfer object for a document id. The two methods that follow
        // return the editable capture form of the same document instead.
        return service.getFacturaByDocumento(idDoc, SessionHelper.getDbSession());
    }

    @Override
    public ComprobanteCapturaVO getComprobanteCapturaByDocumento(int idDoc) {
        return service.getComprobanteCapturaByDocumento(idDoc, SessionHelper.getDbSession());
    }

    @Override
    public ComprobanteCapturaVO getComprobanteCapturaByDocumentoHistorico(int idDoc) {
        // The historical variant of the capture lookup. It is a separate delegate call, so the two
        // can return different data for the same id.
        return service.getComprobanteCapturaByDocumentoHistorico(idDoc, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS enviaCfdByEmail(int docId, List<String> direcciones) {
        // Sends the voucher of the given document to the given addresses. The address list is
        // forwarded as received.
        return service.enviaCfdByEmail(docId, direcciones, SessionHelper.getDbSession());
    }

    public ResultadoWS enviaCfdFactoraje(int docId, List<String> direcciones) {
        // Same arguments as enviaCfdByEmail but routed to the delegate's factoring mail method. It
        // is not declared on the interface.
        return service.enviaCfdFactoraje(docId,direcciones,SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS saveFactura(ComprobanteCapturaVO cfd) {
        return service.saveFactura(cfd, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS generarDevolucion(
            ComprobanteCapturaVO vo,
            String folioOriginal,
            int idCfd,
            boolean generarNC, int almacenId) {
        // Forwards every argument unchanged. The generarNC flag and the warehouse id both reach
        // the delegate, which decides whether a credit note is issued along with the return.
        return service.generarDevolucion(vo, folioOriginal, idCfd, generarNC, almacenId, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS generarNotaCredito(ComprobanteCapturaVO cfd) {
        return service.generarNotaCredito(cfd, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS generarAnticipo(ComprobanteCapturaVO cfd) {
        return service.generarAnticipo(cfd, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS generarFactura(
            ComprobanteCapturaVO cfd,
            ReferenciaFacturacion relacionados,
            int almacenId) {
        // The warehouse id given to the delegate comes from the session's branch via
        // SessionHelper.getSucursal().getIdAlmacen(). A branch must therefore be present in the
        // session before this is called.
        return service.generarFactura(cfd, relacionados, SessionHelper.getSucursal().getIdAlmacen(), SessionHelper.getDbSession());
    }




    @Override
    public ResultadoWS validarEstatusSATComprobante(ResultadoBusquedaComprobanteVO cfd) {
        return service.validarEstatusSATComprobante(cfd, SessionHelper.getDbSession());
    }


    @Override
    public List<ResultadoBusquedaComprobanteVO> searchFacturas(FiltroBusquedaComprobanteVO filtro) {

        // Returns the search rows. generaExcelResultadoBusqueda takes the same filter type to
        // export results to a spreadsheet.
        return service.searchFacturas(filtro, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS vistaPreviaFactura(ComprobanteCapturaVO cfd) {
        // Builds a preview of the voucher in capture form through the delegate, with the result
        // wrapped in a ResultadoWS.
        return service.vistaPreviaFactura(cfd, SessionHelper.getDbSession());
    }


    @Override
    public List<String> preValidaFactura(ReferenciaFacturacionVO cfd) {
        // The references are copied onto the inner voucher before validation because the delegate
        // only receives the voucher. This mutates the caller's object, so its relations stay set
        // after the call returns.
        cfd.getVo().setRelaciones(cfd.getReferencia());
        return service.preValidaFactura(cfd.getVo(), SessionHelper.getDbSession());
    }


    @Override
    public List<CfdErrorTO> getErroresTimbrado(int idCfd) {
        // Returns the stamping errors recorded for a CFDI id, which is not a document id.
        return service.getErroresTimbrado(idCfd, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS cobrarFactura(PagoVO pago) {
        return service.cobrarFactura(pago, SessionHelper.getDbSession());
    }

    public ResultadoWS regenerarPdf(ResultadoBusquedaComprobanteVO vo) {
        // Takes a search result but only uses its document id, so it ends up in the same delegate
        // call as regeneraPdfByIdDocumento.
        return service.regeneraPdfByIdDocumento(vo.getIdDocumento(), SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS cancelarFactura(CancelacionComprobanteVO vo) {
        // The whole cancellation request object is forwarded; the delegate reads whatever reason
        // or substitution data it carries.
        return service.cancelarFactura(vo, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoPagosVO getSaldoFactura(int documentoId) {
        // Returns the payment summary for a document. Note the argument is a document id, not a
        // CFDI id.
        return service.getSaldoFactura(documentoId, SessionHelper.getDbSession());
    }


    @Override
    public List<CuentaPagoTO> getCuentasCliente(int clienteId) {
        return service.getCuentasCliente(clienteId, SessionHelper.getDbSession());
    }


    @Override
    public List<String> getEmailClienteByDocumento(int docId) {
        return service.getEmailClienteByDocumento(docId, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS cancelarPago(int pagoId) {
        return service.cancelarPago(pagoId, SessionHelper.getDbSession());
    }


    @Override
    public List<ReferenciaDocumentoVO> getComprobantesARelacionar(
            TiposRelacionCfdi tipo, int clienteId, int idTipoComprobante) {
        // Lists the documents of one client that can be linked under the given relation type,
        // filtered by voucher type id.
        return service.getComprobantesARelacionar(tipo, clienteId, idTipoComprobante, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS cobrar(CobranzaMultipleVO pago) {
       // Copies the payer's RFC, legal name, postal code and regime from the request into a
       // factoring detail. The delegate receives that detail separately from the payment data in
       // getVo().
       FactorajeDetalleTO factoraje= new FactorajeDetalleTO();
        factoraje.setRfc(pago.getRfc());
        factoraje.setRazonsocial(pago.getRazonSocial());
        factoraje.setCodigoPostal(pago.getCodigoPostal());
        factoraje.setRegimenCliente(pago.getRegimen());

        return service.cobrar(pago.getVo(), factoraje, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS cobrarMultiplePue(PagoMultiplePueVO pagoMultiplePueVO){
        return service.cobrarMultiplePue(pagoMultiplePueVO,SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS deletePagoMultiple(int idPagoMultiple){
        // Passes false as the factoring flag. deletePagoMultipleFactoraje below calls the same
        // delegate method with true, which is the only difference between the two.
        return service.deletePagoMultiple(idPagoMultiple, false, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deletePagoMultipleFactoraje(int idPagoMultiple) {
        return service.deletePagoMultiple(idPagoMultiple,true, SessionHelper.getDbSession());
    }
    public ResultadoWS validarEstatusSATPagoMultiple(int idPagoMultiple, int idDocumento) {
        // Checks the SAT status for one document within a multiple payment, so both ids are
        // required.
        return service.validarEstatusSATPagoMultiple(idPagoMultiple,idDocumento,SessionHelper.getDbSession());
    }


    @Override
    public List<BusquedaPagoMultipleVO> getCobros(FiltroPagoMultipleVO filtro) {
        // Returns the multiple-payment collections that match the filter. getZipCobros reuses this
        // same delegate query.
        return service.getCobros(filtro, SessionHelper.getDbSession());
    }

    public List<BusquedaPagoMultipleVO> getCobrosFactoraje(FiltroPagoMultipleVO filtro) {
        // The factoring counterpart of getCobros, with the same filter type but a separate
        // delegate query.
        return service.getCobrosFactoraje(filtro,SessionHelper.getDbSession());
    }

    public ResultadoWS getExcelCobros(FiltroPagoMultipleVO entidad){

        // Builds the spreadsheet from the filter itself and not from a precomputed list, unlike
        // the zip export below.
        return service.getExcelCobros(entidad,SessionHelper.getDbSession());
    }

    public ResultadoWS getZipCobros(FiltroPagoMultipleVO filtro){

        // Runs two steps. It first runs the getCobros query, then passes the resulting list to
        // zipCobros. SessionHelper.getDbSession() is called once for each step.
        return service.zipCobros(service.getCobros(filtro, SessionHelper.getDbSession()),SessionHelper.getDbSession());
    }

    public ResultadoWS deletePagoIndividual(int idpago){
        // Deletes a single payment by its payment id, unlike the multiple-payment deletes above.
        return service.deletePagoIndividual(idpago,SessionHelper.getDbSession());
    }


    @Override
    public List<CobranzaVO> getFacturasACobrar(FiltroFacturasPorCobrar filtro) {
        // Unpacks the filter into the client id, range and payment method. Any other field the
        // filter carries is not forwarded.
        return service.getFacturasACobrar(filtro.getIdCliente(), filtro.getRango(), filtro.getMpago(), SessionHelper.getDbSession());
    }

    public ResultadoWS cobrarConFactoraje(CobranzaMultipleVO cobranza){

        // Builds the same four factoring fields as cobrar, in a different order, but calls the
        // delegate's cobrarConFactoraje instead of cobrar.
        FactorajeDetalleTO factoraje= new FactorajeDetalleTO();
        factoraje.setRfc(cobranza.getRfc());
        factoraje.setRazonsocial(cobranza.getRazonSocial());
        factoraje.setRegimenCliente(cobranza.getRegimen());
        factoraje.setCodigoPostal(cobranza.getCodigoPostal());
        return service.cobrarConFactoraje(cobranza.getVo(),factoraje,SessionHelper.getDbSession());
    }


    @Override
    public CfdTO getCobranzaDetalle(int idDoc) {
        // Returns the collection detail for a document as a CFDI transfer object.
        return service.getCobranzaDetalle(idDoc, SessionHelper.getDbSession());
    }


    @Override
    public List<ConceptoCapturaVO> getConceptosCartaPorte() {
        // The carta porte concepts come back as capture concepts. Saving and deleting below both
        // take the transfer object form.
        return service.getConceptosCartaPorte(SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS saveConceptoCartaPorte(ConceptoCartaPorteTO conceptoCartaPorteTO) {
        return service.saveConceptoCartaPorte(conceptoCartaPorteTO, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS deleteConceptoCartaPorte(ConceptoCartaPorteTO conceptoCartaPorteTO) {
        return service.deleteConceptoCartaPorte(conceptoCartaPorteTO, SessionHelper.getDbSession());
    }


    @Override
    public List<PredioTO> getPredios() {
        return service.getPredios(SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS savePredio(PredioTO to) {
        return service.savePredio(to, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS deletePredio(int id) {
        // Deletes a property by id only. savePredio takes the full object, so it covers the other
        // changes.
        return service.deletePredio(id, SessionHelper.getDbSession());
    }


    @Override
    public Addenda getAddendaCfd(int idCfd, int idAddenda) {
        // Loads the addenda already linked to a CFDI. getAddendaNueva below builds one from an
        // addenda definition instead.
        return service.getAddendaCfd(idCfd, idAddenda, SessionHelper.getDbSession());
    }


    @Override
    public Addenda getAddendaNueva(int idCfd, AddendaTO to) {
        return service.getAddendaNueva(idCfd, to, SessionHelper.getDbSession());
    }



    @Override
    public CfdAddendaEdicionVO getAddendasCfd(int idCfd) {
        // Returns every addenda of the CFDI bundled in one edition object, unlike the
        // single-addenda lookups above.
        return service.getAddendasCfd(idCfd, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS agregaComprobanteAdenda(CfdAddendaTO to, Addenda addenda){
        // Attaches the filled addenda to the voucher named in the link object.
        return service.agregaComprobanteAdenda(to, addenda, SessionHelper.getDbSession());
    }


    @Override
    public List<Arrendamiento> getArrendamientosByFiltro(FiltroArrendamiento filtroArrendamiento) {
        // Returns the leases matching the filter. The save and delete calls below take a whole
        // lease and an id respectively.
        return service.getArrendamientosByFiltro(filtroArrendamiento, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS saveArrendamiento(Arrendamiento arrendamiento) {
        return service.saveArrendamiento(arrendamiento, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS deleteArrendamiento(int id) {

        return service.deleteArrendamiento(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generaExcelResultadoBusqueda(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        return service.generaExcelResultadoBusqueda(filtroBusquedaComprobanteVO, SessionHelper.getDbSession());
    }

    @Override
    public List<PagoTO> getPagosPagoMultiple(int idPagoMultiple) {
        // Lists the payments inside one multiple payment. getPagosDocumento below lists them per
        // invoice document.
        return service.getPagosPagoMultiple(idPagoMultiple,SessionHelper.getDbSession());
    }

    @Override
    public List<PagoTO> getPagosDocumento(int idDocumento){
        return service.getPagosDocumento(idDocumento,SessionHelper.getDbSession());
    }

    public List<PrefacturaArrendamiento> getPrefacturasBorradorByArrendamiento(int arrendamientoId) {
        // Returns only the draft pre-invoices of one lease. It is not on the interface, and
        // getPrefactrasByFiltro covers the general search.
        return service.getPrefacturasBorradorByArrendamiento(arrendamientoId, SessionHelper.getDbSession());
    }


    @Override
    public List<PrefacturaArrendamiento> getPrefactrasByFiltro(FiltroPrefactura filtro) {
        return service.getPrefactrasByFiltro(filtro, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS marcarPrefacturasAprobadas(List<PrefacturaArrendamiento> prefacturas) {
        // The whole list is forwarded in one call, so the delegate handles all approvals together.
        return service.marcarPrefacturasAprobadas(prefacturas, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS generaPreFacturas() {
        // Takes no arguments. The delegate decides which leases get pre-invoices, using only the
        // session.
        return service.generaPreFacturas(SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS cancelarPrefactura(int idPrefactura) {
        return service.cancelarPrefactura(idPrefactura, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS actualizarPrefactura(int prefacturaId, ComprobanteCapturaVO cfd) {
        // Replaces the voucher content of one pre-invoice identified by its id.
        return service.actualizarPrefactura(prefacturaId, cfd, SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS generaFacturasAprobadas() {
        // Like generaPreFacturas it takes no input, so which pre-invoices get invoiced is decided
        // by the delegate.
        return service.generaFacturasAprobadas(SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS regeneraPdfByIdDocumento(int documentoId){
        return service.regeneraPdfByIdDocumento(documentoId, SessionHelper.getDbSession());

    }

    @Override
    public ResultadoWS descargaPdf(int idCfd) {
        // Takes a CFDI id, whereas the PDF regeneration above takes a document id.
        return service.descargaPdf(idCfd, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS regeneraComprobantePagoMultiple(int id){
        return service.regeneraComprobantePagoMultiple(id,SessionHelper.getDbSession());
    }

    public ResultadoWS regeneraPdfPagosMultiples(int idCfdPago) {
        // Forwards to the delegate's regeneraPdfPagoMultiple; the public name uses a plural form.
        return service.regeneraPdfPagoMultiple(idCfdPago, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS descargaPdfPagoMultiple(int idCfdPago) {
        return service.descargaPdfPagoMultiple(idCfdPago,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS getAcuseCancelacion(int idDoc) {
        // Fetches the cancellation acknowledgement of a document.
        return service.getAcuseCancelacion(idDoc,SessionHelper.getDbSession());
    }

    public ResultadoWS deletePagoByIdCfdPago(Integer idCfdPago) {
        // The boxed Integer is handed to the delegate as received.
        return service.deletePagoByIdCfdPago(idCfdPago,SessionHelper.getDbSession());
    }

    public FolioTO getSerieTraslados() {
        // Returns the folio series for transfer vouchers, which generarTraslado below emits.
        return service.getSerieTraslados(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generarTraslado(ComprobanteCapturaVO vo){
        return service.generarTraslado(vo,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generarCartaPorte(ComprobanteCapturaVO vo) {
        return service.generarCartaPorte(vo,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveProgramacionesFactura(ProgramacionFactura to) {
        // The same method is used for both new and existing schedules, since the schedule object
        // is forwarded whole.
        return service.saveProgramacionesFactura(to,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteProgramacionesFactura(int id) {
        return service.deleteProgramacionesFactura(id,SessionHelper.getDbSession());
    }

    @Override
    public List<PrefacturaProgramacion> getPrefacturasProgramacionByFiltro(FiltroPrefactura filtroPrefactura) {
        // The schedule counterpart of getPrefactrasByFiltro, with the same filter type but
        // returning schedule pre-invoices.
        return service.getPrefacturasProgramacionByFiltro(filtroPrefactura,SessionHelper.getDbSession());
    }

    public List<PrefacturaProgramacion> getPrefacturasBorradorByCliente(int clienteId) {
        // Returns the draft pre-invoices of one client, which parallels the per-lease lookup
        // above.
        return service.getPrefacturasBorradorByCliente(clienteId,SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS marcarPrefacturasProgramacionAprobadas(List<PrefacturaProgramacion> prefacturas) {
        return service.marcarPrefacturasProgramacionAprobadas(prefacturas,SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS cancelarPrefacturaProgramacion(int prefacturaId) {
        return service.cancelarPrefacturaProgramacion(prefacturaId,SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS actualizarPrefacturaProgramacion(int prefacturaId, ComprobanteCapturaVO cfd) {
        // Same shape as actualizarPrefactura but for scheduled pre-invoices.
        return service.actualizarPrefacturaProgramacion(prefacturaId,cfd,SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS generaPreFacturasProgramacion() {
        return service.generaPreFacturasProgramacion(SessionHelper.getDbSession());
    }


    @Override
    public ResultadoWS generaFacturasAprobadasProgramacion() {
        return service.generaFacturasAprobadasProgramacion(SessionHelper.getDbSession());
    }

    public ResultadoWS regeneraComprobantePagoMultipleFactoraje(int idPM) {
        // The factoring variant of regeneraComprobantePagoMultiple, again keyed by the
        // multiple-payment id.
        return service.regeneraComprobantePagoMultipleFactoraje(idPM, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteCompensacion(CompensacionTO to) {
        // The whole compensation object is forwarded, not just an id.
        return service.deleteCompensacion(to,SessionHelper.getDbSession());
    }

    public ResultadoWS regenerarPdfOperador(ResultadoBusquedaComprobanteVO vo) {
        // Takes a search result and uses only its document id, so it reaches the same delegate
        // call as the method below.
        return service.regeneraPdfOperadorComprobanteCP20(vo.getIdDocumento(),SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS regeneraPdfOperadorComprobanteCP20(int idDocumento) {
        return service.regeneraPdfOperadorComprobanteCP20(idDocumento, SessionHelper.getDbSession());
    }

    @Override
    public List<ProgramacionFactura> searchProgramacionesByCliente(int clienteId) {
        return service.searchProgramacionesByCliente(clienteId, SessionHelper.getDbSession());
    }

    public ResultadoWS getIdDocumentoByIdCfd(int idComprobante) {
        // Resolves a CFDI id to its document id; the id comes back inside a ResultadoWS.
        return service.getIdDocumentoByIdCfd(idComprobante,SessionHelper.getDbSession());
    }

    public ResultadoWS deletePagoUnicoEmitido(HistoricoPagoComprobanteVO vo) {
        // Removes a single issued payment described by its history record.
        return service.deletePagoUnicoEmitido(vo,SessionHelper.getDbSession());
    }

    public ResultadoWS recalcularHistoricos(RegeneraHistoricosRequest regeneraHistoricosRequest) {
        // Recalculates historical data as described by the request object.
        return service.recalcularHistoricos(regeneraHistoricosRequest,SessionHelper.getDbSession());
    }



    public ResultadoWS recuperaComprobanteAsincrono(int idDocumento) {
        // Retrieves a voucher whose stamping was asynchronous, by document id.
        return service.recuperaComprobanteAsincrono(idDocumento,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS actualizarBorradorCancelado(int idDoc) {
        // Updates a cancelled draft, identified by its document id.
        return service.actualizarBorradorCancelado(idDoc,SessionHelper.getDbSession());
    }


    @Override
    public DevolucionFacturaVO getDevolucionFacturaData(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        // Uses the search filter to pick the invoice whose return data is loaded.
        return service.getDevolucionFacturaData(filtroBusquedaComprobanteVO, SessionHelper.getDbSession());
    }

}

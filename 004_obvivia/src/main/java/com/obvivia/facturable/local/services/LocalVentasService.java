/*
 * Implements IVentasService in-process by forwarding each call to one VentasService object and
 * adding, as the final argument, the database session that SessionHelper.getDbSession() returns
 * when the call is made. No method here validates, copies, caches or transforms its inputs or its
 * result: arguments go through in the order received, and the service's return value comes back as
 * is. The session is looked up on every call rather than stored, so each request uses whatever
 * session SessionHelper holds at that moment, and that session must exist before any method runs.
 * Several public methods carry no @Override, so the compiler does not check their signatures
 * against IVentasService.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteBusquedaVO;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.cliente.vo.ClienteConUbicacion;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.cliente.vo.RutaVendedor;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVentaParams;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionRemisionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaCotizacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaPedidoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaRemisionVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.empresa.to.GrupoVendedor;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.TipoVendedorTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.VendedorPagoComisionVO;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchResult;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.reportes.ClienteVentas;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.CobrosCampo;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.ReporteVentaDetalle;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.VentasService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.ClienteRapido;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.CampoCorte;
import com.obvivia.facturable.inventarios.vo.FiltroCorteCampoVO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.campo.Flete;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.to.CotizacionTO;
import com.obvivia.facturable.ventas.vo.FiltroBusquedaCotizacion;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Its only state is the service field, so all persistence and business behaviour sits behind
 * VentasService, and the choice of session sits behind SessionHelper.
 */
public class LocalVentasService implements IVentasService {
    /**
     * Built eagerly with the no-argument constructor and never reassigned, so every call on one
     * LocalVentasService goes to the same VentasService; nothing in this class synchronizes access
     * to it.
     */
    private final VentasService service = new VentasService();

    /**
     * The session goes after the caller's argument, so saveCliente(vo) reaches the service as
     * saveCliente(vo, session); the ResultadoWS is returned without inspection, so the caller must
     * read success or failure from it.
     */
    @Override
    public ResultadoWS saveCliente(ClienteEdicionVO clienteEdicionVO) {
        return this.service.saveCliente(clienteEdicionVO, SessionHelper.getDbSession());
    }

    /**
     * The ClienteTO serves as the search filter and is handed over untouched; a null filter
     * reaches the service as null because nothing here checks it.
     */
    @Override
    public List<ClienteEdicionVO> searchClientes(ClienteTO clienteTO) {
        return this.service.searchClientes(clienteTO, SessionHelper.getDbSession());
    }

    public List<ClienteEdicionVO> getClientes() {
        return this.service.getClientes(SessionHelper.getDbSession());
    }

    /**
     * The id is forwarded unchanged: getClienteById(7) becomes getClienteById(7, session), and
     * whatever the service returns for an unknown id comes back as is.
     */
    @Override
    public ClienteEdicionVO getClienteById(int id) {
        return this.service.getClienteById(id, SessionHelper.getDbSession());
    }

    /**
     * Same id pass-through as getClienteById, but it returns the ClienteConListaPrecioVO view from
     * the service's matching method.
     */
    @Override
    public ClienteConListaPrecioVO getClienteConListaById(int id) {
        return this.service.getClienteConListaById(id, SessionHelper.getDbSession());
    }

    @Override
    public List<TipoClienteTO> getTipoClientes() {
        return this.service.getTipoClientes(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveTipoCliente(TipoClienteTO tipoClienteTO) {
        return this.service.saveTipoCliente(tipoClienteTO, SessionHelper.getDbSession());
    }

    /**
     * Activation and deletion below both take only the numeric id and return the service's
     * ResultadoWS unchanged.
     */
    @Override
    public ResultadoWS activarClienteById(int id) {
        return this.service.activarClienteById(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteCliente(int id) {
        return this.service.deleteCliente(id, SessionHelper.getDbSession());
    }

    /**
     * Returns a primitive int straight from the service; whatever value it uses for a client with
     * no titular seller is passed through without mapping.
     */
    @Override
    public int getVendedorTitular(int clienteId) {
        return this.service.getVendedorTitular(clienteId, SessionHelper.getDbSession());
    }

    /**
     * Same contract as getVendedorTitular, delegating to the service's alternate-seller lookup
     * with the same clienteId.
     */
    @Override
    public int getVendedorAlterno(int clienteId) {
        return this.service.getVendedorAlterno(clienteId, SessionHelper.getDbSession());
    }

    @Override
    public FolioTO getSerieRemision() {
        return this.service.getSerieRemision(SessionHelper.getDbSession());
    }

    public FolioTO getSeriePedidos() {
        return this.service.getSeriePedidos(SessionHelper.getDbSession());
    }

    /**
     * Argument order is kept, with the session added third: generarRemision(r, 3) becomes
     * generarRemision(r, 3, session), so almacenId must be the warehouse the service expects for
     * this remission.
     */
    @Override
    public ResultadoWS generarRemision(RemisionTO remisionTO, int almacenId) {
        return this.service.generarRemision(remisionTO, almacenId, SessionHelper.getDbSession());
    }

    @Override
    public List<DireccionCargaTO> getDireccionesEntrega(int clienteId) {
        return this.service.getDireccionesEntrega(clienteId, SessionHelper.getDbSession());
    }

    @Override
    public DireccionDTO getDireccionEntrega(int id) {
        return this.service.getDireccionEntrega(id, SessionHelper.getDbSession());
    }

    @Override
    public RemisionTO getRemisionById(int id) {
        return this.service.getRemisionById(id, SessionHelper.getDbSession());
    }

    @Override
    public List<ResultadoBusquedaRemisionVO> searchRemisiones(FiltroBusquedaPedido filtroBusquedaPedido) {
        return this.service.searchRemisiones(filtroBusquedaPedido, SessionHelper.getDbSession());
    }

    /**
     * The CancelacionRemisionVO is passed whole; its parameter name does not match its type, and
     * only the type matters to the call.
     */
    @Override
    public ResultadoWS cancelarRemision(CancelacionRemisionVO remisionTO) {
        return this.service.cancelarRemision(remisionTO, SessionHelper.getDbSession());
    }

    public StorageRequest getRemisionPdf(RemisionTO remisionTO) {
        return this.service.getRemisionPdf(remisionTO, SessionHelper.getDbSession());
    }

    @Override
    public StorageRequest getRemisionPdf(int id) {
        return this.service.getRemisionPdf(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS regeneraPdfRemision(RemisionTO remisionTO) {
        return this.service.regeneraPdfRemision(remisionTO, SessionHelper.getDbSession());
    }

    /**
     * Preview generation for remissions and orders returns ResultadoWS rather than StorageRequest,
     * unlike the PDF getters.
     */
    @Override
    public ResultadoWS generaRemisionVistaPrevia(RemisionTO remisionTO) {
        return this.service.generaRemisionVistaPrevia(remisionTO, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generaPedidoVistaPrevia(Pedido2TO pedido2TO) {
        return this.service.generaPedidoVistaPrevia(pedido2TO, SessionHelper.getDbSession());
    }

    public ResultadoWS generaExcelBusquedaRemision(FiltroBusquedaPedido filtro) {
        return this.service.generaExcelBusquedaRemision(filtro, SessionHelper.getDbSession());
    }

    /**
     * The delivery is passed second and the session third; a null VentaEntrega is forwarded
     * without any check here.
     */
    @Override
    public ResultadoWS generarPedido(Pedido2TO pedido2TO, VentaEntrega entrega) {
        return this.service.generarPedido(pedido2TO, entrega, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generaOrdenServicioPedido(Pedido2TO pedido2TO) {
        return this.service.generaOrdenServicioPedido(pedido2TO, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS cancelarPedido(Pedido2TO pedido2TO) {
        return this.service.cancelarPedido(pedido2TO, SessionHelper.getDbSession());
    }

    @Override
    public List<ResultadoBusquedaPedidoVO> searchPedidos(FiltroBusquedaPedido filtroBusquedaPedido) {
        return this.service.searchPedidos(filtroBusquedaPedido, SessionHelper.getDbSession());
    }

    @Override
    public Pedido2TO getPedidoById(int pedidoId) {
        return this.service.getPedidoById(pedidoId, SessionHelper.getDbSession());
    }

    /**
     * The boolean goes through in second position, so true and false both reach the service, which
     * alone decides what each one changes.
     */
    @Override
    public ResultadoWS surtirPedido(Pedido2TO pedido2TO, boolean remisionar) {
        return this.service.surtirPedido(pedido2TO, remisionar, SessionHelper.getDbSession());
    }

    /**
     * LocalDateTime carries no time zone and is forwarded without conversion, so the service
     * receives exactly the local date-time the caller built.
     */
    @Override
    public ResultadoWS entregarRemision(int remisionId, LocalDateTime fechaEntrega) {
        return this.service.entregarRemision(remisionId, fechaEntrega, SessionHelper.getDbSession());
    }

    /**
     * Same overload pair as getRemisionPdf, here for Pedido2TO and an int id; both entries are
     * interface methods.
     */
    @Override
    public StorageRequest getPedidoPdf(Pedido2TO pedido2TO) {
        return this.service.getPedidoPdf(pedido2TO, SessionHelper.getDbSession());
    }

    @Override
    public StorageRequest getPedidoPdf(int id) {
        return this.service.getPedidoPdf(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS regeneraPdfPedido(Pedido2TO pedido2TO) {
        return this.service.regeneraPdfPedido(pedido2TO, SessionHelper.getDbSession());
    }

    public StorageRequest getCotizacionPdf(CotizacionTO cotizacionTO) {
        return this.service.getCotizacionPdf(cotizacionTO, SessionHelper.getDbSession());
    }

    @Override
    public StorageRequest getCotizacionPdf(int id) {
        return this.service.getCotizacionPdf(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS regeneraPdfCotizacion(CotizacionTO cotizacionTO) {
        return this.service.regeneraPdfCotizacion(cotizacionTO, SessionHelper.getDbSession());
    }

    /**
     * This is the only method here that unpacks its argument: getFoliado, getFormato, getEmails
     * and getParametros are read in that order and spread into separate parameters ahead of the
     * session. A null EnviaFoliado throws NullPointerException here, before the service is
     * reached, while null fields inside it pass on unchecked.
     */
    @Override
    public ResultadoWS enviaEmailFoliado(EnviaFoliado foliado) {
        return this.service.enviaEmailFoliado(foliado.getFoliado(), foliado.getFormato(), foliado.getEmails(), foliado.getParametros(), SessionHelper.getDbSession());
    }

    @Override
    public List<String> getEmailCliente(int clienteId) {
        return this.service.getEmailCliente(clienteId, SessionHelper.getDbSession());
    }

    /**
     * Remissions and quotations to invoice take a FiltroBasicoVO, while getPedidosAFacturar below
     * takes a FiltroBusquedaPedido, so one filter object cannot feed all three.
     */
    @Override
    public List<RemisionTO> getRemisionesAFacturar(FiltroBasicoVO filtro) {
        return this.service.getRemisionesAFacturar(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<CotizacionTO> getCotizacionesAFacturar(FiltroBasicoVO filtro) {
        return this.service.getCotizacionesAFacturar(filtro, SessionHelper.getDbSession());
    }

    /**
     * Returns search-result rows (ResultadoBusquedaPedidoVO) rather than full Pedido2TO objects,
     * unlike its two siblings above, which return complete TOs.
     */
    @Override
    public List<ResultadoBusquedaPedidoVO> getPedidosAFacturar(FiltroBusquedaPedido filtro) {
        return this.service.getPedidosAFacturar(filtro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveEsquemaComision(EsquemaComisionTO to) {
        return this.service.saveEsquemaComision(to, SessionHelper.getDbSession());
    }

    /**
     * The EsquemaComisionTO doubles as the search filter, the same pattern searchVendedores uses
     * with VendedorTO.
     */
    @Override
    public List<EsquemaComisionTO> searchEsquemas(EsquemaComisionTO filtro) {
        return this.service.searchEsquemas(filtro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveVendedor(VendedorTO to) {
        return this.service.saveVendedor(to, SessionHelper.getDbSession());
    }

    @Override
    public VendedorTO getVendedorById(int id) {
        return this.service.getVendedorById(id, SessionHelper.getDbSession());
    }

    @Override
    public List<VendedorTO> getAllVendedores() {
        return this.service.getAllVendedores(SessionHelper.getDbSession());
    }

    @Override
    public List<VendedorTO> searchVendedores(VendedorTO filtro) {
        return this.service.searchVendedores(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<TipoVendedorTO> getTiposVendedor() {
        return this.service.getTiposVendedor(SessionHelper.getDbSession());
    }

    @Override
    public List<GrupoVendedor> getGruposVendedor() {
        return this.service.getGruposVendedor(SessionHelper.getDbSession());
    }

    /**
     * The array reference is passed as is, so any change the service makes to its elements is
     * visible to the caller; an empty or null array is forwarded without a check.
     */
    @Override
    public List<UsuarioAdminTO> getUsuariosSinAsignar(TipoUsuarioAdmin[] tipos) {
        return this.service.getUsuariosSinAsignar(tipos, SessionHelper.getDbSession());
    }

    @Override
    public List<VendedorPagoComisionVO> getComisionesPorPagar() {
        return this.service.getComisionesPorPagar(SessionHelper.getDbSession());
    }

    /**
     * Takes nothing but the session and returns the same element type as getComisionesPorPagar, so
     * the caller gets the list from the service's payment method itself.
     */
    @Override
    public List<VendedorPagoComisionVO> pagarComisiones() {
        return this.service.pagarComisiones(SessionHelper.getDbSession());
    }

    /**
     * Takes a single DayOfWeek; getClientesConUbicacionRuta further down takes a List<DayOfWeek>
     * for the same seller id.
     */
    @Override
    public RutaVendedor getClientesRuta(int vendedorId, DayOfWeek dia) {
        return this.service.getClientesRuta(vendedorId, dia, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveRuta(RutaVendedor ruta) {
        return this.service.saveRuta(ruta,SessionHelper.getDbSession());
    }

    @Override
    public List<Flete> getFletes() {
        return this.service.getFletes(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveFlete(Flete flete) {
        return this.service.saveFlete(flete, SessionHelper.getDbSession());
    }

    @Override
    public Flete getFlete(int id) {
        return this.service.getFlete(id,SessionHelper.getDbSession());
    }

    @Override
    public List<Trasporte> getTrasportes() {
        return this.service.getTrasportes(SessionHelper.getDbSession());
    }

    /**
     * getTrasportesDisponibles and getTrasportesByTipo share the TipoTrasporte parameter; only the
     * service method they reach differs.
     */
    @Override
    public List<Trasporte> getTrasportesDisponibles(TipoTrasporte tipo) {
        return this.service.getTrasportesDisponibles(tipo, SessionHelper.getDbSession());
    }

    @Override
    public List<Trasporte> getTrasportesByTipo(TipoTrasporte tipo) {
        return this.service.getTrasportesByTipo(tipo, SessionHelper.getDbSession());
    }

    @Override
    public Trasporte getTrasporte(int id) {
        return this.service.getTrasporte(id, SessionHelper.getDbSession());
    }

    /**
     * Returns a primitive int from the service for the given client id, passed back without
     * interpretation.
     */
    @Override
    public int getTrasporteByCliente(int idCliente) {
        return this.service.getTrasporteByCliente(idCliente, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveTrasporte(Trasporte to) {
        return this.service.saveTrasporte(to, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteFlete(int id) {
        return this.service.deleteFlete(id, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteTrasporte(int id) {
        return this.service.deleteTrasporte(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteVendedor(int id) {
        return this.service.deleteVendedor(id, SessionHelper.getDbSession());
    }

    @Override
    public VendedorTO getVendedorByTrasporteId(int id) {
        return this.service.getVendedorByTrasporteId(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS altaCorteCampo(CampoCorte campoCorte) {
        return this.service.altaCorteCampo(campoCorte, SessionHelper.getDbSession());
    }

    @Override
    public List<CampoCorte> searchCortesCampo(FiltroCorteCampoVO filtroCorteCampoVO) {
        return this.service.searchCortesCampo(filtroCorteCampoVO, SessionHelper.getDbSession());
    }

    public CampoCorte getCorteCampoById(int id) {
        return this.service.getCorteCampoById(id, SessionHelper.getDbSession());
    }

    /**
     * Takes a transport id, not a corte id, and returns a CampoCorte built by the service from it.
     */
    @Override
    public CampoCorte preparaCorteCampo(int trasporteId) {
        return this.service.preparaCorteCampo(trasporteId, SessionHelper.getDbSession());    }

    @Override
    public List<Caja> getCajas(int idSucursal) {
        return this.service.getCajas(idSucursal, SessionHelper.getDbSession());
    }

    /**
     * The corte id is forwarded unchanged; the PosVentaEncabezadoVO list comes back exactly as the
     * service builds it.
     */
    @Override
    public List<PosVentaEncabezadoVO> getVentasCorteMovil(int corteId) {
        return this.service.getVentasCorteMovil(corteId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS permitirCambiarUbicacion(int clienteId) {
        return this.service.permitirCambiarUbicacion(clienteId, SessionHelper.getDbSession());
    }

    public List<ClienteBase> searchClientesBase(ClienteTO to) {
        return this.service.searchClientesBase(to, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS permitirCambiarUbicacionVendedor(int vendedorId) {
        return this.service.permitirCambiarUbicacionVendedor(vendedorId, SessionHelper.getDbSession());
    }

    @Override
    public List<VentaCampoVO> getReporteCampo(PosVentaSearchRequest request) {
        return this.service.getReporteCampo(request, SessionHelper.getDbSession());
    }

    /**
     * The flag goes second and the session third; getReporteDetalleExcel below accepts a
     * List<ReporteVentaDetalle>, the same element type returned here, so a caller can pass this
     * result straight to it.
     */
    @Override
    public List<ReporteVentaDetalle> getReporteDetalle(PosVentaSearchRequest request, boolean todosProductos) {
        return this.service.getReporteDetalle(request,todosProductos, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS getReporteDetalleExcel(List<ReporteVentaDetalle> list) {
        return this.service.getReporteDetalleExcel(list, SessionHelper.getDbSession());
    }

    @Override
    public List<ClienteConUbicacion> getClientesConUbicacionRuta(int vendedorId, List<DayOfWeek> dia) {
        return this.service.getClientesConUbicacionRuta(vendedorId, dia, SessionHelper.getDbSession());
    }

    @Override
    public List<ClienteVentas> getReporteClientesCampo(RangoFechasVO rangoFecha) {
        return this.service.getReporteClientesCampo(rangoFecha, SessionHelper.getDbSession());
    }

    /**
     * The list comes first and the range second, matching getReporteClientesCampo's RangoFechasVO
     * type, so the same range object can be reused for the Excel export.
     */
    @Override
    public ResultadoWS getReporteClientesCampoExcel(List<ClienteVentas> list, RangoFechasVO rango) {
        return this.service.getReporteClientesCampoExcel(list, rango,SessionHelper.getDbSession());
    }

    public ResultadoWS saveClienteRapido(ClienteRapido clienteRapido) {
        return this.service.saveClienteRapido(clienteRapido, SessionHelper.getDbSession());
    }

    public ResultadoWS generaExcelClientes(ClienteBusquedaVO vo) {
        return this.service.generaExcelClientes(vo, SessionHelper.getDbSession());
    }

    /**
     * The client id is passed first and the recipients list second; an empty list is forwarded as
     * is.
     */
    public ResultadoWS saveDestinatarios(int idCliente, List<DestinatarioTO> destinatarios) {
        return this.service.saveDestinatarios(idCliente, destinatarios, SessionHelper.getDbSession());
    }

    /**
     * Both objects are passed as received; the ResultadoWS reports whatever the service decides
     * for that client and currency.
     */
    @Override
    public ResultadoWS regeneraCuentaContable(ClienteEdicionVO cliente, MonedaTO moneda) {
        return this.service.regeneraCuentaContable(cliente, moneda, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveEsquemaLealtad(EsquemaLealtad to) {
        return this.service.saveEsquemaLealtad(to, SessionHelper.getDbSession());
    }

    @Override
    public List<EsquemaLealtad> getEsquemasLealtadActivos() {
        return this.service.getEsquemasLealtadActivos(SessionHelper.getDbSession());
    }

    @Override
    public EsquemaLealtad getEsquemaLealtadById(int id) {
        return this.service.getEsquemaLealtadById(id, SessionHelper.getDbSession());
    }

    /**
     * Deletion by id, like the other delete methods, returns the service's ResultadoWS with no
     * local handling.
     */
    @Override
    public ResultadoWS deleteEsquemaLealtad(int id) {
        return this.service.deleteEsquemaLealtad(id, SessionHelper.getDbSession());
    }

    @Override
    public List<EntregaSearchResult> searchEntregas(EntregaSearchRequest request) {
        return this.service.searchEntregas(request, SessionHelper.getDbSession());
    }

    /**
     * Takes the same ClienteBusquedaVO as generaExcelClientes; the two differ only in which
     * service method they call.
     */
    public ResultadoWS generaExcelClientesAsincrono(ClienteBusquedaVO clienteBusquedaVO) {
        return this.service.generaExcelClientesAsincrono(clienteBusquedaVO, SessionHelper.getDbSession());
    }

    public List<DestinatarioTO> getDestinatariosCliente(int idCliente) {
        return this.service.getDestinatariosCliente(idCliente, SessionHelper.getDbSession());
    }

    /**
     * searchVentasPendientes and searchCobrosCampo both accept a VentaCreditoSearchRequest, so one
     * request object can drive both searches.
     */
    @Override
    public List<VentaCreditoSearchResult> searchVentasPendientes(VentaCreditoSearchRequest request) {
        return this.service.searchVentasPendientes(request, SessionHelper.getDbSession());
    }

    @Override
    public List<CobrosCampo> searchCobrosCampo(VentaCreditoSearchRequest request) {
        return this.service.searchCobrosCampo(request, SessionHelper.getDbSession());
    }

    @Override
    public ProspectoTO getProspectoById(int id) {
        return this.service.getProspectoById(id, SessionHelper.getDbSession());
    }

    /**
     * Only the prospect id is passed; the returned ResultadoWS is not inspected here.
     */
    @Override
    public ResultadoWS marcarProspectoConvertido(int idProspecto) {
        return this.service.marcarProspectoConvertido(idProspecto, SessionHelper.getDbSession());
    }


    /**
     * The ProspectoTO is used as a filter here and as the payload in saveProspecto, matching the
     * pattern of the other TO-based searches.
     */
    @Override
    public List<ProspectoTO> searchProspectos(ProspectoTO to) {
        return this.service.searchProspectos(to, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveProspecto(ProspectoTO to) {
        return this.service.saveProspecto(to, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteProspecto(int idProspecto) {
        return this.service.deleteProspecto(idProspecto, SessionHelper.getDbSession());
    }

    @Override
    public List<ResultadoBusquedaCotizacionVO> searchCotizaciones(FiltroBusquedaCotizacion filtro) {
        return this.service.searchCotizaciones(filtro, SessionHelper.getDbSession());
    }

    @Override
    public CotizacionTO getCotizacionById(int id) {
        return this.service.getCotizacionById(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generarCotizacion(CotizacionTO to) {
        return this.service.generarCotizacion(to, SessionHelper.getDbSession());
    }

    /**
     * Cancellation takes the whole CotizacionTO, not just its id, and forwards it unchanged.
     */
    @Override
    public ResultadoWS cancelarCotizacion(CotizacionTO to) {
        return this.service.cancelarCotizacion(to, SessionHelper.getDbSession());
    }

    public VendedorTO getVendedorByUsuarioId(int usuarioId) {
        return this.service.getVendedorByUsuarioId(usuarioId, SessionHelper.getDbSession());
    }

    public PoliticasVentaParams getParamsPoliticas() {
        return this.service.getParamsPoliticas(SessionHelper.getDbSession());
    }

    @Override
    public List<Colaborador> getColaboradores() {
        return this.service.getColaboradores(SessionHelper.getDbSession());
    }

    @Override
    public OrdenServicioVO getOrdenServicioById(int id) {
        return this.service.getOrdenServicioById(id, SessionHelper.getDbSession());
    }

    /**
     * Both methods that take ReferenciasFacturacionWO pass the same wrapper type, so one reference
     * set can drive both the concept list and the seller lookup.
     */
    @Override
    public List<ConceptoCapturaVO> armarConceptosReferenciasFactura(ReferenciasFacturacionWO referencias) {
        return this.service.armarConceptosReferenciasFactura(referencias, SessionHelper.getDbSession());
    }

    /**
     * The boxed Integer is passed without unboxing here, so a null id reaches the service instead
     * of failing in this class.
     */
    @Override
    public List<InformacionPagoVO> getInformacionPagosByPagosMultiples(Integer id) {
        return this.service.getInformacionPagosByPagosMultiples(id, SessionHelper.getDbSession());
    }

    @Override
    public ReferenciaFacturacion getVendedoresReferencias(ReferenciasFacturacionWO referencias) {
        return this.service.getVendedoresReferencias(referencias, SessionHelper.getDbSession());
    }

    public ResultadoWS getExcelPedidos(FiltroBusquedaPedido filtroBusquedaPedido) {
        return this.service.getExcelPedidos(filtroBusquedaPedido, SessionHelper.getDbSession());
    }
}

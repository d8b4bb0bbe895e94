/*
 * Declares the sales contract: customers and customer types, sellers and their commissions,
 * routes, freight and transports, delivery notes (remisiones), orders, quotations, field cuts,
 * prospects, loyalty schemes and sales reports. Mutations and file exports return ResultadoWS,
 * while PDF fetches return StorageRequest. Several flows span more than one call. A field cut is
 * drafted and then submitted. An Excel report is built from rows a caller has already fetched. A
 * route is read for one seller and day and then saved back.
 */
package com.obvivia.facturable.fservices.api;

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
import com.obvivia.facturable.fservices.domain.ventas.ClienteRapido;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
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
 * Every method repeats public abstract, which Java already implies for interface methods.
 */
public interface IVentasService {
	
	/** CLIENTES **/
	public abstract ResultadoWS saveCliente(ClienteEdicionVO cliente);
	
	/**
	 * Quick customer creation takes a ClienteRapido, a separate type from the ClienteEdicionVO
	 * accepted by saveCliente.
	 */
	public abstract ResultadoWS saveClienteRapido(ClienteRapido cliente);
	
	public abstract List<ClienteEdicionVO> searchClientes(ClienteTO filtro);
	
	/**
	 * Uses the same ClienteTO filter as searchClientes but returns ClienteBase objects instead of
	 * ClienteEdicionVO.
	 */
	public abstract List<ClienteBase> searchClientesBase(ClienteTO filtro);
	
	public abstract List<ClienteEdicionVO> getClientes();
	
	public abstract ClienteEdicionVO getClienteById(int idCliente);
	
	public abstract ClienteConListaPrecioVO getClienteConListaById(int idCliente);
	
	public abstract ResultadoWS permitirCambiarUbicacion(int idCliente);

	public abstract List<TipoClienteTO> getTipoClientes();
	
	public abstract ResultadoWS saveTipoCliente(TipoClienteTO tipoCliente);
	
	public abstract ResultadoWS activarClienteById(int idCliente);
	
	public abstract ResultadoWS deleteCliente(int idCliente);
	
	/**
	 * Returns a primitive int, so the signature has no null with which to report that a customer
	 * has no seller. getVendedorAlterno has the same shape.
	 */
	public abstract int getVendedorTitular(int idCliente);
	
	public abstract int getVendedorAlterno(int idCliente);
	
	/** VENTAS **/
	public abstract VendedorTO getVendedorByUsuarioId(int usuarioId);

	/** FOLIOS **/
	public abstract FolioTO getSerieRemision();
	
	/**
	 * Neither series getter takes an argument, so the caller cannot choose which series comes
	 * back.
	 */
	public abstract FolioTO getSeriePedidos();
	
	/**
	 * The warehouse is passed as a raw int id alongside the remisión.
	 */
	public abstract ResultadoWS generarRemision(RemisionTO remisionTO, int almacenId);
	
	public abstract List<DireccionCargaTO> getDireccionesEntrega(int idCliente);
	
	public abstract DireccionDTO getDireccionEntrega(int idDireccionCarga);
	
	public abstract RemisionTO getRemisionById(int remisionId);
	
	/** Busqueda de remisiones */
	public abstract List<ResultadoBusquedaRemisionVO> searchRemisiones(FiltroBusquedaPedido filtro);
	
	public abstract ResultadoWS cancelarRemision(CancelacionRemisionVO cancelacion);
	
	/**
	 * Fetches the PDF from an already loaded RemisionTO. The overload below fetches it by id, and
	 * regeneraPdfRemision returns a ResultadoWS instead of a StorageRequest.
	 */
	public abstract StorageRequest getRemisionPdf(RemisionTO remision);
	
	public abstract StorageRequest getRemisionPdf(int remisionId);
	
	public abstract ResultadoWS regeneraPdfRemision(RemisionTO remision);
	
	public abstract ResultadoWS generaRemisionVistaPrevia(RemisionTO remision);
	
	public abstract ResultadoWS generaPedidoVistaPrevia(Pedido2TO pedido);
	
	public abstract ResultadoWS generaExcelBusquedaRemision(FiltroBusquedaPedido filtro);
	
	/** Pedidos */
	public abstract ResultadoWS generarPedido(Pedido2TO pedidoTO, VentaEntrega entrega);
	
	/**
	 * Service order generation takes the whole Pedido2TO rather than its id.
	 */
	public abstract ResultadoWS generaOrdenServicioPedido(Pedido2TO pedido);
	
	public abstract ResultadoWS cancelarPedido(Pedido2TO pedido);
	
	public abstract List<ResultadoBusquedaPedidoVO> searchPedidos(FiltroBusquedaPedido filtro);
	
	public abstract Pedido2TO getPedidoById(int pedidoId);
	
	/**
	 * enviarEmail is a primitive boolean, so every caller must state explicitly whether an email
	 * goes out.
	 */
	public abstract ResultadoWS surtirPedido(Pedido2TO pedido, boolean enviarEmail);
	
	/**
	 * The caller supplies the delivery time as a LocalDateTime with no time zone.
	 */
	public abstract ResultadoWS entregarRemision(int remisionId, LocalDateTime fechaEntrega);
	
	public abstract StorageRequest getPedidoPdf(Pedido2TO pedidoTO);
	
	/**
	 * Id-based overload of getPedidoPdf. The cotización PDF methods below follow the same
	 * object-or-id pair.
	 */
	public abstract StorageRequest getPedidoPdf(int pedidoId);
	
	public abstract ResultadoWS regeneraPdfPedido(Pedido2TO pedido);
	
	public abstract StorageRequest getCotizacionPdf(CotizacionTO cotizacion);
	
	public abstract StorageRequest getCotizacionPdf(int cotizacionId);
	
	public abstract ResultadoWS regeneraPdfCotizacion(CotizacionTO cotizacion);
	
	public abstract ResultadoWS enviaEmailFoliado(EnviaFoliado request);

	public abstract List<String> getEmailCliente(int idCliente);
	
	/**
	 * Remisiones and cotizaciones to invoice are filtered by FiltroBasicoVO and returned as full
	 * TOs. Pedidos use FiltroBusquedaPedido and come back as search VOs.
	 */
	public abstract List<RemisionTO> getRemisionesAFacturar(FiltroBasicoVO filtro);
	
	public abstract List<CotizacionTO> getCotizacionesAFacturar(FiltroBasicoVO filtro);
	
	public abstract List<ResultadoBusquedaPedidoVO> getPedidosAFacturar(FiltroBusquedaPedido filtro);
	
	/** ESQUEMAS COMISION **/
	
	public abstract ResultadoWS saveEsquemaComision(EsquemaComisionTO esquemaComision);
	
	public abstract List<EsquemaComisionTO> searchEsquemas(EsquemaComisionTO filtro);
	
	/** Vendedores **/
	
	public abstract ResultadoWS saveVendedor(VendedorTO vendedor);
	
	public abstract VendedorTO getVendedorById(int idVendedor);
	
	public abstract ResultadoWS deleteVendedor(int idVendedor);
	
	public abstract List<VendedorTO> getAllVendedores();
	
	public abstract List<VendedorTO> searchVendedores(VendedorTO vendedor);
	
	public abstract List<TipoVendedorTO> getTiposVendedor();
	
	public abstract List<GrupoVendedor> getGruposVendedor();
	
	public abstract VendedorTO getVendedorByTrasporteId(int idTrasporte);
	
	/**
	 * Varargs parameter: a call with no arguments passes an empty array, and one with an explicit
	 * null passes a null array.
	 */
	public abstract List<UsuarioAdminTO> getUsuariosSinAsignar(TipoUsuarioAdmin... tipos);

	/** Comisiones **/
	public abstract List<VendedorPagoComisionVO> getComisionesPorPagar();
	
	/**
	 * Takes no input and returns the same VendedorPagoComisionVO list type as
	 * getComisionesPorPagar.
	 */
	public abstract List<VendedorPagoComisionVO> pagarComisiones();
	
	/** Rutas **/
	public abstract RutaVendedor getClientesRuta(int idVendedor, DayOfWeek dia);
	
	/**
	 * Accepts the RutaVendedor type that getClientesRuta returns for one seller and one day, so a
	 * route can be read, changed and saved back.
	 */
	public abstract ResultadoWS saveRuta(RutaVendedor ruta);
	
	/** Fletes **/
	
	public abstract List<Flete> getFletes();

	public abstract ResultadoWS saveFlete(Flete flete);
	
	public abstract Flete getFlete(int idFlete);

	public abstract ResultadoWS deleteFlete(int fleteId);
	
	/** transportes **/
	public abstract List<Trasporte> getTrasportes();
	
	/**
	 * Both this and getTrasportesByTipo filter by the same TipoTrasporte and return the same list
	 * type.
	 */
	public abstract List<Trasporte> getTrasportesDisponibles(TipoTrasporte tipo);
	
	public abstract List<Trasporte> getTrasportesByTipo(TipoTrasporte tipo);
	
	public abstract Trasporte getTrasporte(int idTrasporte);
	
	/**
	 * Returns only the int id of the customer's transport. getTrasporte then loads the full
	 * object.
	 */
	public abstract int getTrasporteByCliente(int idCliente);
	
	public abstract ResultadoWS saveTrasporte(Trasporte transporte);
	
	public abstract ResultadoWS deleteTrasporte(int transporteId);
	
	/** Vendedor **/
	
	public abstract List<Caja> getCajas(int idSucursal);
	
	/**
	 * Builds a draft field cut for a transport. The draft is then submitted with altaCorteCampo.
	 */
	public abstract CampoCorte preparaCorteCampo(int trasporteId);
	
	public abstract ResultadoWS altaCorteCampo(CampoCorte corte);
	
	public abstract List<CampoCorte> searchCortesCampo(FiltroCorteCampoVO filtro);
	
	/**
	 * Reads a stored cut by id, the form altaCorteCampo and searchCortesCampo work with.
	 */
	public abstract CampoCorte getCorteCampoById(int idCorte);
	
	public abstract List<PosVentaEncabezadoVO> getVentasCorteMovil(int corteId);
	
	public abstract ResultadoWS permitirCambiarUbicacionVendedor(int idVendedor);
	
	public abstract List<VentaCampoVO> getReporteCampo(PosVentaSearchRequest filtro);
	
	/**
	 * conRuta is a primitive flag passed with the same PosVentaSearchRequest filter used by
	 * getReporteCampo.
	 */
	public abstract List<ReporteVentaDetalle> getReporteDetalle(PosVentaSearchRequest filtro, boolean conRuta);
	
	/**
	 * The Excel export takes the rows themselves rather than the filter, so callers first obtain
	 * them, for example from getReporteDetalle.
	 */
	public abstract ResultadoWS getReporteDetalleExcel(List<ReporteVentaDetalle> data);
	
	/**
	 * Takes a list of days, where getClientesRuta takes a single DayOfWeek.
	 */
	public abstract List<ClienteConUbicacion> getClientesConUbicacionRuta(int idVendedor, List<DayOfWeek> dias);
	
	public abstract List<ClienteVentas> getReporteClientesCampo(RangoFechasVO intervalo);
	
	/**
	 * Like getReporteDetalleExcel, this takes precomputed rows, plus the date range passed again
	 * alongside them.
	 */
	public abstract ResultadoWS getReporteClientesCampoExcel(List<ClienteVentas> data, RangoFechasVO fechas);
	
	public abstract ResultadoWS generaExcelClientes(ClienteBusquedaVO vo);
	
	/**
	 * Takes the same ClienteBusquedaVO as generaExcelClientes and also returns a ResultadoWS.
	 */
	public abstract ResultadoWS generaExcelClientesAsincrono(ClienteBusquedaVO vo);
	
	/** Destinatarios **/
	public abstract ResultadoWS saveDestinatarios(int idCliente, List<DestinatarioTO> destinatarios);
	
	/** Cuenta contable **/
	public abstract ResultadoWS regeneraCuentaContable(ClienteEdicionVO cliente, MonedaTO moneda);
	
	/** Esquemas lealtad **/
	public abstract ResultadoWS saveEsquemaLealtad(EsquemaLealtad esquema);
	
	/**
	 * Loyalty schemes are listed with no filter, and are fetched and deleted individually by int
	 * id.
	 */
	public abstract List<EsquemaLealtad> getEsquemasLealtadActivos();
	
	public abstract EsquemaLealtad getEsquemaLealtadById(int idEsquema);
	
	public abstract ResultadoWS deleteEsquemaLealtad(int idEsquema);
	
	/** Entregas **/
	public abstract List<EntregaSearchResult> searchEntregas(EntregaSearchRequest filtro);
	
	/** Busca destinatarios**/
	public abstract List<DestinatarioTO> getDestinatariosCliente(int idCliente);
	
	/** Obtiene las ventas con credito */
	public abstract List<VentaCreditoSearchResult> searchVentasPendientes(VentaCreditoSearchRequest filtro);
	
	/** Busca los cobros hechos por campo */
	public abstract List<CobrosCampo> searchCobrosCampo(VentaCreditoSearchRequest filtro);
	
	/** PROSPECTOS **/
	public abstract ProspectoTO getProspectoById(int idProspecto);
	
	/**
	 * Changes a prospect's state by id alone, with no other data passed.
	 */
	public abstract ResultadoWS marcarProspectoConvertido(int idProspecto);
	
	public abstract List<ProspectoTO> searchProspectos(ProspectoTO prospecto);
	
	public abstract ResultadoWS saveProspecto(ProspectoTO prospecto);
	
	public abstract ResultadoWS deleteProspecto(int idProspecto);
	
	/** Cotizaciones */
	public abstract List<ResultadoBusquedaCotizacionVO> searchCotizaciones(FiltroBusquedaCotizacion filtro);
	
	public abstract CotizacionTO getCotizacionById(int idCotizacion);
	
	public abstract ResultadoWS generarCotizacion(CotizacionTO cotizacion);
	
	/**
	 * A quotation is cancelled with the whole CotizacionTO. Orders are cancelled with a Pedido2TO,
	 * and remisiones with a dedicated CancelacionRemisionVO.
	 */
	public abstract ResultadoWS cancelarCotizacion(CotizacionTO cotizacion);
	
	/** Politicas **/
	public PoliticasVentaParams getParamsPoliticas();
	
	/** Colaboradores **/
	public abstract List<Colaborador> getColaboradores();

	/** Orden Servicio **/
	public abstract OrdenServicioVO getOrdenServicioById(int idOrdenServicio);

	/** Armar referencias **/
	public abstract List<ConceptoCapturaVO> armarConceptosReferenciasFactura(ReferenciasFacturacionWO wrap);

	/** Info pagos encabezados multiples **/
	public abstract List<InformacionPagoVO> getInformacionPagosByPagosMultiples(Integer idPagosMultiples);
	
	/**
	 * Shares the ReferenciasFacturacionWO input with armarConceptosReferenciasFactura, but returns
	 * one ReferenciaFacturacion instead of a list of concepts.
	 */
	public abstract ReferenciaFacturacion getVendedoresReferencias(ReferenciasFacturacionWO wrap);
	
	/**
	 * Takes the same FiltroBusquedaPedido as searchPedidos, just as generaExcelBusquedaRemision
	 * does for searchRemisiones.
	 */
	public abstract ResultadoWS getExcelPedidos(FiltroBusquedaPedido filtro);

}

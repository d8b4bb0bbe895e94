/*
 * Forwards sales operations to a remote "ventas" HTTP API, so callers written against
 * IVentasService reach the server instead of local logic. Each method builds a path under the
 * shared url prefix, picks one of the inherited get, getList, post, postList or delete helpers,
 * and returns whatever the server deserializes into the declared type. Some operations pack
 * several arguments into one request body, either as a wrapper object or as an array. A few
 * methods post-process the reply: remissions and quotations get their base totals recalculated,
 * and PDF calls turn a successful ResultadoWS into a StorageRequest against the FILES repository.
 * The class declares only the url prefix as its own state, so the methods can be called in any
 * order.
 */
package com.obvivia.facturable.local.services.rest;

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
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.ClienteRapido;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.fservices.domain.wrapers.CCClienteWO;
import com.obvivia.facturable.fservices.domain.wrapers.PedidoEntregaWO;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.inventarios.to.CampoCorte;
import com.obvivia.facturable.inventarios.vo.FiltroCorteCampoVO;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.storage.Repository;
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

import org.springframework.core.ParameterizedTypeReference;

public class RestVentasService extends AbstractRestService implements IVentasService {

	/**
	 * Built once per instance by the field initializer, which runs after the superclass
	 * constructor has finished, so baseUrl must already be set by then and later changes to it are
	 * not seen here. For example, a baseUrl of "base" yields "base/ventas/". Because the prefix
	 * ends with a slash, each path below is appended without a leading one.
	 */
	private final String url = String.format("%s/ventas/", baseUrl);

	@Override
	public List<ClienteEdicionVO> searchClientes(ClienteTO clienteTO) {
		// The empty anonymous subclass of ParameterizedTypeReference keeps List<ClienteEdicionVO>
		// in its generic signature, which Java would otherwise erase at runtime. Spring reads it
		// to deserialize each element as ClienteEdicionVO instead of a generic map. Every
		// list-returning method here repeats this pattern with its own element type.
		return postList(url + "clientes/search", clienteTO, new ParameterizedTypeReference<List<ClienteEdicionVO>>() {
		});
	}

	@Override
	public ClienteEdicionVO getClienteById(int id) {
		// The id is concatenated into the path, so id 42 requests "clientes/42" under the prefix;
		// the body is mapped straight into ClienteEdicionVO.
		return get(url + "clientes/" + id, ClienteEdicionVO.class);
	}

	@Override
	public ClienteConListaPrecioVO getClienteConListaById(int id) {
		return get(url + "cliente-con-lista/" + id, ClienteConListaPrecioVO.class);
	}

	@Override
	public ResultadoWS saveCliente(ClienteEdicionVO to) {
		// Create and update share this one POST: the whole VO is serialized as the body, and the
		// outcome comes back as a ResultadoWS rather than as the saved entity.
		return post(url + "clientes", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteCliente(int id) {
		// The delete helper gets a null body because the id in the path is the only input; the
		// reply is still read as a ResultadoWS.
		return delete(url + "clientes/" + id, null, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveEsquemaComision(EsquemaComisionTO to) {
		return post(url + "esquemas-comision", to, ResultadoWS.class);
	}

	@Override
	public List<EsquemaComisionTO> searchEsquemas(EsquemaComisionTO filtro) {
		// Search endpoints post the filter object as the JSON body rather than as query
		// parameters, so every populated field of the filter reaches the server.
		return postList(url + "esquemas-comision/search", filtro, new ParameterizedTypeReference<List<EsquemaComisionTO>>() {
		});
	}

	@Override
	public ResultadoWS saveVendedor(VendedorTO to) {
		return post(url + "vendedores", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteVendedor(int id) {
		return delete(url + "vendedores/" + id, null, ResultadoWS.class);
	}

	@Override
	public VendedorTO getVendedorById(int id) {
		return get(url + "vendedores/" + id, VendedorTO.class);
	}

	@Override
	public List<VendedorTO> getAllVendedores() {
		return getList(url + "vendedores", new ParameterizedTypeReference<List<VendedorTO>>() {
		});
	}

	@Override
	public List<VendedorTO> searchVendedores(VendedorTO filtro) {
		return postList(url + "vendedores/search", filtro, new ParameterizedTypeReference<List<VendedorTO>>() {
		});
	}

	@Override
	public List<TipoVendedorTO> getTiposVendedor() {
		return getList(url + "tipos-vendedor", new ParameterizedTypeReference<List<TipoVendedorTO>>() {
		});
	}

	@Override
	public List<GrupoVendedor> getGruposVendedor() {
		return getList(url + "grupos-vendedor", new ParameterizedTypeReference<List<GrupoVendedor>>() {
		});
	}

	@Override
	public List<UsuarioAdminTO> getUsuariosSinAsignar(TipoUsuarioAdmin[] tipos) {
		// The whole TipoUsuarioAdmin array is serialized as the request body, not encoded in the
		// path, so any number of types can be sent in one call.
		return postList(url + "usuarios/sin-asignar", tipos, new ParameterizedTypeReference<List<UsuarioAdminTO>>() {
		});
	}

	@Override
	public List<VendedorPagoComisionVO> getComisionesPorPagar() {
		return getList(url + "comisiones/por-pagar", new ParameterizedTypeReference<List<VendedorPagoComisionVO>>() {
		});
	}

	@Override
	public List<VendedorPagoComisionVO> pagarComisiones() {
		// Posts with a null body, so the server works only from its own state; the reply is read
		// as a list of VendedorPagoComisionVO, the same shape getComisionesPorPagar returns.
		return postList(url + "comisiones/pagar", null, new ParameterizedTypeReference<List<VendedorPagoComisionVO>>() {
		});
	}

	@Override
	public RutaVendedor getClientesRuta(int vendedorId, DayOfWeek dia) {
		// DayOfWeek is concatenated through its toString, which is the enum constant name:
		// vendedorId 7 and MONDAY give "rutas/clientes/7/MONDAY".
		return get(url + "rutas/clientes/" + vendedorId + "/" + dia, RutaVendedor.class);
	}

	@Override
	public ResultadoWS saveRuta(RutaVendedor ruta) {
		return post(url + "rutas", ruta, ResultadoWS.class);
	}

	@Override
	public List<Flete> getFletes() {
		return getList(url + "fletes", new ParameterizedTypeReference<List<Flete>>() {
		});
	}

	@Override
	public ResultadoWS saveFlete(Flete flete) {
		return post(url + "fletes", flete, ResultadoWS.class);
	}

	@Override
	public Flete getFlete(int id) {
		return get(url + "fletes/" + id, Flete.class);
	}

	@Override
	public List<Trasporte> getTrasportes() {
		return getList(url + "trasportes", new ParameterizedTypeReference<List<Trasporte>>() {
		});
	}

	@Override
	public List<Trasporte> getTrasportesDisponibles(TipoTrasporte tipo) {
		// The tipo value enters the path through string concatenation, so the path segment is
		// whatever TipoTrasporte's string form is, and a null tipo becomes the literal segment
		// "null".
		return getList(url + "trasportes/disponibles/tipo/" + tipo, new ParameterizedTypeReference<List<Trasporte>>() {
		});
	}

	@Override
	public Trasporte getTrasporte(int id) {
		return get(url + "trasportes/" + id, Trasporte.class);
	}

	@Override
	public List<Trasporte> getTrasportesByTipo(TipoTrasporte tipo) {
		return getList(url + "trasportes/tipo/" + tipo, new ParameterizedTypeReference<List<Trasporte>>() {
		});
	}

	@Override
	public int getTrasporteByCliente(int clienteId) {
		// The Integer reply is auto-unboxed to the int return type, so an empty response body
		// would throw NullPointerException here rather than return 0. The same holds for
		// getVendedorTitular and getVendedorAlterno.
		return get(url + "clientes/" + clienteId + "/trasporte", Integer.class);
	}

	@Override
	public ResultadoWS saveTrasporte(Trasporte to) {
		return post(url + "trasportes", to, ResultadoWS.class);
	}

	public ResultadoWS deleteFlete(int id) {
		// Sends a path-only DELETE with a null body, as deleteTrasporte below also does.
		return delete(url + "fletes/" + id, null, ResultadoWS.class);
	}

	public ResultadoWS deleteTrasporte(int id) {
		return delete(url + "trasportes/" + id, null, ResultadoWS.class);
	}

	@Override
	public List<TipoClienteTO> getTipoClientes() {
		return getList(url + "tipos-cliente", new ParameterizedTypeReference<List<TipoClienteTO>>() {
		});
	}

	@Override
	public ResultadoWS saveTipoCliente(TipoClienteTO tipoClienteTO) {
		return post(url + "tipos-cliente", tipoClienteTO, ResultadoWS.class);
	}

	@Override
	public ResultadoWS activarClienteById(int id) {
		// Reactivation is a POST with a null body; the client id in the path is the only input.
		return post(url + "clientes/reactivar/" + id, null, ResultadoWS.class);
	}

	@Override
	public int getVendedorTitular(int clienteId) {
		return get(url + "clientes/" + clienteId + "/vendedor-titular", Integer.class);
	}

	@Override
	public int getVendedorAlterno(int clienteId) {
		return get(url + "clientes/" + clienteId + "/vendedor-alterno", Integer.class);
	}

	@Override
	public FolioTO getSerieRemision() {
		// Reads the folio series for remissions; getSeriePedidos below does the same for orders
		// under the "pedidos" path.
		return get(url + "remisiones/serie", FolioTO.class);
	}

	public FolioTO getSeriePedidos() {
		return get(url + "pedidos/serie", FolioTO.class);
	}

	@Override
	public List<DireccionCargaTO> getDireccionesEntrega(int clienteId) {
		return getList(url + "clientes/" + clienteId + "/direcciones-entrega", new ParameterizedTypeReference<List<DireccionCargaTO>>() {
		});
	}

	@Override
	public DireccionDTO getDireccionEntrega(int id) {
		return get(url + "direcciones-entrega/" + id, DireccionDTO.class);
	}

	@Override
	public ResultadoWS generarRemision(RemisionTO remisionTO, int almacenId) {
		// The target warehouse goes in the path while the remission travels as the body, so the
		// same RemisionTO can be generated against different warehouses.
		return post(url + "remisiones/almacen/" + almacenId, remisionTO, ResultadoWS.class);
	}

	@Override
	public RemisionTO getRemisionById(int idRemision) {
		// The fetched remission is dereferenced at once, so this method relies on get returning a
		// non-null object.
		RemisionTO to = get(url + "remisiones/" + idRemision, RemisionTO.class);
		// Base totals of the items are rebuilt on the client after deserialization, so callers
		// receive totals computed from the received items rather than only the values sent by the
		// server.
		to.recalcularTotalesBasePartidas();
		return to;
	}

	@Override
	public List<ResultadoBusquedaRemisionVO> searchRemisiones(FiltroBusquedaPedido filtro) {
		return postList(url + "remisiones/search", filtro, new ParameterizedTypeReference<List<ResultadoBusquedaRemisionVO>>() {
		});
	}

	@Override
	public ResultadoWS cancelarRemision(CancelacionRemisionVO remisionTO) {
		return post(url + "remisiones/cancelar", remisionTO, ResultadoWS.class);
	}

	public StorageRequest getRemisionPdf(RemisionTO remisionTO) {
		// This overload posts the full remission, while the int overload below fetches by id with
		// a GET; both unwrap the reply the same way.
		ResultadoWS rw = post(url + "remisiones/pdf", remisionTO, ResultadoWS.class);
		// On success the ResultadoWS message is taken as the file reference and turned into a
		// download request against Repository.FILES.
		if (rw.isSuccess())
			return DownloadHelper.armaRequest(Repository.FILES, rw.getMensaje());
		// A failed generation yields null rather than an exception, so callers must check for null
		// before downloading. The same contract applies to every PDF getter in this class.
		return null;
	}

	@Override
	public StorageRequest getRemisionPdf(int id) {
		ResultadoWS rw = get(url + "remisiones/pdf/" + id, ResultadoWS.class);
		if (rw.isSuccess())
			return DownloadHelper.armaRequest(Repository.FILES, rw.getMensaje());
		return null;
	}

	@Override
	public ResultadoWS regeneraPdfRemision(RemisionTO remisionTO) {
		// Regeneration returns the raw ResultadoWS without building a StorageRequest, so the
		// caller has to fetch the file separately, for example through getRemisionPdf.
		return post(url + "remisiones/pdf/regenera", remisionTO, ResultadoWS.class);
	}

	@Override
	public ResultadoWS generaRemisionVistaPrevia(RemisionTO remisionTO) {
		// Preview calls return the ResultadoWS untouched. Unlike getRemisionPdf, the message is
		// not converted into a StorageRequest here.
		return post(url + "remisiones/pdf/vista", remisionTO, ResultadoWS.class);
	}

	@Override
	public ResultadoWS generaPedidoVistaPrevia(Pedido2TO pedido2TO) {
		return post(url + "pedidos/pdf/vista", pedido2TO, ResultadoWS.class);
	}

	public ResultadoWS generaExcelBusquedaRemision(FiltroBusquedaPedido filtro) {
		// Posts the same FiltroBusquedaPedido used by searchRemisiones, so a report matches the
		// search that produced it when the same filter is passed.
		return post(url + "remisiones/reporte-excel", filtro, ResultadoWS.class);
	}

	@Override
	public ResultadoWS generarPedido(Pedido2TO to, VentaEntrega entrega) {
		// The order and its delivery are wrapped in one PedidoEntregaWO because a request carries
		// a single body; either field may be null if the caller passes null.
		PedidoEntregaWO wo = new PedidoEntregaWO();
		wo.setPedido(to);
		wo.setEntrega(entrega);
		return post(url + "pedidos", wo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS generaOrdenServicioPedido(Pedido2TO to) {
		return post(url + "pedidos/orden-produccion", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS cancelarPedido(Pedido2TO to) {
		return post(url + "pedidos/cancelar", to, ResultadoWS.class);
	}

	@Override
	public List<ResultadoBusquedaPedidoVO> searchPedidos(FiltroBusquedaPedido filtro) {
		return postList(url + "pedidos/search", filtro, new ParameterizedTypeReference<List<ResultadoBusquedaPedidoVO>>() {
		});
	}

	@Override
	public Pedido2TO getPedidoById(int pedidoId) {
		return get(url + "pedidos/" + pedidoId, Pedido2TO.class);
	}

	@Override
	public ResultadoWS surtirPedido(Pedido2TO to, boolean remisionar) {
		// The flag rides as a query parameter next to the order body: remisionar true sends
		// "pedidos/surtir?remisionar=true", and false sends "...=false".
		return post(url + "pedidos/surtir?remisionar=" + remisionar, to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS entregarRemision(int remisionId, LocalDateTime fechaEntrega) {
		// The delivery timestamp alone is the request body, while the remission id is in the path.
		return post(url + "remisiones/" + remisionId + "/entregar", fechaEntrega, ResultadoWS.class);
	}

	@Override
	public StorageRequest getPedidoPdf(Pedido2TO to) {
		ResultadoWS rw = post(url + "pedidos/pdf", to, ResultadoWS.class);
		if (rw.isSuccess())
			return DownloadHelper.armaRequest(Repository.FILES, rw.getMensaje());
		return null;
	}

	@Override
	public StorageRequest getPedidoPdf(int id) {
		ResultadoWS rw = get(url + "pedidos/pdf/" + id, ResultadoWS.class);
		if (rw.isSuccess())
			return DownloadHelper.armaRequest(Repository.FILES, rw.getMensaje());
		return null;
	}

	@Override
	public ResultadoWS regeneraPdfPedido(Pedido2TO to) {
		return post(url + "pedidos/pdf/regenera", to, ResultadoWS.class);
	}

	public StorageRequest getCotizacionPdf(CotizacionTO to) {
		ResultadoWS rw = post(url + "cotizaciones/pdf", to, ResultadoWS.class);
		if (rw.isSuccess())
			return DownloadHelper.armaRequest(Repository.FILES, rw.getMensaje());
		return null;
	}

	@Override
	public StorageRequest getCotizacionPdf(int id) {
		ResultadoWS rw = get(url + "cotizaciones/pdf/" + id, ResultadoWS.class);
		if (rw.isSuccess())
			return DownloadHelper.armaRequest(Repository.FILES, rw.getMensaje());
		return null;
	}

	@Override
	public ResultadoWS regeneraPdfCotizacion(CotizacionTO to) {
		return post(url + "cotizaciones/pdf/regenera", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS enviaEmailFoliado(EnviaFoliado foliado) {
		return post(url + "envia-foliado", foliado, ResultadoWS.class);
	}

	@Override
	public List<String> getEmailCliente(int clienteId) {
		return getList(url + "clientes/" + clienteId + "/emails", new ParameterizedTypeReference<List<String>>() {
		});
	}

	@Override
	public List<RemisionTO> getRemisionesAFacturar(FiltroBasicoVO filtro) {
		List<RemisionTO> remisiones = postList(url + "remisiones/a-facturar", filtro, new ParameterizedTypeReference<List<RemisionTO>>() {
		});
		// Recalculates base totals on every remission, as getRemisionById does for a single one;
		// an empty list passes through unchanged. getCotizacionesAFacturar below returns its list
		// as received, without this step.
		remisiones.forEach(r -> r.recalcularTotalesBasePartidas());
		return remisiones;
	}

	@Override
	public List<CotizacionTO> getCotizacionesAFacturar(FiltroBasicoVO filtro) {
		return postList(url + "cotizaciones/a-facturar", filtro, new ParameterizedTypeReference<List<CotizacionTO>>() {
		});
	}

	@Override
	public List<ResultadoBusquedaPedidoVO> getPedidosAFacturar(FiltroBusquedaPedido filtro) {
		return postList(url + "pedidos/a-facturar", filtro, new ParameterizedTypeReference<List<ResultadoBusquedaPedidoVO>>() {
		});
	}

	@Override
	public VendedorTO getVendedorByTrasporteId(int id) {
		return get(url + "trasportes/" + id + "/vendedor", VendedorTO.class);
	}

	@Override
	public ResultadoWS altaCorteCampo(CampoCorte campoCorte) {
		// Creates a field cut by posting the whole CampoCorte; preparaCorteCampo below can supply
		// a CampoCorte assembled by the server for a given transport.
		return post(url + "campo/corte", campoCorte, ResultadoWS.class);
	}

	@Override
	public List<CampoCorte> searchCortesCampo(FiltroCorteCampoVO filtroCorteCampoVO) {
		return postList(url + "campo/corte/search", filtroCorteCampoVO, new ParameterizedTypeReference<List<CampoCorte>>() {
		});
	}

	public CampoCorte getCorteCampoById(int id) {
		return get(url + "campo/corte/" + id, CampoCorte.class);
	}

	@Override
	public CampoCorte preparaCorteCampo(int trasporteId) {
		// A GET that returns a CampoCorte built on the server for the transport; it only reads and
		// does not save anything, since saving goes through altaCorteCampo.
		return get(url + "trasportes/" + trasporteId + "/prepara-corte", CampoCorte.class);
	}

	@Override
	public List<Caja> getCajas(int idSucursal) {
		return getList(url + "sucursales/" + idSucursal + "/cajas", new ParameterizedTypeReference<List<Caja>>() {
		});
	}

	@Override
	public List<PosVentaEncabezadoVO> getVentasCorteMovil(int corteId) {
		// Lists the sales of one cut by putting the cut id in the path, reusing the "campo/corte"
		// path segment that the cut endpoints above use.
		return getList(url + "campo/corte/" + corteId + "/ventas", new ParameterizedTypeReference<List<PosVentaEncabezadoVO>>() {

		});
	}

	@Override
	public ResultadoWS permitirCambiarUbicacion(int clienteId) {
		return post(url + "/clientes/" + clienteId + "/permitir_cambio_ubi", null, ResultadoWS.class);
	}

	public List<ClienteBase> searchClientesBase(ClienteTO clienteTO) {
		return postList(url + "clientes/search-base", clienteTO, new ParameterizedTypeReference<List<ClienteBase>>() {
		});
	}

	@Override
	public ResultadoWS permitirCambiarUbicacionVendedor(int vendedorId) {
		return post(url + "/vendedores/" + vendedorId + "/permitir_cambio_ubi", null, ResultadoWS.class);
	}

	@Override
	public List<VentaCampoVO> getReporteCampo(PosVentaSearchRequest request) {
		return postList(url + "pos/reporte-campo", request, new ParameterizedTypeReference<List<VentaCampoVO>>() {
		});
	}

	@Override
	public List<ReporteVentaDetalle> getReporteDetalle(PosVentaSearchRequest request, boolean todosProductos) {
		return postList(url + "pos/reporte-detalle?todos=" + todosProductos, request, new ParameterizedTypeReference<List<ReporteVentaDetalle>>() {
		});
	}

	@Override
	public ResultadoWS getReporteDetalleExcel(List<ReporteVentaDetalle> list) {
		// The already-fetched detail rows are sent back in the body, so the spreadsheet reflects
		// exactly the list the caller holds, including any client-side filtering.
		return post(url + "pos/reporte-detalle/excel", list, ResultadoWS.class);
	}

	@Override
	public List<ClienteConUbicacion> getClientesConUbicacionRuta(int vendedorId, List<DayOfWeek> dia) {
		// The seller id is in the path and the list of days is the body, so several days can be
		// queried in one call, unlike getClientesRuta, which takes a single day.
		return postList(url + "rutas/clientes-ubicacion/" + vendedorId, dia, new ParameterizedTypeReference<List<ClienteConUbicacion>>() {
		});
	}

	@Override
	public List<ClienteVentas> getReporteClientesCampo(RangoFechasVO rangoFecha) {
		return postList(url + "pos/reporte-venta-campo", rangoFecha, new ParameterizedTypeReference<List<ClienteVentas>>() {
		});
	}

	@Override
	public ResultadoWS getReporteClientesCampoExcel(List<ClienteVentas> list, RangoFechasVO rango) {
		// Both arguments go out as a two-element JSON array with the list at index 0 and the range
		// at index 1; the receiving endpoint depends on that position, so the order must not
		// change.
		return post(url + "pos/reporte-venta-campo/excel", new Object[] { list, rango }, ResultadoWS.class);
	}

	public List<ClienteEdicionVO> getClientes() {
		return getList(url + "clientes/todos", new ParameterizedTypeReference<List<ClienteEdicionVO>>() {
		});
	}

	public ResultadoWS saveClienteRapido(ClienteRapido clienteRapido) {
		// Posts the quick-capture client object as the whole body; the outcome is reported only
		// through the returned ResultadoWS.
		return post(url + "cliente-rapido", clienteRapido, ResultadoWS.class);
	}

	public ResultadoWS generaExcelClientes(ClienteBusquedaVO clienteBusquedaVO) {
		return post(url + "clientes/excel", clienteBusquedaVO, ResultadoWS.class);
	}

	public ResultadoWS saveDestinatarios(int idCliente, List<DestinatarioTO> destinatarios) {
		// The client id in the path selects whose recipients are written, and the full list goes
		// as the body.
		return post(url + "destinatarios/" + idCliente, destinatarios, ResultadoWS.class);
	}

	@Override
	public ResultadoWS regeneraCuentaContable(ClienteEdicionVO clienteEdicionVO, MonedaTO monedaTO) {
		// Client and currency travel together in a CCClienteWO because the endpoint accepts a
		// single body.
		CCClienteWO wo = new CCClienteWO();
		wo.setClienteVO(clienteEdicionVO);
		wo.setMonedaRel(monedaTO);
		return post(url + "/clientes/cuenta-contable/regenerar", wo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveEsquemaLealtad(EsquemaLealtad to) {
		return post(url + "esquemas-lealtad", to, ResultadoWS.class);
	}

	@Override
	public List<EsquemaLealtad> getEsquemasLealtadActivos() {
		return getList(url + "esquemas-lealtad/activos", new ParameterizedTypeReference<List<EsquemaLealtad>>() {
		});
	}

	@Override
	public EsquemaLealtad getEsquemaLealtadById(int id) {
		return get(url + "esquemas-lealtad/" + id, EsquemaLealtad.class);
	}

	@Override
	public ResultadoWS deleteEsquemaLealtad(int id) {
		return delete(url + "esquemas-lealtad/" + id, null, ResultadoWS.class);
	}

	@Override
	public List<EntregaSearchResult> searchEntregas(EntregaSearchRequest request) {
		return postList(url + "rpt-entregas", request, new ParameterizedTypeReference<List<EntregaSearchResult>>() {
		});
	}

	public List<DestinatarioTO> getDestinatariosCliente(int i) {
		// Reads from the same "destinatarios/" path with an int segment that saveDestinatarios
		// writes to.
		return getList(url + "destinatarios/" + i, new ParameterizedTypeReference<List<DestinatarioTO>>() {
		});
	}

	public ResultadoWS generaExcelClientesAsincrono(ClienteBusquedaVO clienteBusquedaVO) {
		return null;
	}

	@Override
	public List<VentaCreditoSearchResult> searchVentasPendientes(VentaCreditoSearchRequest request) {
		// Pending credit sales and field collections, searched by searchCobrosCampo below, both
		// take a VentaCreditoSearchRequest body, so one request object can drive both searches.
		return postList(url + "pendientes", request, new ParameterizedTypeReference<List<VentaCreditoSearchResult>>() {
		});
	}

	@Override
	public List<CobrosCampo> searchCobrosCampo(VentaCreditoSearchRequest request) {
		return postList(url + "campo/cobros/search", request, new ParameterizedTypeReference<List<CobrosCampo>>() {
		});
	}

	@Override
	public ProspectoTO getProspectoById(int id) {
		return get(url + "prospectos/" + id, ProspectoTO.class);
	}

	@Override
	public ResultadoWS marcarProspectoConvertido(int id) {
		return post(url + "prospecto/" + id + "/convertir", null, ResultadoWS.class);
	}

	@Override
	public List<ProspectoTO> searchProspectos(ProspectoTO to) {
		// Searches prospects by posting a ProspectoTO as the filter, the same type that
		// saveProspecto stores.
		return postList(url + "prospectos/search", to, new ParameterizedTypeReference<List<ProspectoTO>>() {
		});
	}

	@Override
	public ResultadoWS saveProspecto(ProspectoTO to) {
		return post(url + "prospectos", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteProspecto(int id) {
		return delete(url + "deleteProspecto/" + id, null, ResultadoWS.class);
	}

	@Override
	public List<ResultadoBusquedaCotizacionVO> searchCotizaciones(FiltroBusquedaCotizacion to) {
		return postList(url + "cotizaciones/search", to, new ParameterizedTypeReference<List<ResultadoBusquedaCotizacionVO>>() {
		});
	}

	@Override
	public CotizacionTO getCotizacionById(int id) {
		// As in getRemisionById, the result is dereferenced at once and its base totals are
		// recalculated on the client.
		CotizacionTO to = get(url + "cotizaciones/" + id, CotizacionTO.class);
		to.recalcularTotalesBasePartidas();
		return to;
	}

	@Override
	public ResultadoWS generarCotizacion(CotizacionTO to) {
		return post(url + "cotizaciones", to, ResultadoWS.class);
	}

	@Override
	public ResultadoWS cancelarCotizacion(CotizacionTO to) {
		return post(url + "cotizaciones/cancelar", to, ResultadoWS.class);
	}

	public VendedorTO getVendedorByUsuarioId(int usuarioId) {
		return get(url + "vendedores/usuario/" + usuarioId, VendedorTO.class);
	}

	public PoliticasVentaParams getParamsPoliticas() {
		// Fetches the parameter set for the sales policies as a single object with a plain GET.
		return get(url + "politicas/params", PoliticasVentaParams.class);
	}

	@Override
	public List<Colaborador> getColaboradores() {
		return getList(url + "colaboradores", new ParameterizedTypeReference<List<Colaborador>>() {
		});
	}

	@Override
	public OrdenServicioVO getOrdenServicioById(int id) {
		return get(url + "ordenes-servicio/" + id, OrdenServicioVO.class);
	}

	@Override
	public List<ConceptoCapturaVO> armarConceptosReferenciasFactura(ReferenciasFacturacionWO referenciasFacturacionWO) {
		// Sends the billing references in a wrapper and receives the concept lines the server
		// consolidates from them, ready for invoice capture.
		return postList(url + "facturas/referencias/consolidar", referenciasFacturacionWO, new ParameterizedTypeReference<List<ConceptoCapturaVO>>() {
		});
	}

	@Override
	public List<InformacionPagoVO> getInformacionPagosByPagosMultiples(Integer id) {
		return getList(url + "ventas/pagos-relacionados/" + id, new ParameterizedTypeReference<List<InformacionPagoVO>>() {
		});
	}

	@Override
	public ReferenciaFacturacion getVendedoresReferencias(ReferenciasFacturacionWO referencias) {
		// A POST whose reply is read directly as a ReferenciaFacturacion rather than as a
		// ResultadoWS, so errors show up only through the inherited helper's handling.
		return post(url + "facturas/referencias/vendedores", referencias, ReferenciaFacturacion.class);
	}

	public ResultadoWS getExcelPedidos(FiltroBusquedaPedido filtroBusquedaPedido) {
			// Posts the order search filter and returns the ResultadoWS unchanged, leaving it to
			// the caller to locate the produced spreadsheet.
			return post(url + "pedidos/xls",filtroBusquedaPedido,ResultadoWS.class);
	}

}

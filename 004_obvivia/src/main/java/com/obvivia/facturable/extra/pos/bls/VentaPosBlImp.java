/*
 * Coordinates point-of-sale sales on top of VentaPosDao and PosHelper: reading sales in several
 * shapes, saving and cancelling them, marking them as cut or invoiced, replacing their payment
 * forms, and rendering them as PDF tickets. Every public method takes the caller's DBSessionTO and
 * passes it down to the DAO, helper or other business class it uses, so the work runs against that
 * one session. save, marcarFacturado and deleteVenta also call PosHelper after the DAO step, for
 * credit, inventory and movement records. Field sales reports are built in two steps: a getReporte
 * method groups sale lines per product, and a matching Excel method turns that list into columns
 * and rows for GeneraReporteExcel.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.AplicarPoliticasVentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.daos.RptVentaClienteDiaDao;
import com.obvivia.facturable.extra.pos.daos.VentaPartidaPosDao;
import com.obvivia.facturable.extra.pos.daos.VentaPosDao;
import com.obvivia.facturable.extra.pos.domain.reportes.ClienteVentas;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaReporte;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchEstatusRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.UltimasVentasRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.ReporteVentaDetalle;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.ReporteVentaDetalleProducto;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.helpers.PdfHelper;
import com.obvivia.facturable.extra.pos.helpers.PosHelper;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.extra.pos.vo.ReporteVentaVO;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.export.GeneraReporteExcel;
import com.obvivia.facturable.toolkit.export.ReporteColumna;
import com.obvivia.facturable.toolkit.export.ReporteEncabezado;
import com.obvivia.facturable.toolkit.export.ReporteExcelVO;
import com.obvivia.facturable.toolkit.export.ReporteRenglon;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.Foliado;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-call state: the DAO and helper are created once per instance and shared by every
 * method, while other business classes are created inside the methods that need them.
 */
public class VentaPosBlImp {

	private static final Logger logger = LoggerFactory.getLogger(VentaPosBlImp.class);

	private final VentaPosDao dao = new VentaPosDao();
	private final PosHelper helper = new PosHelper();

	
	/**
	 * Loads the full sale, then fills each line's tax list. For every tax on the line's product
	 * whose SAT rate is set, one ImpuestoConceptoDTO is built from that tax and the line amount.
	 * Taxes with a null rate are left out.
	 */
	public PosVentaVO getById(long id, DBSessionTO session) {
		PosVentaVO vo = dao.getById(id, session);

		for (VentaPartidaVO partida : vo.getPartidas()) {
			for (ProductoImpuestoTO pi : partida.getProducto().getImpuestos()) {
				if (pi.getImpuesto().getTasaSAT() != null) {
					partida.getImpuestos().add(ImpuestoConceptoDTO.create(pi, partida.getMonto()));
				}
			}
		}
		return vo;
	}

	public PosVentaEncabezadoVO getVentaEncabezadoById(long id, DBSessionTO session) {
		return dao.getVentaEncabezadoById(id, session);
	}

	public PosVentaHistoricoVO getVentaHistoricoById(long id, DBSessionTO session) {
		return dao.getVentaHistoricoById(id, session);
	}

	public PosVentaEncabezadoConPagoVO getVentaEncabezadoConPagoVOById(long id, DBSessionTO session) {
		return dao.getVentaEncabezadoConPagoById(id, session);
	}

	/**
	 * Replaces the sale's payment forms: all existing ones are deleted first, then each given form
	 * is saved in list order. The first failed save ends the loop and its result is returned, and
	 * forms saved before it stay stored. If the delete fails or returns null, nothing is saved and
	 * that result is returned. With an empty list the delete result is returned.
	 */
	public ResultadoWS updateVentaFormaPago(PosVentaVO venta, DBSessionTO session) {
		ResultadoWS resultado = dao.deleteFormaPago(venta.getId(), session);

		if (resultado != null && resultado.isSuccess()) {
			for (PosVentaFormaPagoVO vp : venta.getFormasPago()) {
				resultado = dao.saveFormaPago(venta.getId(), vp, session);
				if (!resultado.isSuccess()) {
					return resultado;
				}
			}
		}
		return resultado;
	}

	/**
	 * Same delete-then-save sequence as the overload above, for callers that have only the sale id
	 * and the form list.
	 */
	public ResultadoWS updateVentaFormaPago(int ventaId, List<PosVentaFormaPagoVO> formas, DBSessionTO session) {
		ResultadoWS resultado = dao.deleteFormaPago(ventaId, session);

		if (resultado != null && resultado.isSuccess()) {
			for (PosVentaFormaPagoVO vp : formas) {
				resultado = dao.saveFormaPago(ventaId, vp, session);
				if (!resultado.isSuccess()) {
					return resultado;
				}
			}
		}
		return resultado;
	}

	public ResultadoWS deleteFormaPago(int ventaId, int metodoPagoId, DBSessionTO session) {
		return dao.deleteFormaPago(ventaId, metodoPagoId, session);
	}

	public ResultadoWS descontarASaldoPendiente(long ventaId, BigDecimal pago, DBSessionTO session) {
		return dao.descontarASaldoPendiente(ventaId, pago, session);
	}

	public ResultadoWS cancelarPagoASaldoPendiente(long ventaId, BigDecimal pago, DBSessionTO session) {
		return dao.cancelarPagoASaldoPendiente(ventaId, pago, session);
	}

	/**
	 * Overwrites the request's status with TERMINADA and turns on headers only, so the caller's
	 * values for those two fields are ignored and the caller's request object is changed as well.
	 */
	public List<PosVentaEncabezadoConPagoVO> getVentasPreCorte(PosVentaSearchEstatusRequest request,
			DBSessionTO session) {
		request.setEstatus(EstatusVenta.TERMINADA);
		request.setSoloEncabezados(true);

		// A payment form id of 0 means no filter on form; any other id picks the query that also
		// filters by that form.
		if (request.getFormaPagoId() == 0) {
			return dao.getVentaPorEstatus(request, session);
		} else {
			return dao.getVentaPorEstatusYForma(request, session);
		}

	}

	/**
	 * Gathers the ids of mobile sales still in BORRADOR whose branch id equals trasporteId and
	 * marks each one as cut under corteId. The loop stops at the first failure and returns code 0
	 * with that message. Sales marked before it keep their cut mark, because nothing here undoes
	 * them.
	 */
	public ResultadoWS marcarCortadasVentasPreCorteMovil(int trasporteId, int corteId, DBSessionTO session) {
		PosVentaSearchRequest request = new PosVentaSearchRequest();
		request.setTipo(TipoVentaPos.POS_MOVIL);
		request.addEstatus(EstatusVenta.BORRADOR);
		request.setSucursalId(trasporteId);

		List<Integer> ids = dao.searchVentaIds(request, session);

		for (Integer id : ids) {
			ResultadoWS rw = setVentaCortada(id, corteId, session);
			if (!rw.isSuccess()) {
				return new ResultadoWS(0, 0, rw.getMensaje());
			}
		}

		return new ResultadoWS(1, 0, "Ventas marcadas cortadas exitosamente");
	}

	/**
	 * Mobile cuts are read as plain headers, while getVentasCorte reads desktop sales with their
	 * payments. Both search only sales already in CORTADA with the given cut id.
	 */
	public List<PosVentaEncabezadoVO> getVentasCorteMovil(int corteId, DBSessionTO session) {
		PosVentaSearchRequest request = new PosVentaSearchRequest();
		request.setTipo(TipoVentaPos.POS_MOVIL);
		request.addEstatus(EstatusVenta.CORTADA);
		request.setCorteId(corteId);

		return dao.searchVentaEncabezado(request, session);
	}

	public List<PosVentaEncabezadoConPagoVO> getVentasCorte(int corteId, DBSessionTO session) {
		PosVentaSearchRequest request = new PosVentaSearchRequest();
		request.setTipo(TipoVentaPos.POS_DESKTOP);
		request.addEstatus(EstatusVenta.CORTADA);
		request.setCorteId(corteId);

		return dao.searchVentaEncabezadoConPago(request, session);
	}

	public BigDecimal totalVendidoPorSearchRequest(PosVentaSearchRequest request, DBSessionTO session) {
		return dao.totalVendidoPorSearchRequest(request, session);
	}

	public BigDecimal totalCobradoPorSearchRequest(PosVentaSearchRequest request, DBSessionTO session) {
		return dao.totalCobradoPorSearchRequest(request, session);
	}

	/**
	 * An invalid request returns null without a query, so callers must handle null as well as an
	 * empty result.
	 */
	public VentaPortalSearchResult searchVentaPortal(VentaPortalSearchRequest request, DBSessionTO session) {
		if (!request.valid()) {
			return null;
		}
		return dao.searchVentaPortal(request, session);
	}

	/**
	 * A sale with no pending balance is given its full total, so a new sale of 250.00 starts owing
	 * 250.00. generaVentaCredito runs only when the insert succeeds, after the new id is set on
	 * the sale. The movement insert after it is called whatever the insert result was, and the
	 * insert result is what gets returned.
	 */
	public ResultadoWS save(PosVentaVO venta, DBSessionTO session) {
		if (venta.getSaldoPendiente() == null) {
			venta.setSaldoPendiente(venta.getTotal());
		}

		ResultadoWS rw = dao.insert(venta, session);
		if (rw.isSuccess()) {
			venta.setId(rw.getValor());
			helper.generaVentaCredito(venta, session);
		}
		helper.insertMovimientoVenta(venta,session);
		return rw;
	}

	/**
	 * Same queries that getVentasPreCorte picks between, but the request is used exactly as the
	 * caller built it.
	 */
	public List<PosVentaEncabezadoConPagoVO> getVentaPorEstatus(PosVentaSearchEstatusRequest request,
			DBSessionTO session) {
		return dao.getVentaPorEstatus(request, session);
	}

	public List<PosVentaEncabezadoConPagoVO> getVentaPorEstatusYForma(PosVentaSearchEstatusRequest request,
			DBSessionTO session) {
		return dao.getVentaPorEstatusYForma(request, session);
	}

	/**
	 * Sets the invoice data first. It then reloads the sale straight from the DAO, without the tax
	 * filling that getById does, and reverts its movements with true, where deleteVenta passes
	 * false.
	 */
	public void marcarFacturado(long id, int cfdId, int clienteId, boolean facturaGlobal, DBSessionTO session) {
		dao.setVentaFacturada(id, cfdId, clienteId, facturaGlobal, session);
		helper.revierteVentaMovimientos(dao.getById(id, session), true, session);
	}

	public BigDecimal getCantidadVendidaPorProducto(PosVentaSearchRequest request, int productoId, DBSessionTO session) {
		// This local dao shadows the field and is bound to the session when it is constructed.
		VentaPartidaPosDao dao = new VentaPartidaPosDao(session);
		BigDecimal cantidad = dao.cantidadVendidaPorProducto(request, productoId);

		// A null sum, as when no line of the product matches the request, is returned as zero.
		if (cantidad == null) {
			cantidad = BigDecimal.ZERO;
		}

		return cantidad;
	}

	/**
	 * Called by marcarCortadasVentasPreCorteMovil for each sale it marks.
	 */
	public ResultadoWS setVentaCortada(long ventaId, int corteId, DBSessionTO session) {
		return dao.setVentaCortada(ventaId, corteId, session);
	}

	public BigDecimal getTotalVenta(LocalDate fecha, TipoVentaPos tipo, DBSessionTO session) {
		return dao.getTotalVenta(fecha, tipo, session);
	}

	/**
	 * Changes the status only. deleteVenta wraps the same call with the inventory revert, the
	 * movement revert and the audit.
	 */
	public ResultadoWS setVentaCancelada(long ventaId, DBSessionTO session) {
		return dao.setVentaCancelada(ventaId, session);
	}

	/**
	 * Changes the status only. marcarFacturado makes the same call and then reverts the sale's
	 * movements.
	 */
	public ResultadoWS setVentaFacturada(long ventaId, int cfdId, int clienteId, boolean facturaGlobal,
			DBSessionTO session) {
		return dao.setVentaFacturada(ventaId, cfdId, clienteId, facturaGlobal, session);
	}

	@Deprecated
	public List<ReporteVentaVO> getVentasReporteExcel(PosVentaSearchRequest request, DBSessionTO session) {
		return dao.getVentasReporteExcel(request, session);
	}

	/**
	 * Unpacks the client id, the sale type and the count from the request for the DAO.
	 */
	public List<PosVentaHistoricoVO> getUltimasVentas(UltimasVentasRequest request, DBSessionTO session) {
		return dao.getUltimasVentas(request.getClienteId(), request.getTipo(), request.getCantidad(), session);
	}

	public List<VentaCampoVO> getReporteCampo(PosVentaSearchRequest request, DBSessionTO session) {
		return dao.searchReporteVentas(request, session);
	}

	/**
	 * Arma el reporte de detalle; con productosTodos incluye todos los productos de campo.
	 */
	public List<ReporteVentaDetalle> getReporteDetalle(PosVentaSearchRequest request, boolean productosTodos, DBSessionTO session) {
		if (productosTodos) {
			return armaReporteDetalleTodosProductos(request, session);
		} else {
			return armaReporteDetalle(request, session);
		}

	}

	public List<ClienteVentas> getReporteClientes(RangoFechasVO fechas, DBSessionTO session) {
		RptVentaClienteDiaDao rptDao = new RptVentaClienteDiaDao();
		return rptDao.searchReporte(fechas, session);
	}

	private List<ReporteVentaDetalle> armaReporteDetalle(PosVentaSearchRequest request, DBSessionTO session) {
		List<PosVentaReporte> rs;
		// A client id of -1 selects the route history query instead of the per-client detail
		// query. Both return rows that the overload below groups by product.
		if (request.getClienteId() == -1) {
			rs = dao.searchReporteHistoricoRuta(request, session);
		} else {
			rs = dao.searchReporteDetalle(request, session);
		}
		return armaReporteDetalle(rs, session);
	}

	/**
	 * Builds one report entry per row and keeps rows with no sale, whose product map stays empty.
	 * Lines of the same product within a sale are merged. For example, two lines of product 7 with
	 * quantities 2 and 3 and amounts 20 and 30 give one entry with quantity 5 and sale 50.
	 */
	private List<ReporteVentaDetalle> armaReporteDetalle(List<PosVentaReporte> data, DBSessionTO session) {
		MermaBlImp mermaBlImp = new MermaBlImp();
		List<ReporteVentaDetalle> reporte = new ArrayList<>();
		for (PosVentaReporte r : data) {
			ReporteVentaDetalle v = new ReporteVentaDetalle();
			v.setVenta(r);

			if (r.getVenta() != null) {
				for (VentaPartidaHistoricoVO p : r.getVenta().getPartidas()) {
					// For a product not yet seen, getOrDefault returns a new entry that is not yet
					// stored. It is put into the map only after the loss check below, which is how
					// that check tells a first line from later ones.
					ReporteVentaDetalleProducto det = v.getDetalles().getOrDefault(p.getProductoId(),
							new ReporteVentaDetalleProducto().setProducto(p.getProducto()).setProductoId(p.getProductoId()));
					det.addCantidad(p.getCantidad());
					det.addVenta(p.getMonto());
					// Loss is looked up only for the first line of each product in a sale. The sale id
					// is cast to int before the lookup.
					if (!v.getDetalles().containsKey(p.getProductoId())) {
						det.addMerma(mermaBlImp.getCantidadMermaPorProducto((int) r.getVenta().getId(), p.getProductoId(), session));
					}
					v.getDetalles().put(p.getProductoId(), det);
				}
			}
			reporte.add(v);
		}
		return reporte;
	}

	/**
	 * Same source selection as armaReporteDetalle, but every report entry is built from the field
	 * product list.
	 */
	private List<ReporteVentaDetalle> armaReporteDetalleTodosProductos(PosVentaSearchRequest request, DBSessionTO session) {
		List<PosVentaReporte> rs;
		if (request.getClienteId() == -1) {
			rs = dao.searchReporteHistoricoRuta(request, session);
		} else {
			rs = dao.searchReporteDetalle(request, session);
		}
		return armaReporteDetalleTodosProductos(rs, session);
	}

	private List<ReporteVentaDetalle> armaReporteDetalleTodosProductos(List<PosVentaReporte> data, DBSessionTO session) {
		MermaBlImp mermaBlImp = new MermaBlImp();
		List<ReporteVentaDetalle> reporte = new ArrayList<>();

		// The field product list is loaded once and passed to every ReporteVentaDetalle
		// constructor, rather than queried per sale.
		ProductoBLImp productoBLImp = new ProductoBLImp();
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		search.setParaCampo(true);
		List<ProductoBase> prods = productoBLImp.getProductosBase(search, session);

		for (PosVentaReporte r : data) {
			ReporteVentaDetalle v = new ReporteVentaDetalle(prods);
			Set<Integer> conMerma = new HashSet<>();
			v.setVenta(r);

			if (r.getVenta() != null)
				for (VentaPartidaHistoricoVO p : r.getVenta().getPartidas()) {
					// Uses get rather than getOrDefault, so it relies on the entry built from the
					// product list already holding every product id that a sale line can carry.
					ReporteVentaDetalleProducto det = v.getDetalles().get(p.getProductoId());
					det.addCantidad(p.getCantidad());
					det.addVenta(p.getMonto());
					// conMerma is new for each sale, so loss is fetched once per product per sale.
					// add returns false for a product already seen, which skips the lookup.
					if (conMerma.add(p.getProductoId())) {
						det.addMerma(mermaBlImp.getCantidadMermaPorProducto((int) r.getVenta().getId(), p.getProductoId(), session));
					}
					v.getDetalles().put(p.getProductoId(), det);
				}
			reporte.add(v);
		}
		return reporte;
	}

	/**
	 * Lays out five fixed columns, then one block each of quantity, sale and loss columns, with
	 * one column per product found in any entry. Headers and cells are matched by their text, the
	 * product name plus a suffix. Each cell is a one-entry map from the value to its cell type.
	 */
	private ReporteExcelVO preparaReporteExcel(List<ReporteVentaDetalle> detalle, DBSessionTO session) {
		ReporteExcelVO resultado = new ReporteExcelVO();
		resultado.setAutor("Generado Automaticamente");
		resultado.setNombreArchivo("reporte_ventas_campo_detalle");
		resultado.setDescripcion("Reporte Detalle Ventas de Campo");
		resultado.setMostrarEncabezado(false);

		List<ReporteEncabezado> encabezados = new ArrayList<>();

		encabezados.add(new ReporteEncabezado("Folio"));
		encabezados.add(new ReporteEncabezado("Fecha"));
		encabezados.add(new ReporteEncabezado("Hora"));
		encabezados.add(new ReporteEncabezado("Código"));
		encabezados.add(new ReporteEncabezado("Cliente"));

		// Infiere productos de clientes con detalles
		Map<Integer, String> productos = new HashMap<>();
		// Keys products by id across all entries, so the header set holds every product that any
		// entry contains.
		for (ReporteVentaDetalle det : detalle) {
			for (ReporteVentaDetalleProducto dp : det.getDetalles().values()) {
				productos.put(dp.getProductoId(), dp.getProducto());
			}
		}

		// The three streams read the same map values in the same order, so the products appear in
		// the same order in each block.
		encabezados.addAll(productos.values().stream().map(x -> new ReporteEncabezado(x + " Cantidad")).collect(Collectors.toList()));
		encabezados.addAll(productos.values().stream().map(x -> new ReporteEncabezado(x + " Venta")).collect(Collectors.toList()));
		encabezados.addAll(productos.values().stream().map(x -> new ReporteEncabezado(x + " Merma")).collect(Collectors.toList()));

		resultado.setColumnas(encabezados);

		DateTimeFormatter horaFormatter = DateTimeFormatter.ofPattern("HH:mm:ss");

		resultado.setRenglones(new ArrayList<>());

		for (ReporteVentaDetalle det : detalle) {
			List<ReporteColumna> cols = new ArrayList<>();

			// Folio
			Map<Object, TiposCeldas> folio = new HashMap<>();
			// A row without a sale gets empty folio, date and time cells.
			if (det.getVenta().getVenta() != null) {
				folio.put(det.getVenta().getVenta().getFolio(), TiposCeldas.TEXTO);
			} else {
				folio.put("", TiposCeldas.TEXTO);
			}
			cols.add(new ReporteColumna("Folio", folio));

			// fecha
			Map<Object, TiposCeldas> fecha = new HashMap<>();
			if (det.getVenta().getVenta() != null) {
				fecha.put(DateUtils.READABLE_FORMATTER.format(det.getVenta().getVenta().getFecha()), TiposCeldas.TEXTO);
			} else {
				fecha.put("", TiposCeldas.TEXTO);
			}
			cols.add(new ReporteColumna("Fecha", fecha));

			// hora
			Map<Object, TiposCeldas> hora = new HashMap<>();
			if (det.getVenta().getVenta() != null) {
				hora.put(horaFormatter.format(det.getVenta().getVenta().getFecha()), TiposCeldas.TEXTO);
			} else {
				hora.put("", TiposCeldas.TEXTO);
			}
			cols.add(new ReporteColumna("Hora", hora));

			// código
			Map<Object, TiposCeldas> codigo = new HashMap<>();
			codigo.put(det.getVenta().getCodigoCliente(), TiposCeldas.TEXTO);
			cols.add(new ReporteColumna("Código", codigo));

			// cliente
			Map<Object, TiposCeldas> cliente = new HashMap<>();
			// A null or empty client name is shown as Público en General, the same rule the
			// clients report uses.
			String cte = "Público en General";
			if (det.getVenta().getCliente() != null && !det.getVenta().getCliente().isEmpty()) {
				cte = det.getVenta().getCliente();
			}
			cliente.put(cte, TiposCeldas.TEXTO);
			cols.add(new ReporteColumna("Cliente", cliente));

			// Productos
			for (ReporteVentaDetalleProducto p : det.getDetalles().values()) {
				Map<Object, TiposCeldas> celda = new HashMap<>();
				celda.put(p.getCantidad(), TiposCeldas.NUMERO);
				cols.add(new ReporteColumna(p.getProducto() + " Cantidad", celda));
			}
			for (ReporteVentaDetalleProducto p : det.getDetalles().values()) {
				Map<Object, TiposCeldas> celda = new HashMap<>();
				celda.put(p.getVenta(), TiposCeldas.NUMERO);

				cols.add(new ReporteColumna(p.getProducto() + " Venta", celda));
			}

			for (ReporteVentaDetalleProducto p : det.getDetalles().values()) {
				Map<Object, TiposCeldas> celda = new HashMap<>();
				celda.put(p.getMerma(), TiposCeldas.NUMERO);

				cols.add(new ReporteColumna(p.getProducto() + " Merma", celda));
			}

			resultado.getRenglones().add(new ReporteRenglon("", cols));
		}

		return resultado;
	}

	/**
	 * Builds the layout and hands it to GeneraReporteExcel when it has columns. The generator's
	 * result is returned as it is.
	 */
	public ResultadoWS getReporteDetalleExcel(List<ReporteVentaDetalle> detalle, DBSessionTO session) {
		GeneraReporteExcel generador = new GeneraReporteExcel();
		ReporteExcelVO reporte = preparaReporteExcel(detalle, session);

		if (reporte.getColumnas() != null && reporte.getColumnas().size() > 0) {
			return generador.generaReporteExcel(reporte, session);
		} else {
			return new ResultadoWS(0, 0, "Reporte sin información.");
		}
	}

	public ResultadoWS getReporteClientesExcel(List<ClienteVentas> ventas, RangoFechasVO fechas, DBSessionTO session) {
		// A null or empty sales list returns Reporte sin información. without building the layout.
		if (ventas != null && ventas.size() > 0) {
			GeneraReporteExcel generador = new GeneraReporteExcel();
			ReporteExcelVO reporte = preparaReporteClientesExcel(ventas, fechas, session);

			if (reporte.getColumnas() != null && reporte.getColumnas().size() > 0) {
				return generador.generaReporteExcel(reporte, session);
			} else {
				return new ResultadoWS(0, 0, "Reporte sin información.");
			}
		} else {
			return new ResultadoWS(0, 0, "Reporte sin información.");
		}
	}

	/**
	 * Lays out one row per client with seller, code and client, then one numeric column per day of
	 * the range, the first and last days included.
	 */
	private ReporteExcelVO preparaReporteClientesExcel(List<ClienteVentas> ventas, RangoFechasVO fechas, DBSessionTO session) {
		ReporteExcelVO resultado = new ReporteExcelVO();
		resultado.setAutor("Generado Automaticamente");
		resultado.setNombreArchivo("reporte_ventas_clientes");
		resultado.setDescripcion("Reporte Detalle Clientes de Campo");
		resultado.setMostrarEncabezado(false);

		List<ReporteEncabezado> encabezados = new ArrayList<>();

		encabezados.add(new ReporteEncabezado("Vendedor"));
		encabezados.add(new ReporteEncabezado("Código"));
		encabezados.add(new ReporteEncabezado("Cliente"));

		// The loop includes the final date of the range. For a range from the 1st to the 4th, the
		// columns are the 1st, 2nd, 3rd and 4th.
		for (LocalDate date = fechas.getFechaInicial().toLocalDate(); !date.isAfter(fechas.getFechaFinal().toLocalDate()); date = date.plusDays(1)) {
			encabezados.add(new ReporteEncabezado(DateUtils.PDF_FORMATTER.format(date)));
		}

		resultado.setColumnas(encabezados);

		resultado.setRenglones(new ArrayList<>());

		for (ClienteVentas det : ventas) {
			List<ReporteColumna> cols = new ArrayList<>();

			// vendedor
			Map<Object, TiposCeldas> vendedor = new HashMap<>();
			vendedor.put(det.getVendedor(), TiposCeldas.TEXTO);
			cols.add(new ReporteColumna("Vendedor", vendedor));

			// código
			Map<Object, TiposCeldas> codigo = new HashMap<>();
			codigo.put(det.getCodigo(), TiposCeldas.TEXTO);
			cols.add(new ReporteColumna("Código", codigo));

			// cliente
			Map<Object, TiposCeldas> cliente = new HashMap<>();
			String cte = "Público en General";
			if (det.getCliente() != null && !det.getCliente().isEmpty()) {
				cte = det.getCliente();
			}
			cliente.put(cte, TiposCeldas.TEXTO);
			cols.add(new ReporteColumna("Cliente", cliente));

			// Uses the same day loop and the same formatter as the headers, so each cell's column
			// name matches its header. A day with no entry in the client's sales map shows 0. For
			// example, a client who bought only on the 2nd of a 1st-to-4th range gets 0, the
			// amount, 0 and 0.
			for (LocalDate date = fechas.getFechaInicial().toLocalDate(); !date.isAfter(fechas.getFechaFinal().toLocalDate()); date = date.plusDays(1)) {
				Map<Object, TiposCeldas> celda = new HashMap<>();
				celda.put(det.getVentas().getOrDefault(date, BigDecimal.ZERO), TiposCeldas.NUMERO);
				cols.add(new ReporteColumna(DateUtils.PDF_FORMATTER.format(date), celda));
			}

			resultado.getRenglones().add(new ReporteRenglon("", cols));
		}

		return resultado;
	}

	public boolean ventaRepetida(PosVentaVO request, DBSessionTO session) {
		return dao.ventaRepetida(request, session);
	}

	/**
	 * Creates a new AplicarPoliticasVentaBLImp on each call and passes the sale through for it to
	 * act on.
	 */
	public void aplicarPoliticasRelacionadas(Integer idCliente, int idAlmacen, IVenta venta, DBSessionTO session) {
		AplicarPoliticasVentaBLImp politicaGrupoBL = new AplicarPoliticasVentaBLImp();
		politicaGrupoBL.aplicarPoliticasRelacionadas(idCliente, idAlmacen, venta, session);
	}

	public List<PosVentaVO> getBorradores(DBSessionTO session) {
		return dao.getBorradores(session);
	}

	public ResultadoWS deleteBorrador(long ventaId, DBSessionTO session) {
		return dao.deleteBorrador(ventaId, session);
	}

	public List<PosVentaVO> searchVentas(PosVentaSearchRequest request, DBSessionTO session) {
		return dao.searchVenta(request, session);
	}

	public List<PosVentaEncabezadoVO> searchVentasEncabezado(PosVentaSearchRequest request, DBSessionTO session) {
		return dao.searchVentaEncabezado(request, session);
	}

	public List<PosVentaHistoricoVO> searchVentasHistorico(PosVentaSearchRequest request, DBSessionTO session) {
		return dao.searchVentaHistorico(request, session);
	}

	public List<PosVentaEncabezadoConPagoVO> searchVentasEncabezadoConPagos(PosVentaSearchRequest request, DBSessionTO session) {
		return dao.searchVentaEncabezadoConPago(request, session);
	}

	/**
	 * Inventory is reverted only on request. The cancel, the movement revert and the audit are
	 * skipped if that revert fails. The sale is still reloaded either way; its movements are
	 * reverted with false passed where marcarFacturado passes true.
	 */
	public ResultadoWS deleteVenta(long ventaId, boolean revertirInventario, DBSessionTO session) {
		// Starts as success, so that without an inventory revert the sale is cancelled directly.
		ResultadoWS rw = new ResultadoWS(1, 0, "");
		
		if(revertirInventario) {
			rw = helper.revierteInventario(ventaId, session);			
		}	
		
		if(rw.isSuccess()) {
			dao.setVentaCancelada(ventaId, session);
		}
		
		PosVentaVO vo = getById(ventaId, session);
		if (rw.isSuccess()) {
			helper.revierteVentaMovimientos(vo, false, session);
            ResultadoWS rwp = guardaAuditoriaProceso(vo, session);
            // An audit result of 0 is returned in place of rw. Otherwise the revert result, or the
            // initial success, is returned.
            if (rwp.getResultado() == 0) {
                return rwp;
            }
        }

        return rw;
	}

	/**
	 * Writes one audit record for each identifier related to the ticket. The same record object is
	 * reused, and only its identifier changes between inserts. Only the last insert's result is
	 * returned, and with no related identifiers it is the initial success. The sale id is cast to
	 * int both for the document id and for the lookup.
	 */
	private ResultadoWS guardaAuditoriaProceso(PosVentaVO pedido, DBSessionTO session) {
        ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
        ProcesoAuditoria pa = new ProcesoAuditoria();
        pa.setTipoDocumento(TiposComprobante.TICKETS);
        pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.TICKETS));
        pa.setDocumentoId((int) pedido.getId());
        pa.setFolio(pedido.getFolio());
        pa.setFecha(LocalDateTime.now());
        // Takes the status from the sale object as it was passed in. deleteVenta loads that object
        // after the cancel.
        pa.setEstatus(pedido.getEstatus().name());
        
        new ProcesoAuditoriaBlImp();
        ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
        
        Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(TiposComprobante.TICKETS, (int) pedido.getId(), null, session);

        ResultadoWS rw = new ResultadoWS(1, 0, "exito");
        
        for (UUID id : relacionados) {
            pa.setIdentificador(id);
            rw = pabl.insert(pa, session);
        }

        return rw;
    }

	/**
	 * A real ticket gets the generic stored name built from its date and folio. A preview goes to
	 * the temporary repository under a random UUID name, so it never takes the stored ticket's
	 * name.
	 */
	public StorageRequest getPdfName(Foliado venta, boolean vistaPrevia, DBSessionTO session) {
		if (!vistaPrevia) {
			return FilenameComprobanteUtils.getGenericFileName(venta.getFecha(), venta.getFolio(), Extension.PDF, session);
		} else {
			return new StorageRequest(session).setRepository(Repository.TMP).setFileName(UUID.randomUUID().toString() + ".pdf");
		}
	}

	/**
	 * Converts the full sale to its history shape, which is what the PDF builder reads, and stores
	 * the result under the sale's normal name.
	 */
	public ResultadoWS generaPdf(PosVentaVO venta, DBSessionTO session) {
		StorageRequest sr = getPdfName(venta, false, session);
		return generaPdf(PosVentaHistoricoVO.from(venta), sr, session);
	}

	public ResultadoWS generaPdf(PosVentaHistoricoVO venta, DBSessionTO session) {
		StorageRequest sr = getPdfName(venta, false, session);
		return generaPdf(venta, sr, session);
	}
	
	/**
	 * Same rendering as generaPdf, but the result goes to a temporary preview file.
	 */
	public ResultadoWS generaVistaPrevia(PosVentaVO venta, DBSessionTO session) {
		StorageRequest sr = getPdfName(venta, true, session);
		return generaPdf(PosVentaHistoricoVO.from(venta), sr, session);
	}

	/**
	 * Fills the REMISION_33 template with folio, date, payment type, company, branch, client,
	 * formatted lines and totals, then writes the PDF to sr. Any exception is logged and returned
	 * as code 0 with its message, so callers see failures only through the result.
	 */
	public ResultadoWS generaPdf(PosVentaHistoricoVO venta, StorageRequest sr, DBSessionTO session) {
		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		SucursalBLImp sucBL = new SucursalBLImp();
		
		try {
			jrBuilder.setFormato(TiposComprobante.REMISION_33, 0, session);

			jrBuilder.addParametro("folio", venta.getFolio())
					.addParametro("fecha", DateUtils.FECHA_PDFTER.format(venta.getFecha()))
					.addParametro("tipoPago", venta.isContado() ? "Contado" : "Crédito")
					.addParametrosEmpresa(session)
					.addParametrosSucursal(sucBL.getById(venta.getSucursalId(), session));
					
			jrBuilder.addParametrosCliente(venta.getClienteId(), session)
				.addDataSourceRaw(PdfHelper.formateaPartidas(venta.getPartidas()));			
			
			PdfHelper.addParametrosTotales(jrBuilder, venta);
			
			// The seller name is added only when the capture user id is positive and that seller
			// is found. Otherwise the template gets no seller parameter.
			if(venta.getCapturaUserId() > 0) {
				VendedorBLImp vendedorBLImp = new VendedorBLImp();
				VendedorTO vendedor = vendedorBLImp.getVendedorById(venta.getCapturaUserId(), session);
				if(vendedor != null) {
					jrBuilder.addParametro("vendedor", vendedor.getNombreCompleto());
				}
			}
			
			return new PdfBuilder(jrBuilder.build(), sr).build();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	/**
	 * Loads the history view by id and stores the PDF under its normal name, not as a preview.
	 */
	public ResultadoWS generaPdf(int idVenta, DBSessionTO session) {
		PosVentaHistoricoVO venta = getVentaHistoricoById(idVenta, session);
		StorageRequest sr = getPdfName(venta, false, session);
		return this.generaPdf(venta, sr, session);
	}

	public List<PosVentaFormaPagoVO> getVentaMetodosPago(long ventaId, DBSessionTO session) {
		return dao.getVentaMetodosPago(ventaId, session);
	}
}

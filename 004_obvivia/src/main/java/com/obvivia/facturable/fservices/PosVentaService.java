package com.obvivia.facturable.fservices;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoDevolucion;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoValidaExistenciaVO;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.extra.pos.ReporteDevolucionFacturasBlImp;
import com.obvivia.facturable.extra.pos.bls.DevolucionBlImp;
import com.obvivia.facturable.extra.pos.bls.NotaVentaBlImp;
import com.obvivia.facturable.extra.pos.bls.PagoCampoBlImp;
import com.obvivia.facturable.extra.pos.bls.ReportesPosBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaCreditoBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaEntregaBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.daos.ReporteLealtadDao;
import com.obvivia.facturable.extra.pos.domain.Devolucion;
import com.obvivia.facturable.extra.pos.domain.DevolucionPartida;
import com.obvivia.facturable.extra.pos.domain.DevolucionSearchResult;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.extra.pos.domain.VentaCredito;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;
import com.obvivia.facturable.extra.pos.domain.analisis.AnalisisRequest;
import com.obvivia.facturable.extra.pos.domain.analisis.RptAnalisisResult;
import com.obvivia.facturable.extra.pos.domain.reportes.ClienteVentas;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchEstatusRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.ResultadoRptDevolucionesFacturas;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasCategoriaResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.UltimasVentasRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaLealtadSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentasLealtadResult;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.domain.utils.PermisoHelper;
import com.obvivia.facturable.fservices.domain.ventas.PosVentaPago;
import com.obvivia.facturable.fservices.helpers.ConfiguracionHelper;
import com.obvivia.facturable.interempresa.bl.PVInterEmpresaBl;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.movil.bls.VisitasBl;
import com.obvivia.facturable.movil.tos.Visita;
import com.obvivia.facturable.movil.vos.FiltroVisita;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.bls.PosVentaBlImp;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosVentaService {
	
	private final AlmacenesService almacenesService;
	private final ProductoService productoService;
	private final VentaPosBlImp posBl;

	public PosVentaService(AlmacenesService almacenesService, ProductoService productoService) {
		this.almacenesService = almacenesService;
		this.productoService = productoService;
		// This instance is shared by the methods that use posBl. Other methods create their own
		// VentaPosBlImp per call.
		this.posBl = new VentaPosBlImp();
	}
	
	public PosVentaVO getById(long id, DBSessionTO session) {
		return this.posBl.getById(id, session);
	}
	
	public PosVentaHistoricoVO getVentaHistoricoById(long id, DBSessionTO session) {
		return this.posBl.getVentaHistoricoById(id, session);
	}
	
	/**
	 * Obtiene informacion sumaria de una venta incluyendo infromación de pagos.
	 * @param id
	 * @param session
	 * @return
	 */
	public PosVentaEncabezadoConPagoVO getVentaEncabezadoConPagoVOById(long id, DBSessionTO session) {
		return this.posBl.getVentaEncabezadoConPagoVOById(id, session);
	}
	
	/**
	 * Busca encabezados de venta con los parametros especificados
	 * @param request
	 * @param session
	 * @return
	 */
	public List<PosVentaEncabezadoVO> searchVentas(PosVentaSearchRequest request, DBSessionTO session) {
		VentaPosBlImp dao = new VentaPosBlImp();
		return dao.searchVentasEncabezado(request, session);
	}
	
	/**
	 * Busca ventas con los formas de pago específicados
	 * @param request
	 * @param session
	 * @return
	 */
	public List<PosVentaEncabezadoConPagoVO> searchVentasEncabezadoConPagos(PosVentaSearchRequest request, DBSessionTO session){
		VentaPosBlImp dao = new VentaPosBlImp();
		return dao.searchVentasEncabezadoConPagos(request, session);
	}
	
	/**
	 * Busca venta historica con los parametros especificados
	 * @param request
	 * @param session
	 * @return
	 */
	public List<PosVentaHistoricoVO> searchVentasHistorico(PosVentaSearchRequest request, DBSessionTO session) {
		VentaPosBlImp dao = new VentaPosBlImp();
		return dao.searchVentasHistorico(request, session);
	}
	
	public ResultadoWS saveVenta(PosVentaVO venta, int idAlmacen, VentaEntrega entrega, DBSessionTO session) {
		NotaVentaBlImp bl = new NotaVentaBlImp();
		
		// Only finished or cut sales are checked for stock and credit. Drafts and other states are
		// saved without these checks, so a sale can be stored first and validated when it is
		// closed.
		if(venta.getEstatus().equals(EstatusVenta.TERMINADA) || venta.getEstatus().equals(EstatusVenta.CORTADA)) {
			// Stock is validated before credit. A stock failure returns immediately and credit is
			// never queried.
			ResultadoWS re = this.validaExistencias(venta, idAlmacen, session);
			if(! re.isSuccess()) {
				return re;
			}
			
			// The credit check runs only when the sale has a customer (id > 0) and at least one
			// payment form. Anonymous sales and sales without payments skip it.
			if(venta.getClienteId() > 0 && venta.getFormasPago() != null && venta.getFormasPago().size() > 0) {
				// The flag is true if any payment form has key "99". It tells
				// validarCreditoDisponible whether the total should be checked against the
				// customer's available credit.
				boolean credito = venta.getFormasPago().stream().anyMatch(x -> x.getFormaPago().getClave().equals("99"));
				ClienteBLImp clienteBLImp = new ClienteBLImp();
				ResultadoWS rw = clienteBLImp.validarCreditoDisponible(venta.getClienteId(), credito, venta.getTotal(), session);
				
				// A credit rejection blocks the save only when the session lacks
				// VENTAS_SOBRE_LIMITE_CREDITO. Users with that permission may sell over the limit,
				// and the rejection result is discarded.
				if(!rw.isSuccess() && ! PermisoHelper.tienePermiso(Permiso.VENTAS_SOBRE_LIMITE_CREDITO, session)) {
					return rw;
				}
			}
			
		}
		
		// A positive id means the sale already exists and is updated. An id of zero or less
		// inserts a new sale.
		if(venta.getId() > 0) {
			return bl.updateVenta(venta, idAlmacen, entrega, session);
		}
		return bl.insertVenta(venta, idAlmacen, entrega, session);
	}
	
	/**
	 * Returns success 1 with a message when stock is sufficient or when the VALIDA_EXISTENCIA
	 * setting is off, so callers only need to check isSuccess. On shortage it returns success 0
	 * and the message lists each product with its current stock, requested quantity and shortfall.
	 */
	private ResultadoWS validaExistencias(PosVentaVO to, int almacenId, DBSessionTO session) {
		if(ConfiguracionHelper.getConfiguracionAsBool(Configuracion.VALIDA_EXISTENCIA, session)) {
			List<ProductoValidaExistenciaVO> nohay = this.productoService.validaExistencia(to, almacenId, session);
			if(nohay != null && ! nohay.isEmpty()) {
				StringBuilder errorExistencia = new StringBuilder("Productos sin existencia: \n");
				for(ProductoValidaExistenciaVO p : nohay) {
					errorExistencia.append(String.format(" %s Existencia actual: %s Cantidad Solicitada: %s Faltante: %s \n ", p.getProducto(), p.getExistencia().toString(), p.getCantidad().toString(), p.getPendiente().toString()));
				}
				return new ResultadoWS(0, 0, errorExistencia.toString());
			}else {
				return new ResultadoWS(1, 0, "Si hay existencias");
			}
		}else {
			return new ResultadoWS(1, 0, "No se valida existencia");
		}
	}
	
	/**
	 * Builds a partial sale carrying only the id and payment forms. updateVentaFormaPago must rely
	 * on nothing else from the VO.
	 */
	public ResultadoWS saveFormaVenta(int idVenta, List<PosVentaFormaPagoVO> formas, DBSessionTO session) {
		PosVentaVO venta = new PosVentaVO();
		venta.setId(idVenta);
		venta.setFormasPago(formas);
		return this.posBl.updateVentaFormaPago(venta, session);
	}
	
	/**
	 * Obtiene los borradores de venta pueden ser de todo el sistema 
	 * o los que tenga asignado como vendedor a la sesión
	 * @param session
	 * @return
	 */
	public List<PosVentaVO> getBorradores(DBSessionTO session){
		return this.posBl.getBorradores(session);
	}
	
	public ResultadoWS deleteBorrador(long ventaId, DBSessionTO session) {
		return this.posBl.deleteBorrador(ventaId, session);
	}
	
	/**
	 * Marca como cancelada una venta pero sin eliminar información
	 * del registro o las partidas
	 * @param ventaId
	 * @param session
	 */
	public ResultadoWS deleteVenta(long ventaId, boolean revertirInventario, DBSessionTO session) {
		return this.posBl.deleteVenta(ventaId, revertirInventario, session);
	}
	
	public List<RptAnalisisResult> getAnalisisReporte(AnalisisRequest request, DBSessionTO session){
		ReportesPosBlImp blImp = new ReportesPosBlImp();
		return blImp.getAnalisisReporte(request, session);
	}
	
	public List<RptVentasProductoResult> searchReporteVentaProductos(RptVentasProductoRequest request, DBSessionTO session){
		ReportesPosBlImp blImp = new ReportesPosBlImp();

		return blImp.searchReporteVentaProductos(request, session);
	}
	
	/**
	 * Obtiene los reportes ordenados por categoria padre para el reporte de categorias
	 * @param filtro filtro
	 * @param session sesión
	 * @return lista con ordenamiento
	 */
	public List<RptVentasCategoriaResult> getCategoriaReportePadres(RptVentasProductoRequest filtro, DBSessionTO session){
		ReportesPosBlImp bl = new ReportesPosBlImp();
		return bl.getCategoriaReportePadres(filtro, session);
	}
	
	/**
	 * Obtiene los subproductos de la categoría marcada como padre.
	 * @param filtro filtro
	 * @param session sesión
	 * @return lista con ordenamiento
	 */
	public List<RptVentasCategoriaResult> searchCategoriasReporte(RptVentasProductoRequest filtro, DBSessionTO session){
		ReportesPosBlImp bl = new ReportesPosBlImp();
		return bl.searchCategoriasReporte(filtro, session);
	}
	
	public List<RptVentasProductoConsolidadoResult> searchReporteVentaConsolidadoProductos(RptVentasProductoRequest filtro, DBSessionTO session){
		ReportesPosBlImp bl = new ReportesPosBlImp();
		return bl.searchReporteVentaConsolidadoProductos(filtro, session);
	}
	
	public List<RptVentasProductoConsolidadoResult> searchReporteDevolucionesConsolidadoProductos(RptVentasProductoRequest filtro, DBSessionTO session){
		DevolucionBlImp bl = new DevolucionBlImp();
		return bl.searchReporteConsolidado(filtro, session);
	}
	
	public List<ClienteVentas> getReporteClientes(RangoFechasVO fechas, DBSessionTO session){
		VentaPosBlImp bl = new VentaPosBlImp();
		return bl.getReporteClientes(fechas, session);
	}
	
	public ResultadoWS getReporteClientesExcel(RangoFechasVO fechas, DBSessionTO session){
		VentaPosBlImp bl = new VentaPosBlImp();
		List<ClienteVentas> ventas = bl.getReporteClientes(fechas, session);
		// The report data is queried once and reused to build the Excel file, so both reflect the
		// same result set.
		return bl.getReporteClientesExcel(ventas, fechas, session);
	}
	
	/**
	 * Obtienen el reporte de venta POS a credito con saldo pendiente
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<VentaCreditoSearchResult> getReporteFacturasPendientes(VentaCreditoSearchRequest filtro, DBSessionTO session){
		VentaCreditoBlImp bl = new VentaCreditoBlImp();
		return bl.searchVentasPendientes(filtro, session);
	}
	
	/**
	 * Obtiene el registro de pagos de la venta si existe
	 * @param ventaId
	 * @param session
	 * @return
	 */
	public VentaCredito getVentaCreditoByidVenta(long ventaId, DBSessionTO session) {
		VentaCreditoBlImp bl = new VentaCreditoBlImp();
		return bl.getByVentaId(ventaId, session);
	}
	
	/**
	 * Obtiene todos los pagos de una venta a credito
	 * @param creditoId
	 * @param session
	 * @return
	 */
	public List<PagoCampo> getAllPagosVentaCredito(int creditoId, DBSessionTO session)
	{
		PagoCampoBlImp bl = new PagoCampoBlImp();
		return bl.getAllByCreditoId(creditoId, session);
	}
	
	/**
	 * Agrega un abono/pago a una venta a crédito
	 * @param venta
	 * @param session
	 * @return
	 */
	public ResultadoWS agregarVentaCreditoPago(PosVentaPago venta, DBSessionTO session) {
		VentaCreditoBlImp bl = new VentaCreditoBlImp();
		// The payment is registered with the sale id, seller, payment method, date and amount
		// taken from the request.
		return bl.agregarPago(venta.getIdVenta(), venta.getIdVendedor(), venta.getIdMetodoPago(), venta.getFecha(), venta.getPago(), session);
	}
	
	/**
	 * Cancela un pago previamente agregado
	 */
	public ResultadoWS cancelarVentaCreditoPago(PosVentaPago pago, DBSessionTO session) {
		VentaCreditoBlImp bl = new VentaCreditoBlImp();
		
		PagoCampo pc = new PagoCampo();
		pc.setVendedorId((int)pago.getIdVenta());
		pc.setId(pago.getIdPago());
		pc.setMonto(pago.getPago());
		pc.setIdMetodoDePago(pago.getIdMetodoPago());
		
		return bl.cancelarPago(pc, session);
	}
	
	/**
	 * Obtiene/Genera el pdf del ticket de venta
	 * @param venta
	 * @param session
	 * @return
	 */
	public ResultadoWS getVentaPdf(PosVentaHistoricoVO venta, DBSessionTO session) {
		VentaPosBlImp bl = new VentaPosBlImp();
		StorageRequest sr = bl.getPdfName(venta, false, session);
		
		// If a PDF for this sale already exists in storage, its file name is returned without
		// regenerating it. Use regeneraPdf to overwrite it.
		if(Storage.getInstance().exists(sr)) {
			return new ResultadoWS(1, 0, sr.getFileName());
		}
		
		return bl.generaPdf(venta, session);
	}

	/**
	 * Obtiene/Genera el pdf del ticket de venta
	 * @param venta
	 * @param session
	 * @return
	 */
	public ResultadoWS getVentaPdf(PosVentaVO venta, DBSessionTO session) {
		VentaPosBlImp bl = new VentaPosBlImp();
		StorageRequest sr = bl.getPdfName(venta, false, session);

		if(Storage.getInstance().exists(sr)) {
			return new ResultadoWS(1, 0, sr.getFileName());
		}

		return bl.generaPdf(venta, session);
	}

	/**
	 * Obtiene/Genera el pdf del ticket de venta
	 * @param id
	 * @param session
	 * @return
	 */
	public ResultadoWS getVentaPdf(long id, DBSessionTO session) {
		VentaPosBlImp bl = new VentaPosBlImp();
		
		// Loads the historical view of the sale so that the same PDF name and generation path is
		// used as for the PosVentaHistoricoVO overload.
		return this.getVentaPdf(bl.getVentaHistoricoById(id, session), session);
	}
	
	public ResultadoWS generavistaPrevia(PosVentaVO venta, DBSessionTO session) {
		VentaPosBlImp bl = new VentaPosBlImp();
		return bl.generaVistaPrevia(venta, session);
	}
	
	
	/**
	 * Regenera el pdf sobrediciendo el existente
	 * @param id
	 * @param session
	 * @return
	 */
	public ResultadoWS regeneraPdf(long id, DBSessionTO session) {
		VentaPosBlImp bl = new VentaPosBlImp();
		// Always generates the PDF, overwriting any stored copy, unlike getVentaPdf, which reuses
		// an existing file.
		return bl.generaPdf(bl.getVentaHistoricoById(id, session), session);
	}
	
	/**
	 * Genera un reporte XLS con las remisiones solicitadas
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaExcelVentas(PosVentaSearchRequest filtro, DBSessionTO session) {
		VentaPosBlImp bl = new VentaPosBlImp();
		Map<String, Object> params = new HashMap<>();
		params.put("remisiones", bl.getVentasReporteExcel(filtro, session));
		params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
		
		FReporte reporte = new FReporte();
		// The export is written to the temporary repository and kept remote only. The result
		// carries the S3 path, not a local file.
		reporte.setParams(params).setArchivo(new StorageRequest(session, Repository.TMP).setFileName("excel_remisiones%d.xls")).getTemplateXls().
		setFileName("remisiones.xls").setRemoteOnly(true);
		
		ResultadoWS resultado;
		try {
			StorageRequest st = XlsExporter2.export(reporte);
			resultado = new ResultadoWS(1, 0, st.getPathForS3());
			
		} catch (ExportException e) {
			// Export errors are returned as a failed result with the exception message instead of
			// being thrown.
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}
			
		return resultado;
	}
	
	/**
	 * Obtiene la lista de precio del POS o la default del sistema
	 * @param session
	 * @return
	 */
	public ListaPrecioTO getListaPrecio(DBSessionTO session){
		ListaPrecioBLImp bl = new ListaPrecioBLImp();
		return bl.getListaPosODefault(session);
	}
	
	/**
	 * Marca una venta como facturada y registra el CFD Id
	 * @param vo
	 * @param session
	 */
	public void marcarFacturado(PosVentaVO vo, DBSessionTO session) {
		VentaPosBlImp bl = new VentaPosBlImp();
		bl.setVentaFacturada(vo.getId(), vo.getCfdId(), vo.getClienteId(), vo.isFacturaGlobal(), session);
	}
	/**
	 * Obtiene la lista de visitas que se hicieron a la sucursal
	 * @param filtro filtro para busquedas
	 * @param session sesión
	 * @return lista de los clientes que visitaron la sucursal
	 */
	public List<Visita> searchVisitas(FiltroVisita filtro, DBSessionTO session) {
		VisitasBl bl = new VisitasBl();
		return bl.search(filtro, session);
	}
	
	/**
	 * Obtiene el reporte de ventas que regresan puntos al cliente
	 * @param request
	 * @param session
	 * @return
	 */
	public List<VentasLealtadResult> searchVentasLealtad(VentaLealtadSearchRequest request, DBSessionTO session){
		ReporteLealtadDao dao  = new ReporteLealtadDao();
		return dao.searchVentasPuntosGanados(request, session);
	}
	
	/**
	 * Obtiene el listado de ventas que contienen informacion de monedero electronico
	 * @param session
	 * @return listado de ventas
	 */
	public List<PosVentaEncabezadoConPagoVO> searchVentasMonedero(PosVentaSearchEstatusRequest filtro, DBSessionTO session){
		ReportesPosBlImp bl = new ReportesPosBlImp();
		return bl.searchVentasMonedero(filtro, session);
	}
	
	/**
	 * Guardar el registro de entrega para una venta existente
	 * @param entrega vo del registro de entrega
	 * @param session sesión
	 * @return resultado del guardado
	 */
	public ResultadoWS saveVentaParaEntrega(VentaEntrega entrega, DBSessionTO session) {
		VentaEntregaBlImp bl = new VentaEntregaBlImp();
		return bl.save(entrega, session);
	}
	
	/**
	 * Marca una venta como entregada
	 * @param ventaId id de la venta
	 * @param tipo POS o Factura/remision
	 * @param fecha fecha de entrega
	 * @param session sessión
	 * @return resultado de la operación
	 */
	public ResultadoWS marcarVentaEntregada(long ventaId, TiposComprobante tipo, LocalDateTime fecha, DBSessionTO session) {
		VentaEntregaBlImp bl = new VentaEntregaBlImp();
		return bl.marcarEntregada(ventaId, tipo, fecha, session);
	}
	
	/**
	 * Marca una venta como en transito
	 * @param ventaId id de la venta
	 * @param tipo POS o Factura/remision
	 * @param session sessión
	 * @return resultado de la operación
	 */
	public ResultadoWS marcarEnTransito(long ventaId, TiposComprobante tipo, DBSessionTO session) {
		VentaEntregaBlImp bl = new VentaEntregaBlImp();
		return bl.marcarEnTransito(ventaId, tipo, session);
	}
	
	/**
	 * Obtiene las entregas según los parametros de busqueda especificados
	 * @param filtro filtros de busqueda
	 * @param session sessión
	 * @return lista de entregas encontradas
	 */
	public List<VentaEntrega> getEntregasBySearch(EntregaSearchRequest filtro, DBSessionTO session){
		VentaEntregaBlImp bl = new VentaEntregaBlImp();
		return bl.getEntregasBySearch(filtro, session);
	}
	
	/**
	 * Obtiene la informacion de entrega de una venta
	 * @param ventaId identificador de la venta
	 * @return
	 */
	public VentaEntrega getEntregaByVentaId(long ventaId, TiposComprobante tipo, DBSessionTO session) {
		VentaEntregaBlImp bl = new VentaEntregaBlImp();
		return bl.getByVentaId(ventaId, tipo, session);
	}
	
	/**
	 * Genera una entrada de mercancía para registrar una devolución
	 * @param vo registro con datos de devolucion
	 * @param session sesión
	 * @return resultado
	 */
	public ResultadoWS generarDevolucion(Devolucion vo, DBSessionTO session) {
		// A sale may have only one active POS return. A previous return blocks a new one unless it
		// is CANCELADO, and a null lookup means none exists.
		DevolucionBlImp bl = new DevolucionBlImp();	
		Devolucion dev = bl.getByVentaId(vo.getVentaId(), TipoDevolucion.DEVOLUCION_POS, session);
		
		if(dev != null && dev.getEstatus() != EstatusDocumentoAdmin.CANCELADO) {
			return new ResultadoWS(0, 0, "Hay una devolución previa a esa venta");
		}
		
		// The goods receipt is built in memory and is persisted only if it ends up with at least
		// one line.
		EntradaMercanciasTO entidad = new EntradaMercanciasTO();
		entidad.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		entidad.setFecha(LocalDateTime.now());
		entidad.setMotivo("Entrada de mercancía por devolución");
		entidad.setTipoEntrada(TipoEntrada.DEVOLUCION);
		entidad.setReferencia(vo.getFolioVenta());
		entidad.setOrigenEntrada(TipoOrigenEntrada.DEVOLUCION_POS_VENTA);
		entidad.setIdOrigen((int)vo.getVentaId());
		
		for(DevolucionPartida partida: vo.getPartidas()) {
			// Only inventoriable products or child products (parent id > 0) move stock. Service
			// lines are recorded in the return but produce no receipt line.
			if(partida.getProducto().isInventariable() || partida.getProducto().getIdProductoPadre() > 0) {
				EntradaMercanciasPartidaTO entrada = new EntradaMercanciasPartidaTO();
				entrada.setIdAlmacenEntrada(vo.getAlmacenId());
				// The warehouse is looked up once per line to fill its name, so every line of one
				// return points to the same warehouse.
				entrada.setNombreAlmacen(this.almacenesService.getAlmacenById(vo.getAlmacenId(), session).getNombre());
				entrada.setCantidad(partida.getCantidad());
				entrada.setIdProducto(partida.getProductoId());
				entrada.setDescripcion(partida.getProducto().getProducto());
				entrada.setCodigo(partida.getProducto().getCodigo());
				entrada.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
				// These base-cost values are provisional; the loop below overwrites them with the
				// average cost.
				entrada.setCostoEntrada(partida.getProducto().getCostoBase());
				entrada.setPrecioEntrada(partida.getProducto().getCostoBase());
				entidad.getPartidas().add(entrada);
			}
		}
		// With no inventoriable lines, no receipt is created and the return is still registered.
		if(entidad.getPartidas() != null && ! entidad.getPartidas().isEmpty()) {
			for(EntradaMercanciasPartidaTO partida : entidad.getPartidas()) {
				ExistenciaBLImp existenciaBL = new ExistenciaBLImp();
				// The unit price becomes the average cost of the product in that warehouse, and
				// the line cost is quantity times that price. For example, 3 units at an average
				// of 12.50 give a cost of 37.50.
				partida.setPrecioEntrada(existenciaBL.getCostoPromedioPartida(partida.getIdAlmacenEntrada(), partida.getIdProducto(), session));
				partida.setCostoEntrada(partida.getCantidad().multiply(partida.getPrecioEntrada()));
			}
			// The receipt is written before the return record. If it fails, nothing else is saved.
			ResultadoWS r2 = this.almacenesService.altaEntradaMercancia(entidad, session);
			if(! r2.isSuccess()) {
				return r2;
			}
		}
		// The return is inserted only after stock was increased. If this insert fails, the stock
		// movement remains and the message reports that mismatch.
		ResultadoWS rw = bl.insert(vo, session);
		if(rw.isSuccess()) {
			return rw;
		}
		
		return new ResultadoWS(0, 0, "Se generó el movimiento de almacen pero falló al registrar la devolución");
	}
	
	/**
	 * Cancela una devolución generando la salida de mercancía correspondiente
	 * @param id identificador de la devolución
	 * @param session sesión
	 * @return resultado
	 */
	public ResultadoWS cancelarDevolucion(int id, DBSessionTO session) {
		// Reverses a return by issuing a goods issue for its inventoriable lines, then saving the
		// return as CANCELADO.
		DevolucionBlImp bl = new DevolucionBlImp();	
		Devolucion vo = bl.getById(id, session);
		// The status change is only in memory until bl.update below. If the goods issue fails
		// first, the return stays active.
		vo.setEstatus(EstatusDocumentoAdmin.CANCELADO);
		PosVentaVO venta = this.posBl.getById(vo.getVentaId(), session);
		
		SalidaMercanciasTO entidad = new SalidaMercanciasTO();
		entidad.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		entidad.setFecha(LocalDateTime.now());
		entidad.setMotivo("Cancelacion de devolución");
		entidad.setTipoSalida(TipoSalida.CANCELACION_DEVOLUCION);
		entidad.setOrigenSalida(TipoOrigenSalida.CANCELACION_DEVOLUCION_POS_VENTA);
		entidad.setIdOrigen((int)vo.getVentaId());
		entidad.setReferencia(vo.getFolioVenta());
		
		for(DevolucionPartida partida: vo.getPartidas()) {
			// Each return line takes its product data from the first line of the original sale
			// with the same product id, because the stored return lines are used here without a
			// product attached.
			partida.setProducto(venta.getPartidas().stream().filter(x -> x.getProductoId() == partida.getProductoId()).findFirst().get().getProducto());
			// Same rule as when the return was created: only inventoriable or child products are
			// taken back out of stock.
			if(partida.getProducto() != null && (partida.getProducto().isInventariable() || partida.getProducto().getIdProductoPadre() > 0)) {
				SalidaMercanciasPartidaTO entrada = new SalidaMercanciasPartidaTO();
				entrada.setIdAlmacenSalida(vo.getAlmacenId());
				entrada.setNombreAlmacen(this.almacenesService.getAlmacenById(vo.getAlmacenId(), session).getNombre());
				entrada.setCantidad(partida.getCantidad());
				entrada.setIdProducto(partida.getProductoId());
				entrada.setDescripcion(partida.getProducto().getProducto());
				entrada.setCodigo(partida.getProducto().getCodigo());
				entrada.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
				entrada.setCostoSalida(partida.getProducto().getCostoBase());
				entrada.setPrecioSalida(partida.getProducto().getCostoBase());
				entidad.getPartidas().add(entrada);
			}
		}
		if(entidad.getPartidas() != null && entidad.getPartidas().size() > 0) {
			for(SalidaMercanciasPartidaTO partida : entidad.getPartidas()) {
				ExistenciaBLImp existenciaBL = new ExistenciaBLImp();
				// As in generarDevolucion, the price is the warehouse average cost and the cost is
				// quantity times price, replacing the base-cost values set above.
				partida.setPrecioSalida(existenciaBL.getCostoPromedioPartida(partida.getIdAlmacenSalida(), partida.getIdProducto(), session));
				partida.setCostoSalida(partida.getCantidad().multiply(partida.getPrecioSalida()));
			}
			// Stock is reduced before the return is marked cancelled. A failure here leaves the
			// return unchanged.
			ResultadoWS r2 = this.almacenesService.altaSalidaMercancia(entidad, session);
			if(! r2.isSuccess()) {
				return r2;
			}
		}
		
		ResultadoWS rw = bl.update(vo, session);
		if(rw.isSuccess()) {
			return rw;
		}
		
		// Reached when the goods issue succeeded but saving the cancelled return failed, so stock
		// and return status disagree.
		return new ResultadoWS(0, 0, "Se generó el movimiento de almacen pero falló al registrar el retorno de la devolución");
	}

	/**
	 * This overload hands the whole cancellation to DevolucionBlImp and does not build the goods
	 * issue here.
	 */
	public ResultadoWS cancelarDevolucion(Devolucion dev, DBSessionTO session){
		DevolucionBlImp blImp = new DevolucionBlImp();
		return blImp.cancelarDevolucion(dev, session);
	}
	
	/**
	 * Busca devoluciones de venta según los filtros
	 * @param req
	 * @param session
	 * @return
	 */
	public List<DevolucionSearchResult> searchDevoluciones(PosVentaSearchRequest req, DBSessionTO session){
		DevolucionBlImp blImp = new DevolucionBlImp();
		return blImp.search(req, session);
	}

	/**
	 * Busca devoluciones de venta de producto convertida a nota de crédito.
	 * @param req filtro
	 * @param session sesión
	 * @return lista de devoluciones
	 */
	public List<ResultadoRptDevolucionesFacturas> searchDevolucionesFacturas(PosVentaSearchRequest req, DBSessionTO session){
		ReporteDevolucionFacturasBlImp blImp = new ReporteDevolucionFacturasBlImp();
		return blImp.getReporteDevolucionFacturas(req, session);
	}
	
	public ResultadoWS updateDevolucion(Devolucion dev, DBSessionTO session) {
		DevolucionBlImp blImp = new DevolucionBlImp();
		return blImp.update(dev, session);
	}
	
	/**
	 * Obtiene la devolución de una venta si existe alguna
	 * @param ventaId ID de la venta
	 * @param session sessión
	 * @return devolución o null
	 */
	public Devolucion getDevolucionByVenta(long ventaId, DBSessionTO session) {
		DevolucionBlImp blImp = new DevolucionBlImp();
		return blImp.getByVentaId(ventaId, TipoDevolucion.DEVOLUCION_POS, session);
	}

	/**
	 * Obtiene el PDF de una devolución
	 * @param ventaId
	 * @param session
	 * @return
	 */
	public ResultadoWS generaPdfDevolucionByVenta(long ventaId, DBSessionTO session) {
		DevolucionBlImp blImp = new DevolucionBlImp();
		return blImp.descargaPdf(ventaId, session);
	}
	
	/**
	 * Obtiene la lista de metodos de pagos de una venta
	 * @param ventaId
	 * @param session
	 * @return
	 */
	public List<PosVentaFormaPagoVO> getVentaPago(long ventaId, DBSessionTO session){
		VentaPosBlImp bl = new VentaPosBlImp();
		return bl.getVentaMetodosPago(ventaId, session);
	}
	
	/**
	 * Factura la venta POS a través de interempresa; si ésta responde con
	 * el valor -100 se factura como factura rápida del ticket
	 * @param ventaId Identificador de la venta POS
	 * @param session sesión
	 * @return Resultado
	 */
	public ResultadoWS facturarVenta(long ventaId, DBSessionTO session) {
		PVInterEmpresaBl interBl = new PVInterEmpresaBl();
		ResultadoWS rw = interBl.facturaVenta(ventaId, session);
		// The ticket-based quick invoice is used only when inter-company invoicing fails with
		// value -100. Any other failure or a success is returned as is.
		if(! rw.isSuccess() && rw.getValor() == -100) {
			PosVentaBlImp pvbl = new PosVentaBlImp();		
			return pvbl.facturaRapidaTicketPos(ventaId, session);
		}
		return rw;
	}
	
	/**
	 * Buscar un cliente de lealtad por su código
	 * @param codigo codigo del cliente
	 * @param session sesión
	 * @return Resultado a través de WS
	 */
	public ResultadoWS searchClienteLeal(String codigo, DBSessionTO session) {
		ClienteBLImp bl = new ClienteBLImp();
		return bl.getClienteLeal(codigo, session);
	}
	
	/**
	 * Obtiene las últimas ventas según la solicitud
	 * @param request
	 * @param session
	 * @return
	 */
	public List<PosVentaHistoricoVO> getUltimasVentas(UltimasVentasRequest request, DBSessionTO session){
		VentaPosBlImp bl = new VentaPosBlImp();
		return bl.getUltimasVentas(request, session);
	}
}

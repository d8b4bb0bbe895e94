/*
 * Acts as the inventory service layer: each public method creates a new business-logic object per
 * call, passes the caller's DBSessionTO through, and returns either a list or a ResultadoWS
 * status. No fields are declared, so calls share no state. Some methods do more than forward. The
 * Excel exports gather data and hand an FReporte to XlsExporter2. The cancellation methods record
 * a reversing document (a salida for an entrada, and the reverse) before marking the original
 * cancelled. saveAlmacen upserts up to four warehouses and links the accounting accounts whose
 * idPadre matches each one.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UbicacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UbicacionProductoBlImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.UbicacionVO;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableRelacionBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.blimp.CargaTrasporteBlImp;
import com.obvivia.facturable.inventarios.blimp.ConteoBLImp;
import com.obvivia.facturable.inventarios.blimp.EntradaMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.blimp.InspeccionTrasporteBlImp;
import com.obvivia.facturable.inventarios.blimp.ProductoAlmacenBLImp;
import com.obvivia.facturable.inventarios.blimp.ReevaluacionBLImp;
import com.obvivia.facturable.inventarios.blimp.SalidaMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.TraspasoBLImp;
import com.obvivia.facturable.inventarios.blimp.TrasporteExistenciaBlImp;
import com.obvivia.facturable.inventarios.blimp.reordenes.ReordenService;
import com.obvivia.facturable.inventarios.blimp.reportes.ReporteEntradasSalidasBLImp;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.enums.TipoMovimientoHistorico;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.inventarios.to.InspeccionTrasporte;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.to.reportes.HistoricoExistenciasTO;
import com.obvivia.facturable.inventarios.vo.AlmacenVO;
import com.obvivia.facturable.inventarios.vo.CargaTrasportePartidaVO;
import com.obvivia.facturable.inventarios.vo.FiltroAlmacen;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.inventarios.vo.FiltroEntradaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.FiltroSalidaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO2;
import com.obvivia.facturable.inventarios.vo.ProductoConteo;
import com.obvivia.facturable.inventarios.vo.ProductoEntrada;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.Reorden;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.inventarios.vo.historico.FiltroReporteVO;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.TrasporteExistencia;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Has no fields or constructor logic, so one instance can serve any number of callers; every
 * method builds the helpers it needs locally.
 */
public class AlmacenesService {

	/**
	 * Uses a ProductoTO as a search example where only paraInventario is set to true; every other
	 * field keeps its default, so the search is narrowed by that flag plus whatever the business
	 * layer reads from the session.
	 */
	public List<ProductoTO> getMaterialesProducto(DBSessionTO session) {

		ProductoBLImp bl = new ProductoBLImp();
		ProductoTO to = new ProductoTO();
		to.setParaInventario(true);
		return bl.getProductosBySearch(to, session);
	}

	public List<ProductoInventarioVO> getProductosEntradas(FiltroBusquedaProductoVO filtro, DBSessionTO session) {

		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		return bl.getProductosEntradaMercancias(filtro, session);

	}

	/**
	 * Unlike the other getProductos* lookups, this one takes no filter and always passes a freshly
	 * constructed FiltroBusquedaProductoVO, so callers cannot narrow the result.
	 */
	public List<ProductoInventarioVO> getProductosSalidas(DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		return bl.getProductosSalidaMercancias(new FiltroBusquedaProductoVO(), session);
	}

	public List<ProductoInventarioVO> getProductosCarga(FiltroBusquedaProductoVO filtro, DBSessionTO session) {

		CargaTrasporteBlImp bl = new CargaTrasporteBlImp();
		return bl.getProductosCarga(filtro, session);
	}

	public List<ProductoInventarioVO> getProductosConteo(FiltroBusquedaProductoVO filtro, DBSessionTO session) {

		ConteoBLImp bl = new ConteoBLImp();
		return bl.searchProductosConteo(filtro, session);
	}

	public List<ProductoInventarioVO> getProductosTraspaso(FiltroBusquedaProductoVO filtro, DBSessionTO session) {

		TraspasoBLImp bl = new TraspasoBLImp();
		return bl.getProductosTraspasoMercancias(filtro, session);
	}

	public List<ProductoInventarioVO> getProductosReevaluacion(FiltroBusquedaProductoVO filtro, DBSessionTO session) {

		ReevaluacionBLImp bl = new ReevaluacionBLImp();
		return bl.getProductosReevaluacionMercancias(filtro, session);
	}

	public List<ProductoInventarioVO> getProductosTrasporte(FiltroBusquedaProductoVO filtro, DBSessionTO session) {

		CargaTrasporteBlImp bl = new CargaTrasporteBlImp();
		return bl.getProductosTrasporte(filtro, session);
	}

	/**
	 * Shared by getExcelExistencias, so the screen listing and the exported spreadsheet use the
	 * same filter logic.
	 */
	public List<ResultadoReporteExistenciasVO> getExistencias(FiltroExistenciasVO search, DBSessionTO session) {

		ExistenciaBLImp bl = new ExistenciaBLImp();
		return bl.getExistenciasByFiltro(search, session);
	}

	/**
	 * Template-based export. The report receives the stock rows under "existencias" and a print
	 * date under "fecha". On success the result is (1, 0, file-system path of the generated file);
	 * an ExportException becomes (0, 0, exception message).
	 */
	public ResultadoWS getExcelExistencias(FiltroExistenciasVO filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("existencias", getExistencias(filtro, session));

		// ofPattern without a Locale uses the JVM default locale, so the abbreviated month name in
		// "fecha" follows the server's language setting.
		params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));

		FReporte reporte = new FReporte();
		// The first setFileName names the output in the TMP repository. The second setFileName is
		// applied to whatever getTemplateXls returns, so it picks the template ("existencias.xls")
		// separately from the output name.
		reporte.setParams(params).setArchivo(new StorageRequest(session, Repository.TMP).setFileName("existencias%d.xls"))
				.getTemplateXls()
				.setFileName("existencias.xls")
				.setRemoteOnly(true);

		try {
			StorageRequest st = XlsExporter2.export(reporte);
			resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
		} catch (ExportException e) {
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}

		return resultado;
	}

	public List<HistoricoExistenciasTO> getRptEntradasSalidas(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteEntradasSalidasBLImp bl = new ReporteEntradasSalidasBLImp();
		return bl.getMovimientosEntradaSalidaProducto(filtro, session);
	}

	/**
	 * Grid export with no template. Each Columna pairs a header, a key and a width, and each key
	 * must equal a key put into the row maps below or that column comes out empty. Success is
	 * reported with the generated file name, not with the file-system path that
	 * getExcelExistencias returns.
	 */
	public ResultadoWS getExcelRptEntradasSalidas(FiltroReporteVO filtro, DBSessionTO session) {

		List<Columna> cols = new ArrayList<>();

		cols.add(new Columna("Fecha", "fecha", 200));
		cols.add(new Columna("Producto", "producto", 250));
		cols.add(new Columna("Referencia", "referencia", 250));
		cols.add(new Columna("Categoria", "tipoProducto", 150));
		cols.add(new Columna("Almacén", "almacen", 150));
		cols.add(new Columna("Tipo Movimiento", "movimiento", 150));
		cols.add(new Columna("Exist. Anterior", "existenciaAnterior", 100));
		cols.add(new Columna("Cantidad", "cantidad", 100));
		cols.add(new Columna("Exist. Nueva", "existenciaNueva", 100));

		ReporteEntradasSalidasBLImp bl = new ReporteEntradasSalidasBLImp();
		List<HistoricoExistenciasTO> historicoExistencias = bl.getMovimientosEntradaSalidaProducto(filtro, session);
		
		// Builds an idAlmacen-to-name lookup from the active warehouses of both types.
		// Collectors.toMap throws IllegalStateException if two warehouses share an id, and
		// NullPointerException if any nombre is null, so either case aborts the whole export.
		Map<Integer, String> almacenes = getAlmacenes(session).stream().collect(Collectors.toMap(AlmacenTO::getIdAlmacen, AlmacenTO::getNombre));
		
		// Each HashMap is one spreadsheet row keyed by the column keys above; row is reassigned on
		// every iteration so no map is shared between rows.
		List<HashMap> data = new ArrayList<>();
		HashMap<String, Object> row = null;

		for (HistoricoExistenciasTO existencias : historicoExistencias) {
			row = new HashMap<>();
			row.put("fecha", existencias.getFecha());
			row.put("producto", existencias.getProducto());
			row.put("referencia", existencias.getReferencia());
			row.put("tipoProducto", existencias.getTipoProducto());
			// A movement whose warehouse is not among the active ones returned by getAlmacenes
			// gets null here, which leaves that cell blank instead of failing.
			row.put("almacen", almacenes.get(existencias.getIdAlmacen()));
			// The movement column shows the enum's codigo rather than the raw numeric type id
			// stored on the history record.
			row.put("movimiento", TipoMovimientoHistorico.fromInt(existencias.getIdTipoMovimiento()).getCodigo());
			row.put("existenciaAnterior", existencias.getCantidadAnterior());
			row.put("cantidad", existencias.getCantidad());
			row.put("existenciaNueva", existencias.getCantidadActual());
			data.add(row);
		}

		EmpresaBLImp empresaBLImp = new EmpresaBLImp();
		// The company's razon social becomes the report heading, so the session's idEmpresa must
		// resolve to an existing company; a null EmpresaTO would throw on the next statement.
		EmpresaTO empresaTO = empresaBLImp.getEmpresaById(session.getIdEmpresa());

		FReporte reporte = new FReporte();
		reporte.setRazonSocial(empresaTO.getRazonSocial()).setTitulo(" Reporte de E/S ")
				.setArchivo(
						new StorageRequest(session, Repository.TMP).setFileName("entradasSalidas_%d.xls"))
				.setColumnas(cols).setData(data);
		ResultadoWS resultadoWS = new ResultadoWS();

		try {

			// A returned StorageRequest without a file name is treated as a failure with a fixed
			// message, separately from the exception path, whose message is prefixed with "Error
			// ".
			StorageRequest out = XlsExporter2.exportGrid(reporte);

			if (out.getFileName() != null) {
				resultadoWS.setResultado(1);
				resultadoWS.setMensaje(out.getFileName());
			} else {
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("No se pudo crear el reporte");
			}

		} catch (ExportException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error " + e.getMessage());
		}

		return resultadoWS;

	}

	/**
	 * Both reorder operations delegate to ReordenService. The report rows it returns are the input
	 * expected by generaReOrdenesDeCompra.
	 */
	public List<Reorden> generaReporteReordenes(FiltroReorden filtro, DBSessionTO session) {
		ReordenService service = new ReordenService();
		return service.generaReporteReordenes(filtro, session);
	}

	public ResultadoWS generaReOrdenesDeCompra(List<Reorden> reordenes, DBSessionTO session) {
		ReordenService service = new ReordenService();
		return service.generaOrdenesDeCompra(reordenes, session);
	}

	public CuentaContableTO getCuentasContableById(int cuentaContableId, DBSessionTO session) {
		CuentaContableBLImp blImp = new CuentaContableBLImp();
		return blImp.getById(cuentaContableId, session);
	}

	/**
	 * Returns active warehouses through getAlmacenes, with no tipo restriction set on the example
	 * object.
	 */
	public List<AlmacenTO> getAlmacenesEmpresa(DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		AlmacenTO to = new AlmacenTO();
		to.setActivo(true);
		return bl.getAlmacenes(to, session);
	}

	/**
	 * Same active filter, but restricted to ALMACEN_FISICO and routed through
	 * getAlmacenesPermitidos, which is the only variant here that narrows by type.
	 */
	public List<AlmacenTO> getAlmacenesPermitidos(DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		AlmacenTO to = new AlmacenTO();
		to.setActivo(true);
		to.setTipo(TipoAlmacen.ALMACEN_FISICO);
		return bl.getAlmacenesPermitidos(to, session);
	}

	// Trae todos los almacenes fisicos y Virtuales de la empresa
	public List<AlmacenTO> getAlmacenes(DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		AlmacenTO to = new AlmacenTO();
		to.setActivo(true);
		// Clearing tipo explicitly is what separates this call from getAlmacenesPermitidos; the
		// business method receives no type restriction.
		to.setTipo(null);
		return bl.getAlmacenesPermitidos(to, session);
	}

	public List<AlmacenTO> getAlmacenesPermitidosPorUsuario(int usuarioId, DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		return bl.getAlmacenesByUsuario(usuarioId, session);
	}

	public AlmacenTO getAlmacenById(int almacenId, DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		return bl.getById(almacenId, session);
	}

	public AlmacenTO getAlmacenRelacionadoByTipo(int almacenId, TipoAlmacen tipo, DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		return bl.getAlmacenByPadre(almacenId, tipo, session);
	}

	public List<AlmacenTO> getAlmacenesBySucursal(int sucursalId, DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		return bl.getBySucursal(sucursalId, session);
	}

	/**
	 * Processes up to four warehouses in a fixed order: almacen, almacenT, almacenTaller,
	 * almacenP. almacen is required; the other three are skipped when null. Each one is first
	 * inserted or updated, then linked to the subset of cuentasCC whose idPadre equals its
	 * idAlmacen. For example, with cuentasCC idPadre values 7, 7 and 9 and almacen id 7, only the
	 * first two are linked to almacen.
	 */
	public ResultadoWS saveAlmacen(AlmacenTO almacen,
			AlmacenTO almacenT,
			AlmacenTO almacenTaller,
			AlmacenTO almacenP,
			List<CuentaContableRelacionTO> cuentasCC,
			DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		ResultadoWS resultado = new ResultadoWS();

		// An id below 1 marks a new warehouse. After a successful insert, getResultado carries the
		// generated id, and it is written back so the account filter below and the caller both see
		// the real id.
		if (almacen.getIdAlmacen() < 1) {
			resultado = bl.insert(almacen, session);
			if (resultado.isSuccess())
				almacen.setIdAlmacen(resultado.getResultado());
		} else {
			resultado = bl.update(almacen, session);
		}

		// The non-empty check ensures insertAll is only called when at least one account belongs
		// to this warehouse; the same filter is then evaluated again to build the list actually
		// passed.
		if (cuentasCC != null && !cuentasCC.isEmpty() && !cuentasCC.stream()
				.filter(c -> c.getIdPadre() == almacen.getIdAlmacen())
				.collect(Collectors.toList())
				.isEmpty()) {
			new CuentaContableRelacionBLImp()
					.insertAll(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN.getId(),
							almacen.getIdAlmacen(),
							cuentasCC.stream().filter(c -> c.getIdPadre() == almacen.getIdAlmacen())
									.collect(Collectors.toList()),
							session);
		}

		// The optional companion warehouses follow the same insert-or-update rule as the main one;
		// the null check is repeated in each branch because a null companion must skip both the
		// save and the account linking.
		if (almacenT != null && almacenT.getIdAlmacen() < 1) {
			resultado = bl.insert(almacenT, session);
			if (resultado.isSuccess())
				almacenT.setIdAlmacen(resultado.getResultado());
		} else if (almacenT != null) {
			resultado = bl.update(almacenT, session);
		}

		if (almacenT != null && cuentasCC != null && !cuentasCC.isEmpty() && !cuentasCC.stream()
				.filter(c -> c.getIdPadre() == almacenT.getIdAlmacen())
				.collect(Collectors.toList())
				.isEmpty()) {
			new CuentaContableRelacionBLImp()
					.insertAll(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN.getId(),
							almacenT.getIdAlmacen(),
							cuentasCC.stream().filter(c -> c.getIdPadre() == almacenT.getIdAlmacen())
									.collect(Collectors.toList()),
							session);
		}

		if (almacenTaller != null && almacenTaller.getIdAlmacen() < 1) {
			resultado = bl.insert(almacenTaller, session);
			if (resultado.isSuccess())
				almacenTaller.setIdAlmacen(resultado.getResultado());
		} else if (almacenTaller != null) {
			resultado = bl.update(almacenTaller, session);
		}

		if (almacenTaller != null && cuentasCC != null && !cuentasCC.isEmpty() && !cuentasCC.stream()
				.filter(c -> c.getIdPadre() == almacenTaller.getIdAlmacen())
				.collect(Collectors.toList())
				.isEmpty()) {
			new CuentaContableRelacionBLImp()
					.insertAll(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN.getId(),
							almacenTaller.getIdAlmacen(),
							cuentasCC.stream().filter(c -> c.getIdPadre() == almacenTaller.getIdAlmacen())
									.collect(Collectors.toList()),
							session);
		}

		if (almacenP != null && almacenP.getIdAlmacen() < 1) {
			resultado = bl.insert(almacenP, session);
			if (resultado.isSuccess())
				almacenP.setIdAlmacen(resultado.getResultado());
		} else if (almacenP != null) {
			resultado = bl.update(almacenP, session);
		}

		if (almacenP != null && cuentasCC != null && !cuentasCC.isEmpty() && !cuentasCC.stream()
				.filter(c -> c.getIdPadre() == almacenP.getIdAlmacen())
				.collect(Collectors.toList())
				.isEmpty()) {
			new CuentaContableRelacionBLImp()
					.insertAll(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN.getId(),
							almacenP.getIdAlmacen(),
							cuentasCC.stream().filter(c -> c.getIdPadre() == almacenP.getIdAlmacen())
									.collect(Collectors.toList()),
							session);
		}

		// resultado is overwritten by every save, so the caller sees only the outcome of the last
		// warehouse processed; the account-relation inserts do not affect it.
		return resultado;
	}

	public ResultadoWS deleteAlmacen(AlmacenTO almacen, DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		return bl.delete(almacen, session);
	}

	public List<AlmacenVO> searchAlmacenes(FiltroAlmacen filtro, DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		return bl.searchAlmacenes(filtro, session);
	}

	/**
	 * Delegates creating a related warehouse of the given TipoAlmacen under the principal id;
	 * getAlmacenRelacionadoByTipo reads such a warehouse back by the same parent and type.
	 */
	public ResultadoWS generaAlmacenRelacionado(int almacenPrincipalId, TipoAlmacen tipo, DBSessionTO session) {
		AlmacenBLImp bl = new AlmacenBLImp();
		return bl.generarAlmacenRelacionado(almacenPrincipalId, tipo, session);
	}

	public EntradaMercanciasTO findEntrada(Integer idEntrada, DBSessionTO session) {
		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		return bl.getById(idEntrada, session);
	}

	/**
	 * A null or zero idEntrada means a new document and goes to insert. Any other value, including
	 * a negative one, goes to update, because compareTo(0) == 0 is true only for zero.
	 */
	public ResultadoWS altaEntradaMercancia(EntradaMercanciasTO alta, DBSessionTO session) {
		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();

		if (alta.getIdEntrada() == null || alta.getIdEntrada().compareTo(0) == 0) {
			return bl.insert(alta, session);
		} else {
			return bl.update(alta, session);
		}
	}

	/**
	 * Cancels an entrada by recording an opposite salida with type CANCELACION_DEVOLUCION and
	 * status AFECTADO. Each line keeps its product, quantity, unit and warehouse. The entrada is
	 * marked cancelled only after that salida is saved successfully; with no partidas nothing is
	 * saved and an empty ResultadoWS is returned. to.getPartidas() must be loaded, since it is
	 * iterated directly.
	 */
	public ResultadoWS cancelarEntradaMercancia(EntradaMercanciasTO to, DBSessionTO session) {
		ResultadoWS rw = new ResultadoWS();

		SalidaMercanciasTO salidaMercanciasTO = new SalidaMercanciasTO();
		salidaMercanciasTO.setMotivo("Cancelación Entrada: " + to.getFolio());
		salidaMercanciasTO.setReferencia("Cancelación Entrada: " + to.getFolio());
		salidaMercanciasTO.setFecha(LocalDateTime.now());
		salidaMercanciasTO.setIdOrigen(to.getIdOrigen());
		salidaMercanciasTO.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		salidaMercanciasTO.setTipoSalida(TipoSalida.CANCELACION_DEVOLUCION);
		salidaMercanciasTO.setPartidas(new ArrayList<>());

		SalidaMercanciasPartidaTO salidaMercanciasPartidaTO;
		for (EntradaMercanciasPartidaTO partida : to.getPartidas()) {
			salidaMercanciasPartidaTO = new SalidaMercanciasPartidaTO();
			salidaMercanciasPartidaTO.setIdAlmacenSalida(partida.getIdAlmacenEntrada());
			salidaMercanciasPartidaTO.setCantidad(partida.getCantidad());

			salidaMercanciasPartidaTO.setIdProducto(partida.getIdProducto());
			salidaMercanciasPartidaTO.setCodigo(partida.getCodigo());
			salidaMercanciasPartidaTO.setDescripcion(partida.getDescripcion());
			salidaMercanciasPartidaTO.setIdUnidadMedida(partida.getIdUnidadMedida());
			salidaMercanciasPartidaTO.setUnidadMedida(partida.getUnidadMedida());
			// These copied price and cost values are placeholders: the loop below overwrites both
			// for every line before anything is saved.
			salidaMercanciasPartidaTO.setCostoSalida(partida.getCostoEntrada());
			salidaMercanciasPartidaTO.setPrecioSalida(partida.getPrecioSalida());
			salidaMercanciasTO.getPartidas().add(salidaMercanciasPartidaTO);
		}

		if (!salidaMercanciasTO.getPartidas().isEmpty()) {

			for (SalidaMercanciasPartidaTO partida : salidaMercanciasTO.getPartidas()) {
				// Each line is priced at the current average cost of the product in its warehouse,
				// and the cost is quantity × that price. For example, 3 units at an average of
				// 12.50 give costoSalida 37.50.
				partida.setPrecioSalida(new ExistenciaBLImp().getCostoPromedioPartida(partida.getIdAlmacenSalida(),
						partida.getIdProducto(), session));
				partida.setCostoSalida(partida.getCantidad().multiply(partida.getPrecioSalida()));
			}

			// The built salida has no idSalida, so altaSalidaMercancia always takes the insert
			// path here.
			rw = altaSalidaMercancia(salidaMercanciasTO, session);
			if (rw.isSuccess()) {
				// The status change is applied to the caller's object in memory, before
				// cancelarEntradaMercancia records the cancellation by id.
				to.setEstatus(EstatusDocumentoAdmin.CANCELADO);
				new EntradaMercanciasBLImp().cancelarEntradaMercancia(to.getIdEntrada(), session);
				if (rw.isSuccess()) {
					rw.setMensaje("La entrada fue cancelada exitosamente");
				}
			}

		}
		return rw;
	}

	public List<EntradaMercanciasTO> searchEntradas(FiltroEntradaMercanciasVO search, DBSessionTO session) {
		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		return bl.getBySearch(search, session);
	}

	/**
	 * Only documents still in BORRADOR can be deleted; any other status returns a failure without
	 * reaching the business layer.
	 */
	public ResultadoWS deleteEntradaMercancia(EntradaMercanciasTO alta, DBSessionTO session) {
		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		if (alta.getEstatus() != EstatusDocumentoAdmin.BORRADOR) {
			return new ResultadoWS(0, 0, "Error. estatus entrada debe ser Borrador para Borrarlo.");
		}
		return bl.delete(alta, session);

	}

	public SalidaMercanciasTO findSalida(Integer idSalida, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		return bl.getById(idSalida, session);
	}

	/**
	 * Uses the same null-or-zero rule as altaEntradaMercancia to choose between insert and update;
	 * cancelarEntradaMercancia relies on this.
	 */
	public ResultadoWS altaSalidaMercancia(SalidaMercanciasTO salida, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();

		if (salida.getIdSalida() == null || salida.getIdSalida().compareTo(0) == 0) {
			return bl.insert(salida, session);
		} else {
			return bl.update(salida, session);
		}

	}

	/**
	 * Before saving, every line is priced from the warehouse average cost, as in
	 * cancelarEntradaMercancia, so any prices the caller sent are replaced. If there are no
	 * partidas, nothing is saved and the default ResultadoWS is returned. A line with a null
	 * cantidad throws when multiply is called.
	 */
	public ResultadoWS altaSalidaMercanciaMasiva(SalidaMercanciasTO salida, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		ResultadoWS resultado = new ResultadoWS();

		if (!salida.getPartidas().isEmpty()) {

			for (SalidaMercanciasPartidaTO partida : salida.getPartidas()) {
				partida.setPrecioSalida(new ExistenciaBLImp().getCostoPromedioPartida(partida.getIdAlmacenSalida(),
						partida.getIdProducto(), session));
				partida.setCostoSalida(partida.getCantidad().multiply(partida.getPrecioSalida()));
			}

			if (salida.getIdSalida() == null || salida.getIdSalida().compareTo(0) == 0) {
				resultado = bl.insert(salida, session);
			} else {
				resultado = bl.update(salida, session);
			}

		}
		return resultado;

	}

	/**
	 * Cancels a salida by recording an opposite entrada of type DEVOLUCION with status AFECTADO.
	 * Each line returns the same quantity to the warehouse it left. Unlike the entrada
	 * cancellation, the original price and cost are copied as they are, not recalculated.
	 */
	public ResultadoWS cancelarSalidaMercancia(SalidaMercanciasTO to, DBSessionTO session) {
		EntradaMercanciasTO entradaMercanciasTO = new EntradaMercanciasTO();
		entradaMercanciasTO.setMotivo("Cancelación Salida: " + to.getFolio());
		entradaMercanciasTO.setFecha(LocalDateTime.now());
		entradaMercanciasTO.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		entradaMercanciasTO.setIdOrigen(to.getIdOrigen());
		entradaMercanciasTO.setTipoEntrada(TipoEntrada.DEVOLUCION);
		entradaMercanciasTO.setPartidas(new ArrayList<>());

		EntradaMercanciasPartidaTO entradaMercanciasPartidaTO;
		for (SalidaMercanciasPartidaTO partida : to.getPartidas()) {
			entradaMercanciasPartidaTO = new EntradaMercanciasPartidaTO();
			entradaMercanciasPartidaTO.setIdAlmacenEntrada(partida.getIdAlmacenSalida());
			entradaMercanciasPartidaTO.setCantidad(partida.getCantidad());

			entradaMercanciasPartidaTO.setIdProducto(partida.getIdProducto());
			entradaMercanciasPartidaTO.setCodigo(partida.getCodigo());
			entradaMercanciasPartidaTO.setDescripcion(partida.getDescripcion());
			entradaMercanciasPartidaTO.setIdUnidadMedida(partida.getIdUnidadMedida());
			entradaMercanciasPartidaTO.setUnidadMedida(partida.getUnidadMedida());
			entradaMercanciasPartidaTO.setPrecioEntrada(partida.getPrecioSalida());
			entradaMercanciasPartidaTO.setCostoEntrada(partida.getCostoSalida());
			// Proveedor id 0 is set on every returned line.
			entradaMercanciasPartidaTO.setIdProveedor(0);
			entradaMercanciasTO.getPartidas().add(entradaMercanciasPartidaTO);
		}

		// The new entrada has no id, so this always inserts. There is no empty-partidas check
		// here, so a salida without lines still sends an empty entrada to insert.
		ResultadoWS rw = altaEntradaMercancia(entradaMercanciasTO, session);
		if (rw.isSuccess()) {
			to.setEstatus(EstatusDocumentoAdmin.CANCELADO);
			new SalidaMercanciasBLImp().cancelarSalidaMercancia(to.getIdSalida(), session);
			if (rw.isSuccess()) {
				rw.setMensaje("La salida fue cancelada exitosamente");
			}
		}
		return rw;
	}

	public List<SalidaMercanciasTO> searchSalidas(FiltroSalidaMercanciasVO search, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		return bl.getBySearch(search, session);
	}

	public ResultadoWS deleteSalidaMercancia(SalidaMercanciasTO salida, DBSessionTO session) {

		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		if (salida.getEstatus() != EstatusDocumentoAdmin.BORRADOR) {
			return new ResultadoWS(0, 0, "Error. estatus salida debe ser Borrador para Borrarlo.");
		}

		return bl.delete(salida, session);

	}

	/**
	 * The salida is inserted first, and its failed result is returned as-is. The carga is inserted
	 * only after the salida succeeds, and its result is what the caller gets on that path.
	 */
	public ResultadoWS altaCargaTrasporte(CargaTrasporte alta, SalidaMercanciasTO salida, DBSessionTO session) {

		SalidaMercanciasBLImp sbl = new SalidaMercanciasBLImp();
		ResultadoWS rw = sbl.insert(salida, session);

		if (!rw.isSuccess()) {
			return rw;
		}

		CargaTrasporteBlImp bl = new CargaTrasporteBlImp();
		return bl.insert(alta, session);
	}

	/**
	 * Same two-step order as altaCargaTrasporte, except the first document is an
	 * EntradaMercanciasTO passed as salida; the carga is inserted only if that entrada was saved.
	 */
	public ResultadoWS altaDevolucionTrasporte(CargaTrasporte alta, EntradaMercanciasTO salida, DBSessionTO session) {

		EntradaMercanciasBLImp sbl = new EntradaMercanciasBLImp();
		ResultadoWS rw = sbl.insert(salida, session);

		if (!rw.isSuccess()) {
			return rw;
		}

		CargaTrasporteBlImp bl = new CargaTrasporteBlImp();
		return bl.insert(alta, session);
	}

	public List<CargaTrasporte> searchCargas(FiltroCargaTrasporteVO to, DBSessionTO session) {

		CargaTrasporteBlImp bl = new CargaTrasporteBlImp();
		return bl.getBySearch(to, true, session);

	}

	public List<CargaTrasportePartidaVO> getPartidasEntrega(int trasporteId, DBSessionTO session) {

		CargaTrasporteBlImp bl = new CargaTrasporteBlImp();
		return bl.getPartidasEntrega(trasporteId, session);
	}

	public List<TrasporteExistencia> getExistenciaTrasporte(int trasporteId, boolean incluirZeros, DBSessionTO session) {

		TrasporteExistenciaBlImp bl = new TrasporteExistenciaBlImp();
		return bl.getByTrasporte(trasporteId, incluirZeros, session);

	}

	/**
	 * Mirrors getExcelExistencias: same params keys, same output naming and the same result codes.
	 * The data comes from the transport stock lookup (honouring incluirZeros), and the template is
	 * existencias_trasporte.xls.
	 */
	public ResultadoWS getExcelExistenciasTransporte(int trasporteId, boolean incluirZeros, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("existencias", getExistenciaTrasporte(trasporteId, incluirZeros, session));
		params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));

		FReporte reporte = new FReporte();
		reporte.setParams(params)
				.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("existencias%d.xls"))
				.getTemplateXls()
				.setFileName("existencias_trasporte.xls")
				.setRemoteOnly(true);

		try {
			StorageRequest st = XlsExporter2.export(reporte);
			resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
		} catch (ExportException e) {
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}

		return resultado;
	}

	public List<ProductoEntrada> getProductosEntradaMasiva(FiltroBusquedaProductoVO filtro, DBSessionTO session) {

		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		return bl.getProductosEntrada(filtro, session);
	}

	/**
	 * Overload of getProductosConteo that takes warehouse, category and count ids directly instead
	 * of a search filter, and returns ProductoConteo rows rather than ProductoInventarioVO.
	 */
	public List<ProductoConteo> getProductosConteo(int almacenId, int categoriaId, int conteoId, DBSessionTO session) {
		ConteoBLImp bl = new ConteoBLImp();
		return bl.getProductosConteo(almacenId, categoriaId, conteoId, session);

	}

	public List<UbicacionTO> getAllUbicaciones(DBSessionTO session) {
		return new UbicacionBLImp().getAllUbicaciones(session);
	}

	public List<UbicacionVO> getAllUbicacionesVO(DBSessionTO session) {
		return new UbicacionBLImp().getAllUbicacionesVO(session);
	}

	public UbicacionTO getUbicacionById(int ubicacionId, DBSessionTO session) {
		return new UbicacionBLImp().getByIdUbicacion(ubicacionId, session);
	}

	public List<UbicacionTO> getUbicacionesByIdAlmacen(int idAlmacen, DBSessionTO session) {
		return new UbicacionBLImp().getUbicacionesByIdAlmacen(idAlmacen, session);
	}

	public ResultadoWS deleteUbicacion(int ubicacionId, DBSessionTO session) {
		return new UbicacionBLImp().deleteByIdUbicacion(ubicacionId, session);
	}

	/**
	 * A positive idUbicacion means update; zero or negative means insert. For ints this is the
	 * same split as the idAlmacen < 1 test in saveAlmacen.
	 */
	public ResultadoWS saveUbicacion(UbicacionTO ubicacion, DBSessionTO session) {
		UbicacionBLImp bl = new UbicacionBLImp();
		return ubicacion.getIdUbicacion() > 0
				? bl.updateUbicacion(ubicacion, session)
				: bl.insertUbicacion(ubicacion, session);
	}

	public List<UbicacionProductoTO> getUbicacionesByProducto(int productoId, DBSessionTO session) {
		return new UbicacionProductoBlImp().getAllByIdProducto(productoId, session);
	}

	public List<InspeccionPartida> preparaInspeccion(int trasporteId, DBSessionTO session) {
		InspeccionTrasporteBlImp bl = new InspeccionTrasporteBlImp();
		return bl.preparaInspeccion(trasporteId, session);
	}

	public ResultadoWS altaInspeccionTrasporte(InspeccionTrasporte alta, DBSessionTO session) {
		InspeccionTrasporteBlImp bl = new InspeccionTrasporteBlImp();
		return bl.insert(alta, session);
	}

	public List<InspeccionTrasporte> searchInspecciones(FiltroCargaTrasporteVO to, DBSessionTO session) {
		InspeccionTrasporteBlImp bl = new InspeccionTrasporteBlImp();
		return bl.getBySearch(to, true, session);
	}

	public InspeccionTrasporte getInspeccionById(int id, DBSessionTO session) {
		InspeccionTrasporteBlImp bl = new InspeccionTrasporteBlImp();
		return bl.getById(id, session);
	}

	/**
	 * Reuses a stored PDF when the name from getPdfName already exists in storage and returns just
	 * that file name. Otherwise it generates the PDF and returns the generator's result.
	 */
	public ResultadoWS getEntradaPdf(EntradaMercanciasTO entrada, DBSessionTO session) {
		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		StorageRequest sr = bl.getPdfName(entrada, false, session);

		if (Storage.getInstance().exists(sr)) {
			return new ResultadoWS(1, 0, sr.getFileName());
		} else {
			return bl.generaPdf(entrada, session);
		}
	}

	/**
	 * Loads the entrada by id and delegates to the object overload, so the stored-file shortcut
	 * also applies to callers that only have the id.
	 */
	public ResultadoWS getEntradaPdf(int id, DBSessionTO session) {
		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		return getEntradaPdf(bl.getById(id, session), session);
	}

	/**
	 * The document is read by docId before sending; the recipients list is passed unchanged to the
	 * business layer.
	 */
	public ResultadoWS enviaEntradaEmail(List<String> email, int docId, DBSessionTO session) {
		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		EntradaMercanciasTO to = bl.getById(docId, session);

		return bl.enviaEmail(email, to, session);
	}

	/**
	 * Same reuse-or-generate logic as getEntradaPdf, applied to salidas.
	 */
	public ResultadoWS getSalidaPdf(SalidaMercanciasTO salida, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		StorageRequest sr = bl.getPdfName(salida, false, session);

		if (Storage.getInstance().exists(sr)) {
			return new ResultadoWS(1, 0, sr.getFileName());
		} else {
			return bl.generaPdf(salida, session);
		}
	}

	public ResultadoWS getSalidaPdf(int id, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		return getSalidaPdf(bl.getById(id, session), session);
	}

	public ResultadoWS enviaSalidaEmail(List<String> email, int docId, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		SalidaMercanciasTO to = bl.getById(docId, session);

		return bl.enviaEmail(email, to, session);
	}

	public ResultadoWS generavistaPrevia(EntradaMercanciasTO entrada, DBSessionTO session) {
		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		return bl.generaVistaPrevia(entrada, session);
	}

	/**
	 * Always generates the PDF, bypassing the existence check in getEntradaPdf, so a previously
	 * stored file is not reused.
	 */
	public ResultadoWS regeneraPdfEntrada(int id, DBSessionTO session) {
		EntradaMercanciasBLImp bl = new EntradaMercanciasBLImp();
		return bl.generaPdf(bl.getById(id, session), session);
	}

	/**
	 * Like regeneraPdfEntrada, this skips the stored-file check and always calls generaPdf for the
	 * salida loaded by id.
	 */
	public ResultadoWS regeneraPdfSalida(int id, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		return bl.generaPdf(bl.getById(id, session), session);
	}

	public List<ProductoAlmacenVO2> getProducosConMaximos(FiltroReorden filtro, DBSessionTO session) {
		ProductoAlmacenBLImp bl = new ProductoAlmacenBLImp();
		return bl.getProducosConMaximos(filtro, session);
	}

}

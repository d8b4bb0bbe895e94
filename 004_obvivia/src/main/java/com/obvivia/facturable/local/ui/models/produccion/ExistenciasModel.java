/*
 * Produces a stock report with a totals row and a spreadsheet export. initialize loads the
 * warehouse and product choices and builds both commands. searchCommand turns the selected filters
 * into a FiltroExistenciasVO, refills searchResult from the service and adds one totals row.
 * exportCommand formats whatever searchResult currently holds and does nothing when it is empty,
 * so a search has to run first. clearSearch resets almacen, producto, categoria and fecha and
 * clears searchResult, but leaves conExistencia and sumResult as they are.
 */
package com.obvivia.facturable.local.ui.models.produccion;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ExistenciasModel extends AbstractSumReportModel<ResultadoReporteExistenciasVO> {

	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoInventarioVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	/**
	 * True means zero-stock rows are left out; searchCommand passes the inverse as incluirCeros.
	 */
	private final BooleanProperty conExistencia = new SimpleBooleanProperty(true);
	/**
	 * Cut-off day for the stock query; clearSearch resets it to today.
	 */
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());

	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();

	/**
	 * Null until initialize runs.
	 */
	private DelegateCommand exportCommand;

	public void initialize() {
		almacenes.addAll(almacenesService.getAlmacenes());
		productos.addAll(almacenesService.getProductosEntradas(new FiltroBusquedaProductoVO()));
		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				final FiltroExistenciasVO filtro = new FiltroExistenciasVO();
				// Always grouped by warehouse, which is why the export can show a warehouse per
				// row.
				filtro.setAgruparAlmacen(true);
				// Each unselected filter (warehouse, product, category) is sent as id 0.
				if (almacen.get() != null) {
					filtro.setIdAlmacen(almacen.get().getIdAlmacen());
				} else {
					filtro.setIdAlmacen(0);
				}
				if (producto.get() != null) {
					filtro.setIdProducto(producto.get().getIdProducto());
				} else {
					filtro.setIdProducto(0);
				}
				if (categoria.get() != null) {
					filtro.setIdTipoProducto(categoria.get().getidTipoProducto());
				} else {
					filtro.setIdTipoProducto(0);
				}
				filtro.setIncluirCeros(!conExistencia.get());
				// Existencias hasta el final del día seleccionado
				filtro.setFechaFinal(
						DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(fecha.get().atTime(23, 59, 59)));
				// Both result lists are cleared so a search never shows a stale totals row.
				sumResult.clear();
				searchResult.clear();
				searchResult.addAll(almacenesService.getExistencias(filtro));
				BigDecimal existencias = BigDecimal.ZERO;
				BigDecimal total = BigDecimal.ZERO;
				BigDecimal promedio = BigDecimal.ZERO;
				// Null stock or cost contributes zero. Rows (stock 2, costo 10) and (stock -1,
				// costo 10) give existencias 1 and total 10, since negative stock is multiplied
				// too.
				for (final ResultadoReporteExistenciasVO res : searchResult) {
					existencias = existencias.add(res.getStock() != null ? res.getStock() : BigDecimal.ZERO);
					total = total.add((res.getCosto() != null&&res.getStock() != null) ? res.getCosto().multiply(res.getStock()) : BigDecimal.ZERO);
					promedio = promedio.add((res.getCostoCalculado() != null&&res.getStock() != null) ? res.getCostoCalculado().multiply(res.getStock()) : BigDecimal.ZERO);
				}
				// Value order must match the summed columns: stock, cost total, average-cost
				// total.
				sumResult.add(new SumRow("Totales", new BigDecimal[] { existencias, total, promedio }));
			}
		}, true);

		exportCommand = new DelegateCommand(() -> new Action() {

			@SuppressWarnings("unchecked")
			@Override
			protected void action() {
				if (searchResult.size() > 0) {
					// Raw lists, hence the unchecked suppression on action.
					final List cols = new ArrayList<>();
					cols.add(new Columna("Almacén", "almacen", 250));
					cols.add(new Columna("Código", "codigo", 200));
					cols.add(new Columna("Código Barras", "codigoBarras", 200));
					cols.add(new Columna("Producto", "producto", 250));
					cols.add(new Columna("Categoría", "categoria", 250));
					// The fourth argument true marks stock and the two totals, the same three
					// values summed in searchCommand.
					cols.add(new Columna("Existencia", "stock", 200, true));
					cols.add(new Columna("Ubicación", "ubicacion", 250));
					cols.add(new Columna("Costo Base", "costo", 250));
					cols.add(new Columna("Costo Total", "costoTotal", 250, true));
					cols.add(new Columna("Costo Promedio", "costoCalculado", 250));
					// Shares its title with the costoTotal column; the two are told apart only by
					// their keys.
					cols.add(new Columna("Costo Total", "costoCTotal", 250, true));
					final List data = new ArrayList<>();
					searchResult.forEach(ras -> {
						// Each row is a map whose keys must equal the field names given to the
						// Columna entries above.
						final HashMap<String, Object> row = new HashMap<>();
						// Shows the warehouse code from the list loaded in initialize. A row whose
						// warehouse is missing from that list is left without a code.
						row.put("almacen", almacenes.stream().filter(x -> ras.getIdAlmacen() == x.getIdAlmacen()).findFirst().map(AlmacenTO::getCodigo).orElse(null));
						row.put("codigo", ras.getCodigo());
						row.put("codigoBarras", ras.getCodigoBarras());
						row.put("producto", ras.getProducto());
						row.put("categoria", ras.getTipoProducto());
						row.put("stock", ras.getStock());
						row.put("ubicacion", ras.getUbicacion());
						row.put("costo", ras.getCosto());
						// Unlike the totals row, the export shows zero when stock is not positive:
						// stock -2 with costo 5 adds -10 to the sum but exports as 0.
						row.put("costoTotal",
								ras.getCosto() != null && ras.getStock() != null && ras.getStock().doubleValue() > 0
										? ras.getCosto().multiply(ras.getStock())
										: BigDecimal.ZERO);
						row.put("costoCalculado", ras.getCostoCalculado());
						row.put("costoCTotal",
								ras.getCostoCalculado() != null && ras.getStock() != null && ras.getStock().doubleValue() > 0
										? ras.getCostoCalculado().multiply(ras.getStock())
										: BigDecimal.ZERO);
						data.add(row);
					});
					// The "Al" subtitle shows the current time, not the selected fecha, and fecha
					// is not among the subtitles.
					final FReporte reporte = new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial()).setTitulo("Reporte Existencias")
							.setSubTitulos(Arrays.asList(
									String.format("Al: %s ", LocalDateTime.now().format(Formatter.DATETIME_FORMAT)),
									String.format("Categoría: %s ",
											categoria.get() != null ? categoria.get().gettipoProducto() : "Todos"),
							String.format("Producto: %s ",
							producto.get() != null?producto.get().getProducto():"Todos"),
							String.format("Almacén: %s ",
									almacen.get() != null ? almacen.get().getNombre() : "Todos")))
							.setLogo(SessionHelper.getLogo()).setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("existencias%d.xls"))
							.setColumnas(cols).setData(data);
					ExportUtils.export(reporte);
				}
			}
		}, true);
		
	}

	/**
	 * conExistencia and sumResult are not reset here, so the previous totals row remains visible.
	 */
	public void clearSearch() {
		almacen.set(null);
		producto.set(null);
		categoria.set(null);
		fecha.set(LocalDate.now());
		searchResult.clear();
	}

	public AlmacenTO getAlmacen() {
		return almacen.get();
	}

	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}

	public void setAlmacen(final AlmacenTO almacen) {
		this.almacen.set(almacen);
	}

	public ProductoInventarioVO getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoInventarioVO> productoProperty() {
		return producto;
	}

	public void setProducto(final ProductoInventarioVO producto) {
		this.producto.set(producto);
	}

	public ObservableList<ProductoInventarioVO> getProductos() {
		return productos;
	}

	public TipoProductoTO getCategoria() {
		return categoria.get();
	}

	public ObjectProperty<TipoProductoTO> categoriaProperty() {
		return categoria;
	}

	public void setCategoria(final TipoProductoTO categoria) {
		this.categoria.set(categoria);
	}

	public boolean isConExistencia() {
		return conExistencia.get();
	}

	public BooleanProperty conExistenciaProperty() {
		return conExistencia;
	}

	public LocalDate getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}

	public void setFecha(final LocalDate fecha) {
		this.fecha.set(fecha);
	}

	public void setConExistencia(boolean conExistencia) {
		this.conExistencia.set(conExistencia);
	}

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

}

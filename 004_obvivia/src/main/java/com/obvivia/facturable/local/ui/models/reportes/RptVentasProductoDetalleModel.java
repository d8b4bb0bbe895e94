/*
 * Backs a detailed per-product sales report. It searches sales by a whole-day date range, with
 * optional customer, product and category filters, through ventasPorProductoDetalle, and it can
 * export the rows shown to a spreadsheet. initialize loads the product catalog, including inactive
 * products, and the customer list, then builds two background commands. The search command refills
 * the inherited searchResult. The export command reads that same list, so exporting produces a
 * file only after a search has returned rows. clearSearch resets the filters to month-to-date and
 * empties the results.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptVentasProductoDetalleModel extends AbstractReportModel<RptVentasProductoResult> {

	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteEdicionVO> cliente = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();

	private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();
	private final ObservableList<ClienteEdicionVO> clientes = FXCollections.observableArrayList();

	private Command exportCommand;

	@Override
	public void initialize() {
		// setIncluirInactivos(true) widens the catalog beyond the default filter used by the
		// consolidated report, so inactive products also appear in the product choice list.
		FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		filtro.setIncluirInactivos(true);
		this.productos.addAll(productoService.searchCatalogoProductos(filtro));
		// Unlike the other two report models, setBloqueado is not called here, so the filter's
		// blocked flag keeps whatever ClienteTO holds by default.
		ClienteTO sc = new ClienteTO();
		sc.setIdCliente(0);
		this.clientes.addAll(ventasService.searchClientes(sc));

		// Runs on a background thread (true). Both list updates go through runLater and execute in
		// submission order, with the clear first.
		this.searchCommand = new DelegateCommand(()-> new Action() {
			@Override
			protected void action() throws Exception {
				Platform.runLater(searchResult::clear);
				RptVentasProductoRequest request = new RptVentasProductoRequest();
				// fechaIni becomes 00:00:00 and fechaFin 23:59:59 of their days, so a one-day
				// range still covers that whole day. A null date would throw NullPointerException
				// here.
				request.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
				if(cliente.get() != null) request.setClienteId(cliente.get().getIdCliente());
				if(producto.get() != null) request.setProductoId(producto.get().getIdProducto());
				if(categoria.get() != null) request.setTipoProductoId(categoria.get().getidTipoProducto());

				// Goes through the reports service instead of the POS sale service, and the
				// request carries no sale type, unlike the consolidated report.
				List<RptVentasProductoResult> datos = reportesService.ventasPorProductoDetalle(request);
				Platform.runLater(() -> searchResult.addAll(datos));
			}
		}, true);

		this.exportCommand = new DelegateCommand(()-> new Action() {
			@Override
			protected void action() throws Exception {
				// With no rows, nothing is built or exported and the command simply finishes.
				if(!searchResult.isEmpty()) {	
					// Each Columna pairs a header with the property name read from every result
					// row and a column width. The order of the adds is the column order in the
					// file.
					List<Columna> cols = new ArrayList<>();
					cols.add(new Columna("Código", "codigo", 100));
					cols.add(new Columna("Producto", "producto", 200));
					cols.add(new Columna("Categoría", "categoria", 150));
					// Only the date column gets a display pattern: day, month, four-digit year.
					cols.add(new Columna("Fecha", "fecha", 100).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Folio", "folio", 40));
					cols.add(new Columna("Cliente", "cliente", 150));
					cols.add(new Columna("Cantidad", "cantidad", 55, true, false));
					cols.add(new Columna("Descuento", "descuento", 55, true, true));
					cols.add(new Columna("Monto", "monto", 55, true, true));
					FReporte reporte = new FReporte();	
					// Company name, logo and session-bound temporary storage all come from
					// SessionHelper, so the session must be set when exporting. The %d in the file
					// name is passed through unformatted here, and setData receives the live
					// searchResult list itself.
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
					.setTitulo("Reporte Productos Detalle")
					.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("productos_detalle%d.xls"))
					.setLogo(SessionHelper.getLogo())
					.setColumnas(cols)
					.setData(searchResult);
					// The header range is rebuilt from the date properties at export time, not
					// taken from the last search request. It matches the exported rows only while
					// the dates are unchanged since searching.
					reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
					// Runs on the background thread, like the search.
					ExportUtils.export(reporte);
				}
			}
		}, true);
	}

	@Override
	public void clearSearch() {
		// Same defaults as the field initializers, recomputed from today's date.
		this.fechaIni.set(LocalDate.now().withDayOfMonth(1));
		this.fechaFin.set(LocalDate.now());
		this.categoria.set(null);
		this.producto.set(null);
		this.cliente.set(null);
		this.searchResult.clear();
	}

	public LocalDate getFechaIni() {
		return fechaIni.get();
	}

	public ObjectProperty<LocalDate> fechaIniProperty() {
		return fechaIni;
	}

	public void setFechaIni(LocalDate fechaIni) {
		this.fechaIni.set(fechaIni);
	}

	public LocalDate getFechaFin() {
		return fechaFin.get();
	}

	public ObjectProperty<LocalDate> fechaFinProperty() {
		return fechaFin;
	}

	public void setFechaFin(LocalDate fechaFin) {
		this.fechaFin.set(fechaFin);
	}

	public TipoProductoTO getCategoria() {
		return categoria.get();
	}

	public ObjectProperty<TipoProductoTO> categoriaProperty() {
		return categoria;
	}

	public void setCategoria(TipoProductoTO categoria) {
		this.categoria.set(categoria);
	}

	public ProductoCatalogoVO getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoCatalogoVO> productoProperty() {
		return producto;
	}

	public void setProducto(ProductoCatalogoVO producto) {
		this.producto.set(producto);
	}

	public ClienteEdicionVO getCliente() {
		return cliente.get();
	}

	public ObjectProperty<ClienteEdicionVO> clienteProperty() {
		return cliente;
	}

	public void setCliente(ClienteEdicionVO cliente) {
		this.cliente.set(cliente);
	}

	public ObservableList<ProductoCatalogoVO> getProductos() {
		return productos;
	}

	public ObservableList<ClienteEdicionVO> getClientes() {
		return clientes;
	}

	/**
	 * Lets the view bind its export button to this command; the field is null until initialize has
	 * assigned it.
	 */
	public Command getExportCommand() {
		return exportCommand;
	}

}

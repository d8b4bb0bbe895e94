/*
 * Backs a point-of-sale product sales detail report. `initialize` loads the product catalog,
 * including inactive items, and the client list for the filter choices, then builds a search
 * command and an export command that both run in the background. The search turns the date range
 * and the optional client, product and category selections into an `RptVentasProductoRequest`,
 * calls the POS service and posts the rows into the inherited `searchResult`. The export turns
 * those rows into an .xls file with a dated range header. `clearSearch` restores the default dates
 * and drops every other filter.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProductoService;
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

public class RptVentasProductoPosModel extends AbstractReportModel<RptVentasProductoResult>{
	
	/**
	 * Only `productoService` and `ventasService` feed the lookup lists; `posService` runs the
	 * report query itself.
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
	
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	/**
	 * A null selection means no filter, because the search leaves the matching request field
	 * unset.
	 */
	private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteEdicionVO> cliente = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	
	private final ObservableList<ProductoCatalogoVO> productos =  FXCollections.observableArrayList();
	private final ObservableList<ClienteEdicionVO> clientes =  FXCollections.observableArrayList();
	/**
	 * Held as the `Command` interface and null until `initialize` creates it.
	 */
	private Command exportCommand;
			
	@SuppressWarnings("unchecked")
	@Override
	public void initialize() {
		
		
		final FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		// Inactive products are included, so they still appear among the product choices.
		filtro.setIncluirInactivos(true);
		productos.addAll(productoService.searchCatalogoProductos(filtro));
		
		final ClienteTO sc = new ClienteTO();
		sc.setIdCliente(0);
		clientes.addAll(ventasService.searchClientes(sc));
		
		// The `true` argument runs the action off the FX thread, so `searchResult` changes are
		// queued with `Platform.runLater`.
		searchCommand = new DelegateCommand(()->new Action(){
			
			@Override
			protected void action() {
				// This clear is queued ahead of the `addAll` below, and FIFO order on the FX
				// thread keeps old and new rows from mixing.
				Platform.runLater(searchResult::clear);
				final RptVentasProductoRequest request = new RptVentasProductoRequest();
				// The range spans the start date from 00:00:00 to the end date at 23:59:59, so the
				// whole last day is included. Unlike the other sales report, the dates are used as
				// they stand with no fallback, so both properties are expected to hold a value.
				request.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23,59,59)));
				
				if(cliente.get() != null)
					request.setClienteId(cliente.get().getIdCliente());
				if(producto.get() != null)
					request.setProductoId(producto.get().getIdProducto());
				if(categoria.get() != null)
					request.setTipoProductoId(categoria.get().getidTipoProducto());
				
				// This is a blocking call on the background thread; its result is handed to the FX
				// thread only after it returns.
				List<RptVentasProductoResult> datos = posService.searchReporteVentaProductos(request);
				Platform.runLater(() -> searchResult.addAll(datos));
			}
		}, true);
		
		exportCommand = new DelegateCommand(()->new Action(){
			@Override
			protected void action() {
				// Exporting with no results does nothing; otherwise it writes the rows currently
				// shown.
				if(searchResult.size() > 0){
					final List<Columna> cols = new ArrayList<>();
					cols.add(new Columna("Código", "codigo",100));
					cols.add(new Columna("Producto", "producto",200));
					cols.add(new Columna("Categoría", "categoria",150));
					// The date column is written with the day/month/year pattern rather than the
					// default date rendering.
					cols.add(new Columna("Fecha", "fecha",100).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Folio", "folio",40));
					cols.add(new Columna("Cliente", "cliente",150));
					cols.add(new Columna("Cantidad", "cantidad", 55, true,false));
					cols.add(new Columna("Descuento", "descuento", 55, true,true));
					cols.add(new Columna("Monto", "monto", 55, true,true));
					
					final FReporte reporte = new FReporte();
					
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
					.setTitulo("Reporte Productos Detalle")
					.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("productos_detalle%d.xls"))
					.setLogo(SessionHelper.getLogo())
					.setColumnas(cols)
					.setData(searchResult);
					// The header range is rebuilt from the current date properties, not taken from
					// the last request. If the dates were edited after searching, the header shows
					// the new range next to the old rows.
					reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
					ExportUtils.export(reporte);
				}
			}}, true);
		
	}

	/**
	 * Resets the dates to the first of the month through today and clears the selections and
	 * results directly on the caller's thread.
	 */
	@Override
	public void clearSearch() {
		fechaIni.set(LocalDate.now().withDayOfMonth(1));
		fechaFin.set(LocalDate.now());
		categoria.set(null);
		producto.set(null);
		cliente.set(null);
		searchResult.clear();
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

	/**
	 * Returns the live lists that `initialize` filled, for the view's product and client pickers.
	 */
	public ObservableList<ProductoCatalogoVO> getProductos() {
		return productos;
	}

	public ObservableList<ClienteEdicionVO> getClientes() {
		return clientes;
	}

	public Command getExportCommand() {
		return exportCommand;
	}
}

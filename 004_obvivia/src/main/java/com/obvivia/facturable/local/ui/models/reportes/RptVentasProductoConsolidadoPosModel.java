/*
 * Backs a report screen of point-of-sale sales consolidated by product. It is limited to desktop
 * POS sales within a whole-day date range, and optionally to one customer, product or product
 * category. initialize loads the product and customer choice lists and builds a background search
 * command. That command turns the filter properties into an RptVentasProductoRequest for
 * searchReporteVentaConsolidadoProductos and swaps the returned rows into the inherited
 * searchResult. clearSearch puts every filter back to its starting value and empties the rows.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptVentasProductoConsolidadoPosModel extends	AbstractReportModel<RptVentasProductoConsolidadoResult> {

	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
	
	/**
	 * Defaults to the first day of the current month, so together with fechaFin the range is
	 * month-to-date. On the first of the month both ends are the same day.
	 */
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	
	private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteEdicionVO> cliente = new SimpleObjectProperty<>();
	/**
	 * No category list is loaded in this model, so this value changes only through setCategoria or
	 * a binding on categoriaProperty.
	 */
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();
	private final ObservableList<ClienteEdicionVO> clientes = FXCollections.observableArrayList();

	@Override
	public void initialize() {
		// An empty filter object is passed, so the catalog comes back with the service's default
		// criteria; the detail report sets setIncluirInactivos(true) instead.
		this.productos.addAll(productoService.searchCatalogoProductos(new FiltroBusquedaProductoVO()));
		// Same customer filter as the wallet report: id 0 with the blocked flag explicitly null.
		ClienteTO sc = new ClienteTO();
		sc.setIdCliente(0);
		sc.setBloqueado(null);
		this.clientes.addAll(ventasService.searchClientes(sc));
		
		// true runs the action in the background, hence runLater for both list updates. They
		// execute in submission order, so the clear lands before the add.
		this.searchCommand = new DelegateCommand(()-> new Action() {
			@Override
			protected void action() throws Exception {
				Platform.runLater(searchResult::clear);
				RptVentasProductoRequest request = new RptVentasProductoRequest();
				// The sale type is fixed: this report is always restricted to POS_DESKTOP, and no
				// property lets the user change it.
				request.setTipo(TipoVentaPos.POS_DESKTOP);
				// Widens the dates to full days: fechaIni at 00:00:00 and fechaFin at 23:59:59. A
				// range from day 1 to day 5 therefore takes in sales from the start of day 1 to
				// the last second of day 5. Both dates must be non-null, or atStartOfDay and
				// atTime throw NullPointerException.
				request.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
				if(cliente.get() != null) request.setClienteId(cliente.get().getIdCliente());
				if(producto.get() != null) request.setProductoId(producto.get().getIdProducto());
				if(categoria.get() != null) request.setTipoProductoId(categoria.get().getidTipoProducto());
			 
				// Blocks the background thread until the consolidated rows come back; the list is
				// then handed to the FX thread for display.
				List<RptVentasProductoConsolidadoResult> datos = posService.searchReporteVentaConsolidadoProductos(request);
				Platform.runLater(() -> searchResult.addAll(datos));
			}
		}, true);
	}

	@Override
	public void clearSearch() {
		// Restores the month-to-date defaults from the current date, then drops the three optional
		// filters. The rows are cleared directly on the calling thread.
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


}

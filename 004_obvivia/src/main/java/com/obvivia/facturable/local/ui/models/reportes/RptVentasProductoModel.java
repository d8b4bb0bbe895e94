/*
 * Backs a sales-by-product report screen. `initialize` fills the client, currency and product
 * lookup lists, then builds two commands. The search command copies the filter properties into a
 * `FiltroReporteVentasProductoVO`, calls the reporting service and fills the inherited
 * `searchResult`. The export command writes those rows to an .xls file. Both commands run off the
 * FX thread, so every change to observable state inside them is posted with `Platform.runLater`,
 * while `clearSearch` resets filters and results directly on the caller's thread.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteVentasProductoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IReportesService;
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
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptVentasProductoModel extends AbstractReportModel<ResultadoVentasPorProducto>{

	/**
	 * Each service is looked up once from `BeanUtil` when the model is constructed and is shared
	 * by both commands.
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

	/**
	 * The default range runs from the first of the current month to today, so on the 17th it
	 * covers days 1 through 17.
	 */
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoBase> fproducto = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoProductoTO> fcategoria = new SimpleObjectProperty<>();
	/**
	 * A free-text product filter that is sent only when it is non-null and non-empty;
	 * `clearSearch` sets it to "" so it is skipped.
	 */
	private final StringProperty codigo = new SimpleStringProperty();

	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> clientes =  FXCollections.observableArrayList();
	private final ObservableList<ProductoBase> productos =  FXCollections.observableArrayList();

	/**
	 * Stays null until `initialize` has run, so the getter returns null before then.
	 */
	private DelegateCommand exportCommand;

	@Override
	@SuppressWarnings("unchecked")
	public void initialize() {

		// These lookup lists are appended to, not replaced, and back the view's choice controls
		// for client, currency and product.
		clientes.addAll(facturacionService.getClientesFacturacion());
		monedas.addAll(catalogosService.getMonedas());

		// A new filter with no fields set is passed, so the product list follows that filter's
		// default values.
		final FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		productos.clear();
		productos.addAll(productoService.getProductosBase(search));

		// The `true` argument makes `DelegateCommand` run the action in the background, which is
		// why UI state is only touched through `Platform.runLater` below.
		searchCommand = new DelegateCommand(()->new Action(){

			@Override
			protected void action() {
				// Runnables queued with `runLater` run in the order they are posted, so this clear
				// runs before the `addAll` queued after the service call and old rows never mix
				// with new ones.
				Platform.runLater(searchResult::clear);
				final FiltroReporteVentasProductoVO request = new FiltroReporteVentasProductoVO();
				// Zero is the value sent when no client is chosen; it is overwritten below if one
				// is selected.
				request.setIdCliente(0);


				// A missing start date falls back to the first of the month, and that default is
				// also written back to the property so the view shows the date actually used.
				if(fechaIni.get() != null)
					request.setFechaInicial(fechaIni.get());
				else {
					request.setFechaInicial(LocalDate.now().withDayOfMonth(1));
					Platform.runLater(() -> fechaIni.set(LocalDate.now().withDayOfMonth(1)));
				}

				if(fechaFin.get() != null)
					request.setFechaFinal(fechaFin.get());
				else {
					request.setFechaFinal(LocalDate.now());
					Platform.runLater(() -> fechaFin.set(LocalDate.now()));
				}

				if(cliente.get() != null) {
					request.setIdCliente(cliente.get().getIdCliente());
				}
				if(moneda.get() != null) {
					request.setMoneda(moneda.get().getmoneda());
				}
				// With no product selected, id 0 is sent, while currency and category are simply
				// left unset on the request when null.
				if (fproducto.get()!= null) {
					request.setIdProducto(fproducto.get().getIdProducto());
				}else {
					request.setIdProducto(0);
				}
				if(fcategoria.get() != null) {
					request.setIdTipoProducto(fcategoria.get().getidTipoProducto());
				}

				if(codigo.get() != null && !codigo.get().isEmpty())
					request.setBusquedaCompuestaProducto(codigo.get());

				// This is a blocking service call on the background thread; its list is handed to
				// the FX thread only after it returns.
				List<ResultadoVentasPorProducto> datos = reportesService.getRptVentasPorProducto(request);
				Platform.runLater(() -> searchResult.addAll(datos));

			}}, true);


		// The export does nothing when there are no results. It reads `searchResult` as it stands,
		// so it exports the last completed search.
		exportCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				if(searchResult.size() > 0) {

					final List<Columna> cols = new ArrayList<>();
					// Each `Columna` takes the header text, the row property it reads and a column
					// width, with extra flags on the numeric columns.
					cols.add(new Columna("Cantidad", "cantidad", 55, true));
					cols.add(new Columna("Codigo", "codigo",150));
					cols.add(new Columna("C.Barras", "codigoBarras",200));
					cols.add(new Columna("Categoría", "tipoProducto",200));
					cols.add(new Columna("Descripción", "descripcion",200));
					cols.add(new Columna("Subtotal", "importe", 55, true,true));
					cols.add(new Columna("Descuento", "descuento", 55, true,true));
					cols.add(new Columna("Traslados", "traslados", 55, true,true));
					cols.add(new Columna("Retenciones", "retenciones", 55, true,true));
					cols.add(new Columna("Total", "importeNeto", 55, true,true));

					final FReporte reporte = new FReporte();

					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
					.setTitulo("Facturación Por Producto")
					.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("facturacionProducto%d.xls"))
					.setLogo(SessionHelper.getLogo())
					.setColumnas(cols)
					.setData(searchResult);
					// The range runs from 00:00:00 on the start date to 23:59:59 on the end date.
					// A null date falls back to the same defaults the search uses.
					final LocalDate ini = fechaIni.get() != null ? fechaIni.get() : LocalDate.now().withDayOfMonth(1);
					// Because the end is set to 23:59:59 on the end date, the report header's
					// range covers the whole last day rather than stopping at midnight.
					final LocalDate fin = fechaFin.get() != null ? fechaFin.get() : LocalDate.now();
					reporte.setRango(new RangoFechasVO(ini.atStartOfDay(), fin.atTime(23, 59, 59)));
					ExportUtils.export(reporte);
				}

			}
		},true);

	}

	/**
	 * Restores the same date defaults as the field initializers, clears every other filter and
	 * empties the result list without going through `runLater`.
	 */
	@Override
	public void clearSearch() {

		fechaIni.set(LocalDate.now().withDayOfMonth(1));
		fechaFin.set(LocalDate.now());
		moneda.set(null);
		fproducto.set(null);
		fcategoria.set(null);
		cliente.set(null);
		codigo.set("");
		searchResult.clear();

	}

	public LocalDate getFechaIni() {
		return fechaIni.get();
	}

	/**
	 * The property accessors are what the view binds to, so edits in the form reach the commands
	 * without further copying.
	 */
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

	public MonedaTO getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda.set(moneda);
	}

	public ClienteBase getCliente() {
		return cliente.get();
	}

	public ObjectProperty<ClienteBase> clienteProperty() {
		return cliente;
	}

	public void setCliente(ClienteBase cliente) {
		this.cliente.set(cliente);
	}

	public ProductoBase getFproducto() {
		return fproducto.get();
	}

	public ObjectProperty<ProductoBase> fproductoProperty() {
		return fproducto;
	}

	public void setFproducto(ProductoBase fproducto) {
		this.fproducto.set(fproducto);
	}
	public TipoProductoTO getFcategoria() {
		return fcategoria.get();
	}

	public ObjectProperty<TipoProductoTO> fcategoriaProperty() {
		return fcategoria;
	}

	public void setFcategoria(TipoProductoTO fcategoria) {
		this.fcategoria.set(fcategoria);
	}
	
	public String getCodigo() {
		return codigo.get();
	}
	
	public StringProperty codigoProperty() {
		return codigo;
	}
	
	public void setCodigo(String codigo) {
		this.codigo.set(codigo);
	}
	
	/**
	 * These return the live observable lists, so the view sees the items added in `initialize`.
	 */
	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}

	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

}

/*
 * Backs a sales-commission report screen. Filter values live in JavaFX properties the view binds
 * to, and `initialize` fills the option lists once from enums and services. The search command
 * builds a `FiltroReporteComisionesVO` from the filters, asks the reports service for rows and
 * sums the paid commission. It then publishes the rows and one totals row to the inherited
 * `searchResult` and `sumResult` lists on the FX thread. The export command writes the current
 * `searchResult` to a spreadsheet whose columns depend on the grouping selected. `initialize` must
 * run before the commands or option lists are used.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVendedor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.FiltroReporteComisionesVO;
import com.obvivia.facturable.ventas.RptComisionesVenta;
import com.obvivia.facturable.ventas.enums.TipoAgrupamientoComisionesVenta;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptComisionesVendedorModel extends AbstractSumReportModel<RptComisionesVenta> {

	
	/**
	 * All three services are looked up through `BeanUtil` when the model is constructed, so the
	 * bean context must be ready by then.
	 */
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	
	
	/**
	 * The default range runs from the first of the current month to today; for example, on the
	 * 17th it covers days 1 to 17. `clearSearch` recomputes the same defaults.
	 */
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	
	/**
	 * When false, the search sends no date type and no date range.
	 */
	private final BooleanProperty fechaEnabled = new SimpleBooleanProperty(true);
	
	/**
	 * Vendor, client, commission type and sale type start as null, which means no filter on that
	 * field.
	 */
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	
	private final ObjectProperty<TipoVendedor> tipoComision = new SimpleObjectProperty<>();
	
	private final ObjectProperty<TipoVentaComision> tipoVenta = new SimpleObjectProperty<>();
	
	private final ObjectProperty<TipoFechaServicio> tipoFecha = new SimpleObjectProperty<TipoFechaServicio>(TipoFechaServicio.FECHA_CAPTURA);
	
	/**
	 * Folio grouping is the default and the only grouping that exports per-sale detail columns.
	 */
	private final ObjectProperty<TipoAgrupamientoComisionesVenta> tipoAgrupamiento = new SimpleObjectProperty<>(TipoAgrupamientoComisionesVenta.AGRUPADO_FOLIO);
	
	/**
	 * The option lists are filled once in `initialize`, and the getters return these same
	 * instances so that view bindings stay attached.
	 */
	private final ObservableList<TipoFechaServicio> tiposFecha = FXCollections.observableArrayList();
	
	private final ObservableList<TipoVentaComision> tiposVenta = FXCollections.observableArrayList();

	private final ObservableList<TipoVendedor> tiposComision = FXCollections.observableArrayList();
	
	private final ObservableList<TipoAgrupamientoComisionesVenta> tiposAgrupamientos = FXCollections.observableArrayList();
	
	
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	

	/**
	 * `searchCommand` is inherited; only the export command is declared here.
	 */
	private DelegateCommand exportCommand;

	@Override
	public void initialize() {
		// Only the date types returned by `getTipoFechaComisiones` are offered, not every
		// `TipoFechaServicio` value.
		tiposFecha.addAll(TipoFechaServicio.getTipoFechaComisiones());
		tiposVenta.addAll(TipoVentaComision.values());
		tiposComision.addAll(TipoVendedor.values());
		tiposAgrupamientos.addAll(TipoAgrupamientoComisionesVenta.values());
		
		// Vendors and clients are loaded once per `initialize` call and are not reloaded on later
		// searches.
		vendedores.addAll(ventasService.getAllVendedores());
		clientes.addAll(facturacionService.getClientesFacturacion());

		
		// The `true` argument makes mvvmfx run the action on a background thread, so every change
		// to the observable result lists is sent through `Platform.runLater`.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// The clear is queued on the FX thread before the results are queued at the end.
				// `runLater` tasks run in the order they are posted, so old rows are removed
				// before new ones are added.
				Platform.runLater(() -> {
					searchResult.clear();
					sumResult.clear();
				});
				FiltroReporteComisionesVO request = new FiltroReporteComisionesVO();
				
				// With dates enabled, both `fechaIni` and `fechaFin` must be non-null, because
				// their values are dereferenced here.
				if (fechaEnabled.get()) {
					request.setTipoFechaServicio(tipoFecha.get());
					request.setFechaInicial(LocalDate.from(fechaIni.get().atStartOfDay()));
					request.setFechaFinal(LocalDate.from(fechaFin.get().atTime(23, 59, 59)));
				}
				
				if (tipoComision.get() != null) {
					request.setTipoComision(tipoComision.get());
				}
				if (tipoVenta.get() != null) {
					request.setTipoVentaComision(tipoVenta.get());
				}
				
				request.setTipoVentaComision(tipoVenta.get());
				
				// When no vendor is selected, id 0 is sent.
				if (vendedor.get() != null) {
					request.setIdVendedor(vendedor.get().getIdVendedor());
				}
				else {
					request.setIdVendedor(0);
				}
				
				// When no client is selected, the request's client id is left at whatever value
				// the VO starts with.
				if (cliente.get() != null) {
					request.setIdCliente(cliente.get().getIdCliente());
				}
				request.setTipoAgrupamiento(tipoAgrupamiento.get());
				
				List<RptComisionesVenta> datos = reportesService.generaReporteComisiones(request);
				
				// Null commissions count as zero. For example, rows paying 100.50, null and 20
				// give a total of 120.50.
				BigDecimal com = BigDecimal.ZERO;
				for (RptComisionesVenta res:datos) {
					com = com.add(res.getComisionPagada()!=null? res.getComisionPagada(): BigDecimal.ZERO);
				}
				
				
				// The totals row carries a single value, the summed paid commission.
				SumRow totales = new SumRow("Totales", new BigDecimal[] {com});
				Platform.runLater(() -> {
					searchResult.addAll(datos);
					sumResult.add(totales);
				});
			}
		}, true);
		
		exportCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Export does nothing when the last search returned no rows.
				if (searchResult.size()>0) {
					List<Columna> cols = new ArrayList<>();
					// The column set follows the grouping selected at export time. Folio grouping
					// lists every sale. The other groupings export one label column plus a sales
					// count and the commission.
					if (tipoAgrupamientoProperty().get().equals(TipoAgrupamientoComisionesVenta.AGRUPADO_FOLIO)) {
						cols.add(new Columna("Folio", "folio", 200));
						cols.add(new Columna("Vendedor", "vendedorNombre", 300));
						cols.add(new Columna("Cliente", "cliente", 250));
						// The three date columns are formatted as day/month/four-digit year.
						cols.add(new Columna("Fecha Venta", "fechaVenta", 250).setPattern("dd/MM/yyyy"));
						cols.add(new Columna("Fecha Cobro", "fechaCobro", 250).setPattern("dd/MM/yyyy"));
						cols.add(new Columna("Fecha Pago", "fechaPago", 250).setPattern("dd/MM/yyyy"));
						cols.add(new Columna("Tipo Venta", "tipoVenta", 200));
						cols.add(new Columna("Tipo Comisión", "tipoComision", 250));
						cols.add(new Columna("Comisión", "comisionPagada", 200));
						cols.add(new Columna("Esquema", "esquemaNombre", 250));
						
					}
					else {
						// Each case chooses the grouped field used as the row label: vendor name,
						// company name, sale type, commission type or scheme name.
						switch (tipoAgrupamientoProperty().get()) {
						case AGRUPADO_VENDEDOR:
							cols.add(new Columna("Vendedor", "vendedorNombre", 300));
							cols.add(new Columna("Ventas", "cantidadVentas", 150));
							cols.add(new Columna("Comision", "comisionPagada", 150));
							break;
						case AGRUPADO_CLIENTE:
							cols.add(new Columna("Cliente", "razonSocial", 300));
							cols.add(new Columna("Ventas", "cantidadVentas", 150));
							cols.add(new Columna("Comision", "comisionPagada", 150));
							break;
						case AGRUPADO_TIPO_VENTA:
							cols.add(new Columna("Tipo Venta", "tipoVenta", 300));
							cols.add(new Columna("Ventas", "cantidadVentas", 150));
							cols.add(new Columna("Comision", "comisionPagada", 150));
							break;
						case AGRUPADO_TIPO_COMISION:
							cols.add(new Columna("Tipo Comisión", "tipoComision", 300));
							cols.add(new Columna("Ventas", "cantidadVentas", 150));
							cols.add(new Columna("Comision", "comisionPagada", 150));
							break;
						case AGRUPADO_ESQUEMA:
							cols.add(new Columna("Esquema", "esquemaNombre", 300));
							cols.add(new Columna("Ventas", "cantidadVentas", 150));
							cols.add(new Columna("Comision", "comisionPagada", 150));
						}
					}
					// The report header takes the company name and logo from the current session.
					// The file goes to the session's temporary repository.
					FReporte reporte = new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
					.setTitulo("Reporte Comisiones - Ventas")
					.setLogo(SessionHelper.getLogo())
					.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
							.setFileName("comisionesVentas%d.xls"))
					.setColumnas(cols).setData(searchResult);
					// Because this command was also created with `true`, the export runs on a
					// background thread.
					ExportUtils.export(reporte);
				}
			}
		}, true);
	}

	@Override
	public void clearSearch() {
		// Resets every filter to the values the fields get at construction and empties the result
		// rows.
		tipoFecha.set(TipoFechaServicio.FECHA_CAPTURA);
		fechaIni.set(LocalDate.now().withDayOfMonth(1));
		fechaFin.set(LocalDate.now());
		fechaEnabled.set(true);
		tipoAgrupamiento.set(TipoAgrupamientoComisionesVenta.AGRUPADO_FOLIO);
		
		tipoComision.set(null);
		tipoVenta.set(null);
		vendedor.set(null);
		cliente.set(null);
		searchResult.clear();
	}

	

	public TipoFechaServicio getTipoFechaServicio() {
		return tipoFecha.get();
	}

	public ObjectProperty<TipoFechaServicio> tipoFechaProperty() {
		return tipoFecha;
	}

	public void setTipoFecha(TipoFechaServicio tipoFecha) {
		this.tipoFecha.set(tipoFecha);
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

	public boolean isFechaEnabled() {
		return fechaEnabled.get();
	}

	public BooleanProperty fechaEnabledProperty() {
		return fechaEnabled;
	}

	public void setFechaEnabled(boolean fechaEnabled) {
		this.fechaEnabled.set(fechaEnabled);
	}

	public TipoVendedor getTipoComision() {
		return tipoComision.get();
	}

	public ObjectProperty<TipoVendedor> tipoComisionProperty() {
		return tipoComision;
	}

	public void setTipoComision(TipoVendedor tipoComision) {
		this.tipoComision.set(tipoComision);
	}

	public TipoVentaComision getTipoVenta() {
		return tipoVenta.get();
	}

	public ObjectProperty<TipoVentaComision> tipoVentaProperty() {
		return tipoVenta;
	}

	public void setTipoVenta(TipoVentaComision tipoVenta) {
		this.tipoVenta.set(tipoVenta);
	}

	public TipoAgrupamientoComisionesVenta getTipoAgrupamiento() {
		return tipoAgrupamiento.get();
	}

	/**
	 * The export command reads the grouping through this property to choose its columns.
	 */
	public ObjectProperty<TipoAgrupamientoComisionesVenta> tipoAgrupamientoProperty() {
		return tipoAgrupamiento;
	}

	public void setTipoAgrupamiento(TipoAgrupamientoComisionesVenta tipoAgrupamiento) {
		this.tipoAgrupamiento.set(tipoAgrupamiento);
	}

	public VendedorTO getVendedor() {
		return vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}

	public void setVendedor(VendedorTO vendedor) {
		this.vendedor.set(vendedor);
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

	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<TipoFechaServicio> getTiposFechaServicio() {
		return tiposFecha;
	}

	public ObservableList<TipoVentaComision> getTiposVenta() {
		return tiposVenta;
	}

	public ObservableList<TipoVendedor> getTiposComision() {
		return tiposComision;
	}

	public ObservableList<TipoAgrupamientoComisionesVenta> getTiposAgrupamientos() {
		return tiposAgrupamientos;
	}
	
	

}

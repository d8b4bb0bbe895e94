/*
 * Drives a general invoicing report screen. The view binds to the filter properties and option
 * lists. A search command turns the non-null filters into a FiltroReporteVO, asks the reports
 * service for invoice rows, and publishes them with a single totals row. An export command writes
 * the currently shown rows to a spreadsheet file with a fixed column layout. Both commands, and
 * the option lists, only exist after initialize runs. The search touches the observable lists only
 * through Platform.runLater, so list changes happen on the JavaFX application thread.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ReportePorFacturaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * The rows are ReportePorFacturaVO, and the totals go to the sum list inherited from
 * AbstractSumReportModel; searchResult and sumResult both come from that parent.
 */
public class RptFacturacionGeneralModel extends AbstractSumReportModel<ReportePorFacturaVO> {

	/**
	 * The services are looked up through BeanUtil while the fields initialize, so the lookup
	 * happens once per model instance, at construction.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IFacturacionService facturacionService  = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService  = BeanUtil.getBean(ICatalogosService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

	/**
	 * The start date defaults to the first day of the current month, so opening the screen on the
	 * 17th covers the 1st through the 17th.
	 */
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	/**
	 * Dates are sent to the service only while this is true; when it is false the request carries
	 * no date range at all.
	 */
	private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
	/**
	 * In each filter property below, null means "do not restrict on this field"; the search only
	 * copies non-null selections into the request.
	 */
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusDocumento> estatus = new SimpleObjectProperty<>();

	private final ObjectProperty<VendedorTO> vendedorTitular = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	private final ObjectProperty<ZonaTO> zona = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoClienteTO> tipo = new SimpleObjectProperty<>();

	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumento> estatuses = FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();
	private final ObservableList<TipoClienteTO> tiposCliente = FXCollections.observableArrayList();

	/**
	 * Stays null until initialize creates it, so getExportCommand returns null before then.
	 */
	private DelegateCommand exportCommand;

	/**
	 * Fills the option lists from the services, then builds both commands; the view should call
	 * this before binding to getExportCommand or the search command.
	 */
	public @Override void initialize() {
		clientes.addAll(facturacionService.getClientesFacturacion());
		estatuses.addAll(EstatusDocumento.values());
		series.addAll(facturacionService.getSeriesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
		vendedores.addAll(ventasService.getAllVendedores());

		// The true flag makes DelegateCommand run the action in the background, which is why every
		// change to the observable lists or properties below goes through Platform.runLater.
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// The clear is queued for the FX thread and runs before the add queued at the end,
				// so old rows disappear before the new ones arrive.
				Platform.runLater(searchResult::clear);
				FiltroReporteVO request = new FiltroReporteVO();
				// Zero is the default client id, replaced only when a client is selected below.
				request.setIdCliente(0);
				if (filtraFechas.get()) {
					if (fechaIni.get() != null) {
						request.setFechaInicial(fechaIni.get());
					} else {
						request.setFechaInicial(LocalDate.now().withDayOfMonth(1));
						Platform.runLater(() -> fechaIni.set(LocalDate.now().withDayOfMonth(1)));
					}
					if (fechaFin.get() != null) {
						request.setFechaFinal(fechaFin.get());
					} else {
						// Same fallback for the end date: today is used and pushed back to the
						// view.
						request.setFechaFinal(LocalDate.now());
						Platform.runLater(() -> fechaFin.set(LocalDate.now()));
					}
				}
				if (cliente.get() != null) {
					request.setIdCliente(cliente.get().getIdCliente());
				}
				if (estatus.get() != null) {
					request.setEstatus(estatus.get().getEstatus());
				} else {
					request.setEstatus(0); //All
				}
				if (moneda.get() != null) {
					request.setMoneda(moneda.get().getmoneda());
				}
				if (serie.get() != null) {
					request.setSerie(serie.get().getserie());
				}
				if (vendedor.get() != null) {
					request.setIdVendedor(vendedor.get().getIdVendedor());
				}
				if (vendedorTitular.get() != null) {
					request.setIdVendedorTitular(vendedorTitular.get().getIdVendedor());
				}

				if (tipo.get() != null) {
					// The id is narrowed to int because the request field takes an int.
					request.setIdTipoCliente((int) tipo.get().getId());
				}
				// The service call runs on the background thread; all sums below are computed here
				// too, from this local list, before anything is handed to the FX thread.
				List<ReportePorFacturaVO> datos = reportesService.getRptFacturacionGeneral(request);

				// The sum row is rebuilt after every search, so it always holds exactly one
				// "Total" row for the current results.
				// Each total skips nulls by counting them as zero, so one incomplete row never
				// blanks the whole sum. The first amount is subtotal plus discount, the same gross
				// figure the export writes under "Subtotal". A row without a subtotal adds nothing
				// to it, and a missing discount counts as zero: a row with subtotal 100 and null
				// discount adds 100 there.
				SumRow total = new SumRow(
								"Total",
								datos.stream().map(d -> d.getSubtotal() != null ? d.getSubtotal().add(d.getDescuento() != null ? d.getDescuento() : BigDecimal.ZERO) : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add),
								datos.stream().map(d -> d.getDescuento() != null ? d.getDescuento() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add),
								datos.stream().map(d -> d.getTraslados() != null ? d.getTraslados() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add),
								datos.stream().map(d -> d.getRetenciones() != null ? d.getRetenciones() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add),
								datos.stream().map(d -> d.getTotal() != null ? d.getTotal() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add),
								datos.stream().map(d -> d.getPendiente() != null ? d.getPendiente() : BigDecimal.ZERO).reduce(BigDecimal.ZERO, BigDecimal::add)
								);
				// Results and the new total are published in one runLater, so the table and the
				// sum row always change together; clearing sumResult first keeps it at one row.
				Platform.runLater(() -> {
					searchResult.addAll(datos);
					sumResult.clear();
					sumResult.add(total);
				});
			}
		}, true);

		// Also built to run in the background, since building the rows and writing the file may
		// take a while.
		exportCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// With no results the command does nothing and no file is produced.
				if (searchResult.size() > 0) {
					List<Columna> cols = new ArrayList<Columna>();
					// The second argument of each Columna is the key looked up in every row map
					// below, so a column and its map entry must use the same key.
					cols.add(new Columna("Serie", "serie", 50));
					cols.add(new Columna("Folio", "folio", 50));
					// Dates are shown with a day/month/year pattern; the true flag on the amount
					// columns marks them separately from the text columns.
					cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Cliente", "razonSocial", 200));
					cols.add(new Columna("Metodo Pago", "metodoPago", 100));
					cols.add(new Columna("Forma Pago", "formaPago", 100));
					cols.add(new Columna("Subtotal", "subtotal", true));
					cols.add(new Columna("Descuentos", "descuento", true));
					cols.add(new Columna("Traslados", "traslados",  true));
					cols.add(new Columna("Retenciones", "retenciones",  true));
					cols.add(new Columna("Total", "total",  true));
					cols.add(new Columna("Orden Compra", "ordenCompra"));
					cols.add(new Columna("Estatus", "estatus"));
					cols.add(new Columna("Vendedor", "nombreVendedor", 200));
					cols.add(new Columna("Dias Credito", "diasCredito"));
					cols.add(new Columna("Fecha Vencimiento", "vencimiento", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Total Pendiente", "pendiente",  true));

					List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
					// Reads searchResult, the same rows the table shows, so the export reflects
					// the last completed search rather than the current filter values.
					searchResult.forEach(res -> {
						HashMap<String, Object> row = new HashMap<>();
						row.put("folio", res.getFolio());
						row.put("serie", res.getSerie());
						row.put("fecha", res.getFecha());
						row.put("razonSocial", res.getRazonSocial());
						row.put("metodoPago", res.getMetodoPago());
						row.put("formaPago", res.getFormaPago());
						// The exported subtotal is a preformatted string of subtotal plus
						// discount, e.g. 100 and 10 give 110 formatted as money; if either value
						// is null the cell is an empty string.
						row.put("subtotal", res.getSubtotal() != null && res.getDescuento() != null ? Formatter.MONEY_FORMAT.format(res.getSubtotal().add(res.getDescuento())) : "");
						// The other amounts are put as raw BigDecimal values, leaving formatting
						// to the report columns.
						row.put("descuento", res.getDescuento());
						row.put("traslados", res.getTraslados());
						row.put("retenciones", res.getRetenciones());
						row.put("total", res.getTotal());
						row.put("ordenCompra", res.getOrdenCompra());
						row.put("estatus", res.getEstatus());
						row.put("nombreVendedor", res.getNombreVendedor());
						row.put("diasCredito", res.getDiasCredito());
						row.put("vencimiento", res.getVencimiento());
						row.put("pendiente", res.getPendiente());
						data.add(row);
					});
					FReporte reporte = new FReporte();
					// The header takes the company name and logo from the session, and the file
					// goes to the temporary repository of the current database session.
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
					.setTitulo("Reporte General de Facturación")
					.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("facturacionGeneral%d.xls"))
					.setLogo(SessionHelper.getLogo())
					.setColumnas(cols)
					.setData(data);
					// A date range is printed only when date filtering is on and both dates are
					// set. The end is stretched to 23:59:59 so the whole final day is covered.
					if (filtraFechas.get() && fechaIni.get() != null && fechaFin.get() != null) {
						reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
					}
					ExportUtils.export(reporte);
				}
			}
		}, true);
	}

	/**
	 * Restores the default dates and clears series, currency, status, client, both seller filters
	 * and the result rows. The filtraFechas flag, zone, client type and the sum row keep their
	 * values.
	 */
	public @Override void clearSearch() {
		fechaIni.set(LocalDate.now().withDayOfMonth(1));
		fechaFin.set(LocalDate.now());
		serie.set(null);
		moneda.set(null);
		estatus.set(null);
		cliente.set(null);
		vendedor.set(null);
		vendedorTitular.set(null);
		searchResult.clear();
	}

	public LocalDate getFechaIni() {
		return fechaIni.get();
	}

	public ObjectProperty<LocalDate> fechaIniProperty() {
		return fechaIni;
	}

	/**
	 * Setting null is allowed; the next search then falls back to the first of the month and
	 * writes that value back.
	 */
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

	public FolioTO getSerie() {
		return serie.get();
	}

	public ObjectProperty<FolioTO> serieProperty() {
		return serie;
	}

	public void setSerie(FolioTO serie) {
		this.serie.set(serie);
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

	public EstatusDocumento getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusDocumento> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusDocumento estatus) {
		this.estatus.set(estatus);
	}

	public boolean isFiltraFechas() {
		return filtraFechas.get();
	}

	public BooleanProperty filtraFechasProperty() {
		return filtraFechas;
	}

	/**
	 * Turning this off also keeps the export from printing a date range.
	 */
	public void setFiltraFechas(boolean filtraFechas) {
		this.filtraFechas.set(filtraFechas);
	}

	public VendedorTO getVendedorTitular() {
		return vendedorTitular.get();
	}

	public ObjectProperty<VendedorTO> vendedorTitularProperty() {
		return vendedorTitular;
	}

	/**
	 * Backs the titular-seller filter, which the search sends as IdVendedorTitular, separate from
	 * the plain seller filter.
	 */
	public void setVendedoTitular(VendedorTO vendedorTitular) {
		this.vendedorTitular.set(vendedorTitular);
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

	public ZonaTO getZona() {
		return zona.get();
	}

	public ObjectProperty<ZonaTO> zonaProperty() {
		return zona;
	}

	public void setZona(ZonaTO zona) {
		this.zona.set(zona);
	}

	/**
	 * Exposes the field named tipo; the search sends its id as the client type filter.
	 */
	public TipoClienteTO getTipoCliente() {
		return tipo.get();
	}

	public ObjectProperty<TipoClienteTO> tipoClienteProperty() {
		return tipo;
	}

	public void setTipoCliente(TipoClienteTO tipo) {
		this.tipo.set(tipo);
	}

	/**
	 * These lists are filled once in initialize and not reloaded by later searches or by
	 * clearSearch.
	 */
	public ObservableList<FolioTO> getSeries() {
		return series;
	}

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<EstatusDocumento> getEstatuses() {
		return estatuses;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public ObservableList<MetodoDePagoTO> getFormasPago() {
		return formasPago;
	}

	public ObservableList<ZonaTO> getZonas() {
		return zonas;
	}

	/**
	 * Returns tiposCliente, the options list for the client type filter.
	 */
	public ObservableList<TipoClienteTO> getTipos() {
		return tiposCliente;
	}

	/**
	 * Null until initialize has run.
	 */
	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

}

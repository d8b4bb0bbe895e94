/*
 * Backs a report of field collections (cobros en campo) with optional date-range, client and
 * seller filters, a totals row and an Excel export. The constructor takes the services from
 * BeanUtil and sets the filters to the current month. initialize() loads the client and seller
 * pick lists and builds the search and export commands, so it must run before those commands are
 * used. The search runs off the JavaFX thread and hands its results to the inherited searchResult
 * and sumResult lists through Platform.runLater. Export reads whatever searchResult holds at that
 * moment.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.CobrosCampo;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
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
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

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

public class RptCobrosCampoModel extends AbstractSumReportModel<CobrosCampo> {

	/**
	 * Taken from BeanUtil once in the constructor. These supply the pick lists, the search and the
	 * single-sale lookup.
	 */
	private final IFacturacionService facturacionService;
	private final IVentasService ventasService;
	private final IPosVentaService posService;

	private final ObjectProperty<LocalDate> fechaIni;
	private final ObjectProperty<LocalDate> fechaFin;
	/**
	 * When false, both the search request and the exported report carry no date range, so fechaIni
	 * and fechaFin are ignored.
	 */
	private final BooleanProperty fechaEnabled;
	/**
	 * A null client or seller means no filter on that field.
	 */
	private final ObjectProperty<ClienteBase> cliente;
	private final ObjectProperty<VendedorTO> vendedor;
	private final ObservableList<ClienteBase> clientes;
	private final ObservableList<VendedorTO> vendedores;
	private DelegateCommand exportCommand;

	public RptCobrosCampoModel() {
		this.facturacionService = BeanUtil.getBean(IFacturacionService.class);
		this.ventasService = BeanUtil.getBean(IVentasService.class);
		this.posService = BeanUtil.getBean(IPosVentaService.class);
		// Defaults to the month so far: on day 17 of a month the range is day 1 to day 17 of that
		// month.
		this.fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
		this.fechaFin = new SimpleObjectProperty<>(LocalDate.now());

		this.fechaEnabled = new SimpleBooleanProperty(true);
		this.cliente = new SimpleObjectProperty<>();
		this.vendedor = new SimpleObjectProperty<>();
		this.clientes = FXCollections.observableArrayList();
		this.vendedores = FXCollections.observableArrayList();
	}

	/**
	 * Loads the lists synchronously on the calling thread and appends rather than replaces, so a
	 * second call would duplicate every entry.
	 */
	public void initialize() {
		clientes.addAll(facturacionService.getClientesFacturacion());
		vendedores.addAll(ventasService.getAllVendedores());

		// The true argument makes mvvmFX run the action on a background thread, so every change to
		// the observable result lists is posted with Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// runLater runs tasks in the order they were posted, so this clear happens before
				// the addAll posted below.
				Platform.runLater(() -> {
					searchResult.clear();
					sumResult.clear();
				});
				VentaCreditoSearchRequest request = new VentaCreditoSearchRequest();
				if (fechaEnabled.get()) {
					request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));
				}
				if (cliente.get() != null) {
					request.setClienteId(cliente.get().getIdCliente());
				}
				if (vendedor.get() != null) {
					request.setVendedorId(vendedor.get().getIdVendedor());
				}
				// A blocking service call made off the UI thread.
				List<CobrosCampo> datos = ventasService.searchCobrosCampo(request);
				Platform.runLater(() -> {
					searchResult.addAll(datos);

					// The total is summed from searchResult after the new rows are added. For rows
					// with monto 100.50 and 20, it adds one SumRow "Totales" of 120.50.
					BigDecimal total = BigDecimal.ZERO;
					for(CobrosCampo res : searchResult) {
						total = total.add(res.getMonto());
					}
					sumResult.add(new SumRow("Totales", total));
				});
			}
		}, true);

		exportCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				
				// With no rows the command does nothing and writes no file.
				if (searchResult.size() > 0) {
					List<Columna> cols = new ArrayList<>();
					cols.add(new Columna("Fecha Cobro", "fechaCobro", 60).setPattern("dd/MM/yyyy"));
				    cols.add(new Columna("Vendedor", "codigoVendedor", 80));
					cols.add(new Columna("Monto", "monto", true));
					cols.add(new Columna("folio", 50));
					cols.add(new Columna("Fecha Venta", "fechaVenta", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Código Cliente", "codigoCliente", 60));
					cols.add(new Columna("Cliente", "cliente", 200));
					
					FReporte reporte = new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
							.setTitulo("Reporte Cobros en Campo")
							.setLogo(SessionHelper.getLogo())
							.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("cobrosCampo%d.xls"))
							.setColumnas(cols).setData(searchResult);
					if (fechaEnabled.get()) {
						// The end date is stretched to 23:59:59 so that the report header covers
						// the whole last day.
						reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23,59,59)));
					}
					ExportUtils.export(reporte);
				}
			}
		}, true);
	}

	@Override
	public void clearSearch() {
		// Restores the same defaults the constructor sets.
		fechaIni.set(LocalDate.now().withDayOfMonth(1));
		fechaFin.set(LocalDate.now());
		fechaEnabled.set(true);
		cliente.set(null);
		vendedor.set(null);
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

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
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

	public VendedorTO getVendedor() {
		return vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}

	public void setVendedor(VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}
	
	/**
	 * Fetches one full historical sale by id through the POS service. The call is synchronous on
	 * the caller's thread.
	 */
	public PosVentaHistoricoVO getVentaCompleta(long id) {
		return posService.getVentaHistoricoById(id);
	}

}

/*
 * Backs the summary report of mobile point-of-sale sales. searchCommand builds a request from the
 * date range, an optional status and an optional transport. It fetches VentaCampoVO rows and, on
 * the JavaFX thread, fills searchResult plus one sum row of total and paid amounts. exportCommand
 * turns the current searchResult into an FReporte with a fixed column layout and hands it to
 * ExportUtils. getVentaCompleta loads the full history of one sale by id. initialize must run
 * before the commands are used.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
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
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptVentasCampoModel extends AbstractSumReportModel<VentaCampoVO> {

	/**
	 * Services are resolved from the bean container when the model is constructed.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);

	/**
	 * The range starts at this week's Monday and ends today; on a Thursday it covers Monday
	 * through Thursday.
	 */
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	/**
	 * Defaults to BORRADOR. If the view sets it to null, no status filter is added to the request.
	 */
	private final ObjectProperty<EstatusVenta> estatus = new SimpleObjectProperty<>(EstatusVenta.BORRADOR);
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();

	private final ObservableList<EstatusVenta> estatuses = FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

	/**
	 * Assigned in initialize, so it is null until that method runs.
	 */
	private Command exportCommand;
	
	@Override
	public void initialize() {
		estatuses.addAll(EstatusVenta.values());
		trasportes.addAll(ventasService.getTrasportes());

		// Runs in the background because of the true flag, so list updates are queued with
		// Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				Platform.runLater(() -> {
					searchResult.clear();
					sumResult.clear();
				});
				
				PosVentaSearchRequest request = new PosVentaSearchRequest();
				request.setTipo(TipoVentaPos.POS_MOVIL);
				request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));
				// Only one status is sent, unlike the detail report, which can combine two.
				if (estatus.get() != null) {
					request.addEstatus(estatus.get());
				}
				if (trasporte.get() != null) {
					request.setSucursalId((int) trasporte.get().getId());
				}
				
				// A null result skips the publish step, leaving both lists empty after the earlier
				// clear.
				List<VentaCampoVO> vos = ventasService.getReporteCampo(request);
				if (vos != null) {
					Platform.runLater(() -> {
						searchResult.addAll(vos);
						// Sums are taken from searchResult after addAll inside the same FX task,
						// so they cover exactly the new rows. Totals of 200 and 300 with payments
						// of 200 and 100 give 500 and 300.
						sumResult.add(new SumRow("Total", 
								searchResult.stream().map(VentaCampoVO::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add),
								searchResult.stream().map(VentaCampoVO::getPagado).reduce(BigDecimal.ZERO, BigDecimal::add))
							);
					});
				}
			}
		}, true);


		exportCommand = new DelegateCommand(() -> new Action() {			
			@Override
			protected void action() {
				// The export is skipped entirely when there are no rows.
				if (searchResult.size() > 0) {
					List<Columna> cols = new ArrayList<>();
					// Each column pairs a header with a VentaCampoVO property name read by the
					// report builder.
					cols.add(new Columna("Folio", "folio", 40));
					cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Cliente", "cliente", 150));
					cols.add(new Columna("Total", "total", 55, true, true));
					cols.add(new Columna("Pagado", "pagado", 55, true, true));
					cols.add(new Columna("Estatus", "estatus"));
					cols.add(new Columna("Transporte", "sucursal"));
					
					FReporte reporte = new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
					.setTitulo("Reporte Ventas en Campo")
					.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("ventasCampo%d.xls"))
					.setLogo(SessionHelper.getLogo())
					.setColumnas(cols)
					.setData(searchResult);
					
					// The range runs from the start of the first day to 23:59:59 on the last day,
					// so the whole final day is shown in the report header.
					reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
					ExportUtils.export(reporte);
				}				
			}
		}, true);
	}

	/**
	 * Resets the dates and transport and empties searchResult. The status selection and sumResult
	 * are kept.
	 */
	public void clearSearch() {
		fechaIni.set(LocalDate.now().with(DayOfWeek.MONDAY));
		fechaFin.set(LocalDate.now());
		trasporte.set(null);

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

	public EstatusVenta getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusVenta> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusVenta estatus) {
		this.estatus.set(estatus);
	}

	public ObservableList<EstatusVenta> getEstatuses() {
		return estatuses;
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}
	
	public Trasporte getTrasporte() {
		return trasporte.get();
	}
	public ObjectProperty<Trasporte> trasporteProperty() {
		return trasporte;
	}
	public void setTrasporte(Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}
	
	/**
	 * Used to fetch one sale's full history by id, separately from the summary rows.
	 */
	public PosVentaHistoricoVO getVentaCompleta(long id) {
		return posService.getVentaHistoricoById(id);
	}

	public Command getExportCommand() {
		return exportCommand;
	}

}

/*
 * Backs a fiscal-bases screen that can both preview the report in a table and generate it as a
 * downloadable file. initialize fixes the report type, fills the year and month lists, selects a
 * default year and the current month, and builds two background commands. The search command
 * clears the table, asks the service for preview rows and adds them. The generate command requests
 * the file with the same filter and notifies success or failure. getFiltro is shared by both
 * commands and turns the current selections into the request. clearSearch restores the same
 * defaults that initialize applies.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.helpers.ContabilidadHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BasesFiscalesModel extends AbstractReportModel<ReporteFlujosExportacionSatVO> {

	/**
	 * Looked up once per model instance; both commands use reportesService.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();

	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();

	private Command generaPfCommand;

	public void initialize() {
		// The id of this report type is what getFiltro sends, so it decides which report the
		// service builds for both preview and file.
		this.reporte.set(ReporteContable.REPORTE_FLUJOS_EFECTIVO);

		ejercicios.addAll(contabilidadService.getEjercicios());
		// The month options come from this generator applied to the current database session.
		meses.addAll(MesReporteOpcion.REPORTES_PERIODOS_AJUSTE_GRUPOS_LARGO.getGenerador()
				.apply(SessionHelper.getDbSession()));

		// This runs after ejercicios is filled, because the helper is handed that list to choose
		// the default year from.
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		// Unlike the trial-balance model, defaults are applied here, so the first search already
		// carries a year and month.
		mes.set(MesReporte.getCurrentMes());

		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Platform.runLater runs tasks in the order they are posted, so this clear always
				// reaches the table before the addAll below.
				Platform.runLater(() -> searchResult.clear());
				// A blocking query on the background thread; getFiltro reads the selections as
				// they are when the command fires.
				List<ReporteFlujosExportacionSatVO> resultados = reportesService.vistaPreviaReporteFlujosEfectivo(getFiltro());
				Platform.runLater(() -> searchResult.addAll(resultados));
			}
		}, true);

		generaPfCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
				// A result of 1 means success, and getMensaje is then passed to downlowadTmp to
				// fetch the file; any other code shows the error notice.
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Bases Fiscales PDF",
							"Reporte de bases fiscales generado.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Bases Fiscales PDF",
							"Hubo un error al generar el de bases fiscales",
							null));
				}
			}
		}, true);

	}

	/**
	 * Returns a new filter each call, with cuentas and filtros set to "" so that neither is null.
	 */
	private FiltroReportesContablesVO getFiltro() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");

		if (reporte.get() != null) {
			filtro.setIdReporte(reporte.get().getId());
		}
		if (ejercicio.get() != null) {
			filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
			filtro.setEjercicio(ejercicio.get().getEjercicio());
			// With year E and month M, filtros becomes "Ejercicio: E&nbsp;&nbsp;M&nbsp;&nbsp;";
			// with no year, only "M&nbsp;&nbsp;" remains.
			filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
		}
		if (mes.get() != null) {
			filtro.setFiltroMeses(mes.get().getValue());
			// If a month is selected, its label is appended to the fiscal-year text built above.
			filtro.setFiltros(filtro.getFiltros().concat(mes.get().getMes()).concat("&nbsp;&nbsp;"));
		}

		return filtro;
	}

	/**
	 * Applies the same year and month defaults as initialize, then empties the table.
	 */
	public void clearSearch() {
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		mes.set(MesReporte.getCurrentMes());

		searchResult.clear();
	}

	public ReporteContable getReporte() {
		return reporte.get();
	}

	public ObjectProperty<ReporteContable> reporteProperty() {
		return reporte;
	}

	public void setReporte(ReporteContable reporte) {
		this.reporte.set(reporte);
	}

	public EjercicioTO getEjercicio() {
		return ejercicio.get();
	}

	public ObjectProperty<EjercicioTO> ejercicioProperty() {
		return ejercicio;
	}

	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio.set(ejercicio);
	}

	public MesReporte getMes() {
		return this.mes.get();
	}

	public ObjectProperty<MesReporte> mesProperty() {
		return mes;
	}

	public void setMes(MesReporte mes) {
		this.mes.set(mes);
	}

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	/**
	 * Returns null if called before initialize.
	 */
	public Command getgeneraPdfCommand() {
		return generaPfCommand;
	}
}

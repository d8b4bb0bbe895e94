/*
 * Backs a screen that produces the SAT trial-balance report only as a downloadable file.
 * initialize fixes the report type, fills the fiscal-year and month choice lists, and builds two
 * background commands. The search command only empties the results and shows a notice. The
 * generate command sends the current filter to the report service and, when the result code is 1,
 * downloads the returned file and offers to open it. getFiltro reads the report, year and month
 * properties at the moment a command runs, so the request carries whatever is selected then. The
 * command fields stay null until initialize has run.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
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

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BalanzaComprobacionSATModel extends AbstractReportModel<ReporteFinancieroRecordVO> {

	/**
	 * Both services are looked up once, when the model is constructed, and are shared by the
	 * commands.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

	/**
	 * initialize sets this to the XML trial balance, and getFiltro copies its id into every
	 * request.
	 */
	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	/**
	 * Nothing here gives year or month a default at startup; only clearSearch does, so both stay
	 * null until the view or clearSearch sets them.
	 */
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();

	/**
	 * Both lists are only appended to and never cleared, so their contents come from initialize
	 * alone.
	 */
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();

	private Command generaPfCommand;

	public void initialize() {
		this.reporte.set(ReporteContable.BALANZA_COMPROBACION_XML);

		ejercicios.addAll(contabilidadService.getEjercicios());
		// The month options are produced by applying this generator to the current database
		// session, not by a fixed list.
		meses.addAll(MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador()
				.apply(SessionHelper.getDbSession()));

		// This report has no on-screen preview; only the generated file is available
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				searchResult.clear();
				// The true flag on DelegateCommand runs the action off the FX thread, so the
				// notice is handed to Platform.runLater.
				Platform.runLater(() -> NotificationHelper.showErrorNotif("Balanza Comprobación SAT",
						"Este reporte no esta disponible para pantalla, genere el archivo para ver la información.",
						null));
			}
		}, true);

		generaPfCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// getFiltro runs here, on the background thread, and the call blocks until the
				// service answers.
				ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
				// Only a result of 1 counts as success; getMensaje is then what downlowadTmp
				// fetches into a temporary file, and that download runs inside the runLater lambda
				// on the FX thread.
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Balanza Comprobación SAT",
							"Reporte balanza de comprobación SAT generado.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Balanza Comprobación SAT",
							"Hubo un error al generar la balanza de comprobación SAT",
							null));
				}
			}
		}, true);

	}

	/**
	 * Builds a new filter on each call; cuentas and filtros start as empty strings, so they are
	 * never null even when nothing is selected.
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
			// When a month is set, its label is appended to this fiscal-year text in filtros.
			filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
		}
		if (mes.get() != null) {
			// Without a selected year, filtros is still "" here, so it ends up holding only the
			// month label; with year E and month M it reads "Ejercicio:
			// E&nbsp;&nbsp;M&nbsp;&nbsp;".
			filtro.setFiltroMeses(mes.get().getValue());
			filtro.setFiltros(filtro.getFiltros().concat(mes.get().getMes()).concat("&nbsp;&nbsp;"));
		}

		return filtro;
	}

	/**
	 * Puts the year back to the helper's default and the month back to the current month, then
	 * empties the results.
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

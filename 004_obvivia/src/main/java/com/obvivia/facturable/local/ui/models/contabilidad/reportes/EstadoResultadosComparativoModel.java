/*
 * Backs the comparative income-statement screen, which can preview the report in a table and
 * export it as PDF or XLS. initialize loads the fiscal years and the period list, sets defaults
 * and builds three commands that run in the background. All three build their request through
 * getFiltro from the bound reporte, ejercicio and mes properties. The search command replaces
 * searchResult with the service's preview rows. The two export commands call the reports service
 * and, on success, offer the downloaded file for opening. The command getters return null until
 * initialize has run.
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

import java.util.Collection;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class EstadoResultadosComparativoModel extends AbstractReportModel<ReporteFinancieroRecordVO>  {

	/**
	 * Both services are looked up from the bean container at construction time.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	/** OBSERVABLES RELACIONADOS CON LOS FILTROS DE LA BUSQUEDA */
    private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
    private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
    private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
    /** LISTADOS RELACIONADOS CON LOS FILTROS DE LA BUSQUEDA */
    private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
    private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();

    /**
     * Both export commands are created in initialize and stay null before it runs.
     */
    private Command generaPfCommand;
    private Command generaXlsCommand;
    
    @Override
    public void initialize() {
    	// The report type is fixed here, and its id goes into every filter; setReporte can change
    	// it later.
    	reporte.set(ReporteContable.ESTADO_RESULTADOS_ACUMULATIVO);
		ejercicios.addAll(contabilidadService.getEjercicios());
		// The period generator runs against the current database session, and its result is cast
		// unchecked to a MesReporte collection.
		meses.addAll((Collection<MesReporte>) MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
    	
		// Defaults are applied only after the lists are filled, because the helper is given the
		// loaded year list.
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		mes.set(MesReporte.getCurrentMes());
		
		// The true flag runs the action on a background thread, so every change to searchResult
		// goes through Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// The clear and the later addAll are queued on the JavaFX thread in that order, so
				// the old rows are removed before the new ones appear even though the service call
				// runs in between.
				Platform.runLater(() -> searchResult.clear());
				// The preview fills the table from the accumulated-results service using
				// the same filter as the PDF and XLS exports, so what is shown matches the
				// exported files.
				Collection<ReporteFinancieroRecordVO> resultados = reportesService.vistaPreviaEstadoResultadosAcumulado(getFiltro());
				Platform.runLater(() -> searchResult.addAll(resultados));
			}
		}, true);
		
		generaPfCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Result code 1 means success and any other code shows the error notice;
				// exceptions thrown by the call leave action and go to the command.
				ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
				if (rw.getResultado() == 1) {
					// The service message is passed to DownloadHelper to get a temporary local
					// copy, which opens when the notification is clicked.
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Estado de Resultados Comparativo PDF", 
							"Estado de Resultados Comparativo generado.\nDa click para abrir", 
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Estado de Resultados Comparativo PDF",
							"Hubo un error al generar el Estado de Resultados Comparativo", null));
				}
			};
			
		}, true);
		
		generaXlsCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Follows the same flow as the PDF command with the same filter, but uses the XLS
				// service call and its own notification titles.
				ResultadoWS rw = reportesService.getEstadoFinancieroXls(getFiltro());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Estado de Resultados Comparatvo XLS", 
							"Estado de Resultados Comparativo generado.\nDa click para abrir", 
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Estado de Resultados Comparativo XLS",
							"Hubo un error al generar el Estado de Resultados Comparativo", null));
				}
			};
		}, true);
    }
    
    private FiltroReportesContablesVO getFiltro() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO(); 
		// Empty defaults keep the text fields non-null, so the month step can always append to
		// filtros.
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");
		// These fixed options (conMovimientos false, account level 1) are sent with the preview
		// and with both exports, since all three build their request here.
		filtro.setConMovimientos(false);
		filtro.setCuentaNivel(1);
		
		if (reporte.get() != null) {
			filtro.setIdReporte(reporte.get().getId());
		}
		
		if (ejercicio.get() != null) {
			filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
			filtro.setEjercicio(ejercicio.get().getEjercicio());
			// "&nbsp;" separators mean this text is rendered as HTML in the report header.
			filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
		}
		
		// Example: with ejercicio E and month name M, the label becomes "Ejercicio:
		// E&nbsp;&nbsp;M&nbsp;&nbsp;". Without a year it is only "M&nbsp;&nbsp;".
		if (mes.get() != null) {
			filtro.setFiltroMeses(mes.get().getValue());
			// The month name is appended to the "Ejercicio: ..." label set above.
			filtro.setFiltros(filtro.getFiltros().concat(mes.get().getMes()).concat("&nbsp;&nbsp;"));
		}
		
		return filtro;
	}

    @Override
    public void clearSearch() {
    	// Restores the initialize defaults for year and month and empties the table; the report
    	// type is kept. Unlike the search command, this clears searchResult directly instead of
    	// through Platform.runLater.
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
		return mes.get();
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

	public Command getgeneraPdfCommand() {
		return generaPfCommand;
	}
	
	public Command getgeneraXlsCommand() {
		return generaXlsCommand;
	}
    
}

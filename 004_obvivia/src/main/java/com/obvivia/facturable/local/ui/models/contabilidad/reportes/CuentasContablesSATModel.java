/*
 * Backs a screen for the CATALOGO_CUENTAS_XML accounting report, which is produced only as a
 * downloadable file and not shown in a table. initialize loads the fiscal-year and month choices,
 * picks defaults and builds the commands. The search command only empties the results and shows an
 * error notice. The generate command reads the bound reporte, ejercicio and mes properties through
 * getFiltro, calls the reports service and, on success, offers the downloaded file for opening.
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

public class CuentasContablesSATModel extends AbstractReportModel<ReporteFinancieroRecordVO> {

	/**
	 * Both services are looked up from the bean container when the model is constructed, so the
	 * container must be ready before this class is instantiated.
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
     * Created in initialize and null until then; getgeneraPdfCommand exposes it.
     */
    private Command generaPfCommand;
    
    @Override
    public void initialize() {
    	// The report type is fixed here and changes only through setReporte; its id goes into
    	// every filter built by getFiltro.
    	reporte.set(ReporteContable.CATALOGO_CUENTAS_XML);
    	ejercicios.addAll(contabilidadService.getEjercicios());
		// The month generator is applied to the current database session, and its result is cast
		// unchecked to a MesReporte collection.
		meses.addAll((Collection<MesReporte>) MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
    	
		// The helper receives the filled year list and the property to set, so this runs only
		// after the years are loaded.
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		mes.set(MesReporte.getCurrentMes());		
		
		// The true flag makes the command run its action off the JavaFX thread, which is why the
		// notification is posted through Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				searchResult.clear();
				Platform.runLater(() -> {
					NotificationHelper.showErrorNotif("Cuentas Contables SAT", 
							"Este reporte no esta disponible para pantalla, genere el archivo para ver la información.", null);
				});
			}
		}, true);
		
		generaPfCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// The service call blocks on the background thread; exceptions thrown here leave
				// action and go to the command.
				ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
				// A result code of 1 counts as success; any other code shows the error notice.
				if (rw.getResultado() == 1) {
					// On success the service message is handed to DownloadHelper to fetch a
					// temporary local file, which FileHelper opens when the notification is
					// clicked.
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Cuentas Contables SAT", 
							"Reporte cuentas contables SAT generado.\nDa click para abrir", 
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Cuentas Contables SAT",
							"Hubo un error al generar el reporte de cuentas contables SAT", null));
				}
			};
		}, true);
    }
    
    private FiltroReportesContablesVO getFiltro() {
		// Empty strings are set first so the text fields are never null and the month step always
		// has a base to append to.
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO(); 
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");
		
		if (reporte.get() != null) {
			filtro.setIdReporte(reporte.get().getId());
		}
		
		if (ejercicio.get() != null) {
			filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
			filtro.setEjercicio(ejercicio.get().getEjercicio());
			// The label uses "&nbsp;" separators, so it is meant to be rendered as HTML in the
			// report header.
			filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
		}
		
		// Example: with ejercicio E and month name M, filtros becomes "Ejercicio:
		// E&nbsp;&nbsp;M&nbsp;&nbsp;". With no ejercicio it is only "M&nbsp;&nbsp;", and with
		// neither value it stays empty.
		if (mes.get() != null) {
			filtro.setFiltroMeses(mes.get().getValue());
			// The month name is appended to the "Ejercicio: ..." text set above.
			filtro.setFiltros(filtro.getFiltros().concat(mes.get().getMes()).concat("&nbsp;&nbsp;"));
		}
		
		return filtro;
	}

    @Override
    public void clearSearch() {
    	// Restores the same year and month defaults as initialize and empties the results; the
    	// report type is left unchanged.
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
    
}

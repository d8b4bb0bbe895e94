/*
 * Drives the journal-entry listing report: the user picks a fiscal year, one or more months and
 * optionally an entry type, and PDF or XLS commands send those choices to the report service.
 * initialize loads the year, month and entry-type lists and seeds the default year and current
 * month. getFiltro packs the choices into a filter object, including an HTML text summary of the
 * filters. The on-screen search only shows an error, since the report is delivered as a file. Both
 * file commands download the returned file and offer to open it from a notification.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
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

import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ListadoPolizasModel extends AbstractReportModel<ReporteFinancieroRecordVO> {
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	private final ObjectProperty<ReporteContable> reporte;
	private final ObjectProperty<EjercicioTO> ejercicio;
	/**
	 * Unlike the single-value selections, several months can be chosen at once.
	 */
	private final ObservableList<MesReporte> selectedMeses;
	private final ObjectProperty<TipoPolizaTO> tipoPoliza;

	private final ObservableList<EjercicioTO> ejercicios;
	private final ObservableList<MesReporte> meses;
	private final ObservableList<TipoPolizaTO> tipospoliza;
	

	/**
	 * Assigned in initialize; null before then.
	 */
	private Command generaPfCommand;
	private Command generaXlsCommand;

	public ListadoPolizasModel() {
		super();
		this.reporte = new SimpleObjectProperty<>();
		this.ejercicio = new SimpleObjectProperty<>();
		this.selectedMeses = FXCollections.observableArrayList();
		this.tipoPoliza = new SimpleObjectProperty<>();
		this.ejercicios = FXCollections.observableArrayList();
		this.meses = FXCollections.observableArrayList();
		this.tipospoliza = FXCollections.observableArrayList();
		
	}

	@Override
	public void initialize() {
		this.ejercicios.addAll(this.contabilidadService.getEjercicios());

		// The month choices come from a generator applied to the current database session, so they
		// depend on that session.
		this.meses.addAll(
				MesReporteOpcion.REPORTES_PERIODOS_AJUSTE_GRUPOS_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		this.tipospoliza.addAll(contabilidadService.getTiposPoliza());

		// Picks the default fiscal year into the ejercicio property; clearSearch repeats this to
		// reset it.
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);

		this.selectedMeses.clear();
		this.selectedMeses.add(MesReporte.getCurrentMes());

		// The screen search always empties the results and shows an error, pointing the user to
		// the file commands.
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ListadoPolizasModel.this.searchResult.clear();
				Platform.runLater(() -> NotificationHelper.showErrorNotif("Listado de Pólizas",
							"Este reporte no esta disponible para pantalla, genere el archivo para ver la información.",
							null));
			}
		}, true);

		this.generaPfCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// A result of 1 means success, and the message carries what DownloadHelper uses to
				// fetch the file.
				ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
				if (rw.getResultado() == 1) {
					// The download runs inside the runLater lambda, so it happens on the UI thread
					// when the notification is built.
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Listado de Pólizas PDF",
							"Listado de Pólizas generado.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Listado de Pólizas PDF",
							"Hubo un error al generar el Listado de Pólizas", null));
				}

			}
		}, true);

		this.generaXlsCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Same flow as the PDF command, but asks the service for the XLS version.
				ResultadoWS rw = reportesService.getEstadoFinancieroXls(getFiltro());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Listado de Pólizas XLS",
							"Listado de Pólizas generado.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Listado de Pólizas XLS",
							"Hubo un error al generar el Listado de Pólizas", null));
				}

			}
		}, true);

	}

	private FiltroReportesContablesVO getFiltro() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		// Both strings start empty so the later concat calls work whichever sections are present.
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");
		if (this.reporte.get() != null) {
			filtro.setIdReporte(this.reporte.get().getId());
		}
		if (this.ejercicio.get() != null) {
			filtro.setIdEjercicio(this.ejercicio.get().getIdEjercicio());
			filtro.setEjercicio(this.ejercicio.get().getEjercicio());
			// The filter text is built as HTML with &nbsp; separators, for example "Ejercicio:
			// 2023&nbsp;&nbsp;" followed by the month names joined with commas.
			filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
		}
		// Month values are joined with commas for the service, and month names are appended to the
		// readable filter text, after the year text when a year is selected.
		if (this.selectedMeses != null && this.selectedMeses.size() > 0) {
			filtro.setFiltroMeses(this.selectedMeses.stream().map(MesReporte::getValue).collect(Collectors.joining(",")));
			filtro.setFiltros(filtro.getFiltros().concat(this.selectedMeses.stream().map(MesReporte::getMes).collect(Collectors.joining(",")))
					.concat("&nbsp;&nbsp;"));
		}
		
		// With no entry type chosen, 0 is sent as the type id.
		if(this.tipoPoliza.get() != null) {
			filtro.setIdTipoPoliza(tipoPoliza.get().getIdTipoPoliza());
		}else {
			filtro.setIdTipoPoliza(0);
		}
		return filtro;
	}

	/**
	 * Restores the default year and current month and empties the results; the entry type and
	 * report selections are kept.
	 */
	public void clearSearch() {
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		selectedMeses.clear();
		selectedMeses.add(MesReporte.getCurrentMes());
		this.searchResult.clear();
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

	public ObservableList<MesReporte> getSelectedMeses() {
		return selectedMeses;
	}

	public TipoPolizaTO getTipoPoliza() {
		return tipoPoliza.get();
	}

	public ObjectProperty<TipoPolizaTO> tipoPolizaProperty() {
		return tipoPoliza;
	}

	public void setTipoPoliza(TipoPolizaTO tipoPoliza) {
		this.tipoPoliza.set(tipoPoliza);
	}

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	public ObservableList<TipoPolizaTO> getTiposPolizas() {
		return tipospoliza;
	}


	/**
	 * Returns the PDF command under this getter name.
	 */
	public Command getgeneraPdfCommand() {
		return this.generaPfCommand;
	}

	public Command getgeneraXlsCommand() {
		return this.generaXlsCommand;
	}

}

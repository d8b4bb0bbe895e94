/*
 * JavaFX view-model for a form that saves, searches, deletes and exports SAT account-balance
 * exports through the accounting and reports services. The form properties are turned into a
 * transfer object by getEntidad for saving, and the separate search properties are turned into one
 * by getSearchEntidad for the search command. setEntidad copies a loaded object back into the form
 * and reloads its balance rows. Each export command first loads the first selected search row
 * through setEntidad, then builds a report filter from the form and asks for a file of one type.
 * initialize must run first, because it fills the lookup lists setEntidad relies on and creates
 * every command, which then runs in the background and returns to the FX thread through
 * Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoArchivoExportacionSat;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Typed on ExportacionSatTO, so the inherited form plumbing (searchResult, deleteCommand, editing
 * index, selected items) works with export records.
 */
public class ReportesSatBalanzaModel  extends SimpleFormModel<ExportacionSatTO>{
	
	/**
	 * Both services are fetched through BeanUtil when the model is constructed, so the bean
	 * container must be ready before an instance is created.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	
	/**
	 * Zero marks a new, unsaved export and a positive value an existing one; save, delete,
	 * getEntidad and the report filter all branch on or send this value.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty();
	/**
	 * Exposed to the view through its accessors; none of the shown methods read it.
	 */
	private final ObjectProperty<TipoExportacionSAT> exportacion  = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> estatus = new SimpleObjectProperty<>();
	/**
	 * Filled from the loaded record's modification text and written back as a yyyy-MM-dd string by
	 * getEntidad.
	 */
	private final ObjectProperty<LocalDate> fechaModificacion = new SimpleObjectProperty<>();
	//SEARCH
	private final ObjectProperty<EjercicioTO> fejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> fmes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> festatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoSolicitudSat> ftipo = new SimpleObjectProperty<>();
	/** END SEARCH **/
	//LISTS
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
	private final ObservableList<EstatusExportacion> estatuses = FXCollections.observableArrayList();
	private final ObservableList<TipoSolicitudSat> tipos = FXCollections.observableArrayList();
	/**
	 * Balance detail rows of the currently loaded export, replaced on every setEntidad call.
	 */
	private final ObservableList<CuentaContableSaldoExportacionSatTO> saldos = FXCollections.observableArrayList();
	
	/**
	 * Only stored for the view; getEntidad always sends an empty order number and an empty
	 * procedure number whatever these hold.
	 */
	private final BooleanProperty ordenEnable = new SimpleBooleanProperty(false);
	private final BooleanProperty tramiteEnable = new SimpleBooleanProperty(false);
	
	private Validator ejercicioValidator;
	private Validator mesValidator;
	private Validator estatusValidator;
	private FunctionBasedValidator<String> ordenValidator;
	private FunctionBasedValidator<String> tramiteValidator;
	
	private Command saveCommand;
	private Command searchCommand;
	private Command generaXMLCommand;
	private Command generaZIPCommand;
	private Command generaPDFCommand;
	private Command generaXLSCommand;
	
	/**
	 * Combines the three not-null checks built in initialize; formValidation reports its status.
	 */
	private CompositeValidator formValidator = new CompositeValidator();
	
	/**
	 * Should run once: the addAll calls append, so a second call would duplicate every selector
	 * entry and rebuild all commands.
	 */
	public void initialize() {
		ejercicios.addAll(contabilidadService.getEjercicios());
		// Months come from a generator applied to the current database session rather than from a
		// fixed enum.
		meses.addAll(MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		estatuses.addAll(EstatusExportacion.values());
		tipos.addAll(TipoSolicitudSat.values());
		
		ejercicioValidator = ValidationUtils.createNotNullValidator(this.ejercicio, "Seleccionar un Ejercicio");
		mesValidator = ValidationUtils.createNotNullValidator(this.mes,"Seleccionar un Mes");
		estatusValidator = ValidationUtils.createNotNullValidator(this.estatus,"Seleccionar un Estatus");
		
		// Only exercise, month and status are required; the modification date is not validated.
		formValidator.addValidators(ejercicioValidator, mesValidator, estatusValidator);

		// Saves the form as built by getEntidad; a result code of 1 counts as success, and any
		// other code gives no notification.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = contabilidadService.saveExportacionSat(getEntidad());
				if(rw.getResultado() == 1) {
					// A new record clears the form after saving so the next entry starts blank,
					// while an edited record stays loaded; id itself is not updated from the save
					// result.
					if(id.get() == 0) {
						// clearForm changes bound properties, so it is posted to the FX thread
						// instead of running on the background thread.
						Platform.runLater(() -> clearForm());
					}
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Exportaciones Sat", "La exportacion sat fue guardada exitosamente", null));
				}
			}
		}, true);
		
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// The service result is copied into a list on the background thread, and only the
				// swap into searchResult happens on the FX thread.
				final ObservableList<ExportacionSatTO> resultado = FXCollections.observableArrayList(contabilidadService.searchExportacionesSat(getSearchEntidad()));
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(resultado);
				});
			}
		}, true);
		
		// The permission is checked before anything else; with permission but id 0 nothing is sent
		// and no message appears. Success here is read through isSuccess rather than the result
		// code.
		deleteCommand =  new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_SAT_BORRAR)) {
					if(id.get() > 0) {
						ResultadoWS rw = contabilidadService.deleteExportacionSat(id.get());
						if(rw.isSuccess()) {
							Platform.runLater(() -> NotificationHelper.showConformationNotif("Exportaciones Sat", "a exportacion sat fue eliminada exitosamente", null));
						}
					}
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Balanza SAT", "No se tiene el permiso para esta acción", null));
				}
				
			}
		}, true);
		
		// Needs at least one selected row. The first one is loaded into the form, which also
		// refetches its balance rows, so id, exercise and month for the request come from that
		// row.
		generaZIPCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				setEntidad(selectedItemesProperty().get(0));
				ResultadoWS rw = reportesService.getArchivosExportacionSatSaldos(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.ZIP);
				if(rw.getResultado() == 1) {
					// The result message is handed to DownloadHelper inside the runLater lambda,
					// so the download runs on the FX thread, and clicking the notification opens
					// the returned file.
					Platform.runLater(()-> NotificationHelper.showConformationNotif("Exportación SAT", "Exportación SAT generada."
							+ "\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Exportación SAT", "Hubo un error al generar la Exportación SAT", null));
				}
			}	
		}, true);
		
		// Same flow as the ZIP command; only the requested file type differs.
		generaXMLCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				setEntidad(selectedItemesProperty().get(0));
				ResultadoWS rw = reportesService.getArchivosExportacionSatSaldos(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.XML);
				if(rw.getResultado() == 1) {
					Platform.runLater(()-> NotificationHelper.showConformationNotif("Exportación SAT", "Exportación SAT generada."
							+ "\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Exportación SAT", "Hubo un error al generar la Exportación SAT", null));
				}
			}	
		}, true);
		
		// Same flow as the ZIP command, requesting PDF.
		generaPDFCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				setEntidad(selectedItemesProperty().get(0));
				ResultadoWS rw = reportesService.getArchivosExportacionSatSaldos(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.PDF);
				if(rw.getResultado() == 1) {
					Platform.runLater(()-> NotificationHelper.showConformationNotif("Exportación SAT", "Exportación SAT generada."
							+ "\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Exportación SAT", "Hubo un error al generar la Exportación SAT", null));
				}
			}	
		}, true);
		
		// Same flow as the ZIP command, requesting XLS.
		generaXLSCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				setEntidad(selectedItemesProperty().get(0));
				ResultadoWS rw = reportesService.getArchivosExportacionSatSaldos(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.XLS);
				if(rw.getResultado() == 1) {
					Platform.runLater(()-> NotificationHelper.showConformationNotif("Exportación SAT", "Exportación SAT generada."
							+ "\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Exportación SAT", "Hubo un error al generar la Exportación SAT", null));
				}
			}	
		}, true);
	}

	/**
	 * Editing a row is just loading it into the form.
	 */
	@Override
	public void editEntidad(ExportacionSatTO entidad) {
		setEntidad(entidad);
	}
	
	/**
	 * Builds a fresh object on each call, so changes to it never flow back into the form.
	 */
	@Override
	public ExportacionSatTO getEntidad() {
		ExportacionSatTO entidad = new ExportacionSatTO();
		
		entidad.setTipoSolicitud(0);
		entidad.setNumeroOrden("");
		entidad.setNumeroTramite("");
		
		// New records leave the export id unset instead of sending 0.
		if(id.get() > 0) {
			entidad.setIdExportacion(id.get());
		}
		// Every export handled here is saved as the account-balances XML type, whatever the
		// exportacion property holds.
		entidad.setIdTipoArchivo(TipoExportacionSAT.XML_CUENTAS_SALDOS.getId());
		if(ejercicio.get() !=  null && ejercicio.get().getIdEjercicio() > 0) {
			entidad.setIdEjercicio(ejercicio.get().getIdEjercicio());
		}
		// The month is stored as text in MesReporte and parsed to a number, so a value of "3" is
		// sent as 3; text that is not a number would throw NumberFormatException.
		if(mes.get() !=  null && mes.get().getValue().length() > 0) {
			entidad.setMes(Integer.parseInt(mes.get().getValue()));
		}
		// A status id of 0 is accepted here, while the search filter only sends ids above 0.
		if(estatus.get() !=  null && estatus.get().getId() >= 0) {
			entidad.setIdEstatusExportacion(estatus.get().getId());
		}
		if(fechaModificacion.get() != null && fechaModificacion.get().toString().length() > 0) {
			entidad.setFechaModificacion(fechaModificacion.get().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
		}
		return entidad;
	}

	/**
	 * Fields that are null or not positive on the incoming object leave the matching property
	 * unchanged, so exercise, month and date can keep values from the previously loaded record.
	 */
	@Override
	public void setEntidad(ExportacionSatTO entidad) {
		if(entidad.getIdExportacion() != null && entidad.getIdExportacion() > 0) {
			id.set(entidad.getIdExportacion());
			saldos.clear();
			saldos.addAll(contabilidadService.getDetalleExportacionSatSaldos(entidad));
		}else {
			id.set(0);
			saldos.clear();
			// A new record starts as a draft, but a non-null status id further down overrides
			// this.
			estatus.set(EstatusExportacion.BORRADOR);
		}
		if(entidad.getIdEjercicio() != null && entidad.getIdEjercicio() > 0) {
			// Matched by id against the loaded exercises; an id that is not in the list sets the
			// selection to null.
			ejercicio.set(ejercicios.stream().filter(c -> c.getIdEjercicio().equals(entidad.getIdEjercicio())).findFirst().orElse(null));
		}
		if(entidad.getMes() != null  && entidad.getMes() > 0) {
			// The month number is compared as text, so 3 matches only a MesReporte whose value is
			// exactly "3".
			mes.set(meses.stream().filter(c -> c.getValue().equals(entidad.getMes().toString())).findFirst().orElse(null));
		}
		if(entidad.getIdEstatusExportacion() != null  && entidad.getIdEstatusExportacion() >= 0) {
			estatus.set(estatuses.stream().filter(c -> c.getId() == entidad.getIdEstatusExportacion()).findFirst().orElse(null));
		}
		if(entidad.getFechaModificacion() != null) {
			// The incoming text must contain a time in this pattern or parsing throws; only the
			// date part is kept.
			fechaModificacion.set(LocalDate.parse(entidad.getFechaModificacion(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		}
	}

	/**
	 * Only filters that are set go into the object, so an empty search object asks for every
	 * export of the balances type.
	 */
	private ExportacionSatTO getSearchEntidad() {
		ExportacionSatTO entidad = new ExportacionSatTO();
		
		entidad.setIdTipoArchivo(TipoExportacionSAT.XML_CUENTAS_SALDOS.getId());
		if(fejercicio.get() !=  null && fejercicio.get().getIdEjercicio() > 0) {
			entidad.setIdEjercicio(fejercicio.get().getIdEjercicio());
		}
		if(fmes.get() !=  null && fmes.get().getValue().length() > 0) {
			entidad.setMes(Integer.parseInt(fmes.get().getValue()));
		}
		// Status and request-type entries with id 0 are not sent, so choosing them behaves like no
		// filter.
		if(festatus.get() !=  null && festatus.get().getId() > 0) {
			entidad.setIdEstatusExportacion(festatus.get().getId());
		}
		if(ftipo.get() !=  null && ftipo.get().getId() > 0) {
			entidad.setTipoSolicitud(ftipo.get().getId());
		}
		
		return entidad;
	}
	
	/**
	 * Needs exercise and month to be set, which the export commands ensure by loading the selected
	 * row just before calling this.
	 */
	private FiltroReportesContablesVO getFiltroReporte() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		filtro.setTituloReporte("Cuentas Contables SAT");
		
		filtro.setEmpresaNombre(SessionHelper.getEmpresa().getRazonSocial());
		// The company address parts are joined with single spaces and the postal code is prefixed
		// with "CP".
		filtro.setEmpresaDomicilio(SessionHelper.getEmpresa().getCalle() + " " + SessionHelper.getEmpresa().getNumExterior()
				 + " " + SessionHelper.getEmpresa().getNumInterior()+ " " + SessionHelper.getEmpresa().getColonia()
				 + " CP " + SessionHelper.getEmpresa().getCodigoPostal());
		filtro.setEmpresaRFC(SessionHelper.getEmpresa().getRfc());

		filtro.setIdReporte(id.get());
		filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
		filtro.setEjercicio(ejercicio.get().getEjercicio());
		filtro.setFiltroMeses(mes.get().getValue());
		// Builds the caption from the month label and the exercise joined by " - ".
		filtro.setFiltros(mes.get().getMes() + " - " + ejercicio.get().getEjercicio());
		
		return filtro;
	}
	
	/**
	 * Resetting the editing index first marks that no table row is being edited; the empty object
	 * then resets id, rows and status but keeps exercise, month and date.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new ExportacionSatTO());
	}
	
	/**
	 * After this, getSearchEntidad sends only the file type, matching every balance export.
	 */
	public void clearSearch() {
		fejercicio.set(null);
		festatus.set(null);
		fmes.set(null);
		ftipo.set(null);
	}

	public TipoExportacionSAT getExportacion() {
		return exportacion.get();
	}

	public ObjectProperty<TipoExportacionSAT> exportacionProperty() {
		return exportacion;
	}

	public void setExportacion(TipoExportacionSAT exportacion) {
		this.exportacion.set(exportacion);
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

	public EstatusExportacion getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusExportacion> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusExportacion estatus) {
		this.estatus.set(estatus);
	}

	public EjercicioTO getfEjercicio() {
		return fejercicio.get();
	}

	public ObjectProperty<EjercicioTO> fejercicioProperty() {
		return fejercicio;
	}

	public void setfEjercicio(EjercicioTO ejercicio) {
		this.fejercicio.set(ejercicio);
	}

	public MesReporte getfMes() {
		return fmes.get();
	}

	public ObjectProperty<MesReporte> fmesProperty() {
		return fmes;
	}

	public void setfMes(MesReporte mes) {
		this.fmes.set(mes);
	}

	public EstatusExportacion getfEstatus() {
		return festatus.get();
	}

	public ObjectProperty<EstatusExportacion> festatusProperty() {
		return festatus;
	}

	public void setfEstatus(EstatusExportacion estatus) {
		this.festatus.set(estatus);
	}

	public TipoSolicitudSat getfTipo() {
		return ftipo.get();
	}

	public ObjectProperty<TipoSolicitudSat> ftipoProperty() {
		return ftipo;
	}

	public void setfTipo(TipoSolicitudSat tipo) {
		this.ftipo.set(tipo);
	}
	
	public boolean ordenIsEnable() {
		return ordenEnable.get();
	}

	public BooleanProperty ordenEnableProperty() {
		return ordenEnable;
	}

	public void setOrdenEnable(boolean ordenEnable) {
		this.ordenEnable.set(ordenEnable);
	}

	public boolean tramiteIsEnable() {
		return tramiteEnable.get();
	}

	public BooleanProperty tramiteEnableProperty() {
		return tramiteEnable;
	}

	public void setTramiteEnable(boolean tramiteEnable) {
		this.tramiteEnable.set(tramiteEnable);
	}

	public LocalDate getFechaModificacion() {
		return fechaModificacion.get();
	}

	public ObjectProperty<LocalDate> fechaModificacionProperty() {
		return fechaModificacion;
	}

	public void setFechaModificacion(LocalDate fechaModificacion) {
		this.fechaModificacion.set(fechaModificacion);
	}

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	/**
	 * Returns the status list that setEntidad also uses to look up a record's status.
	 */
	public ObservableList<EstatusExportacion> getEstuses() {
		return estatuses;
	}

	public ObservableList<TipoSolicitudSat> getTipos() {
		return tipos;
	}
	
	/**
	 * Always the same list instance, so the view can bind to it once and see every reload.
	 */
	public ObservableList<CuentaContableSaldoExportacionSatTO> getCuentasSaldos() {
		return saldos;
	}

	public FunctionBasedValidator<String> getOrdenValidator() {
		return ordenValidator;
	}

	public FunctionBasedValidator<String> getTramiteValidator() {
		return tramiteValidator;
	}
	
	/**
	 * Reflects only the three required selections combined in initialize.
	 */
	@Override
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}

	@Override
	public Command getSearchCommand() {
		return searchCommand;
	}

	/**
	 * The export command getters return null until initialize has run.
	 */
	public Command getGeneraZIPCommand() {
		return generaZIPCommand;
	}
	
	public Command getGeneraXMLCommand() {
		return generaXMLCommand;
	}	
	
	public Command getGeneraPDFCommand() {
		return generaPDFCommand;
	}	
	
	public Command getGeneraXLSCommand() {
		return generaXLSCommand;
	}	

}

/*
 * Backs a JavaFX form for DIOT-type SAT exports: it holds the chosen ejercicio, month and status
 * as observable properties, turns them into ExportacionSatTO objects and back, and exposes mvvmFX
 * commands that save, search, delete and request report files from the accounting and report
 * services. Call initialize after construction, because it loads the option lists, builds the
 * validators and creates the commands. The commands run in the background and hand UI changes back
 * to the FX thread with Platform.runLater. Loading a stored export through setEntidad also fills
 * the detail and totals lists, and getFiltroReporte passes the same id and selections to each
 * file-generation command.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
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
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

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
 * Form model typed on ExportacionSatTO; searchResult, deleteCommand and setEditingIndex, used
 * below without being declared here, come from SimpleFormModel.
 */
public class ReportesSatDiotModel extends SimpleFormModel<ExportacionSatTO> {
	// Servicios
	private final IContabilidadService contabilidadService;
	private final IReportesService reportesService;
	// Campos del formulario
	private final IntegerProperty id;
	private final ObjectProperty<TipoExportacionSAT> exportacion;
	private final ObjectProperty<EjercicioTO> ejercicio;
	/**
	 * Selected month for the edited export; getEntidad parses its string value into the integer
	 * month stored in the entity.
	 */
	private final ObjectProperty<MesReporte> mes;
	private final ObjectProperty<EstatusExportacion> estatus;
	// Campos de busqueda
	private final ObjectProperty<EjercicioTO> fejercicio;
	/**
	 * Month filter for the search; kept apart from mes so searching never changes the record being
	 * edited.
	 */
	private final ObjectProperty<MesReporte> fmes;
	private final ObjectProperty<EstatusExportacion> festatus;
	// Opciones
	private final ObservableList<EjercicioTO> ejercicios;
	private final ObservableList<MesReporte> meses;
	private final ObservableList<EstatusExportacion> estatuses;
	// Detalle de la exportacion
	private final ObservableList<ReporteDiotExportacionSatTO> consolidado;
	private final ObservableList<ReporteDiotExportacionSatTO> consolidadoTotales;	
	
	/**
	 * Starts false; in the shown code it changes only through setOrdenEnable, and nothing here
	 * reads it.
	 */
	private final BooleanProperty ordenEnable;
	private final BooleanProperty tramiteEnable;
	// validations
	private Validator ejercicioValidator;
	private Validator mesValidator;
	private Validator estatusValidator;
	// Commands
	private Command saveCommand;
	private Command searchCommand;	
	private Command generaXMLCommand;
	private Command generaZIPCommand;
	private Command generaPDFCommand;
	private Command generaXLSCommand;	
	private Command generaDetalladoPDFCommand;
	private Command generaDetalladoXLSCommand;
	/**
	 * Created empty in the constructor; the three not-null validators are added only in
	 * initialize, so formValidation reports on an empty composite until then.
	 */
	private CompositeValidator formValidator;
	
	/**
	 * Looks the services up through BeanUtil; the option and detail lists stay empty and the
	 * commands stay null until initialize runs.
	 */
	public ReportesSatDiotModel() {
		this.contabilidadService = BeanUtil.getBean(IContabilidadService.class);
		this.reportesService = BeanUtil.getBean(IReportesService.class);
		this.id = new SimpleIntegerProperty();
		this.exportacion = new SimpleObjectProperty<TipoExportacionSAT>();
		this.ejercicio = new SimpleObjectProperty<EjercicioTO>();
		this.mes = new SimpleObjectProperty<MesReporte>();
		this.estatus = new SimpleObjectProperty<EstatusExportacion>();
		this.fejercicio = new SimpleObjectProperty<EjercicioTO>();
		this.fmes = new SimpleObjectProperty<MesReporte>();
		this.festatus = new SimpleObjectProperty<EstatusExportacion>();
		this.ejercicios = FXCollections.observableArrayList();
		this.meses = FXCollections.observableArrayList();
		this.estatuses = FXCollections.observableArrayList();
		this.consolidado = FXCollections.observableArrayList();
		this.consolidadoTotales = FXCollections.observableArrayList();
		this.ordenEnable = new SimpleBooleanProperty(false);
		this.tramiteEnable = new SimpleBooleanProperty(false);
		
		this.formValidator = new CompositeValidator();
	}
	
	/**
	 * Must run once before the view uses the model; a second call would append the ejercicios,
	 * months and statuses again and replace the validators and commands.
	 */
	public void initialize() {
		// Se llenan las listas iniciales
		this.ejercicios.addAll(this.contabilidadService.getEjercicios());
		// Month options are produced by the SIMPLE_MES_LARGO generator, which receives the current
		// database session.
		this.meses.addAll(MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		this.estatuses.addAll(EstatusExportacion.values());		
		// Se crean los validadores
		this.ejercicioValidator = ValidationUtils.createNotNullValidator(this.ejercicio, "Seleccionar un Ejercicio");
		this.mesValidator = ValidationUtils.createNotNullValidator(this.mes, "Seleccionar un Mes");
		this.estatusValidator = ValidationUtils.createNotNullValidator(this.estatus, "Seleccionar un Estatus");
		// Se agregan al Compositve
		this.formValidator.addValidators(this.ejercicioValidator, this.mesValidator, this.estatusValidator);
		// COMANDOS PARA ELEMENTOS DE LA INTERFAZ
		this.saveCommand = new DelegateCommand(() -> new Action() {
			// Runs in the background (second DelegateCommand argument true). A result of 1 counts
			// as success; on any other result nothing is shown.
			@Override
			protected void action() throws Exception {
				// Se genera el reultado		
				ResultadoWS rw = ReportesSatDiotModel.this.contabilidadService.saveExportacionSat(ReportesSatDiotModel.this.getEntidad());
				// Se revisa el resultado de la llamada
				if(rw.getResultado() == 1) {
					// Se limpia el formulario si era un registro nuevo
					if(ReportesSatDiotModel.this.id.get() == 0) {
						// Only new records (id 0) are cleared after saving, so an edited record
						// stays on screen; clearForm touches bound properties and therefore runs
						// on the FX thread.
						Platform.runLater(() -> ReportesSatDiotModel.this.clearForm());
					}						
					// Se lanza el mensaje de exito
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
                            "Exportaciones Sat",
                            "La exportacion sat fue guardada exitosamente",
                            null));
				}
			}
		}, true);
		// Builds the filter with getSearchEntidad and calls the service off the FX thread; the
		// list it returns is wrapped here so the FX-thread step only swaps contents.
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Se consultan las nuevas opciones
				final ObservableList<ExportacionSatTO> resultados = FXCollections.observableArrayList(ReportesSatDiotModel.this.contabilidadService.searchExportacionesSat(ReportesSatDiotModel.this.getSearchEntidad()));
				// Clearing and refilling the inherited searchResult list happens in one runLater
				// call, so the view never redraws between the two steps.
				Platform.runLater(() -> {
	                // Se limpia la lista
	                ReportesSatDiotModel.this.searchResult.clear();
	                // Se cargan las nuevas opciones
	                ReportesSatDiotModel.this.searchResult.addAll(resultados);
				});
			}
		}, true);		
		// Deletion is checked here against the session's CONTABILIDAD_SAT_BORRAR permission;
		// without it only an error notification appears.
		this.deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// The permission check runs inside the background action each time the command
				// fires, not when the command is created.
				if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_SAT_BORRAR)) {
					// An unsaved form (id 0) is skipped silently. After a successful delete the
					// form and searchResult are left as they are.
					if (ReportesSatDiotModel.this.id.get() > 0) {
						// Se genera el resultado WS
						ResultadoWS rw = ReportesSatDiotModel.this.contabilidadService.deleteExportacionSat(ReportesSatDiotModel.this.id.get());
						// Se revisa el resultado WS
						if(rw.isSuccess()) {							
							Platform.runLater(() -> NotificationHelper.showConformationNotif(
			                        "Exportaciones Sat",
			                        "a exportacion sat fue eliminada exitosamente",
			                        null));
						}
					}
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
                            "Reporte DIOT",
                            "No se tiene el permiso para esta acción",
                            null));
				}
			}
		}, true);
		// Requests the consolidated file in XML form; it needs a non-null estatus, and a BORRADOR
		// status gets an error notification instead of a service call.
		this.generaXMLCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Solo aplica para exportaciones que no estan en borrador
				if(!ReportesSatDiotModel.this.estatus.get().equals(EstatusExportacion.BORRADOR)) {
					// Generamos el resultado WS
					ResultadoWS rw = ReportesSatDiotModel.this.reportesService.getArchivoExportacionDiotConsolidado(ReportesSatDiotModel.this.id.get(), ReportesSatDiotModel.this.getFiltroReporte(), TipoArchivoExportacionSat.XML);
					// Se revisa el resultado
					if (rw.getResultado() == 1) {
						// Abrimos el archivo generado							
						Platform.runLater(() -> NotificationHelper.showConformationNotif(
		                        "Exportación SAT",
		                        "Exportación SAT generada.\nDa click para abrir",
		                        FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
					} else {
						// Any result other than 1 from the report service ends up in this generic
						// error notification.
						Platform.runLater(() -> NotificationHelper.showErrorNotif(
	                            "Exportación SAT",
	                            "Hubo un error al generar la Exportación SAT",
	                            null));
					}
				} else {
					// Reached only when estatus is BORRADOR; no request is sent to the service.
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
							"Exportación SAT",
							"Archivo TXT solo disponible para exportaciones Enviadas o Ajustes",
							null));
				}				
			}
		}, true);
		// Same flow as the XML command but without the status check. On success the value in
		// getMensaje is passed to DownloadHelper.downlowadTmp inside the runLater callback, so the
		// download runs on the FX thread before the notification appears, and clicking the
		// notification opens the file.
		this.generaPDFCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Generamos el resultado WS
				ResultadoWS rw = ReportesSatDiotModel.this.reportesService.getArchivoExportacionDiotConsolidado(ReportesSatDiotModel.this.id.get(), ReportesSatDiotModel.this.getFiltroReporte(), TipoArchivoExportacionSat.PDF);
				// Se revisa el resultado
				if (rw.getResultado() == 1) {
					// Abrimos el archivo generado							
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
	                        "Exportación SAT",
	                        "Exportación SAT generada.\nDa click para abrir",
	                        FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
	                        "Exportación SAT",
	                        "Hubo un error al generar la Exportación SAT",
	                        null));
				}
			}			
		}, true);
		// Consolidated XLS request; apart from the file type it matches the PDF command.
		this.generaXLSCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Generamos el resultado WS
				ResultadoWS rw = ReportesSatDiotModel.this.reportesService.getArchivoExportacionDiotConsolidado(ReportesSatDiotModel.this.id.get(), ReportesSatDiotModel.this.getFiltroReporte(), TipoArchivoExportacionSat.XLS);
				// Se revisa el resultado
				if (rw.getResultado() == 1) {
					// Abrimos el archivo generado							
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
	                        "Exportación SAT",
	                        "Exportación SAT generada.\nDa click para abrir",
	                        FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
	                        "Exportación SAT",
	                        "Hubo un error al generar la Exportación SAT",
	                        null));
				}
			}			
		}, true);
		// Both detallado commands call getArchivoExportacionDiotDetallado with the same id and
		// filter as the consolidated ones; only the service method and file type differ.
		this.generaDetalladoPDFCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Generamos el resultado WS
				ResultadoWS rw = ReportesSatDiotModel.this.reportesService.getArchivoExportacionDiotDetallado(ReportesSatDiotModel.this.id.get(), ReportesSatDiotModel.this.getFiltroReporte(), TipoArchivoExportacionSat.PDF);
				// Se revisa el resultado
				if (rw.getResultado() == 1) {
					// Abrimos el archivo generado							
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
	                        "Exportación SAT",
	                        "Exportación SAT generada.\nDa click para abrir",
	                        FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
	                        "Exportación SAT",
	                        "Hubo un error al generar la Exportación SAT",
	                        null));
				}
			}			
		}, true);
		this.generaDetalladoXLSCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Generamos el resultado WS
				ResultadoWS rw = ReportesSatDiotModel.this.reportesService.getArchivoExportacionDiotDetallado(ReportesSatDiotModel.this.id.get(), ReportesSatDiotModel.this.getFiltroReporte(), TipoArchivoExportacionSat.XLS);
				// Se revisa el resultado
				if (rw.getResultado() == 1) {
					// Abrimos el archivo generado							
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
	                        "Exportación SAT",
	                        "Exportación SAT generada.\nDa click para abrir",
	                        FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
	                        "Exportación SAT",
	                        "Hubo un error al generar la Exportación SAT",
	                        null));
				}
			}			
		}, true);
	}
	
	/**
	 * Permite editar una exportacion sat
	 * @param entidad
	 */
	@Override
	public void editEntidad(ExportacionSatTO entidad) {
		// Delegates to setEntidad, which for a stored export makes two service calls on the
		// calling thread to load the detail lists.
		this.setEntidad(entidad);
	}

	/**
	 * Permite obtener la entidad desde el form
	 * @return
	 */
	@Override
	public ExportacionSatTO getEntidad() {
		// Creamos el objeto
		ExportacionSatTO entidad = new ExportacionSatTO();
		// A new record leaves the id unset, so the entity carries no id rather than 0.
		if (this.id.get() > 0) {
			entidad.setIdExportacion(this.id.get());
		}
		// The file type is always DIOT here, whatever the exportacion property holds.
		entidad.setIdTipoArchivo(TipoExportacionSAT.DIOT.getId());
		// Verificar si aplica a la exportacion
		if(this.ejercicio.get() != null && this.ejercicio.get().getIdEjercicio() > 0) {
			entidad.setIdEjercicio(this.ejercicio.get().getIdEjercicio());
		}
		// A month whose value is the text "3" becomes mes 3; an empty value leaves mes unset, and
		// text that is not a number makes parseInt throw NumberFormatException.
		if(this.mes.get() != null && this.mes.get().getValue().length() > 0) {
			entidad.setMes(Integer.parseInt(this.mes.get().getValue()));
		}
		// An id of 0 or more is sent, so a status with id 0 is still stored (unlike the search
		// filter, which needs a value above 0).
		if(this.estatus.get() != null && this.estatus.get().getId() >= 0) {
			entidad.setIdEstatusExportacion(this.estatus.get().getId());
		}
		// Solicitud type, order number and trámite number always get fixed values; the ordenEnable
		// and tramiteEnable flags play no part.
		entidad.setTipoSolicitud(TipoSolicitudSat.NINGUNO.getId());
		entidad.setNumeroOrden("");
		entidad.setNumeroTramite("");
		// Se regresa el objeto
		return entidad;
	}

	/**
	 * Permite poner la entidad en el form
	 * @param entidad
	 */
	@Override
	public void setEntidad(ExportacionSatTO entidad) {
		// Verificamos si es edicion
		if (entidad.getIdExportacion() != null && entidad.getIdExportacion() > 0) {
			// The id is set before the two detail loads. Each list is cleared and then refilled,
			// so stale rows from the previous export never stay.
			this.id.set(entidad.getIdExportacion());
			this.consolidado.clear();
			this.consolidado.addAll(this.contabilidadService.getDetalleExportacionSatDiot(entidad.getIdExportacion()));
			this.consolidadoTotales.clear();
			this.consolidadoTotales.addAll(this.contabilidadService.getDetalleExportacionSatDiotTotales(entidad.getIdExportacion()));
		} else {
			// A blank or unsaved entity resets the id, empties both detail lists and sets the
			// default status to BORRADOR; the checks below may still replace that status.
			this.id.set(0);
			this.consolidado.clear();
			this.consolidadoTotales.clear();
			this.estatus.set(EstatusExportacion.BORRADOR);
		}
		// Verificar si aplica a la exportacion
		if (entidad.getIdEjercicio() != null && entidad.getIdEjercicio() > 0) {
			// Picks the loaded option with the same ejercicio id; an id missing from the list sets
			// null. When the entity has no ejercicio, the current selection is kept, which also
			// happens on clearForm.
			this.ejercicio.set(this.ejercicios.stream().filter(c -> c.getIdEjercicio().equals(entidad.getIdEjercicio())).findFirst().orElse(null));
		} 
		if (entidad.getMes() != null && entidad.getMes() > 0) {
			// Matching is exact text equality against Integer.toString, so mes 3 matches an option
			// valued "3" but not one valued "03"; with no match the selection becomes null.
			this.mes.set(this.meses.stream().filter(v -> v.getValue().equals(entidad.getMes().toString())).findFirst().orElse(null));
		}
		if (entidad.getIdEstatusExportacion() != null && entidad.getIdEstatusExportacion() >= 0) {
			// Status is looked up among EstatusExportacion.values() by id; with no match the
			// default set above is replaced by null.
			this.estatus.set(this.estatuses.stream().filter(v -> v.getId() == entidad.getIdEstatusExportacion()).findFirst().orElse(null));
		}
	}
	
	/**
	 * Permite obtener la entidad desde los filtros
	 * @return
	 */
	private ExportacionSatTO getSearchEntidad() {
		// Creamos el objeto
		ExportacionSatTO entidad = new ExportacionSatTO();
		// Asignamos las propiedades
		entidad.setIdTipoArchivo(TipoExportacionSAT.DIOT.getId());
		// Builds the search filter only from the f* properties. Each filter that is not chosen
		// stays unset on the entity instead of getting a default.
		if(this.fejercicio.get() != null && this.fejercicio.get().getIdEjercicio() > 0) {
			entidad.setIdEjercicio(this.fejercicio.get().getIdEjercicio());
		}
		if(this.fmes.get() != null && this.fmes.get().getValue().length() > 0) {
			entidad.setMes(Integer.parseInt(this.fmes.get().getValue()));
		}
		// Only a status id above 0 is sent as a filter, so a status with id 0 is never used to
		// narrow the search.
		if(this.festatus.get() != null && this.festatus.get().getId() > 0) {
			entidad.setIdEstatusExportacion(this.festatus.get().getId());
		}
		// Se regresa el objeto
		return entidad;
	}
	
	/**
	 * Permite generar el objeto FiltroReporteContable
	 * @return Regresa el objeto para generan los reportes
	 */
	private FiltroReportesContablesVO getFiltroReporte() {
		// Creamos el objeto
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		// The title, company name, address and RFC come from the session's company each time this
		// is called, so a company change in the session shows up in the next report.
		filtro.setTituloReporte("Cuentas Contables SAT");
		filtro.setEmpresaNombre(SessionHelper.getEmpresa().getRazonSocial());
		// Joins street, exterior number, interior number and colonia with single spaces, then adds
		// " CP " and the postal code; an empty part leaves two spaces next to each other.
		filtro.setEmpresaDomicilio(SessionHelper.getEmpresa().getCalle() + " " + SessionHelper.getEmpresa().getNumExterior() + " " + SessionHelper.getEmpresa().getNumInterior() + " " + SessionHelper.getEmpresa().getColonia() + " CP " + SessionHelper.getEmpresa().getCodigoPostal());
		filtro.setEmpresaRFC(SessionHelper.getEmpresa().getRfc());		
		filtro.setIdReporte(this.id.get());
		// A selected ejercicio and mes are required: both are read here without null checks.
		filtro.setIdEjercicio(this.ejercicio.get().getIdEjercicio());
		filtro.setEjercicio(this.ejercicio.get().getEjercicio());
		filtro.setFiltroMeses(this.mes.get().getValue());
		// The human-readable filter text reads "<month name> - <ejercicio>", built from getMes and
		// getEjercicio.
		filtro.setFiltros(this.mes.get().getMes() + " - " + this.ejercicio.get().getEjercicio());
		// Se regresa el objeto
		return filtro;
	}
	
	/**
	 * Permite limpiar el formulario
	 */
	public void clearForm() {
		// Resets the inherited editing index to -1 and feeds setEntidad a blank entity, which
		// clears the id, the detail lists and sets the status to BORRADOR.
		this.setEditingIndex(-1);
		this.setEntidad(new ExportacionSatTO());
	}
	
	/**
	 * Permite limpiar los campos usados para buscar
	 */
	public void clearSearch() {
		// Resets only the three search filters; searchResult and the edit form are left as they
		// are.
		this.fejercicio.set(null);
		this.festatus.set(null);
		this.fmes.set(null);
	}
	
	/**
	 * @return the exportacion
	 */
	public TipoExportacionSAT getExportacion() {
		return exportacion.get();
	}

	/**
	 * @return the exportacion
	 */
	public ObjectProperty<TipoExportacionSAT> exportacionProperty() {
		return exportacion;
	}

	/**
	 * @param exportacion the exportacion to set
	 */
	public void setExportacion(TipoExportacionSAT exportacion) {
		this.exportacion.set(exportacion);
	}

	/**
	 * @return the ejercicio
	 */
	public EjercicioTO getEjercicio() {
		return ejercicio.get();
	}

	/**
	 * @return the ejercicio
	 */
	public ObjectProperty<EjercicioTO> ejercicioProperty() {
		return ejercicio;
	}

	/**
	 * @param ejercicio the ejercicio to set
	 */
	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio.set(ejercicio);
	}

	/**
	 * @return the mes
	 */
	public MesReporte getMes() {
		return mes.get();
	}

	/**
	 * @return the mes
	 */
	public ObjectProperty<MesReporte> mesProperty() {
		return mes;
	}

	/**
	 * @param mes the mes to set
	 */
	public void setMes(MesReporte mes) {
		this.mes.set(mes);
	}

	/**
	 * @return the estatus
	 */
	public EstatusExportacion getEstatus() {
		return estatus.get();
	}

	/**
	 * @return the estatus
	 */
	public ObjectProperty<EstatusExportacion> estatusProperty() {
		return estatus;
	}

	/**
	 * @param estatus the estatus to set
	 */
	public void setEstatus(EstatusExportacion estatus) {
		this.estatus.set(estatus);
	}

	/**
	 * @return the ejercicio
	 */
	public EjercicioTO getfEjercicio() {
		return fejercicio.get();
	}

	/**
	 * @return the ejercicio
	 */
	public ObjectProperty<EjercicioTO> fejercicioProperty() {
		return fejercicio;
	}

	/**
	 * @param ejercicio the ejercicio to set
	 */
	public void setfEjercicio(EjercicioTO ejercicio) {
		this.fejercicio.set(ejercicio);
	}

	/**
	 * @return the mes
	 */
	public MesReporte getfMes() {
		return fmes.get();
	}

	/**
	 * @return the mes
	 */
	public ObjectProperty<MesReporte> fmesProperty() {
		return fmes;
	}

	/**
	 * @param mes the mes to set
	 */
	public void setfMes(MesReporte mes) {
		this.fmes.set(mes);
	}

	/**
	 * @return the estatus
	 */
	public EstatusExportacion getfEstatus() {
		return festatus.get();
	}

	/**
	 * @return the estatus
	 */
	public ObjectProperty<EstatusExportacion> festatusProperty() {
		return festatus;
	}

	/**
	 * @param estatus the estatus to set
	 */
	public void setfEstatus(EstatusExportacion estatus) {
		this.festatus.set(estatus);
	}
	
	/**
	 * @return the ordenEnable
	 */
	public boolean ordenIsEnable() {
		return ordenEnable.get();
	}

	/**
	 * @return the ordenEnable
	 */
	public BooleanProperty ordenEnableProperty() {
		return ordenEnable;
	}

	/**
	 * @param ordenEnable the ordenEnable to set
	 */
	public void setOrdenEnable(boolean ordenEnable) {
		this.ordenEnable.set(ordenEnable);
	}

	/**
	 * @return the tramiteEnable
	 */
	public boolean tramiteIsEnable() {
		return tramiteEnable.get();
	}

	/**
	 * @return the tramiteEnable
	 */
	public BooleanProperty tramiteEnableProperty() {
		return tramiteEnable;
	}

	/**
	 * @param tramiteEnable the tramiteEnable to set
	 */
	public void setTramiteEnable(boolean tramiteEnable) {
		this.tramiteEnable.set(tramiteEnable);
	}

	/**
	 * @return the ejercicios
	 */
	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	/**
	 * @return the meses
	 */
	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	/**
	 * @return the estatus
	 */
	public ObservableList<EstatusExportacion> getEstuses() {
		// Returns the status option list that setEntidad searches; it holds every
		// EstatusExportacion value once initialize has run.
		return estatuses;
	}
	
	/**
	 * @return the consolidado
	 */
	public ObservableList<ReporteDiotExportacionSatTO> getConsolidado() {
		return consolidado;
	}
	
	/**
	 * @return the consolidadoTotales
	 */
	public ObservableList<ReporteDiotExportacionSatTO> getConsolidadoTotales() {
		return consolidadoTotales;
	}

	/**
	 * @return the validation status of the form
	 */
	@Override
	public ValidationStatus formValidation() {
		// Reflects the three not-null validators added in initialize; the save command in this
		// class does not check it before calling the service.
		return this.formValidator.getValidationStatus();
	}
	
	/**
	 * @return the saveCommand
	 */
	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * @return the searchCommand
	 */
	@Override
	public Command getSearchCommand() {
		return searchCommand;
	}

	/**
	 * @return the generaZIPCommand
	 */
	public Command getGeneraZIPCommand() {
		return generaZIPCommand;
	}
	
	/**
	 * @return the generaXMLCommand
	 */
	public Command getGeneraXMLCommand() {
		return generaXMLCommand;
	}
	
	/**
	 * @return the generaPDFCommand
	 */
	public Command getGeneraPDFCommand() {
		return generaPDFCommand;
	}
	
	/**
	 * @return the generaXLSCommand
	 */
	public Command getGeneraXLSCommand() {
		return generaXLSCommand;
	}
	
	/**
	 * @return the generaDetalladoPDFCommand
	 */
	public Command getGeneraDetalladoPDFCommand() {
		return generaDetalladoPDFCommand;
	}
	
	/**
	 * @return the generaDetalladoXLSCommand
	 */
	public Command getGeneraDetalladoXLSCommand() {
		return generaDetalladoXLSCommand;
	}
}

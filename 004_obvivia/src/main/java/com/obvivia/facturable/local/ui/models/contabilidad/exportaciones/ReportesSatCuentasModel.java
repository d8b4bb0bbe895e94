/*
 * Backs a JavaFX form that creates, searches, deletes and downloads SAT exports of the chart of
 * accounts. The form properties (id, ejercicio, mes, estatus) are turned into an ExportacionSatTO
 * by getEntidad and filled back from one by setEntidad. The f-prefixed properties feed
 * getSearchEntidad for searches. The commands, built in initialize, call IContabilidadService or
 * IReportesService off the UI thread and push every UI change back through Platform.runLater, so
 * initialize must run before any command getter is used.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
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

import java.util.Collection;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReportesSatCuentasModel extends SimpleFormModel<ExportacionSatTO> {

	/**
	 * Both services are looked up from BeanUtil when the model is constructed, so the bean context
	 * must already be available at that point.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

	/**
	 * Zero means a new, unsaved export, and a positive value is a stored export id. getEntidad,
	 * the delete command and the report filter all read it.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty();
	private final ObjectProperty<TipoExportacionSAT> exportacion = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> estatus = new SimpleObjectProperty<>();

	/**
	 * Search filters, kept apart from the edit form so that searching never changes the record
	 * being edited; null means "do not filter on this field".
	 */
	private final ObjectProperty<EjercicioTO> fejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> fmes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> festatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoSolicitudSat> ftipo = new SimpleObjectProperty<>();

	/**
	 * Option lists filled once in initialize. setEntidad resolves selections by looking them up
	 * here, so the bound controls receive these same instances.
	 */
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
	private final ObservableList<EstatusExportacion> estatuses = FXCollections.observableArrayList();
	private final ObservableList<TipoSolicitudSat> tipos = FXCollections.observableArrayList();
	private final ObservableList<CuentaContableExportacionSatTO> cuentas = FXCollections.observableArrayList();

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
	 * Holds only the three not-null validators added in initialize.
	 */
	private CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Loads the option lists and builds the validators and commands, so it must be called once
	 * before the view binds to the commands.
	 */
	public void initialize() {

		ejercicios.addAll(contabilidadService.getEjercicios());
		// Months come from a generator in MesReporteOpcion applied to the current database
		// session. Each MesReporte value string is later parsed as the month number.
		meses.addAll(MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		estatuses.addAll(EstatusExportacion.values());
		tipos.addAll(TipoSolicitudSat.values());

		ejercicioValidator = ValidationUtils.createNotNullValidator(ejercicio, "Seleccionar un Ejercicio");
		mesValidator = ValidationUtils.createNotNullValidator(mes, "Seleccionar un Mes");
		estatusValidator = ValidationUtils.createNotNullValidator(estatus, "Seleccionar un Estatus");

		formValidator.addValidators(ejercicioValidator, mesValidator, estatusValidator);

		// The true flag makes mvvmFX run the action in the background, which is why the form reset
		// and the notification are posted to the FX thread. A result other than 1 shows nothing.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				ResultadoWS rw = contabilidadService.saveExportacionSat(getEntidad());

				if (rw.getResultado() == 1) {

					// A new export (id 0) resets the form after saving. The id is never taken from
					// the result, so an edited export keeps its current values.
					if (id.get() == 0) {
						Platform.runLater(() -> {
							clearForm();
						});
					}

					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Exportaciones Sat", "La exportacion sat fue guardada exitosamente", null);
					});
				}
			}
		}, true);

		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				// The service result is copied into a list on the background thread, and only the
				// clear and refill of the inherited searchResult run on the FX thread.
				final ObservableList<ExportacionSatTO> resultado = FXCollections.observableArrayList(contabilidadService.searchExportacionesSat(getSearchEntidad()));
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(resultado);
				});
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				// Deletion needs the CONTABILIDAD_SAT_BORRAR permission, and it only calls the
				// service for a stored export (id > 0). With id 0 it does nothing and shows no
				// message.
				if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_SAT_BORRAR)) {

					if (id.get() > 0) {

						ResultadoWS rw = contabilidadService.deleteExportacionSat(id.get());

						if (rw.isSuccess()) {
							Platform.runLater(() -> {
								NotificationHelper.showConformationNotif("Exportaciones Sat", "a exportacion sat fue eliminada exitosamente", null);
							});
						}
					}

				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Cuentas SAT", "No se tiene el permiso para esta acción", null);
					});
				}
			}
		}, true);

		// The first selected row is loaded into the form through setEntidad, which sets id and
		// reloads cuentas, and the report is then requested for that id. An empty selection makes
		// get(0) throw. On result 1, getMensaje is handed to DownloadHelper.downlowadTmp, and
		// clicking the notification opens the downloaded file.
		generaZIPCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				setEntidad(selectedItemesProperty().get(0));

				// getFiltroReporte reads ejercicio and mes. setEntidad overwrites them only when
				// the row carries values, so a row without them keeps the form's previous
				// selections.
				ResultadoWS rw = reportesService.getArchivosExportacionSatCuentas(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.ZIP);

				if (rw.getResultado() == 1) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Exportación SAT", "Exportación SAT generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Exportación SAT", "Hubo un error al generar la Exportación SAT", null);
					});
				}
			}
		}, true);

		// Same flow as the ZIP command, requesting the XML file type.
		generaXMLCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				setEntidad(selectedItemesProperty().get(0));

				ResultadoWS rw = reportesService.getArchivosExportacionSatCuentas(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.XML);

				if (rw.getResultado() == 1) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Exportación SAT", "Exportación SAT generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Exportación SAT", "Hubo un error al generar la Exportación SAT", null);
					});
				}
			}
		}, true);

		// Same flow as the ZIP command, requesting the PDF file type.
		generaPDFCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				setEntidad(selectedItemesProperty().get(0));

				ResultadoWS rw = reportesService.getArchivosExportacionSatCuentas(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.PDF);

				if (rw.getResultado() == 1) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Exportación SAT", "Exportación SAT generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Exportación SAT", "Hubo un error al generar la Exportación SAT", null);
					});
				}
			}
		}, true);

		// Same flow as the ZIP command, requesting the XLS file type.
		generaXLSCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				setEntidad(selectedItemesProperty().get(0));

				ResultadoWS rw = reportesService.getArchivosExportacionSatCuentas(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.XLS);

				if (rw.getResultado() == 1) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Exportación SAT", "Exportación SAT generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Exportación SAT", "Hubo un error al generar la Exportación SAT", null);
					});
				}
			}
		}, true);
	}

	@Override
	public void editEntidad(ExportacionSatTO entidad) {
		setEntidad(entidad);
	}

	@Override
	public ExportacionSatTO getEntidad() {

		ExportacionSatTO entidad = new ExportacionSatTO();
		entidad.setTipoSolicitud(0);
		entidad.setNumeroOrden("");
		entidad.setNumeroTramite("");

		if (this.id.get() > 0) {
			entidad.setIdExportacion(this.id.get());
		}
		// The file type is fixed to XML_CUENTAS_CONTABLES, and getSearchEntidad uses the same
		// type, so this model only saves and finds chart-of-accounts exports.
		entidad.setIdTipoArchivo(TipoExportacionSAT.XML_CUENTAS_CONTABLES.getId());
		if (this.ejercicio.get() != null && this.ejercicio.get().getIdEjercicio() > 0) {
			entidad.setIdEjercicio(this.ejercicio.get().getIdEjercicio());
		}
		if (this.mes.get() != null && this.mes.get().getValue().length() > 0) {
			entidad.setMes(Integer.parseInt(this.mes.get().getValue()));
		}
		// Status id 0 is accepted here (>= 0), unlike the search filter, which requires > 0.
		if (this.estatus.get() != null && this.estatus.get().getId() >= 0) {
			entidad.setIdEstatusExportacion(this.estatus.get().getId());
		}

		return entidad;
	}

	@Override
	public void setEntidad(ExportacionSatTO entidad) {

		if (entidad.getIdExportacion() != null && entidad.getIdExportacion() > 0) {
			this.id.set(entidad.getIdExportacion());
			cuentas.setAll(contabilidadService.getDetalleExportacionSatCuentas(entidad.getIdExportacion()));
		} else {
			this.id.set(0);
			cuentas.clear();
			estatus.set(EstatusExportacion.BORRADOR);
		}

		if (entidad.getIdEjercicio() != null && entidad.getIdEjercicio() > 0) {
			this.ejercicio.set(ejercicios.stream().filter(c -> c.getIdEjercicio().equals(entidad.getIdEjercicio())).findFirst().orElse(null));
		}

		if (entidad.getMes() != null && entidad.getMes() > 0) {
			// Months are matched by comparing the option's value string with the month's toString.
			// For example, month 3 matches the option whose value is "3", but it would not match a
			// value of "03".
			this.mes.set(meses.stream().filter(c -> c.getValue().equals(entidad.getMes().toString())).findFirst().orElse(null));
		}

		if (entidad.getIdEstatusExportacion() != null && entidad.getIdEstatusExportacion() >= 0) {
			this.estatus.set(estatuses.stream().filter(c -> c.getId() == entidad.getIdEstatusExportacion()).findFirst().orElse(null));
		}
	}

	/**
	 * Builds the search criteria from the f-prefixed filters. Unlike getEntidad, a status or type
	 * with id 0 is left out of the criteria, and no id, order or procedure number is set.
	 */
	private ExportacionSatTO getSearchEntidad() {

		ExportacionSatTO entidad = new ExportacionSatTO();

		entidad.setIdTipoArchivo(TipoExportacionSAT.XML_CUENTAS_CONTABLES.getId());
		if (this.fejercicio.get() != null && this.fejercicio.get().getIdEjercicio() > 0) {
			entidad.setIdEjercicio(this.fejercicio.get().getIdEjercicio());
		}
		if (this.fmes.get() != null && this.fmes.get().getValue().length() > 0) {
			entidad.setMes(Integer.parseInt(this.fmes.get().getValue()));
		}
		if (this.festatus.get() != null && this.festatus.get().getId() > 0) {
			entidad.setIdEstatusExportacion(this.festatus.get().getId());
		}

		if (this.ftipo.get() != null && this.ftipo.get().getId() > 0) {
			entidad.setTipoSolicitud(this.ftipo.get().getId());
		}

		return entidad;
	}

	/**
	 * Builds the report header from the session company and the form's current selection.
	 * ejercicio and mes must be non-null here, or a NullPointerException is thrown. The address
	 * joins street, exterior number, interior number and colonia with spaces and then adds " CP "
	 * and the postal code. A null part appears as the text "null" through string concatenation.
	 */
	private FiltroReportesContablesVO getFiltroReporte() {

		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();

		filtro.setTituloReporte("Cuentas Contables SAT");
		filtro.setEmpresaNombre(SessionHelper.getEmpresa().getRazonSocial());
		filtro.setEmpresaDomicilio(SessionHelper.getEmpresa().getCalle() + " " + SessionHelper.getEmpresa().getNumExterior() + " " + SessionHelper.getEmpresa().getNumInterior() + " " + SessionHelper.getEmpresa().getColonia() + " CP " + SessionHelper.getEmpresa().getCodigoPostal());
		filtro.setEmpresaRFC(SessionHelper.getEmpresa().getRfc());
		filtro.setIdReporte(id.get());
		filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
		filtro.setEjercicio(ejercicio.get().getEjercicio());
		filtro.setFiltroMeses(mes.get().getValue());
		// The filter caption is the month name, " - ", then the fiscal year, for example "Marzo -
		// " followed by the year.
		filtro.setFiltros(mes.get().getMes() + " - " + ejercicio.get().getEjercicio());

		return filtro;
	}

	/**
	 * Drops the editing index before loading an empty entity, which resets id, cuentas and
	 * estatus. Ejercicio and mes keep their previous values because the empty entity carries none.
	 */
	public void clearForm() {

		this.setEditingIndex(-1);

		setEntidad(new ExportacionSatTO());
	}

	/**
	 * With every filter null, getSearchEntidad sends only the file type, so the next search
	 * returns all exports of this type.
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

	/**
	 * The orden and tramite enable flags are only stored and exposed here. No command in this
	 * model reads them.
	 */
	public boolean ordenIsEnable() {
		return ordenEnable.get();
	}

	public BooleanProperty ordenEnableProperty() {
		return ordenEnable;
	}

	public void setOrdenEnable(boolean orden) {
		this.ordenEnable.set(orden);
	}

	public boolean tramiteIsEnable() {
		return tramiteEnable.get();
	}

	public BooleanProperty tramiteEnableProperty() {
		return tramiteEnable;
	}

	public void setTramiteEnable(boolean tramite) {
		this.tramiteEnable.set(tramite);
	}

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	/**
	 * Returns the same list instance that setEntidad searches, so the view must not replace its
	 * items.
	 */
	public ObservableList<EstatusExportacion> getEstuses() {
		return estatuses;
	}

	public ObservableList<TipoSolicitudSat> getTipos() {
		return tipos;
	}

	public ObservableList<CuentaContableExportacionSatTO> getCuentas() {
		return cuentas;
	}

	public FunctionBasedValidator<String> getOrdenValidator() {
		return ordenValidator;
	}

	public FunctionBasedValidator<String> getTramiteValidator() {
		return tramiteValidator;
	}

	@Override
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public Command getSaveCommand() {
		// Command getters return null until initialize has run.
		return saveCommand;
	}

	@Override
	public Command getSearchCommand() {
		return searchCommand;
	}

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

/*
 * Backs the form for SAT exports of the polizas kind. Its edit fields, search filters and option
 * lists are JavaFX properties that it turns into ExportacionSatTO objects for the accounting
 * service and back. initialize must run first: it fills the option lists, builds the validators
 * and creates the save, search and delete commands. getEntidad and getSearchEntidad build transfer
 * objects from the edit and filter properties, which the background commands send to the service,
 * applying UI changes through Platform.runLater. setEntidad goes the other way and matches ids
 * against the loaded lists, so those lists must already be filled.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReportesSatPolizasModel extends SimpleFormModel<ExportacionSatTO> {

	/**
	 * Looked up from BeanUtil when the model is constructed; every server call in this class goes
	 * through this service.
	 */
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

	private final IntegerProperty id = new SimpleIntegerProperty();
	private final ObjectProperty<TipoExportacionSAT> exportacion = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> estatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoSolicitudSat> tipo = new SimpleObjectProperty<>();
	private final StringProperty orden = new SimpleStringProperty();
	private final StringProperty tramite = new SimpleStringProperty();

	/**
	 * Search filter fields, kept apart from the edit fields above so that searching never disturbs
	 * the record being edited; getSearchEntidad reads them and clearSearch resets them.
	 */
	private final ObjectProperty<EjercicioTO> fejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> fmes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> festatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoSolicitudSat> ftipo = new SimpleObjectProperty<>();

	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
	private final ObservableList<EstatusExportacion> estatuses = FXCollections.observableArrayList();
	private final ObservableList<TipoSolicitudSat> tipos = FXCollections.observableArrayList();
	private final ObservableList<PolizaExportacionSatTO> polizas = FXCollections.observableArrayList();

	/**
	 * Both start false; within this class they change only through their setters.
	 */
	private final BooleanProperty ordenEnable = new SimpleBooleanProperty(false);
	private final BooleanProperty tramiteEnable = new SimpleBooleanProperty(false);

	private Validator ejercicioValidator;
	private Validator mesValidator;
	private Validator estatusValidator;
	private Validator tipoValidator;
	private FunctionBasedValidator<String> ordenValidator;
	private FunctionBasedValidator<String> tramiteValidator;

	private Command saveCommand;
	private Command searchCommand;

	/**
	 * Aggregates the not-null checks whose combined status formValidation returns.
	 */
	private CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		// setEntidad finds the year by id in this list, so a year the service does not return here
		// can never be selected.
		ejercicios.addAll(contabilidadService.getEjercicios());

		// Month options are generated from the current database session; each option's value is a
		// string that getEntidad parses as the month number.
		meses.addAll(MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));

		estatuses.addAll(EstatusExportacion.values());
		tipos.addAll(TipoSolicitudSat.values());

		ejercicioValidator = ValidationUtils.createNotNullValidator(ejercicio, "Seleccionar un Ejercicio");
		mesValidator = ValidationUtils.createNotNullValidator(mes, "Seleccionar un Mes");
		estatusValidator = ValidationUtils.createNotNullValidator(estatus, "Seleccionar un Estatus");
		tipoValidator = ValidationUtils.createNotNullValidator(tipo, "Seleccionar un Tipo Solicitud");

		// Order number check: when the type is ACTO_FISCALIZACION or FISCALIZACION_COMPULSIVA it
		// needs text that is not blank after trimming. For any other type, or no type at all, it
		// passes whatever the text.
		ordenValidator = new FunctionBasedValidator<>(orden, s ->
				!(tipo.get() != null && (tipo.get().equals(TipoSolicitudSat.ACTO_FISCALIZACION) ||
				tipo.get().equals(TipoSolicitudSat.FISCALIZACION_COMPULSIVA))) || (s != null && !s.trim().isEmpty()) ,
				ValidationMessage.error("El número de orden es requerido para el tipo de solicitud seleccionado"));

		// Procedure number check: when the type is COMPENSASION or DEVOLUCION it needs non-blank
		// text. Otherwise it passes whatever the text. The message text is the same one
		// the order check uses.
		tramiteValidator = new FunctionBasedValidator<>(tramite, s ->
				!(tipo.get() != null && (tipo.get().equals(TipoSolicitudSat.COMPENSASION) ||
						tipo.get().equals(TipoSolicitudSat.DEVOLUCION)))  || (s != null && !s.trim().isEmpty()),
				ValidationMessage.error("El número de orden es requerido para el tipo de solicitud seleccionado"));

		// Only these four join the composite. The order and procedure checks are reached only
		// through their getters, so formValidation does not reflect them.
		formValidator.addValidators(ejercicioValidator, mesValidator, estatusValidator, tipoValidator);


		// The true flag makes the action run on a background thread, which is why every UI change
		// inside it is wrapped in Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
                ResultadoWS rw = contabilidadService.saveExportacionSat(getEntidad());
				// Only result code 1 counts as success; any other code shows nothing. A new record
				// (id 0) has its form cleared so the next save starts fresh, while an edited
				// record keeps its values on screen.
				if(rw.getResultado() == 1){
					if(id.get() == 0) {
						Platform.runLater(ReportesSatPolizasModel.this::clearForm);
					}
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Exportaciones Sat",
							"La exportacion sat fue guardada exitosamente", null));
				}
			}
		}, true);

		// The service result is copied on the worker thread, and then searchResult is replaced in
		// one runLater block so the bound table changes on the FX thread only.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ObservableList<ExportacionSatTO> result = FXCollections.observableArrayList(
						contabilidadService.searchExportacionesSat(getSearchEntidad()));
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(result);
				});
			}
		}, true);

		// Needs the CONTABILIDAD_SAT_BORRAR permission. With the permission but id 0 (nothing
		// loaded), it does nothing and shows no message.
		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_SAT_BORRAR)) {
					if (id.get() > 0) {
						ResultadoWS rw = contabilidadService.deleteExportacionSat(id.get());
						if(rw.isSuccess()) {
							Platform.runLater(() -> NotificationHelper.showConformationNotif("Exportaciones Sat",
									"a exportacion sat fue eliminada exitosamente", null));
						}
					}
				}else{
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Pólizas SAT",
							"No se tiene el permiso para esta acción", null));
				}
			}
		}, true);

	}

	@Override
	public void editEntidad(ExportacionSatTO entidad) {
		setEntidad(entidad);
	}

	/**
	 * Builds a new transfer object each call and sets only fields that pass their guard. The id is
	 * sent only when positive, so a new record goes without one. For the status, an id of 0 is
	 * still sent (>= 0), unlike the year and request type, which need > 0.
	 */
	@Override
	public ExportacionSatTO getEntidad() {
		ExportacionSatTO entidad = new ExportacionSatTO();
		if(id.get() > 0)
			entidad.setIdExportacion(id.get());

		// The file type is always POLIZAS, whatever the exportacion property holds.
		entidad.setIdTipoArchivo(TipoExportacionSAT.POLIZAS.getId());
		if(ejercicio.get() != null && ejercicio.get().getIdEjercicio() > 0)
			entidad.setIdEjercicio(ejercicio.get().getIdEjercicio());

		// A month option with value "3" yields mes 3; a non-numeric value would make parseInt
		// throw.
		if(mes.get() != null && mes.get().getValue().length() > 0)
			entidad.setMes(Integer.parseInt(mes.get().getValue()));

		if(estatus.get() != null && estatus.get().getId() >= 0)
			entidad.setIdEstatusExportacion(estatus.get().getId());

		if(tipo.get() != null && tipo.get().getId() > 0)
			entidad.setTipoSolicitud(tipo.get().getId());

		if(orden.get() != null)
			entidad.setNumeroOrden(orden.get());

		if(tramite.get() != null)
			entidad.setNumeroTramite(tramite.get());

		return entidad;
	}

	/**
	 * For a stored record (id > 0), the detail polizas are loaded from the service on the calling
	 * thread. Otherwise the model is reset to a new draft: id 0, no polizas, status BORRADOR.
	 */
	@Override
	public void setEntidad(ExportacionSatTO entidad) {
		if(entidad.getIdExportacion() != null && entidad.getIdExportacion() > 0) {
			id.set(entidad.getIdExportacion());
			polizas.clear();
			polizas.addAll(contabilidadService.getDetalleExportacionSatPolizas(entidad.getIdExportacion()));
		}else{
			id.set(0);
			polizas.clear();
			estatus.set(EstatusExportacion.BORRADOR);

		}

		// Each selection below changes only when the object carries a usable id; a null or zero id
		// leaves the current selection as it was. A usable id that matches no list entry sets the
		// selection to null.
		if(entidad.getIdEjercicio() != null && entidad.getIdEjercicio() > 0)
			ejercicio.set(ejercicios.stream().filter(c -> c.getIdEjercicio().equals(entidad.getIdEjercicio()))
					.findFirst().orElse(null));

		// Matching is by string: mes 7 matches an option whose value is "7", but an option whose
		// value was "07" would not match, and the month would become null.
		if(entidad.getMes() != null && entidad.getMes() > 0)
			mes.set(meses.stream().filter(c -> c.getValue().equals(entidad.getMes().toString()))
					.findFirst().orElse(null));

		// Compared with ==, which for an Integer from getTipoSolicitud unboxes against the enum's
		// id.
		if(entidad.getTipoSolicitud() != null && entidad.getTipoSolicitud() > 0)
			tipo.set(tipos.stream().filter(c -> c.getId() ==  entidad.getTipoSolicitud())
					.findFirst().orElse(null));

		// Applied after the BORRADOR default, so a status carried by the object overrides it.
		if(entidad.getIdEstatusExportacion() != null && entidad.getIdEstatusExportacion() >= 0)
			estatus.set(estatuses.stream().filter(c -> c.getId() ==  entidad.getIdEstatusExportacion())
					.findFirst().orElse(null));

		// Set unconditionally, so a null in the object clears these fields.
		orden.set(entidad.getNumeroOrden());
		tramite.set(entidad.getNumeroTramite());
	}

	/**
	 * Builds the query from the filter properties only and never sets an id. Unlike getEntidad,
	 * the status filter requires an id > 0, so a status whose id is 0 cannot be used as a filter.
	 */
	private ExportacionSatTO getSearchEntidad() {
		ExportacionSatTO entidad = new ExportacionSatTO();

		entidad.setIdTipoArchivo(TipoExportacionSAT.POLIZAS.getId());
		if(fejercicio.get() != null && fejercicio.get().getIdEjercicio() > 0)
			entidad.setIdEjercicio(fejercicio.get().getIdEjercicio());

		if(fmes.get() != null && fmes.get().getValue().length() > 0)
			entidad.setMes(Integer.parseInt(fmes.get().getValue()));

		if(festatus.get() != null && festatus.get().getId() > 0)
			entidad.setIdEstatusExportacion(festatus.get().getId());

		if(ftipo.get() != null && ftipo.get().getId() > 0)
			entidad.setTipoSolicitud(ftipo.get().getId());

		return entidad;
	}

	/**
	 * The editing index is reset before setEntidad runs with an empty object. That gives id 0, no
	 * polizas, status BORRADOR and null order and procedure numbers, while year, month and type
	 * keep their previous selections because the empty object's ids are null.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new ExportacionSatTO());
	}

	/**
	 * Only resets the filter properties; searchResult keeps its rows until the search command runs
	 * again.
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

	public TipoSolicitudSat getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoSolicitudSat> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoSolicitudSat tipo) {
		this.tipo.set(tipo);
	}

	public String getOrden() {
		return orden.get();
	}

	public StringProperty ordenProperty() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden.set(orden);
	}

	public String getTramite() {
		return tramite.get();
	}

	public StringProperty tramiteProperty() {
		return tramite;
	}

	public void setTramite(String tramite) {
		this.tramite.set(tramite);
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

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	public ObservableList<EstatusExportacion> getEstuses() {
		return estatuses;
	}

	public ObservableList<TipoSolicitudSat> getTipos() {
		return tipos;
	}

	public ObservableList<PolizaExportacionSatTO> getPolizas() {
		return polizas;
	}

	/**
	 * Exposed so the view can attach the order check itself, since it is not part of
	 * formValidator.
	 */
	public FunctionBasedValidator<String> getOrdenValidator() {
		return ordenValidator;
	}

	/**
	 * Exposed for the view like the order check; both report the same message text.
	 */
	public FunctionBasedValidator<String> getTramiteValidator() {
		return tramiteValidator;
	}

	/**
	 * Reports only the year, month, status and request-type not-null checks.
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

}

/*
 * Backs a form and a search list for SAT exports whose file type is always XML_AUXILIAR_CUENTAS,
 * holding the edited record and the search filters in JavaFX properties. initialize loads the
 * option lists, builds the validators and creates the save, search and delete commands, so it must
 * run before any of them is used. getEntidad turns the form properties into a new
 * ExportacionSatTO, and setEntidad does the reverse by picking matching items from the option
 * lists. The f-prefixed properties feed getSearchEntidad only. Each command calls the accounting
 * service off the FX thread and sends its UI changes back through Platform.runLater.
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

import java.util.Collection;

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

public class ReportesSatAuxCuentasModel extends SimpleFormModel<ExportacionSatTO>{

	/**
	 * Looked up once when the model is built; all three commands and setEntidad for a stored
	 * record go through this service.
	 */
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	
	/**
	 * A value of 0 marks a record not yet saved: getEntidad sends the id only when it is positive,
	 * save clears the form only when it is 0, and delete acts only when it is positive.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty();
	private final ObjectProperty<TipoExportacionSAT> exportacion = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> estatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoSolicitudSat> tipo = new SimpleObjectProperty<>();
	private final StringProperty orden = new SimpleStringProperty();
	private final StringProperty tramite = new SimpleStringProperty();
	
	/**
	 * Search filters, kept apart from the edited record so that searching does not disturb the
	 * form; only getSearchEntidad reads them and only clearSearch resets them together.
	 */
	private final ObjectProperty<EjercicioTO> fejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> fmes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> festatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoSolicitudSat> ftipo = new SimpleObjectProperty<>();
	
	/**
	 * Option lists for the selectors; setEntidad chooses its selections from these lists, so a
	 * selection is always one of the shown instances, or null when no item matches.
	 */
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
	private final ObservableList<EstatusExportacion> estatuses = FXCollections.observableArrayList();
	private final ObservableList<TipoSolicitudSat> tipos = FXCollections.observableArrayList();
	/**
	 * Detail rows of the loaded export, refilled by setEntidad for a stored record and emptied for
	 * a new one.
	 */
	private final ObservableList<PolizaExportacionSatTO> polizas = FXCollections.observableArrayList();
	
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
	
	private CompositeValidator formValidator = new CompositeValidator();
	
	/**
	 * Appends to the option lists without clearing them, so calling it a second time would add
	 * every option again.
	 */
	public void initialize() {
		
		// obtener opciones incial de bd
		this.ejercicios.addAll(this.contabilidadService.getEjercicios());
		// Month options come from a generator applied to the current database session; their
		// getValue strings are parsed as integers by getEntidad and matched against the month
		// number's text by setEntidad.
		this.meses.addAll(MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		this.estatuses.addAll(EstatusExportacion.values());
		this.tipos.addAll(TipoSolicitudSat.values());
		
		// inicializar validaciones
		this.ejercicioValidator = ValidationUtils.createNotNullValidator(ejercicio, "Seleccionar un Ejercicio");
		this.mesValidator = ValidationUtils.createNotNullValidator(mes, "Seleccionar un Mes");
		this.estatusValidator = ValidationUtils.createNotNullValidator(estatus, "Seleccionar un Estatus");
		this.tipoValidator = ValidationUtils.createNotNullValidator(tipo, "Seleccionar un Tipo Solicitud");
		
		// The check passes when the selected tipo is not ACTO_FISCALIZACION or
		// FISCALIZACION_COMPULSIVA, or when the text is non-blank. It reads tipo at validation
		// time, and only changes to orden itself re-trigger it.
		this.ordenValidator = new FunctionBasedValidator<>(this.orden, 
    			s -> !((this.tipo.get() != null) && (this.tipo.get().equals(TipoSolicitudSat.ACTO_FISCALIZACION) || this.tipo.get().equals(TipoSolicitudSat.FISCALIZACION_COMPULSIVA))) 
    					|| (s != null && !s.trim().isEmpty()),
    			ValidationMessage.error("El número de orden es requerido para el tipo de solicitud seleccionado"));
		// Same shape as ordenValidator, but the tipo values that require the text are COMPENSASION and
		// DEVOLUCION.
		this.tramiteValidator = new FunctionBasedValidator<>(this.tramite, 
    			s -> !((this.tipo.get() != null) && (this.tipo.get().equals(TipoSolicitudSat.COMPENSASION) || this.tipo.get().equals(TipoSolicitudSat.DEVOLUCION))) 
    					|| (s != null && !s.trim().isEmpty()),
    			ValidationMessage.error("El número de orden es requerido para el tipo de solicitud seleccionado"));
		
		// The composite holds only the four not-null checks; orden and tramite are checked by
		// their own validators, which are reached through their getters, so formValidation does
		// not report them.
		this.formValidator.addValidators(this.ejercicioValidator, this.mesValidator, this.estatusValidator, this.tipoValidator);
		
		// inicializar comandos
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = contabilidadService.saveExportacionSat(ReportesSatAuxCuentasModel.this.getEntidad());
				// Only a result code of 1 counts as saved; any other code ends the action with no
				// notification.
				if (rw.getResultado() == 1) {
					// Only a new record clears the form, so the next entry starts blank, while an
					// edited record stays loaded; id is read here before the queued clearForm
					// resets it to 0.
					if (ReportesSatAuxCuentasModel.this.id.get() == 0)
						Platform.runLater( () -> clearForm() );
					
					Platform.runLater( ()-> NotificationHelper.showConformationNotif("Exportaciones Sat", "La exportacion sat fue guardada exitosamente", null));
				}
				
			}},true);
			
		// Fetches matches in the background, then replaces the inherited searchResult contents on
		// the FX thread, so the list is never left half updated.
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				Collection<ExportacionSatTO> resultado = contabilidadService.searchExportacionesSat(ReportesSatAuxCuentasModel.this.getSearchEntidad());
				Platform.runLater(() -> {
					ReportesSatAuxCuentasModel.this.searchResult.clear();
					ReportesSatAuxCuentasModel.this.searchResult.addAll(resultado);
				});
			}},true);
		
		// definir comando eliminar para este modelo
		this.deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				
				// Without the permission only an error notification is shown; with it but with id
				// 0, or when the service reports failure, nothing visible happens.
				if( SessionHelper.hasPermiso(Permiso.CONTABILIDAD_SAT_BORRAR)){
					
					if(ReportesSatAuxCuentasModel.this.id.get() > 0){
	
						ResultadoWS rw = contabilidadService.deleteExportacionSat(ReportesSatAuxCuentasModel.this.id.get() );
						
						if(rw.isSuccess()){
							Platform.runLater(() -> NotificationHelper.showConformationNotif("Exportaciones Sat", "a exportacion sat fue eliminada exitosamente", null));
						}
					}				
				} else {
					Platform.runLater(() -> 
						NotificationHelper.showErrorNotif("Auxiliar Movimientos SAT", "No se tiene el permiso para esta acción", null ));
				}						
			}
    	}, true);
		
	}

	@Override
	public void editEntidad(ExportacionSatTO entidad) {
		// Editing a row just loads it into the form properties.
		this.setEntidad(entidad);		
	}

	/**
	 * Builds a new object on each call, so later form changes do not reach an object already
	 * returned. A property that is null or out of range leaves its field unset; for example, a
	 * month option with value "3" gives setMes(3), while a non-numeric value would make
	 * Integer.parseInt throw.
	 */
	@Override
	public ExportacionSatTO getEntidad() {
		
		ExportacionSatTO entidad = new ExportacionSatTO();
		
		if(this.id.get() > 0)
			entidad.setIdExportacion(this.id.get());
		
		entidad.setIdTipoArchivo(TipoExportacionSAT.XML_AUXILIAR_CUENTAS.getId());
		
		if(ejercicio.get() != null && ejercicio.get().getIdEjercicio() > 0)
			entidad.setIdEjercicio(ejercicio.get().getIdEjercicio());
		
		if(mes.get() != null && mes.get().getValue().length() > 0)
			entidad.setMes(Integer.parseInt(mes.get().getValue()));
		
		// A status id of 0 is accepted here (>= 0), while tipo below needs an id above 0.
		if(this.estatus.get() != null && this.estatus.get().getId() >= 0)
			entidad.setIdEstatusExportacion(this.estatus.get().getId());
		
		if(this.tipo.get() != null && this.tipo.get().getId() > 0)
			entidad.setTipoSolicitud(this.tipo.get().getId());
		
		if(this.orden.get() != null)
			entidad.setNumeroOrden(this.orden.get());
		
		if(this.tramite.get() != null)
			entidad.setNumeroTramite(this.tramite.get());
		
		return entidad;
	}

	/**
	 * A positive id loads the detail rows from the service. Otherwise id becomes 0, the rows are
	 * emptied and status defaults to BORRADOR, which a status id of 0 or more in the given object
	 * then overrides. A null or non-positive ejercicio, mes or tipo leaves the current selection
	 * unchanged, while orden and tramite are always overwritten, even with null.
	 */
	@Override
	public void setEntidad(ExportacionSatTO entidad) {
		
		if(entidad.getIdExportacion() != null && entidad.getIdExportacion() > 0){
			this.id.set(entidad.getIdExportacion());
			this.polizas.clear();
			polizas.addAll(this.contabilidadService.getDetalleExportacionSatPolizas(entidad.getIdExportacion()));
		} else { 
			this.id.set(0);
			this.polizas.clear();
			this.estatus.set(EstatusExportacion.BORRADOR);
		}
		
		if(entidad.getIdEjercicio() != null && entidad.getIdEjercicio() > 0){
			// Compares ids with equals, and keeps the first match or null when the year is not
			// among the loaded options.
			this.ejercicio.set(ejercicios.stream().filter(c -> c.getIdEjercicio().equals(entidad.getIdEjercicio())).findFirst().orElse(null));
		} 
		
		if(entidad.getMes() != null && entidad.getMes() > 0){
			// Matches by text, so a month number of 5 selects the option whose value is exactly
			// "5".
			this.mes.set(meses.stream().filter(c -> c.getValue().equals(entidad.getMes().toString())).findFirst().orElse(null));
		}
		
		if(entidad.getTipoSolicitud() != null && entidad.getTipoSolicitud() > 0){
			this.tipo.set(tipos.stream().filter(c -> c.getId() == entidad.getTipoSolicitud()).findFirst().orElse(null));
		}
		
		if(entidad.getIdEstatusExportacion() != null && entidad.getIdEstatusExportacion() >= 0){
			this.estatus.set(estatuses.stream().filter(c -> c.getId() == entidad.getIdEstatusExportacion()).findFirst().orElse(null));
		}
		
		this.orden.set(entidad.getNumeroOrden());
		this.tramite.set(entidad.getNumeroTramite());
		
	}
	
	/**
	 * Maps only the four filters; id, orden and tramite are never sent. Unlike getEntidad, the
	 * status must have an id above 0 here, so a status with id 0 does not narrow the search.
	 */
	private ExportacionSatTO getSearchEntidad(){
		
		ExportacionSatTO entidad = new ExportacionSatTO();
		
		entidad.setIdTipoArchivo(TipoExportacionSAT.XML_AUXILIAR_CUENTAS.getId());
		
		if(fejercicio.get() != null && fejercicio.get().getIdEjercicio() > 0)
			entidad.setIdEjercicio(fejercicio.get().getIdEjercicio());
		
		if(this.fmes.get() != null && this.fmes.get().getValue().length() > 0)
			entidad.setMes(Integer.parseInt(this.fmes.get().getValue()));
		
		if(this.festatus.get() != null && this.festatus.get().getId() > 0)
			entidad.setIdEstatusExportacion((this.festatus.get().getId()));
		
		if(this.ftipo.get() != null && this.ftipo.get().getId() > 0)
			entidad.setTipoSolicitud((this.ftipo.get().getId()));
		
		return entidad;
	}
	
	/**
	 * Resetting the editing index first and then loading an empty object leaves id at 0 and status
	 * at BORRADOR, so the next save creates a new record.
	 */
	public void clearForm(){		
		this.setEditingIndex(-1);
		this.setEntidad(new ExportacionSatTO());
	}
	
	/**
	 * Only resets the filters and does not run the search again; the current results stay until
	 * searchCommand runs.
	 */
	public void clearSearch(){
		fejercicio.set(null);
		festatus.set(null);
		fmes.set(null);		
		ftipo.set(null);
	}
	
	// Exposición de propiedades bindeables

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
		return this.tipos;
	}

	public ObservableList<PolizaExportacionSatTO> getPolizas() {
		return polizas;
	}

	/**
	 * Null until initialize runs; the view has to attach these on its own because formValidation
	 * does not include them.
	 */
	public FunctionBasedValidator<String> getOrdenValidator() {
		return ordenValidator;
	}

	public FunctionBasedValidator<String> getTramiteValidator() {
		return tramiteValidator;
	}

	/**
	 * Reflects only the four not-null selections combined in initialize.
	 */
	@Override
	public ValidationStatus formValidation() {		
		return this.formValidator.getValidationStatus();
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

/*
 * Backs a form for creating, editing, searching and deleting payroll perception concepts by
 * mirroring a ConceptoPercepcionTO into JavaFX properties. initialize must run before use: it
 * loads the type and account lists, builds the validators and the save, search and delete
 * commands, and resets the form to an empty entity. getEntidad and setEntidad convert between the
 * properties and a new transfer object, and the commands use them to call the payroll service. The
 * commands are created to run in the background, so their UI follow-up goes through
 * Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.nomina;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fservices.domain.nomina.VersionNomina;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.nomina.to.ConceptoPercepcionTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PercepcionModel extends SimpleFormModel<ConceptoPercepcionTO>{

	/**
	 * Both services are looked up through BeanUtil when the model is constructed, before
	 * initialize runs.
	 */
	private INominaService nominaService = BeanUtil.getBean(INominaService.class);
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	
	/**
	 * A value of 0 marks a concept that has not been saved yet; getEntidad and the save command
	 * both branch on it.
	 */
	private final IntegerProperty idConeptoPercepcion = new SimpleIntegerProperty();
	private final StringProperty clave = new SimpleStringProperty();
	private final StringProperty descripcion = new SimpleStringProperty();
	private final ObjectProperty<TipoPercepcionTO> tipoPercepcion = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaContableTO> cuentaContable = new SimpleObjectProperty<>();
	private Validator claveValidator;
	private Validator descripcionValidator;
	private Validator tipoValidator;
	
	private final ObjectProperty<ConceptoPercepcionTO> percepcion = new SimpleObjectProperty<>();
	
	private final ObservableList<ConceptoPercepcionTO> percepciones = FXCollections.observableArrayList();
	private final ObservableList<TipoPercepcionTO> tipoPercepciones = FXCollections.observableArrayList();
	private final ObservableList<CuentaContableTO> cuentas = FXCollections.observableArrayList();
	
	/**
	 * Search filter state, kept apart from the form fields so that filtering does not change the
	 * concept being edited.
	 */
	private final ObservableList<VersionNomina> fversiones = FXCollections.observableArrayList();
	private final ObjectProperty<VersionNomina> fversion = new SimpleObjectProperty<>();
	private final ObservableList<TipoPercepcionTO> ftipos = FXCollections.observableArrayList();
	private final ObjectProperty<TipoPercepcionTO> ftipo = new SimpleObjectProperty<>();
	
	public PercepcionModel(){
		
	}
	
	public void initialize(){
		// These lists must be filled before setEntidad runs at the end of this method, because
		// setEntidad finds the selected type and account by searching them; an empty list leaves
		// both selections null.
		tipoPercepciones.addAll( nominaService.getTipoPercepciones());
		cuentas.addAll( contabilidadService.getCuentasContablesAfectables());
		
		fversiones.addAll(VersionNomina.values());
		
		// The three validators are registered on the shared formValidator, so the form is valid
		// only when clave and descripcion are non-empty and a type is selected.
		claveValidator = ValidationUtils.createNotEmptyValidator(clave, "La percepción debe tener una clave");
		descripcionValidator = ValidationUtils.createNotEmptyValidator(descripcion, "La percepción debe tener una descripción");
		tipoValidator = ValidationUtils.createNotNullValidator(tipoPercepcion, "Es necesario seleccionar el tipo de percepción");
		formValidator.addValidators(claveValidator, descripcionValidator, tipoValidator);
		
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// getEntidad reads tipoPercepcion without a null check, so a type must be selected
				// before saving; tipoValidator reports that condition.
				ConceptoPercepcionTO r = getEntidad();				
				ResultadoWS rw = nominaService.savePercepcion(r);
				if (rw.isSuccess() ){
					// Only a new concept (id 0) is appended to percepciones and the form cleared;
					// an edited concept stays in the form and the list is left as is.
					if(idConeptoPercepcion.get() == 0){
						percepciones.add(r);
						// The command runs off the FX thread, so resetting the properties is
						// posted to it.
						Platform.runLater(() -> clearForm());
					}
					
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Percepciones", "La percepción fue guardada exitosamente", null));
				}else{
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Percepciones", "No se pudo guardar la percepción", null));
				}
				
			}
		}, true);
		
		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				searchResult.clear();
				ConceptoPercepcionTO filtro = new ConceptoPercepcionTO();
				// Each filter field starts at 0 and is replaced only when the user picked a value;
				// for example, with only a version selected, idTipoPercepcion stays 0 and version
				// takes that version's id.
				filtro.setIdConceptoPercepcion(0);
				filtro.setIdTipoPercepcion(0);
				filtro.setVersion(0);
				if(fversion.get() != null){
					filtro.setVersion(fversion.get().getId());
				}
				if(ftipo.get() != null){
					filtro.setIdTipoPercepcion(ftipo.get().getIdTipoPercepcion());
				}
				searchResult.addAll(nominaService.searchPercepciones(filtro));
				
			}
		}, true);
		
		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Without the permission no service call is made, and only the error notification
				// is shown.
				if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS)){
					ConceptoPercepcionTO r = getEntidad();
					ResultadoWS rw = nominaService.deletePercepcion(r);
					// r is a new object built by getEntidad, so whether remove finds the listed
					// entry depends on ConceptoPercepcionTO.equals; a concept with id 0 is never
					// removed locally.
					if(r.getIdConceptoPercepcion() > 0 && rw.isSuccess()){
						percepciones.remove(r);
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Percepciones", "La percepción fue eliminada exitosamente", null));
					}	
				}else{
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Percepciones", "No se tiene el permiso para esta acción", null));
				}			
				
			}
		}, true);
		
		// Starts the form from an empty transfer object, which also resolves the type and account
		// selections to null.
		setEntidad(new ConceptoPercepcionTO());
	}
	
	@Override
	public ConceptoPercepcionTO getEntidad() {
		// A new object is built on each call; the id is copied only when positive, so an unsaved
		// concept keeps the transfer object's default id.
		ConceptoPercepcionTO entidad = new ConceptoPercepcionTO(); 
		if(idConeptoPercepcion.get() > 0){
			entidad.setIdConceptoPercepcion(idConeptoPercepcion.get());
		}
		entidad.setClave(clave.get());
		entidad.setDescripcion(descripcion.get());
		entidad.setIdTipoPercepcion(tipoPercepcion.get().getIdTipoPercepcion());
		if(cuentaContable.get() != null){
			// The account is optional; when none is selected, idCuentaContable is left at the
			// transfer object's default.
			entidad.setIdCuentaContable(cuentaContable.get().getIdCuenta());
		}
		return entidad;
	}

	@Override
	public void setEntidad(ConceptoPercepcionTO entidad) {
		idConeptoPercepcion.set(entidad.getIdConceptoPercepcion());
		clave.set(entidad.getClave());
		descripcion.set(entidad.getDescripcion());
		
		// The matching type and account are looked up by id with equals in the loaded lists; if no
		// element matches, the selection becomes null, which tipoValidator then flags for the
		// type.
		tipoPercepcion.set(tipoPercepciones.stream().filter(c -> c.getIdTipoPercepcion().equals(entidad.getIdTipoPercepcion())).findFirst().orElse(null));
		cuentaContable.set(cuentas.stream().filter(c -> c.getIdCuenta().equals(entidad.getIdCuentaContable())).findFirst().orElse(null));
		
	}

	@Override
	public void editEntidad(ConceptoPercepcionTO concepto) {
		setEntidad(concepto);
	}
	
	public void clearForm(){
		// -1 means that no row is being edited; it is set before the empty entity replaces the
		// fields.
		setEditingIndex(-1);
		setEntidad(new ConceptoPercepcionTO());
	}
	
	public void clearSearch(){
		// Only the filters are reset; the current searchResult stays until the search command runs
		// again.
		fversion.set(null);
		ftipo.set(null);
	}
	
	public String getClave() {
		return clave.get();
	}

	public StringProperty claveProperty() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave.set(clave);
	}

	public String getDescripcion() {
		return descripcion.get();
	}

	public StringProperty descripcionProperty() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion.set(descripcion);
	}

	

	public TipoPercepcionTO getTipoPercepcion() {
		return tipoPercepcion.get();
	}

	public ObjectProperty<TipoPercepcionTO> tipoPercepcionProperty() {
		return tipoPercepcion;
	}

	public void setTipoPercepcion(TipoPercepcionTO tipoPercepcion) {
		this.tipoPercepcion.set(tipoPercepcion);
	}

	public CuentaContableTO getCuentaContable() {
		return cuentaContable.get();
	}

	public ObjectProperty<CuentaContableTO> cuentaContableProperty() {
		return cuentaContable;
	}

	public void setCuentaContable(CuentaContableTO cuentaContable) {
		this.cuentaContable.set(cuentaContable);
	}

	public ConceptoPercepcionTO getPercepcion() {
		return percepcion.get();
	}

	public ObjectProperty<ConceptoPercepcionTO> percepcionProperty() {
		return percepcion;
	}

	public void setPercepcion(ConceptoPercepcionTO percepcion) {
		this.percepcion.set(percepcion);
	}

	/**
	 * The validators are null until initialize has created them.
	 */
	public Validator getClaveValidator() {
		return claveValidator;
	}

	public Validator getDescripcionValidator() {
		return descripcionValidator;
	}

	public Validator getTipoValidator() {
		return tipoValidator;
	}

	public ObservableList<TipoPercepcionTO> getTipoPercepciones() {
		return tipoPercepciones;
	}

	public ObservableList<CuentaContableTO> getCuentas() {
		return cuentas;
	}
	
	public ObservableList<TipoPercepcionTO> getFTipos() {
		return ftipos;
	}
	
	public ObservableList<VersionNomina> getFversiones() {
		return fversiones;
	}
	
	/**
	 * searchCommand reads this value and sends its idTipoPercepcion as the type filter.
	 */
	public TipoPercepcionTO getFTipo() {
		return ftipo.get();
	}

	public ObjectProperty<TipoPercepcionTO> ftipoProperty() {
		return ftipo;
	}

	public void setFTipo(TipoPercepcionTO ftipo) {
		this.ftipo.set(ftipo);
	}
	
	
	/**
	 * searchCommand sends this value's getId as the version filter; null leaves the version at 0.
	 */
	public VersionNomina getFVersion() {
		return fversion.get();
	}

	public ObjectProperty<VersionNomina> fversionProperty() {
		return fversion;
	}

	public void setFVersion(VersionNomina fversion) {
		this.fversion.set(fversion);
	}
}

/*
 * Edits the signed-in user's own account: the name, a password and a short key, each secret with a
 * confirmation field. initialize builds the validators, creates the save command and then loads
 * the session user through setEntidad, which also keeps that user in old as the baseline. On save,
 * getEntidad snapshots the form, and each field that differs from the baseline goes to its own
 * service call, so changing only the name makes just one call.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class UsuarioModel implements PaneModel<UsuarioAdminTO> {
    
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    /**
     * Stays 0 when the loaded user has no positive id.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty nombre = new SimpleStringProperty();
    private final StringProperty usuario = new SimpleStringProperty();
    /**
     * Baseline user stored by setEntidad. The save action reads it, so it must be set before the
     * command runs.
     */
    private final ObjectProperty<UsuarioAdminTO> old = new SimpleObjectProperty<>();
    private final StringProperty password = new SimpleStringProperty();
    private final StringProperty password2 = new SimpleStringProperty();
    private final StringProperty clave = new SimpleStringProperty();
    private final StringProperty clave2 = new SimpleStringProperty();
	
    private Validator nombreValidator;
    private ObservableRuleBasedValidator passValidator;
    private ObservableRuleBasedValidator claveValidator;
    private Command saveCommand;
    private final CompositeValidator formValidator = new CompositeValidator();
    
	public void initialize() {
		
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre es requerido");
		
		
		// An empty password passes, meaning leave it unchanged; otherwise it needs at least 8
		// characters, so "abc" fails and "abcdefgh" passes.
		BooleanBinding rule1 = password.length().isEqualTo(0).or(password.length().greaterThanOrEqualTo(8));
		
		passValidator = new ObservableRuleBasedValidator();
		passValidator.addRule(rule1, ValidationMessage.error("La contraseña debe tener al menos 8 caracteres"));
		
		// Second rule on the same validator: the password and its confirmation must hold the same
		// text.
		BooleanBinding rule2 = password.isEqualTo(password2);
		passValidator.addRule(rule2, ValidationMessage.error("Las contraseñas deben coincidir"));
		
		// Same scheme for the short key: empty, or exactly 5 characters. "1234" and "123456" both
		// fail.
		BooleanBinding cb1 = clave.length().isEqualTo(0).or(clave.length().isEqualTo(5));
		
		claveValidator = new ObservableRuleBasedValidator();
		claveValidator.addRule(cb1, ValidationMessage.error("La clave debe tener 5 caracteres"));
		BooleanBinding cb2 = clave.isEqualTo(clave2);
		claveValidator.addRule(cb2, ValidationMessage.error("Las claves deben coincidir"));
	   
		// formValidation reports the combined status of the name, password and key validators.
		formValidator.addValidators(nombreValidator, passValidator, claveValidator);
		
	    // The true flag makes mvvmFX run the action on a background thread, which is why every
	    // notification is posted with Platform.runLater.
	    saveCommand = new DelegateCommand(() ->  new Action() {
        	
        	
            @Override
            protected void action(){
            	
            	UsuarioAdminTO to = getEntidad();
            	
            	// Set by any failed call. All three updates still run and each failure shows its
            	// own notice; the success notice appears only when no call failed.
            	boolean error = false;
            	
            	// The whole snapshot is passed to each update call, but which calls are made
            	// depends only on which fields differ from the baseline.
            	if(!to.getNombre().equals(old.get().getNombre())){
            		ResultadoWS rw = catalogosService.actualizaNombre(to);
            		if(!rw.isSuccess()){
            			error = true;
            			Platform.runLater(() ->  NotificationHelper.showErrorNotif("Usuario", "Hubo un error al actualizar el usuario", null));
            		}
            	}
            	
            	// Any non-empty password value that differs from the stored one triggers the update
            	// call.
            	if(password.get() != null && !password.get().isEmpty() && !password.get().equals(old.get().getPassword())){
            		ResultadoWS rw = catalogosService.actualizaPassword(to);
            		if(!rw.isSuccess()){
            			error = true;
            			Platform.runLater(() ->  NotificationHelper.showErrorNotif("Usuario", "Hubo un error al actualizar la contraseña", null));
            		}
            	}
            	
            	// The short key follows the same rule as the password: a null or empty field means
            	// no change, and so does a key equal to the baseline.
            	if(clave.get() != null && !clave.get().isEmpty() && !clave.get().equals(old.get().getClave())){
            		ResultadoWS rw = catalogosService.actualizaClaveCorta(to);
            		if(!rw.isSuccess()){
            			error = true;
            			Platform.runLater(() ->  NotificationHelper.showErrorNotif("Usuario", "Hubo un error al actualizar la clave corta", null));
            		}
            	}
            	
            	if(!error){
            		Platform.runLater(() ->  NotificationHelper.showConformationNotif("Empresa", "Datos guardados exitosamente", null));
            	}
            	
            }
        }, true);
        
        // Loaded last, so the baseline exists by the time the command can be executed.
        setEntidad(SessionHelper.getUsuarioTO());   
        
	}
	
	public void editEntidad(UsuarioAdminTO arg0){
		setEntidad(arg0);
	}
	
	
	/* Getters and Setters */
	
	@Override
	public UsuarioAdminTO getEntidad() {
		// Builds a new object from the current properties on each call. The password and key come
		// from the form fields, not the baseline, and are null or empty when left blank.
		UsuarioAdminTO entidad = new UsuarioAdminTO();
		entidad.setIdUsuario(id.get());
		entidad.setNombre(nombre.get());
		entidad.setUsuario(usuario.get());
		entidad.setPassword(password.get());
		entidad.setClave(clave.get());
		return entidad;
	}
	
	@Override
	public void setEntidad(UsuarioAdminTO entidad) {
		// A null argument leaves both the form and the baseline unchanged.
		if(entidad == null){
			return;
		}
		old.set(entidad);
		if(entidad.getIdUsuario() != null && entidad.getIdUsuario() > 0){
			id.set(entidad.getIdUsuario());
		}else{
			id.set(0);
		}
		// Only the name and user are copied into the form. The password and key fields keep their
		// current values, so on first load they are null.
		nombre.set(entidad.getNombre());
		usuario.set(entidad.getUsuario());
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public ValidationStatus formValidation(){
		return formValidator.getValidationStatus();
	}
	
	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	public Validator getNombreValidator() {
		return nombreValidator;
	}
	
	public String getNombre() {
		return nombre.get();
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}

	public String getUsuario() {
		return usuario.get();
	}

	public StringProperty usuarioProperty() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario.set(usuario);
	}

	public String getPassword() {
		return password.get();
	}

	public StringProperty passwordProperty() {
		return password;
	}

	public void setPassword(String password) {
		this.password.set(password);
	}

	public String getPassword2() {
		return password2.get();
	}

	public StringProperty password2Property() {
		return password2;
	}

	public void setPassword2(String password2) {
		this.password2.set(password2);
	}
	
	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Needs initialize to have run, since the command is created there.
		return saveCommand.runningProperty();
	}

	public ObservableRuleBasedValidator getPassValidator() {
		return passValidator;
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

	public String getClave2() {
		return clave2.get();
	}

	public StringProperty clave2Property() {
		return clave2;
	}

	public void setClave2(String clave2) {
		this.clave2.set(clave2);
	}

	public ObservableRuleBasedValidator getClaveValidator() {
		return claveValidator;
	}

}

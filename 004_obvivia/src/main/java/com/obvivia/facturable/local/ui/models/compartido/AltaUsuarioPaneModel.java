/*
 * Backs a form that registers a new admin user. initialize builds the validators and the save
 * command, and must run before busyProperty is used. Saving builds a transfer object from the
 * bound properties with getEntidad and sends it to the catalog service. On success the id returned
 * by the service is stored in the id property.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.security.SecureRandom;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

/**
 * Editable state lives in JavaFX properties so a view can bind to them. setEntidad copies only the
 * user type from an incoming object, so the other fields start empty.
 */
public class AltaUsuarioPaneModel implements PaneModel<UsuarioAdminTO>{

	/**
	 * Shared by every instance and used only to draw the random five-digit clave in getEntidad.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	/**
	 * Starts at 0 and is replaced by the id the service returns after a successful insert, so
	 * later getEntidad calls carry that id.
	 */
	private final IntegerProperty id =new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty email = new SimpleStringProperty();
	private final StringProperty password = new SimpleStringProperty();
	/**
	 * Defaults to NORMAL so getEntidad can always read an id from it unless a caller sets the type
	 * to null.
	 */
	private final ObjectProperty<TipoUsuarioAdmin> tipo = new SimpleObjectProperty<TipoUsuarioAdmin>(TipoUsuarioAdmin.NORMAL);

	private Command saveCommand;
	
	private Validator nombreValidator;
	private Validator emailValidator;
	private Validator passwordValidator;

	public void initialize(){
		// Each field gets its own not-empty validator so the view can show a message per field.
		// All three are also added to formValidator, whose status combines them.
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre es requerido");
		emailValidator = ValidationUtils.createNotEmptyValidator(email, "El email es requerido");
		passwordValidator = ValidationUtils.createNotEmptyValidator(password, "La contraseña es requerida");
		// formValidator is declared further down, but field initializers run before any method, so
		// it already exists here.
		formValidator.addValidators(nombreValidator, emailValidator, passwordValidator);
		
		// Each execution gets a fresh Action from the supplier. Notifications are posted with
		// Platform.runLater so they are shown on the JavaFX thread whichever thread runs the
		// action.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = catalogosService.insertaUsuarioSimple(getEntidad());
				// Only a result code of exactly 1 counts as success. Any other code shows the
				// service's message as an error.
				if(rw.getResultado()==1){
					id.set(rw.getValor());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Usuarios", "El usuario fue dado de alta", null));
				}else{
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Usuarios", rw.getMensaje(), null));
				}
			}
		});
		
	}

	@Override
	public UsuarioAdminTO getEntidad() {
		UsuarioAdminTO to = new UsuarioAdminTO();
		to.setIdUsuario(id.get());
		to.setNombre(nombre.get());
		to.setUsuario(email.get());
		to.setPassword(password.get());
		// The enum is mapped to its numeric type id, because the transfer object carries the id
		// rather than the enum.
		to.setIdTipoUsuario(tipo.get().getIdTipoUsuario());
		// nextInt(99999) returns 0 to 99998, and %05d pads it to five digits, so 42 becomes
		// "00042". A new value is drawn on every call.
		to.setClave(String.format("%05d", RANDOM.nextInt(99999)));
		to.setIdPadre(SessionHelper.getClienteId());
		// The parent id is the session's client id, and the parent kind is fixed at 1 for every
		// user created here.
		to.setTipoPadre(1);
		return to;
	}

	@Override
	public void setEntidad(UsuarioAdminTO entidad) {
		// A null entity, or one with no type id, leaves the current type unchanged.
		if(entidad!=null && entidad.getIdTipoUsuario()!=null){
			tipo.set(TipoUsuarioAdmin.fromInt(entidad.getIdTipoUsuario()));
		}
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

	public Command getSaveCommand() {
		return saveCommand;
	}
	
	

	private final CompositeValidator formValidator = new CompositeValidator();

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}



	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reports busy while the save command is running. saveCommand is null until initialize has
		// run.
		return saveCommand.runningProperty();
	}

	public String getEmail() {
		return email.get();
	}

	public StringProperty emailProperty() {
		return email;
	}

	public void setEmail(String email) {
		this.email.set(email);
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

	public TipoUsuarioAdmin getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoUsuarioAdmin> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoUsuarioAdmin tipo) {
		this.tipo.set(tipo);
	}

	public Validator getEmailValidator() {
		return emailValidator;
	}

	public Validator getPasswordValidator() {
		return passwordValidator;
	}

}

/*
 * Backs a user administration form with a search panel. It edits one user's name and email and the
 * roles, branches and warehouses assigned to that user, and it finds users of the session's
 * client. initialize loads the catalogs, builds the validators and creates the save, search and
 * delete commands. setEntidad fills the form from a selected or blank user and reloads the
 * available and assigned lists. getEntidad turns the form back into a transfer object and
 * generates credentials for a new user, and after a successful save the form is reset through
 * clearForm.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.empresa.to.RolTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.domain.empresa.UsuarioSave;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringGenerator;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.security.SecureRandom;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UsuariosModel extends SimpleFormModel<UsuarioAdminTO>{
	
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty email = new SimpleStringProperty();
	private final StringProperty password = new SimpleStringProperty();
    private final StringProperty passConfirm = new SimpleStringProperty();
	/**
	 * Roles still available to assign. setEntidad removes those already assigned, so a role
	 * appears in only one of roles and usuarioRoles.
	 */
	private final ObservableList<RolTO> roles = FXCollections.observableArrayList();
	private final ObservableList<RolTO> usuarioRoles = FXCollections.observableArrayList();
	private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
	private final ObservableList<SucursalTO> usuarioSucursales = FXCollections.observableArrayList();
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
	private final ObservableList<AlmacenTO> usuarioAlmacenes = FXCollections.observableArrayList();
	/**
	 * Report relations for the current user. loadReportesPersonalizadosRol fills it and the save
	 * command writes it back after a successful save.
	 */
	private final ObservableList<ReporteRelacionTO> reportes = FXCollections.observableArrayList();
    
	/* Campos del Filtro */
	private final StringProperty fnombre = new SimpleStringProperty();
	private final StringProperty femail = new SimpleStringProperty();
	
	private Validator nombreValidator;
	private Validator emailValidator;
	private ObservableRuleBasedValidator passValidator;
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		
		roles.addAll(catalogosService.getRoles());
		sucursales.addAll(catalogosService.getSucursalesEmpresa());
		almacenes.addAll(almacenesService.getAlmacenesEmpresa());
		
    	nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre es requerido");
    	emailValidator = ValidationUtils.createEmailValidator(email);
    	
    	passValidator = new ObservableRuleBasedValidator();
    	// The only password rule here is that the password and its confirmation are equal; no
    	// length is checked.
    	passValidator.addRule(Bindings.equal(password, passConfirm), ValidationMessage.error("Las contraseñas no coinciden"));
		formValidator.addValidators(nombreValidator, emailValidator, passValidator);

    	// Runs in the background and sends the form snapshot together with the three assignment
    	// lists in one call.
    	saveCommand = new DelegateCommand(() ->  new Action() {
            @Override
            protected void action(){
            	
	            ResultadoWS rw = catalogosService.saveUsuario(new UsuarioSave(getEntidad(), usuarioRoles, usuarioSucursales, usuarioAlmacenes));
	            	
            	if(rw.isSuccess()){
	            	// Reports are saved only after the user save succeeds, using the form's id at
	            	// that moment; the result of this call is not checked.
	            	catalogosService.saveReportesRelacionados(TipoReporteRelacion.USUARIO, id.get(), reportes);
					// The reset goes through runLater because setEntidad changes observable lists
					// that the view is bound to.
					Platform.runLater(() -> clearForm());
            		Platform.runLater(() ->  NotificationHelper.showConformationNotif("Usuarios", "El usuario fue guardado exitosamente", null));
            	}else{
            		Platform.runLater(() ->  NotificationHelper.showErrorNotif("Usuarios", rw.getMensaje(), null));
            	}
	            
            }
        }, true);
	    
		searchCommand = new DelegateCommand(() ->  new Action() {
	            @Override
	            protected void action(){
            		UsuarioAdminTO filtro = new UsuarioAdminTO();
            		if(fnombre.get() != null){
            			filtro.setNombre(fnombre.get());
            		}
            		if(femail.get() != null){
            			filtro.setUsuario(femail.get());
            		}
            		// Every search is limited to users of the session's client that have the
            		// NORMAL type.
            		filtro.setIdPadre(SessionHelper.getClienteId());
            		filtro.setIdTipoUsuario(TipoUsuarioAdmin.NORMAL.getIdTipoUsuario());
            		
                	// The search runs on the background action thread; searchResult is updated
                	// through runLater.
                	List<UsuarioAdminTO> usuarios = catalogosService.searchUsuarios(filtro);
                	Platform.runLater(() -> {
                		// Clearing before adding makes each search replace the previous results
                		// instead of adding to them.
                		searchResult.clear();
                		searchResult.addAll(usuarios);
                	});
	            }
	        }, true);
		
		// Built without the background flag, unlike the other two commands. Nothing happens while
		// no saved user is loaded (id 0), and the form is left as it is after a delete.
		deleteCommand = new DelegateCommand(() ->  new Action() {
			 @Override
	            protected void action(){
				 if(id.get() > 0){
					 
					 ResultadoWS rw = catalogosService.deleteUsuario(id.get());
					 
					 if(rw.isSuccess()){
						 Platform.runLater(() ->  NotificationHelper.showConformationNotif("Usuarios", "El usuario fue borrado exitosamente", null));				 
					 }else{
						 Platform.runLater(() ->  NotificationHelper.showErrorNotif("Usuarios", rw.getMensaje(), null));
					 }
					 
				 }
			 }
		});
		
	}
	
	public void clearForm(){
		// Resets the form by passing an empty user to setEntidad: id becomes 0, the assignments
		// are cleared and the catalogs are reloaded.
		setEntidad(new UsuarioAdminTO());
	}
	
	public void clearSearch(){
		fnombre.set(null);
		femail.set(null);
		getSearchResult().clear();
	}
	
	/* Getters and Setters */
	
	@Override
	public UsuarioAdminTO getEntidad() {
		
		UsuarioAdminTO entidad = new UsuarioAdminTO();
		
		// Id 0 marks a new user, so the id stays unset in the object.
		if(id.get() > 0){
			entidad.setIdUsuario(id.get());
		}
		entidad.setNombre(nombre.get());
		entidad.setUsuario(email.get());
		entidad.setIdTipoUsuario(TipoUsuarioAdmin.NORMAL.getIdTipoUsuario());
		entidad.setVersion(1);
		// A new user gets a generated password, a flag to reset it and a five-digit short key.
		// nextInt(99999) gives 0 to 99998 and %05d pads it, so 42 becomes "00042". The password
		// field is ignored in this case.
		if(id.get() == 0){
			entidad.setPassword(new StringGenerator().getRandomString());
			entidad.setResetPassword(true);
			String randomStrSc = String.format("%05d", new SecureRandom().nextInt(99999));
			entidad.setClave(randomStrSc);
		}else{
			// For an existing user, a null or empty password field leaves the password unset in
			// the object.
			if (password.get() != null && !password.get().isEmpty()){
				entidad.setPassword(password.get());				
			}
		}
		entidad.setIdPadre(SessionHelper.getClienteId());
		entidad.setTipoPadre(1);
		return entidad;
	}

	@Override
	public void setEntidad(UsuarioAdminTO entidad) {
		
		// entidad must not be null. A null id maps to 0, which getEntidad treats as a new user.
		if(entidad.getIdUsuario() != null){
			id.set(entidad.getIdUsuario());
		}else{
			id.set(0);
		}
		nombre.set(entidad.getNombre());
		email.set(entidad.getUsuario());
		
		// The catalogs are fetched again on each call, so the available lists show the services'
		// current data.
		roles.clear();
		roles.addAll(catalogosService.getRoles());
		sucursales.clear();
		sucursales.addAll(catalogosService.getSucursalesEmpresa());
		almacenes.clear();
		almacenes.addAll(almacenesService.getAlmacenesEmpresa());
		
		usuarioRoles.clear();
		usuarioSucursales.clear();
		usuarioAlmacenes.clear();
		
		// Assignments are fetched only for a saved user; a new user starts with none.
		if(id.get() > 0){
			usuarioRoles.addAll(catalogosService.getRolesByUsuario(id.get()));
			usuarioSucursales.addAll(catalogosService.getSucursalesPermitidasPorUsurio(id.get()));
			usuarioAlmacenes.addAll(almacenesService.getAlmacenesPermitidosPorUsuario(id.get()));
		}
		
		// Done last so that the available list leaves out roles already assigned, matched by RolTO
		// equality.
		roles.removeAll(usuarioRoles);
		
	}
	
	@Override
	public void editEntidad(UsuarioAdminTO entidad){
		setEntidad(entidad);
	}
	
	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	@Override
	public ValidationStatus formValidation(){
		return formValidator.getValidationStatus();
	}
	
	public Integer getId() {
		return id.get();
	}

	public IntegerProperty idProperty() {
		return id;
	}

	public void setId(Integer id) {
		this.id.set(id);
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

	public String getEmail() {
		return email.get();
	}

	public StringProperty emailProperty() {
		return email;
	}

	public void setEmail(String email) {
		this.email.set(email);
	}

	public String getfnombre() {
		return fnombre.get();
	}

	public StringProperty fnombreProperty() {
		return fnombre;
	}

	public void setfnombre(String fnombre) {
		this.fnombre.set(fnombre);
	}

	public String getFnombre() {
		return fnombre.get();
	}

	public void setFnombre(String fnombre) {
		this.fnombre.set(fnombre);
	}

	public ObservableList<RolTO> getRoles() {
		return roles;
	}
	
	public ObservableList<RolTO> getUsuarioRoles() {
		return usuarioRoles;
	}
	
	public Validator getEmailValidator() {
		return emailValidator;
	}
	
	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public String getFemail() {
		return femail.get();
	}

	public StringProperty femailProperty() {
		return femail;
	}

	public void setFemail(String femail) {
		this.femail.set(femail);
	}

	public ObservableList<SucursalTO> getSucursales() {
		return sucursales;
	}

	public ObservableList<SucursalTO> getUsuarioSucursales() {
		return usuarioSucursales;
	}

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public ObservableList<AlmacenTO> getUsuarioAlmacenes() {
		return usuarioAlmacenes;
	}

	public ObservableList<ReporteRelacionTO> getReportes() {
		return reportes;
	}
	
	public void loadReportesPersonalizadosRol(){
		// Replaces the list with the relations stored for the current id; with id 0 it asks the
		// service for id 0.
		reportes.clear();
		reportes.addAll(catalogosService.getReportesRelacionadosByTipoYPadre(TipoReporteRelacion.USUARIO, id.get()));
	}

	public ObservableRuleBasedValidator getPassValidator() {
		return passValidator;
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

	public String getPassConfirm() {
		return passConfirm.get();
	}

	public StringProperty passConfirmProperty() {
		return passConfirm;
	}

	public void setPassConfirm(String passConfirm) {
		this.passConfirm.set(passConfirm);
	}

}

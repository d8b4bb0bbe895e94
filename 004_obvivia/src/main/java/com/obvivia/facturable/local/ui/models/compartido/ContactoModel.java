/*
 * Holds one contact's fields as bindable properties for an edit pane and saves the contact through
 * the catalog service. setEntidad copies a ContactoTO into the properties, getEntidad builds a new
 * one from them, and the save command sends it to saveContacto. On success the id returned by the
 * service is stored, so the next getEntidad carries it. Three not-empty validators on nombre,
 * apellidoP and movil are combined in formValidator, whose status the pane reads through
 * formValidation. initialize must run first: it creates the validators and the command that
 * busyProperty reads.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class ContactoModel implements PaneModel<ContactoTO> {
	/**
	 * Looked up once when the model is built; only the save command uses it.
	 */
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	/**
	 * 0 marks a contact without an id; getEntidad sends an id only when this is positive.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	/**
	 * Id of the record the contact belongs to; 0 means none, and getEntidad then leaves the TO's
	 * id unset.
	 */
	private final IntegerProperty idEntidad = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty apellidoP = new SimpleStringProperty();
	private final StringProperty apellidoM = new SimpleStringProperty();
	private final StringProperty departamento = new SimpleStringProperty();
	private final StringProperty emailP = new SimpleStringProperty();
	private final StringProperty emailW = new SimpleStringProperty();
	private final StringProperty telefono = new SimpleStringProperty();
	private final StringProperty movil = new SimpleStringProperty();
	/**
	 * When null at save time, getEntidad sends TipoContacto.CLIENTE.
	 */
	private final ObjectProperty<TipoContacto> tipo = new SimpleObjectProperty<>();

	private Validator nombreValidator;
	private Validator apellidoValidator;
	private Validator telefonoValidator;

	private Command saveCommand;

	/**
	 * Created with the model but empty until initialize adds the three field validators.
	 */
	private CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		/*
		 * Inicializar validadores
		 */
		this.nombreValidator = ValidationUtils.createNotEmptyValidator(this.nombre, "El nombre es requerido");
		this.apellidoValidator = ValidationUtils.createNotEmptyValidator(this.apellidoP, "El apellido es requerido");
		// The phone validator watches movil, the mobile field; telefono itself is optional.
		this.telefonoValidator = ValidationUtils.createNotEmptyValidator(this.movil, "El celular es requerido");

		// The composite is valid only when nombre, apellidoP and movil are all non-empty.
		this.formValidator.addValidators(this.nombreValidator, this.apellidoValidator, this.telefonoValidator);

		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = catalogosService.saveContacto(getEntidad());
				// Success is a resultado of exactly 1; the returned valor becomes the contact id,
				// so a second save of the same form includes that id.
				if (rw.getResultado() == 1) {
					id.set(rw.getValor());
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Contacto", "El contacto fue guardado exitosamente", null);
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Contacto", rw.getMensaje(), null);
					});
				}
			}
		});
	}

	@Override
	public ContactoTO getEntidad() {
		ContactoTO to = new ContactoTO();
		// A zero or negative id leaves the TO's id at its default instead of sending 0.
		if (this.id.get() > 0)
			to.setIdContacto(this.id.get());

		to.setNombre(this.nombre.get());
		to.setApellidoPaterno(this.apellidoP.get());
		to.setApellidoMaterno(this.apellidoM.get());
		to.setDepartamento(this.departamento.get());
		to.setEmailPersonal(this.emailP.get());
		to.setEmailTrabajo(this.emailW.get());
		to.setTelefono(this.telefono.get());
		to.setCelular(this.movil.get());
		/*
		 * Establecer el tipo de contacto
		 */
		if (this.tipo.get() == null) {
			// Default applied only in the TO; the tipo property itself stays null.
			to.setTipo(TipoContacto.CLIENTE);
		} else {
			to.setTipo(this.tipo.get());
		}

		if (this.idEntidad.get() > 0)
			to.setId(this.idEntidad.get());

		return to;
	}

	@Override
	public void setEntidad(ContactoTO entidad) {
		// entidad must not be null, since it is read straight away. A missing or non-positive id
		// resets the property to 0, so the previous contact's id does not carry over to the next
		// save.
		if (entidad.getIdContacto() != null && entidad.getIdContacto() > 0)
			this.id.set(entidad.getIdContacto());
		else
			this.id.set(0);
		this.nombre.set(entidad.getNombre());
		this.apellidoP.set(entidad.getApellidoPaterno());
		this.apellidoM.set(entidad.getApellidoMaterno());
		this.departamento.set(entidad.getDepartamento());
		this.emailP.set(entidad.getEmailPersonal());
		this.emailW.set(entidad.getEmailTrabajo());
		this.telefono.set(entidad.getTelefono());
		this.movil.set(entidad.getCelular());
		this.tipo.set(entidad.getTipo());
		// Same rule for the owning record's id: anything not positive becomes 0.
		if (entidad.getId() != null && entidad.getId() > 0)
			this.idEntidad.set(entidad.getId());
		else
			this.idEntidad.set(0);

	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return this.nombre.get();
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}

	/**
	 * @return the apellidoP
	 */
	public String getApellidoP() {
		return this.apellidoP.get();
	}

	public StringProperty apellidoPProperty() {
		return apellidoP;
	}

	public void setApellidoP(String apellidoP) {
		this.apellidoP.set(apellidoP);
	}

	/**
	 * @return the apellidoM
	 */
	public String getApellidoM() {
		return this.apellidoM.get();
	}

	public StringProperty apellidoMProperty() {
		return apellidoM;
	}

	public void setApellidoM(String apellidoM) {
		this.apellidoM.set(apellidoM);
	}

	/**
	 * @return the departamento
	 */
	public String getDepartamento() {
		return this.departamento.get();
	}

	public StringProperty departamentoProperty() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento.set(departamento);
	}

	/**
	 * @return the emailP
	 */
	public String getEmailP() {
		return this.emailP.get();
	}

	public StringProperty emailPProperty() {
		return emailP;
	}

	public void setEmailP(String emailP) {
		this.emailP.set(emailP);
	}

	/**
	 * @return the emailW
	 */
	public String getEmailW() {
		return this.emailW.get();
	}

	public StringProperty emailWProperty() {
		return emailW;
	}

	public void setEmailW(String emailW) {
		this.emailW.set(emailW);
	}

	/**
	 * @return the telefono
	 */
	public String getTelefono() {
		return this.telefono.get();
	}

	public StringProperty telefonoProperty() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono.set(telefono);
	}

	/**
	 * @return the movil
	 */
	public String getMovil() {
		return this.movil.get();
	}

	public StringProperty movilProperty() {
		return movil;
	}

	public void setMovil(String movil) {
		this.movil.set(movil);
	}

	/**
	 * @return the saveCommand
	 */
	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * @return the formValidation
	 */
	public ValidationStatus formValidation() {
		// Reports the combined status of the three validators added in initialize.
		return this.formValidator.getValidationStatus();
	}

	/**
	 * @return the nombreValidator
	 */
	public Validator getNombreValidator() {
		return nombreValidator;
	}

	/**
	 * @return the apellidoValidator
	 */
	public Validator getApellidoValidator() {
		return apellidoValidator;
	}

	/**
	 * @return the telefonoValidator
	 */
	public Validator getTelefonoValidator() {
		return telefonoValidator;
	}

	/**
	 * @return the formValidator
	 */
	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// True while the save command runs, letting the pane show a busy state.
		return this.saveCommand.runningProperty();
	}
}

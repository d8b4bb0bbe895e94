/*
 * Collects a list of contacts in memory from a single-contact form. The form properties describe
 * one contact; agregar appends a new ContactoTO built from them to lista when the name is not
 * empty, and editarContacto loads an existing contact back into the form. The list is itself the
 * pane's entity, so getEntidad and getLista return the same instance and setEntidad replaces its
 * contents. No service is called here.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ContactosModel implements PaneModel<ObservableList<ContactoTO>> {

	/**
	 * Starts at 0; agregar copies it into the new contact only when it is positive.
	 */
	private final IntegerProperty idContacto = new SimpleIntegerProperty();
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty apellidoP = new SimpleStringProperty();
	private final StringProperty apellidoM = new SimpleStringProperty();
	private final StringProperty departamento = new SimpleStringProperty();
	private final StringProperty emailP = new SimpleStringProperty();
	private final StringProperty emailW = new SimpleStringProperty();
	private final StringProperty telefono = new SimpleStringProperty();
	private final StringProperty movil = new SimpleStringProperty();

	private Validator nombreValidator;
	/**
	 * Final and shared: getEntidad and getLista hand out this same instance, so changes made by
	 * callers change the model.
	 */
	private final ObservableList<ContactoTO> lista = FXCollections.observableArrayList();

	private Command saveCommand;

	private CompositeValidator formValidator = new CompositeValidator();
	/**
	 * Gates agregar; initialize gives it only the nombre validator.
	 */
	private CompositeValidator addValidator = new CompositeValidator();

	public void initialize() {
		/*
		 * Inicializar validadores
		 */
		this.nombreValidator = ValidationUtils.createNotEmptyValidator(this.nombre, "El nombre es requerido");

		// Only the name is required before a contact can be added.
		this.addValidator.addValidators(this.nombreValidator);

		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		});
	}



	@Override
	public ObservableList<ContactoTO> getEntidad() {
		return this.lista;
	}

	@Override
	public void setEntidad(ObservableList<ContactoTO> entidad) {
		// Copies into the existing list instead of swapping it, so views bound to lista keep
		// seeing the current contents.
		this.lista.clear();
		this.lista.addAll(entidad);
	}

	/**
	 * @return the idContacto
	 */
	public int getIdContacto() {
		return idContacto.get();
	}

	public IntegerProperty idContactoProperty() {
		return idContacto;
	}

	public void setIdContacto(int idContacto) {
		this.idContacto.set(idContacto);
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre.get();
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
		return apellidoP.get();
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
		return apellidoM.get();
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
		return departamento.get();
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
		return emailP.get();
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
		return emailW.get();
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
		return telefono.get();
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
		return movil.get();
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
		return this.formValidator.getValidationStatus();
	}

	/**
	 * @return the nombreValidator
	 */
	public Validator getNombreValidator() {
		return nombreValidator;
	}

	/**
	 * @return the formValidator
	 */
	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	/**
	 * @return the addValidator
	 */
	public CompositeValidator getAddValidator() {
		return addValidator;
	}

	/**
	 * @return the lista
	 */
	public ObservableList<ContactoTO> getLista() {
		return lista;
	}

	/***
	 * Agregar un nuevo contacto al listado
	 */
	public void agregar() {
		// With an empty name nothing is added and nothing is reported.
		if (this.addValidator.getValidationStatus().isValid()) {
			ContactoTO to = new ContactoTO();
			if (this.idContacto.get() > 0)
				to.setIdContacto(this.idContacto.get());

			to.setNombre(this.nombre.get());
			to.setApellidoPaterno(this.apellidoP.get());
			to.setApellidoMaterno(this.apellidoM.get());
			to.setDepartamento(this.departamento.get());
			to.setEmailPersonal(this.emailP.get());
			to.setEmailTrabajo(this.emailW.get());
			to.setTelefono(this.telefono.get());
			to.setCelular(this.movil.get());
			// Every contact added here is marked active.
			to.setActivo(true);

			// Always appends, even when idContacto matches a contact already in the list, and
			// leaves the form fields as they are.
			this.lista.add(to);
		}
	}


	/**
	 * Editar un contacto
	 */
	public void editarContacto(ContactoTO entidad) {
		// A null id is stored as 0, which agregar treats as unset.
		Integer id = entidad.getIdContacto();
		this.idContacto.set(id != null ? id : 0);
		// The fields are copied without validation; agregar checks the name only when the contact
		// is added again.
		this.nombre.set(entidad.getNombre());
		this.apellidoP.set(entidad.getApellidoPaterno());
		this.apellidoM.set(entidad.getApellidoMaterno());
		this.departamento.set(entidad.getDepartamento());
		this.emailP.set(entidad.getEmailPersonal());
		this.emailW.set(entidad.getEmailTrabajo());
		this.telefono.set(entidad.getTelefono());
		this.movil.set(entidad.getCelular());
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// True while the save command runs; initialize must have created the command first.
		return this.saveCommand.runningProperty();
	}

}

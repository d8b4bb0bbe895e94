/*
 * Edits a collaborator's first name and both surnames and saves them through IServicioAuto.
 * setEntidad loads an existing Colaborador into the properties, turning null names into empty
 * strings; getEntidad builds a new Colaborador from them with an empty code and RFC. initialize
 * sets up three not-empty validators and a save command that runs in the background; when the
 * service reports success, the returned id is stored so later calls to getEntidad carry it.
 * busyProperty follows that command, so initialize must run first.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.fservices.api.IServicioAuto;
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
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class ColaboradoresPaneModel implements PaneModel<Colaborador>{
	private IServicioAuto servicioAuto = BeanUtil.getBean(IServicioAuto.class);
	
	/**
	 * Zero means the collaborator has not been saved yet; getEntidad only sends an id when it is
	 * greater than zero.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty apellidoPaterno = new SimpleStringProperty();
	private final StringProperty apellidoMaterno = new SimpleStringProperty();
	
	private Command saveCommand;
	private Validator nombreValidator;
	private Validator apellidoPaternoValidator;
	private Validator apellidoMaternoValidator;
	private CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre es requerido");
		apellidoPaternoValidator = ValidationUtils.createNotEmptyValidator(apellidoPaterno, "El a. paterno es requerido");
		apellidoMaternoValidator = ValidationUtils.createNotEmptyValidator(apellidoMaterno, "El a. materno es requerido");
		// All three names must be filled for formValidation to be valid; the same validators are
		// also exposed one by one for marking single fields.
		formValidator.addValidators(apellidoPaternoValidator, nombreValidator, apellidoMaternoValidator);
		
		saveCommand = new DelegateCommand(() -> new Action() {
			protected void action() {
				// The entity is rebuilt from the current fields when the action runs, so edits
				// made after the form opened are included.
				final ResultadoWS rw = servicioAuto.guardarColaborador(getEntidad());
				// Only a result of exactly 1 counts as success; any other value leaves id
				// unchanged and shows no notification.
				if (rw.getResultado() == 1) {
					// Keeping the returned value means a second save from the same form includes
					// this id, instead of being sent without one like a new collaborator.
					id.set(rw.getValor());
					Platform.runLater(() ->NotificationHelper.showConformationNotif(
							"Colaboradores",
							"El colaborador fue guardado exitosamente",
							null));
				}
			}
		}, true);
	}
	
	@Override
	public Colaborador getEntidad() {
		Colaborador entidad = new Colaborador();
		// For example, a form opened blank keeps id 0, so the entity goes out without an id; after
		// a successful save returning 15, the next call sets id 15.
		if (id.get() > 0)
			entidad.setId(id.get());
		// Code and RFC are always sent as empty strings because this form does not edit them.
		entidad.setCodigo("");
		entidad.setNombre(nombre.get());
		entidad.setApellidoPaterno(apellidoPaterno.get());
		entidad.setApellidoMaterno(apellidoMaterno.get());
		entidad.setRfc("");
		return entidad;
	}

	@Override
	public void setEntidad(final Colaborador entidad) {
		// entidad is dereferenced without a null check, so callers must pass an object; its id is
		// copied even when it is 0.
		id.set(entidad.getId());
		// Null names become empty strings so the properties never hold null and the not-empty
		// validators mark the missing field.
		if (entidad.getNombre() != null)
			nombre.set(entidad.getNombre());
		else
			nombre.set("");
		if (entidad.getApellidoPaterno() != null)
			apellidoPaterno.set(entidad.getApellidoPaterno());
		else
			apellidoPaterno.set("");
		if (entidad.getApellidoMaterno() != null)
			apellidoMaterno.set(entidad.getApellidoMaterno());
		else
			apellidoMaterno.set("");
	}
	
	public String getNombre() {
		return nombre.get();
	}
	public StringProperty nombreProperty() {
		return nombre;
	}
	public void setNombre(final String nombre) {
		this.nombre.set(nombre);
	}
	public String getApellidoPaterno() {
		return apellidoPaterno.get();
	}
	public StringProperty apellidoPaternoProperty() {
		return apellidoPaterno;
	}
	public void setApellidoPaterno(final String apellidoPaterno) {
		this.apellidoPaterno.set(apellidoPaterno);
	}
	public String getApellidoMaterno() {
		return apellidoMaterno.get();
	}
	public StringProperty apellidoMaternoProperty() {
		return apellidoMaterno;
	}
	public void setApellidoMaterno(final String apellidoMaterno) {
		this.apellidoMaterno.set(apellidoMaterno);
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}
	public Validator getApellidoPValidator() {
		return apellidoPaternoValidator;
	}
	public Validator getApellidoMValidator() {
		return apellidoMaternoValidator;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	@Override
	public ObservableValue<Boolean> busyProperty() {
		// True while the background save is running, letting the view disable the form until the
		// service answers.
		return saveCommand.runningProperty();
	}

}

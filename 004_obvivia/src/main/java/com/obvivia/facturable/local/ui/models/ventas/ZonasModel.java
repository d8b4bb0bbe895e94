/*
 * Edits a single zone: a name property, checked by a not-empty validator, feeds getEntidad, and
 * saveCommand sends the result to the catalogue service. initialize must be called before
 * busyProperty or getSaveCommand are used, since it creates both the validator and the command.
 * The id property carries the id that the service returned, so a later save updates that zone.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.empresa.to.ZonaTO;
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
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class ZonasModel implements PaneModel<ZonaTO>{
	
	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * 0 means no zone has been loaded or saved yet. Only a positive value is sent as the zone id.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	
	private Command saveCommand;
	
	private Validator nombreValidator;
	
	/**
	 * Groups the field validators so the view can read a single status through formValidation.
	 */
	private CompositeValidator formValidator = new CompositeValidator();
	
	
	public void initialize() {
		
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre de la zona es requerido");
		formValidator.addValidators(nombreValidator);
		
		// Built without the background flag, so the action runs on the thread that executes the
		// command. The notifications are still posted through Platform.runLater.
		saveCommand = new DelegateCommand(()-> new Action() {

			@Override
			protected void action() throws Exception {
				ResultadoWS rw = catalogosService.saveZona(getEntidad());
				
				// Only a result of 1 counts as success, and the returned value becomes the zone id
				// so a later save updates that zone. Any other result tells the user the save failed.
				if(rw.getResultado()==1) {
					id.set(rw.getValor());
					Platform.runLater(()-> {
						NotificationHelper.showConformationNotif("Zona", "La zona fue guardada exitosamente", null);
					});
				} else {
					Platform.runLater(()-> {
						NotificationHelper.showErrorNotif("Zona", "La zona no pudo ser guardada", null);
					});
				}
			}
		});
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Busy only while the save command is running; this throws if initialize has not created
		// the command yet.
		return saveCommand.runningProperty();
	}

	@Override
	public ZonaTO getEntidad() {
		// A new ZonaTO is built on every call from the current property values.
		ZonaTO entidad = new ZonaTO();
		
		if(id.get()>0) {
			entidad.setIdZona(id.get());
		}
		entidad.setNombre(nombre.get());
		
		return entidad;
	}

	@Override
	public void setEntidad(ZonaTO entidad) {
		
		// A zone with id 0 leaves the current id unchanged. For example, after zone 7 is saved,
		// loading a new ZonaTO keeps id 7, so the next save still targets zone 7.
		if(entidad.getIdZona()>0) {
			id.set(entidad.getIdZona());
		}
		nombre.set(entidad.getNombre());
		
		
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

	/**
	 * Returns the combined status, which is currently just the name validator.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

}

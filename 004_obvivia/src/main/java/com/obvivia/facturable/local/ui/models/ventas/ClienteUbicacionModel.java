/*
 * Holds a single Locacion in an observable property so that a view can bind to it and read or
 * replace it through the PaneModel entity methods. initialize creates the save command that
 * busyProperty reads, so it has to run before busyProperty is called.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

public class ClienteUbicacionModel implements PaneModel<Locacion> {

	private final IFacturacionService facturacionService = BeanUtil.getBean( IFacturacionService.class );
	
	private final ObjectProperty<Locacion> locacion = new SimpleObjectProperty<>();
	
	private Command saveCommand;
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		
		// The true argument makes mvvmFX's DelegateCommand run the action in the background.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				
			}
		}, true);
		
	}

	@Override
	public Locacion getEntidad() {
		// Returns the same instance stored in the property, so a caller's changes to it are
		// visible through the model.
		return locacion.get();
	}

	@Override
	public void setEntidad(Locacion vo) {
		// A null argument is ignored and the current locacion stays, whereas setLocacion accepts
		// null.
		if( vo!= null ) {
			locacion.set(vo);
		}
	}
	
	public Locacion getLocacion() {
		return locacion.get();
	}

	public ObjectProperty<Locacion> locacionProperty() {
		return locacion;
	}

	public void setLocacion(Locacion locacion) {
		this.locacion.set(locacion);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	/**
	 * Calling this before initialize throws a NullPointerException because saveCommand is still
	 * null.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

}

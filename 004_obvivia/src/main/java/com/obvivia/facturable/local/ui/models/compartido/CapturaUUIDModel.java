/*
 * Holds a single UUID string in an observable property that a view binds to through
 * uuidIdProperty, and returns it as the pane's entity from getEntidad. initialize creates the save
 * command, and busyProperty reads that command's running state, so initialize has to run before
 * busyProperty or getSaveCommand are used.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class CapturaUUIDModel implements PaneModel<String>{
	private final StringProperty uuid = new SimpleStringProperty();
	
	private Command saveCommand;
	private CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
	
		saveCommand = new DelegateCommand(() -> new Action() {
			protected void action() {
				
			}
		});
	}

	@Override
	public String getEntidad() {
		// Returns the same value as getUUID, so a caller that only knows the PaneModel interface
		// still gets the captured UUID.
		return uuid.get();
	}

	@Override
	public void setEntidad(final String entidad) {
		
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	
	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	/**
	 * Dereferences saveCommand, which stays null until initialize runs, so calling this earlier
	 * throws a NullPointerException.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}
	
	public String getUUID() {
		return uuid.get();
	}
	public StringProperty uuidIdProperty() {
		return uuid;
	}

	public void setUUID(final String uuid) {
		this.uuid.set(uuid);
	}

	public void agregarRelacionado() {
		
	}

}

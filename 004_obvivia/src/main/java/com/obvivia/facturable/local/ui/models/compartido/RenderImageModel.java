/*
 * Holds one image path as a string property for a pane that shows an image, and exposes it as the
 * pane's entity. getEntidad, setEntidad and the imagePath accessors all read or write that one
 * property. The save command has an empty action, so the busy state only reflects that command
 * running. initialize must run before busyProperty is read, because saveCommand starts as null.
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

public class RenderImageModel implements PaneModel<String> {

	private final StringProperty imagePath = new SimpleStringProperty();

	// Commands
	private Command saveCommand;

	// Form validator
	private CompositeValidator formValidator = new CompositeValidator();

	public RenderImageModel() {

	}

	public void initialize() {
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
	}

	@Override
	public String getEntidad() {
		return imagePath.get();
	}

	@Override
	public void setEntidad(String entity) {
		imagePath.set(entity);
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

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Throws a NullPointerException if initialize has not yet created saveCommand.
		return (ObservableValue<Boolean>) saveCommand.runningProperty();
	}

	public String getImagePath() {
		return imagePath.get();
	}

	public StringProperty imagePathProperty() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath.set(imagePath);
	}

}

package com.obvivia.facturable.fx.utilis.validation;

import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;

import javafx.beans.value.ObservableValue;

/**
 * Marks a text field whose text is not an e-mail address; an empty field passes.
 */
public class EmailValidator extends FunctionBasedValidator<String> {

	public EmailValidator(ObservableValue<String> source) {
		// Trimmed text is validated, so surrounding spaces pass. Null or blank passes, which
		// leaves the field optional.
		super(source, input -> input == null || input.trim().isEmpty()
						|| org.apache.commons.validator.routines.EmailValidator.getInstance().isValid(input.trim()),
				ValidationMessage.error("El correo electrónico no es válido"));
	}
}

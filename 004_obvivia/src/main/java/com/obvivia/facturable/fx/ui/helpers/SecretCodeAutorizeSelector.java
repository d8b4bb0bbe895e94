/*
 * A dialog that asks for a password and returns true only when OK is pressed and the autorizer
 * accepts the typed value; Cancel or closing returns false.
 */
package com.obvivia.facturable.fx.ui.helpers;

import com.obvivia.facturable.fx.ui.controls.LabeledPassword;

import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.HBox;

/**
 * Dialogo que solicita una contraseña y devuelve si fue autorizada
 */
public class SecretCodeAutorizeSelector extends Dialog<Boolean> {

	private LabeledPassword code = new LabeledPassword();

	public SecretCodeAutorizeSelector(final Predicate<String> autorizer) {
		code.setLabel("Contraseña");
		code.setValue("");

		var pane = new HBox();
		pane.getChildren().addAll(code);
		getDialogPane().setContent(pane);
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		// The && skips the autorizer unless OK was pressed, so cancelling never checks the code.
		setResultConverter(dialogButton -> dialogButton == ButtonType.OK && autorizer.test(code.getValue()));
		Platform.runLater(()->{
			code.requestFocus();
		});
	}
}

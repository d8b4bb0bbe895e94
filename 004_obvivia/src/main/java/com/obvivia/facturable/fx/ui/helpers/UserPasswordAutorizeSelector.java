/*
 * Shows a dialog with user and password fields and turns the OK or Cancel choice into a Boolean.
 * The result is true only when OK is pressed and the supplied predicate accepts the (user,
 * password) pair.
 */
package com.obvivia.facturable.fx.ui.helpers;

import com.obvivia.facturable.fx.ui.controls.LabeledPassword;
import com.obvivia.facturable.fx.ui.controls.LabeledText;

import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.HBox;
import javafx.util.Pair;

public class UserPasswordAutorizeSelector extends Dialog<Boolean> {

    private LabeledText user = new LabeledText();
    private LabeledPassword password;

    public UserPasswordAutorizeSelector(Predicate<Pair<String, String>> autorizer) {

        user.setLabel("Usuario");
        user.setValue("");
        password = new LabeledPassword();
        password.setLabel("Contraseña");
        password.setValue("");

        HBox pane = new HBox();
        pane.getChildren().addAll(user, password);
        getDialogPane().setContent(pane);
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // Because && short-circuits, the predicate runs only for OK, and Cancel yields false
        // without checking the credentials.
        setResultConverter(dialogButton -> dialogButton == ButtonType.OK
            && autorizer.test(new Pair<>(user.getValue(), password.getValue()))
        );

        // Queued with runLater, so focus is requested after the constructor returns rather than
        // during it.
        Platform.runLater(() -> user.requestFocus());
    }

}

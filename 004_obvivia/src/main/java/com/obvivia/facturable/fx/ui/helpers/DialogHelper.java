package com.obvivia.facturable.fx.ui.helpers;

import java.util.Optional;
import java.util.function.Consumer;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.Window;

/**
 * Static helpers that show modal alerts and block until the user closes them.
 */
public class DialogHelper {

	/**
	 * Muestra un mensaje de error a traves de un dialogo
	 * @param title título del dialogo
	 * @param header encabezado del dialogo
	 * @param body cuerpo del dialogo
	 */
	public static void showErrorDialog(String title, String header, String body ) {
		showErrorDialog(title, header, body, null);
	}

	/**
	 * Muestra un mensaje de error a traves de un dialogo
	 * @param title título del dialogo
	 * @param header encabezado del dialogo
	 * @param body cuerpo del dialogo
	 * @param owner ventada padre, si null el dialogo aparecera en el centro de la ventana activa
	 */
	public static void showErrorDialog(String title, String header, String body, Window owner ) {
		// The empty ButtonType array keeps the default buttons for the alert type.
		final Alert dlg = new Alert(Alert.AlertType.ERROR, "", new ButtonType[0]);
		dlg.initModality(Modality.APPLICATION_MODAL);
		// A null owner leaves the dialog without a parent window. initOwner must be called before
		// the dialog is shown.
		dlg.initOwner(owner);
		dlg.setTitle(title);
		dlg.getDialogPane().setContentText(body);
		dlg.getDialogPane().setHeaderText(header);
		// This blocks the caller until the dialog closes, so it must run on the FX application
		// thread.
		dlg.showAndWait();
	}

	/**
	 * Muestra un mensaje de advertencia en un dialogo
	 * @param title título del dialogo
	 * @param header encabezado del dialogo
	 * @param body cuerpo del dialogo
	 */
	public static void showWarnDialog(String title, String header, String body ){
		showWarnDialog(title, header, body, null);
	}

	/**
	 * Muestra un mensaje de advertencia en un dialogo
	 * @param title título del dialogo
	 * @param header encabezado del dialogo
	 * @param body cuerpo del dialogo
	 * @param owner ventada padre, si null el dialogo aparecera en el centro de la ventana activa
	 */
	public static void showWarnDialog(String title, String header, String body, Window owner ){
		final Alert dlg = new Alert(Alert.AlertType.WARNING, "", new ButtonType[0]);
		dlg.initModality(Modality.APPLICATION_MODAL);
		dlg.initOwner(owner);
		dlg.setTitle(title);
		dlg.getDialogPane().setContentText(body);
		dlg.getDialogPane().setHeaderText(header);
		dlg.showAndWait();
	}

	/**
	 * Muestra un mensaje informativo en un dialogo
	 * @param title título del dialogo
	 * @param header encabezado del dialogo
	 * @param body cuerpo del dialogo
	 */
	public static void showInfoDialog(String title, String header, String body ){
		showInfoDialog(title, header, body,null);
	}

	/**
	 * Muestra un mensaje informativo en un dialogo
	 * @param title título del dialogo
	 * @param header encabezado del dialogo
	 * @param body cuerpo del dialogo
	 * @param owner ventada padre, si null el dialogo aparecera en el centro de la ventana activa
	 */
	public static void showInfoDialog(String title, String header, String body, Window owner ){
		final Alert dlg = new Alert(Alert.AlertType.INFORMATION, "", new ButtonType[0]);
		dlg.initModality(Modality.APPLICATION_MODAL);
		dlg.initOwner(owner);
		dlg.setTitle(title);
		dlg.getDialogPane().setContentText(body);
		dlg.getDialogPane().setHeaderText(header);
		dlg.showAndWait();
	}

	/**
	 * Muestra un dialogo para realizar una pregunta al usuario
	 * @param header Encabezado del dialogo
	 * @param body Cuerpo del dialogo
	 * @param consumer Consumer para ejecutar algo despues una accion del usuario
	 */
	public static void showConfirmDialog(String header, String body, Consumer<ButtonType> consumer)  {
		showConfirmDialog(header, body, consumer, null);
	}

	/**
	 * Muestra un dialogo para realizar una pregunta al usuario
	 * @param header Encabezado del dialogo
	 * @param body Cuerpo del dialogo
	 * @param consumer Consumer para ejecutar algo despues una accion del usuario
	 * @param owner ventada padre, si null el dialogo aparecera en el centro de la ventana activa
	 */
	public static void showConfirmDialog(String header, String body, Consumer<ButtonType> consumer , Window owner) {
		var dlg = new Alert(Alert.AlertType.CONFIRMATION, "", new ButtonType[0]);
		dlg.initModality(Modality.APPLICATION_MODAL);
		dlg.initOwner(owner);
		dlg.setTitle("");
		dlg.getDialogPane().setContentText(body);
		dlg.getDialogPane().setHeaderText(header);
		Optional<ButtonType> result = dlg.showAndWait();
		// The consumer runs only when a button result is present. Closing the dialog without
		// choosing a button may never call it.
		result.ifPresent(consumer);
	}

}

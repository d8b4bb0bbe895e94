package com.obvivia.facturable.fx.ui.helpers;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;

public class NotificationHelper {


	/**
	 * Muestra un mensaje de confirmacion en una notificacion
	 * @param title titulo del mensaje
	 * @param message mensaje de confirmacion
	 * @param onAction acción a ejecutar al hacer clic en la notificación
	 */
	public static void showConformationNotif(String title, String message, EventHandler<ActionEvent> onAction) {
		build(title, message,onAction).showInformation();
	}

	/**
	 * Muestra un mensaje de error en una notificacion
	 * @param title titulo del mensaje
	 * @param message mensaje de error
	 * @param onAction acción a ejecutar al hacer clic en la notificación
	 */
	public static void showErrorNotif(String title, String message, EventHandler<ActionEvent> onAction) {
		// Errors stay on screen 8 seconds, against the default 6.
		build(title, message,Duration.seconds(8), onAction).showError();
	}

	/**
	 * Muestra un mensaje de advertencia en una notificacion
	 * @param title titulo del mensaje
	 * @param message mensaje de advertencia
	 * @param onAction acción a ejecutar al hacer clic en la notificación
	 */
	public static void showWarningNotif(String title, String message, EventHandler<ActionEvent> onAction) {
		build(title, message,onAction).showWarning();
	}

	private static Notifications build(String title, String message, EventHandler<ActionEvent> onAction) {
		return build(title, message, Duration.seconds(6), onAction);
	}

	/**
	 * A null or empty title becomes "". Notifications appear bottom-right with no close button and
	 * hide themselves after secs.
	 */
	private static Notifications build(String title, String message, Duration secs, EventHandler<ActionEvent> onAction) {
		Notifications notificationBuilder = Notifications.create()
		        .title(title == null || title.isEmpty() ? "" : title)
		        .text(message)
		        .hideAfter(secs)
		        .position(Pos.BOTTOM_RIGHT)
				.hideCloseButton();
		if(onAction != null ) {
			notificationBuilder.onAction(onAction);
		}
		return notificationBuilder;

	}
}

/*
 * Captures a new municipality name for a given state and saves it when OK is pressed. The result
 * converter calls save, which builds the record from the state's country and state ids and sends
 * it to the catalog service. On success, save re-reads the stored record by the id the service
 * returns. On a failed save or a null value it shows a notification, and the dialog returns null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.StackPane;
import javafx.stage.StageStyle;

public class MunicipioSelector extends Dialog<MunicipioTO> {

	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private StackPane body;
	private LabeledText libre;

	public MunicipioSelector(EstadoTO estado) {
		initStyle(StageStyle.DECORATED);
		setTitle("Agregar Municipio");

		// DialogPane
		loadView();

		// Agregar botones
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		// Guardar el municipio capturado al presionar aceptar
		setResultConverter(dialogButton -> {
			// Saving happens inside the result converter, so it runs while the dialog closes.
			// Cancel never reaches the service.
			return (dialogButton == ButtonType.OK) ? save(estado) : null;
		});

		Platform.runLater(() -> libre.requestFocus());
	}

	/**
	 * The service calls block the calling thread. Notifications are queued with runLater so they
	 * show after the dialog has closed.
	 */
	private MunicipioTO save(EstadoTO estado) {
		if(libre.getValue() != null) {
			MunicipioTO to = new MunicipioTO();
			// The id is sent as 0, and the stored id is read from ResultadoWS.getValor instead.
			to.setidMunicipio(0);
			to.setidPais(estado.getidPais());
			to.setidEstado(estado.getidEstado());
			to.setmunicipio(libre.getValue());
			to.setActivo(true);

			ResultadoWS rw = catalogosService.saveMunicipio(to);

			// A successful save returns a fresh record fetched by the new id rather than the
			// object built here.
			if (rw.isSuccess())
				return catalogosService.getMunicipioById(rw.getValor());
			else
				Platform.runLater(() -> NotificationHelper.showErrorNotif("Error al guardar el estado", rw.getMensaje(), null) );

		} else
			Platform.runLater(() -> NotificationHelper.showWarningNotif("Sin selección", "No se ha seleccionado un estado", null));

		// Reached after either notification, so the caller gets null in both error cases.
		return null;
	}

	private void loadView() {
		body = new StackPane();

		libre = new LabeledText();
		libre.setLabel("Municipio");

		body.getChildren().add(libre);
		getDialogPane().setContent(body);
	}

}

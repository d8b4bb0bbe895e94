/*
 * Adds a state to a country and returns the stored record. For country codes "USA" and "CAN", the
 * user picks from the states already in the catalog. For any other country, the user types a name.
 * On OK, save stores the choice with saveEstado, then reads it back by the returned id. Errors and
 * an empty choice produce a notification and a null result.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.StageStyle;

public class EstadoSatSelector extends Dialog<EstadoTO> {

	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private StackPane body;

	/**
	 * Only one input style exists per dialog: libre for free text, or previos with seleccionado
	 * for the choice list. loadView creates one of them and save checks which one is not null.
	 */
	private LabeledText libre;
	private LabeledChoice<EstadoTO> previos;
	private ObjectProperty<EstadoTO> seleccionado;
	private ObservableList<EstadoTO> opciones = FXCollections.observableArrayList();

	public EstadoSatSelector(PaisTO pais) {
		this.initStyle(StageStyle.DECORATED);
		this.setTitle("Agregar Estado");
		this.loadView(pais.getCodigo());
		this.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		this.setResultConverter(dialogButton -> {
			return dialogButton == ButtonType.OK ? this.save(pais) : null;
		});
	}

	/**
	 * Builds the record from whichever input was created, persists it, and reloads it from the
	 * service. Cancel never reaches here.
	 */
	private EstadoTO save(PaisTO pais) {
		EstadoTO to = null;

		// The chosen catalog state is reused as a new record: idEstado becomes 0 and idPais is set
		// to this country. The item inside opciones is changed in place.
		if (this.seleccionado != null && this.seleccionado.get() != null) {
			to = this.seleccionado.get();
			to.setidEstado(0);
			to.setidPais(pais.getidPais());
		} else if (this.libre != null && !this.libre.getValue().isEmpty()) {
			to = new EstadoTO();
			to.setidPais(pais.getidPais());
			to.setestado(this.libre.getValue());
		}

		if (to != null) {
			ResultadoWS rw = this.catalogosService.saveEstado(to);

			if (rw.isSuccess()) {
				// getValor() is used as the new state's id for the reload.
				return this.catalogosService.getEstadoById(rw.getValor());
			} else {
				// The notification is queued on the FX thread, and null is returned as the dialog
				// result.
				Platform.runLater(
						() -> NotificationHelper.showErrorNotif("Error al guardar el estado", rw.getMensaje(), null));
				return null;
			}

		} else {
			Platform.runLater(() -> NotificationHelper.showWarningNotif("Sin selección",
					"No se ha seleccionado un estado", null));
			return null;
		}
	}

	private void loadView(String codigoPais) {
		this.body = new StackPane();

		VBox box = new VBox();
		box.setPrefWidth(600);

		// Exact, case-sensitive comparison: "usa" falls into the free-text branch.
		if (codigoPais.equals("USA") || codigoPais.equals("CAN")) {
			this.opciones.addAll(this.catalogosService.getEstadosAdmin(codigoPais));
			this.seleccionado = new SimpleObjectProperty<>();
			this.previos = new LabeledChoice<>();
			this.previos.setLabel("Estado");
			// The choice shows each state's getestado text and writes the picked item into
			// seleccionado.
			this.previos.bind(this.opciones, this.seleccionado, EstadoTO::getestado);
			box.getChildren().add(this.previos);
		} else {
			this.libre = new LabeledText();
			this.libre.setLabel("Estado");
			box.getChildren().add(this.libre);
		}

		this.body.getChildren().add(box);

		this.getDialogPane().setContent(this.body);
	}

}

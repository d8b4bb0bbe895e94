/*
 * Lists configuration parameters in a single-selection results table and shows one editor for the
 * selected parameter in the row box. The search runs as soon as the form initializes. When the
 * notification center posts CONFIGURACION_LOADED with a ConfiguracionTO, the observer replaces the
 * contents of row with an input chosen by that TO's capture type. The text, checkbox and date
 * editors write their changes back to the model as strings through setValor, while the dropdown is
 * bound to the model's opcion property.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.domain.config.ConfigEnumeracionVO;
import com.obvivia.facturable.local.ui.models.compartido.ConfiguracionesModel;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.time.LocalDate;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.HBox;
import javafx.stage.WindowEvent;

public class ConfiguracionesController extends FormController<ConfiguracionesModel, ConfiguracionTO> {

	@FXML private HBox row;
	@FXML private LabeledChoice<Modulo> fmodulo;	
	
	/**
	 * Holds a strong reference to the observer, because it is subscribed only through a
	 * WeakNotificationObserver; without this field the lambda could be garbage-collected and the
	 * editor would stop updating.
	 */
	private NotificationObserver configLoadedObserver;
	
	public ConfiguracionesController() {
		super(new ConfiguracionesModel(), "mule", "configuracion");
	}

	@Override
    public void initialize() {
		super.initialize();
		base.switchClick(new ActionEvent(this.row, null));
		// Runs the search at startup so the results table is filled as soon as the form opens.
		model.getSearchCommand().execute();
		fmodulo.bind(model.getModulos(), model.fmoduloProperty(), Modulo::getNombre);
		// A bound property cannot be set directly, so it is unbound first; after that, Delete
		// stays disabled.
		base.getBtnDelete().disableProperty().unbind();
		base.getBtnDelete().setDisable(true);
		base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		base.getResultados().getColumns().addAll(
			new ColumnBuilder<ConfiguracionTO, String>("", "").width(400).build(),
			new ColumnBuilder<ConfiguracionTO, String>("Parametro", "label").width(400).build(),
			new ColumnBuilder<ConfiguracionTO, String>("Valor", "valor").width(400).build()
		);
		
		configLoadedObserver = (name, data) -> {
			// The payload's first element is the loaded ConfiguracionTO, and any capture type not
			// listed in the switch leaves row unchanged.
			ConfiguracionTO to = (ConfiguracionTO)data[0];
			switch(to.getTipoCaptura()) {
				case CHECK_BOX: addCheckBox(); break;
				case DATE_PICKER: addDatePicker(); break;
				case DROPDOWN: addChoice(); break;
				case TEXTBOX: addTextField(); break;
				default: break;
			}
		};
		
		MvvmFX.getNotificationCenter().subscribe("CONFIGURACION_LOADED", new WeakNotificationObserver(configLoadedObserver));
	}
	
	private void addTextField() {
		// Every editor builder clears row first, so row only ever holds the editor for the most
		// recent notification.
		row.getChildren().clear();
		LabeledText input = new LabeledText();
		input.setLabel(model.getLabel());
		input.setValue(model.getValor());
		// Writes back only non-null values that differ from the previous one, storing the string
		// form with setValor.
		input.valueProperty().addListener((observable, oldValue, newValue) -> {
			if(newValue != null && !newValue.equals(oldValue)) {
				model.setValor(newValue.toString());
			}
		});
		row.getChildren().add(input);
	}
	
	private void addChoice() {
		row.getChildren().clear();
		LabeledChoice<ConfigEnumeracionVO> input = new LabeledChoice<ConfigEnumeracionVO>();
		input.setLabel(model.getLabel());
		// Unlike the other editors, the dropdown is bound to the model's option list and opcion
		// property rather than to setValor.
		input.bind(model.getOpciones(), model.opcionProperty(), ConfigEnumeracionVO::getValor);
		row.getChildren().add(input);
	}
	
	private void addCheckBox() {
		row.getChildren().clear();
		LabeledCheckbox input = new LabeledCheckbox();
		input.setLabel(model.getLabel());
		// Boolean.valueOf gives true only for "true" in any letter case, and false for anything
		// else, including null.
		input.setValue(Boolean.valueOf(model.getValor()));
		input.valueProperty().addListener((observable, oldValue, newValue) -> {
			if(newValue != null && !oldValue.equals(newValue)) {
				model.setValor(newValue.toString());
			}
		});
		row.getChildren().add(input);
	}
	
	private void addDatePicker() {
		row.getChildren().clear();
		LabeledDatePicker input = new LabeledDatePicker();
		input.setLabel(model.getLabel());
		// Null or empty stored values leave the picker blank. Otherwise LocalDate.parse reads
		// ISO-8601 text, and newValue.toString writes the same ISO form back, so a stored date
		// survives the round trip.
		if(model.getValor() != null && model.getValor().length() > 0) {
			input.setValue(LocalDate.parse(model.getValor()));
		}
		input.valueProperty().addListener((observable, oldValue, newValue) -> {
			// oldValue is null when no date was stored yet
			if(newValue != null && !newValue.equals(oldValue)) {
				model.setValor(newValue.toString());
			}
		});
		row.getChildren().add(input);
	}
	
	@Override
	public EventHandler<WindowEvent> onClose() {
		// The returned handler unsubscribes the stored observer when the window closes.
		return event -> MvvmFX.getNotificationCenter().unsubscribe(this.configLoadedObserver);
	}
}

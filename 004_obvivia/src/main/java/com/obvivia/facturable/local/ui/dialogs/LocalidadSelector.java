/*
 * Modal picker that lists the localities of one state and returns the chosen row. The constructor
 * starts the background query through loadCommand, builds the table and masker in loadView, and
 * adds OK and Cancel. The loaded list is handed to the table on the FX thread. The result
 * converter reads the table selection, so Cancel or an empty selection gives null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.StackPane;
import javafx.stage.StageStyle;

import org.controlsfx.control.MaskerPane;

public class LocalidadSelector extends Dialog<LocalidadTO> {

	private ICatalogosService catalogosService;

	private StackPane body;
	private MaskerPane masker;
	private FTableView<LocalidadTO> table;
	private ObservableList<LocalidadTO> codigos;
	private Command loadCommand;

	public LocalidadSelector(EstadoTO estado) {
		catalogosService = BeanUtil.getBean(ICatalogosService.class);
		initStyle(StageStyle.UNDECORATED);

		loadCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// Localities are fetched with a single service call that receives the whole
				// EstadoTO. The list is wrapped in a new observable list on the worker thread.
				codigos = FXCollections.observableArrayList(catalogosService.getLocalidades(estado));
				// setItems must run on the FX thread, and by the time the queued code runs,
				// loadView has created the table.
				Platform.runLater(() -> table.setItems(codigos));
			}

		}, true);

		// Carga inicial
		loadCommand.execute();

		// DialogPane
		loadView();

		// Agregar botones
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		// Elegir el valor seleccionado al presionar aceptar
		setResultConverter(dialogButton -> {
			// Only OK returns the highlighted locality; closing or Cancel returns null.
			return (dialogButton == ButtonType.OK) ? table.getSelectionModel().getSelectedItem() : null;
		});

		Platform.runLater(() -> table.requestFocus());
	}

	private void loadView() {
		body = new StackPane();

		masker = new MaskerPane();
		masker.setText("Espere...");
		// The overlay stays visible exactly while loadCommand reports it is running.
		masker.visibleProperty().bind(loadCommand.runningProperty());

		table = new FTableView<>();

		TableColumn<LocalidadTO, String> cpColumn = new ColumnBuilder<LocalidadTO, String>("Localidad", "localidad")
				.width(150).build();

		TableColumn<LocalidadTO, String> colColumn = new ColumnBuilder<LocalidadTO, String>("Descripción", "descripcion")
				.width(250).build();

		table.getColumns().addAll(cpColumn, colColumn);
		table.getSelectionModel().select(0);

		// Acción al dar doble click a una partida
		table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
		table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

		// Order matters here: the masker is the last child, so it sits over the table during
		// loading.
		body.getChildren().addAll(table, masker);
		getDialogPane().setContent(body);
	}
}

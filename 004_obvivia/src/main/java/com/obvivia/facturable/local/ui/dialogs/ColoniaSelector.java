/*
 * Undecorated dialog for choosing one colonia for a postal code, built like CodigoPostalSelector.
 * A background command fetches colonias for cp from the catalog service and hands them to the
 * table on the FX thread. A masker covers the table while the command runs, and OK returns the
 * highlighted colonia.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.admin.to.ColoniaTO;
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

public class ColoniaSelector extends Dialog<ColoniaTO> {

	/**
	 * Looked up from the bean container for each dialog instance.
	 */
	private ICatalogosService							catalogosService	= BeanUtil.getBean(ICatalogosService.class);
	private StackPane											body;
	private MaskerPane										masker;
	private FTableView<ColoniaTO>					table;
	/**
	 * Colonias from the last load; reassigned each time the command runs.
	 */
	private ObservableList<ColoniaTO>			codigos;
	private Command												loadCommand;

	public ColoniaSelector(final String cp) {
		this.initStyle(StageStyle.UNDECORATED);

		// Background load of colonias for cp; the items are set on the FX thread, once loadView
		// has created table.
		loadCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// cp is passed as given, and the returned colonias are wrapped in a new observable
				// list before the FX thread hands it to the table.
				codigos = FXCollections.observableArrayList(catalogosService.getColonias(cp));
				Platform.runLater(() -> table.setItems(codigos));
			}
		}, true);
		// Started before loadView, as in CodigoPostalSelector.
		loadCommand.execute();

		loadView();

		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		// Returns the selected colonia on OK, and null on cancel or when no row is selected.
		setResultConverter((ButtonType dialogButton) -> dialogButton == ButtonType.OK ? table.getSelectionModel().getSelectedItem() : null);
		Platform.runLater(() -> {
			table.requestFocus();
		});
	}

	/**
	 * Builds the StackPane with the table beneath the masker, whose visibility follows the
	 * command's running property.
	 */
	private void loadView() {
		body = new StackPane();
		masker = new MaskerPane();
		masker.setText("Espere...");
		masker.visibleProperty().bind(loadCommand.runningProperty());

		table = new FTableView<>();

		// Each column reads a ColoniaTO property by name: postal code, name, then code.
		final TableColumn<ColoniaTO, String>	cpColumn	= new ColumnBuilder<ColoniaTO, String>("Código Postal", "codigoPostal").width(150).build();
		final TableColumn<ColoniaTO, String>	colColumn	= new ColumnBuilder<ColoniaTO, String>("Nombre", "nombre").width(250).build();
		final TableColumn<ColoniaTO, String>	coColumn	= new ColumnBuilder<ColoniaTO, String>("Código", "codigo").width(150).build();
		table.getColumns().addAll(cpColumn, colColumn, coColumn);

		// Selection, row factory and key handler are set on the still-empty table; double-click
		// and key handling come from SelectorHelper with the dialog pane.
		table.getSelectionModel().select(0);
		table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
		table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

		body.getChildren().addAll(table, masker);
		getDialogPane().setContent(body);
	}
}

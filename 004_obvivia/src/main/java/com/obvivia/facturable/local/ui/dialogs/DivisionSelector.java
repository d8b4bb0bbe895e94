/*
 * Shows the divisions of one product/service type in a table so the user can pick one. The list is
 * fetched by a DelegateCommand whose true flag runs it in the background, while a masker covers
 * the table as long as the command is running. OK returns the selected row and Cancel returns
 * null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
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

public class DivisionSelector extends Dialog<CSClaveProdServDivisionVO> {

	/**
	 * Resolved from BeanUtil when the dialog is constructed, before the command can use it.
	 */
	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private StackPane body;
	private MaskerPane masker;
	private FTableView<CSClaveProdServDivisionVO> table;
	private ObservableList<CSClaveProdServDivisionVO> codigos;

	private Command loadCommand;

	public DivisionSelector(CSClaveProdServTipoVO tipo) {
		initStyle(StageStyle.UNDECORATED);
		this.loadCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// The lookup filter carries only the type's id, so every division of that type is
				// requested.
				CSClaveProdServDivisionVO find = new CSClaveProdServDivisionVO();
				find.setIdTipo(tipo.getIdTipo());
				// Runs on the background thread, so only the list is built here. The table is
				// touched on the FX thread below.
				codigos = FXCollections.observableArrayList(catalogosService.getDivisionesClaveProdServ(find));
				Platform.runLater(() -> table.setItems(codigos));
			}

		}, true);

		// The command starts after loadView has created the table and bound the masker to the
		// command's running state.
		this.loadView();
		this.loadCommand.execute();

		this.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		this.getDialogPane().setPrefWidth(800);
		this.setResultConverter(dialogButton -> {
			// Returns null on Cancel, and also on OK if no row is selected.
			return dialogButton == ButtonType.OK ? this.table.getSelectionModel().getSelectedItem() : null;
		});
		Platform.runLater(() -> this.table.requestFocus());
	}

	private void loadView() {
		this.body = new StackPane();

		this.masker = new MaskerPane();
		this.masker.setText("Espere...");
		// The masker follows the command's running state, so it disappears once the load ends,
		// whether it succeeded or failed.
		this.masker.visibleProperty().bind(this.loadCommand.runningProperty());

		this.table = new FTableView<>();

		TableColumn cpColumn = new ColumnBuilder("Clave", "clave").width(150d).build();

		TableColumn colColumn = new ColumnBuilder("Descripción", "descripcion").width(600d).build();

		this.table.getColumns().addAll(cpColumn, colColumn);
		this.table.getSelectionModel().select(0);

		// Row double-clicks and key presses are handed to SelectorHelper with the dialog pane,
		// which ties them to the dialog's buttons.
		this.table.setRowFactory(SelectorHelper.doubleClickSelect(this.table, this.getDialogPane()));
		this.table.setOnKeyPressed(SelectorHelper.fireDefaults(this.getDialogPane()));

		this.body.getChildren().addAll(this.table, this.masker);
		this.getDialogPane().setContent(this.body);
	}

}

/*
 * Modal picker that lists the product/service groups for one type and division and returns the row
 * the user picks. The constructor starts a background load through loadCommand. loadView then
 * builds the table and the masker, and the constructor adds OK and Cancel. The loaded list reaches
 * the table on the FX thread, and the masker stays visible while the command is running. The
 * result converter reads the table selection, so the dialog returns null on Cancel or when no row
 * is selected.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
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

public class GrupoSelector extends Dialog<CSClaveProdServGrupoVO> {

	private ICatalogosService catalogosService;

	private StackPane body;
	private MaskerPane masker;
	private FTableView<CSClaveProdServGrupoVO> table;
	private ObservableList<CSClaveProdServGrupoVO> codigos;
	/**
	 * Wraps the catalog query so it runs in the background; its running property drives the
	 * masker's visibility.
	 */
	private Command loadCommand;

	public GrupoSelector(CSClaveProdServTipoVO tipo,
						 CSClaveProdServDivisionVO division) {
		catalogosService = BeanUtil.getBean(ICatalogosService.class);
		initStyle(StageStyle.UNDECORATED);

		loadCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// The query object carries only the type and division ids as the filter. A null
				// tipo or division throws inside the background action.
				CSClaveProdServGrupoVO find = new CSClaveProdServGrupoVO();
				find.setIdTipo(tipo.getIdTipo());
				find.setIdDivision(division.getIdDivision());

				codigos = FXCollections.observableArrayList(catalogosService.getGrupoClaveProdServ(find));
				// The action runs off the FX thread, so setItems is queued with runLater. When the
				// constructor itself runs on the FX thread, the queued code runs after loadView
				// has assigned table, even though execute is called first.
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
			// OK yields the highlighted group, which can still be null if the list came back
			// empty. Any other button yields null.
			return (dialogButton == ButtonType.OK) ? table.getSelectionModel().getSelectedItem() : null;
		});

		// Focus is requested after the constructor returns, so the table takes key presses without
		// a click.
		Platform.runLater(() -> table.requestFocus());
	}

	private void loadView() {
		body = new StackPane();

		masker = new MaskerPane();
		masker.setText("Espere...");
		// Because this is a binding rather than a one-off set, the overlay hides itself when the
		// load stops running.
		masker.visibleProperty().bind(loadCommand.runningProperty());

		table = new FTableView<>();

		TableColumn<CSClaveProdServGrupoVO, String> cpColumn = new ColumnBuilder<CSClaveProdServGrupoVO, String>("Clave", "clave")
				.width(150).build();

		TableColumn<CSClaveProdServGrupoVO, String> colColumn = new ColumnBuilder<CSClaveProdServGrupoVO, String>("Descripción", "descripcion")
				.width(600).build();

		table.getColumns().addAll(cpColumn, colColumn);
		table.getSelectionModel().select(0);

		// Acción al dar doble click a una partida
		table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
		table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

		// The masker is added after the table, so the StackPane draws it on top and it covers the
		// table while loading.
		body.getChildren().addAll(table, masker);
		getDialogPane().setContent(body);
	}
}

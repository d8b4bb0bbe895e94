/*
 * Undecorated dialog for choosing one postal code record within a given state and municipality.
 * The constructor starts a background command that asks the catalog service for matching codes. It
 * then builds the table with a busy overlay bound to that command's running state, and maps OK to
 * the selected row. Rows reach the table only through the Platform.runLater call queued by the
 * command, so the table is empty until the load finishes.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.admin.vo.CodigoPostalVO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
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

public class CodigoPostalSelector extends Dialog<CodigoPostalVO> {

	/**
	 * Catalog service fetched from the bean container when the dialog is created.
	 */
	private final ICatalogosService	catalogosService	= BeanUtil.getBean(ICatalogosService.class);
	private StackPane											body;
	private MaskerPane										masker;
	private FTableView<CodigoPostalVO>				table;
	/**
	 * Replaced with a new list on each load; the table shows whichever list the last load queued.
	 */
	private ObservableList<CodigoPostalVO>		codigos;
	private Command												loadCommand;

	public CodigoPostalSelector(final EstadoTO estado, final MunicipioTO municipio) {
		this.initStyle(StageStyle.UNDECORATED);

		// The load runs in the background (the true flag); its action sets the table's items on
		// the FX thread, once loadView has created table.
		loadCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				CodigoPostalVO filtro = new CodigoPostalVO();
				filtro.setEstado(estado.getCodigo());
				filtro.setMunicipio(municipio.getCodigo());

				// Postal code left blank; only the state and municipality codes carry values into
				// the query.
				filtro.setCodigoPostal("");
				codigos = FXCollections.observableArrayList(catalogosService.getCodigosPostales(filtro));
				Platform.runLater(() -> table.setItems(codigos));
			}
		}, true);
		// Executed before loadView creates the table.
		loadCommand.execute();

		loadView();

		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		// OK returns the highlighted row, or null if none is highlighted; any other button returns
		// null.
		setResultConverter((ButtonType dialogButton) -> dialogButton == ButtonType.OK ? table.getSelectionModel().getSelectedItem() : null);
		Platform.runLater(() -> {
			table.requestFocus();
		});
	}

	private void loadView() {
		body = new StackPane();
		masker = new MaskerPane();
		masker.setText("Espere...");
		// The overlay is visible exactly while the command runs, and sits above the table because
		// it is added to the StackPane after it.
		masker.visibleProperty().bind(loadCommand.runningProperty());

		table = new FTableView<>();

		// Columns read CodigoPostalVO properties by name; they are added colonia first, postal
		// code second.
		TableColumn cpColumn = new ColumnBuilder<CodigoPostalVO, String>("Código Postal", "codigoPostal") .width(150).build();

		TableColumn colColumn = new ColumnBuilder<CodigoPostalVO, String>("Colonia", "colonia") .width(150).build();
		
		table.getColumns().addAll(colColumn, cpColumn);
		
		table.getSelectionModel().select(0);
		table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
		table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

		body.getChildren().addAll(table, masker);
		getDialogPane().setContent(body);
	}
}

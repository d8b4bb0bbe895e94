/*
 * Shows one product's stock per warehouse in a read-only table. A DelegateCommand, flagged to run
 * in the background, queries IAlmacenesService while a masker covers the table. The rows are then
 * handed to the table on the FX thread. The dialog only has an OK button, and its result is always
 * null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.StackPane;
import javafx.stage.StageStyle;

import org.controlsfx.control.MaskerPane;
import org.joda.time.DateTime;

public class ExistenciasDialog extends Dialog<Void> {

	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);

	private StackPane body;
	private MaskerPane masker;
	private FTableView<ResultadoReporteExistenciasVO> table;
	private ObservableList<ResultadoReporteExistenciasVO> existencias;

	private Command loadCommand;

	public ExistenciasDialog(int productoId) {
		this.initStyle(StageStyle.DECORATED);

		this.setTitle("Existencias por Almacén");

		// The action captures productoId from the constructor argument, so each dialog instance
		// serves one product.
		this.loadCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				FiltroExistenciasVO filtro = new FiltroExistenciasVO();
				// Stock is grouped by warehouse and taken up to the current moment. Joda's
				// toString gives an ISO-8601 timestamp with the local offset.
				filtro.setAgruparAlmacen(true);
				filtro.setFechaFinal(DateTime.now().toString());
				filtro.setIdProducto(productoId);

				// Built on the background thread; the table receives it only through
				// Platform.runLater.
				existencias = FXCollections.observableArrayList(almacenesService.getExistencias(filtro));
				Platform.runLater(() -> table.setItems(existencias));
			}
		}, true);

		// Executed after loadView builds the table that the action fills, so the action depends
		// on running after the view exists.
		this.loadView();
		this.loadCommand.execute();

		this.getDialogPane().getButtonTypes().addAll(ButtonType.OK);

		// Dialog<Void> has nothing to return, so every button yields null.
		this.setResultConverter(dialogButton -> {
			return null;
		});

		Platform.runLater(() -> table.requestFocus());
	}

	private void loadView() {
		this.body = new StackPane();

		this.masker = new MaskerPane();
		this.masker.setText("Espere...");
		this.masker.visibleProperty().bind(this.loadCommand.runningProperty());

		this.table = new FTableView<>();

		this.table.getColumns().addAll(
				new ColumnBuilder("Almacén", "almacen").width(300d).alphaNumericComparator().build(),
				new ColumnBuilder<ResultadoReporteExistenciasVO, String>("Existencia").getter(x -> Formatter.DECIMAL_FORMAT_SEPARATED.format(x.getStock()))
						.width(150d).numericComparator().build());

		this.body.getChildren().addAll(this.table, this.masker);
		this.getDialogPane().setContent(this.body);
	}

}

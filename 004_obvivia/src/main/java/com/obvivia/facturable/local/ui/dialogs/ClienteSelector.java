package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.SelectedVO;

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

public class ClienteSelector extends Dialog<List<SelectedVO<ClienteEdicionVO>>> {

	private TableView<SelectedVO<ClienteEdicionVO>>	table;
	/**
	 * Full list as passed in; both the filter and the result converter read from it.
	 */
	private final List<SelectedVO<ClienteEdicionVO>>		clientes;
	/**
	 * Displayed rows, refilled from clientes each time the filter text changes.
	 */
	private final ObservableList<SelectedVO<ClienteEdicionVO>>	filtrados;
	private final TextField									filter;

	public ClienteSelector(List<SelectedVO<ClienteEdicionVO>> clientes) {
		this.clientes = clientes;
		filtrados = FXCollections.observableArrayList(clientes);

		initTable();

		VBox box = new VBox();
		box.setPrefWidth(600);
		filter = new TextField();
		filter.textProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				filtrados.clear();
				// Matches are case-insensitive substring tests on razón social, RFC and
				// getClienteCodigo; an empty filter shows the whole list again.
				if (!newValue.isEmpty()) {
					filtrados.addAll(this.clientes.stream().filter(x -> {
						return x.getVo().getRazonSocial().toLowerCase().contains(newValue.toLowerCase())
						|| x.getVo().getRfc().toLowerCase().contains(newValue.toLowerCase())
						|| x.getVo().getClienteCodigo().toLowerCase().contains(newValue.toLowerCase());
					}).collect(Collectors.toList()));
				} else {
					filtrados.addAll(clientes);
				}
			}
		});

		box.getChildren().addAll(filter, table);
		getDialogPane().setContent(box);
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		// OK returns checked records from the full list, so rows hidden by the filter still count;
		// other buttons return null.
		setResultConverter((ButtonType dialogButton) -> dialogButton == ButtonType.OK
				? clientes.stream().filter(x -> x.isSelected())
						.collect(Collectors.toList())
				: null);

		Platform.runLater(() -> {
			table.requestFocus();
		});
	}

	private void initTable() {
		table = new TableView<>();
		table.getColumns().addAll(
				TableViewHelper.generateCheckColumn("selected", "Seleccionado", index -> {
					return table.getItems().get(index).selectedProperty();
				}, checkBox -> e -> {
					// The event is consumed before toggling. Only rows in table.getItems() change,
					// so with a filter active the hidden records keep their state.
					e.consume();
					table.getItems().forEach(i -> i.setSelected(checkBox.isSelected()));

				}),
				new ColumnBuilder<SelectedVO<ClienteEdicionVO>, String>("Código").getter(x -> x.getVo().getCodigo()).width(100).build(),
				new ColumnBuilder<SelectedVO<ClienteEdicionVO>, String>("RFC").getter(x -> x.getVo().getRfc()).width(140).build(),
				new ColumnBuilder<SelectedVO<ClienteEdicionVO>, String>("Razón Social").getter(x -> x.getVo().getRazonSocial()).width(340).build()
				);

		// The table shows filtrados itself, so clearing and refilling it in the listener updates
		// the rows directly.
		table.setItems(filtrados);
		table.getSelectionModel().select(0);

		table.setEditable(true);
		table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
		table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
	}
}

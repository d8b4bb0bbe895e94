package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.cliente.vo.ClienteBase;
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

public class ClienteBaseSelector extends Dialog<List<SelectedVO<ClienteBase>>> {

	private TableView<SelectedVO<ClienteBase>> table;
	/**
	 * Full, unfiltered list; it is the caller's own list object, so the entry added at index 0
	 * also appears in the caller's list.
	 */
	private final List<SelectedVO<ClienteBase>> clientes;
	/**
	 * Rows shown by the table, holding the same SelectedVO instances as clientes, so checking a
	 * row here marks the entry in the full list.
	 */
	private final ObservableList<SelectedVO<ClienteBase>> filtrados;
	private final TextField filter;

	/**
	 * 
	 * @param clientes         Un listado de SelectedVO que es el que será mostrado en el
	 *                         control
	 * @param seleccionarTodos Este valor será seleccionado en caso de que el cliente
	 *                         requiera colocar TODOS los clientes como seleccionados
	 */
	public ClienteBaseSelector(List<SelectedVO<ClienteBase>> clientes, boolean seleccionarTodos) {
		this.clientes = clientes;

		// Synthetic entry with id 0 standing for every client; it starts checked only when
		// seleccionarTodos is true.
		SelectedVO<ClienteBase> todos = new SelectedVO<ClienteBase>(new ClienteBase());
		todos.getVo().setIdCliente(0);
		todos.getVo().setRfc("TODOS");
		// An empty code rather than none lets the filter lower-case this entry like any other.
		todos.getVo().setCodigo("");
		todos.getVo().setRazonSocial("Aplica para TODOS los Clientes");
		todos.setSelected(seleccionarTodos);
		// Inserted before the observable copy below, so it is the table's first row and the row
		// that initTable selects.
		this.clientes.add(0, todos);

		filtrados = FXCollections.observableArrayList(clientes);

		initTable();

		VBox box = new VBox();
		box.setPrefWidth(600);
		filter = new TextField();
		filter.textProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				filtrados.clear();
				if (!newValue.isEmpty()) {
					filtrados.addAll(this.clientes.stream().filter(x -> {
						return x.getVo().getRazonSocial().toLowerCase().contains(newValue.toLowerCase())
						|| x.getVo().getRfc().toLowerCase().contains(newValue.toLowerCase())
						|| x.getVo().getCodigo().toLowerCase().contains(newValue.toLowerCase());
					}).collect(Collectors.toList()));
				} else {
					filtrados.addAll(clientes);
				}
			}
		});
		
		box.getChildren().addAll(filter, table);
		getDialogPane().setContent(box);
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		setResultConverter((ButtonType dialogButton) -> dialogButton == ButtonType.OK
				? clientes.stream().filter(x -> x.isSelected()).collect(Collectors.toList())
						: null);

		// Deferred to a later pulse of the FX thread, so the focus request comes after the
		// constructor has returned.
		Platform.runLater(() -> {
			table.requestFocus();
		});
	}

	/**
	 * Builds the table over filtrados: a check column bound by name to the "selected" property,
	 * then code, RFC and razón social columns read through getters.
	 */
	private void initTable() {
		table = new TableView<>();
		table.getColumns().addAll(
				TableViewHelper.generateCheckColumn("selected", "Seleccionado"), 
				new ColumnBuilder<SelectedVO<ClienteBase>, String>("Código").getter(x -> x.getVo().getCodigo()).width(100).build(),
				new ColumnBuilder<SelectedVO<ClienteBase>, String>("RFC").getter(x -> x.getVo().getRfc()).width(140).build(),
				new ColumnBuilder<SelectedVO<ClienteBase>, String>("Razón Social").getter(x -> x.getVo().getRazonSocial()).width(340).build()
				);

		table.setItems(filtrados);
		table.getSelectionModel().select(0);

		// Editable so the check column's cells can be toggled; multiple row selection is allowed,
		// and double-click and key handling come from SelectorHelper with the dialog pane.
		table.setEditable(true);
		table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
		table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
	}
}

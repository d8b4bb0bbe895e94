package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.SelectedVO;

import java.util.List;
import java.util.Objects;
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

public class CategoriasSelector extends Dialog<List<SelectedVO<TipoProductoTO>>> {

    private TableView<SelectedVO<TipoProductoTO>> table;
    private final List<SelectedVO<TipoProductoTO>> productos;
    private final ObservableList<SelectedVO<TipoProductoTO>> filtrados;
    private final TextField filter;

    public CategoriasSelector(List<SelectedVO<TipoProductoTO>> productos, boolean seleccionarTodos) {
        this.productos = productos;
        
        SelectedVO<TipoProductoTO> todos = new SelectedVO<TipoProductoTO>(new TipoProductoTO());
        todos.getVo().setidTipoProducto(0);
        todos.getVo().setCodigo("TODOS");
        todos.getVo().settipoProducto("Aplica para TODAS las categorias");
        todos.setSelected(seleccionarTodos);
        
        this.productos.add(0, todos);
        
        filtrados = FXCollections.observableArrayList(productos);
        initTable();

        VBox box = new VBox();
        box.setPrefWidth(600);
        
        filter = new TextField();

        // Each change clears the view and rebuilds it. A null value leaves the view unchanged.
        filter.textProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue != null) {
                filtrados.clear();
                
                if(!newValue.isEmpty()) {
                    // Case-insensitive match on codigo or tipoProducto, with null fields treated
                    // as empty text. For example, typing "ref" keeps a category whose name
                    // contains "Refacciones".
                    filtrados.addAll(this.productos.stream().filter(x -> 
                        Objects.toString(x.getVo().getCodigo(), "").toLowerCase().contains(newValue.toLowerCase()) || 
                        Objects.toString(x.getVo().gettipoProducto(), "").toLowerCase().contains(newValue.toLowerCase())).collect(Collectors.toList()));
                } else {
                    filtrados.addAll(productos);
                }
            }
        });

        box.getChildren().addAll(filter, table);

        getDialogPane().setContent(box);
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // Filters the master list, not the filtered view, so entries hidden by the filter still
        // count.
        setResultConverter(dialogButton -> (dialogButton == ButtonType.OK) ? productos.stream().filter(c -> c.isSelected()).collect(Collectors.toList()) : null);
        
        Platform.runLater(() -> table.requestFocus());
    }

    private void initTable() {
    	table = new TableView<>();
        table.getColumns().addAll(
            TableViewHelper.generateCheckColumn("selected", "Seleccionado"),
            new ColumnBuilder<SelectedVO<TipoProductoTO>, String>("Código").getter(x -> x.getVo().getCodigo()).width(100).build(),
            new ColumnBuilder<SelectedVO<TipoProductoTO>, String>("Categoría").getter(x -> x.getVo().gettipoProducto()).width(340).build()
        );
        table.setItems(filtrados);
        table.getSelectionModel().select(0);
        table.setEditable(true);
        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        
        // Double-clicking a row and pressing keys in the table are passed to the SelectorHelper
        // actions bound to this dialog pane.
        table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
        table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
    }
}

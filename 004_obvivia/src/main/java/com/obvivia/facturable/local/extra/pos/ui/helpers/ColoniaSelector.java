/*
 * Modal, undecorated dialog that lists the colonias for one postal code and returns the chosen
 * ColoniaTO. A background DelegateCommand queries the catalog service, and the result is placed in
 * the table on the FX thread. A masker covers the table while the load runs.
 */
package com.obvivia.facturable.local.extra.pos.ui.helpers;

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
    
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private StackPane body;
    private MaskerPane masker;
    private FTableView<ColoniaTO> table;
    private ObservableList<ColoniaTO> codigos;
    private Command loadCommand;
    

    public ColoniaSelector(String cp) {
        initStyle(StageStyle.UNDECORATED);

        // Runs in the background because of the true flag. table is read only inside runLater,
        // after the constructor has already called loadView.
        loadCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                codigos = FXCollections.observableArrayList(catalogosService.getColonias(cp));
                Platform.runLater(() -> table.setItems(codigos));
            }
        }, true);
        loadCommand.execute();

        loadView();
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // OK gives the selected colonia or null; Cancel gives null, so the caller's Optional is
        // empty.
        setResultConverter(dialogButton -> dialogButton == ButtonType.OK ? table.getSelectionModel().getSelectedItem() : null);
        
        Platform.runLater(() -> table.requestFocus());
    }
    
    private void loadView() {

        body = new StackPane();
        
        masker = new MaskerPane();
        masker.setText("Espere...");
        // The overlay is visible only while the load command is running.
        masker.visibleProperty().bind(loadCommand.runningProperty());

        table = new FTableView<>();
        TableColumn<ColoniaTO, String> cpColumn = new ColumnBuilder<ColoniaTO, String>("Código Postal", "codigoPostal")
                .width(150.0)
                .build();
        TableColumn<ColoniaTO, String> colColumn = new ColumnBuilder<ColoniaTO, String>("Nombre", "nombre")
                .width(250.0)
                .build();
        TableColumn<ColoniaTO, String> coColumn = new ColumnBuilder<ColoniaTO, String>("Código", "codigo")
                .width(150.0)
                .build();
        // Display order is postal code, name, then code, with widths adding up to 550.
        table.getColumns().addAll(cpColumn, colColumn, coColumn);
                
        table.getSelectionModel().select(0);
        // Double-click and key handling come from SelectorHelper and are bound to this dialog's
        // pane.
        table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
        table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

        // The masker goes last, so the StackPane draws it over the table.
        body.getChildren().addAll(table, masker);
        getDialogPane().setContent(body);
        


    }
    

}

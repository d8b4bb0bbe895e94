/*
 * Modal, undecorated dialog that lists postal codes and colonias for one state and municipality
 * and returns the chosen row. The constructor starts a background load through an mvvmFX
 * DelegateCommand, builds the table, then adds OK and Cancel. The loaded list is pushed to the
 * table on the FX thread. A masker pane covers the table while the command runs. OK yields the
 * selected row and Cancel yields null.
 */
package com.obvivia.facturable.local.extra.pos.ui.helpers;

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
     * Catalog service obtained from BeanUtil when the dialog is created.
     */
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private StackPane body;
    private MaskerPane masker;
    private FTableView<CodigoPostalVO> table;
    private ObservableList<CodigoPostalVO> codigos;
    private Command loadCommand;
    

    public CodigoPostalSelector(EstadoTO estado, MunicipioTO municipio) {
        initStyle(StageStyle.UNDECORATED);

        // The true flag makes the action run on a background thread, so the catalog query does not
        // block the UI. runningProperty stays true until the action ends.
        loadCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                CodigoPostalVO filtro = new CodigoPostalVO();
                filtro.setEstado(estado.getCodigo());
                filtro.setMunicipio(municipio.getCodigo());
                // Only the state and municipality codes narrow the filter; the postal code field
                // is set to an empty string.
                filtro.setCodigoPostal("");
                        
                codigos = FXCollections.observableArrayList(catalogosService.getCodigosPostales(filtro));
                // table is assigned in loadView, which runs right after execute(); the items are set
                // on the FX thread, once the constructor has finished.
                Platform.runLater(() -> table.setItems(codigos));
            }
        }, true);
        loadCommand.execute();

        loadView();
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // OK returns the selected row, or null if none is selected. Any other button returns null,
        // which showAndWait reports as an empty Optional.
        setResultConverter(dialogButton -> dialogButton == ButtonType.OK ? table.getSelectionModel().getSelectedItem() : null);
        
        Platform.runLater(() -> table.requestFocus());
    }
    
    private void loadView() {

        body = new StackPane();
        
        masker = new MaskerPane();
        masker.setText("Espere...");
        // Shows the "Espere..." overlay exactly while loadCommand is running.
        masker.visibleProperty().bind(loadCommand.runningProperty());

        table = new FTableView<>();
        TableColumn<CodigoPostalVO, String> cpColumn = new ColumnBuilder<CodigoPostalVO, String>("Código Postal", "codigoPostal")
                .width(150.0)
                .build();
        TableColumn<CodigoPostalVO, String> colColumn = new ColumnBuilder<CodigoPostalVO, String>("Colonia", "colonia")
                .width(150.0)
                .build();
        // Colonia is shown first, then postal code.
        table.getColumns().addAll(colColumn, cpColumn);
                
        table.getSelectionModel().select(0);
        // Double-clicks on a row and key presses in the table are routed through SelectorHelper to
        // the dialog pane's buttons.
        table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
        table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

        // The masker is added after the table, so it sits on top in the StackPane.
        body.getChildren().addAll(table, masker);
        getDialogPane().setContent(body);
        


    }
    

}

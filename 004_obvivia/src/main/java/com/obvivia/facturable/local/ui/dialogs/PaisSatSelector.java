/*
 * Lists the countries from the admin catalog and, on OK, saves the highlighted one into the
 * catalog as a new record. Here loadView runs before loadCommand.execute. The background load
 * hands both the codigos field and the table items over on the FX thread. The result converter
 * calls savePais, which sends the selection with its id cleared and returns the stored record
 * fetched by the returned id. Cancel, an empty selection or a failed save yields null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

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

public class PaisSatSelector extends Dialog<PaisTO> {

    /**
     * Initialized with the instance, before the constructor body, so the service is ready when the
     * load starts.
     */
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private StackPane body;
    private MaskerPane masker;
    private FTableView<PaisTO> table;
    private ObservableList<PaisTO> codigos;
    private Command loadCommand;

    public PaisSatSelector() {
        initStyle(StageStyle.UNDECORATED);

        loadCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() throws Exception {
                // The list is built on the worker thread, and only the field assignment and
                // setItems are moved to the FX thread.
                ObservableList<PaisTO> lista = FXCollections.observableArrayList(catalogosService.getPaisesAdmin());
                Platform.runLater(() -> {
                    codigos = lista;
                    table.setItems(lista);
                });
            }

        }, true);

        // DialogPane
        loadView();

        // Carga inicial
        loadCommand.execute();

        // Agregar botones
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        // Guardar el país seleccionado al presionar aceptar
        setResultConverter(dialogButton -> {
            // Only OK triggers a save. Because it runs in the result converter, the service call
            // happens while the dialog closes.
            return (dialogButton == ButtonType.OK) ? savePais() : null;
        });

        Platform.runLater(() -> table.requestFocus());
    }

    private PaisTO savePais() {
        // The selected object itself is modified below, so the row shown in the table also gets id
        // 0.
        PaisTO pais = table.getSelectionModel().getSelectedItem();

        if (pais != null) {
            // The id is cleared before saving, and the stored id comes back in
            // ResultadoWS.getValor.
            pais.setidPais(0);
            ResultadoWS rw = catalogosService.savePais(pais);

            // On success, the dialog returns the country re-read from the service by that id, not
            // the table row.
            if (rw.isSuccess())
                return catalogosService.getPaisById(rw.getValor());
            else
                Platform.runLater(() -> NotificationHelper.showErrorNotif("Error al guardar el país", rw.getMensaje(), null));

        } else
            Platform.runLater(() -> NotificationHelper.showWarningNotif("Sin selección", "No se ha seleccionado un país", null));

        return null;
    }

    private void loadView() {
        body = new StackPane();

        masker = new MaskerPane();
        masker.setText("Espere...");
        masker.visibleProperty().bind(loadCommand.runningProperty());

        table = new FTableView<>();

        table.getColumns().addAll(
                new ColumnBuilder<PaisTO, String>("Código", "codigo")
                        .width(120).build(),
                new ColumnBuilder<PaisTO, String>("Nombre").getter(PaisTO::getpais)
                        .width(250).build()
        );

        // Selection is set before any items are loaded.
        table.getSelectionModel().select(0);

        // Acción al dar doble click a una partida
        table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
        table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

        // The masker is added last, so it is drawn over the table while loadCommand runs.
        body.getChildren().addAll(table, masker);
        getDialogPane().setContent(body);
    }
}

/*
 * Master–detail view of recent services. The list shows the model's recent services, and choosing
 * one pushes it into the model of the embedded ServicioAutomotrizDetailController. Before any
 * selection can be handled, initialize must hand that detail model to UltimosServiciosModel,
 * because the selection listener reads it back through getDetailModel.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.ServicioAutomotrizDetailModel;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.UltimosServiciosModel;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class UltimosServiciosController extends PaneController<UltimosServiciosModel> {


    @FXML
    private ListView<ServicioVehiculoVO> ultimos;

    /**
     * FXML injects the controller of the included detail view because the field name is the
     * include's fx:id followed by "Controller".
     */
    @FXML
    private ServicioAutomotrizDetailController detailController;


    public UltimosServiciosController() {
        super(new UltimosServiciosModel());
    }

    @FXML
    public void initialize() {
        // Must run before the listener below; otherwise getDetailModel would have nothing to load
        // the selection into.
        model.setDetailModel(detailController.getModel());

        // The list view shares the model's list, so it updates when the model fills that list.
        ultimos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getUltimas()));
        ultimos.getSelectionModel().selectedItemProperty().addListener((observableValue, oldVal, newVal) -> {
            // Selection becomes null when it is cleared; the detail then keeps showing the last
            // service.
            if (newVal != null) {
                model.getDetailModel().setEntidad(newVal);
            }
        });
        ultimos.setCellFactory(new Callback<>() {
            @Override
            public ListCell<ServicioVehiculoVO> call(ListView<ServicioVehiculoVO> vo) {
                return new ListCell<>() {
                    @Override
                    protected void updateItem(ServicioVehiculoVO item, boolean empty) {
                        // The super call keeps the cell's item and empty state correct before the
                        // text is set.
                        super.updateItem(item, empty);

                        if (item != null) {
                            getStyleClass().add("bold");
                            // For folio 15 the cell reads "15 - " followed by the date's text.
                            setText(item.getFolio() + " - " + item.getFecha());
                        } else {
                            // Cells are reused, so an empty cell has its old text cleared.
                            setText("");
                        }
                    }
                };
            }
        });

    }

    @Override
    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

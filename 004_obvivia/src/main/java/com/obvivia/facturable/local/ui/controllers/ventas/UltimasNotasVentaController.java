/*
 * Shows a list of recent sales notes and mirrors the selected one into a nested detail pane.
 * initialize first shares the included NotaVentaDetailController's model with this model, then
 * lets selection changes push the chosen entry into that detail model. The list items are the
 * model's observable list, and each cell shows folio and date.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.local.ui.models.ventas.UltimasNotasVentaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class UltimasNotasVentaController extends PaneController<UltimasNotasVentaModel> {

    @FXML
    private ListView<PosVentaHistoricoVO> ultimas;
    @FXML
    private NotaVentaDetailController detailController;

    public UltimasNotasVentaController() {
        super(new UltimasNotasVentaModel());
    }

    @FXML
    public void initialize() {

        // detailController is filled by FXML from the nested include, so it is available here and
        // its model can be linked before any selection happens.
        model.setDetailModel(detailController.getModel());
        ultimas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getUltimas()));
        ultimas.getSelectionModel().selectedItemProperty().addListener((observableValue, oldVal, newVal) -> {
            // A cleared selection is ignored, so the detail pane keeps showing the last chosen
            // note.
            if (newVal != null) {
                model.getDetailModel().setEntidad(newVal);
            }
        });
        ultimas.setCellFactory(new Callback<ListView<PosVentaHistoricoVO>, ListCell<PosVentaHistoricoVO>>() {
            @Override
            public ListCell<PosVentaHistoricoVO> call(ListView<PosVentaHistoricoVO> vo) {
                return new ListCell<PosVentaHistoricoVO>() {
                    @Override
                    protected void updateItem(PosVentaHistoricoVO item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            getStyleClass().add("bold");
                            // Cells render "folio - fecha"; empty or recycled cells get blank text
                            // so stale content does not linger.
                            setText(item.getFolio() + " - " + item.getFecha());
                        } else {
                            setText("");
                        }
                    }
                };
            }
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

/*
 * Collects specific descriptions, each made of brand, model, submodel and serial number. Four text
 * fields are bound two-way to the model, the add button calls model.agregar, and the table wraps
 * model.getLista() with a column that removes entries outright. The field validators and the add
 * button's disable binding are all set in a Platform.runLater block, so the button follows the add
 * validator only once that block has run.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.compartido.DescripcionesModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
public class DescripcionesController extends PaneController<DescripcionesModel> {

    @FXML private LabeledText marca;
    @FXML private LabeledText modelo;
    @FXML private LabeledText submodelo;
    @FXML private LabeledText noSerie;
    @FXML private FTableView<DescripcionEspecificaTO> descripciones;
    @FXML private Button btnAdd;

    public DescripcionesController() {
        super(new DescripcionesModel());
    }

    @FXML
    public void initialize() {
        marca.bindBidirectional(model.marcaProperty());
        modelo.bindBidirectional(model.modeloProperty());
        submodelo.bindBidirectional(model.submodeloProperty());
        noSerie.bindBidirectional(model.noSerieProperty());

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregar());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // Each builder maps a header to a DescripcionEspecificaTO property, and each column is 150
        // wide.
        TableColumn banColumn = new ColumnBuilder("Marca", "marca").width(150).build();
        TableColumn numColumn = new ColumnBuilder("Modelo", "modelo").width(150).build();
        TableColumn aliColumn = new ColumnBuilder("SubModelo", "submodelo").width(150).build();
        TableColumn ctaColumn = new ColumnBuilder("No. Serie", "numeroSerie").width(150).build();

        // The entry is dropped from the model's list by position; intValue() selects remove(int)
        // rather than remove(Object).
        descripciones.getColumns().addAll(banColumn, numColumn, aliColumn, ctaColumn, TableViewHelper.generaDeleteColumn((to, index) ->{
            model.getLista().remove(index.intValue());
            return to;
        }));

        // Wrapping model.getLista() makes the table show the model's own list, so adds and removes
        // appear at once.
        descripciones.itemsProperty().bindBidirectional(new SimpleListProperty(model.getLista()));

        Platform.runLater(() -> {
            marca.setValidator(model.getMarcaValidator(), visualizer);
            modelo.setValidator(model.getModeloValidator(), visualizer);
            submodelo.setValidator(model.getSubModeloValidator(), visualizer);
            noSerie.setValidator(model.getNoSerieValidator(), visualizer);
            // Bound here together with the validators, after initialize has finished.
            btnAdd.disableProperty().bind(model.getaddValidator().getValidationStatus().validProperty().not());
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

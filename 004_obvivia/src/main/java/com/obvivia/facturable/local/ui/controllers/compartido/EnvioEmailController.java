/*
 * Collects a list of email addresses. The email field is bound to the model, the add button calls
 * model.agregar, and the table shows the model's list of strings with a delete column that removes
 * by position. Form validation and saving are delegated to EnvioEmailModel.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.compartido.EnvioEmailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class EnvioEmailController extends PaneController<EnvioEmailModel> {

    @FXML
    private LabeledText email;
    @FXML
    private FTableView<String> emails;
    @FXML
    private Button btnAdd;

    public EnvioEmailController() {
        super(new EnvioEmailModel());
    }

    @FXML
    public void initialize() {
        email.bindBidirectional(model.emailProperty());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction((ActionEvent event) -> {
            model.agregar();
        });
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // Rows are plain strings, so the getter s -> s shows each address as the cell value.
        emails.getColumns().addAll(
                new ColumnBuilder("Email")
                        .getter(s -> s)
                        .width(300.0)
                        .build(),
                TableViewHelper.generaDeleteColumn((s, index) -> {
                    // intValue() selects List.remove(int). With rows [a@x, b@y], deleting the
                    // second row passes index 1 and removes b@y. With an Integer, the call would
                    // resolve to remove(Object), look for an element equal to 1 and remove
                    // nothing.
                    model.getLista().remove(index.intValue());
                    return s;
                })

        );
        // The table displays the model's own list, so addresses added by agregar or deleted here
        // appear at once.
        emails.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
        // The email validator is attached and the field focused on a later turn of the FX
        // application thread, after initialize has returned.
        Platform.runLater(() -> {
            email.setValidator(model.getEmailCompValidator(), visualizer);
            email.requestFocus();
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

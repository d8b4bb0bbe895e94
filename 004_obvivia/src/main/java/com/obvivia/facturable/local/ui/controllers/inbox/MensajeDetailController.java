package com.obvivia.facturable.local.ui.controllers.inbox;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.inbox.InboxDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDateTime;

import javafx.fxml.FXML;

/**
 * Inbox message (Scenes.INBOX_DETAIL), shown read-only in the dashboard's dialog.
 */
public class MensajeDetailController extends PaneController<InboxDetailModel> {
    @FXML private LabeledLabel asunto;
    @FXML private LabeledLabel prioridad;
    @FXML private LabeledLabel fecha;
    @FXML private LabeledTextArea mensaje;

    public MensajeDetailController() {
        super(new InboxDetailModel());
    }

    @FXML
    public void initialize() {
        // One-way binds: the labels only show the model's values and never write back.
        asunto.bind(model.asuntoProperty());
        prioridad.bind(model.prioridadProperty());
        // A null date shows as empty text; any other date is written with
        // Formatter.DATETIME_FORMAT.
        fecha.bind(model.fechaProperty(), (LocalDateTime f) -> f == null ? "" : f.format(Formatter.DATETIME_FORMAT));
        // The text area's value follows the message one way, so edits made there never reach the
        // model.
        mensaje.valueProperty().bind(model.mensajeProperty());
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

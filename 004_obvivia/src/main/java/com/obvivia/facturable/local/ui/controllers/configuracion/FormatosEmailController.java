/*
 * Edits e-mail templates. The type choice and title are bound to FormatosEmailModel, and the HTML
 * body is edited in an HTMLEditor. The inherited save button is rewired so the editor's text is
 * copied into the model before the save command runs.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.fx.ui.controllers.CaptureController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.configuracion.FormatosEmailModel;

import javafx.fxml.FXML;
import javafx.scene.web.HTMLEditor;

public class FormatosEmailController extends CaptureController<FormatosEmailModel> {

    @FXML
    private LabeledChoice<FormatosEmail> tipo;
    @FXML
    private LabeledText titulo;
    @FXML
    private HTMLEditor editor;

    public FormatosEmailController() {
        super(new FormatosEmailModel());
    }

    @Override
    @FXML
    public void initialize() {
        super.initialize();

        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
        tipo.setValidator(model.getTipoValidator(), visualizer);
        titulo.bindBidirectional(model.tituloProperty());
        // HTMLEditor has no bindable text property, so changes to the model's formato are pushed
        // into it by a listener. The reverse direction happens only when the save button is
        // pressed.
        model.formatoProperty().addListener((observable, oldValue, newValue) -> editor.setHtmlText(newValue));
        // This replaces the base save action, so the copy from the editor must stay before execute
        // or the model would save the old body.
        base.getSaveButton().setOnAction(event -> {
            model.setFormato(editor.getHtmlText());
            model.getSaveCommand().execute();
        });
    }
}

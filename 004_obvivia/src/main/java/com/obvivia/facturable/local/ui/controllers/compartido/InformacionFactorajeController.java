/*
 * Connects the rfc, razonSocial, cpostal and regimen controls to the model's properties and
 * attaches each control's validator once loading has finished. Saving and form validation are
 * forwarded to the model. The cpostal field takes a numeric formatter and a context button that
 * calls asignaMunicipio on the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.compartido.InformacionFactorajeModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class InformacionFactorajeController extends PaneController<InformacionFactorajeModel> {
    @FXML private LabeledText rfc;
    @FXML private LabeledText razonSocial;
    @FXML private LabeledAutoComplete<RegimenFiscalTO> regimen;
    @FXML public LabeledCmdText cpostal;

    public InformacionFactorajeController() {
        super(new InformacionFactorajeModel());
    }

    @FXML
    public void initialize() {
        rfc.bindBidirectional(model.rfcProperty());
        razonSocial.bindBidirectional(model.razonSocialProperty());
        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.setContextGraphic(Glyph.create("FontAwesome|CIRCLE").color(Color.WHITE));
        // The white circle glyph marks the context button; clicking it calls asignaMunicipio on
        // the model.
        cpostal.setContextAction(event -> model.asignaMunicipio());
        // The autocomplete is configured with the model's regimen list and its selected-regimen
        // property.
        CommonSelectors.configureRegimenAutocomplete(regimen, model.getRegimenes(), model.regimenProperty());

        // Attached after initialize returns, once the FXML load has completed; all four validators
        // report through the controller's visualizer.
        Platform.runLater(() -> {
            rfc.setValidator(model.getRfcValidator(), visualizer);
            razonSocial.setValidator(model.getRazonValidator(),visualizer);
            cpostal.setValidator(model.getPostalValidator(),visualizer);
            regimen.setValidator(model.getRegimenValidator(),visualizer);
        });

    }


    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

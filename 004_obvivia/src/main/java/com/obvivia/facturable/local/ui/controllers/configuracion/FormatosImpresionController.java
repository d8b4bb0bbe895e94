/*
 * Maintains print formats. Description and type are bound to FormatosImpresionModel and checked by
 * its validators, and the format body is edited as wrapping plain text. The base form's results
 * table lists formats by type name and nombre. super.initialize() must come first because base and
 * visualizer are inherited.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import com.obvivia.facturable.empresa.to.FormatoImpresion;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.configuracion.FormatosImpresionModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;

public class FormatosImpresionController extends FormController<FormatosImpresionModel, FormatoImpresion> {

    @FXML
    private LabeledChoice<TipoFormatoImpresion> tipo;
    @FXML
    private LabeledText descripcion;

    @FXML
    private TextArea formato;

    public FormatosImpresionController() {
        super(new FormatosImpresionModel(), "mule", "formato_impresion");
    }

    @FXML
    @Override
    public void initialize() {
        super.initialize();
        descripcion.bindBidirectional(model.descripcionProperty());
        // Validation messages for the description field go through the inherited visualizer, using
        // the model's nombre validator.
        descripcion.setValidator(model.getNombreValidator(), visualizer);
        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
        tipo.setValidator(model.getTipoValidator(), visualizer);

        // Unlike the e-mail editor, the TextArea is bound both ways to the model's formato, so
        // nothing needs copying before save. The 40-column setting only sets its preferred width.
        formato.textProperty().bindBidirectional(model.formatoProperty());
        formato.setWrapText(true);
        formato.setPrefColumnCount(40);

        // Tipo shows the enum constant name from getTipo(), and Nombre shows getNombre, in a wider
        // column.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<FormatoImpresion, String>("Tipo")
                        .getter(x -> x.getTipo().name())
                        .width(200D)
                        .build(),
            new ColumnBuilder<FormatoImpresion, String>("Nombre")
                    .getter(FormatoImpresion::getNombre)
                    .width(400D)
                    .build()
        );
    }
}

/*
 * Shows a table of certificates with their type, number and validity. The rows come from the
 * model's list through a bound items property. Saving and validation are handed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.compartido.VigenciaCertificadosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class VigenciaCertificadosController extends PaneController<VigenciaCertificadosModel> {

    @FXML
    private FTableView<CertificadoTO> certificados;

    public VigenciaCertificadosController() {
        super(new VigenciaCertificadosModel());
    }

    @FXML
    @Override
    public void initialize() {

        // The Tipo column shows the enum constant's name through a getter. The other two columns
        // are built from a property name instead of a getter lambda.
        certificados.getColumns().addAll(new TableColumn[] {
                new ColumnBuilder<CertificadoTO, String>("Tipo")
                        .getter(x -> x.getTipo().name()).width(100D).build(),
                new ColumnBuilder("No Certificado", "noCertificado").width(300D).build(),
                new ColumnBuilder("Vigencia", "vigenciaCertificado").width(300D).build() });

        // The table shows the model's list through a SimpleListProperty wrapper, so changes to
        // that list appear in the table.
        certificados.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));

    }

    @Override
    public void save() {
        // Saving is passed to the model's save command.
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

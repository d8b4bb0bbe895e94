/*
 * Drives a dispatch pane: each control is bound two ways to a property of its DespachosModel, and
 * save and formValidation pass the work to the model's save command and validation. The address,
 * contact and location fields are wired as in the client form. The company and accountant counts
 * are plain text fields whose text is converted to BigDecimal. Validators and their visual
 * decoration are attached on a later JavaFX pass, after initialize returns.
 */
package com.obvivia.facturable.distribuidor.ui.controllers;

import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.distribuidor.ui.models.DespachosModel;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class DespachosController extends PaneController<DespachosModel> {


    @FXML
    public LabeledText rsocial;
    @FXML
    public LabeledText rfc;
    @FXML
    public LabeledText calle;
    @FXML
    public LabeledText noext;
    @FXML
    public LabeledText noint;
    @FXML
    public LabeledCmdText localidad;
    @FXML
    public LabeledText email;
    @FXML
    public LabeledText telefono;
    @FXML
    public LabeledText telefono2;
    @FXML
    public LabeledCmdText cpostal;
    @FXML
    public LabeledCmdText colonia;
    @FXML
    public TextField noContadores;
    @FXML
    public TextField noEmpresas;
    @FXML
    public LabeledChoice<PaisAdminTO> pais;
    @FXML
    public LabeledChoice<EstadoAdminTO> estado;
    @FXML
    public LabeledChoice<MunicipioAdminTO> municipio;

    public DespachosController() {
        super(new DespachosModel());
    }

    @FXML
    public void initialize() {

        rsocial.bindBidirectional(model.razonSocialProperty());
        rfc.bindBidirectional(model.rfcProperty());
        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());


        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        cpostal.setTextFormatter(Formatter.getNumericFormatter());

        colonia.bindBidirectional(model.coloniaProperty());
        colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));

        localidad.bindBidirectional(model.localidadProperty());
        localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));

        // Each choice lists the model's items, stores the pick in the matching model property, and
        // labels items with the given getter.
        pais.bind(model.getPaises(), model.paisProperty(), PaisAdminTO::getpais);
        estado.bind(model.getEstados(), model.estadoProperty(), EstadoAdminTO::getestado);
        municipio.bind(model.getMunicipios(), model.municipioProperty(),
                MunicipioAdminTO::getmunicipio);


        // The count fields are bound to BigDecimal model properties through BigDecimalConverter in
        // both directions, so typed text is parsed into the model and model values are printed
        // back.
        noEmpresas.textProperty().bindBidirectional(model.noEmpresasProperty(), new BigDecimalConverter());
        // The text formatter for each count field also comes from the model through a two-way
        // binding, so the model decides what input each field accepts.
        noEmpresas.textFormatterProperty().bindBidirectional(model.formatterProperty());
        noContadores.textProperty().bindBidirectional(model.noContadoresProperty(), new BigDecimalConverter());
        noContadores.textFormatterProperty().bindBidirectional(model.formatter2Property());


        Platform.runLater(() -> {
            // The two plain TextFields have no setValidator of their own, so visualizer decorates
            // them straight from their validators' status; the labeled fields follow the same way
            // as in the client form.
            visualizer.initVisualization(model.getNoEmpresasValidator().getValidationStatus(),noEmpresas,true);
            visualizer.initVisualization(model.getNoContadoresValidator().getValidationStatus(),noContadores,true);
            rfc.setValidator(model.getRfcValidator(), visualizer);
            rsocial.setValidator(model.getRazonValidator(), visualizer);
            calle.setValidator(model.getCalleValidator(), visualizer);
            email.setValidator(model.getEmailValidator(), visualizer, false);
            cpostal.setValidator(model.getPostalValidator(), visualizer);
            colonia.setValidator(model.getColoniaValidator(), visualizer);
            municipio.setValidator(model.getMunicipioValidator(), visualizer);
        });

        initSearch();
    }

    private void initSearch() {

    }

    /**
     * Saving runs the model's save command, and formValidation returns the model's own result.
     */
    @Override
    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }


}

/*
 * Drives a form that builds a list of recipients. Each text field is bound two-way to a
 * DestinatariosModel property. The postal code, colonia and localidad fields get a search button.
 * Choosing a country refills the state list, and choosing a state refills the municipality list.
 * The add button hands the form to model.agregar, and the table displays the model's list
 * directly, so additions and deletions show up at once. Saving and validation are delegated to the
 * model, and the calle validator is attached only after initialization has finished.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.compartido.DestinatariosModel;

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

public class DestinatariosController extends PaneController<DestinatariosModel> {

    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText rit;
    @FXML
    private LabeledText calle;
    @FXML
    private LabeledText noext;
    @FXML
    private LabeledText noint;
    @FXML
    private LabeledText referencia;
    @FXML
    private LabeledText email;
    @FXML
    private LabeledText telefono;
    @FXML
    private LabeledText telefono2;
    @FXML
    private LabeledCmdText cpostal;
    @FXML
    private LabeledCmdText colonia;
    @FXML
    private LabeledCmdText localidad;
    @FXML
    private LabeledAutoComplete<PaisTO> pais;
    @FXML
    private LabeledAutoComplete<EstadoTO> estado;
    @FXML
    private LabeledAutoComplete<MunicipioTO> municipio;
    @FXML
    private FTableView<DestinatarioTO> direcciones;
    @FXML
    private Button btnAdd;

    /**
     * The model is created here and passed up to PaneController, so every initialize call below
     * works on this controller's own DestinatariosModel.
     */
    public DestinatariosController() {
        super(new DestinatariosModel());
    }

    @FXML
    public void initialize() {
        nombre.bindBidirectional(model.nombreProperty());
        rit.bindBidirectional(model.ritProperty());
        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        referencia.bindBidirectional(model.referenciaProperty());
        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        // The telefono, telefono2 and cpostal fields get a formatter from
        // Formatter.getNumericFormatter after their binding is set up; the other text fields keep
        // free text.
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The search passes the model's current estado and municipio to the postal code lookup.
        // The chosen record's code is written to the model's cPostal, and the two-way binding
        // carries it back into the field.
        cpostal.setContextAction((event) -> {
            DomicilioHelper.getCodigoPostalAction(model.getEstado(), model.getMunicipio(), vo -> model.setcPostal(vo.getCodigoPostal()));
        });
        colonia.bindBidirectional(model.coloniaProperty());
        colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The postal code is read with model.getcPostal() when the button is clicked, not at
        // setup, so the colonia lookup uses whatever code is in the form at that moment; only the
        // colonia name is stored.
        colonia.setContextAction(e -> DomicilioHelper.getColoniaAction(model.getcPostal(), (ColoniaTO p) -> model.setColonia(p.getNombre())));
        localidad.bindBidirectional(model.localidadProperty());
        localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The localidad lookup is keyed by the model's current estado, and only the chosen
        // record's description is kept.
        localidad.setContextAction(e -> DomicilioHelper.getLocalidadAction(model.getEstado(), (LocalidadTO p) -> model.setLocalidad(p.getDescripcion())));
        // The picker takes its options from model.getPaises(), writes the selection to
        // paisProperty, labels rows with PaisTO::getpais, and uses the country columns from
        // CommonSelectors.
        pais.bind(model.getPaises(), model.paisProperty(), PaisTO::getpais, CommonSelectors.buildPaisColumns());
        // the autocomplete reports the typed text, not the selected item
        pais.addChangeListener((observable, oldValue, newValue) -> {
            // Nulls and text equal to the previous value are skipped, so firing the same text
            // again does not trigger another call. The country property and the state list that
            // the estado picker is bound to on the next step are handed to
            // DomicilioHelper.cambiaEstados.
            if (newValue != null && !newValue.equals(oldValue)) {
                DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
            }
        });
        estado.bind(model.getEstados(), model.estadoProperty(), EstadoTO::getestado, CommonSelectors.buildEstadoColumns());
        estado.addChangeListener((observable, oldValue, newValue) -> {
            // The municipality list depends on both the country and the state, so both properties
            // are passed along with the list the municipio picker is bound to.
            if (newValue != null && !newValue.equals(oldValue)) {
                DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(), model.getMunicipios());
            }
        });
        municipio.bind(model.getMunicipios(), model.municipioProperty(), MunicipioTO::getmunicipio, CommonSelectors.buildMunicipioColumns());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // This add button has no disable binding to a validator, unlike the one in
        // DireccionesController; clicking it always reaches model.agregar.
        btnAdd.setOnAction((ActionEvent event) -> model.agregar());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // The raw-typed builder reads the DestinatarioTO property named by the second argument,
        // here nombre, for each row.
        TableColumn banColumn = new ColumnBuilder("Nombre", "nombre")
                .width(150.0)
                .build();
        TableColumn numColumn = new ColumnBuilder("R.I.T.", "numRegIdTrib")
                .width(150.0)
                .build();
        // The address is nested in getDomicilio(), so each getter checks both the address and the
        // field. A recipient with no domicilio shows empty Colonia, Municipio and Estado cells
        // instead of throwing.
        TableColumn aliColumn = new ColumnBuilder<DestinatarioTO, String>("Colonia")
                .getter(x -> (x.getDomicilio() != null && x.getDomicilio().getColonia() != null) ? x.getDomicilio().getColonia() : "")
                .width(150.0)
                .build();
        TableColumn ctaColumn = new ColumnBuilder<DestinatarioTO, String>("Municipio")
                .getter(x -> (x.getDomicilio() != null && x.getDomicilio().getMunicipio() != null) ? x.getDomicilio().getMunicipio().getmunicipio() : "")
                .width(150.0)
                .build();
        TableColumn monColumn = new ColumnBuilder<DestinatarioTO, String>("Estado")
                .getter(x -> (x.getDomicilio() != null && x.getDomicilio().getEstado() != null) ? x.getDomicilio().getEstado().getestado() : "")
                .width(150.0)
                .build();

        direcciones.getColumns().addAll(
                banColumn,
                numColumn,
                aliColumn,
                ctaColumn,
                monColumn,
                TableViewHelper.generaDeleteColumn((item, index) -> {
                    // intValue() selects List.remove(int), which removes by position. Given an
                    // Integer, the call would resolve to remove(Object) and look for an element
                    // equal to that number instead.
                    model.getLista().remove(index.intValue());
                    return item;
                })
        );
        // The SimpleListProperty wraps the model's own list, so the table shows that same list.
        // Rows added by agregar or removed by the delete column appear without copying anything.
        direcciones.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
        // Deferred to a later turn of the FX application thread, so the validator is attached and
        // focus is requested once this initialization has returned.
        Platform.runLater(() -> {
            calle.setValidator(model.getCalleValidator(), visualizer);
            calle.requestFocus();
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

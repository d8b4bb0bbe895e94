/*
 * Drives a form for cargo addresses of a chosen tipo, with tax identifiers, a street address and
 * contact fields, each bound two-way to DireccionesModel. Choosing a country refills the state
 * list, and choosing a state refills the municipality list. Addresses are shown in two tables,
 * direccionesO and direccionesE, backed by the model's listaO and listaE. Each table has an edit
 * column that moves a row back into the form and a delete column. The add button is enabled only
 * while the model's add validator is valid. Saving and form validation are delegated to the model,
 * and the calle and tipo validators are attached only after initialization has finished.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.compartido.DireccionesModel;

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

public class DireccionesController extends PaneController<DireccionesModel> {

    @FXML
    private LabeledChoice<TipoDireccionCarga> tipo;
    @FXML
    private LabeledText rfc;
    @FXML
    private LabeledText numRegIdTrib;
    @FXML
    private LabeledText razonSocial;
    @FXML
    public LabeledChoice<PaisTO> residenciaFiscal;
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
    public LabeledCmdText cpostal;
    @FXML
    public LabeledCmdText colonia;
    @FXML
    public LabeledCmdText localidad;
    @FXML
    public LabeledChoice<PaisTO> pais;
    @FXML
    public LabeledChoice<EstadoTO> estado;
    @FXML
    public LabeledChoice<MunicipioTO> municipio;
    @FXML
    private FTableView<DireccionCargaTO> direccionesO;
    @FXML
    private FTableView<DireccionCargaTO> direccionesE;
    @FXML
    private Button btnAdd;

    /**
     * The model is created here and handed to PaneController, so initialize binds this
     * controller's own DireccionesModel.
     */
    public DireccionesController() {
        super(new DireccionesModel());
    }

    @FXML
    public void initialize() {
        // Choices come from model.getTipos() and are labelled with Enum::name, so each option
        // shows the constant's name exactly as declared.
        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
        rfc.bindBidirectional(model.rfcProperty());
        razonSocial.bindBidirectional(model.razonSocialProperty());
        numRegIdTrib.bindBidirectional(model.numRegIdTribProperty());
        // residenciaFiscal and the pais picker below both take their options from
        // model.getPaises(), but each writes to its own property.
        residenciaFiscal.bind(model.getPaises(), model.residenciaFiscalProperty(), PaisTO::getpais);
        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        referencia.bindBidirectional(model.referenciaProperty());
        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.setContextGraphic(Glyph.create("FontAwesome|CIRCLE").color(Color.WHITE));
        // This button shows a CIRCLE glyph and calls model.asignaMunicipio directly instead of
        // opening a lookup dialog as the colonia and localidad buttons do.
        cpostal.setContextAction((e) -> model.asignaMunicipio());
        colonia.bindBidirectional(model.coloniaProperty());
        colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // Both the colonia name and its code are stored, unlike DestinatariosController, which
        // keeps only the name.
        colonia.setContextAction(e -> DomicilioHelper.getColoniaAction(model.getcPostal(), (ColoniaTO p) -> {
            model.setColonia(p.getNombre());
            model.setCodigoColonia(p.getCodigo());
        }));

        localidad.bindBidirectional(model.localidadProperty());
        localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        localidad.setContextAction(e -> DomicilioHelper.getLocalidadAction(model.getEstado(), (LocalidadTO p) -> model.setLocalidad(p.getDescripcion())));
        pais.bind(model.getPaises(), model.paisProperty(), PaisTO::getpais);
        pais.addChangeListener((observable, oldValue, newValue) -> {
            // The check uses != instead of equals, so a different object that is equal in value
            // still counts as a change and triggers another call to cambiaEstados; null selections
            // are skipped.
            if (newValue != null && newValue != oldValue) {
                DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
            }
        });
        estado.bind(model.getEstados(), model.estadoProperty(), EstadoTO::getestado);
        estado.addChangeListener((observable, oldValue, newValue) -> {
            // The municipality list is keyed by both country and state, so both properties are
            // passed along with the list the municipio picker is bound to.
            if (newValue != null && newValue != oldValue) {
                DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(), model.getMunicipios());
            }
        });
        municipio.bind(model.getMunicipios(), model.municipioProperty(), MunicipioTO::getmunicipio);
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction((ActionEvent event) -> model.agregar());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // The disable property follows the add validator's status through a binding. The button
        // re-enables by itself as soon as the validator reports valid and disables again when the
        // status turns invalid.
        btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());

        // This first set of columns belongs to direccionesO; the bare-string builders read the
        // named DireccionCargaTO property from each row.
        TableColumn banColumn = new ColumnBuilder("Calle", "calle")
                .width(150.0)
                .build();
        TableColumn numColumn = new ColumnBuilder("No. Ext", "numExterior")
                .width(150.0)
                .build();
        TableColumn refColumn = new ColumnBuilder("Referencia", "referencia")
                .width(150.0)
                .build();
        TableColumn aliColumn = new ColumnBuilder("Colonia", "colonia")
                .width(150.0)
                .build();
        // Municipio and Estado are objects on the row, so a null one shows an empty cell instead
        // of throwing.
        TableColumn ctaColumn = new ColumnBuilder<DireccionCargaTO, String>("Municipio")
                .getter(x -> (x.getMunicipio() != null) ? x.getMunicipio().getmunicipio() : "")
                .width(150.0)
                .build();
        TableColumn monColumn = new ColumnBuilder<DireccionCargaTO, String>("Estado")
                .getter(x -> (x.getEstado() != null) ? x.getEstado().getestado() : "")
                .width(150.0)
                .build();

        // A TableColumn can sit in only one TableView, so direccionesE gets its own instances with
        // the same headers and getters.
        TableColumn banColumn2 = new ColumnBuilder("Calle", "calle")
                .width(150.0)
                .build();
        TableColumn numColumn2 = new ColumnBuilder("No. Ext", "numExterior")
                .width(150.0)
                .build();
        TableColumn refColumn2 = new ColumnBuilder("Referencia", "referencia")
                .width(150.0)
                .build();
        TableColumn aliColumn2 = new ColumnBuilder("Colonia", "colonia")
                .width(150.0)
                .build();
        TableColumn ctaColumn2 = new ColumnBuilder<DireccionCargaTO, String>("Municipio")
                .getter(x -> (x.getMunicipio() != null) ? x.getMunicipio().getmunicipio() : "")
                .width(150.0)
                .build();
        TableColumn monColumn2 = new ColumnBuilder<DireccionCargaTO, String>("Estado")
                .getter(x -> (x.getEstado() != null) ? x.getEstado().getestado() : "")
                .width(150.0)
                .build();

        // editing takes the row out of the list and loads it back into the form
        direccionesO.getColumns().addAll(
                TableViewHelper.generateEditColumn((item, index) -> {
                    // The row leaves listaO before the model receives it, and intValue() makes
                    // this List.remove(int), which removes by position instead of by an element
                    // equal to an Integer.
                    model.getListaO().remove(index.intValue());
                    model.editColumnClick(item);
                    return item;
                }),
                banColumn,
                numColumn,
                refColumn,
                aliColumn,
                ctaColumn,
                monColumn,
                TableViewHelper.generaDeleteColumn((item, index) -> {
                    // Deleting only removes the row by position; nothing is loaded into the form.
                    model.getListaO().remove(index.intValue());
                    return item;
                })
        );
        direccionesE.getColumns().addAll(
                TableViewHelper.generateEditColumn((item, index) -> {
                    // Both tables pass the row to the same model.editColumnClick; the two edit
                    // columns differ only in which list the row is taken from.
                    model.getListaE().remove(index.intValue());
                    model.editColumnClick(item);
                    return item;
                }),
                banColumn2,
                numColumn2,
                refColumn2,
                aliColumn2,
                ctaColumn2,
                monColumn2,
                TableViewHelper.generaDeleteColumn((item, index) -> {
                    model.getListaE().remove(index.intValue());
                    return item;
                })
        );
        // Each table wraps its own model list, so changes to listaO or listaE appear in the
        // matching table without copying anything.
        direccionesO.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getListaO()));
        direccionesE.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getListaE()));

        // Deferred to a later turn of the FX application thread, so both validators are attached
        // and calle is focused after initialize has returned.
        Platform.runLater(() -> {
            calle.setValidator(model.getCalleValidator(), visualizer);
            tipo.setValidator(model.getTipoValidator(), visualizer);
            calle.requestFocus();
        });

    }

    @Override
    public void save() {
        // Saving is the model's save command.
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        // The model reports the validation status for the whole form.
        return model.formValidation();
    }

}

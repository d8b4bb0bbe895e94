/*
 * Captures the location entries of a transport complement and lists them in a table, all through a
 * UbicacionesCP20Model that owns the state. initialize binds each form control to a model
 * property, fills the choice and autocomplete controls from model lists and wires two buttons: add
 * calls agregarUbicacion, and clear calls limpiarCaptura. The table is backed by model.getLista(),
 * so entries the model adds or deletes show up at once. save and formValidation only forward to
 * the model for whichever container hosts this pane.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateTimePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.converters.DireccionCargaC20CbxConverter;
import com.obvivia.facturable.local.ui.models.ventas.UbicacionesCP20Model;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class UbicacionesCP20Controller extends PaneController<UbicacionesCP20Model> {

    @FXML
    private LabeledText rfc;
    @FXML
    private LabeledText rit;
    @FXML
    private LabeledText razonSocial;
    @FXML
    private LabeledChoice<PaisTO> residenciaFiscal;
    @FXML
    private LabeledText id;
    @FXML
    private LabeledChoice<TipoDireccionCarga> tipo;
    @FXML
    private LabeledDateTimePicker fechaHora;
    @FXML
    private LabeledText distancia;
    @FXML
    private LabeledAutoComplete<DireccionCargaTO> origen;
    @FXML
    private LabeledAutoComplete<DireccionCargaTO> destino;
    @FXML
    private FTableView<UbicacionVO> ubicaciones;
    @FXML
    private Button btnAdd;
    @FXML
    private Button btnLimpiar;

    public UbicacionesCP20Controller() {
        super(new UbicacionesCP20Model());
    }

    @FXML
    public void initialize() {
        rfc.bindBidirectional(model.rfcProperty());
        rit.bindBidirectional(model.ritProperty());
        razonSocial.bindBidirectional(model.razonSocialProperty());
        id.bindBidirectional(model.idProperty());
        // Text typed into distance is turned into the model's BigDecimal through
        // BigDecimalConverter, and the model supplies the decimal TextFormatter that limits what
        // can be typed.
        distancia.bindBidirectional(model.distanciaProperty(), new BigDecimalConverter());
        distancia.setTextFormatter(model.formatterDecProperty().get());
        fechaHora.bindBidirectional(model.fechaHoraProperty());

        // %S uppercases the country name but keeps the code as given, so code "MEX" with name
        // "Mexico" shows as "[MEX] MEXICO".
        residenciaFiscal.bind(model.getPaises(), model.residenciaFiscalProperty(), paisTO -> String.format("[%s] %S", paisTO.getCodigo(), paisTO.getpais()));
        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);

        // The origin is disabled for delivery locations and the destination for origin locations
        origen.bind(model.getOrigenes(), model.origenProperty(), new DireccionCargaC20CbxConverter(model.getOrigenes()), DireccionCargaC20CbxConverter.getComparator(), DireccionCargaC20CbxConverter.buildColumns());
        // Bindings.equal compares with equals each time tipo changes, so while tipo is still null
        // neither origin nor destination is disabled.
        origen.disableProperty().bind(Bindings.equal(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA, model.tipoProperty()));

        // Each autocomplete gets its own converter built over its own list, so origin and
        // destination look up addresses independently.
        destino.bind(model.getDestinos(), model.destinoProperty(), new DireccionCargaC20CbxConverter(model.getDestinos()), DireccionCargaC20CbxConverter.getComparator(), DireccionCargaC20CbxConverter.buildColumns());
        destino.disableProperty().bind(Bindings.equal(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA, model.tipoProperty()));

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregarUbicacion());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // The add button stays disabled until the model's add validator reports valid, which gates
        // agregarUbicacion without extra checks in the handler.
        btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());

        btnLimpiar.setGraphic(Glyph.create("FontAwesome|REFRESH").color(Color.WHITE));
        btnLimpiar.setOnAction(event -> model.limpiarCaptura());
        btnLimpiar.setTooltip(new Tooltip("Limpiar"));

        // The second argument names the UbicacionVO property read for the cell; the later columns
        // compute their text in a getter instead.
        TableColumn idColumn = new ColumnBuilder("ID", "codigo").width(150).build();
        TableColumn aliColumn = new ColumnBuilder("Raz\u00f3n Social", "razonSocial").width(150).build();
        // String.format joins street, exterior number, colonia, postal code and country code with
        // spaces; getPais() must return a country for the row to render.
        TableColumn ctaColumn = new ColumnBuilder<UbicacionVO, String>("Destino").getter(ubicacionVO -> String.format("%s %s %s %s %s", ubicacionVO.getCalle(), ubicacionVO.getNumExterior(), ubicacionVO.getColonia(), ubicacionVO.getCodigoPostal(), ubicacionVO.getPais().getCodigo())).width(200).build();
        // A missing distance or date renders as an empty cell rather than a formatted value.
        TableColumn disColumn = new ColumnBuilder<UbicacionVO, String>("Distancia").getter(x -> (x.getDistanciaRecorrida() != null) ? Formatter.DECIMAL_FORMAT.format(x.getDistanciaRecorrida()) : "").width(100).build();
        TableColumn fecColumn = new ColumnBuilder<UbicacionVO, String>("Fecha").getter(x -> (x.getFechaHora() != null) ? Formatter.DATETIME_FORMAT.format(x.getFechaHora()) : "").width(200).build();

        // The delete column removes the row from the model list by index; because the table shows
        // that same list, the row disappears without touching the table directly.
        ubicaciones.getColumns().addAll(idColumn, aliColumn, ctaColumn, fecColumn, disColumn, TableViewHelper.generaDeleteColumn((parte, index) -> {
            model.getLista().remove(index.intValue());
            return parte;
        }));
        // Wrapping the model's list in a SimpleListProperty lets the table observe it, so entries
        // added by agregarUbicacion or dropped by limpiarCaptura appear immediately.
        ubicaciones.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));

        // Validators and focus are deferred to a later pass of the FX thread so they run after
        // initialize returns and the controls are already in a scene, which requestFocus needs.
        Platform.runLater(() -> {
            tipo.setValidator(model.getTipoValidator(), visualizer);
            id.setValidator(model.getIdValidator(), visualizer);
            rfc.setValidator(model.getRfcValidator(), visualizer);
            razonSocial.setValidator(model.getRazonSocialValidator(), visualizer);
            tipo.requestFocus();
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

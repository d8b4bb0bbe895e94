/*
 * Binds a form for one transported-goods entry to a CartaPorteCP20CargaModel that the controller
 * creates itself. Text fields, choice lists and autocompletes are two-way bound to model
 * properties in initialize, so the model holds the whole form state. The customs controls follow
 * the model's transporteInternacional flag, and the validator display and first focus are deferred
 * with Platform.runLater. Three click handlers open DialogPop dialogs seeded from model data
 * (customs documentation, identification guides, COFEPRIS data) and copy a result back only when
 * the dialog returns one. save and formValidation just delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.GuiaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.DocumentacionAduaneraVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.LazyAutoCompleteSelector;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.converters.MaterialPeligrosoCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.CartaPorteCP20CargaModel;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.DocumentacionAduaneraCP30Model;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;
import javafx.util.converter.BigDecimalStringConverter;

public class CartaPorteCP20CargaController extends PaneController<CartaPorteCP20CargaModel> {
    @FXML
    private TextField cantidad;
    @FXML
    private TextArea contenido;
    @FXML
    private TextField peso;
    @FXML
    private LabeledChoice<UnidadTO> unidad;

    @FXML
    private LabeledChoice<Tupla> materialPeligroso;

    @FXML
    private LabeledAutoComplete<CSClaveProdServTO> bienesTransp;
    @FXML
    private LabeledAutoComplete2<CSClaveProdServVO> cveMaterialPeligroso;
    @FXML
    private LabeledAutoComplete<Tupla> embalaje;

    @FXML
    private TextField uuidComExt;
    @FXML
    private TextField fraccionArancelaria;
    @FXML
    private LabeledChoice<Tupla> tipoMateria;
    @FXML
    private TextField descripcionMateria;

    @FXML
    private Button btnValidar;
    @FXML
    private Button documentacionAduanera;

    /**
     * Each controller gets a new model of its own, which the protected model field used below
     * refers to.
     */
    public CartaPorteCP20CargaController() {
        super(new CartaPorteCP20CargaModel());
    }

    @FXML
    public void initialize() {
        // Runs the model's tariff-fraction check. The button is usable only during international
        // transport, through the binding set up in the deferred block.
        btnValidar.setOnAction(event -> {
            model.validarFraccion();
        });
        btnValidar.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.validar.tooltip")));

        // BigDecimalStringConverter turns blank text into null and parses anything else as a
        // BigDecimal, so the model's amount is null while the field is empty.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        contenido.textProperty().bindBidirectional(model.contenidoProperty());
        // Registered as an event filter, so the shared key handler sees KEY_PRESSED before the
        // TextArea's own key handling.
        contenido.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(contenido));
        peso.textProperty().bindBidirectional(model.pesoProperty(), new BigDecimalStringConverter());
        // Each unit is shown as its code in brackets followed by its name, for example "[KGM]
        // Kilogramo".
        unidad.bind(model.getUnidades(), model.unidadProperty(), o -> String.format("[%s] %s", o.getCodigo(), o.getunidad()));
        materialPeligroso.bind(model.getMaterialPeligrosoList(), model.materialPeligrosoProperty(), Tupla::getValor);
        fraccionArancelaria.textProperty().bindBidirectional(model.fraccionArancelariaProperty());
        uuidComExt.textProperty().bindBidirectional(model.uuidComExtProperty());
        tipoMateria.bind(model.getTiposMaterial(), model.tipoMaterialProperty(), tupla -> String.format("[%s] %s ", tupla.getClave(), tupla.getValor()));
        descripcionMateria.textProperty().bindBidirectional(model.descripcionMaterialProperty());
        // The goods and packaging autocompletes show a 100-wide key column and a 400-wide
        // description column over lists the model already holds.
        bienesTransp.bind(model.getClavesProdServ(), model.bienesTranspProperty(), o -> String.format("[%s] %s", o.getClave(), o.getDescripcion()),
                    new ColumnBuilder("Clave", "clave").width(100d).build(),
                    new ColumnBuilder("Descripción", "descripcion").width(400d).build());
        embalaje.bind(model.getEmbalajes(), model.embalajeProperty(), o -> String.format("[%s] %s", o.getClave(), o.getValor()),
                    new ColumnBuilder("Clave", "clave").width(100d).build(),
                    new ColumnBuilder("Descripción", "valor").width(400d).build());

        // The hazardous-material autocomplete is lazy: it asks the shared loader for entries only
        // when Enter is pressed, and shows them in a 150-wide key column and a 330-wide
        // description column.
        TableColumn<CSClaveProdServVO, String> coColumn = new ColumnBuilder<CSClaveProdServVO, String>("Clave").getter(CSClaveProdServVO::getClave).width(150d).build();
        TableColumn<CSClaveProdServVO, String> prColumn = new ColumnBuilder<CSClaveProdServVO, String>("Descripción").getter(CSClaveProdServVO::getDescripcion).width(330d).build();
        TableColumn[] cols = {coColumn, prColumn};
        cveMaterialPeligroso.setTriggerMode(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.ENTER);
        cveMaterialPeligroso.bind(LazyLoaders.claveMaterialPeligrosoLoader(), model.cveMaterialPeligrosoProperty(), new MaterialPeligrosoCbxConverter(), CommonSelectors.claveMaterialPeligrosoComparator(), cols);

        // Paints the contents area red when its text becomes the empty string. A null value clears
        // the style like any non-empty text, and nothing runs until the value first changes.
        model.contenidoProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue.length() <= 0) {
                contenido.setStyle("-fx-control-inner-background: red;");
            } else {
                contenido.setStyle("");
            }
        });

        // Deferred to a later pulse of the FX thread. Each disable property is bound here, so
        // calling setDisable on these controls afterwards would throw. The description field
        // compares the selected material type with the "05" entry found once, at this moment. If
        // the list has no such entry, the comparison is against null, so the description stays
        // editable only while no type is selected.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getContenidoValidator().getValidationStatus(), contenido, true);
            btnValidar.disableProperty().bind(model.transporteInternacionalProperty().not());
            documentacionAduanera.disableProperty().bind(model.transporteInternacionalProperty().not());
            fraccionArancelaria.disableProperty().bind(model.transporteInternacionalProperty().not());
            uuidComExt.disableProperty().bind(model.transporteInternacionalProperty().not());
            tipoMateria.disableProperty().bind(model.transporteInternacionalProperty().not());
            // the description is only editable when the material type with key "05" is selected
            descripcionMateria.disableProperty().bind(model.tipoMaterialProperty().isEqualTo(model.getTiposMaterial().stream().filter(tupla -> tupla.getClave().equals("05")).findFirst().orElse(null)).not());
            // Puts the cursor in the contents area once the form is shown.
            contenido.requestFocus();
        });
    }

    /**
     * The dialog's setup callback passes the international-transport and goods-exit flags to the
     * customs dialog's model. The result replaces the contents of the model's existing list rather
     * than the list itself, so anything bound to that list stays attached.
     */
    public void documentacionAduaneraClick(ActionEvent event) {
        DialogPop<ObservableList<DocumentacionAduaneraVO>> dialog = new DialogPop<>(model.getDocumentacionAduanera(), Scenes.DOCUMENTACION_ADUANERA_CP30, Configs.getInstance(), "Documentación Aduanera", paneModel -> {
            DocumentacionAduaneraCP30Model daModel = (DocumentacionAduaneraCP30Model) paneModel;
            daModel.setTransporteInternacional(model.isTransporteInternacinal(), model.isEsSalidaMcia());
        });
        Optional<ObservableList<DocumentacionAduaneraVO>> res = dialog.showAndWait();
        res.ifPresent(x -> {
            model.getDocumentacionAduanera().clear();
            model.getDocumentacionAduanera().addAll(x);
        });
    }

    /**
     * Follows the same pattern as the customs dialog, but with no setup callback; a cancelled
     * dialog leaves the guide list untouched.
     */
    public void guiasIdentificacionClick(ActionEvent event) {
        DialogPop<ObservableList<GuiaVO>> dialog = new DialogPop<>(model.getGuias(), Scenes.GUIAS_IDENTIFICACION_CP30, Configs.getInstance(), "Guias de Identificación");
        Optional<ObservableList<GuiaVO>> res = dialog.showAndWait();
        res.ifPresent(x -> {
            model.getGuias().clear();
            model.getGuias().addAll(x);
        });
    }

    /**
     * Unlike the list dialogs, the returned MercanciaVO is handed to the model's setter instead of
     * being copied into an existing list.
     */
    public void cofeprisClick(ActionEvent event) {
        DialogPop<MercanciaVO> dialog = new DialogPop<>(model.getMercancia(), Scenes.INFORMACION_COFEPRIS_CP30, Configs.getInstance(), "Información COFEPRIS");
        Optional<MercanciaVO> res = dialog.showAndWait();
        res.ifPresent(x -> {
            model.setInformacionCofepris(x);
        });
    }

    /**
     * Runs the model's save command; the form's state already sits in the model through the
     * bindings.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Returns the model's validation status, so callers can check the form without touching the
     * controls.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }

}

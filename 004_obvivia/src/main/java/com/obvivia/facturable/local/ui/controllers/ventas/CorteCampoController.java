/*
 * Builds the screen for capturing and browsing field cash cuts (corte), with every control reading
 * or writing a property of one CorteCampoModel. The capture side links a caja picker and a
 * trasporte picker. It shows the ventas and cobranza totals, takes the entregado amount typed by
 * the user and displays faltante, all computed by the model. The search side binds a date range
 * and caja/trasporte filters and adds the result columns to the inherited `base` table. The eye
 * button opens a detail dialog for the selected cut and stays enabled only while the model reports
 * a selection.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.to.CampoCorte;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.extra.pos.config.Configs;
import com.obvivia.facturable.local.extra.pos.ui.components.ButtonCorteItem;
import com.obvivia.facturable.local.extra.pos.ui.controllers.caja.CorteConteoController;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.CorteCampoModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.campo.Trasporte;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class CorteCampoController extends FormController<CorteCampoModel, CampoCorte> {

    @FXML
    private LabeledAutoComplete<Caja> caja;

    @FXML
    private LabeledAutoComplete<Trasporte> trasporte;

    @FXML
    private Label ventas;

    @FXML
    private Label cobranza;

    @FXML
    private TextField entregado;

    @FXML
    private Label faltante;

    @FXML
    private LabeledDateRangePicker frango;

    @FXML
    private LabeledAutoComplete<Caja> fcaja;

    @FXML
    private LabeledAutoComplete<Trasporte> ftrasporte;

    @FXML
    private ShiroButton btnShow;

    private CorteConteoController conteoController;

    private ButtonCorteItem bitem;


    public CorteCampoController(){
        // A fresh CorteCampoModel is handed to FormController together with the two strings, so
        // each controller instance works on its own model.
        super(new CorteCampoModel(), "pos", "corte_campo");
    }

    @Override
    public void initialize() {
        super.initialize();

        caja.bind(model.getCajas(), model.cajaProperty(), Caja::getNombre, CommonSelectors.buildCajaColumns());
        // Choosing a caja moves focus straight to the trasporte picker so capture can continue
        // from the keyboard.
        caja.setCallback(() -> trasporte.requestFocus(), true);
        trasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre, CommonSelectors.buildTrasporteColumns());

        // These labels are one-way views formatted with "$%.2f", so a total of 1234.5 shows as
        // "$1234.50" in a dot-decimal locale, with no thousands separator.
        ventas.textProperty().bind(model.totalProperty().asString("$%.2f"));
        cobranza.textProperty().bind(model.cobradoProperty().asString("$%.2f"));

        // Two-way link: typing parses the text into a BigDecimal on the model, and a blank field
        // sets the model value to null.
        entregado.textProperty().bindBidirectional(model.entregadoProperty(), new BigDecimalStringConverter());
        faltante.textProperty().bind(model.faltanteProperty().asString("$%.2f"));

        // Deferred with runLater so the focus request runs after FXML loading finishes rather than
        // while the node is still being wired.
        Platform.runLater(() -> caja.requestFocus());

        initSearch();
        initShowButton();
    }

    private void initSearch() {
        // The range picker writes its two dates directly into the model's start and end filter
        // properties, and reads them back from there.
        frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        fcaja.bind(model.getCajas(), model.fcajaProperty(), Caja::getNombre, CommonSelectors.buildCajaColumns());
        ftrasporte.bind(model.getTrasportes(), model.ftrasporteProperty(), Catalogo::getNombre, CommonSelectors.buildTrasporteColumns());

        // The Transporte column resolves the name by matching the row's trasporteId against the
        // model's trasporte list. A row with no match falls back to the name of a new Trasporte.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<CampoCorte, String>("Fecha").getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha())).width(250).build(),
                new ColumnBuilder<CampoCorte, String>("Transporte").getter(x -> model.getTrasportes().stream().filter(u -> u.getId() == x.getTrasporteId()).findFirst().orElse(new Trasporte()).getNombre()).width(400).build(),
                new ColumnBuilder<CampoCorte, String>("Venta").getter(x -> Formatter.MONEY_FORMAT.format(x.getVenta())).width(300).build(),
                new ColumnBuilder<CampoCorte, String>("Cobranza").getter(x -> Formatter.MONEY_FORMAT.format(x.getCobrado())).width(300).build(),
                new ColumnBuilder<CampoCorte, String>("Entregado").getter(x -> Formatter.MONEY_FORMAT.format(x.getEntregado())).width(300).build()
        );
    }

    private void initShowButton() {
        this.btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The button is enabled only while model.areSelected() is true, which keeps the get(0)
        // below from running on an empty selection through the button.
        this.btnShow.disableProperty().bind(model.areSelected().not());
        this.btnShow.setOnAction(event -> {
            // With several rows selected, only the first one is opened.
            CampoCorte corte = model.selectedItemesProperty().get(0);

            DialogPop<CampoCorte> dialog = new DialogPop<>(corte, Scenes.CORTE_CAMPO_DETAIL, Configs.getInstance(), "Corte de Caja");
            // showAndWait blocks this handler until the detail dialog is closed.
            dialog.showAndWait();
        });
    }
}

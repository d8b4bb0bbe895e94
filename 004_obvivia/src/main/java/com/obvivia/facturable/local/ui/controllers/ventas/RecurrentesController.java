/*
 * Drives the form for recurring invoice schedules. The form has a header with client, start and
 * end dates, the prefacturar and consolidar flags and comments, a table of detail lines, and a
 * search by client. Every input is bound to a property of RecurrentesModel, so the model holds all
 * state and this controller only wires controls, validators and table columns. Detail lines are
 * typed into the E-suffixed fields and handed to the model's agregarPartida. The table shows the
 * model's own list, so additions and deletions appear at once. The shared busy indicator is on
 * while the save, search, delete or generate command runs.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionDetalle;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionFactura;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.RecurrentesModel;
import com.obvivia.facturable.ventas.arrendamiento.enums.TipoRecurrenciaFacturacion;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * The second type argument, ProgramacionFactura, is also the row type of the inherited results
 * table that initSearch fills with columns.
 */
public class RecurrentesController extends FormController<RecurrentesModel, ProgramacionFactura> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledDatePicker inicio;
    @FXML
    private LabeledDatePicker fin;
    @FXML
    private LabeledCheckbox prefacturar;
    @FXML
    private LabeledCheckbox consolidar;
    @FXML
    private LabeledTextArea comentarios;

    //Detalles
    @FXML
    private LabeledChoice<MonedaTO> monedaE;
    @FXML
    private LabeledChoice<MonedaTO> monedaF;
    @FXML
    private LabeledChoice<TipoRecurrenciaFacturacion> recurrenciaE;
    @FXML
    private LabeledChoice<FormaDePagoTO> metodoE;
    @FXML
    private LabeledChoice<MetodoDePagoTO> formaE;
    @FXML
    private LabeledText importeE;
    @FXML
    private LabeledAutoComplete<ProductoBase> productoE;
    @FXML
    private Button btnAddE;
    @FXML
    private LabeledTextArea comentariosPartida;
    @FXML
    private LabeledTextArea concepto;

    @FXML
    private FTableView<ProgramacionDetalle> partidas;

    //Search
    @FXML
    private LabeledAutoComplete<ClienteBase> fcliente;
    @FXML
    private ShiroButton btnShow;

    /**
     * Creates its own model and passes it, with the strings mule and recurrente unchanged, to the
     * form base class.
     */
    public RecurrentesController() {
        super(new RecurrentesModel(), "mule", "recurrente");
    }

    @Override
    public void initialize() {
        // The base form setup runs first, before any binding. The bindings below use the inherited
        // model, visualizer and base fields.
        super.initialize();

        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        // Only the client, start and end fields get validators. The flags, comments and detail
        // inputs are bound without validation.
        cliente.setValidator(model.getClienteValidator(), visualizer);

        inicio.bindBidirectional(model.inicioProperty());
        inicio.setValidator(model.getInicioValidator(), visualizer);

        fin.bindBidirectional(model.finProperty());
        fin.setValidator(model.getFinValidator(), visualizer);

        comentarios.bindBidirectional(model.comentariosProperty());

        consolidar.bindBidirectional(model.consolidarProperty());
        prefacturar.bindBidirectional(model.prefacturarProperty());

        initExtras();
        initSearch();

        //Loaders
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getGeneraCommand().runningProperty()));
    }

    private void initExtras() {
        // Both currency pickers share the model's currency list and render each entry as its code
        // in brackets followed by its description. A currency with code X and description Y shows
        // as [X] Y.
        monedaE.bind(model.getMonedas(), model.monedaEProperty(), o -> String.format("[%s] %s", o.getmoneda(), o.getdescripcion()));
        monedaF.bind(model.getMonedas(), model.monedaFProperty(), o -> String.format("[%s] %s", o.getmoneda(), o.getdescripcion()));

        // Amount text is converted to and from BigDecimal, and a decimal TextFormatter is applied
        // to the field.
        importeE.bindBidirectional(model.importeEProperty(), new BigDecimalConverter());
        importeE.setTextFormatter(Formatter.getDecimalFormater());

        //Productos
        CommonSelectors.configureProductosBase(productoE, model.getProductos(), model.productoEProperty());

        metodoE.bind(model.getMetodos(), model.metodoEProperty(), FormaDePagoTO::getLabel);
        formaE.bind(model.getFormas(), model.formaEProperty(), MetodoDePagoTO::getLabel);
        // Recurrence options are shown by their enum constant name, the same text that the table's
        // Recurrencia column uses.
        recurrenciaE.bind(model.getRecurrencias(), model.recurrenciaEProperty(), Enum::name);

        comentariosPartida.bindBidirectional(model.comentariosEProperty());
        concepto.bindBidirectional(model.conceptoEProperty());
        btnAddE.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // Pressing add only calls the model's agregarPartida. The table refreshes from
        // getPartidas() for whatever that call adds.
        btnAddE.setOnAction(event -> model.agregarPartida());
        btnAddE.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // The Moneda column searches the model's currency list for the idMoneda that equals the
        // line's monedaBaseId. When none matches, an empty MonedaTO supplies the description
        // instead of an exception being thrown.
        partidas.getColumns().addAll(new ColumnBuilder<ProgramacionDetalle, String>("Recurrencia")
                        .getter(c -> c.getRecurrencia().name()).width(150).build(),
                new ColumnBuilder<ProgramacionDetalle, String>("Moneda")
                        .getter(c -> model.getMonedas().stream()
                                .filter(x -> c.getMonedaBaseId() == x.getidMoneda())
                                .findFirst().orElse(new MonedaTO()).getdescripcion())
                        .width(150).build(),
                new ColumnBuilder<ProgramacionDetalle, String>("Concepto")
                        .getter(ProgramacionDetalle::getConceptoDescripcion)
                        .width(450).build(),
                new ColumnBuilder<ProgramacionDetalle, String>("Importe")
                        .getter(c -> Formatter.DECIMAL_FORMAT.format(c.getImporte()))
                        .width(120).build(),
                TableViewHelper.generaDeleteColumn((to, index) -> {
                    // Deleting removes the row object from the model's own list, and the removed
                    // item is returned to the helper.
                    model.getPartidas().remove(to);
                    return to;
                }));
        // The table is bound to a property that wraps the model's list, so it shows that same
        // list. Removals by the delete column and additions by the model both appear without
        // copying.
        partidas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPartidas()));

    }

    /**
     * Sets up the search-by-client selector and the base form's result columns, one row per
     * ProgramacionFactura.
     */
    private void initSearch() {
        CommonSelectors.configureClientesFacturacionAutocomplete(fcliente, model.getClientes(), model.fclienteProperty());

        base.getResultados().getColumns().addAll(new ColumnBuilder<ProgramacionFactura, String>("Cliente")
                        .getter(x -> model.getClientes().stream().filter(y -> y.getIdCliente() == x.getClienteId()).
                                findFirst().orElse(new ClienteBase()).getRazonSocial()).width(400).build(),
                new ColumnBuilder<ProgramacionFactura, String>("Fin", "fechaFin").width(200).build(),
                new ColumnBuilder<ProgramacionFactura, String>("Prefacturar")
                        .getter(x -> x.isPrefacturar() ? "Si" : "No")
                        .width(100).build(),
                new ColumnBuilder<ProgramacionFactura, String>("Consolidar")
                        .getter(x -> x.isConsolidar() ? "Si" : "No")
                        .width(100).build()
        );
    }

    /**
     * Action handler for generating prefacturas. It ignores the event and runs the generate
     * command, whose running state also switches on the busy indicator.
     */
    public void prefacturasClick(ActionEvent actionEvent) {
        model.getGeneraCommand().execute();
    }
}

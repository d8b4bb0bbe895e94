/*
 * Captures a payment (account, payment form, date, amount, currency, exchange rates, reference,
 * notes, a date range and a print flag) next to a table of invoices that can be ticked one by one
 * or all at once. Everything happens in initialize: each control is bound to a property of the
 * single model created in the constructor, validators and text formatters are attached, and the
 * table columns are built. The table rows are the model's invoice list, so whatever the model puts
 * in that list is what the user ticks. Total and difference are only displayed, as labels
 * formatted as money.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.domain.ventas.CobranzaMO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.CobranzaPueMultiplePaneModel;

import java.math.BigDecimal;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class CobranzaPueMultiplePaneController extends BaseController<CobranzaPueMultiplePaneModel> {
    @FXML
    public LabeledAutoComplete<CuentaPagoTO> cbanco;
    @FXML
    public LabeledChoice<MetodoDePagoTO> fpago;
    @FXML
    public LabeledDatePicker fecha;
    @FXML
    public LabeledText monto;
    @FXML
    public LabeledChoice<Moneda> moneda;
    @FXML
    public LabeledText referencia;
    @FXML
    public LabeledTextArea observacion;
    @FXML
    public LabeledText tipoCambio;
    @FXML
    public LabeledDateRangePicker rango;
    @FXML
    public LabeledText tipoCambioC;
    @FXML
    public Label total;
    @FXML
    public Label diferencia;
    @FXML
    private CheckBox imprimir;
    @FXML
    public FTableView<CobranzaMO> tvFacturas;

    /**
     * Each controller instance gets its own fresh model, handed to the base class constructor;
     * every binding made in initialize reads and writes that one instance.
     */
    public CobranzaPueMultiplePaneController() {
        super(new CobranzaPueMultiplePaneModel());
    }

    @FXML
    public void initialize() {
        // The account picker lists the model's accounts, shows each by its description and uses
        // the shared account columns for its popup table; the chosen account lands in
        // cuentaEmpProperty.
        cbanco.bind(model.getCuentasE(), model.cuentaEmpProperty(),
                CuentaPagoTO::getDescripcion,
                CommonSelectors.buildCuentasPagoColumns());
        fpago.bind(model.getFormas(), model.fpagoProperty(), MetodoDePagoTO::getLabelCompuesto);
        // Validation results are shown through the inherited visualizer; the payment form, the
        // date and the amount are the only fields given validators here.
        fpago.setValidator(model.getFormaValidator(), visualizer);
        moneda.bind(model.getMonedas(), model.monedaProperty(), (x) -> String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));

        fecha.bindBidirectional(model.fechaProperty());
        fecha.setValidator(model.getFechaValidator(), visualizer);

        // The amount uses a BigDecimalConverter with no explicit format, while the decimal
        // formatter limits what can be typed.
        monto.bindBidirectional(model.montoProperty(), new BigDecimalConverter());
        monto.setTextFormatter(Formatter.getDecimalFormater());
        monto.setValidator(model.getMontoValidator(), visualizer);

        referencia.bindBidirectional(model.referenciaProperty());
        observacion.bindBidirectional(model.observacionProperty());
        observacion.setTabKeyListner();
        // Labels are not user-editable, so in practice these bidirectional bindings only push the
        // model's totals to the screen, formatted with MONEY_FORMAT.
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        diferencia.textProperty().bindBidirectional(model.diferenciaProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        // Converter and formatter both use DECIMAL4_FORMAT, so the exchange rate is parsed and
        // shown with four decimal places.
        tipoCambio.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter(Formatter.DECIMAL4_FORMAT));
        tipoCambio.setTextFormatter(Formatter.getTextFormater(Formatter.DECIMAL4_FORMAT));

        // The picker writes its start and end dates straight into the model's inicial and fin
        // properties.
        rango.bindBidirectional(model.inicialProperty(), model.finProperty());
        rango.setEnabled(true);
        tipoCambioC.bindBidirectional(model.tipoCambioCProperty(), new BigDecimalConverter());
        tipoCambioC.setTextFormatter(Formatter.getDecimalFormater());

        // Null series or folio parts become empty strings, so series "A" with no folio shows "A "
        // rather than "A null".
        TableColumn folioColumn = new ColumnBuilder<CobranzaMO, String>("Folio")
                .getter(x -> String.format("%s %s",
                        x.getCfd().getSerie() != null ? x.getCfd().getSerie() : "",
                        x.getCfd().getFolio() != null ? x.getCfd().getFolio() : ""))
                .width(120)
                .build();
        TableColumn fechaColumn = new ColumnBuilder<CobranzaMO, String>("Fecha Factura")
                .getter(x -> x.getCfd().getFecha().format(Formatter.DATE_FORMAT))
                .width(200)
                .build();
        TableColumn monedaColumn = new ColumnBuilder<CobranzaMO, String>("Moneda")
                .getter(x -> {
                    // Moneda.fromInt maps the invoice's numeric currency id; an id it does not
                    // recognise leaves the cell empty.
                    Moneda mon = Moneda.fromInt(x.getCfd().getMoneda().getidMoneda());
                    if (mon != null) {
                        return mon.getDescripcion();
                    }
                    return "";
                })
                .width(130)
                .build();
        // Bindings.format gives a live string, so the cell redraws when pagarProperty changes;
        // 1234.5 shows as "$1,234.50".
        TableColumn pagarColumn = new ColumnBuilder<CobranzaMO, BigDecimal>("Total a Pagar")
                .<CobranzaMO>callback(cellData -> Bindings.format("$%,.2f", cellData.getValue().pagarProperty()))
                .width(220)
                .build();
        TableColumn calculadoColumn = new ColumnBuilder<CobranzaMO, BigDecimal>("Convertido")
                .<CobranzaMO>callback(cellData -> Bindings.format("$%,.2f", cellData.getValue().pendienteCalculadoProperty()))
                .width(220)
                .build();

        // The table must be editable for the check column's boxes to toggle the rows'
        // selectedProperty.
        tvFacturas.setEditable(true);
        // The check column binds each row's box through its index into the current items; the
        // header checkbox's handler copies its own state to every row, selecting or clearing them
        // all.
        tvFacturas.getColumns().addAll(
                TableViewHelper.generateCheckColumn(
                        "selected",
                        "Seleccionado",
                        index -> this.tvFacturas.getItems().get(index).selectedProperty(),
                        checkBox -> (EventHandler<ActionEvent>) e -> {
                            // Consuming the event keeps it from reaching other handlers once all
                            // rows have been updated.
                            e.consume();
                            tvFacturas.getItems()
                                    .forEach((i) -> {
                                        i.setSelected(checkBox.isSelected());
                                    });

                        }
                ),
                folioColumn,
                fechaColumn,
                monedaColumn,
                calculadoColumn,
                pagarColumn
        );
        // Wrapping the model's list in a SimpleListProperty lets rows the model adds or removes
        // show up in the table.
        tvFacturas.itemsProperty().bindBidirectional(new SimpleListProperty(model.getFacturas()));

        imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());
    }

    @Override
    public CobranzaPueMultiplePaneModel getModel() {
        return model;
    }

}

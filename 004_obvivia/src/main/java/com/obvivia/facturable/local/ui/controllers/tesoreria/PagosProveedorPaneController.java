/*
 * Builds the supplier-payment form. The supplier, company account, supplier account, payment
 * method and currency selectors are bound to the model, as are the amount, date, reference,
 * remark, both exchange-rate fields and the from/to dates. A table lists supplier invoices. Each
 * row can be checked, and the header checkbox sets every row at once. The "Total a Pagar" cells
 * are editable and write the parsed amount to the model's invoice at that row. The total and
 * difference labels show model values in money format. Focus and validators are set up with
 * Platform.runLater.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.domain.tesoreria.CobranzaProveedorMO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.PagosProveedorPaneModel;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

/**
 * Controller for the supplier payments pane
 */
public class PagosProveedorPaneController extends PagosMultiplesComprobanteBaseController<PagosProveedorPaneModel> {

    @FXML
    public LabeledAutoComplete<ProveedorVO> proveedor;
    @FXML
    public LabeledAutoComplete<CuentaPagoTO> cbanco;
    @FXML
    public LabeledAutoComplete<CuentaPagoTO> ctaProv;
    @FXML
    public LabeledChoice<MetodoDePagoTO> mpago;
    @FXML
    public LabeledDatePicker fecha;
    @FXML
    public LabeledText monto;
    @FXML
    public LabeledChoice<Moneda> moneda;
    @FXML
    public LabeledText tipoCambio;
    @FXML
    public LabeledText referencia;
    @FXML
    public LabeledTextArea observacion;

    @FXML
    public LabeledDatePicker inicial;
    @FXML
    public LabeledDatePicker fin;
    @FXML
    public LabeledText tipoCambioC;

    @FXML
    public Label total;
    @FXML
    public Label diferencia;

    @FXML
    public FTableView<CobranzaProveedorMO> tvFacturas;

    public PagosProveedorPaneController() {
        super(new PagosProveedorPaneModel());
    }

    @FXML
    public void initialize() {
        // The supplier autocomplete is set up by the shared CommonSelectors helper, using the
        // model's supplier list and selected-supplier property.
        CommonSelectors.configureProveedoresAutocomplete(proveedor,model.getProveedores(),model.proveedorProperty());
        // Both account pickers share the column layout built by CommonSelectors and show each
        // account by its description.
        cbanco.bind(model.getCuentasE(),model.cuentaEmpProperty(), CuentaPagoTO::getDescripcion,CommonSelectors.buildCuentasPagoColumns());
        ctaProv.bind(model.getCuentasP(),model.cuentaProvProperty(), CuentaPagoTO::getDescripcion,CommonSelectors.buildCuentasPagoColumns());
        mpago.bind(model.getMetodos(),model.mpagoProperty(), MetodoDePagoTO::getLabelCompuesto);
        // Each currency is shown as its code in brackets followed by its description.
        moneda.bind(model.getMonedas(),model.monedaProperty(), (x)-> String.format("[%s] %s",x.getCodigo(),x.getDescripcion()));
        fecha.bindBidirectional(model.fechaProperty());
        monto.bindBidirectional(model.montoProperty(),new BigDecimalConverter()); monto.setTextFormatter(Formatter.getDecimalFormater());
        referencia.bindBidirectional(model.referenciaProperty());
        observacion.bindBidirectional(model.observacionProperty()); observacion.setTabKeyListner();
        // The labels cannot be edited, so in practice this binding only pushes model values into
        // the text, formatted with MONEY_FORMAT.
        total.textProperty().bindBidirectional(model.totalProperty(),new BigDecimalConverter(Formatter.MONEY_FORMAT));
        diferencia.textProperty().bindBidirectional(model.diferenciaProperty(),new BigDecimalConverter(Formatter.MONEY_FORMAT));
        // The exchange-rate fields use TIPO_CAMBIO_FORMAT for input, not the plain decimal
        // formatter used for monto.
        tipoCambio.bindBidirectional(model.tipoCambioProperty(),new BigDecimalConverter()); tipoCambio.setTextFormatter(Formatter.getTextFormater(Formatter.TIPO_CAMBIO_FORMAT));
        inicial.bindBidirectional(model.inicialProperty());
        fin.bindBidirectional(model.finProperty());
        tipoCambioC.bindBidirectional(model.tipoCambioCProperty(),new BigDecimalConverter()); tipoCambioC.setTextFormatter(Formatter.getTextFormater(Formatter.TIPO_CAMBIO_FORMAT));

        // Every invoice column reads through getCfd(), so each row needs a non-null cfd. The date
        // columns also need a non-null issue date and due date.
        TableColumn<CobranzaProveedorMO,String> folioColumn = new ColumnBuilder<CobranzaProveedorMO,String>("Folio").getter(x->x.getCfd().getFolio()).width(130).build();
        TableColumn<CobranzaProveedorMO,String> fechaColumn = new ColumnBuilder<CobranzaProveedorMO,String>("Fecha Emisión").getter(x->x.getCfd().getFecha().format(Formatter.DATE_FORMAT)).width(180).build();
        TableColumn<CobranzaProveedorMO,String> fechaVColumn = new ColumnBuilder<CobranzaProveedorMO,String>("Fecha Vencimiento").getter(x->x.getCfd().getVencimiento().format(Formatter.DATE_FORMAT)).width(180).build();
        TableColumn<CobranzaProveedorMO,String> totalColumn = new ColumnBuilder<CobranzaProveedorMO,String>("Total").getter(x->Formatter.MONEY_FORMAT.format(x.getCfd().getTotal())).width(200).build();
        TableColumn<CobranzaProveedorMO,String> pendienteColumn = new ColumnBuilder<CobranzaProveedorMO,String>("Total Pendiente").getter(x->Formatter.MONEY_FORMAT.format(x.getCfd().getSaldoPendiente())).width(200).build();
        TableColumn<CobranzaProveedorMO,String> monedaColumn = new ColumnBuilder<CobranzaProveedorMO,String>("Moneda").getter(x->x.getCfd().getMoneda()).width(130).build();
        // The displayed text is bound to pagarProperty, so it updates as soon as the model
        // changes. For example, 1234.5 shows as $1,234.50. An edit is parsed back to BigDecimal
        // and stored on model.getFacturas().get(row). This relies on the table rows being that
        // same list.
        TableColumn<CobranzaProveedorMO,String> pagarColumn = new ColumnBuilder<CobranzaProveedorMO,String>("Total a Pagar").callback(cd->Bindings.format("$%,.2f",cd.getValue().pagarProperty())).editable((row , val)-> { model.getFacturas().get(row).setPagar(Formatter.convertFormattedStringToBigDecimal(val)); return null; }).width(200).build();
        // Discount and converted amount are read-only and use "$ %.2f" without thousands grouping,
        // so 1234.5 shows as $ 1234.50.
        TableColumn<CobranzaProveedorMO,String> descuentoColumn = new ColumnBuilder<CobranzaProveedorMO,String>("Descuento").callback(cd->Bindings.format("$ %.2f",cd.getValue().descuentoProperty())).width(200).build();
        TableColumn<CobranzaProveedorMO,String> calculadoColumn = new ColumnBuilder<CobranzaProveedorMO,String>("Convertido").callback(cd->Bindings.format("$ %.2f",cd.getValue().pendienteCalculadoProperty())).width(200).build();

        // The table must be editable, or the edit handler of the "Total a Pagar" column never
        // runs.
        tvFacturas.setEditable(true);

        // Each check cell binds to the selectedProperty of the row item at its index. The header
        // checkbox handler consumes its event and sets every item's selection to the checkbox
        // state.
        tvFacturas.getColumns().addAll(
                TableViewHelper.generateCheckColumn("selected", "",index -> tvFacturas.getItems().get(index).selectedProperty(),
                        checkBox -> e -> { e.consume();tvFacturas.getItems().forEach(i -> i.setSelected(checkBox.isSelected()));}),
                folioColumn, fechaColumn,fechaVColumn, totalColumn, pendienteColumn, monedaColumn, pagarColumn,descuentoColumn, calculadoColumn
        );

        // Wraps the model's invoice list, so the row index used by the "Total a Pagar" edit
        // handler refers to the same objects the model holds.
        tvFacturas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getFacturas()));
        // Deferred until after initialization. The validators use the visualizer inherited from
        // the base class to show field errors.
        Platform.runLater(()->{
            proveedor.requestFocus();
            proveedor.setValidator(model.getProveedorValidator(),visualizer);
            mpago.setValidator(model.getFormaValidator(),visualizer);
            monto.setValidator(model.getMontoValidator(),visualizer);
        });
    }

    /**
     * Returns the model with its specific type, so the screen that loaded this pane can read the
     * multiple payment and its invoices when saving.
     */
    @Override
    public PagosProveedorPaneModel getModel() {
        return model;
    }

}

/*
 * Shows the credit-note offsets of a supplier invoice. Two decimal text fields are bound both ways
 * to the model's remaining and paid amounts. A read-only table lists the model's compensation
 * records. save and formValidation pass straight through to the model's save command and
 * validation.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.tesoreria.NotasCreditoCfdProveedorPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class NotasCreditoCfdProveedorPaneController extends PaneController<NotasCreditoCfdProveedorPaneModel> {

    @FXML
    private LabeledText saldoPendiente,pagado;

    @FXML
    private FTableView<CompensacionCfdProveedorTO> pagos;

    public NotasCreditoCfdProveedorPaneController() {
        super(new NotasCreditoCfdProveedorPaneModel());
    }

    @FXML
    public void initialize() {
        // The converter turns the text into a BigDecimal and back, and the decimal formatter
        // limits what can be typed into the field.
        saldoPendiente.bindBidirectional(model.restanteProperty(),new BigDecimalConverter()); saldoPendiente.setTextFormatter(Formatter.getDecimalFormater());
        pagado.bindBidirectional(model.pagadoProperty(),new BigDecimalConverter());pagado.setTextFormatter(Formatter.getDecimalFormater());
        Platform.runLater(()->{
        });
        TableColumn<CompensacionCfdProveedorTO,String> feColumn = new ColumnBuilder<CompensacionCfdProveedorTO,String>("Fecha","fecha").width(150).build();
        TableColumn<CompensacionCfdProveedorTO,String> imColumn = new ColumnBuilder<CompensacionCfdProveedorTO,String>("Importe").getter(x-> Formatter.MONEY_FORMAT.format(x.getImporte())).width(150).build();
        // Finds the row's currency id in model.getMonedas(). When no currency matches, the
        // description of a new empty MonedaTO is shown.
        TableColumn<CompensacionCfdProveedorTO,String> moColumn = new ColumnBuilder<CompensacionCfdProveedorTO,String>("Moneda").getter(x-> model.getMonedas().stream().filter(y->x.getIdMoneda().equals(y.getidMoneda())).findFirst().orElse(new MonedaTO()).getdescripcion()).width(150).build();
        TableColumn<CompensacionCfdProveedorTO,String> obsColumn = new ColumnBuilder<CompensacionCfdProveedorTO,String>("Observaciones","observaciones").width(250).build();

        pagos.getColumns().addAll(feColumn,imColumn,moColumn,obsColumn);
        // Wraps the model's notes list in a new SimpleListProperty, so the table shows that same
        // list and changes to it appear without reloading.
        pagos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getNotas()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

}

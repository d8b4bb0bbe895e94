/*
 * Shows the payments credited to a supplier invoice. Two decimal fields are bound both ways to the
 * model's remaining and paid amounts. A table lists each payment's date, amount, currency, credit
 * type and remark. The table's last column deletes a row by passing that payment to the model's
 * cancel method. save and formValidation pass straight through to the model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoAcreditacionProveedor;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AcreditacionCfdProveedorVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.tesoreria.PagosCfdProveedorPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class PagosCfdProveedorPaneController extends PaneController<PagosCfdProveedorPaneModel> {

    @FXML
    private LabeledText saldoPendiente,pagado;

    @FXML
    private FTableView<AcreditacionCfdProveedorVO> pagos;

    public PagosCfdProveedorPaneController() {
        super(new PagosCfdProveedorPaneModel());
    }

    @FXML
    public void initialize() {
        // BigDecimalConverter parses the typed text into the model's amount, and the decimal
        // formatter limits input to numeric text.
        saldoPendiente.bindBidirectional(model.restanteProperty(),new BigDecimalConverter()); saldoPendiente.setTextFormatter(Formatter.getDecimalFormater());
        pagado.bindBidirectional(model.pagadoProperty(),new BigDecimalConverter());pagado.setTextFormatter(Formatter.getDecimalFormater());
        Platform.runLater(()->{
        });
        TableColumn<AcreditacionCfdProveedorVO,String> feColumn = new ColumnBuilder<AcreditacionCfdProveedorVO,String>("Fecha","fecha").width(150).build();
        TableColumn<AcreditacionCfdProveedorVO,String> imColumn = new ColumnBuilder<AcreditacionCfdProveedorVO,String>("Importe").getter(x->Formatter.MONEY_FORMAT.format(x.getImporte())).width(100).build();
        // Finds the payment's currency id in model.getMonedas(). Without a match, it shows the
        // description of a new empty MonedaTO.
        TableColumn<AcreditacionCfdProveedorVO,String> moColumn = new ColumnBuilder<AcreditacionCfdProveedorVO,String>("Moneda").getter(x->model.getMonedas().stream().filter(y->x.getIdMoneda().equals(y.getidMoneda())).findFirst().orElse(new MonedaTO()).getdescripcion()).width(100).build();
        // Converts the stored integer credit-type id to its enum constant with fromInt and shows
        // that constant's value text.
        TableColumn<AcreditacionCfdProveedorVO,String> esColumn = new ColumnBuilder<AcreditacionCfdProveedorVO,String>("Tipo").getter(x->TipoAcreditacionProveedor.fromInt(x.getIdTipoAcreditacion()).getValor()).width(150).build();
        TableColumn<AcreditacionCfdProveedorVO,String> obsColumn = new ColumnBuilder<AcreditacionCfdProveedorVO,String>("Observaciones","observacion").width(250).build();

        // The delete column's callback hands the clicked payment to model.cancelaPago and returns
        // it. What is removed or reversed is decided by the model.
        pagos.getColumns().addAll(feColumn,imColumn,moColumn,esColumn,obsColumn,TableViewHelper.generaDeleteColumn((pago,integer)->{model.cancelaPago(pago);return pago;}));
        // Binds the table to a property wrapping the model's own payments list, so cancellations
        // the model makes to that list show in the table.
        pagos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPagos()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

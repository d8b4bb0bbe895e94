/*
 * Lets the user pick and set amounts for a client's pending documents, shown as CobranzaMO rows in
 * a table bound to model.getFacturas(). load takes positional parameters for client, currency,
 * exchange rate and capture, then runs the model's load command. Each row has a selection checkbox
 * and an editable "Total a Pagar" cell that writes back into the model's list. Three labels show
 * the model's total, difference and montoNC amounts in money format. save calls
 * agregarCompensaciones, and the preview button runs the vista previa command.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.LoadController;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.domain.ventas.CobranzaMO;
import com.obvivia.facturable.local.ui.models.ventas.CapturarCompensacionesModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.util.List;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class CaptrurarCompensacionesController extends PaneController<CapturarCompensacionesModel> implements LoadController<List<Object>> {

  @FXML private FTableView<CobranzaMO> resultado;
  @FXML private Button btnVistaPrevia;

  @FXML public Label totalNC;

  @FXML public Label total;

  @FXML public Label diferencia;

  public CaptrurarCompensacionesController() {
    super(new CapturarCompensacionesModel());
  }

  @FXML
  public void initialize() {
    // The labels can't be edited, so these bidirectional bindings only carry model amounts into
    // the text, formatted with MONEY_FORMAT.
    total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    diferencia.textProperty().bindBidirectional(model.diferenciaProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    totalNC.textProperty().bindBidirectional(model.montoNCProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

    TableColumn folioColumn = new ColumnBuilder<CobranzaMO, String>("Folio").getter(x -> x.getCfd().getFolio()).width(100).build();
    TableColumn fechaColumn = new ColumnBuilder<CobranzaMO, String>("Fecha").getter(x-> x.getCfd().getFecha().format(Formatter.DATE_FORMAT)).width(180).build();
    TableColumn pendienteColumn = new ColumnBuilder<CobranzaMO, String>("Total Pendiente").getter(x-> Formatter.MONEY_FORMAT.format(x.getCfd().gettotalPendiente())).width(200).build();
    // The currency id of the row's document is matched against the model's currencies, and
    // PESO_MEXICANO's description is shown when none matches.
    TableColumn monedaColumn = new ColumnBuilder<CobranzaMO, String>("Moneda").getter(x-> model.getMonedas().stream().filter(y-> y.getId() == x.getCfd().getMoneda().getidMoneda()).findFirst().orElse(Moneda.PESO_MEXICANO).getDescripcion()).width(130).build();
    TableColumn<CobranzaMO, String> pagarColumn = new ColumnBuilder<CobranzaMO, String>("Total a Pagar")
        .getter(x -> Formatter.MONEY_FORMAT.format(x.getPagar()))
        .editable((row, val) -> {(model.getFacturas().get(row)).setPagar(Formatter.convertFormattedStringToBigDecimal(val));
        return null;
        })
        .width(200).build();

    // JavaFX only opens cells for editing when the table itself is editable, so the "Total a
    // Pagar" column needs this.
    resultado.setEditable(true);
    resultado.getColumns().addAll(
        TableViewHelper.generateCheckColumn("selected"),
        folioColumn,
        fechaColumn,
        pendienteColumn,
        monedaColumn,
        pagarColumn
    );

    resultado.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getFacturas()));
  }

  public void save() {
    model.agregarCompensaciones();
  }

  public ValidationStatus formValidation() {
    return model.formValidation();
  }

  @Override
  public void load(List<Object> params) {
    // The list is positional: index 0 must be the Integer client id, 1 a MonedaTO, 2 the
    // BigDecimal exchange rate and 3 the ComprobanteCapturaVO; other types throw
    // ClassCastException, and fewer than four entries throw IndexOutOfBoundsException.
    if (params != null) {
      model.setClienteId((Integer) params.get(0));
      model.setMoneda(Moneda.fromTO((MonedaTO) params.get(1)));
      model.setTipoCambio((BigDecimal) params.get(2));
      model.setCaptura((ComprobanteCapturaVO) params.get(3));
    }

    // Runs even when params is null, loading with whatever values the model already holds.
    model.getLoadCommand().execute();
  }

  public void vistaPreviaClick(ActionEvent actionEvent) {
    model.getVistaPreviaCommand().execute();
  }
}

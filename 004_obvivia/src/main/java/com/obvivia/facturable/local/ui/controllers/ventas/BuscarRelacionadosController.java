/*
 * Shows candidate documents for relating, as a table bound to the model's getPosibles() list. load
 * copies the type, client id and comprobante type from a CfdiRelacionado into the model, then runs
 * the load command that fills that list. save hands the rows selected in the table to
 * model.agregarRelacionados, and formValidation defers to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fx.ui.controllers.LoadController;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.ventas.BuscarRelacionadosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class BuscarRelacionadosController extends PaneController<BuscarRelacionadosModel> implements LoadController<CfdiRelacionado> {

  @FXML
  private FTableView<ReferenciaDocumentoVO> resultado;

  public BuscarRelacionadosController() {
    super(new BuscarRelacionadosModel());
  }

  @FXML
  public void initialize() {
    TableColumn serieColumn = new ColumnBuilder("Serie", "serie").width(90).build();
    TableColumn folioColumn = new ColumnBuilder("Folio", "folio").width(90).build();
    TableColumn uuidColumn = new ColumnBuilder("UUID", "UUID").width(300).build();
    TableColumn fechaColumn = new ColumnBuilder("Fecha", "fecha").width(120).build();
    TableColumn totalColumn = new ColumnBuilder<ReferenciaDocumentoVO, String>("Total")
      .getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).width(100).build();

    // Columns are added in a different order from how they were built, so UUID is shown last even
    // though it is created third.
    resultado.getColumns().addAll(
      serieColumn,
      folioColumn,
      fechaColumn,
      totalColumn,
      uuidColumn
    );
    // The table shares the model's list through a SimpleListProperty, so rows appear as soon as
    // the load command fills getPosibles().
    resultado.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPosibles()));
  }

  public void save() {
    model.agregarRelacionados(resultado.getSelectionModel().getSelectedItems());
  }

  public ValidationStatus formValidation() {
    return model.formValidation();
  }

  @Override
  public void load(CfdiRelacionado params) {
    model.setTipo(params.getTipo());
    model.setClienteId(params.getClienteId());
    model.setIdTipoComprobante(params.getIdTipoComprobante());
    // The three parameters are set before the command runs, because the load depends on them.
    model.getLoadCommand().execute();
  }
}

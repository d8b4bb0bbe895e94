/*
 * Sets up the form that sends download requests to the SAT. A date range and a document-origin
 * radio are bound to DescargaSatModel, the inherited results table gets one row per
 * SolicitudEnviada, and a menu action retries the first selected request. initialize touches
 * rango, tipoArchivo and base, so it runs only after FXML injection, and initSearch relies on
 * super.initialize() having set up base.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.local.ui.models.tesoreria.DescargaSatModel;
import com.obvivia.facturable.sat.SolicitudEnviada;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class DescargaSatController extends FormController<DescargaSatModel, SolicitudEnviada> {
  @FXML
  private LabeledDateRangePicker rango;
  @FXML
  private LabeledRadio<TipoOrigenDocumento> tipoArchivo;
  @FXML
  private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnReintentar;

  public DescargaSatController() {
    // The model is created here, before FXML calls initialize; the two string keys are handed to
    // FormController, which decides what they mean.
    super(new DescargaSatModel(), "mule", "descarga_sat");
  }

  @Override
  public void initialize() {
    super.initialize();
    // Runs after super.initialize() so it removes whatever binding the base form put on
    // busyProperty, leaving that property unbound.
    base.busyProperty().unbind();
    // RANGO DE FECHA
    rango.bindBidirectional(model.inicialProperty(), model.finProperty());
    rango.setRequired(true);

    // TIPO DE ORIGEN DEL DOCUMENTO.
    tipoArchivo.bind(model.getTipos(), model.tipoProperty(), Enum::name);

    initSearch();
  }

  private void initSearch() {
    // Tipo is derived from the issuer RFC: a non-null, non-empty RFC emisor shows CLIENTE, and a
    // null or "" one shows PROVEEDOR. Both dates use Formatter.DATE_FORMAT.
    base.getResultados().getColumns().addAll(
      new ColumnBuilder<SolicitudEnviada, String>("Fecha Inicial").getter(x -> Formatter.DATE_FORMAT.format(x.getFechaInicial())).width(250.0).build(),
      new ColumnBuilder<SolicitudEnviada, String>("Fecha Final").getter(x -> Formatter.DATE_FORMAT.format(x.getFechaFinal())).width(250.0).build(),
      new ColumnBuilder<SolicitudEnviada, String>("Tipo").getter(x -> (x.getRfcEmisor() != null && !x.getRfcEmisor().isEmpty()) ? TipoOrigenDocumento.CLIENTE.name() : TipoOrigenDocumento.PROVEEDOR.name()).width(150.0).build(),
      new ColumnBuilder<SolicitudEnviada, String>("Estatus").getter(x -> x.getEstatus().getMensaje()).width(300.0).build(),
      new ColumnBuilder<SolicitudEnviada, String>("Estado").getter(x -> x.getEstado().getMensaje()).width(300.0).build());
  }

  public void reintentarClick(ActionEvent actionEvent) {
    // Only position 0 of the selection is sent for retry, so the call needs at least one selected
    // item; other selected items are ignored.
    model.solicitaReintento(model.selectedItemesProperty().get(0));
  }
}

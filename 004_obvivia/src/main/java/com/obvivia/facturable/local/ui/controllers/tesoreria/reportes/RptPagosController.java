/*
 * Screen controller for a payments report. It ties each filter control to its matching property on
 * RptPagosModel, such as supplier, currency, payment method, date range and type, bank, account,
 * reference, series, folio and the checkboxes. It also rebuilds the results table whenever the
 * model publishes a new ReporteProveedoresVO. The table's columns are not fixed: they come from
 * each result's column list, and each cell is read by its position. Export is handed to the
 * model's export command.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.CeldaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ReporteProveedoresVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.reportes.RptPagosModel;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RptPagosController extends ReportController<RptPagosModel, RegistroVO> {


  @FXML
  private LabeledAutoComplete<ProveedorVO> proveedor;
  @FXML
  private LabeledChoice<Moneda> moneda;
  @FXML
  private LabeledChoice<MetodoDePagoTO> fpago;
  @FXML
  private LabeledDateRangePicker rango;
  @FXML
  private LabeledChoice<TipoFecha> tipoFiltroFecha;
  @FXML
  private LabeledAutoComplete<BancoTO> banco;
  @FXML
  private LabeledAutoComplete<CuentaPagoTO> cuenta;
  @FXML
  private LabeledText referencia;
  @FXML
  private LabeledText serie;
  @FXML
  private LabeledText folio;
  @FXML
  private LabeledCheckbox fiscal;
  @FXML
  private LabeledCheckbox agrupar;
  @FXML
  private LabeledCheckbox desglosar;

  /**
   * Creates its own model and passes it to the base class, which exposes it as `model` to the
   * bindings in initialize.
   */
  public RptPagosController() {
    super(new RptPagosModel());
  }

  @Override
  public void initialize() {
    // Base-class setup runs before the controls are bound to the model.
    super.initialize();

    // The start and end of the picker follow the model's inicial and fin. The picker's enabled
    // flag is two-way bound to filtraFechas, so turning dates off in either place disables date
    // filtering.
    rango.bindBidirectional(model.inicialProperty(),model.finProperty());
    rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());
    CommonSelectors.configureProveedoresAutocomplete(proveedor, model.getProveedores(),model.proveedorProperty());

    // Each currency is shown as its code in brackets followed by its description.
    moneda.bind(model.getMonedas(), model.monedaProperty(),x->String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));
    fpago.bind(model.getFormas(), model.fpagoProperty(), MetodoDePagoTO::getLabel);
    // A bank with a null name shows as an empty string. The autocomplete popup lists banks in a
    // two-column table of name (150 px) and description (350 px).
    banco.bind(model.getBancos(), model.bancoProperty(),x-> x.getNombre()!=null ? x.getNombre() : "", new TableColumn[]{
        new ColumnBuilder("Nombre","nombre").width(150.0).build(),
        new ColumnBuilder("Descripción","descripcion").width(350.0).build()
        });
    cuenta.bind(model.getCuentas(), model.cuentaProperty(),CuentaPagoTO::getDescripcion, CommonSelectors.buildCuentasPagoColumns());

    referencia.bindBidirectional(model.referenciaProperty());
    serie.bindBidirectional(model.serieProperty());
    folio.bindBidirectional(model.folioProperty());

    agrupar.bindBidirectional(model.agrupadoProperty());
    desglosar.bindBidirectional(model.desglosarProperty());
    fiscal.bindBidirectional(model.fiscalProperty());

    tipoFiltroFecha.bind(model.getTipoFiltroFechas(), model.tipoFiltroFechaProperty(), TipoFecha::getValor);

    // Rebuild the result table columns from the report's column definitions
    model.resultadoProperty().addListener((ObservableValue<? extends ReporteProveedoresVO> observableValue, ReporteProveedoresVO oldValue, ReporteProveedoresVO newVale) -> {

      // Columns from the previous result are removed first, so repeated searches don't pile up
      // columns.
      base.getResultados().getColumns().clear();
      for (int i = 0; i < newVale.getColumnas().size(); i++) {

        // The lambda below needs an effectively final copy of the loop index. It uses that index
        // both for the column definition and for the cell inside each row.
        int finalI = i;

        // Hidden columns get no table column, but their index still counts. Cells stay matched to
        // their position in the full column list, so the cell for column 3 is read from
        // getCeldas().get(3) even when column 1 is hidden.
        if (newVale.getColumnas().get(i).getVisible()) {
          // Columns are 110 px wide by default. Text-type columns get 300 px, for example a
          // description column of type TEXTO.
          int width = 110;
          if (newVale.getColumnas().get(i).getTipo().equals(TiposCeldas.TEXTO.getType())) {
            width = 300;
          }
          base.getResultados().getColumns().add(new ColumnBuilder<RegistroVO, String>(newVale.getColumnas().get(i).getHeaderText()).getter(x -> {
            // Null cell values show as blank. Numeric-type columns are formatted with the shared
            // money format, and anything else uses toString.
            if (x.getCeldas().get(finalI).getValor() != null) {
              if (newVale.getColumnas().get(finalI).getTipo().equals(TiposCeldas.NUMERO.getType())) {
                return Formatter.MONEY_FORMAT.format(x.getCeldas().get(finalI).getValor());
              } else {
                return x.getCeldas().get(finalI).getValor().toString();
              }
            } else {
              return "";
            }

          }).width(width).build());
        }

      }


    });

  }

  /**
   * Export is handed to the model's command, which works on the model's current state.
   */
  public void exportar(ActionEvent actionEvent) {
    model.getExportCommand().execute();
  }

}

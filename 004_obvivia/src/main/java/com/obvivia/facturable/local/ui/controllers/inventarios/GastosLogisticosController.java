/*
 * Edits a logistic expense document. The form has a date, reference, comments and a
 * money-formatted total, plus a table of expense concepts. The date, reference, comments and total
 * are bound both ways to model properties, and the date has a validator. Each table row can be
 * edited in a modal dialog, whose confirmed result goes back to the model. A row can also be
 * removed by index. The table wraps the model's conceptos list, so changes the model makes after a
 * dialog or a delete appear in the grid.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FListView;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.inventarios.GastosLogisticosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class GastosLogisticosController extends PaneController<GastosLogisticosModel> {
  @FXML
  private LabeledDatePicker fecha;
  @FXML
  private LabeledText referencia;
  @FXML
  private LabeledAutoComplete<ProveedorVO> proveedores;
  @FXML
  private LabeledAutoComplete<ReciboMercanciasTO> recibo;
  @FXML
  private LabeledTextArea comentarios;
  @FXML
  private Label total;
  @FXML
  private LabeledCheckbox usarfiltrofechas;
  @FXML
  private LabeledDatePicker finicial;
  @FXML
  private LabeledDatePicker ffinal;
  @FXML
  private LabeledAutoComplete<ProveedorVO> fproveedores;
  @FXML
  private LabeledAutoComplete<ReciboMercanciasTO> frecibo;
  @FXML
  private FListView<EstatusDocumentoAdmin> festatus;
  @FXML
  private FTableView<GastosLogisticosGastoTO> glConceptos;

  @FXML
  private ShiroButton btnProcesar;

  public GastosLogisticosController() {
    super(new GastosLogisticosModel());
  }

  @FXML
  public void initialize() {
    referencia.bindBidirectional(model.referenciaProperty());
    comentarios.bindBidirectional(model.observacionesProperty());

    fecha.bindBidirectional(model.fechaProperty());
    // Validation messages for the date are drawn by the inherited visualizer.
    fecha.setValidator(model.getFechaValidator(), visualizer);

    // The total label shows the model's BigDecimal in money format, and the converter also parses
    // text written back.
    total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));


    initConceptos();

    Platform.runLater(() -> {});
  }

  /**
   * Opens the concept at the given row index in the CONCEPTO_GL scene titled "Gastos". showAndWait
   * blocks until the dialog closes. The index must lie within model.getConceptos(), or List.get
   * throws.
   */
  private void abrirPopConcepto(int index) {
    DialogPop<GastosLogisticosGastoTO> dialog = new DialogPop<>(
      model.getConceptos().get(index), Scenes.CONCEPTO_GL, Configs.getInstance(), "Gastos"
    );
    Optional<GastosLogisticosGastoTO> res = dialog.showAndWait();
    // A cancelled dialog yields an empty Optional, so the model is only updated when a concept
    // comes back.
    res.ifPresent(to -> {
      model.relacionarConcepto(to);
    });
  }

  private void initConceptos() {
    // The edit column passes the clicked row's index to abrirPopConcepto and returns the row
    // unchanged.
    TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
      abrirPopConcepto(integer);
      return o;
    });

    TableColumn cantidadCol = new ColumnBuilder("Concepto", "Concepto").width(300).build();

    // A null amount shows as an empty cell instead of a formatted value.
    TableColumn imCol = new ColumnBuilder<GastosLogisticosGastoTO, String>("Importe")
      .getter(x -> {
        if (x.getImporte() != null) {
          return Formatter.MONEY_FORMAT.format(x.getImporte());
        }
        return "";
      }).width(100).build();

    glConceptos.getColumns().addAll(
      cmd,
      cantidadCol, imCol,
      TableViewHelper.generaDeleteColumn((gasto, index) -> {
        model.eliminarConcepto(index);
        return gasto;
      }, x -> x.getImporte() == null)
    );

    // The SimpleListProperty wraps the model's conceptos list, so items the model adds or removes
    // show in the table.
    glConceptos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getConceptos()));
  }

  public void save() {
  }


  public ValidationStatus formValidation() {
    return null;
  }
}

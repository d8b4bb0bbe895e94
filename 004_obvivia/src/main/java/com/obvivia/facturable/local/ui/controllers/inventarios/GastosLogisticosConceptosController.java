/*
 * Captures a list of logistic expense lines, each a concept text and an amount, and shows their
 * running total. The two text fields edit model properties directly. The add button asks the model
 * to append a line from them, and each table row can be deleted by index. The table shows the
 * model's own list, so the model's add and delete are reflected on screen. save and formValidation
 * hand the model's save command and validation status to whoever hosts this pane.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.local.ui.models.inventarios.GastosLogisticosConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class GastosLogisticosConceptosController extends PaneController<GastosLogisticosConceptosModel> {

  @FXML
  private TextField concepto;
  @FXML
  private TextField importe;
  @FXML
  private Label total;

  @FXML
  private FTableView<GastosLogisticosGastoTO> glConceptos;

  @FXML
  private Button btnAdd;

  public GastosLogisticosConceptosController() {
    super(new GastosLogisticosConceptosModel());
  }

  @FXML
  public void initialize() {
    // True while either field is empty. Bound to the add button's disable property, so adding
    // needs both a concept and an amount.
    BooleanBinding formValid = concepto.textProperty().isEmpty().or(importe.textProperty().isEmpty());

    // Amount text converts both ways to BigDecimal, so the model holds a number rather than raw
    // text.
    importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalStringConverter());
    importe.setTextFormatter(Formatter.getDecimalFormater());

    concepto.textProperty().bindBidirectional(model.conceptoProperty());

    // The total is shown in the shared money format, and the converter also parses it back if the
    // label text changes.
    total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

    btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
    btnAdd.disableProperty().bind(formValid);
    // agregarGasto takes no arguments; it relies on the concepto and importe properties bound
    // above.
    btnAdd.setOnAction(event -> model.agregarGasto());
    btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

    initConceptos();

    Platform.runLater(() -> {});
  }

  private void initConceptos() {
    TableColumn cantidadCol = new ColumnBuilder("Concepto", "Concepto").width(300).build();

    // A null amount shows as an empty cell instead of a formatted zero.
    TableColumn imCol = new ColumnBuilder<GastosLogisticosGastoTO, String>("Importe")
      .getter(x -> {
        if (x.getImporte() != null) {
          return Formatter.MONEY_FORMAT.format(x.getImporte());
        }
        return "";
      }).width(100).build();

    glConceptos.getColumns().addAll(
      cantidadCol, imCol,
      TableViewHelper.generaDeleteColumn((gasto, index) -> {
        model.eliminarGasto(index);
        return gasto;
      }, x -> x.getImporte() == null)
    );

    // The SimpleListProperty wraps the model's gastos list, so additions and removals made by the
    // model show in the table.
    glConceptos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getGastos()));
  }

  public void save() {
    model.getSaveCommand().execute();
  }


  public ValidationStatus formValidation() {
    return model.formValidation();
  }
}

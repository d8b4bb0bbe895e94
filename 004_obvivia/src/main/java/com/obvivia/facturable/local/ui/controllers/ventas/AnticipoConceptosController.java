/*
 * Edit form for one advance-payment concept: quantity, unit, description, price, tax object and
 * its list of taxes. Each input is two-way bound to AnticipoConceptosModel, so the model holds the
 * state that save and validation work on. The price field is shown only to users with the
 * SuperAdministracion role. It turns red when the price equals zero. Taxes appear in a table
 * backed by the model's list, with a delete column, and validation feedback for the quantity is
 * attached after initialization.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.AnticipoConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class AnticipoConceptosController extends PaneController<AnticipoConceptosModel> {

  @FXML
  private TextField cantidad;
  @FXML
  private TextField unidad;
  @FXML
  private TextArea descripcion;
  @FXML
  private TextField precio;
  @FXML
  private LabeledText objetoImpuestos;
  @FXML
  private FTableView<ProductoImpuestoTO> impuestos;


  public AnticipoConceptosController() {super(new AnticipoConceptosModel());    }

  @FXML
  public void initialize() {

    // The quantity text and the model's BigDecimal are converted both ways through
    // BigDecimalConverter.
    cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
    // The field's TextFormatter is two-way bound to a model property, so the model controls which
    // quantity input is allowed.
    cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());

    precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalConverter());

    // Only super administrators can see the price field
    Subject currentUser = SecurityUtils.getSubject();
    if (!currentUser.hasRole("SuperAdministracion")) {
      precio.setVisible(false);
    }

    unidad.textProperty().bindBidirectional(model.unidadProperty());

    descripcion.textProperty().bindBidirectional(model.descripcionProperty());
    // Key presses in the description pass through KeyUtils.tabHandler before the text area handles
    // them.
    descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));

    // The tax object is displayed as its clave, or as empty text when it is null. Typed text is
    // parsed back with ObjetoDeImpuesto.fromString.
    objetoImpuestos.bindBidirectional(model.objetoImpuestoProperty(),new StringConverter<ObjetoDeImpuesto>() {
      @Override
      public String toString(ObjetoDeImpuesto object) {
        if (object != null) {
          return object.getClave();
        }
        return "";
      }

      @Override
      public ObjetoDeImpuesto fromString(String string) {
        return ObjetoDeImpuesto.fromString(string);
      }
    });

    // Highlight the price field when the price is zero
    model.precioProperty().addListener((ObservableValue<? extends BigDecimal> observable, BigDecimal oldValue, BigDecimal newValue) -> {
      // compareTo is used instead of equals so that scale doesn't matter: 0.00 compares equal to
      // ZERO and is highlighted, while equals would return false. A null price clears the
      // highlight.
      if (newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0) {
        precio.setStyle("-fx-control-inner-background: tomato;");
      } else {
        precio.setStyle("");
      }
    });

    // The delete action removes a tax from the model's list only when its id is greater than zero.
    // It always returns the row item. The second argument, a predicate true for taxes whose id is
    // null, is also passed to TableViewHelper.
    TableColumn<ProductoImpuestoTO, ?> delCol = TableViewHelper.generaDeleteColumn((imp, index) -> {
      if (imp.getidImpuesto() > 0) {
        model.getImpuestos().remove(imp);
      }
      return imp;
    }, x-> x.getidImpuesto() == null );

    impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
    impuestos.getColumns().add(delCol);

    // The table's items are wrapped around the model's own tax list, so additions and removals in
    // the model show in the table.
    impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));

    // Hooking the quantity validator to the visualizer is deferred with Platform.runLater, so it
    // runs on the FX thread after initialize has returned.
    Platform.runLater(() -> visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true));

  }


  /**
   * Saving is handed to the model's save command.
   */
  public void save() {
    model.getSaveCommand().execute();
  }

  /**
   * Returns the model's combined validation status for the form.
   */
  public ValidationStatus formValidation() {
    return model.formValidation();
  }

  public void focus() {

  }
}

/*
 * Captures a single count line in a pane: a product chosen from the model's product list, a
 * counted quantity, stock on hand and cost fields bound as BigDecimal, plus category and warehouse
 * selectors. Focus moves from category to product to quantity. The save and formValidation methods
 * pass straight through to ConteoConceptosModel so that a host dialog can call them.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.ConteoConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.function.Function;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.util.converter.BigDecimalStringConverter;

public class ConteoConceptosController extends PaneController<ConteoConceptosModel> {
  @FXML
  private LabeledAutoComplete<ProductoInventarioVO> producto;

  @FXML
  private LabeledAutoComplete<TipoProductoTO> categoria;

  @FXML
  private LabeledAutoComplete<AlmacenTO> almacen;

  @FXML
  private TextField cantidad;

  @FXML
  private TextField existencia;

  @FXML
  private TextField costo;


  public ConteoConceptosController() {
    super(new ConteoConceptosModel());
  }

  @FXML
  public void initialize() {
    // BigDecimalStringConverter turns empty text into null, so a blank field clears the model's
    // quantity.
    cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
    // Only the quantity field gets the decimal input formatter; existencia and costo accept any
    // text.
    cantidad.setTextFormatter(Formatter.getDecimalFormater());

    existencia.textProperty().bindBidirectional(model.existenciaProperty(), new BigDecimalStringConverter());
    costo.textProperty().bindBidirectional(model.costoProperty(), new BigDecimalStringConverter());

    TableColumn coColumn = new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(ProductoInventarioVO::getCodigo).width(100).build();
    TableColumn prdColumn = new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(200).build();
    TableColumn catColumn = new ColumnBuilder<ProductoInventarioVO, String>("Categoría").getter(x -> x.getTipoProducto().gettipoProducto()).width(200).build();
    TableColumn pColumn = new ColumnBuilder<ProductoInventarioVO, String>("Costo").getter(x -> Formatter.MONEY_FORMAT.format(x.getCosto())).width(200).build();
    TableColumn exColumn = new ColumnBuilder<ProductoInventarioVO, String>("Existencia").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(200).build();
    TableColumn umColumn = new ColumnBuilder<ProductoInventarioVO, String>("Unidad").getter(x -> x.getUnidad().getunidad()).width(100).build();
    // Suggestions show the code, name, category, cost, stock and unit, and the chosen product is
    // displayed as "[code] name".
    producto.bind(model.getProductos(), model.productoProperty(),
      StringConverterUtil.createConverter(to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model.getProductos()),
      (Function<ProductoInventarioVO, String>) ProductoInventarioVO::getProducto, coColumn, prdColumn, catColumn, pColumn, exColumn, umColumn);
    // The focus change waits for a later pulse so that it runs after the autocomplete has finished
    // handling the selection.
    producto.setCallback(() -> Platform.runLater(()-> cantidad.requestFocus()));

    // Picking a category moves focus to the product field.
    CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());
    CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());

    // Validation display and the first focus request are put off until later, because the pane is
    // not yet in a scene while initialize runs and a focus request then would have no effect.
    Platform.runLater(() -> {
      visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
      producto.setValidator(model.getProductoValidator(), visualizer);

      producto.requestFocus();
    });
  }

  public void save() {
    model.getSaveCommand().execute();
  }

  public ValidationStatus formValidation() {
    return model.formValidation();
  }
}

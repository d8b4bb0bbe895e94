/*
 * Lets the user enter one supplier-invoice concept by hand. Product, quantity, price, unit, amount
 * and description are bound to FacturaProveedorManualConceptosModel. Two tax choices, withholdings
 * and transfers, turn the picked ImpuestoTO into a CfdImpuestosProveedorTO row through
 * convertImpuesto. That row goes into the model's impuestos list, which tvImpuestos displays with
 * a delete column. Each tax row is priced from the model's importe at the moment it is added, so
 * importe has to be entered before taxes are picked. save and formValidation forward to the model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.FacturaProveedorManualConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.util.converter.BigDecimalStringConverter;

public class FacturaProveedorManualConceptosController extends PaneController<FacturaProveedorManualConceptosModel> {

  @FXML private LabeledAutoComplete<ProductoInventarioVO> insumo;
  @FXML private TextField cantidad;
  @FXML private TextField precio;
  @FXML private TextField unidad;
  @FXML private TextField importe;
  @FXML private TextArea descripcion;
  @FXML private LabeledChoice<ImpuestoTO> iRetenidos;
  @FXML private LabeledChoice<ImpuestoTO> iTraslados;
  @FXML private FTableView<CfdImpuestosProveedorTO> tvImpuestos;

  public FacturaProveedorManualConceptosController() {
    super(new FacturaProveedorManualConceptosModel());
  }

  @FXML
  public void initialize() {
    // The autocomplete shows the product name and uses the shared product-inventory columns for
    // its drop-down.
    insumo.bind(model.getInsumos(), model.insumoProperty(), ProductoInventarioVO::getProducto, CommonSelectors.buildProductoInvColumns());
    // The JavaFX BigDecimalStringConverter parses the text into BigDecimal. Only cantidad also
    // gets the decimal text formatter; precio and importe accept any text.
    cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
    cantidad.setTextFormatter(Formatter.getDecimalFormater());
    precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
    descripcion.textProperty().bindBidirectional(model.descripcionProperty());
    descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));
    unidad.textProperty().bindBidirectional(model.unidadProperty());
    importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalStringConverter());

    iRetenidos.bind(model.getRetenciones(), model.selRetencionProperty(), ImpuestoTO::getDescripcion);
    // The choice acts as an "add" button: picking a withholding appends it once, matched by tax
    // id, when the line has an amount, and the selection is then cleared so the same item can be
    // picked again.
    iRetenidos.addChangeListener((observable, oldValue, newValue) -> {
      ImpuestoTO nuevo = newValue;
      if (nuevo != null){
        // Despite its name, existe is true when none of the current rows has this tax id; that is
        // how duplicates are skipped.
        boolean existe = model.getImpuestos().stream().noneMatch(x -> x.getIdImpuesto().equals(nuevo.getIdImpuesto()));
        // With no importe the pick is dropped, but the selection is still reset below.
        if (existe && model.getImporte() != null){
          model.getImpuestos().add(convertImpuesto(nuevo));
        }
        // Resetting to null fires this listener again with a null value, which the outer null
        // check ignores.
        model.setSelRetencion(null);
      }
    });

    iTraslados.bind(model.getTraslados(), model.selTrasladoProperty(), ImpuestoTO::getDescripcion);
    // This is the same add-once logic as for withholdings. Both choices append to one impuestos
    // list, so a tax id already added by either choice blocks a second add.
    iTraslados.addChangeListener((observable, oldValue, newValue) -> {
      ImpuestoTO nuevo = newValue;
      if (nuevo != null){
        boolean existe = model.getImpuestos().stream().noneMatch(x -> x.getIdImpuesto().equals(nuevo.getIdImpuesto()));
        if (existe && model.getImporte() != null){
          model.getImpuestos().add(convertImpuesto(nuevo));
        }
        model.setSelTraslado(null);
      }
    });

    TableColumn tiColumn = new ColumnBuilder<CfdImpuestosProveedorTO, String>("Tipo Impuesto").getter(x -> x.getTipoImpuesto().getString()).width(150.0).build();
    TableColumn imColumn = new ColumnBuilder<CfdImpuestosProveedorTO, String>("Impuesto").getter(ImpuestoConceptoDTO::getImpuesto).width(300.0).build();
    TableColumn taColumn = new ColumnBuilder<CfdImpuestosProveedorTO, String>("Tasa").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTasa())).width(150.0).build();
    // The delete callback removes the row by its index through model.eliminarImpuesto and returns
    // it. The second lambda tests whether a row has no tax id; TableViewHelper decides what that
    // test controls.
    tvImpuestos.getColumns().addAll(tiColumn, imColumn, taColumn, TableViewHelper.<CfdImpuestosProveedorTO>generaDeleteColumn((impuesto, index) -> {
      model.eliminarImpuesto(index);
      return impuesto;
    }, x -> x.getIdImpuesto() == null));
    tvImpuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));

    // runLater waits until initialization is done before attaching the quantity validator's status
    // to the cantidad field for display.
    Platform.runLater(() -> visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true));
  }

  /**
   * Builds a tax row whose base is the model's current importe. The row keeps that base, and this
   * method never recomputes rows that were added earlier.
   */
  private CfdImpuestosProveedorTO convertImpuesto(ImpuestoTO impuesto) {
    CfdImpuestosProveedorTO entidad = new CfdImpuestosProveedorTO();
    entidad.setBase(model.getImporte());
    entidad.setIdImpuesto(impuesto.getIdImpuesto());
    // TipoImpuesto.getById maps the catalogue's tax-type id to the enum shown in the Tipo Impuesto
    // column.
    entidad.setTipoImpuesto(TipoImpuesto.getById(impuesto.getIdTipoImpuesto()));
    entidad.setImpuesto(impuesto.getImpuesto());
    entidad.setDescripcion(impuesto.getDescripcion());
    entidad.setTasa(impuesto.getTasa());
    // The rate is divided by 100 and rounded to 4 decimals HALF_UP before it is multiplied. For
    // example, tasa 16 gives 0.1600, so base 1000 gives 160.0000; tasa 10.6667 gives 0.1067, so
    // base 1000 gives 106.7000.
    entidad.setImporte(entidad.getBase().multiply(entidad.getTasa().divide(new BigDecimal(100), 4, RoundingMode.HALF_UP)));
    return entidad;
  }

  public void save() {
    model.getSaveCommand().execute();
  }

  public ValidationStatus formValidation(){
    return model.formValidation();
  }
}

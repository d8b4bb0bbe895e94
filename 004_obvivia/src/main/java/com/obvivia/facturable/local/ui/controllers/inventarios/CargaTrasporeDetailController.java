/*
 * Shows one transport load read-only. Four labels display the model's date, type, warehouse and
 * transport through one-way converters. A table lists the load's lines, and each line's product id
 * is looked up in the model's product list to get its code, name and unit. Saving, validation and
 * the audit action go straight to the model's commands, and the controller keeps no state beyond
 * its controls.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.CargaTrasportePartida;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.ui.models.inventarios.CargaTrasporteDetailModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class CargaTrasporeDetailController extends PaneController<CargaTrasporteDetailModel> {

  @FXML
  private LabeledLabel fecha;

  @FXML
  private LabeledLabel tipo;

  @FXML
  private LabeledLabel almacen;

  @FXML
  private LabeledLabel trasporte;

  @FXML
  private FTableView<CargaTrasportePartida> ocConceptos;

  public CargaTrasporeDetailController() {
    super(new CargaTrasporteDetailModel());
  }

  @FXML
  public void initialize() {
    // The converter casts the value to LocalDate, so the model's date property must hold a
    // LocalDate or formatting throws a ClassCastException.
    fecha.bind(model.fechaProperty(),
        StringConverterUtil.oneWayConverter(e -> Formatter.DATE_FORMAT.format((LocalDate) e)));
    // The type label shows the enum constant's name as it is, with no translation.
    tipo.bind(model.tipoProperty(), StringConverterUtil.oneWayConverter((Enum<?> e) -> e.name()));
    almacen.bind(model.almacenProperty(), StringConverterUtil.oneWayConverter(AlmacenTO::getNombre));
    trasporte.bind(model.trasporteProperty(), StringConverterUtil.oneWayConverter(Catalogo::getNombre));
    initConceptos();
  }

  @SuppressWarnings("unchecked")
  private void initConceptos() {
    // Each cell searches the model's product list for a matching id every time it is rendered.
    // When no product matches, a fresh ProductoInventarioVO is used instead, so the cell shows
    // that object's default code rather than throwing.
    TableColumn alCol = new ColumnBuilder<CargaTrasportePartida, String>("Código") //
        .getter(x -> model.getProductos().stream()//
            .filter(t -> t.getIdProducto() == x.getProductoId()) //
            .findFirst() //
            .orElse(new ProductoInventarioVO()) //
            .getCodigo()) //
        .width(150.) //
        .build();
    TableColumn prCol = new ColumnBuilder<CargaTrasportePartida, String>("Producto") //
        .getter(x -> model.getProductos().stream()//
            .filter(t -> t.getIdProducto() == x.getProductoId()) //
            .findFirst() //
            .orElse(new ProductoInventarioVO())//
            .getProducto()) //
        .width(450.) //
        .build();
    TableColumn unCol = new ColumnBuilder<CargaTrasportePartida, String>("Unidad") //
        .getter(x -> {
          ProductoInventarioVO vo = model.getProductos().stream()//
              .filter(t -> t.getIdProducto() == x.getProductoId()) //
              .findFirst() //
              .orElse(new ProductoInventarioVO());
          // A matched product or the empty fallback may have no unit, and a null unit gives an
          // empty cell.
          if (vo.getUnidad() != null) {
            return vo.getUnidad().getunidad();
          }
          return "";
        }) //
        .width(250.) //
        .build();

    // The quantity is formatted to text here, so the cell holds a string and the column is
    // typed as String.
    TableColumn caCol = new ColumnBuilder<CargaTrasportePartida, String>("Cantidad") //
        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))//
        .width(150.) //
        .build();
    ocConceptos.getColumns().addAll(alCol, prCol, unCol, caCol);
    // The table's items are bound through a new list property that wraps the model's concept list,
    // so lines the model adds or removes show up in the table.
    ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

  }

  /**
   * Saving only runs the model's save command, and validation and the audit click below likewise
   * only pass the call on to the model.
   */
  public void save() {
    model.getSaveCommand().execute();
  }

  public ValidationStatus formValidation() {
    return model.formValidation();
  }

  /**
   * The event argument is not used, so every audit trigger runs the same command.
   */
  public void auditoriaClick(Event event) {
    model.getAuditoriaCommand().execute();
  }
}

/*
 * Drives the transport-load form. The top controls pick the type, warehouse and transport. The
 * product and quantity fields feed a list of lines that the model changes through the add button,
 * the F2 scanner selector and the per-row edit and delete columns. A second set of filter controls
 * binds to the model's f-prefixed properties, and the base form's results table lists the loads
 * found, with warehouse and transport names looked up by id. Editing and deleting whole loads are
 * turned off, and a selected result opens a read-only detail dialog.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.vo.CargaTrasportePartidaVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ScannerHelper;
import com.obvivia.facturable.local.ui.models.inventarios.CargaTrasporteModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.enums.TipoCarga;

import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class CargaTrasporteController extends FormController<CargaTrasporteModel, CargaTrasporte> {

  @FXML
  private LabeledAutoComplete<AlmacenTO> almacen;

  @FXML
  private LabeledAutoComplete<Trasporte> trasporte;

  @FXML
  private LabeledChoice<TipoCarga> tipo;

  @FXML
  private LabeledAutoComplete<ProductoInventarioVO> producto;

  @FXML
  private LabeledText cantidad;

  @FXML
  private FTableView<CargaTrasportePartidaVO> partidas;

  @FXML
  private Button btnAdd;

  @FXML
  private LabeledDateRangePicker frango;

  @FXML
  private LabeledChoice<TipoCarga> ftipo;

  @FXML
  private LabeledAutoComplete<AlmacenTO> ffalmacen;

  @FXML
  private LabeledAutoComplete<Trasporte> ftrasporte;

  @FXML
  private ShiroButton btnProcesar;

  @FXML
  private ShiroButton btnShow;

  @FXML
  private MenuButton btnOptions;

  /**
   * Both strings go to the base form controller unchanged, and the first one is also the bundle
   * name used below for the add button's tooltip.
   */
  public CargaTrasporteController() {
    super(new CargaTrasporteModel(), "mule", "salida.inventario");
  }

  @Override
  public void initialize() {
    super.initialize();
    // Turning off the base form's delete and edit actions leaves existing loads to be viewed only.
    this.disableDelete();
    this.disableEdit();
    tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
    CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
    trasporte.bind(
        model.getTrasportes(), 
        model.trasporteProperty(), 
        StringConverterUtil
          .createConverter(
              Catalogo::getNombre, 
              model.getTrasportes()
          ),
        Catalogo::getNombre, 
        CommonSelectors.buildTrasporteColumns()
    );

    // The picker converts typed text by product name but lists each entry as "[code] name". Its
    // stock column reads the "cantidad" property by name rather than through a getter.
    producto.bind(model.getProductos(), model.productoProperty(),
        StringConverterUtil.createConverter(ProductoInventarioVO::getProducto, model.getProductos()),
        x -> String.format("[%s] %s", x.getCodigo(), x.getProducto()),
        new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(ProductoInventarioVO::getCodigo).width(150.).build(),
        new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(400.).build(),
        new ColumnBuilder<ProductoInventarioVO, Double>("Existencia", "cantidad").width(150.).build());
    // Once a product is chosen, focus moves to the quantity field, so a line can be entered from
    // the keyboard alone.
    producto.setCallback(() -> cantidad.requestFocus());
    cantidad.bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
    cantidad.setTextFormatter(Formatter.getDecimalFormater());

    btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
    // Add is the default button, which takes Enter, only while the form is not in search mode, so
    // pressing Enter in the filters does not add a line.
    btnAdd.defaultButtonProperty().bind(base.modoBusquedaProperty().not());
    // Adding turns the current product and quantity into a new line in the model and then clears
    // the product. Focus goes back to the product field on a later pulse, after the button's own
    // handling has finished.
    btnAdd.setOnAction(event -> {
      model.agregaPartida();
      model.clearProducto();
      Platform.runLater(() -> producto.requestFocus());
    });

    btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

    initSearch();
    initOptionMenu();
    this.initConceptos();

    // F2 opens a scanner selector over the model's products, keyed by product id. A picked product
    // goes through the quick-add path and skips the product and quantity fields.
    ScannerHelper //
        .bindScannerSelector(base, KeyCode.F2, model.getProductos(), ProductoInventarioVO::getIdProducto,
            vo -> model.agregaPartidaRapida(vo));

    // Initial focus is moved to the type choice on a later pulse, so entry starts there.
    Platform.runLater(() -> tipo.requestFocus());
  }

  private void initSearch() {
    CommonSelectors.configureAlmacenAutocomplete(ffalmacen, model.getAlmacenes(), model.falmacenProperty());
    ftrasporte.bind(
        model.getTrasportes(), 
        model.ftrasporteProperty(), 
        StringConverterUtil
          .createConverter(
              Catalogo::getNombre, 
              model.getTrasportes()
          ),
        Catalogo::getNombre, 
        CommonSelectors.buildTrasporteColumns()
    );
    ftipo.bind(model.getTipos(), model.ftipoProperty(), Enum::name);
    // The date range writes both of its ends into the model. Its enabled flag is bound both ways
    // to the model's flag that says whether to filter by date.
    frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
    frango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());
    // Warehouse names are found by id in the model's warehouse list, and an unknown id falls back
    // to the name of an empty AlmacenTO.
    TableColumn salCol = new ColumnBuilder<CargaTrasporte, String>("Almacén") //
        .getter(x -> model.getAlmacenes().stream() //
            .filter(y -> y.getIdAlmacen() == x.getAlmacenId()) //
            .findFirst().orElse(new AlmacenTO()) //
            .getNombre())
        .width(300.) //
        .build();
    TableColumn sfecCol = new ColumnBuilder<CargaTrasporte, LocalDate>("Fecha", "fecha").width(200.).build();
    TableColumn estColumn = new ColumnBuilder<CargaTrasporte, String>("Tipo") //
        .getter(x -> x.getTipo().name()) //
        .width(150.) //
        .build();
    // The transport name is matched by id the same way, and an unknown id falls back to an empty
    // Trasporte.
    TableColumn traColumn = new ColumnBuilder<CargaTrasporte, String>("Transporte") //
        .getter(x -> model.getTrasportes() //
            .stream() //
            .filter(y -> y.getId() == x.getTrasporteId()) //
            .findFirst()//
            .orElse(new Trasporte()) //
            .getNombre())
        .width(200.) //
        .build();
    // The results columns appear in the order date, warehouse, type, transport, which is not the
    // order they are built in.
    base.getResultados().getColumns().addAll(sfecCol, salCol, estColumn, traColumn);
  }

  private void initConceptos() {
    partidas.getColumns().addAll(
        new ColumnBuilder<CargaTrasportePartidaVO, String>("Código") //
            .getter(x -> x.getProducto().getCodigo())//
            .width(150.) //
            .build(), //
        new ColumnBuilder<CargaTrasportePartidaVO, String>("Producto") //
            .getter(x -> x.getProducto().getProducto()).width(450.) //
            .build(), //
        new ColumnBuilder<CargaTrasportePartidaVO, String>("Unidad") //
            .getter(x -> x.getProducto().getUnidad() != null ? x.getProducto().getUnidad().getunidad() : "")
            .width(150.) //
            .build(), //
        new ColumnBuilder<CargaTrasportePartidaVO, String>("Cantidad") //
            .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))//
            .width(150.) //
            .build(), //

        TableViewHelper.generateEditColumn((to, idx) -> {
          // Editing a line puts its product, matched by id, and its quantity back into the entry
          // fields and removes the line, so pressing add again puts the edited line back. If the
          // product is no longer in the list, the product field is set to null.
          model.productoProperty().set(model.getProductos() //
              .stream() //
              .filter(z -> z.getIdProducto() == to.getProducto().getIdProducto()) //
              .findFirst() //
              .orElse(null));
          model.cantidadProperty().set(to.getCantidad());
          model.getPartidas().remove(idx.intValue());
          return to;
        }), //
        TableViewHelper.generaDeleteColumn((to, idx) -> {
          // Delete removes the line at the row's index in the model's list, which the table shows
          // directly through the binding below.
          model.getPartidas().remove(idx.intValue());
          return to;
        }));
    partidas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPartidas()));
  }

  private void initOptionMenu() {
    btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
    // Show is enabled only while a result is selected. Single selection mode, set below, makes the
    // first selected item the only one, and that load is passed to the detail dialog.
    btnShow.disableProperty().bind(model.areSelected().not());
    btnShow.setOnAction(event -> {
      DialogPop<CargaTrasporte> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.CARGAS_TRASPORTE_DETAIL,
          Configs.getInstance(), "Carga de Transporte");
      dialog.showAndWait();
    });
    base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
  }

}

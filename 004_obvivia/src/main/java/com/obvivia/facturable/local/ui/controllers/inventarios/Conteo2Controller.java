/*
 * Drives the inventory count screen: a capture form with warehouse, category, comment, date and an
 * editable grid of products with counted quantities, plus a search panel over saved counts. Every
 * control reads and writes the shared Conteo2Model, and the buttons and menu items turn on or off
 * through model validators and the current result selection. Export, import and processing hand
 * off to model commands; processing first marks the count as AFECTADO. The View, Terminar and
 * Afectar actions act on the single selected count in the results table.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLazyAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.UploadUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.vo.ProductoConteo;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ScannerHelper;
import com.obvivia.facturable.local.ui.models.inventarios.Conteo2Model;
import com.obvivia.facturable.toolkit.config.LocationUtils;

import java.io.File;
import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class Conteo2Controller extends FormController<Conteo2Model, ConteoTO> {
  /**
   * Fetched from the bean container when the controller is created; only the lazy product search
   * in initSearch calls it.
   */
  private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);

  @FXML
  private LabeledAutoComplete<AlmacenTO> almacen;

  @FXML
  private LabeledAutoComplete<TipoProductoTO> categoria;

  @FXML
  private LabeledText comentario;

  @FXML
  private LabeledDatePicker fecha;

  @FXML
  private FTableView<ProductoConteo> productos;

  @FXML
  private ShiroButton btnExportar;

  @FXML
  private ShiroButton btnImportar;

  @FXML
  private ShiroButton btnProcesar;

  @FXML
  private ShiroButton btnShow;

  @FXML
  private MenuButton btnOptions;

  @FXML
  private DynamicMenuItem<ConteoTO> mnTerminar;

  @FXML
  private DynamicMenuItem<ConteoTO> mnAfectar;

  @FXML
  private LabeledDateRangePicker frango;

  @FXML
  private LabeledLazyAutoComplete<ProductoInventarioVO> fproducto;

  @FXML
  private LabeledAutoCompleteMultiple<EstatusDocumentoAdmin> festatus;

  public Conteo2Controller() {
    super(new Conteo2Model(), "mule", "conteo");
  }

  @Override
  public void initialize() {
    // Runs first because the later steps use the inherited base, visualizer and model wiring.
    super.initialize();
    disableDelete();
    disableEdit();

    // Procesar stays disabled until the whole form validation is valid, not just the warehouse.
    btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());

    comentario.bindBidirectional(model.comentarioProperty());
    fecha.bindBidirectional(model.fechaProperty());
    CommonSelectors.configureCategorias(categoria, model.categoriaProperty());
    CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
    // Registers the warehouse validator with the visualizer so that its status is shown on the
    // control.
    almacen.setValidator(model.getAlmacenValidator(), visualizer);
    // Bidirectional, so the model can lock or unlock the warehouse selector and the control's
    // state flows back to it.
    almacen.enabledProperty().bindBidirectional(model.almacenEnabledProperty());
    // Once a warehouse is chosen, focus jumps to the product grid so counting can start at once.
    almacen.setCallback(() -> productos.requestFocus());

    // Export and import depend only on the warehouse validator, so they work before the comment or
    // date are valid.
    btnExportar.disableProperty().bind(model.getAlmacenValidator().getValidationStatus().validProperty().not());
    btnImportar.disableProperty().bind(model.getAlmacenValidator().getValidationStatus().validProperty().not());

    // JavaFX enters edit mode only when both the table and the column are editable; the Contado
    // column sets its own flag.
    productos.setEditable(true);
    armaGridFijo();

    initSearch();
    initOptionMenu();

    // F2 opens a scanner selector over the product grid that matches rows by getIdProducto.
    ScannerHelper.bindScannerSelector(base, KeyCode.F2, productos, ProductoConteo::getIdProducto, 3);
  }

  private void initOptionMenu() {
    btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
    btnShow.disableProperty().bind(model.areSelected().not());
    // Loads the full first selected count through findEntidad and shows it in the detail dialog;
    // single selection makes index 0 the only selection.
    btnShow.setOnAction(event -> {
      DialogPop<ConteoTO> dialog = new DialogPop<>(model.findEntidad(model.selectedItemesProperty().get(0)), Scenes.CONTEO_DETALLE, Configs.getInstance(), "Conteo de inventario");
      dialog.showAndWait();
    });

    // Single selection guarantees that each get(0) in the handlers below is the one row the user
    // picked.
    base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    btnOptions.disableProperty().bind(model.areSelected().not());
    // Only the first sub-change is inspected, and the menu items are rebound to the first selected
    // count only when that sub-change removed nothing.
    model.selectedItemesProperty().addListener((ListChangeListener<ConteoTO>) change -> {
      if (change.next()) {
        if (!change.wasRemoved()) {
          // Terminar's predicate holds only for BORRADOR counts, and Afectar's holds only for
          // AFECTADO counts.
          mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
          mnAfectar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
        }
      }
    });
  }

  private void initSearch() {
    // The range edits the model's start and end dates, and its enabled state is tied to
    // usarFiltroFechas so that turning the range off also drops the date filter.
    frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
    frango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());

    // These three columns make up the suggestion popup of the product filter.
    TableColumn coColumn = new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(ProductoInventarioVO::getCodigo).width(100).build();
    TableColumn prdColumn = new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(400).build();
    TableColumn catColumn = new ColumnBuilder<ProductoInventarioVO, String>("Categoría").getter(x -> x.getTipoProducto().gettipoProducto()).width(200).build();

    // Each typed prefix is sent to the service as busquedaCompuesta, and the results are filtered
    // locally by case-insensitive containment on the code, when present, or on the name. For
    // example, "tor" matches code "TOR-1" or the name "Tornillo".
    fproducto.bind(pre -> {
      FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
      search.setBusquedaCompuesta(pre);
      return almacenesService.getProductosConteo(search);
    }, model.fproductoProperty(), new StringConverter<ProductoInventarioVO>() {
      @Override
      public String toString(ProductoInventarioVO object) {
        if (object != null) {
          // A code of "A1" with the name "Tornillo" shows as "[A1] Tornillo"; a null code shows as
          // "[] Tornillo".
          return String.format("[%s] %s",
            object.getCodigo() != null ? object.getCodigo() : "", object.getProducto());
        }
        return "";
      }

      @Override
      public ProductoInventarioVO fromString(String texto) {
        // Typed text never converts into a product, so a product can only be chosen from the
        // suggestion list.
        return null;
      }
    }, (vo, busqueda) -> (vo.getCodigo() != null && vo.getCodigo().toLowerCase().contains(busqueda.toLowerCase())) ||
        vo.getProducto().toLowerCase().contains(busqueda.toLowerCase()), coColumn, prdColumn, catColumn);

    // The multi-select lists the model's statuses; fromString maps a display name back to the
    // first status with that name, or null.
    festatus.bind(model.getFestatuses(), model.getFestatusesSelected(), new StringConverter<EstatusDocumentoAdmin>() {
        @Override
        public String toString(EstatusDocumentoAdmin object) {
          return object.getNombre();
        }

        @Override
        public EstatusDocumentoAdmin fromString(String texto) {
          // Duplicate names would always resolve to the first match.
          return model.getFestatuses().stream().filter(x -> x.getNombre().equals(texto)).findFirst().orElse(null);
        }
      }, new ColumnBuilder<EstatusDocumentoAdmin, String>("Estatus", "nombre").width(100).build()
    );

    // Folio and Comentario are read by property name, the date goes through DATE_FORMAT, and a
    // null status shows as an empty string.
    base.getResultados().getColumns().addAll(
      new ColumnBuilder("Folio", "folio").width(150).build(),
      new ColumnBuilder<ConteoTO, String>("Fecha").getter(x -> Formatter.DATE_FORMAT.format(x.getFecha())).width(200).build(),
      new ColumnBuilder<ConteoTO, String>("Estatus").getter(x -> x.getEstatus() != null ? x.getEstatus().getNombre() : "").width(200).build(),
      new ColumnBuilder("Comentario", "comentarios").width(400).build()
    );
  }

  private void armaGridFijo() {
    // Clearing first keeps repeated calls from adding a second set of columns.
    productos.getColumns().clear();
    productos.getColumns().addAll(
        new ColumnBuilder("Código", "codigo").width(150).build(),
        new ColumnBuilder("Producto", "producto").width(450).build(),
        new ColumnBuilder("Categoría", "tipoProducto").width(200).build(),
        new ColumnBuilder("Ubicación", "ubicacion").width(200).build(),
        armaCeldaEditableFija()
    );

    // Releases any earlier one-way binding, which would otherwise make the bidirectional binding
    // fail when it writes.
    productos.itemsProperty().unbind();
    // The table edits the model's own product list, so row indices in the table are indices into
    // model.getProductos().
    productos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getProductos()));
  }

  private TableColumn armaCeldaEditableFija() {
    TableColumn<ProductoConteo, BigDecimal> col = new TableColumn<>("Contado");
    col.setCellValueFactory(new PropertyValueFactory<>("cantidadContada"));
    col.setEditable(true);
    // Cells edit through a text field, and BigDecimalConverter turns the typed text into the
    // quantity.
    col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
    col.setOnEditCommit(event -> {
      // Null or unchanged values are ignored, so pressing Enter without a change neither writes
      // nor moves the selection.
      if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
        // The row index can index the model list directly only because the table's items are that
        // same list.
        model.getProductos().get(event.getTablePosition().getRow()).setCantidadContada(event.getNewValue());
        event.getTableView().refresh();
        // Moving down one row and taking focus back lets the user type the next count straight
        // away.
        event.getTableView().getSelectionModel().selectBelowCell();
        event.getTableView().requestFocus();
      }
    });
    col.setPrefWidth(130);
    return col;
  }

  public void exportarClick(ActionEvent actionEvent) {
    model.getExportCommand().execute();
  }

  public void importarClick(ActionEvent actionEvent) {
    // The file lands in the company work folder under tmp, named conteo_in plus a date stamp with
    // an .xls extension. The chosen path goes into archivoImportado, the import command receives
    // it, and only .xls files are offered.
    UploadUtils.uploadFile(actionEvent, String.format("%s%stmp%sconteo_in%s.xls",
        LocationUtils.get("user.work.folder", SessionHelper.getEmpresaId()),
        File.separator,
        File.separator,
        DateUtils.getDateForNames()),
      model.archivoImportadoProperty(),
      model.getImportCommand(),
      new FileChooser.ExtensionFilter("Archivos XLS (*.xls)", "*.xls"));
  }

  public void procesarClick(ActionEvent actionEvent) {
    // The status must be set before saving so that the stored count goes in already marked
    // AFECTADO.
    model.setEstatus(EstatusDocumentoAdmin.AFECTADO);
    model.getSaveCommand().execute();
  }

  public void terminarClick(ActionEvent actionEvent) {
    // The editing flag and the row index are set before the entity is loaded. The synthetic click
    // from the results table then switches the view to the form holding the selected draft.
    base.setEditing(true);
    model.setEditingIndex(model.selectedIndicesProperty().get(0));
    model.editEntidad(model.selectedItemesProperty().get(0));
    base.switchClick(new ActionEvent(base.getResultados(), null));
  }

  public void afectarClick(ActionEvent actionEvent) {
    // The chosen count goes to the model as is; the menu item's predicate ties this action to
    // AFECTADO counts.
    model.afectarConteo(model.selectedItemesProperty().get(0));
  }
}

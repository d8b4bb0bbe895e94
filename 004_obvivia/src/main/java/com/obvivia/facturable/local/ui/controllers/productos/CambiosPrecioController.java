/*
 * JavaFX controller for a screen that edits product costs, prices and margins for a selected price
 * list, with selectors for category, supplier and brand bound to model properties. The table
 * switches between two layouts depending on the chosen list's margin type: a fixed grid over the
 * model's ProductoPrecio rows and a variable grid over its ProductoMargen rows. Bulk adjustments
 * by percentage, by amount and by rounding are computed by the model, and the table is then
 * refreshed to show the new values. Cell edits are written straight into the model's row objects
 * by row index, while export and import run model commands that are enabled only while the price
 * list validator passes.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.ui.controllers.CaptureController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.UploadUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ScannerHelper;
import com.obvivia.facturable.local.ui.models.productos.CambiosPrecioModel;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.vo.ICambioPrecio;
import com.obvivia.facturable.ventas.vo.ProductoMargen;
import com.obvivia.facturable.ventas.vo.ProductoPrecio;

import java.io.File;
import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;

import org.controlsfx.glyphfont.Glyph;

public class CambiosPrecioController extends CaptureController<CambiosPrecioModel> {
	@FXML
	private LabeledAutoComplete<ListaPrecioTO> lista;
	@FXML
	private LabeledAutoComplete<TipoProductoTO> categoria;
	@FXML
	private LabeledAutoComplete<ProveedorVO> proveedor;
	@FXML
	private LabeledAutoComplete<MarcaComercial> marca;
	@FXML
	private LabeledCmdText<BigDecimal> ajustePct;
	@FXML
	private LabeledCmdText<BigDecimal> ajusteMt;
	@FXML
	private HBox ajustesFijos;
	@FXML
	private Button btnRedondeo;
	@FXML
	private FTableView productos;
	@FXML
	private ShiroButton btnExportar;
	@FXML
	private ShiroButton btnImportar;
	
	/**
	 * The model created here is the `model` inherited from CaptureController that every binding
	 * and handler below reads and writes.
	 */
	public CambiosPrecioController() {
		super(new CambiosPrecioModel());
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		// The selector shows the list name as its text, and its popup has two columns: the name
		// and a Si/No flag for the default list.
		lista.bind(model.getListasPrecio(), model.listaPrecioProperty(), ListaPrecioTO::getNombre
			, new ColumnBuilder("Lista de Precio", "nombre").width(400).build()
			, new ColumnBuilder<ListaPrecioTO, String>("Default").getter(x -> x.isListaDefault() ? "Si" : "No").width(100).build()
		);
		lista.setValidator(model.getListaValidator(), visualizer);
		lista.setAllowDelete(false);
		
		CommonSelectors.configureCategorias(categoria, model.categoriaProperty());
		
		proveedor.bind(model.getCatProvs(), model.proveedorProperty(), ProveedorVO::getRazonSocial, CommonSelectors.buildProveedorColumns());
		marca.bind(model.getMarcas(), model.marcaProperty(), Catalogo::getNombre
			, new ColumnBuilder("Nombre", "nombre").width(200).build()
		);
		
		// Both buttons follow the validator's valid state, so neither export nor import can start
		// until the price list selection passes validation.
		btnExportar.disableProperty().bind(model.getListaValidator().getValidationStatus().validProperty().not());
		btnImportar.disableProperty().bind(model.getListaValidator().getValidationStatus().validProperty().not());
		
		// JavaFX only lets a cell enter edit mode when both the table and its column are editable,
		// so this is needed for the editable columns built below.
		productos.setEditable(true);
		
		ajustePct.setContextGraphic(Glyph.create("FontAwesome|CALCULATOR").color(Color.WHITE));
		// The field and the model property are bound both ways, so the percentage typed here is
		// what ajustePorPct reads when the calculator action fires.
		ajustePct.bindBidirectional(model.pctAjusteProperty(), new BigDecimalConverter());
		ajustePct.setTextFormatter(Formatter.getDecimalFormater());
		// The model changes values inside the existing row objects, so refresh() is needed to make
		// the visible cells read them again.
		ajustePct.setContextAction((actionEvent) -> {
			model.ajustePorPct();
			productos.refresh();
		});
		
		ajusteMt.setContextGraphic(Glyph.create("FontAwesome|CALCULATOR").color(Color.WHITE));
		ajusteMt.bindBidirectional(model.mtAjusteProperty(), new BigDecimalConverter());
		ajusteMt.setTextFormatter(Formatter.getDecimalFormater());
		ajusteMt.setContextAction((actionEvent) -> {
			model.ajustePorMt();
			productos.refresh();
		});

		btnRedondeo.setOnAction((actionEvent) -> {
			model.redondear();
			productos.refresh();
		});
		
		// The fixed grid is built up front so the table has columns before any price list is
		// chosen; the listener below replaces it when needed.
		armaGridFijo();
		
		// The listener is registered before the initial selection below, so that selection also
		// picks the grid. A null or unchanged list leaves the grid as it is. FIJO shows the fixed
		// grid and the fixed-adjustment box, and every other margin type shows the variable grid
		// and hides the box.
		model.listaPrecioProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if (newValue.getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
					armaGridFijo();
					ajustesFijos.setVisible(true);
				} else {
					armaGridVariable();
					ajustesFijos.setVisible(false);
				}
			}
		});
		
		// With exactly one list, that list is chosen. Otherwise the first list flagged as default
		// is chosen, or null if none is flagged, which includes an empty catalog; a null choice
		// leaves the fixed grid in place.
		if (model.getListasPrecio().size() == 1)
			model.setListaPrecio(model.getListasPrecio().get(0));
		else
			model.setListaPrecio(model.getListasPrecio().stream().filter(ListaPrecioTO::isListaDefault).findFirst().orElse(null));
		
		// F2 opens a scanner selector over the table, and the lambda pulls the product id from
		// either row type, returning null for anything else.
		ScannerHelper.bindScannerSelector(base, KeyCode.F2, productos, (x) -> {
			if (x instanceof ProductoPrecio) {
				return ((ProductoPrecio) x).getIdProducto();
			} else if (x instanceof ProductoMargen) {
				return ((ProductoMargen) x).getIdProducto();
			}
			return null;
		}, 4);
	}
	
	private void armaGridFijo() {
		// All columns are cleared first so that switching grids never leaves columns from the
		// other layout behind.
		productos.getColumns().clear();
		
		productos.getColumns().addAll(new ColumnBuilder("Código", "codigo").width( 100 ).alphaNumericComparator().build()
			, new ColumnBuilder("Código Barras", "codigoBarras").width( 100 ).alphaNumericComparator().build()
			, new ColumnBuilder("Producto", "producto").width( 300 ).build()
			, new ColumnBuilder("Categoría", "tipoProducto").width( 150 ).build()
			, new ColumnBuilder<ProductoPrecio, String>("Costo").getter(x -> Formatter.MONEY_FORMAT.format(x.getCostoBase())).width( 150 ).build()
			, armaCeldaCostoFijoEditable()
			, new ColumnBuilder<ProductoPrecio, String>("Precio").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecioAnterior())).width( 150 ).build()
			, armaCeldaEditableFija()
			, new ColumnBuilder<ProductoPrecio, String>("Variación").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getVariacion())).width( 150 ).build()
			, new ColumnBuilder<ProductoPrecio, String>("Porcentaje").getter(x -> Formatter.PCT_FORMAT.format(x.getVariacionPct())).width( 150 ).build()
			, new ColumnBuilder<ProductoPrecio, String>("Rentabilidad").getter(x -> Formatter.PCT_FORMAT.format(x.getRentabilidad())).width( 150 ).build()
		);
		
		productos.itemsProperty().unbind();
		// The table's items are bound through a new list property that wraps the model's
		// fixed-product list.
		productos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getProductosFijos()));
		// Rows whose new price differs from the previous one are painted light green. compareTo
		// ignores scale, so 10.0 against 10.00 counts as unchanged. The !empty test runs first, so
		// empty rows with a null item are never dereferenced.
		productos.setRowFactory(param -> new TableRow<Object>() {
			@Override
			protected void updateItem(Object item, boolean empty) {
				super.updateItem(item, empty);
				
				ICambioPrecio pp = (ICambioPrecio) item;
				
				if (!empty && pp.getPrecioNuevo().compareTo(pp.getPrecioAnterior()) != 0 ) {
					setStyle("-fx-background-color: lightgreen;");
				} else {
					setStyle(""); 
				}
			}
		});
	}
	
	private void armaGridVariable() {
		productos.getColumns().clear();
		
		// The margin display column is built ahead of time, but it is only added when the session
		// has the margin permission.
		TableColumn margen = new ColumnBuilder<ProductoMargen, String>("Margen").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getMontoAnterior())).width( 150 ).build();
		productos.getColumns().addAll(new ColumnBuilder("Código", "codigo").width( 100 ).alphaNumericComparator().build()
			, new ColumnBuilder("Código Barras", "codigoBarras").width( 100 ).alphaNumericComparator().build()
			, new ColumnBuilder("Producto", "producto").width( 300 ).build()
			, new ColumnBuilder("Categoría", "tipoProducto").width( 150 ).build()
			, new ColumnBuilder<ProductoMargen, String>("Costo").getter(x -> Formatter.MONEY_FORMAT.format(x.getCostoBase())).width( 150 ).build()
			, armaCeldaCostoVariableEditable()
			, new ColumnBuilder<ProductoMargen, String>("Precio Ant").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecioAnterior())).width( 150 ).build()
			, new ColumnBuilder<ProductoMargen, String>("Precio Nuevo").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecioNuevo())).width( 150 ).build()
			, new ColumnBuilder<ProductoMargen, String>("Variación").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getVariacion())).width( 150 ).build()
			, new ColumnBuilder<ProductoMargen, String>("Porcentaje").getter(x -> Formatter.PCT_FORMAT.format(x.getVariacionPct())).width( 150 ).build()
		);
		
		// The base layout has indices 0 to 4 for the plain columns, 5 for Nuevo Costo and 6 for
		// Precio Ant. Inserting at 6 and then 7 puts Margen and Nuevo Margen right after Nuevo
		// Costo and shifts Precio Ant to 8. Without the permission, margins can be neither seen
		// nor edited.
		if (SessionHelper.hasPermiso(Permiso.PRECIOS_VER_MARGENES)) {
			productos.getColumns().add(6, margen);
			productos.getColumns().add(7, armaCeldaEditableVariable());
		}
		
		productos.itemsProperty().unbind();
		// The items are bound in the same way as in the fixed grid, but here they wrap the model's
		// variable-product list.
		productos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getProductosVariables()));
		productos.setRowFactory(param -> new TableRow<Object>() {
			@Override
			protected void updateItem(Object item, boolean empty) {
				super.updateItem(item, empty);
				
				ICambioPrecio pp = (ICambioPrecio) item;
				
				if (!empty && pp.getPrecioNuevo().compareTo(pp.getPrecioAnterior()) != 0 ) {
					setStyle("-fx-background-color: lightgreen;");
				} else {
					setStyle(""); 
				}
			}
		});
	}
	
	/**
	 * Builds the editable Nuevo Costo column for the fixed grid, whose cells are text fields
	 * parsed through BigDecimalConverter.
	 */
	private TableColumn armaCeldaCostoFijoEditable() {
		TableColumn<ProductoPrecio, BigDecimal> col = new TableColumn("Nuevo Costo");
		col.setCellValueFactory(new PropertyValueFactory("costoNuevo"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
		// A null or equal value is ignored. BigDecimal.equals is scale-sensitive, so retyping 5.00
		// over 5.0 still counts as a change. The value goes into the model row at the edited
		// index, then the selection moves down one row and focus returns to the table for quick
		// consecutive entry.
		col.setOnEditCommit(event -> {
			if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
				model.getProductosFijos()
					.get(event.getTablePosition().getRow())
					.setCostoNuevo(event.getNewValue());
				event.getTableView().refresh();
				event.getTableView().getSelectionModel().selectBelowCell();
				event.getTableView().requestFocus();
			}
		});
		col.setPrefWidth(150);
		return col;
	}
	
	/**
	 * Same as the fixed cost column, but for ProductoMargen rows, writing into the model's
	 * variable-product list.
	 */
	private TableColumn armaCeldaCostoVariableEditable() {
		TableColumn<ProductoMargen, BigDecimal> col = new TableColumn("Nuevo Costo");
		col.setCellValueFactory(new PropertyValueFactory("costoNuevo"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event -> {
			if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
				model.getProductosVariables()
					.get(event.getTablePosition().getRow())
					.setCostoNuevo(event.getNewValue());
				event.getTableView().refresh();
				event.getTableView().getSelectionModel().selectBelowCell();
				event.getTableView().requestFocus();
			}
		});
		col.setPrefWidth(150);
		return col;
	}
	
	/**
	 * Editable Nuevo Precio column for the fixed grid. Changing a price here is also what turns
	 * the row green through the row factory.
	 */
	private TableColumn armaCeldaEditableFija() {
		TableColumn<ProductoPrecio, BigDecimal> col = new TableColumn("Nuevo Precio");
		col.setCellValueFactory(new PropertyValueFactory("precioNuevo"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event -> {
			if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
				model.getProductosFijos()
					.get(event.getTablePosition().getRow())
					.setPrecioNuevo(event.getNewValue());
				event.getTableView().refresh();
				event.getTableView().getSelectionModel().selectBelowCell();
				event.getTableView().requestFocus();
			}
		});
		col.setPrefWidth(150);
		return col;
	}

	/**
	 * Editable Nuevo Margen column for the variable grid, writing montoNuevo on the row. It is
	 * only placed in the table when the margin permission is held.
	 */
	private TableColumn armaCeldaEditableVariable() {
		TableColumn<ProductoMargen, BigDecimal> col = new TableColumn("Nuevo Margen");
		col.setCellValueFactory(new PropertyValueFactory("montoNuevo"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event -> {
			if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
				model.getProductosVariables()
					.get(event.getTablePosition().getRow())
					.setMontoNuevo(event.getNewValue());
				event.getTableView().refresh();
				event.getTableView().getSelectionModel().selectBelowCell();
				event.getTableView().requestFocus();
			}
		});
		col.setPrefWidth(150);
		return col;
	}
	
	/**
	 * Runs the model's export command. The button can only be clicked while the price list is
	 * valid.
	 */
	public void exportarClick(ActionEvent actionEvent) {
		model.getExportCommand().execute();
	}
	
	/**
	 * The target path is the company's work folder, then tmp, then precioimportado plus a
	 * date-based name and .xls, joined with the platform separator. The picker is limited to .xls
	 * files, and the model's file property and import command are handed to UploadUtils.
	 */
	public void importarClick(ActionEvent actionEvent) {
		UploadUtils.uploadFile(actionEvent
			, String.format("%s%stmp%sprecioimportado%s.xls"
				, LocationUtils.get("user.work.folder", SessionHelper.getEmpresaId())
				, File.separator, File.separator, DateUtils.getDateForNames() )
			, model.archivoImportadoProperty(), model.getImportCommand()
			, new FileChooser.ExtensionFilter("Archivos XLS (*.xls)", "*.xls")
		);
	}
}

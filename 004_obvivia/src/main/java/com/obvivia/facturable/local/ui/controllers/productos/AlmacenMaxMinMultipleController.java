/*
 * Capture screen for setting maximum, minimum and consumption values for many products in a chosen
 * warehouse at once. Warehouse, category and product pickers are bound to model properties. A
 * change of warehouse rebuilds the grid, whose last five columns are editable and write straight
 * into the model's ProductoAlmacen list. Export and import stay disabled until the warehouse
 * validator passes. Import sends an XLS to a dated path under the company's work folder and hands
 * it to the model's import command.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fx.ui.controllers.CaptureController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.UploadUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.productos.AlmacenMaxMinMultipleModel;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import java.io.File;
import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.stage.FileChooser;

public class AlmacenMaxMinMultipleController extends CaptureController<AlmacenMaxMinMultipleModel> {		
	@FXML private LabeledAutoComplete<AlmacenTO> almacen;
	@FXML private LabeledAutoComplete<TipoProductoTO> categoria;
	@FXML private LabeledAutoComplete<ProductoBase> producto;
	@FXML private FTableView productos;
	@FXML private ShiroButton btnExportar;
	@FXML private ShiroButton btnImportar;
	
	public AlmacenMaxMinMultipleController() {
		super(new AlmacenMaxMinMultipleModel());		
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void initialize() {
		// The parent initialization runs before the pickers and validator are configured here.
		super.initialize();
		CommonSelectors.configureAlmacenAutocomplete(almacen, this.model.getAlmancenes(), this.model.almacenProperty());
		CommonSelectors.configureCategorias(categoria,this.model.categoriaProperty());		
		CommonSelectors.configureProductosBase(producto, this.model.getNombresPrd(), this.model.productoProperty());

		almacen.setValidator(this.model.getAlmacenValidator(), visualizer);
		// Both buttons track the warehouse validator, so no export or import can start without a
		// valid warehouse.
		btnExportar.disableProperty().bind(this.model.getAlmacenValidator().getValidationStatus().validProperty().not());
		btnImportar.disableProperty().bind(this.model.getAlmacenValidator().getValidationStatus().validProperty().not());
		this.productos.setEditable(true);
		armaGridFijo();
		// The grid is rebuilt only for a non-null value that differs from the previous one.
		// Clearing the warehouse leaves the current grid in place.
		this.model.almacenProperty().addListener((observable,oldValue,newValue)->{
			if(newValue != null && newValue != oldValue) {
				armaGridFijo();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void armaGridFijo() {
		// Columns are cleared first because this method runs again on every warehouse change, and
		// adding without clearing would duplicate every column.
		productos.getColumns().clear();
		productos.getColumns().addAll(
				new ColumnBuilder<>("Código","codigo").width(100).alphaNumericComparator().build(),
				new ColumnBuilder<>("Producto", "producto").width(200).build(),
				new ColumnBuilder<>("Categoría", "tipoProducto").width(150).build(),
				new ColumnBuilder<>("Existencias", "existencia").width(150).build(),
				armaCeldaEditableMaximo(),
				armaCeldaEditableMinimo(),
				armaCeldaEditableConsProm(),
				armaCeldaEditableConsMax(),
				armaCeldaEditableConsMin()); 
		
		productos.itemsProperty().unbind();

		// The items are rebound to a fresh SimpleListProperty over model.getProductos() on each
		// rebuild, so the grid shows whatever list the model currently holds.
		productos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getProductos()));
	}
	
	/**Grid Editable*/
	
	private TableColumn armaCeldaEditableMaximo() {
		// Builds an editable Máximo column: text cells convert through BigDecimalConverter, and a
		// commit writes into the model row at the edited index. For example, changing row 3 from
		// 10 to 12 calls setMaximo(12) on model.getProductos().get(3) and moves the selection to
		// row 4.
		TableColumn<ProductoAlmacen,BigDecimal> col = new TableColumn<>("Máximo");
		col.setCellValueFactory(new PropertyValueFactory("maximo"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event->{
			// A null or unchanged value is discarded, with no write, refresh or move. The refresh,
			// select-below and refocus steps let keyboard entry continue straight down the column.
			if(event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())){
				model.getProductos().get(event.getTablePosition().getRow()).setMaximo(event.getNewValue());
				event.getTableView().refresh();
				event.getTableView().getSelectionModel().selectBelowCell();
				event.getTableView().requestFocus();
			}
		});
		col.setPrefWidth(100);
		return col;
	}
	
	private TableColumn armaCeldaEditableMinimo() {
		// Same edit-and-advance pattern as Máximo, writing the minimo value.
		TableColumn<ProductoAlmacen,BigDecimal> col = new TableColumn<>("Mínimo");
		col.setCellValueFactory(new PropertyValueFactory("minimo"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event->{
			if(event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())){
				model.getProductos().get(event.getTablePosition().getRow()).setMinimo(event.getNewValue());
				event.getTableView().refresh();
				event.getTableView().getSelectionModel().selectBelowCell();
				event.getTableView().requestFocus();
			}
		});
		col.setPrefWidth(100);
		return col;
	}
	
	private TableColumn armaCeldaEditableConsProm() {
		// Same pattern, writing consumoPromedio, with a wider column for the longer header.
		TableColumn<ProductoAlmacen,BigDecimal> col = new TableColumn<>("Consumo Promedio");
		col.setCellValueFactory(new PropertyValueFactory("consumoPromedio"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event->{
			if(event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())){
				model.getProductos().get(event.getTablePosition().getRow()).setConsumoPromedio(event.getNewValue());
				event.getTableView().refresh();
				event.getTableView().getSelectionModel().selectBelowCell();
				event.getTableView().requestFocus();
			}
		});
		col.setPrefWidth(150);
		return col;		
	}
	
	private TableColumn armaCeldaEditableConsMax() {
		// Same pattern, writing consumoMaximo.
		TableColumn<ProductoAlmacen,BigDecimal> col = new TableColumn<>("Consumo Máximo");
		col.setCellValueFactory(new PropertyValueFactory("consumoMaximo"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event->{
			if(event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())){
				model.getProductos().get(event.getTablePosition().getRow()).setConsumoMaximo(event.getNewValue());
				event.getTableView().refresh();
				event.getTableView().getSelectionModel().selectBelowCell();
				event.getTableView().requestFocus();
			}
		});
		col.setPrefWidth(150);
		return col;
	}
	
	private TableColumn armaCeldaEditableConsMin() {
		// Same pattern, writing consumoMinimo.
		TableColumn<ProductoAlmacen,BigDecimal> col = new TableColumn<>("Consumo Mínimo");
		col.setCellValueFactory(new PropertyValueFactory("consumoMinimo"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event->{
			if(event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())){
				model.getProductos().get(event.getTablePosition().getRow()).setConsumoMinimo(event.getNewValue());
				event.getTableView().refresh();
				event.getTableView().getSelectionModel().selectBelowCell();
				event.getTableView().requestFocus();
			}
		});
		col.setPrefWidth(150);
		return col;
	}
	
	public void limpiarClick(ActionEvent event) {
		// Product and category are reset to placeholder objects with id 0 and empty text rather
		// than null, clearing both filters while leaving the warehouse selected.
		ProductoBase p = new ProductoBase();
		p.setCodigo("");
		p.setProducto("");
		p.setIdProducto(0);
		producto.setValue(p);
		TipoProductoTO cat = new TipoProductoTO();
		cat.setidTipoProducto(0);
		cat.settipoProducto("");
		categoria.setValue(cat);
	}
	
	public void exportarClick(ActionEvent actionEvent) {
		// Export is delegated to the model's export command.
		this.model.getExportCommand().execute();
	}
	
	public void importarClick(ActionEvent actionEvent) {		
		// Builds the target as the company's user.work.folder, then tmp, then max-minimportado
		// plus a date stamp and .xls. UploadUtils.uploadFile receives this path, the model's
		// imported-file property, the import command and a filter limited to *.xls files.
		UploadUtils.uploadFile(actionEvent,
				String.format("%s%stmp%smax-minimportado%s.xls",LocationUtils.get("user.work.folder", SessionHelper.getEmpresaId()),File.separator,File.separator,DateUtils.getDateForNames()),
				this.model.archivoImportadoProperty(),
				this.model.getImportCommand(),				
				new FileChooser.ExtensionFilter("Archivos XLS (*.xls)", "*.xls"));		
		
	}	

}

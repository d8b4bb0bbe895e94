/*
 * Pane controller that edits one product's minimum, maximum and consumption figures per warehouse.
 * Five text fields are bound two-way to decimal properties on AlmacenMaxMinModel, and the add
 * button hands them to model.agregarAlmacen. The table shows the model's ProductoAlmacen list
 * directly. Deleting a row only marks it inactive and reinserts it, and a row factory then draws
 * inactive rows grey and disabled. The stock button opens a dialog for the model's product id and
 * is enabled only while that id is positive.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ExistenciasDialog;
import com.obvivia.facturable.local.ui.models.productos.AlmacenMaxMinModel;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class AlmacenMaxMinController extends PaneController<AlmacenMaxMinModel>{
	@FXML
	private LabeledAutoComplete<AlmacenTO> almacen;
	@FXML
	private LabeledText maximo;
	@FXML
	private LabeledText minimo;
	@FXML
	private LabeledText cPromedio;
	@FXML
	private LabeledText cMinimo;
	@FXML
	private LabeledText cMaximo;
	@FXML
	private FTableView<ProductoAlmacen> almacenes;
	@FXML
	private Button btnAdd;
	@FXML
	private Button btnExistencia;

	
	
	public AlmacenMaxMinController() {
		super(new AlmacenMaxMinModel());		
	}

	@FXML
	public void initialize() {	
		// Each field pairs a two-way BigDecimalStringConverter binding with a decimal
		// TextFormatter, so typed text reaches the model as a BigDecimal and non-decimal input is
		// rejected before conversion.
		maximo.bindBidirectional(model.maximoProperty(), new BigDecimalStringConverter());
		maximo.setTextFormatter(Formatter.getDecimalFormater());
		minimo.bindBidirectional(model.minimoProperty(),new BigDecimalStringConverter());
		minimo.setTextFormatter(Formatter.getDecimalFormater());
		cPromedio.bindBidirectional(model.cPromProperty(),new BigDecimalStringConverter());
		cPromedio.setTextFormatter(Formatter.getDecimalFormater());
		cMaximo.bindBidirectional(model.cMaxProperty(),new BigDecimalStringConverter());
		cMaximo.setTextFormatter(Formatter.getDecimalFormater());
		cMinimo.bindBidirectional(model.cMinProperty(),new BigDecimalStringConverter());	
		cMinimo.setTextFormatter(Formatter.getDecimalFormater());
		
		//Bind del boton de existencias:
		btnExistencia.disableProperty().bind(this.model.productoIdProperty().greaterThan(0).not());
		
		btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		btnAdd.setOnAction(event->{
			model.agregarAlmacen();
		});
		btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		
		// The row factory is installed again on every list change, so the row styling is only in
		// place once the list has changed at least once.
		model.getLista().addListener(new ListChangeListener<ProductoAlmacen>() {
			
			@Override
			public void onChanged(Change<? extends ProductoAlmacen> c) {
				almacenes.setRowFactory(table->new TableRow<ProductoAlmacen>() {
					@Override
					protected void updateItem(ProductoAlmacen item, boolean empty) {
						super.updateItem(item, empty);
						// Empty rows and active items must reset the style and the disabled flag,
						// because TableRow instances are reused for other items and would
						// otherwise keep the grey look of an earlier inactive item.
						if(empty || (!empty && item.isActivo())) {
							setStyle("");
							this.setDisable(false);
						}else {
							setStyle("-fx-background-color: lightgrey;");
							this.setDisable(true);
						}
					}
				});
				
			}
		});
	
		// Ties the warehouse picker to the model's warehouse list and its selected almacen
		// property, which agregarAlmacen works from.
		CommonSelectors.configureAlmacenAutocomplete(this.almacen, this.model.getAlmancenes(), this.model.almacenProperty());
		
		// The warehouse column looks up the AlmacenTO whose id matches the row's almacenId in the
		// model list. If none matches, it falls back to a new AlmacenTO and shows that object's
		// name.
		almacenes.getColumns().addAll(
				new ColumnBuilder<ProductoAlmacen, String>("Almancén").getter(x-> model.getAlmancenes().stream().filter(z->z.getIdAlmacen() == x.getAlmacenId()).findFirst().orElse(new AlmacenTO()).getNombre()).width(250).build(),				
				new ColumnBuilder<ProductoAlmacen, String>("Máximo").getter(x-> Formatter.DECIMAL_FORMAT.format(x.getMaximo())).width(100).build(),
				new ColumnBuilder<ProductoAlmacen, String>("Mínimo").getter(x-> Formatter.DECIMAL_FORMAT.format(x.getMinimo())).width(100).build(),
				new ColumnBuilder<ProductoAlmacen, String>("Consumo Promedio").getter(x-> Formatter.DECIMAL_FORMAT.format(x.getConsumoPromedio())).width(150).build(),
				new ColumnBuilder<ProductoAlmacen, String>("Consumo Máximo").getter(x-> Formatter.DECIMAL_FORMAT.format(x.getConsumoMaximo())).width(150).build(),
				new ColumnBuilder<ProductoAlmacen, String>("Consumo Mínimo").getter(x-> Formatter.DECIMAL_FORMAT.format(x.getConsumoMinimo())).width(150).build(),				
				TableViewHelper.<ProductoAlmacen>generaDeleteColumn((al,index)->{
					// Deletion is soft and only applies to active rows. The item is flagged
					// inactive, then removed and re-added at the same index. The remove and add
					// fire list changes, which reinstall the row factory, so the row is redrawn
					// grey in place instead of vanishing.
					if(al.isActivo()) {
						ProductoAlmacen productoAlmacen = model.getLista().get(index);
						productoAlmacen.setActivo(false);
						model.getLista().remove(index.intValue());
						model.getLista().add(index.intValue(), productoAlmacen);
					}
					return al;				
				}));
		
		// The table's items wrap the model's own list, so additions and the soft delete above
		// appear without copying.
		almacenes.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
	}	

	public void save() {
		// Saving is delegated entirely to the model's save command.
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
	
	public void existenciaClick(ActionEvent actionEvent) {
			// Opens a modal stock dialog for the current product and blocks until it is closed.
			ExistenciasDialog dialog = new ExistenciasDialog(this.model.getProductoId());
			dialog.showAndWait();
	}
}

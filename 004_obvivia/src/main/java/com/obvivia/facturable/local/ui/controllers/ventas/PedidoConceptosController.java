/*
 * Entry pane for one order line that binds the quantity, price, description, stock and tax table
 * to PedidoConceptosModel. The product autocomplete is fed by a loader that depends on the
 * selected category, the price list, the currency and the exchange rate. Price editing stays
 * disabled unless the configuration flag "pedidos.conceptos.historico" is true. Zero prices and
 * zero stock are highlighted in red. An image button is enabled only while a product is set.
 * Validators and the initial focus are attached after the pane is shown.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ImagenHelper;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.PedidoConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class PedidoConceptosController extends PaneController<PedidoConceptosModel>{

	@FXML
	private LabeledAutoComplete2<ProductoBasePE> producto;
	@FXML
	private LabeledAutoComplete<TipoProductoTO> categoria;
	@FXML
	private TextField cantidad;
	@FXML
	private TextArea descripcion;
	@FXML
	private TextField precio;
	@FXML
	private FTableView<ProductoImpuestoTO> impuestos;
	@FXML
	private LabeledLabel existencia;
	@FXML
	private Button btnRender;

	public PedidoConceptosController() {
		super(new PedidoConceptosModel());
	}

	@FXML
	public void initialize() {
		// BigDecimalStringConverter turns the typed text into a BigDecimal and back. Binding
		// textFormatterProperty lets the model decide which TextFormatter the quantity field uses.
		cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
		cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());
		precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
		descripcion.textProperty().bindBidirectional(model.descripcionProperty());
		existencia.bind(model.existenciaProperty(), new BigDecimalStringConverter());
		if (!SessionHelper.getConfiguracionAsBool("pedidos.conceptos.historico")) {
			precio.setDisable(true);
		}
		// The loader reads the model's category, price list, currency and exchange rate, so
		// product suggestions and prices follow those values. Choosing a product moves focus to
		// the quantity field.
		CommonSelectors.configureProductosBasePE(producto, "autocomplete.productos.pedidos",
				LazyLoaders.productoPELoaderWithCache(model.categoriaProperty(), model.getIdListaPrecio(), model.monedaProperty(), model.tipoCambioProperty()), model.productoBaseProperty(),
				() -> cantidad.requestFocus(), ProductoBase::getProducto,model.getIdListaPrecio());
		// Choosing a category moves focus to the product field, which gives the typing order
		// category, product, quantity.
		CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());
		// compareTo is used instead of equals because BigDecimal.equals depends on scale. With
		// compareTo both 0 and 0.00 count as zero and turn the field red, whereas equals would
		// miss 0.00. A null price clears the style.
		model.precioProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0) {
				precio.setStyle("-fx-control-inner-background: tomato;");
			} else {
				precio.setStyle("");
			}
		});
		// The same zero test applies to stock, and setAllStyle colours the whole labeled control
		// rather than only its text.
		model.existenciaProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0) {
				existencia.setAllStyle("-fx-background-color: tomato;");
			} else {
				existencia.setAllStyle("");
			}
		});
		impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
		impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<ProductoImpuestoTO>(model.getImpuestos()));
		
		btnRender.setGraphic(Glyph.create("FontAwesome|FILE_PHOTO_ALT").color(Color.WHITE));
		btnRender.setTooltip(new Tooltip("Mostrar imagen"));
		// The handler still checks for a null product even though the binding below disables the
		// button while no product is set.
		btnRender.setOnAction(event ->{
			if(model.getProducto() != null) {
				ImagenHelper.showImage(model.getProducto().getImagen());
			}
			
		});
		btnRender.disableProperty().bind(model.productoProperty().isNull());
		
		// The quantity validator and the product validator are attached only once the controls are
		// shown, and then the product field takes focus.
		Platform.runLater(() -> {
			this.visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(),cantidad,true);
			this.producto.setValidator(model.getProductoValidator(), visualizer);
			this.producto.requestFocus();
		});
	}

	/**
	 * focus lets an enclosing controller send the cursor back to the product field, for example to
	 * start the next line.
	 */
	public void focus() {
		producto.requestFocus();
	}

	public void save() {
		model.getSaveCommand().execute();
	}

	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}

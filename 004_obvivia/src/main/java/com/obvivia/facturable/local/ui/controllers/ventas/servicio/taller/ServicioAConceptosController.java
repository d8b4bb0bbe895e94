/*
 * Drives a pane for entering one concept line on a workshop service, with product, category,
 * quantity, description, price, stock and taxes all backed by the pane's model. initialize binds
 * the fields two ways and sets up product and category lookups that pass focus along from category
 * to product to quantity. It adds listeners that colour zero price and zero stock, and it defers
 * validator setup to a later FX pulse. Callers then use focus, save and formValidation, each of
 * which passes straight to a control or to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.ServicioAConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.util.converter.BigDecimalStringConverter;

public class ServicioAConceptosController extends PaneController<ServicioAConceptosModel> {
	private final IProductoService productoService;
	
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
	private LabeledLabel wrnPrecio;
	
	public ServicioAConceptosController() {
		super(new ServicioAConceptosModel());
		productoService = BeanUtil.getBean(IProductoService.class);
	}
	
	@FXML
	public void initialize() {
		// BigDecimalStringConverter turns the text into the model's BigDecimal, and an empty field
		// becomes null there.
		cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
		// The decimal formatter limits what can be typed, so the converter above gets numeric
		// text.
		cantidad.setTextFormatter(Formatter.getDecimalFormater());
		precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
		descripcion.textProperty().bindBidirectional(model.descripcionProperty());
		existencia.bind(model.existenciaProperty(), new BigDecimalStringConverter());
		
		// The price can only be edited when the "ventas.conceptos.historico" setting is true;
		// otherwise it is shown read-only.
		if(!SessionHelper.getConfiguracionAsBool(("ventas.conceptos.historico"))) precio.setDisable(true);
		else precio.setDisable(false);
		
		// The product loader is filtered by the current category and price list, it caches
		// results, and choosing a product moves focus to the quantity field.
		CommonSelectors.configureProductosBasePE(producto, "autocomplete.productos.notas", 
				LazyLoaders.productoPELoaderWithCache(model.categoriaProperty(), model.getIdListaPrecio(), null, null), 
				model.productoBaseProperty(), ()->cantidad.requestFocus(), 
				ProductoBase::getProducto, model.getIdListaPrecio());
		// Choosing a category moves focus to the product lookup, and because the loader above
		// reads the same categoriaProperty, the new category narrows the products offered.
		CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), ()->producto.requestFocus());
		
		// Highlight a zero price
		model.precioProperty().addListener((observable, oldValue, newValue) -> {
            // compareTo is used instead of equals because BigDecimal equals checks scale, so 0.00
            // equals 0 is false while 0.00 compareTo 0 is 0 and is still highlighted.
            if (newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0) precio.setStyle("-fx-control-inner-background: tomato;");
            else precio.setStyle("");
        });
		
		// Highlight zero stock
		model.existenciaProperty().addListener((observable, oldValue, newValue) -> {
            // The same scale-blind zero test applies to stock, styling every part of the label
            // through setAllStyle.
            if (newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0) existencia.setAllStyle("-fx-background-color: tomato;");
            else existencia.setAllStyle("");
        });
		
		wrnPrecio.setAllStyle("-fx-background-color: gold;");
		// The gold warning label shows only while the model's precioMayorCosto flag is true; the
		// cast is needed to bind visibility to it.
		wrnPrecio.visibleProperty().bind((ObservableValue<Boolean>)model.precioMayorCostoProperty());
		
		impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
		// The model's tax list is wrapped in a list property so the table shows that same list,
		// and tax rows the model adds or removes appear in the table.
		impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));
	
		
		// Deferred with runLater, so the validation visuals and product focus run after initialize
		// has returned.
		Platform.runLater(()->{
			visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
		
			producto.setValidator(model.getProductoValidator(), visualizer);
			producto.requestFocus();
		});
		
		
	}

	/**
	 * Lets callers send focus back to the product lookup, for example before another line is
	 * entered.
	 */
	public void focus() {
		producto.requestFocus();
	}
	
	public void save() {
		model.getSaveCommand().execute();
	}
	
	/**
	 * Returns the model's combined validation status without saving, so callers can check it
	 * before calling save.
	 */
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
	

}

/*
 * Controller for one service-order concept line. A product autocomplete filtered by category, plus
 * quantity, price, description, estimated date, commission and a stock display, are all bound to
 * OrdenServicioConceptoModel. Listeners paint the price field and the stock label tomato when
 * their value is zero, and a gold warning label is shown while the model reports the price above
 * cost. Price entry is enabled only when the "ventas.conceptos.historico" setting is true. The
 * enclosing screen drives the line through focus, save and formValidation, which delegate to the
 * field or the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.ordenes.servicio;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.orden.servicio.OrdenServicioConceptoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.util.converter.BigDecimalStringConverter;

public class OrdenServicioConceptoController extends PaneController<OrdenServicioConceptoModel> {
	
	private final IProductoService productoService=BeanUtil.getBean(IProductoService.class);
	@FXML private LabeledAutoComplete2<ProductoBasePE> producto;
	@FXML private LabeledAutoComplete<TipoProductoTO> categoria;
	@FXML private TextField cantidad;
	@FXML private TextArea descripcion;
	@FXML private TextField precio;
	@FXML private LabeledDatePicker fechaEstimada;
	@FXML private LabeledText comision;
	@FXML private LabeledLabel existencia;
	@FXML private LabeledLabel wrnPrecio;
	
	public OrdenServicioConceptoController() {
		super(new OrdenServicioConceptoModel());
	}
	
    @FXML
    public void initialize() {
    	// BigDecimalStringConverter maps text to BigDecimal both ways and turns blank text into
    	// null, so an empty quantity reaches the model as null.
    	cantidad.textProperty().bindBidirectional(model.cantidadProperty(),new BigDecimalStringConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
    	precio.textProperty().bindBidirectional(model.precioProperty(),new BigDecimalStringConverter());
    	descripcion.textProperty().bindBidirectional(model.descripcionProperty());
        existencia.bind(model.existenciaProperty(), new BigDecimalStringConverter());
        // The price stays bound in both cases. When the setting is off, only the model can change
        // it.
        if(!SessionHelper.getConfiguracionAsBool("ventas.conceptos.historico")) {
        	precio.setDisable(true);
        } else {
        	precio.setDisable(false);
        }
        // Product suggestions come from a cached loader limited to the selected category and the
        // model's price list. Choosing a product moves focus to the quantity, giving the input
        // order category, then product, then quantity.
        CommonSelectors.configureProductosBasePE(producto,"autocomplete.productos.notas",
        		LazyLoaders.productoPELoaderWithCache(model.categoriaProperty(),model.getIdListaPrecio(),null,null),
        		model.productoBaseProperty(),()->cantidad.requestFocus(),ProductoBase::getProducto,model.getIdListaPrecio());
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(),()->producto.requestFocus());
    	fechaEstimada.bindBidirectional(model.fechaEstimadaProperty());
    	comision.bindBidirectional(model.comisionProperty(),new BigDecimalStringConverter());
    	comision.setTextFormatter(Formatter.getDecimalFormater());
    	// compareTo is used instead of equals because BigDecimal.equals also compares scale. With
    	// compareTo, 0 and 0.00 both count as zero and turn the field tomato, and null clears the
    	// style.
    	model.precioProperty().addListener((observable, oldValue, newValue) -> {
    		if(newValue!=null && newValue.compareTo(BigDecimal.ZERO)==0){
    			precio.setStyle("-fx-control-inner-background: tomato;");
    		} else {
    			precio.setStyle("");
    		}
    	});
    	// Same zero test for stock: 0.000 on hand highlights the label, while any positive,
    	// negative or null value clears it.
    	model.existenciaProperty().addListener((observable, oldValue, newValue) -> {
    		if(newValue!=null && newValue.compareTo(BigDecimal.ZERO)==0){
    			existencia.setAllStyle("-fx-background-color: tomato;");
    		} else {
    			existencia.setAllStyle("");
    		}
    	});
    	wrnPrecio.setAllStyle("-fx-background-color: gold;");
    	// The warning label is visible only while the model's precioMayorCosto flag is true.
    	wrnPrecio.visibleProperty().bind(model.precioMayorCostoProperty());
        Platform.runLater(()->{	
        	// Shows the quantity validator's status on the cantidad field. It runs later, together
        	// with the product validator and the initial focus.
        	visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad,true);
        	producto.setValidator(model.getProductoValidator(),visualizer);
        	producto.requestFocus();
        });
    }
    
    public void focus() {
    	producto.requestFocus();
    }
    
    /**
     * Runs the model's save command. Checking formValidation beforehand is left to the caller.
     */
    public void save() {
    	model.getSaveCommand().execute();
    }
    
    public ValidationStatus formValidation() {
    	return model.formValidation();
    }
}

/*
 * Backs the form for capturing one sale concept. The view binds to its properties, the user picks
 * a base product from the list filled by load, and a listener fetches the matching sale product
 * for the session branch's warehouse and the stored price list. A second listener copies that
 * product's unit, description, price, taxes, stock and number formatter into the form properties.
 * initialize must run before anything else, because it creates the validators, the listeners and
 * the save command that busyProperty reads. getEntidad builds a ConceptoCapturaVO from the
 * properties, and setEntidad loads one back into them.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

public class FacturaConceptosModel implements PaneModel<ConceptoCapturaVO> {
	/**
	 * Fetched from BeanUtil when the model is constructed, so the bean must be available by then.
	 */
	private final IProductoService		   			productoService  	= BeanUtil.getBean(IProductoService.class);

	/**
	 * Conocimiento de la lista de precios relacionados a la captura
	 * de conceptos de venta
	 */
	private final IntegerProperty					idListaPrecio		= new SimpleIntegerProperty(0);
	
	/*
	 * Categoria seleccionada para realizar la busqueda del producto
	 */
	private final ObjectProperty<TipoProductoTO> 	categoria         	= new SimpleObjectProperty<>();
	
	/*
	 *. Producto Base seleccionado para carga el producto de venta asociado a la lista de precio
	 */
	private final ObjectProperty<ProductoBase> 		productoBase        = new SimpleObjectProperty<>();
	
	/*
	 * Producto de venta al cual esta ligado el concepto de la venta
	 */
	private final ObjectProperty<ProductoVentaVO>	producto         	= new SimpleObjectProperty<>();
	
	/*
	 * Cantidad del producto seleccionado 
	 */
	private final ObjectProperty<BigDecimal> 		cantidad			= new SimpleObjectProperty<>();
	
	/*
	 * Precio asociado al producto al momento que se hace su extraccion del inventario
	 */
	private final ObjectProperty<BigDecimal>		precio				= new SimpleObjectProperty<>();
	
	/*
	 * Descuento capturado manualmente para el concepto
	 */
	private final ObjectProperty<BigDecimal>		descuentoManual		= new SimpleObjectProperty<>();
	
	/*
	 * Descripcion del concepto
	 */
	private final StringProperty					descripcion			= new SimpleStringProperty();
	
	/*
	 * Unidad de medida del producto seleccionado
	 */
	private final StringProperty					unidad			  	= new SimpleStringProperty();
	
	/*
	 * Motivo del descuento por el cual se realiza el descuento del producto
	 */
	private final StringProperty					motivoDescuento		= new SimpleStringProperty();
	
	/*
	 * Existencia del producto seleccionado
	 */
	private final ObjectProperty<BigDecimal> 		existencia			= new SimpleObjectProperty<>();
	

	/*
	 * Moneda del concepto
	 */
	private final ObjectProperty<MonedaTO> 			moneda        	  	= new SimpleObjectProperty<>();

	/*
	 * Tipo de cambio del peso ante la moneda extrangera
	 */
	private final ObjectProperty<BigDecimal> 		tipoCambio      	= new SimpleObjectProperty<>();
	
	/*
	 * Formato aplicar al tipo de dato del producto a extraer
	 */
	private final ObjectProperty<TextFormatter<?>> 	formatter      		= new SimpleObjectProperty<>(Formatter.getDecimalFormater());
	
	
	/**
	 * Taxes of the current sale product; the list is cleared and refilled on each product change,
	 * so taxes never accumulate across products.
	 */
	private final ObservableList<ProductoImpuestoTO> impuestos        	= FXCollections.observableArrayList();
	/**
	 * Base products offered for selection; load replaces the whole list.
	 */
	private final ObservableList<ProductoBase> 		productos			= FXCollections.observableArrayList();
    
	/**
	 * Command que lo que vamos a ejecutar una vez que el usuario seleccione la opcion de guardar
	 */
	private Command saveCommand;
    
	/**
	 * Both validators stay null until initialize runs, and their getters return null before that.
	 */
	private Validator cantidadValidator;
	private FunctionBasedValidator<ProductoVentaVO> productoValidator;

    /**
     * Combines the quantity and product checks, so formValidation reports the form as valid only
     * when both pass.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

	 public FacturaConceptosModel () {
     }

	/**
	 * Must be called once before the model is used; a second call would register duplicate
	 * listeners and add another pair of validators to formValidator.
	 */
	public void initialize() {
  		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		if ( categoria.get() != null )
			search.setIdProducto(categoria.get().getidTipoProducto());
		
		// Checks cantidad and reports the given message when the value is not above zero.
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
	    
		// Valid only when a product is set, its ClaveProdServ is non-empty and it has at least one
		// tax; a product with an empty tax list fails.
		productoValidator = new FunctionBasedValidator<ProductoVentaVO> (producto, p -> p != null && p.getClaveProdServ() != null && !p.getClaveProdServ().isEmpty() && p.getImpuestos() != null && p.getImpuestos().size() > 0,
	    		ValidationMessage.error("El producto no esta configurado para facturar"));
	    
	    formValidator.addValidators(cantidadValidator, productoValidator);
	    
	    // Selecting a base product loads its full sale record for the session branch's warehouse
	    // and the price list stored by load; if load was never called, the list id is 0.
	    productoBase.addListener((observable, oldValue, newValue) -> {
            // Clearing the selection to null does not reset producto, so the previous sale product
            // stays in the form.
            if (newValue != null && oldValue != newValue) {
            	producto.set(productoService.getProductoVentaVOById(newValue.getIdProducto(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
            }
        });
	    
	    // Copies the new product's data into the form fields; getUnidad must return non-null here,
	    // or the call throws.
	    producto.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
            	unidad.set(newValue.getUnidad().getunidad());
            	descripcion.set(newValue.getProducto());
            	precio.set(newValue.getPrecio());
            	// Clearing before addAll keeps taxes of the previous product from remaining in the
            	// list.
            	impuestos.clear();
            	impuestos.addAll(newValue.getImpuestos());
            	// Fractioned products accept decimal quantities through the decimal formatter;
            	// other products get the numeric formatter.
            	if ( newValue.isFraccionado() )
            		formatter.set(Formatter.getDecimalFormater());
            	else
            		formatter.set(Formatter.getNumericFormatter());		
				// Missing stock is shown as zero rather than null.
				BigDecimal pe = BigDecimal.ZERO;
				if ( newValue.getExistencia() != null )
					pe = newValue.getExistencia();
				existencia.set(pe);
            }
        });
	    
        // busyProperty reads this command's running state, so it is null until this line has run.
        saveCommand = new DelegateCommand(() -> new Action() {
        	@Override
            protected void action() {
            }
        });
	}

	/**
	 * Builds the concept from moneda and tipoCambio plus the current form values. producto must be
	 * set, because its codigo is read for NoIdentificacion and a null product throws
	 * NullPointerException here.
	 */
	@Override
	public ConceptoCapturaVO getEntidad() {
		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get())
		    .setProducto(producto.get())
		    .setCantidad(cantidad.get())
		    .setPrecio(precio.get())
		    .setNoIdentificacion(producto.get().getCodigo())
		    .setDescripcion(descripcion.get())
		    .setDescuentoManual(descuentoManual.get(), motivoDescuento.get());
		return builder.build();
	}

	/**
	 * Order matters here. Setting producto fires the listener, which fills unit, description,
	 * price, taxes and stock from the catalogue. The block below then overwrites those fields with
	 * the entity's captured values when the entity has a positive quantity.
	 */
	@Override
	public void setEntidad(ConceptoCapturaVO entidad) {
		cantidad.set(entidad.getCantidad());
		if ( entidad.getProducto() != null && entidad.getProducto().getTipoProducto() != null )
			categoria.set(entidad.getProducto().getTipoProducto());
		
		// An entity that carries only a product id is resolved through the service, using the
		// current warehouse and price list.
		if ( entidad.getProducto() != null )
			producto.set(entidad.getProducto());
		else if ( entidad.getProductoId() > 0 )
			producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
		else {
			// With no product at all, the selection, description and price are cleared and the
			// decimal formatter is restored; unidad, impuestos and existencia keep whatever they
			// held before.
			productoBase.set(null);
			producto.set(null);
			descripcion.set(null);
			precio.set(null);
			formatter.set(Formatter.getDecimalFormater());
		}
		
		/*
		 * Si es un concepto con valor, actualizar la informacion que tenemos en el modelo
		 */
		if (  entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0 ) {
			// Example: with a catalogue price of 120 and an entity holding cantidad 2 and precio
			// 150, precio ends at 150. With cantidad 0 or null, the catalogue 120 stays and the
			// entity's discount is not loaded.
			descripcion.set(entidad.getDescripcion());
			// The unit is taken only from the entity's own product; when the product was resolved
			// from an id, the unit set by the listener stays.
			if ( entidad.getProducto() != null )
				unidad.set(entidad.getProducto().getUnidad().getunidad());
			precio.set(entidad.getPrecio());
			descuentoManual.set(entidad.getDescuentoManual());
			motivoDescuento.set(entidad.getMotivoDescuento());
		}
	}

	public TipoProductoTO getCategoria() {
		return categoria.get();
	}

	public ObjectProperty<TipoProductoTO> categoriaProperty() {
		return categoria;
	}

	public void setCategoria(TipoProductoTO categoria) {
		this.categoria.set(categoria);
	}

	public BigDecimal getCantidad() {
		return cantidad.get();
	}

	public ObjectProperty<BigDecimal> cantidadProperty() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad.set(cantidad);
	}

	public ProductoVentaVO getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoVentaVO> productoProperty() {
		return producto;
	}

	public void setProducto(ProductoVentaVO producto) {
		this.producto.set(producto);
	}

	public BigDecimal getPrecio() {
		return precio.get();
	}

	public ObjectProperty<BigDecimal> precioProperty() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio.set(precio);
	}

	public String getDescripcion() {
		return descripcion.get();
	}

	public StringProperty descripcionProperty() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion.set(descripcion);
	}

	public String getUnidad() {
		return unidad.get();
	}

	public StringProperty unidadProperty() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad.set(unidad);
	}
	
	/**
	 * Returns null if initialize has not run.
	 */
	public Command getSaveCommand() {
		return saveCommand;
	}
	/**
	 * Status of the combined validator; it holds no checks until initialize adds them.
	 */
	public ValidationStatus formValidation() {
	    return formValidator.getValidationStatus();
	}

	public Validator getCantidadValidator() {
		return cantidadValidator;
	}

	public Validator getProductoValidator() {
		return productoValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<ProductoImpuestoTO> getImpuestos() {
		return impuestos;
	}
	
	/**
	 * Busy while the save command runs. initialize must run first; otherwise saveCommand is null
	 * and this call throws.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public MonedaTO getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda.set(moneda);
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
	}

	public TextFormatter<?> getFormatter() {
		return formatter.get();
	}

	/**
	 * Exposed as a property because the product listener and setEntidad swap the formatter
	 * instance, so a bound view follows the change.
	 */
	public ObjectProperty<TextFormatter<?>> formatterProperty() {
		return formatter;
	}

	public void setFormatter(TextFormatter<?> formatter) {
		this.formatter.set(formatter);
	}

	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}

	/**
	 * Replaces the offered products and stores the price list used by later product lookups; a
	 * product already loaded is not fetched again.
	 */
	public void load(List<ProductoBase> vos, int listaPrecioId) {
		productos.clear();
		productos.addAll(vos);
		idListaPrecio.set(listaPrecioId);
	}

	public ProductoBase getProductoBase() {
		return productoBase.get();
	}

	public ObjectProperty<ProductoBase> productoBaseProperty() {
		return productoBase;
	}

	public void setProductoBase(ProductoBase productoBase) {
		this.productoBase.set(productoBase);
	}

	/**
	 * Stock of the current product; the listener sets it to zero when the catalogue gives none.
	 */
	public BigDecimal getExistencia() {
		return existencia.get();
	}

	public ObjectProperty<BigDecimal> existenciaProperty() {
		return existencia;
	}

	public void setExistencia(BigDecimal existencia) {
		this.existencia.set(existencia);
	}
}

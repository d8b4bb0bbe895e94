/*
 * Backs the form for one quotation line. The view binds to its JavaFX properties, and picking a
 * category refreshes the list of cached products. Picking a base product fetches the full sale
 * product, and the producto listener then fills price, description, taxes, stock and the quantity
 * formatter from it. load supplies the price list, currency and exchange rate that those lookups
 * and conversions use, so it should run before a product is chosen. setEntidad fills the form from
 * an existing line, and getEntidad builds a line that keeps the catalog price plus a separate
 * manual price only when the user changed it.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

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

public class CotizacionConceptosModel implements PaneModel<CotizacionPartidaTO>{

	/**
	 * Resolved from the bean container at construction and used to fetch a full sale product by
	 * product id, branch warehouse and price list.
	 */
	private final IProductoService productoService;
	
	/**
	 * Copied into the built line only when greater than zero, so 0 marks a line that has no stored
	 * id.
	 */
	private final IntegerProperty idPartida; 
	private final IntegerProperty idListaPrecio;
	private final ObjectProperty<MonedaTO> moneda;
	private final ObjectProperty<BigDecimal> tipoCambio;
	
	private final ObjectProperty<TipoProductoTO> categoria;
	private final ObjectProperty<ProductoBasePE> productoBase;
	private final ObjectProperty<ProductoVentaVO> producto;
	private final ObjectProperty<BigDecimal> cantidad;
	private final ObjectProperty<BigDecimal> precioOriginal; //Almacena el precio original del producto.
	private final ObjectProperty<BigDecimal> precio; //Este precio es el final del cliente y puede ser diferente del original
	private final ObservableList<ProductoImpuestoTO> impuestos;
	
	/**
	 * Set only by the producto listener, and getEntidad both multiplies and divides by it, so a
	 * product must have been chosen through that listener before the line is built.
	 */
	private final ObjectProperty<BigDecimal> tcProducto; //Almacena el tipo de cambio del producto de acuerdo a la moneda de la cotizacion.
	
	private final ObjectProperty<BigDecimal> existencia;
	
	private final StringProperty descripcion;
	/**
	 * Swapped by the producto listener: fractioned products get decimal input and all other
	 * products get whole-number input.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter;
	private final ObservableList<ProductoBase> productos;

	private Command saveCommand;
	
	
	private Validator cantidadValidator;
	private Validator productoValidator;
	
	private final CompositeValidator formValidator;
	
	public CotizacionConceptosModel() {
		
		productoService = BeanUtil.getBean(IProductoService.class);
		idPartida = new SimpleIntegerProperty();
		idListaPrecio = new SimpleIntegerProperty(0);
		moneda = new SimpleObjectProperty<>();
		tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
		
		categoria = new SimpleObjectProperty<>();
		productoBase = new SimpleObjectProperty<>();
		producto = new SimpleObjectProperty<>();
		cantidad = new SimpleObjectProperty<>();
		precio = new SimpleObjectProperty<>();
		precioOriginal = new SimpleObjectProperty<>();
		tcProducto = new SimpleObjectProperty<>();
		existencia = new SimpleObjectProperty<>();
		descripcion = new SimpleStringProperty();
		formatter =  new SimpleObjectProperty<>(Formatter.getDecimalFormater());
		impuestos = FXCollections.observableArrayList();
		productos = FXCollections.observableArrayList();
    	formValidator = new CompositeValidator();
    	
	}
	
	public void initialize() {
		
		// Keeps productos filled with the cached base products of the current categoria, so
		// changing the category refreshes the choices.
		CacheProductos.INSTANCE.bindProductosBaseConCategoria(productos, categoria);
		
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
		// Fails both when nothing is selected and when the product has no unit, so a product
		// without a unit cannot pass the form.
		productoValidator = new FunctionBasedValidator<ProductoVentaVO>(producto, p -> p != null && p.getUnidad() != null, 
				ValidationMessage.error("Producto no seleccionado o el producto seleccionado no tiene unidad configurada"));
		formValidator.addValidators(cantidadValidator, productoValidator);
		
		// Selecting a base product fetches its full sale data for the session branch's warehouse
		// and the current price list. The reference check skips setting the same object again, and
		// clearing the selection leaves producto as it was.
		productoBase.addListener((observable, oldValue, newValue)->{
			if(newValue != null && oldValue != newValue)
				producto.set(productoService.getProductoVentaVOById(newValue.getIdProducto(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
		});
		
		
		producto.addListener((observable, oldValue, newValue)->{
			if(newValue != null && oldValue != newValue){
				// Conversion factor from the product's currency to the quotation currency,
				// computed with today's date; the displayed price and the manual-price check both
				// derive from it.
				tcProducto.set(TipoCambioUtil.calculaTipoCambioPartida(moneda.get(), newValue.getMoneda(), tipoCambio.get(), LocalDate.now()));
				
				precioOriginal.set(newValue.getPrecio());
				// The displayed price is the catalog price converted. For example, a catalog price
				// of 10 with a factor of 20 gives 200, while precioOriginal keeps 10.
				precio.set(newValue.getPrecio().multiply(tcProducto.get()));
				descripcion.set(newValue.getProducto());
				if(newValue.isFraccionado())
					formatter.setValue(Formatter.getDecimalFormater());
				else
					formatter.set(Formatter.getNumericFormatter());
				
				// Cleared first so the taxes of a previous product never mix with the new ones; a
				// null tax list leaves the list empty.
				impuestos.clear();
				if(newValue.getImpuestos() != null)
					impuestos.addAll(newValue.getImpuestos());
				
				// Stock defaults to zero when the product reports none.
				BigDecimal pe = BigDecimal.ZERO;
				if(newValue.getExistencia() != null)
					pe = newValue.getExistencia();
				existencia.set(pe);
			}
		});
		
		
			
		saveCommand = new DelegateCommand(() -> new Action() {
	         @Override
	         protected void action(){

	         }
		});
		
	}
	
	@Override
	public CotizacionPartidaTO getEntidad() {
		
		// Needs a selected product with precio, precioOriginal and tcProducto already set, as the
		// producto listener leaves them; the dereferences and arithmetic below rely on it.
		CotizacionPartidaTO concepto = new CotizacionPartidaTO();
		
		if(idPartida.get() > 0)
			concepto.setIdPartida(idPartida.get());
		
		concepto.setProducto(producto.get());
		concepto.setCantidad(cantidad.get());
		concepto.setDescripcion(descripcion.get());
		concepto.setCodigo(producto.get().getCodigo());
		
		concepto.setPrecio(precioOriginal.get());//Producto en moneda principal.
		
		
		//En esta seccion de codigo se valida o no valida el precio manual que el usuario cambio.
		if(precio.get().compareTo(precioOriginal.get().multiply(tcProducto.get())) != 0) { //Se actualizo manualmente el precio, guardo el precio manual.
			concepto.setPrecioManual(precio.get().divide(tcProducto.get(), 4, RoundingMode.HALF_UP));
		}
		//Aqui termina el procesamiento del precio manual.
		
		return concepto;
	}
	
	@Override
	public void setEntidad(CotizacionPartidaTO entidad) {
		
		idPartida.set(entidad.getIdPartida());
		
		// Setting producto fires its listener, which overwrites precio with the converted catalog
		// price, so the saved price has to be applied further down, after this call.
		if(entidad.getProductoId() > 0) {
			producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
		} else {
			
			// A line without a product resets the selection; setting producto to null skips the
			// listener's filling because of its null check.
			productoBase.set(null);
			producto.set(null);
			descripcion.set(null);
			precio.set(null);
			
		}
		
		cantidad.set(entidad.getCantidad());
		// The saved price is restored only for a positive quantity; otherwise the catalog price
		// set by the listener stays.
		if(entidad.getCantidad() != null &&entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
			precio.set(entidad.getPrecio());
		}
		// Refilled from the current product so the list matches it even when the listener did not
		// fill it, as with a null product.
		impuestos.clear();
		
		if(producto.get() != null && producto.get().getImpuestos() != null)
			impuestos.addAll(producto.get().getImpuestos());
		
		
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

	public Command getSaveCommand() {
		return saveCommand;
	}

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

	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}

	public ObservableList<ProductoImpuestoTO> getImpuestos() {
		return impuestos;
	}
	
	
	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reads the command created in initialize, so initialize must be called first.
		return saveCommand.runningProperty();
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

	
	/**
	 * Only stores the values. Products already chosen keep prices computed with the previous rate
	 * until a product is selected again.
	 */
	public void load(int listaPrecioId, MonedaTO moneda, BigDecimal tipoCambio) {
		this.idListaPrecio.set(listaPrecioId);
		this.moneda.set(moneda);
		this.tipoCambio.set(tipoCambio);
	}

	public ProductoBasePE getProductoBase() {
		return productoBase.get();
	}

	public ObjectProperty<ProductoBasePE> productoBaseProperty() {
		return productoBase;
	}

	public void setProductoBase(ProductoBasePE productoBase) {
		this.productoBase.set(productoBase);
	}

	public BigDecimal getExistencia() {
		return existencia.get();
	}

	public ObjectProperty<BigDecimal> existenciaProperty() {
		return existencia;
	}

	public void setExistencia(BigDecimal existencia) {
		this.existencia.set(existencia);
	}

	public int getIdListaPrecio() {
		return idListaPrecio.get();
	}

	public IntegerProperty idListaPrecioProperty() {
		return idListaPrecio;
	}

	public MonedaTO getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return tipoCambio;
	}

	public TextFormatter<?> getFormatter() {
		return formatter.get();
	}

	public ObjectProperty<TextFormatter<?>> formatterProperty() {
		return formatter;
	}

}

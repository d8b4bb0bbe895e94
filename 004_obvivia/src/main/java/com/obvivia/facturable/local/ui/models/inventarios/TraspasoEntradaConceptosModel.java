/*
 * Holds the editable state of one line item of a received transfer as JavaFX properties that a
 * form binds to. initialize must run first: it loads the product list and the permitted
 * warehouses, builds the field validators and their composite, and wires listeners so that
 * changing the category reloads products and picking a product fills in its price and description.
 * setEntidad resets the form and maps a TraspasoPartidaTO onto the properties by looking up its
 * product and warehouses in the loaded lists. getEntidad builds a new TraspasoPartidaTO back from
 * the current selections. The sent quantity is set from outside and caps the received quantity.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TraspasoEntradaConceptosModel implements PaneModel<TraspasoPartidaTO> {

	/**
	 * Both services are resolved when the model is constructed; the warehouse service supplies the
	 * permitted warehouses and the product search used by actualizarListaProductos.
	 */
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	
	private final IntegerProperty idPartida = new SimpleIntegerProperty();
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoInventarioVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<AlmacenTO> almacenEntrada = new SimpleObjectProperty<>();
	private final ObjectProperty<AlmacenTO> almacenSalida = new SimpleObjectProperty<>();;
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<BigDecimal>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<BigDecimal>();
	private final StringProperty descripcion = new SimpleStringProperty();
	/**
	 * Upper bound for cantidad, checked only by the validator built in initialize. With 10 sent,
	 * 10 and 10.5 pass because intValue truncates to 10, and 11 fails. While this is 0, every
	 * quantity fails.
	 */
	private final IntegerProperty cantidadEnviada = new SimpleIntegerProperty();
	
	/**
	 * Lookup source for setEntidad: a product or warehouse that is not in these lists cannot be
	 * selected when an entity is loaded.
	 */
	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
	
	private Command saveCommand;

	private Validator cantidadValidator;
	private Validator productoValidator;
	private Validator precioValidator;
	private Validator almacenEntradaValidator;
	private Validator almacenSalidaValidator;
	private Validator diferentesVal;
	private BooleanBinding almacenesDiferentes;
	
	/**
	 * Gathers all seven validators added in initialize. Its status is what formValidation reports,
	 * including the max-quantity check, which has no getter of its own.
	 */
	private CompositeValidator formValidator = new CompositeValidator();
	
	/**
	 * Same object as cantidadEnviada, because field initializers run in declaration order and
	 * cantidadEnviada is assigned above. Moving this line above it would capture null.
	 */
	IntegerProperty cantidadEnviadaProperty = cantidadEnviadaProperty();

	/**
	 * Call once, before setEntidad or busyProperty, which dereferences saveCommand. A second call
	 * would append the warehouses and validators again and register duplicate listeners.
	 */
	public void initialize() {
		
		// La cantidad recibida debe estar entre lo enviado
		Validator cantidadMaxValidator = new FunctionBasedValidator<>(cantidad, t-> t!= null && this.cantidadEnviadaProperty.get() > 0 && t.intValue() <= this.cantidadEnviadaProperty.get() , ValidationMessage.error("La cantidad recibida no puede ser mayor que la cantidad enviada"));
		
		// Runs while categoria is still null, so the first load has no category filter.
		actualizarListaProductos();
		almacenes.addAll(almacenesService.getAlmacenesPermitidos());
		
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
    	productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
    	precioValidator = ValidationUtils.createMayorCeroValidator(precio, "El precio debe ser mayor a cero");
    	almacenEntradaValidator = ValidationUtils.createNotNullValidator(almacenEntrada, "Debe haber un almacen de entrada seleccionado");
    	almacenSalidaValidator = ValidationUtils.createNotNullValidator(almacenSalida, "Debe haber un almacen de salida seleccionado");
    	// Fails when either warehouse is null, so with nothing selected this reports the
    	// same-warehouse error alongside the not-null errors. It is re-evaluated whenever either
    	// warehouse changes.
    	almacenesDiferentes = Bindings.createBooleanBinding(() -> almacenEntrada.get() != null && almacenSalida.get()!=null && almacenEntrada.get().getIdAlmacen() != almacenSalida.get().getIdAlmacen(), almacenEntrada, almacenSalida);
    	// Passes only when the binding is true, so the warehouse comparison lives entirely in
    	// almacenesDiferentes.
    	diferentesVal = new FunctionBasedValidator<>(almacenesDiferentes, o -> o, ValidationMessage.error("Almancén Origen y Destino Deben ser diferentes"));
    	
    	formValidator.addValidators(cantidadMaxValidator, cantidadValidator, productoValidator, precioValidator, almacenEntradaValidator, almacenSalidaValidator, diferentesVal);
		
		// Al cambiar la categoría se recarga la lista de productos
		categoria.addListener((observable, oldValue, newValue) -> { 
			if (oldValue != newValue) {
				// Clears the product before the list is replaced, so the selection never points at
				// an item of the old category. The producto listener ignores the null.
				producto.set(null);
				actualizarListaProductos();
				 
			}
		});
		
		// Fires for any new non-null product, including the one set by setEntidad. There, the
		// entity's own description and price are applied afterwards and win when they are present.
		producto.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				precio.set(newValue.getCosto());
				descripcion.set(newValue.getProducto());
			}
		});
		
		// Its running state is what busyProperty exposes.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		});

	}
	
	@Override
	public TraspasoPartidaTO getEntidad() {
		// A new object is built on each call. Price and cost come from the selected product's
		// cost, not from the editable precio property.
		TraspasoPartidaTO concepto = new TraspasoPartidaTO();
		concepto.setIdPartida(idPartida.get());
		concepto.setCantidad(cantidad.get());
		
		if (producto.get() != null) {
			concepto.setIdProducto(producto.get().getIdProducto());
			concepto.setCodigo(producto.get().getCodigo());
			concepto.setDescripcion(producto.get().getDescripcion());
			concepto.setIdUnidadMedida(producto.get().getUnidad().getidUnidad());
			concepto.setPrecioEntrada(producto.get().getCosto());
			// Outgoing price is zero, so costoSalida is always zero. costoEntrada is quantity
			// times cost, for example 3 × 12.50 = 37.50, and it needs cantidad to be non-null.
			concepto.setPrecioSalida(BigDecimal.ZERO);
			concepto.setCostoEntrada(concepto.getCantidad().multiply(concepto.getPrecioEntrada()));
			concepto.setCostoSalida(concepto.getCantidad().multiply(concepto.getPrecioSalida()));
		}
		// Expects both warehouses to be chosen; the not-null validators report when they are
		// missing.
		concepto.setIdAlmacenEntrada(almacenEntrada.get().getIdAlmacen());
		concepto.setIdAlmacenSalida(almacenSalida.get().getIdAlmacen());
		// Overrides the product description set above with the form's text, which the product
		// listener or the user may have changed.
		concepto.setDescripcion(descripcion.get());
		
		return concepto;
	}

	@Override
	public void setEntidad(TraspasoPartidaTO entidad) {
		// Clearing first keeps values from a previously loaded item from carrying over.
		clearForm();
		idPartida.set(entidad.getIdPartida());
		
		// A non-positive id means no product, so category and product stay cleared.
		if (entidad.getIdProducto() > 0) {
			// Needs both id and code to match; when nothing matches, productoVO is null and the
			// category and product are left empty.
			ProductoInventarioVO productoVO = productos.stream().filter(c -> c.getIdProducto() == entidad.getIdProducto() && c.getCodigo().equals(entidad.getCodigo())).findFirst().orElse(null);
			// The category must be set before the product, because the category listener clears
			// producto and reloads the list. In the reverse order, the product would end up null.
			categoria.set(productoVO == null ? null : CacheProductos.INSTANCE.getCategorias().stream().filter(c -> Objects.equals(c.getidTipoProducto(), productoVO.getTipoProducto().getidTipoProducto())).findFirst().orElse(null));
			producto.set(productoVO);
		}
		cantidad.set(entidad.getCantidad());
		
		if (entidad.getDescripcion() != null && entidad.getDescripcion().length() > 0) {
			descripcion.set(entidad.getDescripcion());
		}
		
		// The price is loaded from costoEntrada only for a positive quantity. Otherwise it keeps
		// the product's cost from the listener, or zero from clearForm.
		if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
			precio.set(entidad.getCostoEntrada());
		}
		
		if (entidad.getIdAlmacenEntrada() != null && entidad.getIdAlmacenEntrada().intValue() > 0) {
			// Matched by equals against the permitted warehouses; an id not in that list leaves
			// the field null.
			almacenEntrada.set(almacenes.stream().filter(c -> entidad.getIdAlmacenEntrada().equals(c.getIdAlmacen())).findFirst().orElse(null));
		}
		
		if (entidad.getIdAlmacenSalida() != null && entidad.getIdAlmacenSalida().intValue() > 0) {
			almacenSalida.set(almacenes.stream().filter(c -> entidad.getIdAlmacenSalida().equals(c.getIdAlmacen())).findFirst().orElse(null));
		}

	}

	

	/**
	 * Setting categoria to null fires its listener when a category was chosen, which triggers a
	 * new product search.
	 */
	public void clearForm() {
		idPartida.set(0);
		producto.set(null);
		categoria.set(null);
		cantidad.set(BigDecimal.ZERO);
		almacenEntrada.set(null);
		almacenEntrada.set(null);
		almacenSalida.set(null);
		descripcion.set("");
		precio.set(BigDecimal.ZERO);
		
	}

	/**
	 * Replaces rather than appends. Without a category the search has no type filter, and it
	 * always asks for products flagged for purchase and inventory.
	 */
	private void actualizarListaProductos(){
		productos.clear();
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		if (categoria.get() != null) {
			search.setIdTipoProducto(categoria.get().getidTipoProducto());
		}
		search.setParaCompra(true);
		search.setParaInventario(true);
		productos.addAll(almacenesService.getProductosTraspaso(search));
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

	public AlmacenTO getAlmacenEntrada() {
		return almacenEntrada.get();
	}
	
	public ObjectProperty<AlmacenTO> almacenEntradaProperty() {
		return almacenEntrada;
	}
	
	public void setAlmacenEntrada(AlmacenTO almacenEntrada) {
		this.almacenEntrada.set(almacenEntrada);
	}
	
	public AlmacenTO getAlmacenSalida() {
		return almacenSalida.get();
	}
	
	public ObjectProperty<AlmacenTO> almacenSalidaProperty() {
		return almacenSalida;
	}
	
	public void setAlmacenSalida(AlmacenTO almacenSalida) {
		this.almacenSalida.set(almacenSalida);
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
	
	public ProductoInventarioVO getProducto() {
		return producto.get();
	}
	
	public ObjectProperty<ProductoInventarioVO> productoProperty() {
		return producto;
	}
	
	public void setProducto(ProductoInventarioVO producto) {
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

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Combined status of every validator, used to decide whether the whole form is valid.
	 */
	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public Validator getCantidadValidator() {
		return cantidadValidator;
	}

	public Validator getProductoValidator() {
		return productoValidator;
	}
	
	public CompositeValidator getFormValidator() {
		return this.formValidator;
	}

	public ObservableList<ProductoInventarioVO> getProductos() {
		return productos;
	}

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	/**
	 * Fails if called before initialize, since saveCommand is created there.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public Validator getPrecioValidator() {
		return precioValidator;
	}
	
	public Validator getAlmacenEntradaValidator() {
		return almacenEntradaValidator;
	}

	public Validator getAlmacenSalidaValidator() {
		return almacenSalidaValidator;
	}
	
	public Validator getDiferentesValidator() {
		return diferentesVal;
	}
	
	public final int getCantidadEnviada() {
		return cantidadEnviadaProperty().get();
	}
	/**
	 * Changing this re-runs nothing by itself; the max-quantity check is evaluated against the new
	 * value the next time cantidad changes.
	 */
	public final void setCantidadEnviada(int value) {
		cantidadEnviadaProperty().set(value);
	}
	public IntegerProperty cantidadEnviadaProperty() {
		return cantidadEnviada;
	}
}

/*
 * Holds the editing state for one requisition line. The user picks a product category, which
 * reloads the purchasable inventory products, then a product and a quantity. Selecting a product
 * fills price and description from it. setEntidad loads an existing line into the properties, and
 * getEntidad builds a fresh RequisicionPartidaTO from them, taking the unit of measure from an
 * explicit id or else from the product. initialize must run first, since it loads the product list
 * and creates the validators and the command.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RequisicionConceptosModel  implements PaneModel<RequisicionPartidaTO>{

	//-- Service --//
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	//-- Fields --//
	private final IntegerProperty idPartida = new SimpleIntegerProperty();
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoInventarioVO> producto = new SimpleObjectProperty<>();
	/**
	 * Has no initial value, so cantidadValidator fails until a quantity is entered or loaded.
	 */
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final StringProperty descripcion = new SimpleStringProperty();
	/**
	 * Explicit unit id. Zero or less means none, and getEntidad then uses the product's unit.
	 */
	private final IntegerProperty idUnidad = new SimpleIntegerProperty();

	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();

	private Command saveCommand;

	
	private Validator cantidadValidator;
    private Validator productoValidator;
	
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		// Runs before any category is set, so the first list is filtered only by the purchase and
		// inventory flags, not by category.
		actualizarListaProductos();
		
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
		productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
		
		// formValidator requires both a positive quantity and a selected product.
		formValidator.addValidators(cantidadValidator,productoValidator);

		// A new category clears the selected product before reloading, so a product from the old
		// category never stays selected. Setting the category to null does neither.
		categoria.addListener((observable, oldValue, newValue) -> {
			if(newValue != null && oldValue != newValue) {
				this.producto.set(null);
				actualizarListaProductos();
			}
		});

		// Only a non-null product updates price and description; clearing the product leaves the
		// last values in place.
		producto.addListener((observable, oldValue, newValue) -> {
			if(newValue != null && oldValue != newValue) {
				this.precio.set(newValue.getCosto());
				this.descripcion.set(newValue.getProducto());
			}
		});

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		});
	}

	@Override
	public RequisicionPartidaTO getEntidad() {
		// Builds a new TO on each call, so edits to the returned object never feed back into the
		// model.
		RequisicionPartidaTO concepto = new RequisicionPartidaTO();
		concepto.setIdPartida(idPartida.get());
		
		
		if(idUnidad.get()>0)
			concepto.setIdUnidadMedida(idUnidad.get());
		
		if(this.producto.get() != null) {
			concepto.setProductoVO(this.producto.get());
			
			// The product's unit is the fallback; for example, idUnidad 0 with a product whose
			// unit id is 5 gives unit 5. Without a product and without an explicit id, no unit is
			// set.
			if(idUnidad.get()<=0)
				concepto.setIdUnidadMedida(this.producto.get().getUnidad().getidUnidad());
		}
		
		
		
		// The entered quantity is stored as both pending and original, while the processed
		// cantidad starts at zero.
		concepto.setCantidad(BigDecimal.ZERO);
		concepto.setCantidadPendiente(cantidad.get());
		concepto.setCantidadOriginal(cantidad.get());
		
		return concepto;
	}

	private void actualizarListaProductos() {
		// Clears before querying, so the list holds only the results for the current category.
		this.productos.clear();
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		if(this.categoria.get() != null) {
			search.setIdTipoProducto(this.categoria.get().getidTipoProducto());
		}
		search.setParaCompra(true);
		search.setParaInventario(true);
		this.productos.addAll(compraService.getProductosRequisiciones(search));
	}

	@Override
	public void setEntidad(RequisicionPartidaTO entidad) {
		idPartida.set(entidad.getIdPartida());
		if(entidad.getProductoVO() != null && entidad.getProductoVO().getIdProducto() > 0) {
			// The category must be set before the product. The category listener clears producto,
			// so the reverse order would lose the loaded product.
			categoria.set(entidad.getProductoVO().getTipoProducto());
			producto.set(entidad.getProductoVO());
			descripcion.set(entidad.getProductoVO().getProducto());
			// Price and description are set explicitly because setting a product that is already
			// selected fires no change, so the product listener would not fill them.
			precio.set(entidad.getProductoVO().getCosto());
		}
		// idUnidad changes only for a positive id; otherwise the value from the previously loaded
		// line stays.
		if(entidad.getIdUnidadMedida() != null && entidad.getIdUnidadMedida().intValue() > 0)
			this.idUnidad.set(entidad.getIdUnidadMedida());
		// The loaded line's pending quantity becomes the editable quantity, matching how
		// getEntidad writes it back.
		cantidad.set(entidad.getCantidadPendiente());
	}

	//-- GET SET -- //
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
		return formValidator;
	}

	public ObservableList<ProductoInventarioVO> getProductos() {
		return productos;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

}

/*
 * Edit model for one inventory revaluation line: a product, a warehouse, its current cost and a
 * new cost. initialize loads products and warehouses, sets validators that require a product, a
 * warehouse and a new cost above zero, and adds listeners. Changing the category clears the
 * product and reloads the product list. Choosing a product copies its cost into costoActual.
 * setEntidad clears the form and restores each selection from the list it belongs to. getEntidad
 * builds a new ReevaluacionPartidaTO from the current selections.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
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
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReevaluacionConceptosModel implements PaneModel<ReevaluacionPartidaTO> {

	/**
	 * Both come from BeanUtil in the constructor; almacenesService also supplies the product list.
	 */
	private final IAlmacenesService almacenesService;
	private final IProductoService productoService;	
	
	private final IntegerProperty idPartida;
	private final ObjectProperty<TipoProductoTO> categoria;
	private final ObjectProperty<ProductoInventarioVO> producto;
	private final ObjectProperty<AlmacenTO> almacen;
	/**
	 * Set by the product listener whenever a product is chosen, and overwritten at the end of
	 * setEntidad.
	 */
	private final ObjectProperty<BigDecimal> costoActual;
	private final ObjectProperty<BigDecimal> costoNuevo;
	private final ObjectProperty<CuentaContableTO> cuentaContable;
	
	/**
	 * Holds the result of the most recent actualizarListaProductos call, which replaces the whole
	 * list each time.
	 */
	private final ObservableList<ProductoInventarioVO> productos;
	private final ObservableList<AlmacenTO> almacenes;
	/**
	 * setEntidad searches this list to restore the account selection.
	 */
	private final ObservableList<CuentaContableTO> cuentas;
	
	private Command saveCommand;

	private Validator productoValidator;
	private Validator almacenValidator;
	private Validator costoValidator;
	private final CompositeValidator formValidator;

	public ReevaluacionConceptosModel() {
		almacenesService = BeanUtil.getBean(IAlmacenesService.class);
		productoService = BeanUtil.getBean(IProductoService.class);
		
		idPartida = new SimpleIntegerProperty();
		categoria = new SimpleObjectProperty<>();
		producto = new SimpleObjectProperty<>();
		almacen = new SimpleObjectProperty<>();
		costoActual = new SimpleObjectProperty<>();
		costoNuevo = new SimpleObjectProperty<>();
		cuentaContable = new SimpleObjectProperty<>();

		formValidator = new CompositeValidator();
		
		productos = FXCollections.observableArrayList();
		almacenes = FXCollections.observableArrayList();
		cuentas = FXCollections.observableArrayList();

	}

	public void initialize() {
		// categoria is still null at this point, so the first load has no category filter.
		actualizarListaProductos();
		almacenes.addAll(almacenesService.getAlmacenesPermitidos());
		
		productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
		costoValidator = ValidationUtils.createMayorCeroValidator(costoNuevo, "El precio debe ser mayor a cero");
		almacenValidator = ValidationUtils.createNotNullValidator(almacen, "Debe haber un almacen seleccionado");

		formValidator.addValidators(productoValidator, costoValidator, almacenValidator);

		// A null new value, such as the one clearForm sets, does not trigger a reload, so the list
		// keeps its last contents.
		categoria.addListener((observable, oldValue, newValue) -> {
	        if (newValue != null && oldValue != newValue) {
	        	// The product is cleared before the reload so the selection never points at an
	        	// item missing from the new list.
	        	producto.set(null);
	        	actualizarListaProductos();
	        }
		});

		// Clearing the product leaves costoActual as it was.
		producto.addListener((observable, oldValue, newValue) -> {
	        if (newValue != null && oldValue != newValue) {
	        	costoActual.set(newValue.getCosto());
	        }
		});

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
							
			}
		});
	}

	@Override
	public ReevaluacionPartidaTO getEntidad() {
		// Builds a new object on each call; the object passed to setEntidad is never changed.
		ReevaluacionPartidaTO concepto = new ReevaluacionPartidaTO();
		
		// An idPartida of 0 marks a new line, so the id is left at the object's default.
		if (idPartida.get() != 0)
			concepto.setIdPartida(idPartida.get());

		concepto.setCostoNuevo(costoNuevo.get());
		// A warehouse must be selected first; almacen.get() is dereferenced without a null check.
		concepto.setIdAlmacen(almacen.get().getIdAlmacen());
		concepto.setAlmacen(almacen.get().getNombre());

		if (producto.get() != null) {
			concepto.setIdProducto(producto.get().getIdProducto());
			concepto.setCodigo(producto.get().getTipoProducto().gettipoProducto());
			concepto.setProducto(producto.get().getProducto());
			concepto.setUnidadMedida(producto.get().getUnidad().getunidad());
			concepto.setIdUnidadMedida(producto.get().getUnidad().getidUnidad());
			// The current cost comes from the product itself, not from the costoActual property.
			concepto.setCostoActual(producto.get().getCosto());
		}

		if (cuentaContable.get() != null) {
			concepto.setIdCuentaContable(cuentaContable.get().getIdCuenta());
		}

		return concepto;
	}

	@Override
	public void setEntidad(ReevaluacionPartidaTO entidad) {	
		// Clearing first keeps selections from an earlier line from carrying over when entidad
		// lacks a field.
		clearForm();
		
		if (entidad.getIdPartida() > 0)
			idPartida.set(entidad.getIdPartida());
		
		// A product that is not in the current list is looked up again in the unfiltered list,
		// since clearForm has cleared the category.
		if (entidad.getProducto() != null && entidad.getIdProducto() > 0) {
			if (productos.stream().noneMatch(c -> c.getIdProducto() == entidad.getIdProducto()))
				actualizarListaProductos();
			// The product can still be missing after the reload, and then both producto and
			// categoria stay null.
			ProductoInventarioVO productoVO = productos.stream()
					.filter(c -> c.getIdProducto() == entidad.getIdProducto())
					.findFirst()
					.orElse(null);
			
			// The category is set before the product because the category listener clears producto
			// and reloads the list. The product selection must come after that or it would be
			// wiped.
			if (productoVO != null)
				categoria.set(CacheProductos.INSTANCE.getCategorias().stream()
					.filter(c -> c.getidTipoProducto().equals(productoVO.getTipoProducto().getidTipoProducto()))
					.findFirst()
					.orElse(null));
			
			// Setting the product makes its listener copy the product's cost into costoActual; the
			// stored value replaces it below.
			producto.set(productoVO);
		}
		
		// The warehouse is matched by id in the list loaded during initialize; an id not in that
		// list leaves almacen null.
		if (entidad.getIdAlmacen() > 0) {
			almacen.set(almacenes.stream().filter(c -> 
					entidad.getIdAlmacen() == c.getIdAlmacen())
					.findFirst()
					.orElse(null));
		}

		// The account id may be null, and only positive ids are looked up.
		if (entidad.getIdCuentaContable() != null && entidad.getIdCuentaContable() > 0) {
			cuentaContable.set(cuentas.stream().filter(c -> 
				c.getIdCuenta().equals(entidad.getIdCuentaContable()))
				.findFirst()
				.orElse(null));
		}
		
		// The costs are set last so they override the value the product listener wrote. For
		// example, a product cost of 12 with a stored costoActual of 10 ends as 10.
		costoActual.set(entidad.getCostoActual());
		costoNuevo.set(entidad.getCostoNuevo());
	}

	/**
	 * The product is cleared before the category. Setting the category to null does not reload the
	 * product list, because the listener ignores null.
	 */
	public void clearForm() {
		idPartida.set(0);
		producto.set(null);
		categoria.set(null);
		almacen.set(null);
		costoActual.set(BigDecimal.ZERO);
		costoNuevo.set(BigDecimal.ZERO);
		cuentaContable.set(null);
	}
	
	/**
	 * Always filters for purchase and inventory products, and also by the category id when a
	 * category is selected; the previous contents are dropped first.
	 */
	private void actualizarListaProductos() {
		productos.clear();
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();

		if (categoria.get() != null)
			search.setIdTipoProducto(categoria.get().getidTipoProducto());

		search.setParaCompra(true);
		search.setParaInventario(true);
		productos.addAll(almacenesService.getProductosReevaluacion(search));		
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
	
	public AlmacenTO getAlmacen() {
		return almacen.get();
	}

	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}

	public void setAlmacen(AlmacenTO almacen) {
		this.almacen.set(almacen);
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

	public BigDecimal getCostoActual() {
		return costoActual.get();
	}

	public ObjectProperty<BigDecimal> costoActualProperty() {
		return costoActual;
	}

	public void setCostoActual(BigDecimal costoActual) {
		this.costoActual.set(costoActual);
	}

	public BigDecimal getCostoNuevo() {
		return costoNuevo.get();
	}

	public ObjectProperty<BigDecimal> costoNuevoProperty() {
		return costoNuevo;
	}

	public void setCostoNuevo(BigDecimal precioEntrada) {
		this.costoNuevo.set(precioEntrada);
	}

	/**
	 * Null until initialize has run.
	 */
	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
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

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public ObservableList<CuentaContableTO> getCuentas() {
		return cuentas;
	}

	/**
	 * Follows the save command's running state and needs initialize to have run first.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public Validator getCostoValidator() {
		return costoValidator;
	}

	public Validator getAlmacenValidator() {
		return almacenValidator;
	}
	
}

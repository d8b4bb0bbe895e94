/*
 * Edits one purchase-order line as JavaFX properties that a form binds to, and builds the line
 * object back from them. initialize must run first: it loads the permitted warehouses, builds the
 * validators and commands, and adds the product listener. setEntidad fills the properties from an
 * existing line; choosing a product then fetches its purchase data and resets the price,
 * description, taxes and equivalences. getEntidad reads the properties back into a new line
 * object, computing each tax's base from quantity and price. The product listener and getEntidad
 * share productoFull, the fully loaded product.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoEquivalecia;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class OrdenCompraConceptosModel implements PaneModel<OrdenCompraPartidaTO> {

	/**
	 * Both services are fetched from BeanUtil when the model is constructed, so the bean context
	 * must already exist by then.
	 */
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	
	private final IntegerProperty idPartida = new SimpleIntegerProperty();
	private final IntegerProperty idProveedor = new SimpleIntegerProperty();
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	/**
	 * producto holds the selection coming from the form or from setEntidad; productoFull holds the
	 * record the service returns for it, and only productoFull feeds unit and taxes into
	 * getEntidad.
	 */
	private final ObjectProperty<ProductoCompra> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoCompra> productoFull = new SimpleObjectProperty<>();
	private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
	/**
	 * Entered quantity; getEntidad copies it to both the pending and the original quantity of the
	 * line.
	 */
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final StringProperty descripcion = new SimpleStringProperty();
	private final ObjectProperty<ProductoEquivalecia> equivalencia = new SimpleObjectProperty<>();
	/**
	 * Taxes shown for the current product; they are replaced whenever the product changes or an
	 * entity is loaded.
	 */
	private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
	private final ObservableList<ProductoEquivalecia> equivalencias = FXCollections.observableArrayList();
	private final ObservableList<ProductoCompra> productos = FXCollections.observableArrayList();
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
	private Command saveCommand;
	private Validator cantidadValidator;
	private Validator productoValidator;
	private Validator precioValidator;
	private Validator descripcionValidator;
	/**
	 * Groups the four field validators so formValidation reports the whole form at once.
	 */
	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Must be called once before the other methods: busyProperty and the validator getters return
	 * values that are only assigned here.
	 */
	public void initialize() {
		almacenes.addAll(almacenesService.getAlmacenesPermitidos());
		if (SessionHelper.getSucursal().getIdAlmacen() != null) {
			// Preselects the session branch's default warehouse, but only if it appears among the
			// permitted ones; otherwise almacen is set to null.
			this.almacen.set(almacenes.stream().filter(x -> x.getIdAlmacen() == SessionHelper.getSucursal().getIdAlmacen().intValue()).findFirst().orElse(null));
		}
		// Quantity and price must be greater than zero, a product must be chosen and the
		// description must not be empty.
		this.cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
		this.productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
		this.precioValidator = ValidationUtils.createMayorCeroValidator(precio, "El precio debe ser mayor a cero");
		this.descripcionValidator = ValidationUtils.createNotEmptyValidator(descripcion,"Debe haber una descripción");
		this.formValidator.addValidators(cantidadValidator,  productoValidator, precioValidator, descripcionValidator);
		
		producto.addListener((observable, oldValue, newValue) -> {
			// The check uses reference identity, so setting the same product object again does not
			// reload it, while an equal but different instance does.
			if (newValue != null && oldValue != newValue) {
				// The lookup uses the current idProveedor, so that value must be set before
				// producto changes, as setEntidad does.
				ProductoCompra prod = compraService.getProductoOrdenCompra(newValue.getProductoId(), idProveedor.get());
				this.productoFull.set(prod);
				// Price and description come from the selected item, not from the reloaded
				// product, and they overwrite whatever the user had typed.
				precio.set(newValue.getCostoBase());
				descripcion.set(newValue.getProducto());
				impuestos.clear();
				impuestos.addAll(prod.getImpuestos());
				equivalencias.clear();
				// Equivalences are cleared first, so a product without alternatives leaves the
				// list empty rather than showing the previous product's entries.
				if (prod.getOtrasEquivalencias() != null && prod.getOtrasEquivalencias().size() > 0) {
					equivalencias.addAll(prod.getOtrasEquivalencias());
				}
			}
		});
		
		this.saveCommand = new DelegateCommand(()-> new Action() {
			
			@Override
			protected void action() {
			}
		});
		
	}

	@Override
	public OrdenCompraPartidaTO getEntidad() {
		// Builds a new line object on every call, so changes made to it do not flow back into the
		// properties.
		OrdenCompraPartidaTO concepto = new OrdenCompraPartidaTO();
		concepto.setIdPartida(idPartida.get());
		// The received quantity starts at zero; the entered amount goes to the pending and
		// original quantities.
		concepto.setCantidad(BigDecimal.ZERO);
		concepto.setCantidadPendiente(cantidad.get());
		concepto.setCantidadOriginal(cantidad.get());
		concepto.setPrecio(precio.get());
		// The warehouse is set only for a selection with an id above zero; otherwise the line
		// keeps whatever default its class gives it.
		if (almacen.get() != null ){
			if (almacen.get().getIdAlmacen() > 0) {
				concepto.setIdAlmacen(almacen.get().getIdAlmacen());
			}
		}
		// Taxes are always rebuilt from the product's tax definitions, never copied from the
		// impuestos list shown on screen.
		concepto.setImpuestos(new ArrayList<>());
		concepto.setDescripcion(descripcion.get());
		// Without a loaded product the line carries no product, unit or taxes.
		if (productoFull.get() != null) {
			concepto.setProducto(productoFull.get());
			if (productoFull.get().getUnidad() != null) {
				concepto.setUnidadMedida(productoFull.get().getUnidad().getunidad());
				concepto.setIdUnidadMedida(productoFull.get().getUnidad().getidUnidad());
			}
			for (ProductoImpuestoTO pi : productoFull.get().getImpuestos()) {
				// The tax base is the original quantity entered times precio; for example 5 units
				// at 10.00 give a base of 50.00.
				concepto.getImpuestos().add(ImpuestoConceptoDTO.create(pi, concepto.getCantidadOriginal().multiply(concepto.getPrecio())));				
			}
		}
		// A chosen equivalence overrides the product's unit with the purchase unit and also
		// records its alternate code, conversion quantity and price on the product.
		if (equivalencia.get() != null) {
			concepto.getProducto().setCodigoAlterno(equivalencia.get().getCodigoAlterno());
			concepto.getProducto().setUnidadCompra(equivalencia.get().getUnidad());
			concepto.getProducto().setCantidadEquivalencia(equivalencia.get().getCantidad());
			concepto.getProducto().setPrecioEquivalencia(equivalencia.get().getPrecio());
			concepto.setUnidadMedida(equivalencia.get().getUnidad().getunidad());
			concepto.setIdUnidadMedida(equivalencia.get().getUnidad().getidUnidad());
		}
		
		return concepto;
	}

	@Override
	public void setEntidad(OrdenCompraPartidaTO entidad) {
		// A missing or non-positive id becomes 0, which getEntidad then writes back as the line
		// id.
		if (entidad.getIdPartida() != null && entidad.getIdPartida() > 0) {
			idPartida.set(entidad.getIdPartida());
		} else {
			idPartida.set(0);
		}
		idProveedor.set(entidad.getIdOrdenCompra());
		// Product and category are set only when the product has a positive id. Setting producto
		// fires the listener, which reloads it and resets price, description and taxes; the steps
		// below then overwrite those values with the entity's own.
		if (entidad.getProducto() != null && entidad.getProducto().getIdProducto() > 0) {
			categoria.set(entidad.getProducto().getTipoProducto());
			producto.set(entidad.getProducto());
		} else {
			categoria.set(null);
			producto.set(null);
		}
		cantidad.set(entidad.getCantidad());
		// An empty description is not applied, so the one set by the product listener, or a
		// previous one, remains.
		if (entidad.getDescripcion() != null && !entidad.getDescripcion().isEmpty()) {
			descripcion.set(entidad.getDescripcion());
		}
		// The price is applied only when the quantity is above zero, e.g. a line with quantity 0
		// keeps the product's base cost from the listener.
		if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
			precio.set(entidad.getPrecio());
		}
		
		// The warehouse is matched by id against the list loaded in initialize; an unknown id
		// yields null, and a missing or zero id keeps the current selection.
		if (entidad.getIdAlmacen() != null && entidad.getIdAlmacen().compareTo(0) > 0) {
			almacen.set(almacenes.stream().filter(c -> entidad.getIdAlmacen().equals(c.getIdAlmacen())).findFirst().orElse(null));				
		}

		// Taxes are reloaded from the entity's product rather than from the service result,
		// replacing what the listener just filled in.
		impuestos.clear();
		if (this.producto.get() != null && this.producto.get().getImpuestos() != null) {
			impuestos.addAll(this.producto.get().getImpuestos());			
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

	public AlmacenTO getAlmacen() {
		return almacen.get();
	}

	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}

	public void setAlmacen(AlmacenTO almacen) {
		this.almacen.set(almacen);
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

	public ProductoCompra getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoCompra> productoProperty() {
		return producto;
	}

	public void setProducto(ProductoCompra producto) {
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
		return this.descripcion.get();
	}

	public StringProperty descripcionProperty() {
		return this.descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion.set(descripcion);
	}

	public ProductoEquivalecia getEquivalencia() {
		return equivalencia.get();
	}

	public ObjectProperty<ProductoEquivalecia> equivalenciaProperty() {
		return equivalencia;
	}

	public void setProducto(ProductoEquivalecia equivalencia) {
		this.equivalencia.set(equivalencia);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Status of all four validators combined; a view can check it before accepting the line.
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

	public Validator getDescripcionValidator() {
		return descripcionValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<ProductoCompra> getProductos() {
		return productos;
	}

	public ObservableList<ProductoImpuestoTO> getImpuestos() {
		return impuestos;
	}

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public ObservableList<ProductoEquivalecia> getEquivalencias() {
		return equivalencias;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reports busy while the save command runs; saveCommand is null until initialize has run.
		return saveCommand.runningProperty();
	}

	public Validator getPrecioValidator() {
		return precioValidator;
	}

	public int getIdProveedor() {
		return idProveedor.get();
	}

	public IntegerProperty idProveedorProperty() {
		return idProveedor;
	}

}

/*
 * A JavaFX view model for editing one line of a customer order (PedidoPartidaTO). load supplies
 * the order context: price list, whether taxes apply, currency and exchange rate. initialize links
 * the product list to the chosen category, builds the validators and installs two chained
 * listeners. Choosing a productoBase fetches the full product, and setting producto recomputes the
 * conversion factor, price, description, input formatter, taxes and stock. getEntidad converts the
 * edited state back into a PedidoPartidaTO and records a manual price when the user changed the
 * converted price. load should precede any product selection, because the listeners read its
 * values.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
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

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

public class PedidoConceptosModel implements PaneModel<PedidoPartidaTO> {

	private final IProductoService productoService;

	private final IntegerProperty idPartida;
	private final ObjectProperty<TipoProductoTO> categoria;
	private final ObjectProperty<BigDecimal> cantidad;
	private final ObjectProperty<ProductoBasePE> productoBase;
	private final ObjectProperty<ProductoVentaVO> producto;
	private final ObjectProperty<BigDecimal> precio;
	/**
	 * The product's price in the product's own currency, kept so that getEntidad can tell whether
	 * the user edited precio.
	 */
	private final ObjectProperty<BigDecimal> precioOriginal;
	/**
	 * Factor that converts the product's currency into the order's moneda, as computed by
	 * TipoCambioUtil; precio equals precioOriginal times this factor until the user edits it.
	 */
	private final ObjectProperty<BigDecimal> tcProducto;
	private final ObjectProperty<BigDecimal> existencia;
	private final StringProperty descripcion;
	private final IntegerProperty idListaPrecio;
	private final BooleanProperty incliurImpuestos;
	private final ObjectProperty<MonedaTO> moneda;
	private final ObjectProperty<BigDecimal> tipoCambio;
	/**
	 * Swapped between a decimal formatter and a numeric formatter depending on whether the product
	 * is fraccionado; it starts as the decimal formatter.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter;

	private final ObservableList<ProductoImpuestoTO> impuestos;
	private final ObservableList<ProductoBase> productos;
	private Command saveCommand;
	private Validator cantidadValidator;
	private Validator productoValidator;
	private final CompositeValidator formValidator;

	public PedidoConceptosModel() {
		productoService = BeanUtil.getBean(IProductoService.class);
		idPartida = new SimpleIntegerProperty();
		// Defaults of list 0, taxes included and exchange rate ONE apply until load replaces them.
		idListaPrecio = new SimpleIntegerProperty(0);
		incliurImpuestos = new SimpleBooleanProperty(true);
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
		formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());
		impuestos = FXCollections.observableArrayList();
		productos = FXCollections.observableArrayList();
		formValidator = new CompositeValidator();

	}

	public void initialize() {
		// Links productos to categoria through the shared CacheProductos instance.
		CacheProductos.INSTANCE.bindProductosBaseConCategoria(productos, categoria);

		// The form is valid only when cantidad is greater than zero and a producto is selected;
		// both validators are combined in formValidator.
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
		productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");

		formValidator.addValidators(cantidadValidator, productoValidator);

		productoBase.addListener((observable, oldValue, newValue) -> {
			// A null selection leaves the current producto unchanged, and the reference check
			// skips re-fetching when the same object is set again.
			if (newValue != null && oldValue != newValue) {
				// The product is fetched for the current branch's warehouse and the current
				// idListaPrecio, so a price list set by load after this point does not affect an
				// already fetched product.
				producto.set(productoService.getProductoVentaVOById(newValue.getIdProducto(),
						SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
			}
		});

		producto.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				// For example, with a factor of 17 and a product price of 10, precioOriginal
				// becomes 10 and precio becomes 170.
				tcProducto.set(TipoCambioUtil.calculaTipoCambioPartida(moneda.get(), newValue.getMoneda(),
						tipoCambio.get(), LocalDate.now()));
				precioOriginal.set(newValue.getPrecio());
				precio.set(newValue.getPrecio().multiply(tcProducto.get()));
				descripcion.set(newValue.getProducto());

				// Fractional products accept decimal quantities; other products use the numeric
				// formatter.
				if (newValue.isFraccionado()) {
					formatter.setValue(Formatter.getDecimalFormater());
				} else {
					formatter.set(Formatter.getNumericFormatter());
				}

				// Taxes are cleared first so that the previous product's taxes never carry over,
				// and they are refilled only when taxes are included for this order.
				impuestos.clear();
				if (incliurImpuestos.get() && newValue.getImpuestos() != null) {
					impuestos.addAll(newValue.getImpuestos());
				}

				// A product with no stock figure shows zero rather than null.
				BigDecimal pe = BigDecimal.ZERO;
				if (newValue.getExistencia() != null) {
					pe = newValue.getExistencia();
				}
				existencia.set(pe);
			}
		});

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
	}

	@Override
	public PedidoPartidaTO getEntidad() {
		// idPartida is copied only when it is positive, so a new line leaves the TO's own default
		// id in place.
		PedidoPartidaTO concepto = new PedidoPartidaTO();
		if (idPartida.get() > 0) {
			concepto.setIdPartida(idPartida.get());
		}
		concepto.setProducto(producto.get());
		concepto.setCantidad(cantidad.get());
		// The pending quantity starts equal to the ordered quantity.
		concepto.setCantidadPendiente(cantidad.get());
		concepto.setDescripcion(descripcion.get());
		// The stored price is always the original price in the product's currency, never the
		// converted one.
		concepto.setPrecio(precioOriginal.get());
		// Precio manual en la moneda del producto cuando el precio difiere del original
		if (precio.get().compareTo(precioOriginal.get().multiply(tcProducto.get())) != 0) {
			// compareTo ignores scale, so 170 and 170.00 count as equal. For example, with an
			// original price of 10, a factor of 17 and a typed price of 180, precioManual becomes
			// 180/17 = 10.5882 at four decimals, rounded HALF_UP.
			concepto.setPrecioManual(precio.get().divide(tcProducto.get(), 4, RoundingMode.HALF_UP));
		}
		return concepto;
	}

	@Override
	public void setEntidad(PedidoPartidaTO entidad) {
		idPartida.set(entidad.getIdPartida());
		if (entidad.getProductoId() > 0) {
			producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(),
					SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
		} else {
			productoBase.set(null);
			producto.set(null);
			descripcion.set(null);
			precio.set(null);
		}
		cantidad.set(entidad.getCantidad());
		// Only a positive quantity restores the stored price; otherwise the catalog price set by
		// the listener remains.
		if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
			precio.set(entidad.getPrecio());
		}
		// Taxes are rebuilt here because the producto listener does not fire when the same object
		// is set again or when the line has no product.
		impuestos.clear();
		if (producto.get() != null && producto.get().getImpuestos() != null && incliurImpuestos.get()) {
			impuestos.addAll(producto.get().getImpuestos());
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
	 * Only stores the order context and recomputes nothing for a product that is already selected,
	 * so it should be called before a product is chosen or loaded.
	 */
	public void load(int listaPrecioId, boolean incluirImpuestos, MonedaTO moneda, BigDecimal tipoCambio) {
		idListaPrecio.set(listaPrecioId);
		incliurImpuestos.set(incluirImpuestos);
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

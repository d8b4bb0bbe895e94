/*
 * Backs the form for one line item of a transfer document. The view picks a ProductoBase, a
 * listener fetches the full ProductoVentaVO through the product service, and a second listener
 * copies its unit, description and code into the form and chooses a decimal or integer text
 * formatter. getEntidad builds a ConceptoCapturaVO from the fields and then forces price zero, no
 * tax object and no taxes; setEntidad loads an existing line back. initialize must run before
 * anything else, and load should set the price list id before a product is picked, because every
 * lookup reads it.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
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

public class TrasladoConceptosModel implements PaneModel<ConceptoCapturaVO> {

	/**
	 * Looked up from BeanUtil when the model is constructed; the productoBase listener and
	 * setEntidad both use it to fetch ProductoVentaVO instances.
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	/**
	 * Price list sent with every product lookup; it stays 0 until load sets it.
	 */
	private final IntegerProperty idListaPrecio = new SimpleIntegerProperty(0);

	/**
	 * Product type of the line; setEntidad fills it from the loaded product's type, and initialize
	 * copies its id into a search filter when it is set.
	 */
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoBase> productoBase = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> descuentoManual = new SimpleObjectProperty<>();
	private final StringProperty descripcion = new SimpleStringProperty();
	private final StringProperty unidad = new SimpleStringProperty();
	private final StringProperty motivoDescuento = new SimpleStringProperty();
	private final StringProperty noIdentificacion = new SimpleStringProperty();
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();
	/**
	 * Starts as the decimal formatter; the producto listener switches it to the integer-only
	 * formatter for products that are not fractional.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(
			Formatter.getDecimalFormater());

	/**
	 * Choices offered for productoBase; load replaces the whole list.
	 */
	private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();

	// Comandos del formulario
	private Command saveCommand;

	// Vlidadores
	private Validator cantidadValidator;
	private FunctionBasedValidator<ProductoVentaVO> productoValidator;

	/**
	 * Combines the quantity and product validators; formValidation reports their joint status.
	 */
	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Must be called once before the model is used, since it creates the validators, listeners and
	 * command; a second call would register each listener and validator again.
	 */
	public void initialize() {

		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();

		if (categoria.get() != null) {
			search.setIdProducto(categoria.get().getidTipoProducto());
		}

		// Fails when the quantity is not greater than zero, for example 0.
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");

		// Valida que el producto tenga una clave de producto y servicio configuraada
		productoValidator = new FunctionBasedValidator<>(producto, p -> p != null && p.getClaveProdServ() != null
				&& !p.getClaveProdServ().isEmpty(), ValidationMessage.error("El producto no esta configurado para facturar"));

		// The form is valid only with a positive quantity and a product whose ClaveProdServ is
		// non-empty.
		formValidator.addValidators(cantidadValidator, productoValidator);

		// Recupera el producto de venta cuando se elige un producto
		productoBase.addListener((observable, oldValue, newValue) -> {
			// Skips null and the same instance chosen again (reference comparison), so clearing
			// the selection leaves producto as it was and no service call is repeated.
			if (newValue != null && oldValue != newValue) {

				// Uses the warehouse of the session's branch and the current price list; setting
				// producto here fires the producto listener below.
				producto.set(productoService.getProductoVentaVOById(newValue.getIdProducto(),
						SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
			}
		});

		// Fija el precio del producto cuando se carga de manera automatica
		producto.addListener((observable, oldValue, newValue) -> {
			// Same guard: clearing producto to null leaves unit, description and code untouched.
			if (newValue != null && oldValue != newValue) {

				// Assumes the product carries a unit; a product without one throws here.
				unidad.set(newValue.getUnidad().getunidad());

				descripcion.set(newValue.getProducto());
				noIdentificacion.set(newValue.getCodigo());
				// A picked product always starts with price zero, whatever the catalog price is.
				precio.set(BigDecimal.ZERO);

				// Fractional products accept decimal quantities such as 1.5; all others get the
				// integer formatter.
				if (newValue.isFraccionado()) {
					formatter.set(Formatter.getDecimalFormater());
				} else {
					formatter.set(Formatter.getNumericFormatter());
				}

				BigDecimal pe = BigDecimal.ZERO;

				if (newValue.getExistencia() != null) {
					pe = newValue.getExistencia();
				}
			}
		});

		// busyProperty reads this command's running state, so busyProperty must not be called
		// before initialize.
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {

			}
		});

	}

	@Override
	public ConceptoCapturaVO getEntidad() {

		// Currency and exchange rate come from moneda and tipoCambio, which the caller sets
		// beforehand; producto must be non-null because its code is read here.
		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get())
				.setProducto(producto.get()).setCantidad(cantidad.get()).setPrecio(precio.get())
				.setNoIdentificacion(producto.get().getCodigo()).setDescripcion(descripcion.get())
				.setDescuentoManual(descuentoManual.get(), motivoDescuento.get());

		ConceptoCapturaVO concepto = builder.build();

		// Si es un traslado el precio del producto es siempre zero
		concepto.setPrecio(BigDecimal.ZERO);
		// After build, price and tax object are overwritten, so any values the builder derived are
		// replaced.
		concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);

		// Elimina los impuestos
		concepto.getImpuestos().clear();
		// Both lists are emptied because the concept and its product each hold their own taxes.
		concepto.getProducto().getImpuestos().clear();

		// Fija el precio del producto del concepto en es traslado a zero
		concepto.getProducto().setPrecio(BigDecimal.ZERO);

		return concepto;
	}

	@Override
	public void setEntidad(ConceptoCapturaVO entidad) {

		cantidad.set(entidad.getCantidad());

		if (entidad.getProducto() != null && entidad.getProducto().getTipoProducto() != null) {
			categoria.set(entidad.getProducto().getTipoProducto());
		}

		if (entidad.getProducto() != null) {
			producto.set(entidad.getProducto());
		} else {
			// With only a product id, the product is fetched with the current price list; an id of
			// 0 or less means an empty line and the form is cleared instead.
			if (entidad.getProductoId() > 0) {
				producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(),
						SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
			} else {
				// Setting productoBase to null fires its listener, but the null guard skips the
				// lookup.
				productoBase.set(null);
				producto.set(null);
				descripcion.set(null);
				precio.set(null);
				formatter.set(Formatter.getDecimalFormater());
			}
		}

		// Only a line with a positive quantity restores its description, discount and discount
		// reason; with quantity 0 the product's name written by the listener stays.
		if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
			descripcion.set(entidad.getDescripcion());
			// Without a product object, unidad keeps the value set by the producto listener.
			if (entidad.getProducto() != null) {
				unidad.set(entidad.getProducto().getUnidad().getunidad());
			}
			// The stored line's price is ignored; the form always shows zero.
			precio.set(BigDecimal.ZERO);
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

	/**
	 * Throws before initialize because saveCommand is still null.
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
	 * Replaces all choices and the price list; a product already picked is not fetched again with
	 * the new price list.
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

	public String getNoIdentificacion() {
		return noIdentificacion.get();
	}

	public StringProperty noIdentificacionProperty() {
		return noIdentificacion;
	}

	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion.set(noIdentificacion);
	}
}

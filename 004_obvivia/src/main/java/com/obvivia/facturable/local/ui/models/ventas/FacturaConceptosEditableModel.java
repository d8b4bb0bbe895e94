/*
 * Holds the state of one invoice line chosen from the product catalog as JavaFX properties, so a
 * view can bind to them, and turns that state into a ConceptoCapturaVO and back. initialize must
 * run before anything else. It creates the quantity and product validators and joins them in
 * formValidator. It installs the listener that copies unit, description, price, taxes and number
 * formatter from each newly selected product. It also creates the save command that busyProperty
 * reads. setEntidad loads an existing line into the fields, and getEntidad builds a new one from
 * the current fields through ConceptoBuilder.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO.ConceptoBuilder;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

public class FacturaConceptosEditableModel implements PaneModel<ConceptoCapturaVO> {

	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	/**
	 * No accessor exposes the discount or its reason, so only setEntidad fills them; getEntidad
	 * passes both together to setDescuentoManual.
	 */
	private final ObjectProperty<BigDecimal> descuentoManual = new SimpleObjectProperty<>();
	private final StringProperty descripcion = new SimpleStringProperty();
	private final StringProperty unidad = new SimpleStringProperty();
	private final StringProperty motivoDescuento = new SimpleStringProperty();
	/**
	 * Neither the product listener nor setEntidad touches currency or exchange rate; the caller
	 * sets them, and getEntidad hands them to the ConceptoBuilder constructor.
	 */
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();
	/**
	 * Starts as the decimal formatter and is swapped by the product listener: decimal for a
	 * fractioned product, numeric otherwise, so a field bound to it follows the selected product.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());
	/**
	 * Mirrors the selected product's taxes; it is refilled by the listener and is not passed to
	 * the builder in getEntidad.
	 */
	private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
	private Command saveCommand;
	private Validator cantidadValidator;
	private FunctionBasedValidator<ProductoVentaVO> productoValidator;
	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Must run once before getSaveCommand, busyProperty or the validator getters, which otherwise
	 * return or dereference null fields.
	 */
	public void initialize() {
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		if (categoria.get() != null) {
			search.setIdProducto(categoria.get()
				.getidTipoProducto());
		}
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
		// A product passes only if it is not null, has a non-empty ClaveProdServ and has at least
		// one tax. For example, a product with a code but an empty tax list fails with the
		// not-configured message.
		productoValidator = new FunctionBasedValidator<ProductoVentaVO>(producto,
				p -> p != null && p.getClaveProdServ() != null && !p.getClaveProdServ()
					.isEmpty() && p.getImpuestos() != null && p.getImpuestos()
						.size() > 0,
				ValidationMessage.error("El producto no esta configurado para facturar"));

		// The composite is valid only when both the quantity rule and the product rule pass;
		// formValidation exposes that combined status.
		formValidator.addValidators(cantidadValidator, productoValidator);

		// Each new selection overwrites unit, description, price and taxes, discarding values
		// entered for the previous product. Clearing the selection to null keeps the old values.
		producto.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				// Expects every selected product to carry a unit; a product without one throws
				// here.
				unidad.set(newValue.getUnidad()
					.getunidad());
				descripcion.set(newValue.getProducto());
				precio.set(newValue.getPrecio());
				impuestos.clear();
				impuestos.addAll(newValue.getImpuestos());
				if (newValue.isFraccionado()) {
					formatter.setValue(Formatter.getDecimalFormater());
				} else {
					formatter.set(Formatter.getNumericFormatter());
				}
			}
		});

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {

			}
		});
	}

	/**
	 * Requires a selected product, because its code is read for NoIdentificacion. Description and
	 * price come from the editable fields, so user edits take precedence over the catalog values.
	 * The builder receives the product itself rather than the tax list.
	 */
	@Override
	public ConceptoCapturaVO getEntidad() {
		ConceptoBuilder builder = new ConceptoBuilder(moneda.get(), tipoCambio.get())
			.setProducto(producto.get())
			.setCantidad(cantidad.get())
			.setNoIdentificacion(producto.get()
				.getCodigo())
			.setDescripcion(descripcion.get())
			.setDescuentoManual(descuentoManual.get(), motivoDescuento.get())
			.setPrecio(precio.get());
		return builder.build();
	}

	/**
	 * Setting the product first fires the listener, once initialize has run, which fills unit,
	 * description, price and taxes from the catalog. Only when the line's quantity is above zero
	 * are these replaced by the line's own values. For example, quantity 2 restores the stored
	 * price, while quantity 0 or null keeps the catalog price and leaves the discount fields as
	 * they were.
	 */
	@Override
	public void setEntidad(ConceptoCapturaVO entidad) {
		producto.set(entidad.getProducto());
		cantidad.set(entidad.getCantidad());
		if (entidad.getCantidad() != null && entidad.getCantidad()
			.compareTo(BigDecimal.ZERO) > 0) {
			descripcion.set(entidad.getDescripcion());
			unidad.set(entidad.getProducto()
				.getUnidad()
				.getunidad());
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

	public ObservableList<ProductoImpuestoTO> getImpuestos() {
		return impuestos;
	}

	/**
	 * Reports busy while the save command runs; calling this before initialize throws, because
	 * saveCommand is still null.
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

}

/*
 * Backs the form for capturing one invoice line: the chosen product, quantity, price, description,
 * unit, tax object and tax list, all held in JavaFX properties for the view to bind. load()
 * supplies the product list, price list, invoice currency, exchange rate and regime taxes, and
 * initialize() wires validators and listeners. Choosing a productoBase fetches the full product
 * through IProductoService, and setting producto fills price, cost, taxes, input formatter and
 * stock. getEntidad() turns the state into a ConceptoCapturaVO and setEntidad() loads one back.
 * initialize() must run before the validators, precioMayorCosto or busyProperty() are used, and
 * load() before a product is chosen.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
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
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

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
import javafx.scene.control.TextFormatter;

public class FacturaConceptos40Model implements PaneModel<ConceptoCapturaVO> {

	/**
	 * Looked up from BeanUtil once, when the model is constructed.
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	/**
	 * Price list id passed to every product lookup; it stays 0 until load() sets it.
	 */
	private final IntegerProperty idListaPrecio = new SimpleIntegerProperty(0);
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	/**
	 * Lighter product entry picked from the list; its listener swaps it for the full
	 * ProductoVentaVO.
	 */
	private final ObjectProperty<ProductoBasePE> productoBase = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	/**
	 * Product price in the product's own currency; precio holds the same price after multiplying
	 * by tcProducto.
	 */
	private final ObjectProperty<BigDecimal> precioOriginal = new SimpleObjectProperty<>();
	/**
	 * Factor converting the product's currency to the invoice currency, recomputed on each product
	 * change.
	 */
	private final ObjectProperty<BigDecimal> tcProducto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> descuentoManual = new SimpleObjectProperty<>();
	private final StringProperty descripcion = new SimpleStringProperty();
	private final StringProperty unidad = new SimpleStringProperty();
	private final StringProperty motivoDescuento = new SimpleStringProperty();
	private final ObjectProperty<ObjetoDeImpuesto> objetoImpuesto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> costo = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> existencia = new SimpleObjectProperty<>();
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();
	/**
	 * Starts as the decimal formatter; the producto listener swaps it by whether the product can
	 * be fractioned.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());
	private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
	private final ObservableList<ObjetoDeImpuesto> objetoImpuestos = FXCollections.observableArrayList();
	/**
	 * Filled both by the cache binding on categoria and by load().
	 */
	private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
	/**
	 * Regime taxes from load(); each one is appended to the taxes of every product selected
	 * afterwards.
	 */
	private final ObservableList<ImpuestoTO> impuestosRegimen = FXCollections.observableArrayList();

	private Command saveCommand;
	private Validator cantidadValidator;
	private FunctionBasedValidator<ProductoVentaVO> productoValidator;
	private BooleanBinding precioMayorCosto;
	
	
	private final CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		CacheProductos.INSTANCE.bindProductosBaseConCategoria(productos, categoria);
		objetoImpuestos.addAll(ObjetoDeImpuesto.values());
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();

		if (categoria.get() != null)
			search.setIdProducto(categoria.get().getidTipoProducto());
		
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
		// A product passes only with a non-empty ClaveProdServ, a unit and a tax object, plus
		// either at least one tax or NO_OBJETO_DE_IMPUESTO with no taxes. A product with no taxes
		// and any other tax object fails.
		productoValidator = new FunctionBasedValidator<ProductoVentaVO>(producto,
				p -> p != null && p.getClaveProdServ() != null && !p.getClaveProdServ().isEmpty() && p.getUnidad() != null &&
				p.getObjetoDeImpuesto() != null && (
					(p.getObjetoDeImpuesto().equals(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO) && 
						(p.getImpuestos() == null || p.getImpuestos().isEmpty()))
					|| 
					(p.getImpuestos() != null && !p.getImpuestos().isEmpty()))
				,
				ValidationMessage.error("El producto no esta configurado para facturar o bien no tiene unidad configurada"));

		// formValidator is valid only when both the quantity and the product checks pass.
		formValidator.addValidators(cantidadValidator, productoValidator);
		
		// Recomputed whenever precio or costo changes.
		precioMayorCosto = BindingUtils.bigDecimalGreaterThan(precio, costo);
		
		// Compares by reference, so setting the same instance again does not fetch the product
		// again. The lookup uses the session branch's warehouse and the current price list.
		productoBase.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue)
				producto.set(productoService.getProductoVentaVOById(newValue.getIdProducto(),
						SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
		});
		
		producto.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				if (newValue.getUnidad() != null)
					unidad.set(newValue.getUnidad().getunidad());

				descripcion.set(newValue.getProducto());
				// Uses the invoice currency, the product currency, the invoice exchange rate and
				// today's date. moneda and tipoCambio are read at this moment, so they must be set
				// (normally by load()) before a product is chosen.
				tcProducto.set(TipoCambioUtil.calculaTipoCambioPartida(moneda.get(), newValue.getMoneda(), tipoCambio.get(), LocalDate.now()));
				precioOriginal.set(newValue.getPrecio());
				// Price shown in the invoice currency; for example a price of 10 with tcProducto
				// 20 gives 200. The product's price must not be null.
				precio.set(newValue.getPrecio().multiply(tcProducto.get()));
				costo.set(newValue.getCostoBase());
				// Cleared first so the list holds only the new product's taxes and no taxes from
				// the previous selection.
				impuestos.clear();
				impuestos.addAll(newValue.getImpuestos());
				if (impuestosRegimen.size() > 0) {
					// Each regime tax becomes a ProductoImpuestoTO with a fresh ImpuestoTO; a
					// missing TasaSAT is stored as zero.
					impuestos.addAll(impuestosRegimen.stream().map(ic -> {
						ProductoImpuestoTO pi = new ProductoImpuestoTO();
						pi.setidImpuesto(ic.getIdImpuesto());
						pi.setTipoImpuesto(TipoImpuesto.getById(ic.getIdTipoImpuesto()));
						pi.setImpuesto(new ImpuestoTO());
						pi.getImpuesto().setImpuesto(ic.getImpuesto());
						pi.getImpuesto().setTasa(ic.getTasa());
						pi.getImpuesto().setTasaSAT(ic.getTasaSAT() != null ? ic.getTasaSAT() : BigDecimal.ZERO);
						pi.getImpuesto().setTipoImpuestoSAT(ic.getTipoImpuestoSAT());
						pi.getImpuesto().setTipoFactor(ic.getTipoFactor());
						pi.getImpuesto().setDescripcion(ic.getDescripcion());
						pi.getImpuesto().setAfectaBase(ic.isAfectaBase());
						return pi;
					}).collect(Collectors.toList()));					
				}
				objetoImpuesto.set(newValue.getObjetoDeImpuesto());
				// Fractioned products accept decimal quantities; others get the numeric formatter.
				if (newValue.isFraccionado())
					formatter.setValue(Formatter.getDecimalFormater());
				else
					formatter.set(Formatter.getNumericFormatter());

				// A product with no stock value shows zero.
				BigDecimal pe = BigDecimal.ZERO;
				
				if (newValue.getExistencia() != null) pe = newValue.getExistencia();
				existencia.set(pe);
			}
		});

		saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
				
			}
		});
	}

	@Override
	public ConceptoCapturaVO getEntidad() {
		// p stays in the product's currency, since precioOriginal is unconverted.
		BigDecimal p = precioOriginal.get();
		boolean manual = false;
		// A price counts as manual when precio differs from precioOriginal times tcProducto.
		// compareTo ignores scale, so 200 and 200.00 match. For example, original 10 with factor
		// 20 expects 200; if the user typed 210, p becomes 210 / 20 = 10.5000. Needs a selected
		// product, and a zero tcProducto makes the division throw ArithmeticException.
		if (precio.get().compareTo(precioOriginal.get().multiply(tcProducto.get())) != 0) {
			manual = true;
			p = precio.get().divide(tcProducto.get(), 4, RoundingMode.HALF_UP);
		}
		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get())
		.setProducto(producto.get())
		.setCantidad(cantidad.get())
		.setPrecio(precio.get())
		.setNoIdentificacion(producto.get().getCodigo())
		.setDescripcion(descripcion.get())
		.setDescuentoManual(descuentoManual.get(), motivoDescuento.get());
		
		// The builder gets precio in the invoice currency first, then p in the product currency
		// through setPrecioManual or setPrecio.
		if (manual) {
			builder.setPrecioManual(p);
		} else {
			builder.setPrecio(p);
		}
		return builder.build();
	}

	@Override
	public void setEntidad(ConceptoCapturaVO entidad) {
		// Loads an existing line into the form, starting with its product category.
		if (entidad.getProducto() != null && entidad.getProducto().getTipoProducto() != null)
			categoria.set(entidad.getProducto().getTipoProducto());
		// Setting producto runs its listener, which fills price, cost, taxes and stock from the
		// current product data. A product id of zero or less clears the product fields instead.
		if (entidad.getProductoId() > 0) {
			producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(),
					SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
		} else {
			productoBase.set(null);
			producto.set(null);
			descripcion.set(null);
			precio.set(null);
			costo.set(null);
		}
		cantidad.set(entidad.getCantidad());
		// Only a line with a positive quantity brings back its stored description, unit, price,
		// discount and tax object. These run after producto.set so they replace the values the
		// listener just filled. The entity's product and its unit must not be null on this path.
		if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
			descripcion.set(entidad.getDescripcion());
			unidad.set(entidad.getProducto().getUnidad().getunidad());
			precio.set(entidad.getPrecio());
			descuentoManual.set(entidad.getDescuentoManual());
			motivoDescuento.set(entidad.getMotivoDescuento());
			objetoImpuesto.set(entidad.getObjetoImpuesto());
		}
		
		// With the facturacion.conceptos.historico setting on, the line's stored taxes replace
		// both this model's list and the product's own list. producto must be non-null here, so
		// this applies to lines with a product id.
		if (SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico") && entidad.getImpuestos() != null && entidad.getImpuestos().values().size() > 0) {
			impuestos.clear();
			producto.get().getImpuestos().clear();
			impuestos.addAll(entidad.getImpuestos().values().stream().map(ic -> {
				ProductoImpuestoTO pi = new ProductoImpuestoTO();
				pi.setidImpuesto(ic.getIdImpuesto());
				pi.setTipoImpuesto(ic.getTipoImpuesto());
				pi.setImpuesto(new ImpuestoTO());
				pi.getImpuesto().setImpuesto(ic.getImpuesto());
				pi.getImpuesto().setTasa(ic.getTasa());
				pi.getImpuesto().setTasaSAT(ic.getTasaSAT() != null ? ic.getTasaSAT() : BigDecimal.ZERO);
				pi.getImpuesto().setTipoImpuestoSAT(ic.getTipoImpuestoSAT());
				pi.getImpuesto().setTipoFactor(ic.getTipoFactor());
				pi.getImpuesto().setDescripcion(ic.getDescripcion());
				pi.getImpuesto().setAfectaBase(ic.isAfectaBase());
				return pi;
			}).collect(Collectors.toList()));
			// After this the product's list and the model's list hold the same ProductoImpuestoTO
			// objects.
			producto.get().getImpuestos().addAll(impuestos);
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

	/**
	 * Combined status of the quantity and product validators.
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
	
	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reports busy while the save command runs; saveCommand exists only after initialize().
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
	
	public ObservableList<ObjetoDeImpuesto> getObjetoImpuestos() {
		return objetoImpuestos;
	}

	public ObjetoDeImpuesto getObjetoImpuesto() {
		return objetoImpuesto.get();
	}

	public ObjectProperty<ObjetoDeImpuesto> objetoImpuestoProperty() {
		return objetoImpuesto;
	}

	public void setObjetoImpuesto(ObjetoDeImpuesto objetoImpuesto) {
		this.objetoImpuesto.set(objetoImpuesto);
	}
	
	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}

	/**
	 * Replaces the product list and the regime taxes, and sets price list, currency and exchange
	 * rate. These values are read only when a product is chosen, so calling load() later does not
	 * reprice a product already selected.
	 */
	public void load(List<ProductoBase> vos, int listaPrecioId, List<ImpuestoTO> impuesto, MonedaTO moneda, BigDecimal tipoCambio) {
		productos.clear();
		productos.addAll(vos);
		idListaPrecio.set(listaPrecioId);
		this.moneda.set(moneda);
		this.tipoCambio.set(tipoCambio);
		impuestosRegimen.clear();
		impuestosRegimen.addAll(impuesto);
	}

	public ProductoBase getProductoBase() {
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

	/**
	 * True when precio is greater than costo; available after initialize().
	 */
	public Boolean getPrecioMayorCosto() {
		return precioMayorCosto.get();
	}

	public BooleanBinding precioMayorCostoProperty() {
		return precioMayorCosto;
	}
	
}

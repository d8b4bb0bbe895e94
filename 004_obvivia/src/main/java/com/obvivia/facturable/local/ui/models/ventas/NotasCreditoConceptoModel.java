/*
 * Backs the capture pane for one credit-note line item. load() supplies the product catalog, price
 * list, document currency, exchange rate and regime taxes; initialize() then wires the validators
 * and two listeners. Picking a product base fetches the sale product through the product service,
 * and the product listener fills unit, description, converted price, cost, taxes, number formatter
 * and stock from it. getEntidad() turns the current properties into a ConceptoCapturaVO, and
 * setEntidad() loads one back, letting the stored values override the catalog ones. initialize()
 * must run before the validator, command and busy getters are used, because those fields stay null
 * until then.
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

public class NotasCreditoConceptoModel  implements PaneModel<ConceptoCapturaVO> {
	/**
	 * Fetched from the bean lookup when the model is constructed, and used for both product
	 * lookups, on product-base selection and in setEntidad().
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	//propiedades
	private final IntegerProperty idListaPrecio = new SimpleIntegerProperty(0);
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoBasePE> productoBase = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	/**
	 * precio is in the document currency, precioOriginal is the list price in the product's own
	 * currency, and tcProducto is the factor between them.
	 */
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precioOriginal = new SimpleObjectProperty<>();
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
	 * Starts as the decimal formatter; the product listener swaps it to match whether the selected
	 * product can be fractioned.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());
	
	/**
	 * Taxes of the current line, rebuilt by the product listener and again by setEntidad() when
	 * historic taxes apply.
	 */
	private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
	private final ObservableList<ObjetoDeImpuesto> objetoImpuestos = FXCollections.observableArrayList();
	private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
	/**
	 * Regime taxes from load(); copies are appended to the taxes of every product selected
	 * afterwards.
	 */
	private final ObservableList<ImpuestoTO> impuestosRegimen = FXCollections.observableArrayList();
	
	//comandos
	private Command saveCommand;
	private Validator cantidadValidator;
	private FunctionBasedValidator<ProductoVentaVO> productoValidator;
	private BooleanBinding precioMayorCosto;
	
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		// Keeps the product list in step with the chosen category through the shared product
		// cache.
		CacheProductos.INSTANCE.bindProductosBaseConCategoria(productos, categoria);
		objetoImpuestos.addAll(ObjetoDeImpuesto.values());
		
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		if(categoria.get() != null)
			search.setIdProducto(categoria.get().getidTipoProducto());		
		
		// Quantity must be greater than zero for the form to be valid.
		this.cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
		//el producto debe tener clave SAT, unidad y objeto de impuesto configurados
		this.productoValidator =  new FunctionBasedValidator<ProductoVentaVO>(
				producto,
				p -> 
					p != null 
						&& p.getClaveProdServ() != null 
						&& !p.getClaveProdServ().isEmpty() 
						&& p.getUnidad() != null 
						&& p.getObjetoDeImpuesto() != null
						&& (		
								p.getObjetoDeImpuesto().equals(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO) 
										&& (p.getImpuestos() == null || p.getImpuestos().isEmpty())
									|| (p.getImpuestos() != null && !p.getImpuestos().isEmpty())
								),
				ValidationMessage.error("El producto no esta configurado para facturar o bien no tiene unidad configurada"));
		// Both validators feed formValidation(). Because && binds tighter than ||, the product
		// check passes when the product has no taxes and is marked as not subject to tax, or when
		// it has at least one tax, whatever its tax object.
		this.formValidator.addValidators(cantidadValidator,productoValidator);
		// Binding over precio and costo, built once here, so precioMayorCostoProperty() returns
		// null before initialize().
		this.precioMayorCosto = BindingUtils.bigDecimalGreaterThan(precio,costo);
		
		// Selecting a product base only loads the sale product; setting it to null leaves producto
		// and the filled fields as they were.
		productoBase.addListener((observable,oldValue,newValue)->{
			if(newValue != null) {
				if(oldValue != newValue) {
					// Looks the product up with the session branch's warehouse and the current
					// price list; setting producto then fires the listener below.
					producto.set(productoService.getProductoVentaVOById(newValue.getIdProducto(),SessionHelper.getSucursal().getIdAlmacen(),idListaPrecio.get()));
				}
			}
		});
		producto.addListener((observable,oldValue,newValue)->{
			if(newValue != null) {				
				if(oldValue != newValue) {					
					if(newValue.getUnidad() != null) 
						unidad.set(newValue.getUnidad().getunidad());
					descripcion.set(newValue.getProducto());					
					// Factor that converts the product's currency into the document currency, from
					// the moneda and tipoCambio set by load() and today's date.
					tcProducto.set(TipoCambioUtil.calculaTipoCambioPartida(moneda.get(), newValue.getMoneda(), tipoCambio.get(), LocalDate.now()));
					precioOriginal.set(newValue.getPrecio());
					// Shown price in document currency, e.g. a list price of 5 with a factor of 18
					// shows 90.
					precio.set(newValue.getPrecio().multiply(tcProducto.get()));
					costo.set(newValue.getCostoBase());
					// Cleared first so taxes of the previously selected product do not accumulate.
					impuestos.clear();
					impuestos.addAll(newValue.getImpuestos());		
					if(impuestosRegimen.size() > 0) {
						// Each regime tax is copied into a new ProductoImpuestoTO and added after
						// the product's own taxes.
						impuestos.addAll(impuestosRegimen.stream().map(ic ->{
							ProductoImpuestoTO pi = new ProductoImpuestoTO();
							pi.setidImpuesto(ic.getIdImpuesto());
							// The tax type is resolved from its id here, while setEntidad() takes
							// it straight from the stored tax.
							pi.setTipoImpuesto(TipoImpuesto.getById(ic.getIdTipoImpuesto()));
							pi.setImpuesto(new ImpuestoTO());
							pi.getImpuesto().setImpuesto(ic.getImpuesto());
							pi.getImpuesto().setTasa(ic.getTasa());
							
							// A missing SAT rate becomes zero instead of staying null.
							pi.getImpuesto().setTasaSAT(ic.getTasaSAT() != null 
									? ic.getTasaSAT()
									: BigDecimal.ZERO);
							pi.getImpuesto().setTipoImpuestoSAT(ic.getTipoImpuestoSAT());
							pi.getImpuesto().setTipoFactor(ic.getTipoFactor());
							pi.getImpuesto().setDescripcion(ic.getDescripcion());
							pi.getImpuesto().setAfectaBase(ic.isAfectaBase());
							return pi;
						}).collect(Collectors.toList()));						
					}					
					objetoImpuesto.set(newValue.getObjetoDeImpuesto());
					
					// Fractionable products accept decimals in the quantity field; the rest use
					// the numeric formatter.
					if(newValue.isFraccionado())
						formatter.setValue(Formatter.getDecimalFormater());
					else 
						formatter.set(Formatter.getNumericFormatter());
					// Stock defaults to zero when the product reports none.
					BigDecimal pe = BigDecimal.ZERO;					
					if(newValue.getExistencia() != null)
						pe = newValue.getExistencia();
					existencia.set(pe);
				}
			}
		});
		// busyProperty() exposes this command's running state, so it must exist before the pane
		// asks for busy state.
		this.saveCommand = new DelegateCommand(()->new Action() {			
			@Override
			protected void action() {
			}
		});
	}
	
	@Override	
	public ConceptoCapturaVO getEntidad() {
		
		// Needs a selected product, since precio, precioOriginal, tcProducto and producto are all
		// read without null checks.
		BigDecimal p = precioOriginal.get();//precio venta original
		
		boolean manual = false;
		// Manual-price check. It compares the shown price with the list price converted by the
		// rate. Example: list price 10 and rate 20 give 200, so a shown price of 200 counts as not
		// manual.
		if(precio.get().compareTo(precioOriginal.get().multiply(tcProducto.get())) != 0) {
			
			manual = true;
			// The manual price is taken back into the product's currency, rounded half up to 4
			// places, e.g. a shown price of 100 with a factor of 18 gives 5.5556.
			p = precio.get().divide(tcProducto.get(), 4,RoundingMode.HALF_UP);					
		}		

		// Built with the document currency and rate; the shown price goes in first, and the branch
		// below then passes p.
		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get()
				,tipoCambio.get())
				.setProducto(producto.get())
				.setCantidad(cantidad.get())
				.setPrecio(precio.get())
				.setNoIdentificacion(producto.get().getCodigo())
				.setDescripcion(descripcion.get())
				.setDescuentoManual(descuentoManual.get(), motivoDescuento.get());
		// A manual price goes through setPrecioManual, and an unchanged one goes through setPrecio
		// with the list price.
		if(manual)
			builder.setPrecioManual(p);
		else
			builder.setPrecio(p);			
		return builder.build();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setEntidad(ConceptoCapturaVO entidad) {
		// Restores the category from the stored product's type, which also refilters the product
		// list through the cache binding.
		if(entidad.getProducto() != null && entidad.getProducto().getTipoProducto() != null)
			categoria.set(entidad.getProducto().getTipoProducto());
		if(entidad.getProductoId() > 0) {
			// Reloads the product from the catalog, so the product listener first fills unit,
			// price, cost and taxes with current values.
			producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(),SessionHelper.getSucursal().getIdAlmacen(),idListaPrecio.get()));
		}
		else { 
			// Without a product id, the product and its derived fields are cleared.
			productoBase.set(null);
			producto.set(null);
			descripcion.set(null);
			precio.set(null);
			costo.set(null);			
		}
		cantidad.set(entidad.getCantidad());
		// A positive quantity marks a captured line, and its stored description, unit, price,
		// discount and tax object then replace the catalog values set above; this branch reads
		// entidad.getProducto() without a null check.
		if(entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO)>0) {
			descripcion.set(entidad.getDescripcion());
			if(entidad.getProducto().getUnidad() != null)
				unidad.set(entidad.getProducto().getUnidad().getunidad());
			precio.set(entidad.getPrecio());
			descuentoManual.set(entidad.getDescuentoManual());
			motivoDescuento.set(entidad.getMotivoDescuento());
			objetoImpuesto.set(entidad.getObjetoImpuesto());
		}
		//asignar impuestos del concepto
		if(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico") && 
				(entidad.getImpuestos() != null && entidad.getImpuestos().values().size() > 0) ){
			// Runs only when the historic-concepts setting is on and the line has stored taxes. It
			// comes after producto.set above, so the listener's catalog taxes are replaced, and it
			// needs producto to be non-null.
			impuestos.clear();
			producto.get().getImpuestos().clear();
			impuestos.addAll(entidad.getImpuestos().values().stream().map(ic -> {
														ProductoImpuestoTO pi = new ProductoImpuestoTO();
														pi.setidImpuesto(ic.getIdImpuesto());
														pi.setTipoImpuesto(ic.getTipoImpuesto());
														pi.setImpuesto(new ImpuestoTO());
														pi.getImpuesto().setImpuesto(ic.getImpuesto());
														pi.getImpuesto().setTasa(ic.getTasa());
														
														pi.getImpuesto().setTasaSAT(ic.getTasaSAT() != null 
																? ic.getTasaSAT()
																: BigDecimal.ZERO);
														pi.getImpuesto().setTipoImpuestoSAT(ic.getTipoImpuestoSAT());
														pi.getImpuesto().setTipoFactor(ic.getTipoFactor());
														pi.getImpuesto().setDescripcion(ic.getDescripcion());
														pi.getImpuesto().setAfectaBase(ic.isAfectaBase());
														return pi;
														})
														.collect(Collectors.toList()));
			// The product's own tax list receives the same ProductoImpuestoTO objects as
			// impuestos, so both hold identical entries.
			producto.get().getImpuestos().addAll(impuestos);
		}
		
	}
	
	//Property getters and setters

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
		return this.saveCommand;
	}
	
	//validators
	public ValidationStatus formValidation() {
		// Combined status of the quantity and product validators.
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
	 * Live list mutated by the product listener and setEntidad(), so a bound view sees each
	 * rebuild.
	 */
	public ObservableList<ProductoImpuestoTO> getImpuestos() {
		return impuestos;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {		
		// Depends on saveCommand, which initialize() creates.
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
	 * Call before a product is picked, because the product listener reads moneda, tipoCambio, the
	 * price list and the regime taxes it stores. The product and regime-tax lists are replaced,
	 * not appended to.
	 */
	public void load(List<ProductoBase> vos, int listaPrecioId, List<ImpuestoTO> impuesto, MonedaTO moneda, BigDecimal tipoCambio) {
		this.productos.clear();
		this.productos.addAll(vos);
		this.idListaPrecio.set(listaPrecioId);		
		this.moneda.set(moneda);
		this.tipoCambio.set(tipoCambio);
		this.impuestosRegimen.clear();
		this.impuestosRegimen.addAll(impuesto);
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
	 * Reads the binding created in initialize().
	 */
	public Boolean getPrecioMayorCosto() {
		return precioMayorCosto.get();
	}

	public BooleanBinding precioMayorCostoProperty() {
		return precioMayorCosto;
	}
	
}

/*
 * Holds the editable state of one foreign-trade sale line as JavaFX properties and converts it to
 * and from a ConceptoCapturaVO. initialize must run before the model is used. It loads customs
 * units, builds the quantity and product validators, and registers a listener that copies unit,
 * description, price, taxes and number formatter from each newly chosen product. getEntidad builds
 * the concept from moneda, tipoCambio and the line fields, then attaches a new mercancia. That
 * mercancia is filled from whichever customs properties are non-null, plus the specific
 * descriptions that the comercio-exterior service returns for the product. setEntidad pushes a
 * concept back into the properties.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DescripcionesEspecificasComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.MercanciaComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

public class ComercioExteriorConceptosModel implements PaneModel<ConceptoCapturaVO> {

	/**
	 * Both services are looked up through BeanUtil as field initializers, so they are resolved
	 * once for each instance, when the model is constructed.
	 */
	private IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> descuentoManual = new SimpleObjectProperty<>();
	
	private final StringProperty descripcion = new SimpleStringProperty();
	private final StringProperty unidad = new SimpleStringProperty();
	private final StringProperty motivoDescuento = new SimpleStringProperty();
	private final StringProperty noIdentificacion = new SimpleStringProperty();
	private final ObjectProperty<BigDecimal> cantidadAduana = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> valorAduana = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> limiteSuperior = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> limiteInferior = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> importeDls = new SimpleObjectProperty<>();
	
	private final ObjectProperty<UnidadTO> unidadAduana = new SimpleObjectProperty<>();
	/**
	 * fraccion starts as an empty FraccionArancelariaTO instead of null. getEntidad's null checks
	 * on it therefore pass unless a caller sets it to null, and the empty object's
	 * fraccionArancelaria value is copied into the mercancia.
	 */
	private final ObjectProperty<FraccionArancelariaTO> fraccion = new SimpleObjectProperty<>(new FraccionArancelariaTO());
	private final ObjectProperty<MonedaTO> moneda= new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();	
	/**
	 * Starts as the decimal formatter. The product listener in initialize replaces it according to
	 * the product's fraccionado flag, so views should bind to formatterProperty rather than read
	 * it once.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());

	private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
	private final ObservableList<ProductoVentaVO> productos = FXCollections.observableArrayList();
	private final ObservableList<FraccionArancelariaTO> fracciones = FXCollections.observableArrayList();
	private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();


	private Command saveCommand;

	private Validator cantidadValidator;
	private Validator productoValidator;
	private final CompositeValidator formValidator = new CompositeValidator();


	public void initialize() {
				
		// Appends without clearing, so calling initialize a second time would list every unit
		// twice.
		unidades.addAll(productoService.getUnidadesMedidaCE());
		
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
		productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
		// The composite status is invalid while cantidad is not greater than zero or producto is
		// null; formValidation exposes this combined status.
		formValidator.addValidators(cantidadValidator,productoValidator);


		// Also fires when setEntidad sets producto. A null product is ignored, so clearing the
		// selection keeps the previous unit, description, price and taxes.
		producto.addListener((observable, oldValue, newValue) -> {
			
			if (newValue != null && oldValue != newValue) {
				// The unit chain has no null check, so every selectable product needs a unit.
				unidad.set(newValue.getUnidad().getunidad());
				descripcion.set(newValue.getProducto());
				precio.set(newValue.getPrecio());
			
				// Taxes are replaced as a whole so that taxes of the previously selected product
				// do not remain in the list.
				impuestos.clear();
				impuestos.addAll(newValue.getImpuestos());
			
				// Fractional products keep decimal input; other products get the numeric formatter
				// for cantidad.
				if (newValue.isFraccionado()){
					formatter.setValue(Formatter.getDecimalFormater());
				} else {
					formatter.set(Formatter.getNumericFormatter());
				}
			}
		});

		// busyProperty reads this command's running state, so it can only be called after
		// initialize has created the command.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				
			}
		});

	}

	@Override
	public ConceptoCapturaVO getEntidad() {
		
		// Currency and exchange rate go into the builder constructor, and the discount travels
		// together with its reason. The builder receives the product, cantidad and descripcion but
		// not the model's precio, unidad or impuestos.
		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get()).setProducto(producto.get())
				.setCantidad(cantidad.get()).setDescripcion(descripcion.get())
				.setDescuentoManual(descuentoManual.get(), motivoDescuento.get());
		

		ConceptoCapturaVO entidad = builder.build();

		
		// Setting fraccion to null makes getEntidad skip both the concept's fraccion and the
		// mercancia's fraccionArancelaria.
		if (fraccion.get() != null) {
			entidad.setFaccion(fraccion.get());
		}
		
		// A new mercancia is created on every call, so a customs property left null stays unset
		// instead of inheriting a value from an earlier call.
		entidad.setMercancia(new MercanciaComercioExterior11ComplementoVO());
		
		if (cantidadAduana.get() != null) {
			entidad.getMercancia().setCantidadAduana(cantidadAduana.get());
		}

		if (fraccion.get() != null) {
			entidad.getMercancia().setFraccionArancelaria(fraccion.get().getFraccionArancelaria());
		}

		// Only null is skipped here; an empty string is still copied into the mercancia.
		if (noIdentificacion.get() != null) {
			entidad.getMercancia().setNoIdentificacion(noIdentificacion.get());
		}
		
		if (unidadAduana.get() != null) {
			// Only the unit's codigo is stored in the mercancia, not the whole UnidadTO.
			entidad.getMercancia().setUnidadAduana(unidadAduana.get().getCodigo());
		}
		
		if (importeDls.get() != null) {
			// importeDls is the value that ends up as the mercancia's valorDolares.
			entidad.getMercancia().setValorDolares(importeDls.get());
		}
		
		
		if (valorAduana.get() != null) {
			entidad.getMercancia().setValorUnitarioAduana(valorAduana.get());
		}
	

		// The product id is read from the built concept, and the service is queried again on every
		// getEntidad call.
		List<DescripcionEspecificaTO> descrRaw = comExtService.getDescripcionesEspecificas(entidad.getProductoId());
		// A null or empty result leaves descripcionesEspecificas unset on the mercancia.
		if (descrRaw != null && descrRaw.size() > 0) {

			// Each DescripcionEspecificaTO maps one-to-one, in order, to a complement VO carrying
			// marca, modelo, submodelo and numeroSerie.
			ArrayList<DescripcionesEspecificasComercioExterior11ComplementoVO> descripciones = (ArrayList<DescripcionesEspecificasComercioExterior11ComplementoVO>) descrRaw.stream().map(x -> {
				DescripcionesEspecificasComercioExterior11ComplementoVO descripcionEspecifica = 
						new DescripcionesEspecificasComercioExterior11ComplementoVO();
				descripcionEspecifica.setMarca(x.getMarca());
				descripcionEspecifica.setModelo(x.getModelo());
				descripcionEspecifica.setSubModelo(x.getSubmodelo());
				descripcionEspecifica.setNumeroSerie(x.getNumeroSerie());
				return descripcionEspecifica;
			}).collect(Collectors.toList());
			
			entidad.getMercancia().setDescripcionesEspecificas(descripciones);
		}

		return entidad;
	}

	@Override
	public void setEntidad(ConceptoCapturaVO entidad) {
		
		// Setting producto first lets the listener fill unidad, descripcion, precio, impuestos and
		// formatter from the product. The block below then overrides those values with the
		// concept's own values when cantidad is positive. For example, a concept with cantidad 0
		// or null keeps the product's defaults, while cantidad 2 takes its description, price and
		// discount from the concept.
		producto.set(entidad.getProducto());
		cantidad.set(entidad.getCantidad());
		
		if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
			descripcion.set(entidad.getDescripcion());
			// The unit is read from the concept's product in the same way as in the listener, so
			// that product also needs a unit.
			unidad.set(entidad.getProducto().getUnidad().getunidad());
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

	/**
	 * Returns the composite's live status, which updates as cantidad and producto change.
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

	

	public ObservableList<ProductoVentaVO> getProductos() {
		return productos;
	}

	public ObservableList<FraccionArancelariaTO> getFracciones() {
		return fracciones;
	}

	public ObservableList<UnidadTO> getUnidades() {
		return unidades;
	}
	
	public ObservableList<ProductoImpuestoTO> getImpuestos() {
		return impuestos;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// The command's running property is returned as the pane's busy flag.
		return (ObservableValue<Boolean>)saveCommand.runningProperty();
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
	public BigDecimal getCantidadAduana() {
		return cantidadAduana.get();
	}


	public ObjectProperty<BigDecimal> cantidadAduanaProperty() {
		return cantidadAduana;
	}

	public void setCantidadAduana(BigDecimal cantidadAduana) {
		this.cantidadAduana.set(cantidadAduana);
	}

	public BigDecimal getValorAduana() {
		return valorAduana.get();
	}


	public ObjectProperty<BigDecimal> valorAduanaProperty() {
		return valorAduana;
	}

	public void setValorAduana(BigDecimal valorAduana) {
		this.valorAduana.set(valorAduana);
	}
	
	/**
	 * limiteSuperior and limiteInferior are not read by getEntidad or setEntidad in this class.
	 */
	public BigDecimal getLimiteSuperior() {
		return limiteSuperior.get();
	}


	public ObjectProperty<BigDecimal> limiteSuperiorProperty() {
		return limiteSuperior;
	}

	public void setLimiteSuperior(BigDecimal limiteSuperior) {
		this.limiteSuperior.set(limiteSuperior);
	}

	
	public BigDecimal getLimiteInferior() {
		return limiteInferior.get();
	}


	public ObjectProperty<BigDecimal> limiteInferiorProperty() {
		return limiteInferior;
	}

	public void setLimiteInferior(BigDecimal limiteInferior) {
		this.limiteInferior.set(limiteInferior);
	}
	public BigDecimal getImporteDls() {
		return importeDls.get();
	}


	public ObjectProperty<BigDecimal> importeDlsProperty() {
		return importeDls;
	}

	public void setImporteDls(BigDecimal ImporteDls) {
		this.importeDls.set(ImporteDls);
	}

	public FraccionArancelariaTO getFraccion() {
		return fraccion.get();
	}


	public ObjectProperty<FraccionArancelariaTO> fraccionProperty() {
		return fraccion;
	}

	/**
	 * Setting null here removes the fraccion from both the concept and the mercancia that
	 * getEntidad builds.
	 */
	public void setFraccion(FraccionArancelariaTO fraccion) {
		this.fraccion.set(fraccion);
	}

	public UnidadTO getUnidadAduana() {
		return unidadAduana.get();
	}

	public ObjectProperty<UnidadTO> unidadAduanaProperty() {
		return unidadAduana;
	}

	/**
	 * Only the codigo of the unit set here is used, when getEntidad fills the mercancia's
	 * unidadAduana.
	 */
	public void setUnidadAduana(UnidadTO unidadAduana) {
		this.unidadAduana.set(unidadAduana);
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

	/**
	 * Returns the formatter current at the time of the call; the product listener may replace it
	 * later.
	 */
	public TextFormatter<?> getFormatter(){
		return formatter.get();
	}


	public ObjectProperty<TextFormatter<?>> formatterProperty() {
		return formatter;
	}

	public void setFormatter(TextFormatter<?> formatter) {
		this.formatter.set(formatter);
	}

}

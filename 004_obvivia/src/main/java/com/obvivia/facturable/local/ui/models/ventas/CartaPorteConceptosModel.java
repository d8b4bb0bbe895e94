/*
 * Backs the form for one concept line of a carta porte: product, quantity, price, discount,
 * currency and tax object. initialize loads the tax-object, retention and transfer option lists
 * from the product service and wires validators. It also adds a listener so that choosing a
 * product fills unidad, descripcion, precio, impuestos and objetoImpuesto and picks a number
 * formatter. setEntidad loads a ConceptoCapturaVO by setting producto first, which lets that
 * listener run, and then overrides the fields with the entity's own values when its cantidad is
 * positive. getEntidad writes the edited price and taxes back into the selected product and builds
 * a new concept through ConceptoCapturaVO.ConceptoBuilder.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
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

public class CartaPorteConceptosModel implements PaneModel<ConceptoCapturaVO> {

	/**
	 * Looked up through BeanUtil when the model is constructed, so the bean must be available at
	 * that moment; initialize uses it to load the tax lists.
	 */
	private final IProductoService productoService = BeanUtil.getBean ( IProductoService.class );
	
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	/**
	 * Setting a different product here triggers the listener added in initialize, which refills
	 * the dependent fields.
	 */
	private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> descuentoManual = new SimpleObjectProperty<>();
	
	private final StringProperty descripcion = new SimpleStringProperty();
	private final StringProperty unidad = new SimpleStringProperty();
	private final StringProperty motivoDescuento = new SimpleStringProperty();
	
	/**
	 * The product listener does not touch moneda or tipoCambio; getEntidad passes both to the
	 * builder constructor.
	 */
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();	
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();	
	
	private final ObjectProperty<ObjetoDeImpuesto> objetoImpuesto = new SimpleObjectProperty<>();
	private final ObjectProperty<ImpuestoTO> selTraslado = new SimpleObjectProperty<>();
	private final ObjectProperty<ImpuestoTO> selRetencion = new SimpleObjectProperty<>();
	
	/**
	 * The product listener switches this between the decimal and the numeric formatter depending
	 * on whether the product is fraccionado.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());
	
	/**
	 * Taxes of the selected product as edited in the form; getEntidad copies this list back into
	 * the product.
	 */
	private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
	private final ObservableList<ProductoVentaVO> productos = FXCollections.observableArrayList();
	private final ObservableList<ObjetoDeImpuesto> objetoImpuestos = FXCollections.observableArrayList();
	private final ObservableList<ImpuestoTO> retenciones = FXCollections.observableArrayList();
	private final ObservableList<ImpuestoTO> traslados = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private Validator cantidadValidator;
	private Validator productoValidator;
	private Validator objetoImpuestoValidator;
	private final CompositeValidator formValidator = new CompositeValidator();	

	public void initialize() {
		
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		
		if(categoria.get() != null)
			search.setIdProducto( categoria.get().getidTipoProducto() );
		
		// These calls append to the lists, so running initialize a second time would add every
		// option again.
		objetoImpuestos.addAll(ObjetoDeImpuesto.values());
		retenciones.addAll(productoService.getRetenciones());
		traslados.addAll(productoService.getTraslados());
		
		this.cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");	
		this.productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
		this.objetoImpuestoValidator = ValidationUtils.createNotNullValidator(objetoImpuesto, "Debe tener un objeto Impuesto seleccionado");
		
		// formValidation combines the cantidad and producto checks, so both must pass for the form
		// to be valid.
		formValidator.addValidators(cantidadValidator, productoValidator);
		
		// llena los campos del concepto con los datos del producto seleccionado
		producto.addListener(
				(observable, oldValue, newValue) -> {
					// Uses a reference comparison. Setting null, or setting the same object again,
					// leaves the fields untouched, while any other product object refills them.
					if(newValue != null && oldValue != newValue) {
						// The selected product must have a unit, because its name is read without
						// a null check.
						unidad.set(newValue.getUnidad().getunidad());
						descripcion.set(newValue.getProducto());
						precio.set(newValue.getPrecio());
						// The list is cleared before addAll so taxes from the previously selected
						// product do not pile up.
						impuestos.clear();
						impuestos.addAll(newValue.getImpuestos());
						objetoImpuesto.set(newValue.getObjetoDeImpuesto());
						// A fraccionado product gets the decimal formatter and every other product
						// gets the numeric one; the view picks up the change through
						// formatterProperty.
						if(newValue.isFraccionado()) 
							formatter.setValue(Formatter.getDecimalFormater());
						else formatter.set(Formatter.getNumericFormatter());
					}
				}
			);
		
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {				
			}
		});
	}
	
	/**
	 * Requires a selected product; with producto null the calls below throw a
	 * NullPointerException.
	 */
	@Override
	public ConceptoCapturaVO getEntidad() {
		// These lines change the selected ProductoVentaVO itself: its price becomes the form's
		// precio and its tax list is replaced by the model's impuestos before the builder reads
		// it.
		this.producto.get().setPrecio( this.precio.get() );
		this.producto.get().getImpuestos().clear();
		this.producto.get().getImpuestos().addAll( impuestos );
	
		// moneda and tipoCambio go into the builder constructor, the other values are set through
		// chained calls, and descuentoManual is passed together with its motivo.
		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder( moneda.get(), tipoCambio.get() )
				.setProducto(producto.get())
				.setCantidad(cantidad.get())
				.setDescripcion(descripcion.get())
				.setDescuentoManual(descuentoManual.get(), motivoDescuento.get() )
				.setObjetoImpuesto( objetoImpuesto.get() );		

		return builder.build();
	
	}

	@Override
	public void setEntidad(ConceptoCapturaVO entidad) {
		// entidad must not be null. Once initialize has run, setting producto first fires the
		// listener, which fills unidad, descripcion, precio, impuestos and objetoImpuesto from the
		// product.
		this.producto.set(entidad.getProducto());
		this.cantidad.set(entidad.getCantidad());
		// Only a positive cantidad lets the entity's own values replace what the listener set. For
		// example, cantidad 2 copies the stored descripcion, precio, discount and objetoImpuesto,
		// while cantidad 0 or null keeps the product's values and leaves the discount fields as
		// they were. impuestos is never overridden here.
		if(entidad.getCantidad()!=null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
			this.descripcion.set(entidad.getDescripcion());
			// On this branch the entity's product must be non-null, because its unit is read.
			this.unidad.set(entidad.getProducto().getUnidad().getunidad());
			this.precio.set(entidad.getPrecio());
			descuentoManual.set( entidad.getDescuentoManual() );		
			this.motivoDescuento.set( entidad.getMotivoDescuento() ); 
			this.objetoImpuesto.set(entidad.getObjetoImpuesto());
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

	public ObjetoDeImpuesto getObjetoImpuesto() {
		return objetoImpuesto.get();
	}

	public ObjectProperty<ObjetoDeImpuesto> objetoImpuestoProperty() {
		return objetoImpuesto;
	}

	public void setObjetoImpuesto(ObjetoDeImpuesto objetoImpuesto) {
		this.objetoImpuesto.set(objetoImpuesto);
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
	
	public ImpuestoTO getSelTraslado() {
		return selTraslado.get();
	}

	public ObjectProperty<ImpuestoTO> selTrasladoProperty() {
		return selTraslado;
	}

	public void setSelTraslado(ImpuestoTO selTraslado) {
		this.selTraslado.set(selTraslado);
	}

	public ImpuestoTO getSelRetencion() {
		return selRetencion.get();
	}

	public ObjectProperty<ImpuestoTO> selRetencionProperty() {
		return selRetencion;
	}

	public void setSelRetencion(ImpuestoTO selRetencion) {
		this.selRetencion.set(selRetencion);
	}

	public ObservableList<ObjetoDeImpuesto> getObjetoImpuestos() {
		return objetoImpuestos;
	}
	
	public ObservableList<ImpuestoTO> getRetenciones() {
		return retenciones;
	}

	public ObservableList<ImpuestoTO> getTraslados() {
		return traslados;
	}

	public ObservableList<ProductoVentaVO> getProductos() {
		return productos;
	}
	
	public ObservableList<ProductoImpuestoTO> getImpuestos() {
		return impuestos;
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
	 * Depends on initialize having created saveCommand, and throws a NullPointerException before
	 * that.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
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

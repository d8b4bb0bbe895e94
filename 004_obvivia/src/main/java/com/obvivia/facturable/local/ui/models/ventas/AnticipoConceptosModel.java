/*
 * Holds the editable fields of one concept line as JavaFX properties and converts between them and
 * a ConceptoCapturaVO. setEntidad copies an existing concept into the properties. getEntidad
 * builds a new concept from cantidad, precio, descripcion and the impuestos list, and gives its
 * product a fixed unit, description, product code and tax object. initialize must run first: it
 * fills the tax-object choices, creates the quantity validator, and creates the save command that
 * busyProperty reads.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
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
import javafx.scene.control.TextFormatter;

public class AnticipoConceptosModel implements PaneModel<ConceptoCapturaVO> {

	
	/**
	 * Looked up through BeanUtil when the field initializer runs, so each new model asks the bean
	 * container once.
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	
	private final IntegerProperty idListaPrecio = new SimpleIntegerProperty(0);
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> descuentoManual = new SimpleObjectProperty<>();
	
	private final StringProperty descripcion = new SimpleStringProperty();
	private final StringProperty unidad = new SimpleStringProperty();
	private final StringProperty motivoDescuento = new SimpleStringProperty();
	private final ObjectProperty<ObjetoDeImpuesto> objetoImpuesto = new SimpleObjectProperty<>();
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();
	/**
	 * Each model starts with its own decimal formatter, because a JavaFX TextFormatter can be
	 * installed on only one text control at a time.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());
	 
	/**
	 * This same list object is passed to the product's setImpuestos in getEntidad, and setEntidad
	 * refills it in place, so views bound to it stay attached.
	 */
	private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
	private final ObservableList<ObjetoDeImpuesto> objetoImpuestos = FXCollections.observableArrayList();

	private Command saveCommand;
	private Validator cantidadValidator;
	private final CompositeValidator formValidator =  new CompositeValidator();
	
	
	/**
	 * Calling this twice adds every ObjetoDeImpuesto value to the choice list again and registers
	 * a second quantity validator in formValidator.
	 */
	public void initialize() {
		
		objetoImpuestos.addAll(ObjetoDeImpuesto.values());
		// The validator watches cantidad, so formValidation() turns invalid while the quantity is
		// null or not above zero.
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad,"La cantidad debe ser mayor a cero");
		
		formValidator.addValidators(cantidadValidator);
		
		// busyProperty reports this command's running state.
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
			}

		});
	}
	
	
	@Override
	public ConceptoCapturaVO getEntidad() {
		// Each call builds a fresh concept; only cantidad, precio and descripcion come from the
		// form, and the product is built against the current DB session.
		ConceptoCapturaVO concepto = new ConceptoCapturaVO.ConceptoBuilder()
				.setProducto(new ProductoVentaVO.ProductoVentaBase(false).build(SessionHelper.getDbSession()))
				.setCantidad(cantidad.get())
				.setPrecio(precio.get())
				.setDescripcion(descripcion.get()).build();
		// Concept and product both get this fixed unit, so the unidad property never reaches the
		// result.
		concepto.setUnidad(new UnidadTO("ACTIVIDAD", "ACT"));
		concepto.getProducto().setTipoProducto(new TipoProductoTO());
		concepto.getProducto().setUnidad(new UnidadTO("ACTIVIDAD", "ACT"));
		concepto.getProducto().setDescripcion("Anticipo del bien o servicio");
		concepto.getProducto().setProducto("Anticipo del bien o servicio");
		concepto.getProducto().setClaveProdServ("84111506");
		// The tax object is always set to SI_OBJETO_DE_IMPUESTO here, whatever the objetoImpuesto
		// property holds.
		concepto.setObjetoImpuesto(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO);
		concepto.getProducto().setImpuestos(impuestos);
		return concepto;
	}

	@Override
	public void setEntidad(ConceptoCapturaVO entidad) {
		// The quantity is copied even when it is null or zero.
		cantidad.set(entidad.getCantidad());
		// Taxes replace the previous contents of impuestos; they are copied first because the
		// entity's product may hold this same list.
		impuestos.setAll(new ArrayList<>(entidad.getProducto().getImpuestos()));
		// The other fields load only for a positive quantity; with 0 or null they keep their
		// previous values. In this branch the product's unit must not be null.
		if(entidad.getCantidad()!=null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
			descripcion.set(entidad.getDescripcion());
			unidad.set(entidad.getProducto().getUnidad().getunidad());
			precio.set(entidad.getPrecio());
			descuentoManual.set(entidad.getDescuentoManual());
			motivoDescuento.set(entidad.getMotivoDescuento());
			objetoImpuesto.set(entidad.getObjetoImpuesto());
		}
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

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<ProductoImpuestoTO> getImpuestos() {
		return impuestos;
	}

	/**
	 * Reads saveCommand, which exists only after initialize; called earlier it throws
	 * NullPointerException.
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

	
}

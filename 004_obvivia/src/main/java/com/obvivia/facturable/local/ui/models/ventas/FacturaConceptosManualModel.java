/*
 * Holds one invoice line entered by hand as JavaFX properties: the user supplies price, unit,
 * description and taxes directly instead of taking them from a catalog product. initialize loads
 * the selectable units of measure from the product service and creates the quantity rule and the
 * save command. getEntidad divides the typed price by an exchange factor between the invoice and
 * product currencies and builds the line with buildManual. setEntidad loads an existing line back
 * into the fields.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO.ConceptoBuilder;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FacturaConceptosManualModel implements PaneModel<ConceptoCapturaVO> {

	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> descuentoManual = new SimpleObjectProperty<>();
	private final StringProperty descripcion = new SimpleStringProperty();
	/**
	 * Holds a UnidadTO rather than a string, matching the entries of unidades.
	 */
	private final ObjectProperty<UnidadTO> unidad = new SimpleObjectProperty<>();
	private final StringProperty motivoDescuento = new SimpleStringProperty();
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();
	/**
	 * Tax lines for this concept; getEntidad passes this same list to setImpuestos.
	 */
	private final ObservableList<ImpuestoConceptoDTO> impuestos = FXCollections.observableArrayList();
	/**
	 * Units of measure loaded from the product service in initialize.
	 */
	private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();

	private Command saveCommand;
	private Validator cantidadValidator;
	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Run it once: each call appends the service's units again and adds another quantity rule to
	 * formValidator.
	 */
	public void initialize() {
		this.unidades.addAll(productoService.getUnidadesMedida());
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
		// Only quantity is checked, so the form can report valid while price or product is still
		// null.
		formValidator.addValidators(cantidadValidator);
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {

			}
		});
	}

	/**
	 * Requires a product and a price. tcProd is the factor TipoCambioUtil derives from the invoice
	 * currency, the product's currency, the invoice exchange rate and today's date. The typed
	 * price is divided by that factor and kept to 4 decimals with half-up rounding. For example,
	 * price 100 with a factor of 3 gives 33.3333, and a factor of 1 gives 100.0000. A zero factor
	 * makes divide throw ArithmeticException.
	 */
	@Override
	public ConceptoCapturaVO getEntidad() {
		BigDecimal tcProd = TipoCambioUtil.calculaTipoCambioPartida(moneda.get(), producto.get()
			.getMoneda(), tipoCambio.get(), LocalDate.now());
		ConceptoBuilder builder = new ConceptoBuilder(moneda.get(), tipoCambio.get())
			.setProducto(producto.get())
			.setCantidad(cantidad.get())
			.setPrecioManual(precio.get()
				.divide(tcProd, 4, RoundingMode.HALF_UP))
			.setNoIdentificacion(producto.get()
				.getCodigo())
			.setDescripcion(descripcion.get())
			.setDescuentoManual(descuentoManual.get(), motivoDescuento.get())
			.setImpuestos(impuestos);
		return builder.buildManual();
	}

	/**
	 * There is no product listener here, so with quantity 0 or null only product and quantity
	 * change and every other field keeps its previous value. The unit is taken from the product's
	 * own unit, not from the line.
	 */
	@Override
	public void setEntidad(ConceptoCapturaVO entidad) {
		producto.set(entidad.getProducto());
		cantidad.set(entidad.getCantidad());
		if (entidad.getCantidad() != null && entidad.getCantidad()
			.compareTo(BigDecimal.ZERO) > 0) {
			descripcion.set(entidad.getDescripcion());
			unidad.set(entidad.getProducto()
				.getUnidad());
			precio.set(entidad.getPrecio());
			descuentoManual.set(entidad.getDescuentoManual());
			motivoDescuento.set(entidad.getMotivoDescuento());
			// The entity's taxes replace the current list, so calling this again on the same
			// model does not stack duplicate taxes.
			impuestos.setAll(entidad.getImpuestos()
				.values());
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

	public UnidadTO getUnidad() {
		return unidad.get();
	}

	public ObjectProperty<UnidadTO> unidadProperty() {
		return unidad;
	}

	public void setUnidad(UnidadTO unidad) {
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

	public ObservableList<ImpuestoConceptoDTO> getImpuestos() {
		return impuestos;
	}

	/**
	 * Reports busy while the save command runs; it throws if called before initialize.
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

	/**
	 * Empty until initialize has loaded the units.
	 */
	public ObservableList<UnidadTO> getUnidades() {
		return unidades;
	}
}

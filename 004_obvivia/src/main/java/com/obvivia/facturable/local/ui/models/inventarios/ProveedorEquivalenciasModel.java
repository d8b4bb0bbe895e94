/*
 * Edits the supplier equivalences of one product, which are alternate codes with a quantity, price
 * and unit. setEntidad loads an existing list and takes the product from its first entry. The form
 * properties collect one new entry, which agregarEquivalencia appends to the same list before
 * resetting the form, and getEntidad hands back that edited list. The validators check the
 * quantity and that a unit is not repeated for the product. initialize must run first, because the
 * unit list, the validators and the save command are created there.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.compras.ProveedorEquivalencia;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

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

public class ProveedorEquivalenciasModel implements PaneModel<ObservableList<ProveedorEquivalencia>>{
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	
	private final ObjectProperty<ProductoBase> producto = new SimpleObjectProperty<>();	
	private final StringProperty productoLabel = new SimpleStringProperty();
	private final StringProperty codigo = new SimpleStringProperty();
	/**
	 * Starts at zero, which the quantity validator rejects until the user enters another value.
	 */
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<UnidadTO> unidad = new SimpleObjectProperty<>();
	private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();
	
	private final ObservableList<ProveedorEquivalencia> lista = FXCollections.observableArrayList();
	private Command saveCommand;
	
	private Validator cantidadValidator;
	private Validator unidadVal;
	
	/**
	 * Holds only the quantity check, which is added in initialize.
	 */
	private final CompositeValidator addVal = new CompositeValidator();
	
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		
		// Passes any non-null value other than zero, so negatives are allowed: -2 passes, while 0
		// and null fail.
		cantidadValidator = new FunctionBasedValidator<BigDecimal>(cantidad, c -> c != null && c.compareTo(BigDecimal.ZERO) != 0,
					ValidationMessage.error("La cantidad es requerida y debe ser mayor/ menor a 0"));
		
		addVal.addValidators(cantidadValidator);
		
		this.unidades.addAll(productoService.getUnidadesMedida());
		
		// Fails when no unit or no product is chosen, or when the list already has an entry with
		// the same unit id and product id. For example, unit 3 for product 10 fails if a row
		// already holds unit 3 for product 10. The check is re-evaluated when the unit property
		// changes.
		unidadVal = new FunctionBasedValidator<UnidadTO>(unidad, u -> {
			return u != null && producto.get() != null && lista.stream().noneMatch(x -> x.getUnidad() != null && x.getUnidad().getidUnidad() == u.getidUnidad()
																	&& x.getProducto().getIdProducto() == producto.get().getIdProducto() );
		}, ValidationMessage.error("No se puede duplicar la unidad para el mismo producto"));
		
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {				
			}
		});
	}
	
	@Override
	public ObservableList<ProveedorEquivalencia> getEntidad() {
		return lista;
	}
	@Override
	public void setEntidad(ObservableList<ProveedorEquivalencia> entidad) {
		// Clearing first means a null argument leaves an empty list, while producto and its label
		// keep their previous values.
		this.lista.clear();
		if(entidad == null)
			return;
		
		if(entidad.size() > 0) {
			// The product of the first entry stands for the whole list. The label is set only when
			// the id is above zero, as "[code] name" cut to 120 characters.
			producto.set(entidad.get(0).getProducto());
			if(producto.get() != null && producto.get().getIdProducto() > 0) {
				productoLabel.set(StringUtilities.truncarPorNumeroCaracteres(String.format("[%s] %s", producto.get().getCodigo(), producto.get().getProducto()), 120));
			}
		}
					
		
		// A lone entry is kept only when its quantity is above zero, so a single entry with a null
		// or zero quantity yields an empty list while the product is still set. With two or more
		// entries, all of them are kept without that check.
		if(entidad.size() == 1) {
			if(entidad.get(0).getCantidad() != null && entidad.get(0).getCantidad().doubleValue() > 0)
				this.lista.addAll(entidad);
		} else {
			this.lista.addAll(entidad);			
		}
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {		
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<ProveedorEquivalencia> getLista() {
		return lista;
	}

	public ObservableList<UnidadTO> getUnidades() {
		return unidades;
	}

	public ProductoBase getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoBase> productoProperty() {
		return producto;
	}

	public void setProducto(ProductoBase producto) {
		this.producto.set(producto);
	}

	public String getCodigo() {
		return codigo.get();
	}

	public StringProperty codigoProperty() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo.set(codigo);
	}

	public String getProductoLabel() {
		return productoLabel.get();
	}

	public StringProperty productoLabelProperty() {
		return productoLabel;
	}

	public void setProductoLabel(String productoLabel) {
		this.productoLabel.set(productoLabel);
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

	public UnidadTO getUnidad() {
		return unidad.get();
	}

	public ObjectProperty<UnidadTO> unidadProperty() {
		return unidad;
	}

	public void setUnidad(UnidadTO unidad) {
		this.unidad.set(unidad);
	}

	public void agregarEquivalencia() {
		// Nothing is added when the code is null or empty. This method does not consult addVal or
		// unidadVal itself.
		if(codigo.get() != null && codigo.get().length() > 0) {
			ProveedorEquivalencia pa = new ProveedorEquivalencia();
			// The entry uses the current product. clearForm leaves producto untouched, so later
			// entries go to the same product.
			pa.setProducto(producto.get());
			pa.setCantidad(cantidad.get());
			pa.setPrecio(precio.get());
			pa.setCodigoAlterno(codigo.get());
			pa.setUnidad(unidad.get());
			lista.add(pa);
			clearForm();
		}
	}
	
	/**
	 * Restores the field defaults for quantity, price and unit, but sets the code to an empty
	 * string instead of its initial null.
	 */
	private void clearForm() {
		cantidad.set(BigDecimal.ZERO);
		precio.set(BigDecimal.ZERO);
		codigo.set("");
		unidad.set(null);
	}

	public Validator getCantidadValidator() {
		return cantidadValidator;
	}

	public Validator getUnidadVal() {
		return unidadVal;
	}

	public CompositeValidator getAddVal() {
		return addVal;
	}

	@Override
	public ObservableValue<Boolean>	 busyProperty() {		
		// saveCommand exists only after initialize; calling this earlier throws a
		// NullPointerException.
		return saveCommand.runningProperty();
	}	
}

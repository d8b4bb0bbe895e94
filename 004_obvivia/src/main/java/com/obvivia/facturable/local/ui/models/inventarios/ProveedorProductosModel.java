/*
 * Builds the product list of one supplier. load stores the supplier id, and the view fills the
 * selected products and a delivery-day count. relacionarProducto then turns each selected product
 * into an active ProductoProveedor, adding a default equivalence taken from the product's purchase
 * data when the lookup finds it. setEntidad and getEntidad move the product list and the selected
 * categories in and out of a ProveedorProductoWO, and numRegistros shows the entry count. load
 * should come before relacionarProducto, because the supplier id is read as each entry is built.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.domain.compras.ProductoProveedor;
import com.obvivia.facturable.fservices.domain.compras.ProveedorEquivalencia;
import com.obvivia.facturable.fservices.domain.wrapers.ProveedorProductoWO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProveedorProductosModel implements PaneModel<ProveedorProductoWO>{
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	/**
	 * Supplier id set by load. It stays 0 until then and is copied into every new entry.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	/**
	 * The products currently selected in the form. relacionarProducto uses every item, and
	 * clearForm empties the list.
	 */
	private final ObservableList<ProductoBase> producto = FXCollections.observableArrayList();	
	/**
	 * Stored as the delivery days of each new entry.
	 */
	private final ObjectProperty<Integer> cantidad = new SimpleObjectProperty<>(Integer.valueOf(0));
	private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();		
	private final ObservableList<TipoProductoTO> categoriasSelected = FXCollections.observableArrayList();
	
	private final ObservableList<ProductoProveedor> lista = FXCollections.observableArrayList();
	/**
	 * Scratch list that relacionarProducto clears and refills for each product.
	 */
	private final ObservableList<ProductoInventarioVO> productosProveedor = FXCollections.observableArrayList();
	
	/**
	 * Entry count of lista, as formatted text for display.
	 */
	private final ObjectProperty<String> numRegistros =   new SimpleObjectProperty<>(); 
	
	private Command saveCommand;
	
	private final CompositeValidator addVal = new CompositeValidator();
	
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {		
		// Choice list of purchasable products from the service.
		this.productos.addAll(compraService.getProductosComprables(0));
		
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {										
			}
		});
	}
		
	@Override
	public ProveedorProductoWO getEntidad() {
		// A new wrapper is built on each call, around the model's two lists.
		ProveedorProductoWO data = new ProveedorProductoWO();
		data.setProductos(lista);
		data.setCategorias(categoriasSelected);
		return data;
	}
	@Override
	public void setEntidad(ProveedorProductoWO entidad) {		
		// With a null argument both lists end up empty, and numRegistros keeps its old text.
		lista.clear();
		categoriasSelected.clear();
		if(entidad == null)
			return;
		
		if(entidad.getProductos() != null)
			lista.addAll(entidad.getProductos());
		
		if(entidad.getCategorias() != null)
			categoriasSelected.addAll(entidad.getCategorias());
		
		numRegistros.set(Formatter.INT_FORMAT_SEPARATED.format(lista.size()));
	}
	
	/**
	 * index refers to lista, and an out-of-range index throws IndexOutOfBoundsException. The
	 * entry's equivalences are replaced by a new list holding the given ones, not merged with
	 * them.
	 */
	public void relacionarEquivalencias(int index, List<ProveedorEquivalencia> equivalencias) {
		ProductoProveedor entidad = lista.get(index);
		entidad.setEquivalencias(new ArrayList<>());
		entidad.getEquivalencias().addAll(equivalencias);
	}
	
	

	public void relacionarProducto() {
		if(producto.size() > 0) {
				// Each selected product becomes a separate entry, with no check against lista, so
				// a product already present is added again.
				for (ProductoBase prodAsignado : producto) {
				ProductoProveedor entidad = new ProductoProveedor();
				entidad.setTo(new ProductoProveedorTO());
				entidad.setEquivalencias(new ArrayList<>());
				entidad.getTo().setIdProveedor(id.get());
				entidad.getTo().setIdProducto(prodAsignado.getIdProducto());
				entidad.getTo().setActivo(true);
				
				// A null count leaves the delivery days unset.
				if(cantidad.get() != null) {
					entidad.getTo().setDiasEntrega(cantidad.get());
				}
				
				productosProveedor.clear();
				// The lookup is narrowed to this product with both the purchase and inventory
				// flags set, and the match is then taken by id from the result.
				FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
				search.setParaCompra(true);
				search.setParaInventario(true);
				search.setIdProducto(prodAsignado.getIdProducto());
						
				productosProveedor.addAll(compraService.getProductosRequisiciones(search));
				ProductoInventarioVO prod = productosProveedor.stream().filter(p -> p.getIdProducto() == prodAsignado.getIdProducto()).findFirst().orElse(null);
				
				// Without a match the entry is added with no equivalences. With a match it gets a
				// default equivalence of quantity 1, with the product's own code as the alternate
				// code and the looked-up cost and unit.
				if(prod != null) {
					ProveedorEquivalencia equivalencia = new ProveedorEquivalencia();
					equivalencia.setProducto(prodAsignado);
					equivalencia.setCantidad(BigDecimal.ONE);
					equivalencia.setCodigoAlterno(prodAsignado.getCodigo());
					equivalencia.setPrecio(prod.getCosto());
					equivalencia.setUnidad(prod.getUnidad());
					entidad.getEquivalencias().add(equivalencia);
				}
				lista.add(entidad);
				// Updated after each entry, so the count follows lista as it grows.
				numRegistros.set(Formatter.INT_FORMAT_SEPARATED.format(lista.size()));
			}		
		}
		// Runs even when nothing was selected, which still resets the form.
		clearForm();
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

	public ObservableList<ProductoProveedor> getLista() {
		return lista;
	}

	public ObservableList<ProductoBase> getProducto() {
		return producto;
	}

	public ObservableList<ProductoBase> productoProperty() {
		return producto;
	}

	public void setProducto(ObservableList<ProductoBase> producto) {
		this.producto.clear();
		this.producto.addAll(producto);
	}

	public Integer getCantidad() {
		return cantidad.get();
	}

	public ObjectProperty<Integer> cantidadProperty() {
		return cantidad;
	}

	public void setCantidad(Integer cantidad) {
		this.cantidad.set(cantidad);
	}

	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}

	public TipoProductoTO getCategoria() {
		return this.categoria.get();
	}

	public ObjectProperty<TipoProductoTO> categoriaProperty() {
		return categoria;
	}

	public void setCategoria(TipoProductoTO categoria) {
		this.categoria.set(categoria);
	}

	public ObjectProperty<String> numRegistrosProperty() {
		return numRegistros;
	}

	/**
	 * Sets only the supplier id; the lists are loaded separately through setEntidad.
	 */
	public void load(int idProveedor) {		
		this.id.set(idProveedor);		
	}

	public ObservableList<TipoProductoTO> getCategoriasSelected() {
		return categoriasSelected;
	}
	
	private void clearForm() {
		this.cantidad.set(0);
		this.producto.clear();
		// The category is reset to a TipoProductoTO with id 0 and an empty name, not to null.
		this.categoria.set(new TipoProductoTO(0, ""));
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

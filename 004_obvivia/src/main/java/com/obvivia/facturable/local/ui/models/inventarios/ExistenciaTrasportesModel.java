/*
 * Backs a report of the stock carried on each sales transport. initialize loads the sale-type
 * transports and the whole product catalogue once. The search command asks the warehouse service
 * for the stock on the selected transport. It turns each returned row into a display record by
 * looking up the transport name and the product code and name in those cached lists. Results land
 * in the inherited searchResult list, so initialize must run before the command executes or every
 * lookup falls back to blank values.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.local.domain.ventas.ExistenciaTrasporteMO;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.TrasporteExistencia;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ExistenciaTrasportesModel  extends AbstractReportModel<ExistenciaTrasporteMO>{
	/**
	 * Services are resolved from BeanUtil when the model is constructed, not in initialize.
	 */
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	
	/**
	 * The search reads this selection, and the validator built in initialize requires it to be
	 * non-null.
	 */
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
	/**
	 * Starts false and is only forwarded to the service, which decides what including zeros means.
	 */
	private final BooleanProperty incluirZeros = new SimpleBooleanProperty(false);
	private Validator trasporteValidator;
	
	/**
	 * Both lists are filled once in initialize and then act as lookup tables for the search
	 * mapping; nothing here refreshes them afterwards.
	 */
	private final ObservableList<Trasporte>trasportes = FXCollections.observableArrayList();
	private final ObservableList<ProductoCatalogoVO>productos = FXCollections.observableArrayList();

	/**
	 * Uses addAll without clearing, so calling it a second time appends every transport and
	 * product again.
	 */
	public void initialize() {
		trasportes.addAll(ventasService.getTrasportesByTipo(TipoTrasporte.VENTA));
		productos.addAll(productoService.searchCatalogoProductos(new FiltroBusquedaProductoVO()));
		trasporteValidator = ValidationUtils.createNotNullValidator(trasporte, "Debe seleccionar el transporte");
		
		// The true flag makes mvvmFX run the action on a background thread.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {	
				FiltroCargaTrasporteVO filtro = new FiltroCargaTrasporteVO();
				// The filter is only set when a transport is chosen; with none its id stays 0, which
				// matches no transport, so the search lists nothing.
				if(trasporte.get()!=null) {
					// The transport id is narrowed to int to fit the filter.
					filtro.setTrasporteId((int)trasporte.get().getId());
				}
				
				// Cleared before the service call, so a call that throws leaves an empty result
				// rather than the previous rows.
				searchResult.clear();
				// The id is the filter's. incluirZeros is passed straight through to the
				// service.
				List<TrasporteExistencia> res = almacenesService.getExistenciaTrasporte(filtro.getTrasporteId(), incluirZeros.get());
				List<ExistenciaTrasporteMO> result = res.stream().map(x -> {
					ExistenciaTrasporteMO mo = new ExistenciaTrasporteMO();
					// Linear lookup by id; an id not in the cached list yields the name of a fresh
					// Trasporte instead of throwing.
					mo.setTrasporte(getTrasportes().stream().filter(y -> y.getId() == x.getTrasporteId()).findFirst().orElse(new Trasporte()).getNombre());
			        // Same fallback for products, so an unknown product id produces a row whose
			        // code and name come from an empty ProductoCatalogoVO.
			        ProductoCatalogoVO prod = getProductos().stream().filter(y -> y.getIdProducto() == x.getProductoId()).findFirst().orElse(new ProductoCatalogoVO());
					mo.setCodigo(prod.getCodigo());
					mo.setProducto(prod.getProducto());
					mo.setStock(x.getCantidad());
					return mo;
				}).collect(Collectors.toList());
				// Added in one call, so listeners see a single change for the whole result.
				searchResult.addAll(result);
			}
		}, true);
	}
	
	/**
	 * Resets only the selection and the results; incluirZeros keeps its current value.
	 */
	public void clearSearch() {
		trasporte.set(null);
		searchResult.clear();
	}

	public Trasporte getTrasporte() {
		return trasporte.get();
	}

	public ObjectProperty<Trasporte> trasporteProperty() {
		return trasporte;
	}

	public void setTrasporte(Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}

	public ObservableList<ProductoCatalogoVO> getProductos() {
		return productos;
	}

	public Validator getTrasporteValidator() {
		return trasporteValidator;
	}

	public boolean isIncluirZeros() {
		return incluirZeros.get();
	}

	public BooleanProperty incluirZerosProperty() {
		return incluirZeros;
	}
	
}

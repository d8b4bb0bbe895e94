/*
 * Backs a screen that assigns productos and sucursales to unidades de negocio, keeping the stored
 * assignment records and the grids built from them. initialize loads the catalogs and fetches the
 * saved assignments into relProd and relSuc. It then rebuilds prodsGrid and sucssGrid by matching
 * ids against the loaded catalogs. The remove methods edit only the relation lists, and the save
 * command sends each list with its grid to the accounting service. The view binds to the exposed
 * lists and properties, so it shares this state directly.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utils.SessionHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UnidadNegocioAsignacionModel implements PaneModel<ObservableList<UnidadNegocioTO>> {

	/**
	 * Each service is looked up through BeanUtil once, when the model is constructed.
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	private final ObservableList<CentroCostoTO> centros = FXCollections.observableArrayList();

	/**
	 * Row currently picked in the product grid; it is reset whenever the grids are rebuilt or the
	 * category changes to a non-null value.
	 */
	private final ObjectProperty<ProductoBase> prodsSelected = new SimpleObjectProperty<>();
	private final ObservableList<ProductoBase> prodsGrid = FXCollections.observableArrayList();
	private final ObjectProperty<SucursalTO> sucsSelected = new SimpleObjectProperty<>();
	private final ObservableList<SucursalTO> sucssGrid = FXCollections.observableArrayList();
	/**
	 * Assignment records as fetched from the service; the grids are derived from these, and the
	 * remove methods change only these lists.
	 */
	private final ObservableList<ProductoUnidadNegocioTO> relProd = FXCollections.observableArrayList();
	private final ObservableList<SucursalUnidadNegocioTO> relSuc = FXCollections.observableArrayList();
	
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	private final ObjectProperty<UnidadNegocioTO> unidad = new SimpleObjectProperty<>();
	private final ObservableList<UnidadNegocioTO> unidades = FXCollections.observableArrayList();
	private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
	private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private final CompositeValidator addVal = new CompositeValidator();

	
	/**
	 * Must run before busyProperty or getSaveCommand is used, because saveCommand is assigned only
	 * here.
	 */
	public void initialize() {
		// clearForm does not touch centros, sucursales or unidades, so the addAll calls below add
		// to whatever those lists already hold.
		clearForm();

		centros.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));
		sucursales.addAll(catalogosService.getSucursalesEmpresa());
		unidades.addAll(contabilidadService.getUnidadesNegocio(new UnidadNegocioTO()));
		fillProductos();

		// Must run after productos and sucursales are filled, because the grids are built by
		// matching ids against those lists.
		actualizarInfoUnidadesNegocios();

		// The listener is added after the grids were rebuilt, so the categoria.set(null) made
		// there never reaches it. A later change to null is ignored as well, which leaves
		// productos filtered by the previous category.
		categoria.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				prodsSelected.set(null);
				fillProductos();
			}
		});

		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				// Without CONTABILIDAD_CATALOGOS nothing is sent to the service and only an error
				// notification is shown.
				if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS)) { 
					// A list is sent with its grid only when it holds at least one relation, so an
					// empty relSuc or relProd makes no call for that kind at all.
					if (relSuc.size() > 0) {
						contabilidadService.saveSucursalUnidadesNegocios(relSuc, sucssGrid);
					}
					if (relProd.size() > 0) {
						contabilidadService.saveProductoUnidadesNegocios(relProd, prodsGrid);
					}
					// Notifications go through Platform.runLater so they are shown on the JavaFX
					// application thread. The success notice appears even when neither save call
					// was made.
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Asignaciones Centros Costos",
							"las asignaciones fueron guardadas exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Asignaciones Centros Costos",
							"No se tiene el permiso para esta acción", null));
				}
			}

		});
		
	}

	/**
	 * Asks for products flagged for both purchase and inventory, narrowed to the chosen category
	 * when there is one, and replaces productos with the result.
	 */
	private void fillProductos() {
		FiltroBusquedaProductoVO search= new FiltroBusquedaProductoVO();
		search.setParaCompra(true);
		search.setParaInventario(true);
		// A null category or an id of 0 or less leaves the type filter unset, so products of every
		// type are returned.
		if (categoria.get() != null && categoria.get().getidTipoProducto() > 0) {
			search.setIdTipoProducto(categoria.get().getidTipoProducto());
		}
		productos.clear();
		productos.addAll(this.productoService.getProductosBase(search));
	}

	private void actualizarInfoUnidadesNegocios() {
		relProd.clear();
		relSuc.clear();
		
		// Both lookups are called with 0. The lists were cleared just before, so the results
		// replace any earlier data instead of adding to it.
		relSuc.addAll(contabilidadService.getUnidadesNegocioSucursal(0));
		relProd.addAll(contabilidadService.getUnidadesNegocioProducto(0));
		
		actualizarGridsUnidadesNegocios();
	}

	/**
	 * Resets every selection, including the category, and rebuilds both grids from the relation
	 * lists.
	 */
	public void actualizarGridsUnidadesNegocios() {
		prodsSelected.set(null);
		sucsSelected.set(null);
		unidad.set(null);
		categoria.set(null);

		prodsGrid.clear();
		sucssGrid.clear();

		// Each assignment is matched by id against productos, and one whose product is not in that
		// list is skipped. For example, relProd ids 5, 5 and 9 with only product 5 loaded give a
		// prodsGrid holding product 5 once.
		if (relProd.size() > 0) {
			for (ProductoUnidadNegocioTO asignacion : relProd) {
				ProductoBase producto = productos.stream().filter(c -> c.getIdProducto() == asignacion.getIdProducto()).findFirst()
						.orElse(null);
				// The contains check stops a product with several assignments from being listed
				// more than once.
				if (producto != null && !prodsGrid.contains(producto)) {
					prodsGrid.add(producto);
				}
			}
		}
		
		// Same matching for sucursales: only those present in the sucursales list appear, each
		// once.
		if (relSuc.size() > 0) {
			for (SucursalUnidadNegocioTO asignacion : relSuc) {
				SucursalTO sucursal = sucursales.stream().filter(c -> c.getIdSucursal() == asignacion.getIdSucursal()).findFirst()
						.orElse(null);
				if (sucursal != null && !sucssGrid.contains(sucursal)) {
					sucssGrid.add(sucursal);
				}
			}
		}
	}

	/**
	 * Drops every assignment whose product id equals the selected product's id. No selection, or
	 * an id of 0 or less, does nothing. prodsGrid is not rebuilt here, so it keeps the product
	 * until actualizarGridsUnidadesNegocios runs.
	 */
	public void removeProductoActualUnidadNegocio() {
		if (prodsSelected.get() != null && prodsSelected.get().getIdProducto() > 0) {
			// Loops over a copy because removing from relProd while iterating it directly would
			// throw ConcurrentModificationException.
			for (ProductoUnidadNegocioTO rel : new ArrayList<>(relProd)) {
				if (rel.getIdProducto() == prodsSelected.get().getIdProducto()) {
					relProd.remove(rel);
				}
			}
		}
	}

	/**
	 * Same as the product version, applied to the selected sucursal and relSuc, again looping over
	 * a copy so removal is allowed.
	 */
	public void removeSucursalActualUnidadNegocio() {
		if (sucsSelected.get() != null && sucsSelected.get().getIdSucursal() > 0) {
			for (SucursalUnidadNegocioTO rel : new ArrayList<>(relSuc)) {
				if (rel.getIdSucursal() == sucsSelected.get().getIdSucursal()) {
					relSuc.remove(rel);
				}
			}
		}
	}

	@Override
	public ObservableList<UnidadNegocioTO> getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(ObservableList<UnidadNegocioTO> entidad) {
	}

	public void relacionarCentro() {
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * formValidator is an instance field initialised at construction, so declaring it below this
	 * method does not change when it exists.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	private final CompositeValidator formValidator = new CompositeValidator();

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<CentroCostoTO> getCentros() {
		return centros;
	}

	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}

	public ObservableList<SucursalTO> getSucursales() {
		return sucursales;
	}

	public ObservableList<UnidadNegocioTO> getUnidades() {
		return unidades;
	}

	public UnidadNegocioTO getUnidad() {
		return unidad.get();
	}

	public ObjectProperty<UnidadNegocioTO> unidadProperty() {
		return unidad;
	}

	public void setProducto(UnidadNegocioTO unidad) {
		this.unidad.set(unidad);
	}

	public ObjectProperty<ProductoBase> getProdsSelected() {
		return prodsSelected;
	}

	public ObjectProperty<TipoProductoTO> categoriaProperty() {
		return categoria;
	}

	public void setProdSelected(ProductoBase producto) {
		this.prodsSelected.set(producto);
	}

	public ObjectProperty<SucursalTO> getSucsSelected() {
		return sucsSelected;
	}

	public void setSucsSelected(SucursalTO sucursal) {
		this.sucsSelected.set(sucursal);
	}

	public ObservableList<ProductoBase> getProdsGrid() {
		return prodsGrid;
	}

	public ObservableList<SucursalTO> getSucsGrid() {
		return sucssGrid;
	}

	public ObservableList<ProductoUnidadNegocioTO> getRelUnidadesNegociosProd() {
		return relProd;
	}

	public ObservableList<SucursalUnidadNegocioTO> getRelUnidadesNegociosSuc() {
		return relSuc;
	}

	/**
	 * Resets selections, relation lists and grids, but keeps the catalog lists.
	 */
	private void clearForm() {
		prodsSelected.set(null);
		sucsSelected.set(null);
		unidad.set(null);
		categoria.set(null);
		relProd.clear();
		relSuc.clear();
		prodsGrid.clear();
		sucssGrid.clear();
	}

	public CompositeValidator getAddVal() {
		return addVal;
	}
	
	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reports busy while the save command runs. It needs initialize to have run first, since
		// saveCommand is null until then.
		return saveCommand.runningProperty();
	}
}

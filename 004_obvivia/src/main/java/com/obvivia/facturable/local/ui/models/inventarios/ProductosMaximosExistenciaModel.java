/*
 * Backs a stock report of products that have maximum levels. initialize fills the warehouse,
 * category and supplier choice lists from services, preselects the session branch's warehouse, and
 * builds two commands. The search command turns the current selections into a FiltroReorden and
 * replaces searchResult with the service's rows. The export command writes those same rows to a
 * temporary spreadsheet file, with fixed columns and subtitles that describe the filters.
 * initialize must run before the commands are read, since exportCommand is null until then.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO2;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProductosMaximosExistenciaModel extends AbstractReportModel<ProductoAlmacenVO2>{
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);
	
	private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    /**
     * Starts true, so a fresh screen asks only for missing stock. Unlike the other filters it is
     * always sent and never left unset.
     */
    private final BooleanProperty soloFaltante = new SimpleBooleanProperty(true);   
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
    /**
     * Holds only the warehouses the service reports as permitted. The default selection is picked
     * from this list, so a branch warehouse outside it leaves almacen null.
     */
    private final ObservableList<AlmacenTO> almancenes = FXCollections.observableArrayList();
    private final ObservableList<TipoProductoTO> categorias = FXCollections.observableArrayList();
	
    private DelegateCommand exportCommand;
    
	public void initialize() {
		this.almancenes.addAll(almacenesService.getAlmacenesPermitidos());
		this.categorias.addAll(productoService.getCategorias());
		this.proveedores.addAll(comprasService.getProveedoresTodosActivos());
		
		// Skipped when the branch has no warehouse. Otherwise the first permitted warehouse with a
		// matching id is selected, or null when none matches, and the search then sends no
		// warehouse filter.
		if(SessionHelper.getSucursal().getIdAlmacen() != null) {
			almacen.set(almancenes.stream().filter(x -> x.getIdAlmacen() == SessionHelper.getSucursal().getIdAlmacen()).findFirst().orElse(null));
		}
		
		// The true flag makes DelegateCommand run the action on a background thread.
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Cleared first, so a failing service call leaves an empty result rather than the
				// previous rows.
				searchResult.clear();
				// Each unset choice stays unset in the filter. For example, with only a category
				// chosen, the filter carries that category id plus the missing-only flag.
				FiltroReorden filtro = new FiltroReorden();
				if(almacen.get() != null)
					filtro.setAlmacenId(almacen.get().getIdAlmacen());
				
				if(categoria.get() != null)
					filtro.setCategoriaId(categoria.get().getidTipoProducto());
				
				if(proveedor.get() != null )
					filtro.setProveedorId(proveedor.get().getIdProveedor());
				
				filtro.setSoloFaltantes(soloFaltante.get());
				
				searchResult.addAll(almacenesService.getProducosConMaximos(filtro));				
			}
		}, true);
		
		exportCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Each Columna takes a header text, a field key of the row and a width.
				List<Columna> cols = new ArrayList<>();										
				cols.add(new Columna("Producto", "producto", 350));
		      	cols.add(new Columna("Código", "codigo", 40));
		      	cols.add(new Columna("C. Barras", "codigoBarras", 40));
		      	cols.add(new Columna("Ubicacion", "ubicacion", 40));
		      	cols.add(new Columna("Costo", "costo", 100));
		      	cols.add(new Columna("Máximo", "maximo", 70));
		      	cols.add(new Columna("Mínimo", "minimo", 70));
		      	cols.add(new Columna("Existencia", "existencia", 100));
		      	cols.add(new Columna("Faltante", "faltante", 100));
		      	
 				FReporte reporte = new FReporte();
 				reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
 					   .setLogo(SessionHelper.getLogo())
 					   .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("prod-max-exist%d.xls"))
 					   .setTitulo(String.format("Al: %s", LocalDateTime.now().format(Formatter.DATETIME_FORMAT)))				
 					   .setSubTitulos(Arrays.asList(String.format("Categoria: %s", categoria.get() != null ? categoria.get().gettipoProducto() : "Todos")
						 		  						,String.format("Proveedor: %s", proveedor.get() != null ? proveedor.get().getRazonSocial() : "Todos")
			   					 						,String.format("Almacen: %s", almacen.get() != null ? almacen.get().getNombre() : "Todos")
			   					 						,String.format("Solo Faltantes: %s", soloFaltante.get() ? "Si" : "No")
					   				  					))
					   .setColumnas(cols)
 					   .setData(searchResult);
 				
 				// Runs on a background thread, because of the true flag below, just as the search
 				// does.
 				ExportUtils.export(reporte);	
			}
		}, true);
	}
	
	/**
	 * Resets only the category and the supplier; the warehouse and the missing-only flag keep
	 * their values.
	 */
	public void clearSearch() {		
		this.categoria.set(null);
		this.proveedor.set(null);
	}
	public AlmacenTO getAlmacen() {
		return almacen.get();
	}
	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}
	public void setAlmacen(AlmacenTO almacen) {
		this.almacen.set(almacen);
	}
	
	public ObservableList<AlmacenTO> getAlmancenes() {
		return almancenes;
	}
	public DelegateCommand getExportCommand() {
		return exportCommand;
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
		
	public ProveedorVO getProveedor() {
		return proveedor.get();
	}
	public ObjectProperty<ProveedorVO> proveedorProperty() {
		return proveedor;
	}
	
	public ObservableList<TipoProductoTO> getCategorias() {
		return categorias;
	}
	public ObservableList<ProveedorVO> getProveedores() {
		return proveedores;
	}
	public boolean isSoloFaltante() {
		return soloFaltante.get();
	}
	public BooleanProperty soloFaltanteProperty() {
		return soloFaltante;
	}	

}

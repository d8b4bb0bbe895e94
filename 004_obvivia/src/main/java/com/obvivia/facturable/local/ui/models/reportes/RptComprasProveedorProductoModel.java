/*
 * Backs a report screen of purchases broken down by supplier and product. Filter choices are held
 * in JavaFX properties, and the selectable lists are loaded in initialize, which also builds the
 * search, PDF and XLS commands. Every command calls getFiltro to translate the current selections
 * into a FiltroReporteProveedoresVO before calling IReportesService. The search shows preview rows
 * and a totals row through the inherited searchResult and sumResult lists. The exports download
 * the generated file and show a notification that opens it.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoComprasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptComprasProveedorProductoModel extends AbstractSumReportModel<ResultadoComprasPorProducto> {

    /**
     * The service references are resolved through BeanUtil when the model is instantiated and are
     * shared by all commands.
     */
    private final IReportesService reportesService
            = BeanUtil.getBean(IReportesService.class);   
    
    private final ICoexsaService coexsaService
            = BeanUtil.getBean(ICoexsaService.class);
    
    private final IComprasService compraService
            = BeanUtil.getBean(IComprasService.class);
    
    private final IContabilidadService contabilidadService
            = BeanUtil.getBean(IContabilidadService.class);

    
    
    
    /**
     * The initial start date is the Monday of the current ISO week, for example two days before a
     * Wednesday or six days before a Sunday. The end date is today.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * Turning this off drops both dates from the filter in getFiltro, regardless of what the date
     * properties hold.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);  
    private final ObjectProperty<ProductoBase> fproducto = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> fcategoria = new SimpleObjectProperty<>();
    private final IProductoService productoService
            = BeanUtil.getBean(IProductoService.class);
    
    
    /**
     * The selection properties and their lists work in pairs: the list offers the choices and the
     * property holds the pick. An empty pick is sent as id 0.
     */
    private final ObjectProperty<Proyecto> proyecto = new SimpleObjectProperty<>();
    private final ObservableList<Proyecto> proyectos = FXCollections.observableArrayList();
    private final ObjectProperty<CentroCostoTO> centro = new SimpleObjectProperty<>();
    private final ObservableList<CentroCostoTO> centros = FXCollections.observableArrayList();    
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList(); 
    
    
    /**
     * Assigned in initialize; calling the getters earlier returns null.
     */
    private DelegateCommand exportCommand;
    private DelegateCommand exportXlsCommand;
    
    /**
     * Loads projects, active suppliers, cost centres and products synchronously, then wires the
     * three commands. Nothing is reloaded later, so the lists reflect the moment this ran.
     */
    public void initialize(){
        proyectos.addAll(coexsaService.getProyectosActivos());    
        proveedores.addAll(compraService.getProveedoresTodosActivos());
        centros.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));
        
        // Products are requested with both the purchase and the inventory flags set. The list is
        // cleared before filling, so it contains only this lookup.
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        search.setParaCompra(true);
        search.setParaInventario(true);
        productos.clear();
        productos.addAll(productoService.getProductosBase(search)); 
        
        // Passing true to DelegateCommand makes mvvmFX run the action off the FX thread. The
        // report call below is made there, and UI list updates go through Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Queued before the results task, and runLater preserves queue order, so the old
                // preview and totals are gone before new rows arrive.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });
                // This calls the per-product preview. The filter snapshot is taken here on the
                // worker thread from the current property values.
                List<ResultadoComprasPorProducto> datos = reportesService.vistaPreviaReporteComprasProveedorProducto(getFiltro());
                Platform.runLater(() -> {
                    searchResult.addAll(datos);

                    // Sums are accumulated over searchResult after addAll in the same FX task, so
                    // they match the rows just displayed.
                    BigDecimal cant = BigDecimal.ZERO;
                    BigDecimal subtotal = BigDecimal.ZERO;
                    BigDecimal total = BigDecimal.ZERO;

                    for (ResultadoComprasPorProducto res : searchResult) {
                        // A missing quantity is treated as zero: quantities 4, null and 1 sum to
                        // 5. Importe and importe neto are summed without that substitution.
                        cant = cant.add(res.getCantidad() != null ? res.getCantidad() : BigDecimal.ZERO);
                        subtotal = subtotal.add(res.getImporte());
                        total = total.add(res.getImporteNeto());
                    }
                    // The three sums go into one SumRow labelled Totales, ordered quantity,
                    // importe, importe neto.
                    sumResult.add(new SumRow("Totales", new BigDecimal[]{cant,subtotal, total}));
                });
            }
        }, true);
        
        // Requests the per-product PDF in the background. Only a resultado of 1 takes the success
        // path, where mensaje is passed to DownloadHelper and the downloaded file backs the click
        // handler. That download runs inside the runLater task on the FX thread.
        exportCommand = new DelegateCommand(() -> new Action() {
            protected void action() throws Exception {
                ResultadoWS rw = reportesService.generaReporteComprasProveedorProductoPDF(getFiltro());
                if(rw.getResultado()==1){
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Reporte Consumos Proveedor", "Reporte generado.\nDa click para abrir",
                                FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
                    });
                }else{
                    // For any other resultado a fixed error message is shown, without the
                    // service's mensaje.
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Reporte Consumos", "Hubo un error al generar el reporte", null);
                    });
                }
                
            }
        }, true);
        
        // Identical handling to the PDF command except that the per-product XLS report is
        // requested.
        exportXlsCommand = new DelegateCommand(() -> new Action() {
            protected void action() throws Exception {
                ResultadoWS rw = reportesService.generaReporteComprasProveedorProductoXLS(getFiltro());
                if(rw.getResultado()==1){
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Reporte Consumos Proveedor", "Reporte generado.\nDa click para abrir",
                                FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
                    });
                }else{
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Reporte Consumos", "Hubo un error al generar el reporte", null);
                    });
                }
                
            }
        }, true);
        
        
    }
    
    /**
     * Creates a new filter from the current selections each time it is called. Absent supplier,
     * project, cost centre and product become 0; dates are copied only when filtraFechas is true,
     * and the category only when one is selected.
     */
    private FiltroReporteProveedoresVO getFiltro(){
        FiltroReporteProveedoresVO filtro = new FiltroReporteProveedoresVO();
        
        if(proveedor.get() != null){
            filtro.setIdProveedor(proveedor.get().getIdProveedor());
        }else{
            filtro.setIdProveedor(0);
        }
        
        if(proyecto.get() != null){
            filtro.setIdProyecto(proyecto.get().getId());
        }else{
            filtro.setIdProyecto(0);
        }
        
        if(centro.get()!= null){
            filtro.setIdCentro(centro.get().getIdCentro());
        }else{
            filtro.setIdCentro(0);
        }
        
        // A null date in either picker is copied through unchanged while the flag is on.
        if(filtraFechas.get()){
            filtro.setFechaInicial(fechaIni.get());
            filtro.setFechaFinal(fechaFin.get());
        }
        
        if(fproducto.get() != null){
          filtro.setIdProducto(fproducto.get().getIdProducto());  
        }else{filtro.setIdProducto(0);}
        
        // Without a category, the id is left at the filter's own initial value instead of being
        // set to 0.
        if(fcategoria.get() != null){
            filtro.setIdTipoProducto(fcategoria.get().getidTipoProducto());
        }
        
        return filtro;
    }
    
    
    
     /**
      * Clears the filter properties and preview rows and restarts dates at the first of the
      * current month through today. The proveedor selection and sumResult are not reset here.
      */
     @Override
    public void clearSearch() {
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        filtraFechas.set(true);
        proyecto.set(null);
        centro.set(null);
        fproducto.set(null);
        fcategoria.set(null);
        searchResult.clear();
    }    

    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    public ObjectProperty<LocalDate> fechaIniProperty() {
        return fechaIni;
    }

    public void setFechaIni(LocalDate fechaIni) {
        this.fechaIni.set(fechaIni);
    }

    public LocalDate getFechaFin() {
        return fechaFin.get();
    }

    public ObjectProperty<LocalDate> fechaFinProperty() {
        return fechaFin;
    }

    public void setFechaFin(LocalDate fechaFin) {
        this.fechaFin.set(fechaFin);
    }

    public Proyecto getProyecto() {
        return proyecto.get();
    }

    public ObjectProperty<Proyecto> proyectoProperty() {
        return proyecto;
    }

    public void setProyecto(Proyecto proyecto) {
        this.proyecto.set(proyecto);
    }

    public CentroCostoTO getCentro() {
        return centro.get();
    }

    public ObjectProperty<CentroCostoTO> centroProperty() {
        return centro;
    }

    /**
     * Despite the name, this overload receives a CentroCostoTO and updates centro; overload
     * resolution selects it by argument type.
     */
    public void setProyecto(CentroCostoTO centro) {
        this.centro.set(centro);
    }

    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    public ProductoBase getFproducto() {
        return fproducto.get();
    }

    public ObjectProperty<ProductoBase> fproductoProperty() {
        return fproducto;
    }

    public void setFproducto(ProductoBase fproducto) {
        this.fproducto.set(fproducto);
    }

    public TipoProductoTO getFcategoria() {
        return fcategoria.get();
    }

    public ObjectProperty<TipoProductoTO> fcategoriaProperty() {
        return fcategoria;
    }

    public void setFcategoria(TipoProductoTO fcategoria) {
        this.fcategoria.set(fcategoria);
    }

    public boolean isFiltraFechas() {
        return filtraFechas.get();
    }

    public BooleanProperty filtraFechasProperty() {
        return filtraFechas;
    }

    public void setFiltraFechas(boolean filtraFechas) {
        this.filtraFechas.set(filtraFechas);
    }

    /**
     * These getters hand out the live observable lists, so bound controls see the contents loaded
     * by initialize.
     */
    public ObservableList<Proyecto> getProyectos() {
        return proyectos;
    }

    public ObservableList<CentroCostoTO> getCentros() {
        return centros;
    }

    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
    }

    public ObservableList<ProductoBase> getProductos() {
        return productos;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    public DelegateCommand getExportXlsCommand() {
        return exportXlsCommand;
    }
    
    
    
    
}

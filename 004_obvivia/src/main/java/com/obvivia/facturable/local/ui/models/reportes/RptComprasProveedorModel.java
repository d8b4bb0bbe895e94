/*
 * Backs a report screen of purchases by supplier. Filter selections live in JavaFX properties, and
 * the choice lists are filled once in initialize. Three commands are also created in initialize,
 * and each one turns the current selections into a FiltroReporteProveedoresVO through getFiltro.
 * The search command fetches preview rows from IReportesService in the background and posts them,
 * plus one totals row, to the inherited searchResult and sumResult lists on the FX thread. The
 * export commands request a PDF or XLS report and, on success, download it and offer to open it
 * from a notification.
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

public class RptComprasProveedorModel  extends AbstractSumReportModel<ResultadoComprasPorProducto> {

    /**
     * Service beans are looked up through BeanUtil once, when the model is constructed, and every
     * command run reuses them.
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
     * The default range starts at the Monday of the current ISO week: on a Thursday that is three
     * days back, on a Sunday six days back, and on a Monday it is today. clearSearch uses the
     * first of the month instead.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, getFiltro leaves both dates off the filter, so fechaIni and fechaFin have no
     * effect even if they hold values.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);  
    private final ObjectProperty<ProductoBase> fproducto = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> fcategoria = new SimpleObjectProperty<>();
    private final IProductoService productoService
            = BeanUtil.getBean(IProductoService.class);
    
    
    /**
     * Each selection property pairs with the observable list that supplies its choices. A null
     * selection becomes id 0 in getFiltro, except the category, which is then simply not set.
     */
    private final ObjectProperty<Proyecto> proyecto = new SimpleObjectProperty<>();
    private final ObservableList<Proyecto> proyectos = FXCollections.observableArrayList();
    private final ObjectProperty<CentroCostoTO> centro = new SimpleObjectProperty<>();
    private final ObservableList<CentroCostoTO> centros = FXCollections.observableArrayList();    
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList(); 
    
    
     /**
      * Both export commands are created in initialize and stay null until it has run.
      */
     private DelegateCommand exportCommand;
    private DelegateCommand exportXlsCommand;
    
    
    /**
     * Fills the choice lists with synchronous service calls, then creates the commands. The
     * service calls run on whatever thread invokes this method.
     */
    public void initialize(){
        proyectos.addAll(coexsaService.getProyectosActivos());    
        proveedores.addAll(compraService.getProveedoresTodosActivos());
        centros.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));
        
        // The product lookup asks for items flagged both for purchase and for inventory. productos
        // is cleared first, so it holds only this result.
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        search.setParaCompra(true);
        search.setParaInventario(true);
        productos.clear();
        productos.addAll(productoService.getProductosBase(search)); 
        
        // The true flag makes the mvvmFX DelegateCommand run action() on a background thread, so
        // the service call does not block the UI. Every change to the observable lists is
        // therefore posted with Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // runLater executes tasks in the order they are queued. This clear therefore runs
                // before the addAll posted after the service call, and old rows do not mix with
                // new ones.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });
                // getFiltro reads the properties now, on the background thread, so selections
                // changed after this point do not affect this run.
                List<ResultadoComprasPorProducto> datos = reportesService.vistaPreviaReporteComprasProveedor(getFiltro());
                Platform.runLater(() -> {
                    searchResult.addAll(datos);

                    // Totals are summed from searchResult right after addAll inside the same FX
                    // task, so they cover the rows just added.
                    BigDecimal cant = BigDecimal.ZERO;
                    BigDecimal subtotal = BigDecimal.ZERO;
                    BigDecimal total = BigDecimal.ZERO;

                    for (ResultadoComprasPorProducto res : searchResult) {
                        // A null cantidad counts as zero: rows with quantities 2, null and 3 give
                        // 5. Importe and importe neto are added exactly as returned.
                        cant = cant.add(res.getCantidad() != null ? res.getCantidad() : BigDecimal.ZERO);
                        subtotal = subtotal.add(res.getImporte());
                        total = total.add(res.getImporteNeto());
                    }
                    // The single row labelled Totales carries the sums in the order quantity,
                    // importe, importe neto.
                    sumResult.add(new SumRow("Totales", new BigDecimal[]{cant,subtotal, total}));
                });
            }
        }, true);
        
        // Runs in the background like the search. A resultado of 1 is treated as success, and
        // mensaje is handed to DownloadHelper as the file to fetch. The download and the open
        // handler are both built inside the runLater block, on the FX thread, before the
        // notification appears.
        exportCommand = new DelegateCommand(() -> new Action() {
            protected void action() throws Exception {
                ResultadoWS rw = reportesService.generaReporteComprasProveedorPDF(getFiltro());
                if(rw.getResultado()==1){
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Reporte Consumos Proveedor", "Reporte generado.\nDa click para abrir",
                                FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
                    });
                }else{
                    // Any other resultado shows a generic error notification, and the service's
                    // message is not displayed.
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Reporte Consumos", "Hubo un error al generar el reporte", null);
                    });
                }
                
            }
        }, true);
        
        // Follows the same flow as the PDF export but requests the XLS version, using the same
        // notification texts.
        exportXlsCommand = new DelegateCommand(() -> new Action() {
            protected void action() throws Exception {
                ResultadoWS rw = reportesService.generaReporteComprasProveedorXLS(getFiltro());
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
     * Builds a fresh filter on every call, so search and both exports each use the selections
     * current when they run. Supplier, project, cost centre and product fall back to id 0 when
     * nothing is selected.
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
        
        // When the flag is on, the dates are copied as they are, including null if a date field
        // was emptied.
        if(filtraFechas.get()){
            filtro.setFechaInicial(fechaIni.get());
            filtro.setFechaFinal(fechaFin.get());
        }
        
        if(fproducto.get() != null){
          filtro.setIdProducto(fproducto.get().getIdProducto());  
        }else{filtro.setIdProducto(0);}
        
        // With no category chosen, setIdTipoProducto is never called and the filter keeps whatever
        // value it was created with.
        if(fcategoria.get() != null){
            filtro.setIdTipoProducto(fcategoria.get().getidTipoProducto());
        }
        
        return filtro;
    }
    
    
    
     /**
      * Resets the filters and empties the preview rows. The start date becomes the first day of
      * the current month, not the Monday used at construction. The supplier selection and the
      * sumResult totals row are left as they are.
      */
     @Override
    public void clearSearch() {
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        filtraFechas.set(true);
        centro.set(null);
        proyecto.set(null);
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
     * This overload shares its name with the Proyecto setter but writes the centro property; Java
     * picks it by the CentroCostoTO argument type.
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
     * The choice lists are returned live, so any view bound to them shows the items added in
     * initialize.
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

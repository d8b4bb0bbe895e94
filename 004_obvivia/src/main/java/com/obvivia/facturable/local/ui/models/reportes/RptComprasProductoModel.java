/*
 * View model for a purchases-by-product report screen. It holds the filter choices as JavaFX
 * properties and fills the option lists once in initialize. It then builds three background
 * commands: search, PDF export and spreadsheet export. Search and PDF export both send the filter
 * built by getFiltro to the reports service. The spreadsheet export writes whatever rows the last
 * search left in searchResult, so it produces nothing until a search has filled that list. The
 * commands are null until initialize has run.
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
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptComprasProductoModel extends AbstractSumReportModel<ResultadoComprasPorProducto> {

	
	private final IReportesService reportesService;
	private final ICoexsaService coexsaService;
	private final IComprasService compraService;
	private final IProductoService productoService;
	private final IContabilidadService contabilidadService;

	/**
	 * Start of the date range; it defaults to Monday of the current week and is sent to the
	 * service only while filtraFechas is true.
	 */
	private final ObjectProperty<LocalDate> fechaIni;
	private final ObjectProperty<LocalDate> fechaFin;
	/**
	 * When false, getFiltro leaves both dates unset on the filter, so fechaIni and fechaFin are
	 * ignored by search and PDF export.
	 */
	private final BooleanProperty filtraFechas;
	private final ObjectProperty<ProductoBase> fproducto;
	private final ObjectProperty<TipoProductoTO> fcategoria;
	private final ObjectProperty<Proyecto> proyecto;
	/**
	 * Option lists for the screen's selectors, filled in initialize; the matching ObjectProperty
	 * fields hold the current selection.
	 */
	private final ObservableList<Proyecto> proyectos;
	private final ObjectProperty<CentroCostoTO> centro;
	private final ObservableList<CentroCostoTO> centros;

	private final ObjectProperty<ProveedorVO> proveedor;
	private final ObservableList<ProveedorVO> proveedores;
	private final ObservableList<ProductoBase> productos;
	
	private DelegateCommand exportCommand;
	private DelegateCommand exportXlsCommand;
	
	public RptComprasProductoModel() {
				
		this.reportesService = BeanUtil.getBean( IReportesService.class );
		this.coexsaService = BeanUtil.getBean( ICoexsaService.class );
		this.compraService = BeanUtil.getBean( IComprasService.class );
		this.productoService = BeanUtil.getBean( IProductoService.class );
		this.contabilidadService = BeanUtil.getBean( IContabilidadService.class );
		// with(DayOfWeek.MONDAY) moves within the ISO Monday-to-Sunday week, so on a Sunday it
		// gives the Monday six days earlier and on a Monday it gives today.
		this.fechaIni = new SimpleObjectProperty<>( LocalDate.now().with( DayOfWeek.MONDAY ) );
		this.fechaFin = new SimpleObjectProperty<>( LocalDate.now() );
		this.filtraFechas = new SimpleBooleanProperty( true );
		this.fproducto = new SimpleObjectProperty<>();
		this.fcategoria = new SimpleObjectProperty<>();
		this.proyecto = new SimpleObjectProperty<>();
		this.proyectos = FXCollections.observableArrayList();
		this.centro = new SimpleObjectProperty<>();
		this.centros = FXCollections.observableArrayList();
		this.proveedor = new SimpleObjectProperty<>();
		this.proveedores = FXCollections.observableArrayList();
		this.productos = FXCollections.observableArrayList();
		
	}
	
	/**
	 * Loads every option list from the services on the calling thread, then creates the commands.
	 * Calling it twice would add the project, supplier and cost-centre lists again; only productos
	 * is cleared first.
	 */
	public void initialize() {
		
		proyectos.addAll( coexsaService.getProyectosActivos() );
		proveedores.addAll( compraService.getProveedoresTodosActivos() );
		centros.addAll( contabilidadService.getCentrosCosto( new CentroCostoTO() ) );
		// Products are requested with both the purchase and inventory flags set on the search
		// filter.
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		search.setParaCompra(true);
		search.setParaInventario(true);
		productos.clear();
		productos.addAll( productoService.getProductosBase( search ) );
		
		// The true argument makes the action run off the FX thread, so every change to the
		// observable result lists is posted back with Platform.runLater.
		this.searchCommand = new DelegateCommand( () -> new Action() {
			@Override
			protected void action() {
				
				// This clear is queued before the service call and its addAll, and runLater keeps
				// queue order, so old rows are removed before new ones arrive.
				Platform.runLater(() -> {
					searchResult.clear();
					sumResult.clear();
				});
				List<ResultadoComprasPorProducto> datos = reportesService.vistaPreviaReporteComprasPorProducto( getFiltro() );
				// Totals are computed on the FX thread after addAll, over the full searchResult,
				// and stored as a single row labelled "Totales".
				Platform.runLater(() -> {
					searchResult.addAll(datos);
					BigDecimal cant = BigDecimal.ZERO;
					BigDecimal subtotal = BigDecimal.ZERO;
					BigDecimal total = BigDecimal.ZERO;
					for( ResultadoComprasPorProducto res : searchResult ) {
						// A null quantity counts as zero, e.g. rows with quantities 2, null and 3
						// give a total of 5.
						cant = cant.add( res.getCantidad() != null ? res.getCantidad() : BigDecimal.ZERO );
						subtotal = subtotal.add( res.getImporte() );
						total = total.add( res.getImporteNeto() );
					}
					// The array order is quantity, subtotal (importe), total (importeNeto).
					sumResult.add( new SumRow( "Totales", new BigDecimal[] { cant,  subtotal, total } ) );
				});
			}
		}, true);
		
		// Builds the PDF on the background thread using the same filter as the search, so it does
		// not depend on searchResult.
		this.exportCommand = new DelegateCommand( () -> new Action() {
			
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = reportesService.generaReporteComprasPorProductoPDF( getFiltro() );
				// A resultado of 1 is the only value treated as success; any other value shows the
				// error notification.
				if( rw.getResultado() == 1 ) {
					// The lambda runs on the FX thread, so downlowadTmp is called there with the
					// service's mensaje. The returned handler opens the file when the notification
					// is clicked.
					Platform.runLater( () -> NotificationHelper.showConformationNotif( 
							"Reporte Consumos", 
							"Reporte generado.\nDa click para abrir", 
							FileHelper.openFileHandler( DownloadHelper.downlowadTmp( rw.getMensaje() ) )
					) );
				} else {
					Platform.runLater( () -> NotificationHelper.showErrorNotif( 
							"Reporte Consumos", 
							"Hubo un error al generar el reporte", null 
					) );
				}			
			}
		}, true);
		
		// Exports the rows already in searchResult together with these column definitions; when
		// the list is empty the action returns silently with no notification.
		this.exportXlsCommand = new DelegateCommand( () -> new Action() {
			@Override
			protected void action() throws Exception {
				
				if( !searchResult.isEmpty() ) { 
					
					List<Columna> cols = new ArrayList<>();
					cols.add( new Columna( "Categoría", "tipoProducto", 60 ) );
					cols.add( new Columna( "Cantidad", "cantidad", 300, true ) );
					cols.add( new Columna( "Código", "codigoProducto", 60 ) );
					cols.add( new Columna( "Insumo", "descripcion", 60 ) );
					cols.add( new Columna( "Unidad", "unidad", 100 ) );
					cols.add( new Columna( "Precio", "valorUnitario", 300 ) );
					cols.add( new Columna( "Descuento", "descuento", 100 ) );
					cols.add( new Columna( "SubTotal", "importe", 60, true ) );
					cols.add( new Columna( "Total", "importeNeto", 60, true ) );
					
					FReporte reporte = new FReporte();
					
					// The second subtitle shows an empty side for a null date. It uses fechaIni
					// and fechaFin even when filtraFechas is off, so it can show a range that the
					// search did not apply.
					reporte.setRazonSocial( SessionHelper.getEmpresa().getRazonSocial() )
						.setTitulo( "Reporte Compras por Insumo" )
						.setSubTitulos( Arrays.asList( 
								String.format( "Al: %s  ", LocalDateTime.now().format( Formatter.DATETIME_FORMAT ) ),
								String.format( "Rangos: %s - %s  ",
										fechaIni.get() == null ? "" : fechaIni.get().format( Formatter.DATE_FORMAT ),
										fechaFin.get() == null ? "" : fechaFin.get().format( Formatter.DATE_FORMAT ) ) ) )
						.setLogo( SessionHelper.getLogo() )
						.setArchivo( new StorageRequest( SessionHelper.getDbSession(), Repository.TMP )
								.setFileName( "RptComprasPorInsumo_%d.xls" ) )
						.setColumnas( cols )
						.setData( searchResult );
					ExportUtils.export( reporte );
				}
			}
		}, true);
		
	}
	
	/**
	 * Builds a new filter from the current selections on each call. An unselected supplier,
	 * project, cost centre or product is sent as id 0. An unselected category is not set at all
	 * and keeps the filter's own default.
	 */
	private FiltroReporteProveedoresVO getFiltro() {
		
		FiltroReporteProveedoresVO filtro = new FiltroReporteProveedoresVO();
		if( proveedor.get() != null ) {
			filtro.setIdProveedor( proveedor.get().getIdProveedor() );
		} else {
			filtro.setIdProveedor(0);	
		}
		if( proyecto.get() != null ) {
			filtro.setIdProyecto( proyecto.get().getId() );
		}else {
			filtro.setIdProyecto(0);	
		}
		
		if( centro.get() != null ) {
			filtro.setIdCentro( centro.get().getIdCentro() );
		} else {
			filtro.setIdCentro( 0 );
		}
		// Both dates are copied as they stand, so a null start or end date is passed through when
		// the date filter is on.
		if( filtraFechas.get() ) {
			filtro.setFechaInicial( fechaIni.get() );
			filtro.setFechaFinal( fechaFin.get() );
		}
		
		if( fproducto.get() != null ) {
			filtro.setIdProducto( fproducto.get().getIdProducto() );
		} else {
			filtro.setIdProducto( 0 );
		}
		
		if( fcategoria.get() != null ) {
			filtro.setIdTipoProducto( fcategoria.get().getidTipoProducto() );
		}
		
		return filtro;
	}

	
	/**
	 * Resets the start date to the first day of the current month, not to Monday as the
	 * constructor does. It clears the project, product and category choices and the result rows,
	 * and leaves proveedor, centro and sumResult as they are.
	 */
	public void clearSearch() {
		this.fechaIni.set( LocalDate.now().withDayOfMonth( 1 ) );
		this.fechaFin.set( LocalDate.now() );
		this.filtraFechas.set( true );
		this.proyecto.set( null );
		this.fproducto.set( null );
		this.fcategoria.set( null );
		this.searchResult.clear();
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
	 * Despite its name, this overload takes a CentroCostoTO and sets the centro property, not
	 * proyecto.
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

	/**
	 * Null until initialize has run, so a binding made before then gets no command.
	 */
	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

	public DelegateCommand getExportXlsCommand() {
		return exportXlsCommand;
	}
	
}

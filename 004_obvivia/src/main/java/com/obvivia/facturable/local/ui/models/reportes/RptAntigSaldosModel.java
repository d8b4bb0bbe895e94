/*
 * Drives a screen for a report of balances split into current, overdue and per-period amounts.
 * initialize fills the filter choice lists from the services and builds two commands. The search
 * command turns the chosen filters into a FiltroReporteVO, fetches the rows, and fills the
 * inherited result list and a single totals row. The export command turns the rows now shown into
 * a column layout plus row maps for ExportUtils. Filters live in JavaFX properties that the view
 * binds to, and list changes are queued with Platform.runLater so they happen on the JavaFX
 * thread.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.XlsTemplates;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Row type is ResultadoAntiguedadDeSaldos; searchCommand, searchResult and sumResult are inherited
 * and filled by initialize.
 */
public class RptAntigSaldosModel extends AbstractSumReportModel<ResultadoAntiguedadDeSaldos>  {

	/**
	 * Each service is looked up once, when the model is constructed.
	 */
	private final IVentasService ventasService =  BeanUtil.getBean( IVentasService.class );
	private final IFacturacionService facturacionService =  BeanUtil.getBean( IFacturacionService.class );
	private final ICatalogosService catalogosService =  BeanUtil.getBean( ICatalogosService.class );
	private final IReportesService reportesService =  BeanUtil.getBean( IReportesService.class );
	
	/**
	 * Starts at today; a search run with no date also resets it to today.
	 */
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>( LocalDate.now() );
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	private final ObjectProperty<ZonaTO> zona = new SimpleObjectProperty<>();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	/**
	 * Period order and getIdPeriodo decide both the extra export columns and which index of
	 * getTotalesPeriodos each one reads.
	 */
	private final ObservableList<AntiguedadSaldosPeriodosTO> periodos = FXCollections.observableArrayList();
	private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();
	/**
	 * Sent to the service as orderByCliente, and also picks the per-client or per-invoice export
	 * layout.
	 */
	private final BooleanProperty agrupado = new SimpleBooleanProperty( false );
	
	
	private DelegateCommand exportCommand;
	
	
	/**
	 * Must run before either command is used, since getExportCommand returns null until then. The
	 * catalog lists are appended to with no clear, so a second call would duplicate their entries.
	 */
	public void initialize() {
		
		this.clientes.addAll( this.facturacionService.getClientesFacturacion() );
		this.series.addAll( this.facturacionService.getSeriesFacturacion() );
		this.monedas.addAll( this.catalogosService.getMonedas() );
		this.vendedores.addAll( this.ventasService.getAllVendedores() );
		this.periodos.addAll( this.reportesService.getPeriodosAntiguedadSaldos() );
		this.zonas.addAll( this.catalogosService.getZonas() );
		
		
		// The true flag makes mvvmfx run the action off the JavaFX thread, which is why every
		// change to an observable list is wrapped in Platform.runLater.
		this.searchCommand = new DelegateCommand( () -> new Action() {
			
			@Override
			protected void action() {
				// runLater keeps submission order, so this clear runs before the addAll queued
				// after the fetch, and old rows never mix with new ones.
				Platform.runLater(searchResult::clear);
				FiltroReporteVO request = new FiltroReporteVO();
				if ( fechaFin.get() != null )
					request.setFechaFinal( fechaFin.get() );
				else {
					request.setFechaFinal( LocalDate.now() );
					// The request already holds today's date; the property update is only queued,
					// so the view catches up later.
					Platform.runLater( () -> fechaFin.set( LocalDate.now() ) );
				}
				
				
				if ( cliente.get() != null)
					request.setIdCliente( cliente.get().getIdCliente() );
				else
					request.setIdCliente( 0 );
				
				if ( vendedor.get() != null)
					request.setIdVendedor( vendedor.get().getIdVendedor() );
				
				if ( moneda.get() != null )
					request.setMoneda( moneda.get().getmoneda() );
					
				if ( serie.get() != null )
					request.setSerie( serie.get().getserie() );
				
				if ( zona.get() != null )
					request.setIdZona( zona.get().getIdZona() );
				
				request.setOrderByCliente( agrupado.get() );
				
				
				// Blocking service call; it runs on the command's background thread, not the UI
				// thread.
				List<ResultadoAntiguedadDeSaldos> datos = reportesService.getRptAntiguedadSaldosHistorico( request );
				
				
				Platform.runLater(() -> {
					searchResult.addAll( datos );

					sumResult.clear();
					// Totals are, in order: row count, vigente, vencido, neto, then period totals
					// at indices 0 to 4. Null amounts count as zero, so rows with vigente 100 and
					// null sum to 100. Each row's getTotalesPeriodos needs at least five entries,
					// because get(4) is read unconditionally.
					sumResult.add( new SumRow( "Total", new BigDecimal[] {
							new BigDecimal( datos.size() ),
							datos.stream().map( row -> row.getVigente() != null ? row.getVigente() : BigDecimal.ZERO ).reduce(BigDecimal.ZERO, BigDecimal::add),
							datos.stream().map( row -> row.getVencido() != null ? row.getVencido() : BigDecimal.ZERO ).reduce(BigDecimal.ZERO, BigDecimal::add),
							datos.stream().map( row -> row.getNeto() != null ? row.getNeto() : BigDecimal.ZERO  ).reduce(BigDecimal.ZERO, BigDecimal::add),
							datos.stream().map( row -> row.getTotalesPeriodos().get( 0 ) != null ? row.getTotalesPeriodos().get( 0 ) : BigDecimal.ZERO  ).reduce(BigDecimal.ZERO, BigDecimal::add),
							datos.stream().map( row -> row.getTotalesPeriodos().get( 1 ) != null ? row.getTotalesPeriodos().get( 1 ) : BigDecimal.ZERO  ).reduce(BigDecimal.ZERO, BigDecimal::add),
							datos.stream().map( row -> row.getTotalesPeriodos().get( 2 ) != null ? row.getTotalesPeriodos().get( 2 ) : BigDecimal.ZERO  ).reduce(BigDecimal.ZERO, BigDecimal::add),
							datos.stream().map( row -> row.getTotalesPeriodos().get( 3 ) != null ? row.getTotalesPeriodos().get( 3 ) : BigDecimal.ZERO  ).reduce(BigDecimal.ZERO, BigDecimal::add),
							datos.stream().map( row -> row.getTotalesPeriodos().get( 4 ) != null ? row.getTotalesPeriodos().get( 4 ) : BigDecimal.ZERO  ).reduce(BigDecimal.ZERO, BigDecimal::add),
					} ) );
				});
			}
			
		}, true);
		
		
		this.exportCommand = new DelegateCommand( () -> new Action() {
			
			@Override
			protected void action() throws Exception {
				
				// With no rows shown, the export does nothing.
				if ( searchResult.size() > 0 ) {
					
					List<Columna> cols = new ArrayList<>();
					
					// Grouped rows are per client, so only RFC, name and current amount come
					// before the period columns; ungrouped rows get the per-invoice columns.
					if ( agrupado.get() ) {
						cols.add( new Columna( "Rfc", "rfc", 150) );
						cols.add( new Columna( "Cliente", "razonSocial", 350 ) );
						cols.add( new Columna( "Vigente", "vigente", 110, true));
					}
					else {
						cols.add( new Columna( "Folio", "folio", 110) );
						cols.add( new Columna( "Fecha Factura", "fecha", 110 ) );
						cols.add( new Columna( "Vencimiento", "vencimiento", 110 ) );
						cols.add( new Columna( "Cliente", "razonSocial", 350 ) );
						cols.add( new Columna( "Moneda", "moneda", 110 ) );
						cols.add( new Columna( "TC", "tipoCambio", 110 ) );
						cols.add( new Columna( "Dias de Credito", "diasCredito", 110 ) );
						cols.add( new Columna( "Vigente", "vigente", 110, true));						
					}
					
					// Each period label serves as both column title and map key, matching the put
					// at the period loop below, so two periods with the same label would share one
					// value.
					for ( AntiguedadSaldosPeriodosTO periodo : periodos )
						cols.add( new Columna( periodo.getLabelPeriodo(), periodo.getLabelPeriodo(), 110, true) );
					
					cols.add( new Columna( "Vencido", "vencido", 110, true) );
					cols.add( new Columna( "Saldo", "saldo", 110, true) );
					
					List<Map<String, Object>> data = new ArrayList<>();
					
					searchResult.forEach(ras -> {
						
						// Every field is put whatever the layout; each Columna reads only the key
						// it names.
						final Map<String, Object> row = new HashMap<String, Object>();
						
						row.put("rfc", ras.getRfc());
						row.put("razonSocial", ras.getRazonSocial());
						row.put("vigente", ras.getVigente());
						row.put("saldo", ras.getSaldo());
						// Series and folio are joined with no separator; a null part prints as the
						// text null.
						row.put("folio", String.format("%s%s", ras.getSerie(), ras.getFolio()));
						row.put("fecha", ras.getFecha());
						row.put("vencimiento", ras.getVencimiento());
						row.put("tipoCambio", ras.getTipoCambio());
						row.put("neto", ras.getNeto());
						row.put("montoTotal", ras.getMontoTotal());
						row.put("moneda", ras.getMoneda());
						row.put("diasCredito", ras.getDiasCredito());
						row.put("vencido", ras.getVencido());
						// This second put on saldo replaces getSaldo, so the Saldo column shows
						// the neto amount.
						row.put("saldo", ras.getNeto());
						for ( AntiguedadSaldosPeriodosTO periodo : periodos) {
							// A null or empty totals list gives zero; otherwise idPeriodo is
							// treated as one-based, so idPeriodo 3 reads index 2.
							BigDecimal valor = ras.getTotalesPeriodos() != null &&
									!ras.getTotalesPeriodos().isEmpty() ?
									ras.getTotalesPeriodos().get( periodo.getIdPeriodo() - 1) : BigDecimal.ZERO;
							row.put(periodo.getLabelPeriodo(), valor);
						}
						
						data.add(row);
						
					});
					
					Map<String, Object> params = new HashMap<>();
					// Month abbreviation follows the default locale, because no locale is passed
					// to the formatter.
					params.put("fecha", LocalDateTime.now().format( DateTimeFormatter.ofPattern("dd-MMM-yyyy")) );
					
					FReporte reporte = new FReporte();
					reporte
						.setParams( params )
						.setRazonSocial( SessionHelper.getEmpresa().getRazonSocial() )
						.setTitulo( String.format( "Fecha Exportación: %s", LocalDateTime.now().format( Formatter.DATETIME_FORMAT ) ) )
						.setLogo( SessionHelper.getLogo() )
						.setArchivo( new StorageRequest( SessionHelper.getDbSession(), Repository.TMP ).setFileName( XlsTemplates.ANTIG_SALDOS.getOutNameFormat() ) )
						.setColumnas( cols )
						.setData( data );
					
					// Runs inside the command's action, so any exception it throws surfaces
					// through the command, not here.
					ExportUtils.export( reporte );
				}
				
			}
		}, true);
		
	}
	
	
	@Override
	public void clearSearch() {
		this.fechaFin.set( LocalDate.now() );
		this.serie.set( null );
		this.moneda.set( null );
		this.cliente.set( null );
		this.searchResult.clear();
		this.zona.set( null );
		this.vendedor.set( null );
	}
	
		
	/**
	 * Plain accessor trios over the filter properties, so bindings and code share one value.
	 */
	public LocalDate getFechaFin() {
		return fechaFin.get();
	}


	public ObjectProperty<LocalDate> fechaFinProperty() {
		return fechaFin;
	}


	public void setFechaFin(LocalDate fechaFin) {
		this.fechaFin.set( fechaFin );
	}


	public FolioTO getSerie() {
		return serie.get();
	}


	public ObjectProperty<FolioTO> serieProperty() {
		return serie;
	}


	public void setSerie(FolioTO serie) {
		this.serie.set( serie );
	}


	public MonedaTO getMoneda() {
		return moneda.get();
	}


	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}


	public void setMoneda(MonedaTO moneda) {
		this.moneda.set( moneda );
	}


	public ClienteBase getCliente() {
		return cliente.get();
	}


	public ObjectProperty<ClienteBase> clienteProperty() {
		return cliente;
	}


	public void setCliente(ClienteBase cliente) {
		this.cliente.set( cliente );
	}


	public VendedorTO getVendedor() {
		return vendedor.get();
	}


	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}


	public void setVendedor(VendedorTO vendedor) {
		this.vendedor.set( vendedor );
	}


	public ZonaTO getZona() {
		return zona.get();
	}


	public ObjectProperty<ZonaTO> zonaProperty() {
		return zona;
	}


	public void setZona(ZonaTO zona) {
		this.zona.set( zona );
	}


	public boolean isAgrupado() {
		return agrupado.get();
	}


	public BooleanProperty agrupadoProperty() {
		return agrupado;
	}


	public void setAgrupado(boolean agrupado) {
		this.agrupado.set( agrupado );
	}


	/**
	 * Returns the live lists filled by initialize, so a view can bind to them directly.
	 */
	public ObservableList<FolioTO> getSeries() {
		return series;
	}


	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}


	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}


	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}


	public ObservableList<AntiguedadSaldosPeriodosTO> getPeriodos() {
		return periodos;
	}


	public ObservableList<ZonaTO> getZonas() {
		return zonas;
	}


	/**
	 * Null until initialize has run.
	 */
	public DelegateCommand getExportCommand() {
		return exportCommand;
	}
	
	

}

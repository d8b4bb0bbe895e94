/*
 * JavaFX view model for a consolidated collections report. It holds the user's filter choices as
 * bindable properties and fills the choice lists from the catalog, billing and sales services. The
 * search command turns the filters into a FiltroReporteVO and fetches rows and Excel column
 * headers off the UI thread, then publishes the rows and a totals row on it. The export command
 * writes the rows currently shown to a spreadsheet. Construct first and then call initialize,
 * because both commands are created there. searchCommand, searchResult and sumResult are inherited
 * from AbstractSumReportModel.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoCobranzaGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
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
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * The type parameter makes each row of searchResult a ResultadoCobranzaGeneral, and armarTotales
 * sums those rows into the inherited sumResult list.
 */
public class RptCobranzaConsolidadoModel extends AbstractSumReportModel<ResultadoCobranzaGeneral> {

    private final IReportesService reportesService;
    private final IFacturacionService facturacionService;
    private final ICatalogosService catalogosService;
    private final IVentasService ventasService;
    /**
     * Filter selections. A null value means that filter is not sent to the report service, except
     * cliente, which is sent as id 0 when empty.
     */
    private final ObjectProperty<ClienteBase> cliente;
    private final ObjectProperty<MonedaTO> moneda;
    private final ObjectProperty<LocalDate> inicial;
    private final ObjectProperty<LocalDate> fin;
    private final BooleanProperty filtraFechas;
    private final ObjectProperty<VendedorTO> vendedorTitular;
    private final ObjectProperty<VendedorTO> vendedor;
    private final ObjectProperty<FolioTO> serie;
    private final ObjectProperty<ZonaTO> zona;
    /**
     * metodo holds a FormaDePagoTO and is sent as idFormaPago, while forma holds a MetodoDePagoTO
     * and is sent as idMetodoPago, so keep the pairing when changing either.
     */
    private final ObjectProperty<FormaDePagoTO> metodo;
    private final ObjectProperty<MetodoDePagoTO> forma;
    /**
     * Latest list returned by getRptCobranzaConsolidado, set alongside searchResult so observers
     * can react to the whole result at once.
     */
    private final ObjectProperty<java.util.List<ResultadoCobranzaGeneral>> resultado;
    private final BooleanProperty desgloseImpuestos;
    private final BooleanProperty desgloseMoneda;
    private final BooleanProperty orderByCliente;

    private final ObservableList<ClienteBase> clientes;
    private final ObservableList<MonedaTO> monedas;
    private final ObservableList<FolioTO> series;
    private final ObservableList<VendedorTO> vendedores;
    private final ObservableList<ZonaTO> zonas;
    private final ObservableList<FormaDePagoTO> metodos;
    private final ObservableList<MetodoDePagoTO> formas;
    /**
     * Header rows returned by getDesgloseMonedasImpuestosReportesExcel for the current filter;
     * each search appends to this list and only clearSearch empties it.
     */
    private final ObservableList<List<String>> columnasXls;
    private CompositeValidator formValidator;
    private DelegateCommand exportCommand;

    /**
     * Services are looked up through BeanUtil, so the bean context must be ready before this model
     * is built. Dates default to the current month so far: run on the 17th, inicial is the 1st and
     * fin is the 17th.
     */
    public RptCobranzaConsolidadoModel() {
        this.reportesService = BeanUtil.getBean(IReportesService.class);
        this.facturacionService = BeanUtil.getBean(IFacturacionService.class);
        this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
        this.ventasService = BeanUtil.getBean(IVentasService.class);

        this.cliente = new SimpleObjectProperty<>();
        this.moneda = new SimpleObjectProperty<>();
        this.inicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
        this.fin = new SimpleObjectProperty<>(LocalDate.now());
        this.filtraFechas = new SimpleBooleanProperty(true);
        this.vendedorTitular = new SimpleObjectProperty<>();
        this.vendedor = new SimpleObjectProperty<>();
        this.serie = new SimpleObjectProperty<>();
        this.zona = new SimpleObjectProperty<>();
        this.metodo = new SimpleObjectProperty<>();
        this.forma = new SimpleObjectProperty<>();
        this.resultado = new SimpleObjectProperty<>();
        this.desgloseImpuestos = new SimpleBooleanProperty(false);
        this.desgloseMoneda = new SimpleBooleanProperty(false);
        this.orderByCliente = new SimpleBooleanProperty(false);
        this.clientes = FXCollections.observableArrayList();
        this.monedas = FXCollections.observableArrayList();
        this.series = FXCollections.observableArrayList();
        this.vendedores = FXCollections.observableArrayList();
        this.zonas = FXCollections.observableArrayList();
        this.metodos = FXCollections.observableArrayList();
        this.formas = FXCollections.observableArrayList();
        this.columnasXls = FXCollections.observableArrayList();
        this.formValidator = new CompositeValidator();

    }

    /**
     * Each addAll appends, so calling this a second time would duplicate every catalog entry. Both
     * commands stay null until this method runs.
     */
    public void initialize() {
        clientes.addAll(facturacionService.getClientesFacturacion());
        monedas.addAll(catalogosService.getMonedas());
        series.addAll(facturacionService.getSeriesFacturacion());
        vendedores.addAll(ventasService.getAllVendedores());
        metodos.addAll(catalogosService.getFormasPago());
        formas.addAll(facturacionService.getMetodosPagoFacturacion());
        // The true argument runs the action in the background, away from the JavaFX thread, which
        // is why every change to UI-bound lists below goes through Platform.runLater.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The filter is rebuilt from the current property values on every run, so later
                // changes to the properties affect only the next search.
                FiltroReporteVO filtro = new FiltroReporteVO();
                filtro.setContable(desgloseImpuestos.get());
                // With no client chosen, id 0 is sent in place of leaving the field unset.
                if( cliente.get() != null){
                    filtro.setIdCliente( cliente.get().getIdCliente());
                }else{
                    filtro.setIdCliente( 0);
                }
                // The selected currency is sent three ways: id, name, and a one-element list
                // holding the same MonedaTO.
                if(moneda.get() != null){
                    filtro.setIdMoneda(moneda.get().getidMoneda());
                    filtro.setMoneda(moneda.get().getmoneda());
                    filtro.setMonedas(new ArrayList<>());
                    filtro.getMonedas().add(moneda.get());
                }
                // When date filtering is off, both dates stay unset even though inicial and fin
                // keep their values.
                if( filtraFechas.get() ){
                    filtro.setFechaInicial( inicial.get());
                    filtro.setFechaFinal( fin.get());
                }
                if( serie.get() != null ){
                    filtro.setSerie(serie.get().getserie());
                }
                if( vendedorTitular.get() != null ){
                    filtro.setIdVendedorTitular( vendedorTitular.get().getIdVendedor());
                }
                if( vendedor.get() != null ){
                    filtro.setIdVendedor( vendedor.get().getIdVendedor());
                }
                if( zona.get() != null ){
                    filtro.setIdZona( zona.get().getIdZona());
                }
                if( metodo.get() != null ){
                    filtro.setIdFormaPago( metodo.get().getIdFormaDePago());
                }
                if( forma.get() != null ){
                    filtro.setIdMetodoPago( forma.get().getIdMetodoDePago());
                }
               filtro.setAutor(SessionHelper.getEmpresa().getRazonSocial());
               filtro.setOrderByCliente(orderByCliente.get());
               // The clear is queued rather than done directly because this code runs off the UI
               // thread. runLater runs tasks in the order they were posted, so this clear always
               // precedes the addAll queued below.
               Platform.runLater(() -> RptCobranzaConsolidadoModel.this.searchResult.clear());
               // The header rows are fetched before the rows themselves and added straight to
               // columnasXls from the background thread.
               RptCobranzaConsolidadoModel.this.columnasXls.addAll(reportesService.getDesgloseMonedasImpuestosReportesExcel(filtro));
               // Blocking call made on the background thread; the UI stays responsive while it
               // runs.
               java.util.List<ResultadoCobranzaGeneral> vos = reportesService.getRptCobranzaConsolidado(filtro);

                // Order matters here: armarTotales reads searchResult, so it must run after
                // addAll. With an empty result it still produces a totals row of nine zeros.
                Platform.runLater( ()->{
					resultado.set(vos);
                    searchResult.addAll(vos);
					armarTotales();
                });
            }
        }, true);
        // Also runs in the background. Nothing is exported when searchResult is empty, so no empty
        // file is produced.
        this.exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

                if(RptCobranzaConsolidadoModel.this.searchResult.size()>0){
					// The list order is the spreadsheet's column order. The keys importe,
					// importeP, traslados, retenciones, trasladosP, retencionesP, neto, netoP and
					// totalCompensacion match the getters summed in armarTotales.
					java.util.List<Columna> cols = new ArrayList<>();

					cols.add(new Columna("serie", 40));
					cols.add(new Columna("folio", 40));

					// Date columns carry a dd/MM/yyyy pattern; fechaPago and vencimiento use the
					// same pattern.
					cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy") );
					cols.add(new Columna("Cliente", "razonSocial", 300) );
					cols.add(new Columna("Moneda", "moneda", 70) );
					cols.add(new Columna("T.C.", "tipoCambio", 100) );


					cols.add(new Columna("SubTotal", "importe", 100) );
					cols.add(new Columna("SubTotal Pesos", "importeP", 100) );
					cols.add(new Columna("Traslados", "traslados", 100) );
					cols.add(new Columna("Retenciones", "retenciones", 100) );
					cols.add(new Columna("Traslados Pesos", "trasladosP", 100) );
					cols.add(new Columna("Retenciones Pesoss", "retencionesP", 100) );
					cols.add(new Columna("Folio NC", "notaCredito", 100) );
					cols.add(new Columna("Monto NC", "totalCompensacion", 100) );
					cols.add(new Columna("Total", "neto", 100) );
					cols.add(new Columna("Total Pesos", "netoP", 100) );
					cols.add(new Columna("Vendedor Titular", "vendedorTitular", 100) );
					cols.add(new Columna("Vendedor", "vendedor", 100) );
					cols.add(new Columna("Folio Pago", "foliosPagos", 100) );
					cols.add(new Columna("Fecha Pago", "fechaPago", 60).setPattern("dd/MM/yyyy") );
					cols.add(new Columna("Moneda", "monedaP", 70) );
					cols.add(new Columna("T.C.", "tipoCambioP", 100) );
                    cols.add(new Columna("Vencimiento", "vencimiento", 100).setPattern("dd/MM/yyyy") );
					cols.add(new Columna("Forma De Pago", "formaDePago", 100) );
					cols.add(new Columna("Clave MP", "claveMP", 100) );
					cols.add(new Columna("Metodo De Pago", "metodoDePago", 100) );
					cols.add(new Columna("Cuenta de Pago", "cuentaPago", 100) );
					cols.add(new Columna("Banco", "banco", 100) );
					cols.add(new Columna("Referencia", "referencia", 100) );
					cols.add(new Columna("Orden de Compra", "ordenCompra", 100) );

					FReporte reporte = new FReporte();
					// The report takes the live searchResult list, not a copy, so it exports
					// whatever rows the last search published.
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial() )
							.setTitulo("Reporte Cobranza")
							.setLogo(SessionHelper.getLogo())
							.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("cobranza%d.xls"))
							.setColumnas(cols)
							.setData(searchResult);
					// The range spans whole days, from midnight of inicial to 23:59:59 of fin. For
					// example, a search from the 1st to the 17th becomes the 1st at 00:00:00
					// through the 17th at 23:59:59. This runs only when date filtering is on.
					if( filtraFechas.get() ){
						reporte.setRango(new RangoFechasVO( inicial.get().atStartOfDay(), fin.get().atTime(23, 59, 59) ));
					}

                    ExportUtils.export(reporte);
                }

            }
        }, true);

    }

    /**
     * Builds exactly one "Totales" row. The fixed order is importe, importeP, traslados,
     * retenciones, trasladosP, retencionesP, neto, netoP and totalCompensacion, followed by one
     * value per tax when desgloseImpuestos is on. Null amounts count as zero, so importes of 100,
     * null and 50 total 150.
     */
    private void armarTotales(){
		// Clearing first keeps sumResult at a single row across repeated searches.
		sumResult.clear();
		java.util.List<BigDecimal> totales = new ArrayList<>();
		totales.add(
				searchResult
						.stream()
						.map(c->{
							return c.getImporte()!=null?c.getImporte():BigDecimal.ZERO;
						})
						.reduce(BigDecimal.ZERO, BigDecimal::add)
		);
		totales.add(
				searchResult
						.stream()
						.map(c->{
							return c.getImporteP()!=null?c.getImporteP():BigDecimal.ZERO;
						})
						.reduce(BigDecimal.ZERO, BigDecimal::add)
		);
		totales.add(
				searchResult
						.stream()
						.map(c->{
							return c.getTraslados()!=null?c.getTraslados():BigDecimal.ZERO;
						})
						.reduce(BigDecimal.ZERO, BigDecimal::add)
		);
		totales.add(
				searchResult
						.stream()
						.map(c->{
							return c.getRetenciones()!=null?c.getRetenciones():BigDecimal.ZERO;
						})
						.reduce(BigDecimal.ZERO, BigDecimal::add)
		);
		totales.add(
				searchResult
						.stream()
						.map(c->{
							return c.getTrasladosP()!=null?c.getTrasladosP():BigDecimal.ZERO;
						})
						.reduce(BigDecimal.ZERO, BigDecimal::add)
		);
		totales.add(
				searchResult
						.stream()
						.map(c->{
							return c.getRetencionesP()!=null?c.getRetencionesP():BigDecimal.ZERO;
						})
						.reduce(BigDecimal.ZERO, BigDecimal::add)
		);
		totales.add(
				searchResult
						.stream()
						.map(c->{
							return c.getNeto()!=null?c.getNeto():BigDecimal.ZERO;
						})
						.reduce(BigDecimal.ZERO, BigDecimal::add)
		);
		totales.add(
				searchResult
						.stream()
						.map(c->{
							return c.getNetoP()!=null?c.getNetoP():BigDecimal.ZERO;
						})
						.reduce(BigDecimal.ZERO, BigDecimal::add)
		);
		totales.add(
				searchResult
						.stream()
						.map(c->{
							return c.getTotalCompensacion()!=null?c.getTotalCompensacion():BigDecimal.ZERO;
						})
						.reduce(BigDecimal.ZERO, BigDecimal::add)
		);


		// Tax columns follow the first row's impuestos list by index. Every row must carry an
		// impuestos list at least that long, because get(rowCol) is called on each row without a
		// size check. If the first row has no taxes, no tax totals are added.
		if( desgloseImpuestos.get() ){
			if( !searchResult.isEmpty() && searchResult.get(0).getImpuestos() != null && !searchResult.get(0).getImpuestos().isEmpty() ){
				for(int i = 0; i < searchResult.get(0).getImpuestos().size(); i++){
					// Copied into a final local so the lambda below can capture the loop index.
					final int rowCol = i;
					totales.add(
							searchResult
									.stream()
									.map(c->{
										return c.getImpuestos().get(rowCol).getImporte()!=null?c.getImpuestos().get(rowCol).getImporte():BigDecimal.ZERO;
									})
									.reduce(BigDecimal.ZERO, BigDecimal::add)
					);
				}
			}
		}

		// The BigDecimal values keep the order in which they were added above, which is the order
		// the sum row presents them.
		sumResult.add(new SumRow("Totales", totales.toArray(new BigDecimal[0]) ));
	}

    /**
     * Restores every filter to its constructor default, including recomputing the month-to-date
     * range from today. It then empties the rows, the resultado property and the Excel headers.
     * Unlike the search, it clears searchResult directly rather than through runLater.
     */
    public void clearSearch(){
        cliente.set(null);
        moneda.set(null);
        vendedor.set(null);
        vendedorTitular.set(null);
        serie.set(null);
        desgloseMoneda.set(false);
        desgloseImpuestos.set(false);
        orderByCliente.set(false);
        filtraFechas.set(true);
        inicial.set(LocalDate.now().withDayOfMonth(1));
        fin.set(LocalDate.now());
        zona.set(null);
        metodo.set(null);
        forma.set(null);
		searchResult.clear();
		resultado.set(null);
		columnasXls.clear();
    }

    /**
     * Each filter has a getter, a setter and a property accessor; the view binds to the property
     * accessors, and the search reads the same properties.
     */
    public ClienteBase getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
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

    public VendedorTO getVendedorTitular() {
        return vendedorTitular.get();
    }

    public ObjectProperty<VendedorTO> vendedorTitularProperty() {
        return vendedorTitular;
    }

    public void setVendedorTitular(VendedorTO vendedorTitular) {
        this.vendedorTitular.set(vendedorTitular);
    }

    public VendedorTO getVendedor() {
        return vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
    }

    public FolioTO getSerie() {
        return serie.get();
    }

    public ObjectProperty<FolioTO> serieProperty() {
        return serie;
    }

    public void setSerie(FolioTO serie) {
        this.serie.set(serie);
    }

    public ZonaTO getZona() {
        return zona.get();
    }

    public ObjectProperty<ZonaTO> zonaProperty() {
        return zona;
    }

    public void setZona(ZonaTO zona) {
        this.zona.set(zona);
    }

    /**
     * Bound to the choice list filled by getFormasPago.
     */
    public FormaDePagoTO getMetodo() {
        return metodo.get();
    }

    public ObjectProperty<FormaDePagoTO> metodoProperty() {
        return metodo;
    }

    public void setMetodo(FormaDePagoTO metodo) {
        this.metodo.set(metodo);
    }

    /**
     * Bound to the choice list filled by getMetodosPagoFacturacion.
     */
    public MetodoDePagoTO getForma() {
        return forma.get();
    }

    public ObjectProperty<MetodoDePagoTO> formaProperty() {
        return forma;
    }

    public void setForma(MetodoDePagoTO forma) {
        this.forma.set(forma);
    }

    /**
     * Used both by the search filter and by the export date range; it is only read when
     * filtraFechas is true.
     */
    public LocalDate getInicial() {
        return inicial.get();
    }

    public ObjectProperty<LocalDate> inicialProperty() {
        return inicial;
    }

    public void setInicial(LocalDate inicial) {
        this.inicial.set(inicial);
    }

    public LocalDate getFin() {
        return fin.get();
    }

    public ObjectProperty<LocalDate> finProperty() {
        return fin;
    }

    public void setFin(LocalDate fin) {
        this.fin.set(fin);
    }

    /**
     * When false, the search sends no dates and the export carries no range.
     */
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
     * Controls both the contable flag sent to the service and whether armarTotales appends per-tax
     * sums.
     */
    public boolean isDesgloseImpuestos() {
        return desgloseImpuestos.get();
    }

    public BooleanProperty desgloseImpuestosProperty() {
        return desgloseImpuestos;
    }

    public void setDesgloseImpuestos(boolean desgloseImpuestos) {
        this.desgloseImpuestos.set(desgloseImpuestos);
    }

    /**
     * Reset by clearSearch but not read when building the filter.
     */
    public boolean isDesgloseMoneda() {
        return desgloseMoneda.get();
    }

    public BooleanProperty desgloseMonedaProperty() {
        return desgloseMoneda;
    }

    public void setDesgloseMoneda(boolean desgloseMoneda) {
        this.desgloseMoneda.set(desgloseMoneda);
    }

    /**
     * Sent as the orderByCliente flag of the filter; the ordering itself is done by the report
     * service.
     */
    public boolean isOrderByCliente() {
        return orderByCliente.get();
    }

    public BooleanProperty orderByClienteProperty() {
        return orderByCliente;
    }

    public void setOrderByCliente(boolean orderByCliente) {
        this.orderByCliente.set(orderByCliente);
    }

    /**
     * The choice lists are filled once in initialize and exposed directly, so the view sees later
     * additions.
     */
    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public ObservableList<FolioTO> getSeries() {
        return series;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    /**
     * Only emptied lists are created here; initialize adds nothing to zonas.
     */
    public ObservableList<ZonaTO> getZonas() {
        return zonas;
    }

    public ObservableList<FormaDePagoTO> getMetodos() {
        return metodos;
    }

    public ObservableList<MetodoDePagoTO> getFormas() {
        return formas;
    }

    /**
     * Holds null until the first search completes and again after clearSearch.
     */
    public ObjectProperty<java.util.List<ResultadoCobranzaGeneral>> resultadoProperty() {
        return resultado;
    }

    /**
     * Returns null if initialize has not been called.
     */
    public DelegateCommand getExportCommand() {
        return exportCommand;
    }



    /**
     * Reports the status of the composite validator created in the constructor.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

}

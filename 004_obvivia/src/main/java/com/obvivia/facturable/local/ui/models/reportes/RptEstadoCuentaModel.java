/*
 * Backs a customer account-statement report screen. initialize fills the customer, series and
 * currency choice lists from the services, registers a not-null rule on the chosen customer, and
 * builds the search and export commands. The search command reads the date range and the optional
 * filters from the properties, asks the reports service for historical rows, and refills the
 * inherited searchResult list on the JavaFX thread. The export command writes whatever rows are in
 * searchResult to a spreadsheet through ExportUtils, so a search must run first or nothing is
 * written. clearSearch puts the filters back to their defaults and empties the results.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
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
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptEstadoCuentaModel extends AbstractReportModel<ResultadoEstadoDeCuentaVO> {

    /**
     * Services are looked up while the model is being constructed, before initialize runs, so the
     * beans must already be registered by then.
     */
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Properties
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    /**
     * Together with the start default above, this gives a month-to-date range: on the 17th of a
     * month the range runs from the 1st to the 17th.
     */
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * Optional filters; while one is null, the search leaves the matching request field unset.
     */
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();

    /**
     * Store
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    /**
     * Choice lists for the filter controls. initialize fills them with addAll and never clears
     * them first, so a second call to initialize would append duplicates.
     */
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

    /**
     * Commands
     */
    private DelegateCommand exportCommand;

    /**
     * Validators
     */
    private final CompositeValidator formValidator = new CompositeValidator();
    /**
     * Assigned in initialize, so this is null until initialize has run.
     */
    private Validator clienteValidator;

    @Override
    public void initialize() {

        // Cargando catalogos
        clientes.addAll(facturacionService.getClientesFacturacion());
        series.addAll(facturacionService.getSeriesFacturacion());
        monedas.addAll(catalogosService.getMonedas());

        /**
         * Validando estado de cuenta
         */
        clienteValidator = ValidationUtils.createNotNullValidator(cliente, "El cliente es requerido");
        // formValidator only reports its status through searchValidation. The search command does
        // not consult it, so the caller must check it before running a search.
        formValidator.addValidators(clienteValidator);


        // Cargando comandos
        searchCommand = new DelegateCommand(() -> new Action() {

            // The second constructor argument true makes the action run off the FX thread, which
            // is why list changes are wrapped in Platform.runLater. Posted tasks run in the order
            // they are posted, so the clear always happens before the addAll below.
            @Override
            protected void action() {

                // Buscando información
                Platform.runLater(searchResult::clear);
                // Both dates are copied as they are, including null if a picker was cleared,
                // because this model has no date rule.
                FiltroReporteVO request = new FiltroReporteVO();
                request.setFechaInicial(fechaIni.get());
                request.setFechaFinal(fechaFin.get());

                // An unset customer, currency or series leaves that request field untouched. For
                // example, a search with only dates set sends no idCliente, moneda or serie.
                if (cliente.get() != null)
                    request.setIdCliente(cliente.get().getIdCliente());

                if (moneda.get() != null)
                    request.setMoneda(moneda.get().getmoneda());

                if (serie.get() != null)
                    request.setSerie(serie.get().getserie());

                // This is a blocking service call. The returned list is captured and added to the
                // results on the FX thread.
                List<ResultadoEstadoDeCuentaVO> datos = reportesService.getRptEstadoDeCuentaHistorico(request);
                Platform.runLater(() -> searchResult.addAll(datos));
            }
        }, true);


        // Also runs in the background. It reads searchResult directly, so it exports the rows from
        // the last completed search.
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

                // With no rows the command returns without building a report or creating a file.
                if (searchResult.size() > 0) {

                    //Columnas para excel
                    List<Columna> cols = new ArrayList<>();
                    // The order in which columns are added here is the column order of the
                    // exported sheet.
                    cols.add(new Columna("Serie", "serie", 50));
                    cols.add(new Columna("Folio", "folio", 50));
                    cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Cliente", "razonSocial", 200));
                    cols.add(new Columna("Concepto", "concepto", 200));
                    cols.add(new Columna("Total Factura", "neto", true));
                    cols.add(new Columna("Moneda", "moneda", 100));
                    cols.add(new Columna("T.C.", "tipoCambio", 100));
                    cols.add(new Columna("Cargo", "cargo", true));
                    cols.add(new Columna("Abono", "abono", true));
                    cols.add(new Columna("Saldo", "saldo"));

                    //Definicion de reporte
                    FReporte reporte = new FReporte();
                    // The company name and logo come from the current session, so a session with a
                    // company must exist. The file goes to the temporary repository under a name
                    // containing %d, which this code leaves as it is.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Estado de Cuenta")
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("estadoCuenta%d.xls"))
                            .setLogo(SessionHelper.getLogo())
                            .setColumnas(cols)
                            .setData(searchResult);

                    // The end date is stretched to 23:59:59 so that its whole day falls inside the
                    // range. For example, the 1st to the 17th becomes the 1st at 00:00:00 through
                    // the 17th at 23:59:59. Both dates must be non-null here.
                    reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));

                    ExportUtils.export(reporte);
                }
            }
        }, true);
        
    }

    /**
     * Restores the same defaults as the field initializers and empties the results directly on the
     * calling thread, so it must be called from the FX thread.
     */
    public void clearSearch() {

        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        serie.set(null);
        moneda.set(null);
        cliente.set(null);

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

    public FolioTO getSerie() {
        return serie.get();
    }

    public ObjectProperty<FolioTO> serieProperty() {
        return serie;
    }

    public void setSerie(FolioTO serie) {
        this.serie.set(serie);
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

    public ClienteBase getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
    }

    public ObservableList<FolioTO> getSeries() {
        return series;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    public Validator getClienteValidator() {
        return clienteValidator;
    }

    /**
     * Reflects only the customer rule registered in initialize.
     */
    public ValidationStatus searchValidation() {
        return formValidator.getValidationStatus();
    }
}

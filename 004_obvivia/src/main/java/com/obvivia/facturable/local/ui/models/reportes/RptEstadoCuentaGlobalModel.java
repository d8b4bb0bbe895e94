/*
 * Backs an account-statement report filtered by client, currency and date range. Initialize loads
 * the client and currency choices, sets up a not-null validator for each selection, and builds a
 * search command and an export command. The search runs in the background, asks the reports
 * service for statement rows, totals their amounts into one summary row, and posts both to the
 * inherited result lists on the JavaFX thread. Export writes those rows to a spreadsheet file,
 * adding document columns such as series, folio, date and exchange rate. The export command and
 * both validators stay null until initialize has run.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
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

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptEstadoCuentaGlobalModel extends AbstractSumReportModel<ResultadoEstadoDeCuentaVO> {

    /**
     * Supplies the client choices; the other two services supply the currencies and the report
     * rows.
     */
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * The default range is the first day of the current month through today, for example days 1 to
     * 17 on day 17; clearSearch restores it.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    /**
     * The selected client; only its id goes into the search filter.
     */
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    /**
     * Selector choices, filled by appending in initialize, so they load once for each call.
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

    public ObjectProperty<String> numRegistrosProperty() {

        return numRegistros;
    }

    private final ObjectProperty<String> numRegistros = new SimpleObjectProperty<>();

    private DelegateCommand exportCommand;

    /**
     * Combines the currency and client validators into the status returned by searchValidation;
     * that status is valid only once both selections are non-null.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    private Validator monedaValidator;
    private Validator clienteValidator;

    @Override
    public void initialize() {

        clientes.addAll(facturacionService.getClientesFacturacion());
        monedas.addAll(catalogosService.getMonedas());

        monedaValidator = ValidationUtils.createNotNullValidator(moneda, "La moneda es requerida");
        clienteValidator = ValidationUtils.createNotNullValidator(cliente, "El cliente es requerido");
        formValidator.addValidators(monedaValidator, clienteValidator);

        // The true flag makes mvvmFX run the action on a background thread, so every change to the
        // observable lists is posted through Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {

                // Queued ahead of the addAll below. Platform.runLater runs tasks in submission
                // order, so the old rows are gone before the new ones are added.
                Platform.runLater(searchResult::clear);

                FiltroReporteVO request = new FiltroReporteVO();
                request.setFechaInicial(fechaIni.get());
                request.setFechaFinal(fechaFin.get());
                // Each filter field is set only when its selection exists, so an unset client or
                // currency leaves that part of the filter empty instead of failing on null.
                if (cliente.get() != null) request.setIdCliente(cliente.get().getIdCliente());
                if (moneda.get() != null) request.setMoneda(moneda.get().getmoneda());
                // Calls the same service method as the currency-only report; here the client id
                // also narrows the rows.
                List<ResultadoEstadoDeCuentaVO> datos = reportesService.getRptEstadoDeCuentaHistorico2(request);

                // The summary row has an empty label. After the first, count slot come the totals
                // of net, initial, charge, credit and balance, each treating a null amount as
                // zero. For example, rows with charges of 100 and null give a charge total of 100.
                SumRow row = new SumRow("", new BigDecimal[] {
                        new BigDecimal(datos.size() - 1),
                        datos.stream().map(it -> it.getNeto() != null ? it.getNeto() : BigDecimal.ZERO).reduce(BigDecimal.ZERO,
                                BigDecimal::add),
                        datos.stream().map(it -> it.getInicial() != null ? it.getInicial() : BigDecimal.ZERO).reduce(BigDecimal.ZERO,
                                BigDecimal::add),
                        datos.stream().map(it -> it.getCargo() != null ? it.getCargo() : BigDecimal.ZERO).reduce(BigDecimal.ZERO,
                                BigDecimal::add),
                        datos.stream().map(it -> it.getAbono() != null ? it.getAbono() : BigDecimal.ZERO).reduce(BigDecimal.ZERO,
                                BigDecimal::add),
                        datos.stream().map(it -> it.getSaldo() != null ? it.getSaldo() : BigDecimal.ZERO).reduce(BigDecimal.ZERO,
                                BigDecimal::add) });
                // Rows and totals are applied in one UI-thread task so the table and summary
                // update together. Clearing sumResult first keeps it at a single row.
                Platform.runLater(() -> {
                    searchResult.addAll(datos);
                    sumResult.clear();
                    sumResult.add(row);
                });

            }
        }, true);

        // Runs in the background as well and exports whatever the last finished search placed in
        // searchResult.
        exportCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() throws Exception {

                // With an empty result list, no file is written.
                if (searchResult.size() > 0) {

                    // The twelve columns are written in this order, and the second argument names
                    // the row property each one reads. The date column is formatted as
                    // day/month/year.
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Serie", "serie", 50));
                    cols.add(new Columna("Folio", "folio", 50));
                    cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Cliente", "razonSocial", 200));
                    cols.add(new Columna("Concepto", "concepto", 200));
                    cols.add(new Columna("Total Factura", "neto", true));
                    cols.add(new Columna("Moneda", "moneda", 100));
                    cols.add(new Columna("T.C.", "tipoCambio", 100));
                    cols.add(new Columna("Inicial", "inicial", true));
                    cols.add(new Columna("Cargo", "cargo", true));
                    cols.add(new Columna("Abono", "abono", true));
                    cols.add(new Columna("Saldo", "saldo"));
                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Estado de Cuenta")
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("estadoCuenta%d.xls"))
                            .setLogo(SessionHelper.getLogo())
                            .setColumnas(cols)
                            .setData(searchResult);
                    // Turns the date filters into a whole-day span, from the start of the first
                    // date to 23:59:59 of the last.
                    reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));

                    ExportUtils.export(reporte);
                }

            }
        }, true);


    }

    @Override
    public void clearSearch() {

        // Restores the default dates and clears both selections, so the validators report the
        // client and currency as missing until new ones are picked.
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        moneda.set(null);
        cliente.set(null);

        searchResult.clear();
    }

    public void setFechaIni(LocalDate fechaIni) {

        this.fechaIni.set(fechaIni);
    }

    public LocalDate getFechaIni() {

        return fechaIni.get();
    }

    public ObjectProperty<LocalDate> fechaIniProperty() {

        return fechaIni;
    }

    public void setFechaFin(LocalDate fechaFin) {

        this.fechaFin.set(fechaFin);
    }

    public LocalDate getFechaFin() {

        return fechaFin.get();
    }

    public ObjectProperty<LocalDate> fechaFinProperty() {

        return fechaFin;
    }

    public void setMoneda(MonedaTO moneda) {

        this.moneda.set(moneda);
    }

    public MonedaTO getMoneda() {

        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {

        return moneda;
    }

    public void setCliente(ClienteBase cliente) {

        this.cliente.set(cliente);
    }

    public ClienteBase getCliente() {

        return cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty() {

        return cliente;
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

    public Validator getMonedaValidator() {

        return monedaValidator;
    }

    public Validator getClienteValidator() {

        return clienteValidator;
    }

    /**
     * Status of the currency and client validators together.
     */
    public ValidationStatus searchValidation() {

        return formValidator.getValidationStatus();
    }

}

/*
 * Backs a global account-statement report screen: a date range and a required currency feed a
 * search that fetches statement rows and fills the inherited result list and a one-row total, and
 * an export writes the current results to a spreadsheet file. Both the search and export commands
 * are built in initialize, so exportCommand and the currency validator stay null until it has run.
 * The search runs off the UI thread and hands its list changes to the JavaFX thread. Export reads
 * the list the search filled and does nothing while that list is empty.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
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

public class RptEstadoCuentaGlobal2Model extends AbstractSumReportModel<ResultadoEstadoDeCuentaVO> {

    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * The default range runs from the first day of the current month to today, so day 17 of a
     * month gives days 1 through 17; clearSearch restores the same defaults.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * Starts empty. The search treats a missing currency as no currency filter, while the
     * validator set up in initialize reports it as required.
     */
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();

    /**
     * Choices for the currency selector, filled once in initialize.
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();

    private DelegateCommand exportCommand;

    /**
     * Groups the field validators so the view can read one combined status through
     * searchValidation.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    private Validator monedaValidator;

    @Override
    public void initialize() {

        // Appends to the list rather than replacing it, so the choices are filled once for each
        // initialize call.
        monedas.addAll(catalogosService.getMonedas());

        monedaValidator = ValidationUtils.createNotNullValidator(moneda, "La moneda es requerida");
        formValidator.addValidators(monedaValidator);

        // In mvvmFX the true flag runs the action on a background thread, which is why every
        // change to the observable result lists below is posted with Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {

                // This clear is queued before the addAll further down. Platform.runLater keeps
                // submission order, so old rows are removed before new ones arrive.
                Platform.runLater(searchResult::clear);

                FiltroReporteVO request = new FiltroReporteVO();
                request.setFechaInicial(fechaIni.get());
                request.setFechaFinal(fechaFin.get());
                // Only the currency code goes into the filter; with no currency selected, the
                // field is left unset.
                if (moneda.get() != null) request.setMoneda(moneda.get().getmoneda());
                List<ResultadoEstadoDeCuentaVO> datos = reportesService.getRptEstadoDeCuentaHistorico2(request);

                // The summary row holds one value per totalled column in a fixed order: row
                // count, initial, charge, credit and balance. A null amount counts as zero, so
                // one row without a value does not break the total.
                SumRow row = new SumRow("c", new BigDecimal[] {
                        new BigDecimal(datos.size()),
                        datos.stream().map(it -> it.getInicial() != null ? it.getInicial() : BigDecimal.ZERO).reduce(BigDecimal.ZERO,
                                BigDecimal::add),
                        datos.stream().map(it -> it.getCargo() != null ? it.getCargo() : BigDecimal.ZERO).reduce(BigDecimal.ZERO,
                                BigDecimal::add),
                        datos.stream().map(it -> it.getAbono() != null ? it.getAbono() : BigDecimal.ZERO).reduce(BigDecimal.ZERO,
                                BigDecimal::add),
                        datos.stream().map(it -> it.getSaldo() != null ? it.getSaldo() : BigDecimal.ZERO).reduce(BigDecimal.ZERO,
                                BigDecimal::add) });
                // Rows and totals are swapped in within one UI-thread task, so the table and its
                // summary change together. Clearing sumResult first keeps it at exactly one row.
                Platform.runLater(() -> {
                    searchResult.addAll(datos);
                    sumResult.clear();
                    sumResult.add(row);
                });

            }
        }, true);

        // Also runs in the background; it reads searchResult, so it exports whatever the last
        // finished search left there.
        exportCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() throws Exception {

                // With no rows, the command finishes without writing a file.
                if (searchResult.size() > 0) {

                    // Columns are written in this order, and the second argument of each names the
                    // row property it reads.
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Cliente", "razonSocial", 200));
                    cols.add(new Columna("Moneda", "moneda", 100));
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
                    // The range covers whole days, from midnight of the first date to 23:59:59 of
                    // the last.
                    reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));

                    ExportUtils.export(reporte);
                }

            }
        }, true);

    }

    @Override
    public void clearSearch() {

        // Resets the filters to the same defaults as the field initializers and keeps the loaded
        // currency choices.
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        moneda.set(null);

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

    public ObservableList<MonedaTO> getMonedas() {

        return monedas;
    }

    public DelegateCommand getExportCommand() {

        return exportCommand;
    }

    public Validator getMonedaValidator() {

        return monedaValidator;
    }

    /**
     * Combined status of the form validators, which here is only the currency check.
     */
    public ValidationStatus searchValidation() {

        return formValidator.getValidationStatus();
    }
}

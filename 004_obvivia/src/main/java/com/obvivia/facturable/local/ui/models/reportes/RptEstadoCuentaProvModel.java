/*
 * Backs a supplier account-statement report screen. initialize loads the supplier, status and
 * currency choice lists, registers not-null rules on both dates, and builds the search and export
 * commands. The search command builds a supplier filter from the date, supplier, status and
 * currency properties, calls the purchases service, and refills the inherited searchResult list on
 * the JavaFX thread. The export command writes the rows currently in searchResult to a spreadsheet
 * through ExportUtils. clearSearch resets the filters and empties the results.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.DayOfWeek;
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

public class RptEstadoCuentaProvModel extends AbstractReportModel<ResultadoEstadoDeCuentaVO> {

    // Servicios
    private IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Properties
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    /**
     * The start defaults to the Monday of the current week, because LocalDate.with(DayOfWeek)
     * stays inside the Monday-to-Sunday week. On a Thursday this is three days back; on a Sunday
     * it is six days back.
     */
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    /**
     * Optional filters; while one is null, the search leaves the matching request field unset.
     */
    private final ObjectProperty<EstatusDocumento> estatus = new SimpleObjectProperty<>();

    /**
     * Stores
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    /**
     * Holds every EstatusDocumento constant in declaration order once initialize has run. None of
     * these lists is cleared before filling, so calling initialize again would duplicate their
     * entries.
     */
    private final ObservableList<EstatusDocumento> estatuses = FXCollections.observableArrayList();
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();

    /**
     * Commands
     */
    private DelegateCommand exportCommand;

    /**
     * Validators
     */
    private Validator fechaIniValidator;
    private Validator fechaFinValidator;
    /**
     * Groups the two date rules and is exposed through getFormValidator so the view can check its
     * status.
     */
    private CompositeValidator formValidator = new CompositeValidator();

    @Override
    public void initialize() {

        // Cargando catalogos
        proveedores.addAll(compraService.getProveedoresTodosActivos());
        estatuses.addAll(EstatusDocumento.values());
        monedas.addAll(catalogosService.getMonedas());

        /**
         * Validando estado de cuenta
         */
        fechaIniValidator = ValidationUtils.createNotNullValidator(fechaIni, "Seleccionar una fecha Inicial");
        fechaFinValidator = ValidationUtils.createNotNullValidator(fechaFin, "Seleccionar una fecha final");
        // These rules only report status. The search command below still null-checks each date
        // before copying it into the request.
        formValidator.addValidators(fechaIniValidator, fechaFinValidator);


        // Cargando comandos
        searchCommand = new DelegateCommand(() -> new Action() {

            // The action runs off the FX thread. The clear and the addAll are both posted with
            // runLater, which keeps their order, so stale rows are removed before the new ones
            // arrive.
            @Override
            protected void action() {

                // Buscando información
                Platform.runLater(searchResult::clear);
                FiltroReporteProveedoresVO request = new FiltroReporteProveedoresVO();
                // The date range is always matched against the issue date.
                request.setTipoFecha(TipoFecha.FECHA_EMISION.getTipo());

                // A null date leaves the request field unset instead of failing.
                if (fechaIni.get() != null)
                    request.setFechaInicial(fechaIni.get());

                if (fechaFin.get() != null)
                    request.setFechaFinal(fechaFin.get());

                // With no supplier selected, the request carries id 0 rather than an unset field.
                // For example, a search across all suppliers sends idProveedor 0.
                if (proveedor.get() != null)
                    request.setIdProveedor(proveedor.get().getIdProveedor());
                else
                    request.setIdProveedor(0);

                // The request takes the status code and the currency id, not the selected objects
                // themselves.
                if (estatus.get() != null)
                    request.setEstatus(estatus.get().getEstatus());

                if (moneda.get() != null)
                    request.setIdMoneda(moneda.get().getidMoneda());


                // This is a blocking service call. The returned list is captured and added to the
                // results on the FX thread.
                List<ResultadoEstadoDeCuentaVO> datos = compraService.getRptEstadoDeCuenta(request);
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
                    cols.add(new Columna("Folio", "folio", 150));
                    cols.add(new Columna("Fecha", "fecha", 150).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Proveedor", "razonSocial", 200));
                    cols.add(new Columna("Concepto", "concepto", 200));
                    cols.add(new Columna("Cargo", "cargo", 250));
                    cols.add(new Columna("Abono", "abono", 250));
                    cols.add(new Columna("Saldo", "saldo", 100));

                    //Definicion de reporte
                    FReporte reporte = new FReporte();
                    // The company name and logo come from the current session. The file goes to
                    // the temporary repository under a name containing %d, which this code leaves
                    // as it is. No date range is set on this report.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte Estados de Cuenta")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("estadosCuenta%d.xls"))
                            .setColumnas(cols)
                            .setData(searchResult);

                    ExportUtils.export(reporte);
                }
            }
        }, true);


    }


    /**
     * Sets the start to the first day of the current month (the 1st when today is the 17th) and
     * the end to today. It clears the optional filters and empties the results directly on the
     * calling thread.
     */
    public void clearSearch() {
        // Reiniciando fechas
        fechaIni.set(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        moneda.set(null);
        estatus.set(null);
        proveedor.set(null);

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

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public EstatusDocumento getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusDocumento> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusDocumento estatus) {
        this.estatus.set(estatus);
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

    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public ObservableList<EstatusDocumento> getEstatuses() {
        return estatuses;
    }

    public Validator getFechaIniValidator() {
        return fechaIniValidator;
    }

    public Validator getFechaFinValidator() {
        return fechaFinValidator;
    }

    /**
     * Returns the composite itself, so callers can read its status or register further rules on
     * it.
     */
    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }
}

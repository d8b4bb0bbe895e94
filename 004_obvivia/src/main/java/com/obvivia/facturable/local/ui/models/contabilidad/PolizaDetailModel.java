/*
 * Holds the editable state of one accounting poliza for a detail pane: header fields, its movement
 * lines, running cargo and abono totals, and commands that request PDF or Excel reports of it.
 * initialize must run before setEntidad, because it loads the tipo and ejercicio catalogs that
 * setEntidad searches when it maps a PolizaCompleta header onto the properties. Changing the
 * movement list recomputes both totals, which feed the cuadrada binding, the sumatoria text and
 * the difference row. Changing the month rebuilds the list of valid days from the selected
 * ejercicio's year.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaCompleta;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaMovimientoDiffRow;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.time.Mes;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

public class PolizaDetailModel implements PaneModel<PolizaCompleta> {

    /**
     * Both services are fetched from the bean container when the model is constructed.
     */
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    /**
     * Zero stands for a poliza without a stored id. setEntidad writes 0 for a missing or
     * non-positive header id, and the report commands send whatever id is held.
     */
    private final IntegerProperty id = new SimpleIntegerProperty( 0);
    private final ObjectProperty<TipoPolizaTO> tipo = new SimpleObjectProperty<>();
    private final StringProperty poliza = new SimpleStringProperty();
    private final ObjectProperty<EstatusPoliza> estatus = new SimpleObjectProperty<>();
    private final StringProperty sumatoria = new SimpleStringProperty();
    private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
    private final ObjectProperty<Mes> mes = new SimpleObjectProperty<>();
    private final ObjectProperty<Integer> dia = new SimpleObjectProperty<>();
    private final StringProperty aplicaDiot = new SimpleStringProperty();
    private final StringProperty descripcion = new SimpleStringProperty();
    private final StringProperty observaciones = new SimpleStringProperty();
    /**
     * Both totals start at zero, so the difference row and the cuadrada binding have a value
     * before any poliza is loaded.
     */
    private final ObjectProperty<BigDecimal> abonos = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> cargos = new SimpleObjectProperty(BigDecimal.ZERO);
    /**
     * Built in initialize from the two totals, so it is null until initialize runs.
     */
    private BooleanBinding cuadrada;
    /**
     * Holds the single difference row built by initSumRow.
     */
    private final ObjectProperty<PolizaMovimientoDiffRow> sumRow = new SimpleObjectProperty<>();

    private final  MovimientoPolizaModel movModel = new MovimientoPolizaModel();

    private final ObservableList<TipoPolizaTO> tiposPoliza = FXCollections.observableArrayList();
    private final ObservableList<EstatusPoliza> estatusesPoliza = FXCollections.observableArrayList();
    private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
    private final ObservableList<Mes> meses = FXCollections.observableArrayList();
    private final ObservableList<Integer> dias = FXCollections.observableArrayList();
    private final ObservableList<MovimientoPolizaTO> movimientos = FXCollections.observableArrayList();

    private Command saveCommand;
    private Command generarPDFCommand;
    private Command generarXLSCommand;

    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        movModel.initialize();
        tiposPoliza.addAll(contabilidadService.getTiposPoliza());
        estatusesPoliza.addAll(EstatusPoliza.values());
        ejercicios.addAll(contabilidadService.getEjercicios());
        meses.addAll(Mes.values());
        // Each new month rebuilds the day choices. calculaDias also reads ejercicio, so an
        // ejercicio must be set before the month changes.
        mes.addListener((observable, oldValue, newValue) -> {
            if(newValue != oldValue) {
                calculaDias();
            }
        });

        // Recomputes both totals from the whole list rather than from the change itself, so adds,
        // removes and replacements all give full sums. For example, lines with cargos 100 and 50
        // give cargos 150, and an empty list yields zero.
        movimientos.addListener((ListChangeListener<MovimientoPolizaTO>) c -> {
            if(c.next()) {
                cargos.set(c.getList().stream()
                        .map(x -> x.getMovimiento().getCargo())
                        .reduce(BigDecimal.ZERO, BigDecimal::add));
                abonos.set(c.getList().stream()
                        .map(x -> x.getMovimiento().getAbono())
                        .reduce(BigDecimal.ZERO, BigDecimal::add));
            }
        });
        // The binding compares the two totals, and its listener turns each change of its value
        // into the CUADRADA or NO CUADRADA label in sumatoria.
        cuadrada = BindingUtils.bigDecimalEqualsOneCent(cargos, abonos);
        cuadrada.addListener((observable, oldValue, newValue) -> {
            if(newValue) {
                sumatoria.set("CUADRADA");
            } else {
                sumatoria.set("NO CUADRADA");
            }
        });
        initSumRow();

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action(){}
        }, true);

        // The second argument true makes the mvvmFX command run its action on a background thread.
        // That is why the error notification below is handed back to the JavaFX thread through
        // Platform.runLater.
        generarPDFCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
                // The filter text carries the poliza number, so number 15 gives "Póliza: 15". The
                // Excel command sends an empty filter instead.
                FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
                filtro.setFiltros( "Póliza: " +  poliza.get() );
                ResultadoWS rw = reportesService.generaPDFPolizaDetallado( id.get() , filtro);
                // On success, the result's message is handed to DownloadHelper.downlowadTmp and
                // the file it returns is opened.
                if( !rw.isSuccess() ){
                    Platform.runLater( () -> NotificationHelper.showErrorNotif( "Detalle Póliza" , "No se pudo abrir el pdf" , null) );
                }else{
                    FileHelper.openFile( DownloadHelper.downlowadTmp(rw.getMensaje()) );
                }
            }
        }, true);

        generarXLSCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
                // Same flow as the PDF command, using the Excel report call and a filter with no
                // text.
                ResultadoWS rw = reportesService.generaExcelPolizaDetallado( id.get() , new FiltroReportesContablesVO());
                if( !rw.isSuccess() ){
                    Platform.runLater( () -> NotificationHelper.showErrorNotif( "Detalle Póliza" , "No se pudo abrir el xls" , null) );
                }else{
                    FileHelper.openFile( DownloadHelper.downlowadTmp(rw.getMensaje()) );
                }
            }
        }, true);
    }

    /**
     * Builds the "Diferencia" row once. Because its sums are bound to cargos and abonos rather
     * than copied, the row follows every later change of the totals without being rebuilt.
     */
    private void initSumRow(){
        PolizaMovimientoDiffRow row = new PolizaMovimientoDiffRow();
        row.setDescripcion("Diferencia");
        row.sumCargosProperty().bind(cargos);
        row.sumAbonosProperty().bind(abonos);
        sumRow.set(row);
    }

    @Override
    public PolizaCompleta getEntidad() {
        return null;
    }

    /**
     * Copies a PolizaCompleta into the properties and fills gaps with defaults. The tipo and
     * ejercicio catalogs loaded by initialize must already be present.
     */
    @Override
    public void setEntidad(PolizaCompleta entidad) {
        if(entidad.getEncabezado().getIdPoliza() != null && entidad.getEncabezado().getIdPoliza() > 0) {
            id.set(entidad.getEncabezado().getIdPoliza());
        } else {
            id.set(0);
        }
        if(entidad.getEncabezado().getIdTipoPoliza() != null && entidad.getEncabezado().getIdTipoPoliza() > 0) {
            // Tipo is matched by id among the loaded tipos, and an id that is not in the catalog
            // leaves tipo null.
            tipo.set(tiposPoliza
                    .stream()
                    .filter(c -> c.getIdTipoPoliza().equals(entidad.getEncabezado().getIdTipoPoliza()))
                    .findFirst()
                    .orElse(null));
        } else {
            tipo.set(null);
        }
        poliza.set(entidad.getEncabezado().getNumero());
        // ejercicio is set before mes because the month listener's calculaDias reads the year from
        // it. When there is no ejercicio id, the previous selection is left as it was.
        if(entidad.getEncabezado().getIdEjercicio() != null && entidad.getEncabezado().getIdEjercicio() > 0) {
            ejercicio.set(ejercicios
                    .stream()
                    .filter(c -> c.getIdEjercicio().equals(entidad.getEncabezado().getIdEjercicio()))
                    .findFirst()
                    .orElse(null));
        }
        if(entidad.getEncabezado().getMes() != null && entidad.getEncabezado().getMes() > 0) {
            // Header months are 1-based, so a stored 3 picks Mes.values()[2]. A missing or zero
            // month falls back to Mes.getCurrent().
            mes.set(Mes.values()[entidad.getEncabezado().getMes()-1]);
        } else {
            mes.set(Mes.getCurrent());
        }
        if(entidad.getEncabezado().getDia() != null && entidad.getEncabezado().getDia() > 0) {
            dia.set(entidad.getEncabezado().getDia());
        } else {
            // A missing day defaults to today's day of the month, taken from the system clock.
            dia.set(LocalDate.now().getDayOfMonth());
        }
        descripcion.set(entidad.getEncabezado().getDescripcion());
        observaciones.set(entidad.getEncabezado().getObservaciones());
        if(entidad.getEncabezado().getProcesado() != null) {
            // procesado is an integer code converted by EstatusPoliza.fromInt, and an absent value
            // means NO_PROCESADA.
            estatus.set(EstatusPoliza.fromInt(entidad.getEncabezado().getProcesado()));
        } else {
            estatus.set(EstatusPoliza.NO_PROCESADA);
        }
        aplicaDiot.set(entidad.getEncabezado().getAplicaDIOT() ? "Si" : "No");
        // The header totals are shown first. Once the movement list below changes, its listener
        // overwrites them with the sums of the movement lines.
        cargos.set(entidad.getEncabezado().getCargo());
        abonos.set(entidad.getEncabezado().getAbono());
        // Clearing before adding makes the list hold only this poliza's movements.
        movimientos.clear();
        movimientos.addAll(entidad.getMovimientos());
    }

    /**
     * Fills dias with 1 up to the length of the selected month in the ejercicio's year, so a
     * leap-year February gives 1..29 and April gives 1..30. Both ejercicio and mes must be set.
     */
    private void calculaDias() {
        dias.clear();
        dias.addAll(IntStream.rangeClosed(1, YearMonth.of(ejercicio.get().getEjercicio(), mes.get().getId()).lengthOfMonth())
                .boxed().collect(Collectors.toList()));
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public TipoPolizaTO getTipo() {
        return tipo.get();
    }

    public ObjectProperty<TipoPolizaTO> tipoProperty() {
        return tipo;
    }

    public void setTipo(TipoPolizaTO tipo) {
        this.tipo.set(tipo);
    }

    public ObservableList<TipoPolizaTO> getTiposPoliza() {
        return tiposPoliza;
    }


    public String getPoliza() {
        return poliza.get();
    }

    public StringProperty polizaProperty() {
        return poliza;
    }

    public void setPoliza(String poliza) {
        this.poliza.set(poliza);
    }

    public EstatusPoliza getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusPoliza> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusPoliza estatus) {
        this.estatus.set(estatus);
    }

    public String getSumatoria() {
        return sumatoria.get();
    }

    public StringProperty sumatoriaProperty() {
        return sumatoria;
    }

    public void setSumatoria(String sumatoria) {
        this.sumatoria.set(sumatoria);
    }

    public EjercicioTO getEjercicio() {
        return ejercicio.get();
    }

    public ObjectProperty<EjercicioTO> ejercicioProperty() {
        return ejercicio;
    }

    public void setEjercicio(EjercicioTO ejercicio) {
        this.ejercicio.set(ejercicio);
    }

    public Mes getMes() {
        return mes.get();
    }

    public ObjectProperty<Mes> mesProperty() {
        return mes;
    }

    public void setMes(Mes mes) {
        this.mes.set(mes);
    }

    public Integer getDia() {
        return dia.get();
    }

    public ObjectProperty<Integer> diaProperty() {
        return dia;
    }

    public void setDia(Integer dia) {
        this.dia.set(dia);
    }

    public String getAplicaDiot() {
        return aplicaDiot.get();
    }

    public StringProperty aplicaDiotProperty() {
        return aplicaDiot;
    }

    public void setAplicaDiot(String aplicaDiot) {
        this.aplicaDiot.set(aplicaDiot);
    }

    public String getDescripcion() {
        return descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }

    public String getObservaciones() {
        return observaciones.get();
    }

    public StringProperty observacionesProperty() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones.set(observaciones);
    }

    public ObservableList<EjercicioTO> getEjercicios() {
        return ejercicios;
    }

    public ObservableList<Mes> getMeses() {
        return meses;
    }

    public ObservableList<Integer> getDias() {
        return dias;
    }

    public ObservableList<EstatusPoliza> getEstatusesPoliza() {
        return estatusesPoliza;
    }

    public ObservableList<MovimientoPolizaTO> getMovimientos() {
        return movimientos;
    }

    public ObjectProperty<PolizaMovimientoDiffRow> sumRowProperty() {
        return sumRow;
    }

    public MovimientoPolizaModel getMovModel() {
        return movModel;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * Busy state follows only the save command, so the PDF and Excel commands do not mark the pane
     * busy.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }


    public Command getGenerarPDFCommand() {
        return generarPDFCommand;
    }

    public Command getgenerarXLSCommand() {
        return generarXLSCommand;
    }
}

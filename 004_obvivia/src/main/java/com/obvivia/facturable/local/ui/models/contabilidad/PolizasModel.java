/*
 * Backs a JavaFX screen for accounting polizas: a header form, an editable list of movements, a
 * filter panel with a result table, and commands that call IContabilidadService. setEntidad copies
 * a PolizaCompleta into the properties, and getEntidad builds a new one from them, so every save
 * goes through getEntidad. The totals cargos and abonos are recomputed from movimientos on each
 * list change, and cuadrada, built over them, drives the sumatoria text, the validators and an
 * offer to post the poliza. Most commands run in the background and pass UI changes to the FX
 * thread with Platform.runLater; after a change they reload the current poliza and rerun the
 * search. initialize must run before the commands, validators or cuadrada are used, since it
 * creates them.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fservices.domain.contabilidad.RegenerarPolizaCollection;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaCompleta;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaMovimientoDiffRow;
import com.obvivia.facturable.fservices.domain.inventarios.poliza.FiltroTipoFecha;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.helpers.ContabilidadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.ResultadoWSListVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

/**
 * PolizaCompleta is the edited entity and ResultadoBusquedaPolizaContableVO the search row.
 * saveCommand, searchCommand, deleteCommand, formValidator and searchResult are inherited from
 * ComplexFormModel and are only assigned or filled here.
 */
public class PolizasModel extends ComplexFormModel<PolizaCompleta, ResultadoBusquedaPolizaContableVO> {

    /**
     * Looked up once per model instance; every load, save, post, search and delete below goes
     * through this service.
     */
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    /**
     * 0 marks a poliza that has no server id yet. setEntidad sets a positive value for a stored
     * poliza, and saveCommand sets it from the server result when it was 0.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final ObjectProperty<TipoPolizaTO> tipo = new SimpleObjectProperty<>();
    private final StringProperty poliza = new SimpleStringProperty();
    /**
     * getEntidad sends this status's id as the header's processed flag, and the auto-post prompt
     * only appears while it is NO_PROCESADA.
     */
    private final ObjectProperty<EstatusPoliza> estatus = new SimpleObjectProperty<>(EstatusPoliza.NO_PROCESADA);
    /**
     * Set by the cuadrada listener to "CUADRADA" or "NO CUADRADA"; until cuadrada first changes it
     * stays empty.
     */
    private final StringProperty sumatoria = new SimpleStringProperty();
    private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
    private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
    /**
     * Chosen from dias, which calculaDias rebuilds whenever the month changes.
     */
    private final ObjectProperty<Integer> dia = new SimpleObjectProperty<>();
    private final BooleanProperty aplicaDiot = new SimpleBooleanProperty();
    private final StringProperty descripcion = new SimpleStringProperty();
    private final StringProperty observaciones = new SimpleStringProperty();
    /**
     * Both totals start at zero and are replaced by the sums over movimientos on each list change.
     * setEntidad also copies the header totals in, but the movement reload that follows recomputes
     * them.
     */
    private final ObjectProperty<BigDecimal> abonos = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> cargos = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * Created in initialize, so it is null until then.
     */
    private BooleanBinding cuadrada;
    // True while setEntidad loads a poliza, whose header and movement totals pass through
    // balanced states that are no edit of the user.
    private boolean cargando;
    /**
     * True only when setEntidad loads a poliza with status PROCESADA; desAfectarValidator needs it
     * to be true.
     */
    private BooleanProperty procesada = new SimpleBooleanProperty(false);
    /**
     * A single summary row whose cargo and abono sums are bound both ways to the totals in
     * initSumRow.
     */
    private final ObjectProperty<PolizaMovimientoDiffRow> sumRow = new SimpleObjectProperty<>();
    /**
     * True when the loaded poliza has a positive id. afectarValidator, desAfectarValidator and the
     * auto-post prompt all need it.
     */
    private BooleanProperty edicion = new SimpleBooleanProperty(false);
    /**
     * Edits one movement at a time; saveMovCommand and deleteMovCommand read its entity and
     * editing index.
     */
    private final MovimientoPolizaModel movModel = new MovimientoPolizaModel();

    /**
     * tiposPoliza holds the types from the service and feeds the form's tipo; tiposPolizas,
     * further down, holds the TipoPoliza enum values used as the origin filter.
     */
    private final ObservableList<TipoPolizaTO> tiposPoliza = FXCollections.observableArrayList();
    private final ObservableList<EstatusPoliza> estatusesPoliza = FXCollections.observableArrayList();
    private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
    private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
    /**
     * Shared by the form and the filter: both the mes and fmes listeners refill this one list.
     */
    private final ObservableList<Integer> dias = FXCollections.observableArrayList();
    /**
     * The poliza's movements. A listener recomputes cargos and abonos from the whole list on each
     * change.
     */
    private final ObservableList<MovimientoPolizaTO> movimientos = FXCollections.observableArrayList();
    private final ObservableList<FiltroTipoFecha> filtrosFecha = FXCollections.observableArrayList();
    private final ObservableList<TipoPoliza> tiposPolizas = FXCollections.observableArrayList();

    private Validator tipoValidator;
    private Validator ejercicioValidator;
    private Validator mesValidator;
    private Validator diaValidator;
    private Validator descValidator;
    /**
     * Group rules for posting and unposting; the individual validators are created and added in
     * initialize.
     */
    private CompositeValidator afectarValidator = new CompositeValidator();
    private CompositeValidator desAfectarValidator = new CompositeValidator();

    /**
     * The f-prefixed fields are search filters, read only by getSearchEntidad and the export
     * subtitles. The date field defaults to POLIZA, and clearSearchLocal never resets it.
     */
    private final ObjectProperty<FiltroTipoFecha> ftipoFecha = new SimpleObjectProperty<>(FiltroTipoFecha.POLIZA);
    private final ObjectProperty<EjercicioTO> fejericio = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusPoliza> festatus = new SimpleObjectProperty<>();
    private final ObjectProperty<MesReporte> fmes = new SimpleObjectProperty<>();
    private final ObjectProperty<Integer> fdiai = new SimpleObjectProperty<>();
    private final ObjectProperty<Integer> fdiaf = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoPolizaTO> ftipoPoliza = new SimpleObjectProperty<>();
    private final StringProperty fdescripcion = new SimpleStringProperty();
    private final ObjectProperty<TipoDIOT> ftasaDiot = new SimpleObjectProperty<>();
    private final BooleanProperty fFiltroEspecial1 = new SimpleBooleanProperty();
    private final BooleanProperty fFiltroEspecial2 = new SimpleBooleanProperty();
    private final ObjectProperty<CuentaContableTO> fCuenta1 = new SimpleObjectProperty<>();
    private final ObjectProperty<CuentaContableTO> fCuenta2 = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoPoliza> ftipoOrigen = new SimpleObjectProperty<>();

    /**
     * All commands are built in initialize; their getters return null before it runs.
     */
    private DelegateCommand afectarCmd;
    private DelegateCommand desafectarCmd;
    private DelegateCommand regenerarCmd;
    private DelegateCommand complementariaCmd;
    private DelegateCommand saveMovCommand;
    private DelegateCommand deleteMovCommand;

    private DelegateCommand afectarMultipleCmd;
    private DelegateCommand desafectarMultipleCmd;
    private DelegateCommand regenerarMultipleCmd;
    private DelegateCommand complementariaMultipleCmd;

    private Command exportCommand;

    /**
     * Fills the option lists, wires listeners and bindings, then builds validators and commands.
     * The commands refer to the validators' and cuadrada's inputs, so this order is needed.
     */
    public void initialize() {
        movModel.initialize();
        tiposPoliza.addAll(contabilidadService.getTiposPoliza());
        estatusesPoliza.addAll(EstatusPoliza.values());
        ejercicios.addAll(contabilidadService.getEjercicios());
        // Month options come from the generator for the current DB session. Their values are
        // numeric strings, since the listeners and getEntidad parse them with Integer.parseInt.
        meses.addAll(MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
        filtrosFecha.addAll(FiltroTipoFecha.values());
        tiposPolizas.addAll(TipoPoliza.values());

        // Rebuilds the day list for the form's month. It does nothing when no ejercicio is set
        // yet, or when the same MesReporte object is set again.
        mes.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                if (ejercicio.get() != null) {
                    // A month value above 12 takes December's length. For example, "13" calls
                    // calculaDias(year, 12) and yields days 1 to 31.
                    if (Integer.parseInt(newValue.getValue()) > 12) {
                        calculaDias(ejercicio.get().getEjercicio(), 12);
                    } else {
                        calculaDias(ejercicio.get().getEjercicio(), Integer.parseInt(newValue.getValue()));
                    }
                }
            }
        });

        // Same as the form's month listener, but driven by the filter's ejercicio and month; it
        // writes to the same dias list.
        fmes.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                if (fejericio.get() != null) {
                    if (Integer.parseInt(newValue.getValue()) > 12) {
                        calculaDias(fejericio.get().getEjercicio(), 12);
                    } else {
                        calculaDias(fejericio.get().getEjercicio(), Integer.parseInt(newValue.getValue()));
                    }
                }
            }
        });

        // Keeps movModel's reference equal to the header description. The != check compares
        // references, so only a new String object triggers it, and null is skipped.
        descripcion.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                movModel.setReferencia(newValue);
            }
        });

        // Preselects the default ejercicio and month in the filter before any search runs.
        ContabilidadHelper.setEjercicioDefault(ejercicios, fejericio);
        ContabilidadHelper.setMesDefault(meses, fmes);

        // c.next() moves to the first change, but both sums are taken over the whole list, so it
        // makes no difference which change it is. Example: movements (cargo 100, abono 0) and
        // (cargo 0, abono 100) give cargos 100 and abonos 100.
        movimientos.addListener((ListChangeListener<MovimientoPolizaTO>) c -> {
            if (c.next()) {
                cargos.set(c.getList().stream().map(x -> x.getMovimiento().getCargo()).reduce(BigDecimal.ZERO, BigDecimal::add));
                abonos.set(c.getList().stream().map(x -> x.getMovimiento().getAbono()).reduce(BigDecimal.ZERO, BigDecimal::add));
            }
        });

        // Built by BindingUtils from cargos and abonos. Its changes set sumatoria, and it is the
        // rule behind cuadraValidator.
        cuadrada = BindingUtils.bigDecimalEqualsOneCent(cargos, abonos);
        cuadrada.addListener((observable, oldValue, newValue) -> {
            // Runs only when cuadrada changes, so a poliza that stays balanced gets no new prompt.
            if (newValue) {
                sumatoria.set("CUADRADA");
                // Only when the totals match within a cent, the poliza is still not processed and
                // an existing poliza is being edited (not loaded), the user is asked, on the FX
                // thread, whether to post it right away. Confirming runs afectarCmd.
                if (cargos.get().subtract(abonos.get()).abs().compareTo(new BigDecimal("0.01")) <= 0 && estatus.get().equals(EstatusPoliza.NO_PROCESADA) && edicion.get() && !cargando) {
                    // The dialog is deferred to the FX thread because the change can come from a
                    // background command. A default-button answer runs afectarCmd, which saves and
                    // then posts.
                    Platform.runLater(() -> DialogHelper.showConfirmDialog("Afectación de poliza", "Desea afectar la poliza contable?", result -> {
                        if (result.getButtonData().isDefaultButton()) {
                            afectarCmd.execute();
                        }
                    }));

                }
            } else {
                // Any unbalanced state, including after clearing, shows this text.
                sumatoria.set("NO CUADRADA");
            }
        });

        // Binds the summary row to the totals; doing it here means the row follows every later
        // recomputation.
        initSumRow();
        // These five validators are shared by formValidator and afectarValidator, so one field
        // error shows in both.
        tipoValidator = ValidationUtils.createNotNullValidator(tipo, "Seleccione un tipo de poliza");
        ejercicioValidator = ValidationUtils.createNotNullValidator(ejercicio, "Seleccione un ejercicio");
        mesValidator = ValidationUtils.createNotNullValidator(mes, "Seleccione un mes");
        diaValidator = ValidationUtils.createNotNullValidator(dia, "Seleccione un dia");
        descValidator = ValidationUtils.createNotEmptyValidator(descripcion, "Escriba la descripcion");

        // ObservableRuleBasedValidator reports its message while the observed boolean is false,
        // for example "La poliza no cuadra" while cuadrada is false.
        Validator cuadraValidator = new ObservableRuleBasedValidator(cuadrada, ValidationMessage.error("La poliza no cuadra"));
        Validator edicionValidator = new ObservableRuleBasedValidator(edicion, ValidationMessage.error("La poliza no esta en edición"));
        Validator procesadoValidator = new ObservableRuleBasedValidator(procesada, ValidationMessage.error("La poliza ya esta procesada"));

        // The save form needs only the header fields. Posting adds balance and edit mode, and
        // unposting needs edit mode, balance and a processed poliza.
        formValidator.addValidators(tipoValidator, ejercicioValidator, mesValidator, diaValidator, descValidator);
        afectarValidator.addValidators(tipoValidator, ejercicioValidator, mesValidator, diaValidator, descValidator, cuadraValidator, edicionValidator);
        desAfectarValidator.addValidators(edicionValidator, cuadraValidator, procesadoValidator);

        // The true flag runs the action in the background, so the service call stays off the FX
        // thread and UI work is passed on with runLater.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The saved entity is whatever getEntidad builds now, including the current
                // movimientos.
                ResultadoWS rw = contabilidadService.savePoliza(getEntidad());
                if (rw.getResultado() == 1) {
                    // A result code of 1 counts as success. Only a new poliza takes the returned
                    // value as its id, so later saves update the same record.
                    if (id.get() == 0) {
                        id.set(rw.getValor());
                    }
                    // Reloading the poliza after saving makes the form show the stored state, such
                    // as the server-assigned number, and the search table is refreshed too.
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Pólizas", "La póliza fue guardada exitosamente", null);
                        refreshEntidad();
                        refreshSearch();
                    });
                }
            }
        }, true);

        // Saves the movement being edited in movModel. For a stored poliza it is written to the
        // server at once; for a new poliza it is kept only in the local list until the poliza
        // itself is saved.
        saveMovCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The permission is checked on each run, so revoking it takes effect without
                // rebuilding the command.
                if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_POLIZAS_GUARDAR)) {
                    MovimientoPolizaTO mov = movModel.getEntidad();
                    if (id.get() > 0) {
                        // Attaches the movement to the current poliza when it has no poliza id or
                        // a negative one, and keeps the wrapper and the inner movement in step.
                        if (mov.getMovimiento().getIdPoliza() == null || mov.getMovimiento().getIdPoliza() < 0) {
                            mov.setIdPoliza(id.get());
                            mov.getMovimiento().setIdPoliza(id.get());
                        }
                        // An id of 0 means a new movement. After saving, it gets the id returned
                        // by the server, both on the wrapper and on the inner movement.
                        if (mov.getIdMovimiento() == 0) {
                            ResultadoWS rw = contabilidadService.saveMovimiento(mov.getMovimiento());
                            if (rw.getResultado() == 1) {
                                if (mov.getIdMovimiento() == 0) {
                                    mov.setIdMovimiento(rw.getValor());
                                    mov.getMovimiento().setIdMovimiento(rw.getValor());
                                }
                                Platform.runLater(() -> {
                                    NotificationHelper.showConformationNotif("Pólizas", "El movimiento fue guardado exitosamente", null);
                                    // Adding first updates the totals right away; refreshEntidad
                                    // then reloads the whole poliza from the server and replaces
                                    // the list.
                                    movimientos.add(mov);
                                    movModel.clearForm();
                                    refreshEntidad();
                                    refreshSearch();
                                });
                            }
                        } else {
                            // Editing an existing movement replaces it at the index being edited.
                            // This happens only after the server accepts the change.
                            ResultadoWS rw = contabilidadService.saveMovimiento(mov.getMovimiento());
                            if (rw.getResultado() == 1) {
                                Platform.runLater(() -> {
                                    NotificationHelper.showConformationNotif("Pólizas", "El movimiento fue guardado exitosamente", null);
                                    // The index comes from movModel; clearForm runs after the
                                    // replace so the index is still valid while it is used.
                                    movimientos.set(movModel.getEditingIndex(), mov);
                                    movModel.clearForm();
                                    refreshEntidad();
                                    refreshSearch();
                                });
                            }
                        }
                    } else {
                        // The poliza has no id yet, so nothing is sent; the list is changed on the
                        // FX thread because this action runs in the background.
                        Platform.runLater(() -> {
                            if (movModel.getEditingIndex() < 0) {
                                movimientos.add(mov);
                            } else {
                                // The (int) cast selects remove(int index) rather than
                                // remove(Object). The edited movement is removed and appended, so
                                // it moves to the end of the list.
                                movimientos.remove(((int) (movModel.getEditingIndex())));
                                movimientos.add(mov);
                            }
                            movModel.clearForm();
                        });
                    }
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Pólizas", "No se tiene el permiso para esta acción", null);
                    });
                }
            }
        }, true);

        // Searches with the current filters in the background; see refreshSearch.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                refreshSearch();
            }
        }, true);

        // Without the background flag this action runs on the thread that executes the command. It
        // deletes the poliza built from the form, then resets the form and reruns the search.
        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_POLIZAS_BORRAR)) {
                    ResultadoWS rw = contabilidadService.deletePoliza(getEntidad().getEncabezado());
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Borrado de póliza", rw.getMensaje(), null);
                        clearFormSimple();
                        refreshSearch();
                    });
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Pólizas", "No se tiene el permiso para esta acción", null);
                    });
                }
            }
        });

        // Also runs without the background flag. A stored movement is deleted on the server and
        // the poliza reloaded; an unsaved one is only removed from the local list.
        deleteMovCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_POLIZAS_BORRAR)) {
                    MovimientoPolizaTO mov = movModel.getEntidad();
                    if (movModel.getEntidad().getIdMovimiento() > 0) {
                        // Sets the poliza id from the current form before the delete call, in case
                        // the movement does not carry it.
                        mov.getMovimiento().setIdPoliza(getEntidad().getEncabezado().getIdPoliza());
                        ResultadoWS rw = contabilidadService.deleteMovimiento(mov);
                        Platform.runLater(() -> {
                            NotificationHelper.showConformationNotif("Borrado de Movimiento", rw.getMensaje(), null);
                            movModel.clearForm();
                            refreshEntidad();
                            refreshSearch();
                        });
                    } else {
                        // intValue() picks remove(int index); removing changes the list, so the
                        // listener recomputes the totals.
                        movimientos.remove(movModel.getEditingIndex().intValue());
                        movModel.clearForm();
                    }
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Pólizas", "No se tiene el permiso para esta acción", null);
                    });
                }

            }
        });

        // Saves the form first and posts only if that save succeeds, so the server posts what is
        // shown. On success the form is cleared and the search refreshed.
        afectarCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ResultadoWS rws = contabilidadService.savePoliza(getEntidad());
                Platform.runLater(() -> {
                    if (rws.isSuccess()) {
                        // afectarPoliza with true posts the poliza; it is called inside the
                        // runLater block, so it runs on the FX thread.
                        ResultadoWS rw = contabilidadService.afectarPoliza(getEntidad().getEncabezado(), true);
                        NotificationHelper.showConformationNotif("Afectación de póliza", rw.getMensaje(), null);
                        if (rw.isSuccess()) {
                            refreshSearch();
                            clearFormSimple();
                        }
                    } else {
                        NotificationHelper.showErrorNotif("Afectación de póliza", rws.getMensaje(), null);
                    }
                });
            }
        }, true);

        // Posts each selected row in turn, loading its full poliza first to get the header. Each
        // result is shown with its number, and the search is refreshed once at the end.
        afectarMultipleCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // A null or empty selection does nothing, not even a refresh.
                if (selectedItemesProperty() != null && !selectedItemesProperty().isEmpty()) {
                    for (ResultadoBusquedaPolizaContableVO poliza : selectedItemesProperty()) {
                        ResultadoWS rw = contabilidadService.afectarPoliza(findEntidad(poliza).getEncabezado(), true);
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Afectación de poliza", poliza.getNumero() + " " + rw.getMensaje(), null));
                    }
                    Platform.runLater(() -> refreshSearch());
                }
            }
        }, true);

        // Calls afectarPoliza with false to unpost the poliza in the form. On success it reloads
        // the poliza so its status and the processed flag update.
        desafectarCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ResultadoWS rw = contabilidadService.afectarPoliza(getEntidad().getEncabezado(), false);
                Platform.runLater(() -> {
                    NotificationHelper.showConformationNotif("desafectar la póliza", rw.getMensaje(), null);
                    if (rw.isSuccess()) {
                        refreshSearch();
                        refreshEntidad();
                    }
                });
            }
        }, true);

        // Unposts each selected row, showing one notification per poliza. Unlike
        // afectarMultipleCmd it does not rerun the search afterwards.
        desafectarMultipleCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if (selectedItemesProperty() != null && !selectedItemesProperty().isEmpty()) {
                    for (ResultadoBusquedaPolizaContableVO poliza : selectedItemesProperty()) {
                        ResultadoWS rw = contabilidadService.afectarPoliza(findEntidad(poliza).getEncabezado(), false);
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("desafectar de poliza", poliza.getNumero() + " " + rw.getMensaje(), null));
                    }
                }
            }
        }, true);

        // Works on the first selected search row, not on the poliza in the form, and then clears
        // the form. An empty selection makes get(0) throw.
        complementariaCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ResultadoWS rw = contabilidadService.generarPolizaComplementaria(selectedItemesProperty().get(0));
                Platform.runLater(() -> {
                    NotificationHelper.showConformationNotif("Póliza complementaria", rw.getMensaje(), null);
                    clearFormSimple();
                    refreshSearch();
                });
            }
        }, true);

        // Requests a complementary poliza for each selected row, one service call per row, then
        // refreshes the search once.
        complementariaMultipleCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if (selectedItemesProperty() != null && !selectedItemesProperty().isEmpty()) {
                    for (ResultadoBusquedaPolizaContableVO poliza : selectedItemesProperty()) {
                        ResultadoWS rw = contabilidadService.generarPolizaComplementaria(poliza);
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Poliza complementaria", poliza.getNumero() + " " + rw.getMensaje(), null));
                    }
                    Platform.runLater(() -> refreshSearch());
                }
            }
        }, true);

        // Regenerates the first selected search row, then clears the form and refreshes the
        // search.
        regenerarCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ResultadoWS rw = contabilidadService.regenerarPolizaContabilidad(selectedItemesProperty().get(0));
                Platform.runLater(() -> {
                    NotificationHelper.showConformationNotif("Regenerar póliza", rw.getMensaje(), null);
                    clearFormSimple();
                    refreshSearch();
                });
            }
        }, true);

        // Sends all selected rows in a single batch call instead of one call per row.
        regenerarMultipleCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if (selectedItemesProperty() != null && !selectedItemesProperty().isEmpty()) {
                    RegenerarPolizaCollection data = new RegenerarPolizaCollection();
                    data.setPolizas(selectedItemesProperty());
                    ResultadoWSListVO rw = contabilidadService.regenerarPolizasContabilidad(data);
                    // Counts as full success only when the batch result succeeds and none of the
                    // per-poliza results failed.
                    if (rw.isSuccess() && !rw.getResultados().stream().anyMatch((r) -> !r.isSuccess())) {
                        Platform.runLater(() -> {
                            NotificationHelper.showConformationNotif("Regenerar Pólizas", "Pólizas regeneradas con exito", null);
                        });
                    } else {
                        // Otherwise one error notification is shown for each failed poliza, each
                        // with its own message.
                        rw.getResultados().stream().filter((r) -> (!r.isSuccess())).forEach((resultadoWS) -> {
                            Platform.runLater(() -> NotificationHelper.showErrorNotif("Regenerar Pólizas", resultadoWS.getMensaje(), null));
                        });
                    }
                    Platform.runLater(() -> refreshSearch());
                }
            }
        }, true);

        // Exports the current result rows with a header showing the active filters.
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Each column pairs a caption with a field of the result rows; the 120 sets a
                // width for the description, and the two boolean flags are passed for the cargo
                // and abono columns.
                List<Columna> cols = new ArrayList<>();
                cols.add(new Columna("No. poliza", "numero"));
                cols.add(new Columna("Ejercicio", "ejercicio"));
                cols.add(new Columna("Mes", "mes"));
                cols.add(new Columna("Dia", "dia"));
                cols.add(new Columna("Descripcion", "descripcion", 120));
                cols.add(new Columna("Cargos", "cargo", true, true));
                cols.add(new Columna("Abonos", "abono", true, true));
                cols.add(new Columna("Procesados", "procesado"));

                FReporte reporte = new FReporte();
                reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                        .setTitulo(String.format("Generado el: %s ", LocalDateTime.now().format(Formatter.DATETIME_FORMAT)))
                        .setSubTitulos(Arrays.asList(
                                String.format("Ejercicio: %s ", fejericio.get() != null ? fejericio.get().getEjercicio() : "Todos"),
                                String.format("Mes: %s ", fmes.get() != null ? fmes.get().getMes() : "Todos"),
                                String.format("del dia: %s ", fdiai.get() != null ? fdiai.get() : "primero"),
                                String.format("al %s ", fdiaf.get() != null ? fdiaf.get() : "ultimo del mes"),
                                String.format("Tipo Poliza: %s ", ftipoPoliza.get() != null ? ftipoPoliza.get().getDescripcion() : "Todos"),
                                String.format("Estatus: %s", festatus.get() != null ? festatus.get().getNombre() : "Todos")))
                        .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("polizas%d.xls"))
                        .setLogo(SessionHelper.getLogo())
                        .setColumnas(cols)
                        .setData(searchResult);
                // searchResult is exported as it stands; the search is not rerun first.
                ExportUtils.export(reporte);
            }
        }, true);
    }

    /**
     * Reloads the current poliza by id through editEntidad, which fetches it from the service and
     * passes it to setEntidad.
     */
    private void refreshEntidad() {
        if (id.get() >= 0) {
            ResultadoBusquedaPolizaContableVO find = new ResultadoBusquedaPolizaContableVO();
            find.setIdPoliza(id.get());
            editEntidad(find);
        }
    }

    /**
     * Bidirectional bindings mean the row and the totals always show the same values.
     */
    private void initSumRow() {
        PolizaMovimientoDiffRow row = new PolizaMovimientoDiffRow();
        row.setDescripcion("Diferencia");
        row.sumCargosProperty().bindBidirectional(cargos);
        row.sumAbonosProperty().bindBidirectional(abonos);
        sumRow.set(row);
    }

    /**
     * Full reset: no editing index, an empty poliza, edit mode off, an empty movement form and no
     * movements.
     */
    public void clearForm() {
        setEditingIndex(-1);
        setEntidad(new PolizaCompleta());
        edicion.set(false);
        movModel.clearForm();
        movimientos.clear();
    }

    /**
     * Only loads an empty PolizaCompleta, which in turn resets id, edit mode and the movement list
     * through setEntidad.
     */
    public void clearFormSimple() {
        setEntidad(new PolizaCompleta());
    }

    /**
     * Does not touch the filters; it reruns the search with the current ones later on the FX
     * thread, so the service call itself also runs there.
     */
    public void clearSearch() {
        Platform.runLater(() -> refreshSearch());
    }

    /**
     * Resets the filters and empties the results without calling the service; the date-type filter
     * keeps its value.
     */
    public void clearSearchLocal() {
        ContabilidadHelper.setEjercicioDefault(ejercicios, fejericio);
        fmes.set(null);
        fdiaf.set(null);
        fdiai.set(null);
        festatus.set(null);
        ftipoPoliza.set(null);
        fdescripcion.set("");
        ftasaDiot.set(null);
        fFiltroEspecial1.set(false);
        fFiltroEspecial2.set(false);
        fCuenta1.set(null);
        fCuenta2.set(null);
        ftipoOrigen.set(null);
        searchResult.clear();
    }

    /**
     * Old results are cleared first, so a null or empty answer leaves the list empty. The list is
     * changed on the FX thread, as the search runs in the background.
     */
    private void refreshSearch() {
        // Read on the calling thread, which for searchCommand is the background thread.
        PolizaTO find = getSearchEntidad();
        List<ResultadoBusquedaPolizaContableVO> resultados = contabilidadService.searchPolizas(find);
        Platform.runLater(() -> {
            searchResult.clear();
            if (resultados != null && resultados.size() > 0) {
                searchResult.addAll(resultados);
            }
        });
    }

    /**
     * Turns the filter fields into a PolizaTO query. Unset month and days are sent as 0, and unset
     * ejercicio, status and type are left unset on the query.
     */
    public PolizaTO getSearchEntidad() {
        PolizaTO sentidad = new PolizaTO();
        // Starts empty; later steps overwrite it in order, so DIFERENCIA_TC beats INACTIVAS, and
        // an account filter beats both.
        sentidad.setFiltroEspecial("");
        if (ftipoFecha.get() != null) {
            sentidad.setCampoFiltro(ftipoFecha.get().getCodigo());
        }
        if (fejericio.get() != null) {
            sentidad.setIdEjercicio(fejericio.get().getIdEjercicio());
        }
        if (fmes.get() != null) {
            // The month's value string is parsed, for example "3" gives 3.
            sentidad.setMes(Integer.parseInt(fmes.get().getValue()));
        } else {
            sentidad.setMes(0);
        }
        if (fdiai.get() != null) {
            sentidad.setDia(fdiai.get());
        } else {
            sentidad.setDia(0);
        }
        if (fdiaf.get() != null) {
            sentidad.setDia2(fdiaf.get());
        } else {
            sentidad.setDia2(0);
        }
        if (festatus.get() != null) {
            // The status id is sent together with a flag, so only a chosen status filters by it.
            sentidad.setProcesado(festatus.get().getId());
            sentidad.setFiltarPorEstatus(true);
        }
        if (ftipoPoliza.get() != null) {
            sentidad.setIdTipoPoliza(ftipoPoliza.get().getIdTipoPoliza());
        }
        // Any DIOT choice sets the same two fields; the chosen TipoDIOT itself is not sent.
        if (ftasaDiot.get() != null) {
            sentidad.setIdPoliza(-1);
            sentidad.setAplicaDIOT(true);
        }
        if (fFiltroEspecial1.get()) {
            sentidad.setFiltroEspecial("INACTIVAS");
        }
        if (fFiltroEspecial2.get()) {
            sentidad.setFiltroEspecial("DIFERENCIA_TC");
        }
        // Builds "first,second" from the account ids. With account 5 alone the result is "5,0";
        // with 5 and 9, "5," is set here and 9 is appended below, giving "5,9".
        if (fCuenta1.get() != null && fCuenta1.get().getIdCuenta() > 0) {
            sentidad.setFiltroEspecial(fCuenta1.get().getIdCuenta() + "");
            if (fCuenta2.get() != null && fCuenta2.get().getIdCuenta() > 0) {
                sentidad.setFiltroEspecial(fCuenta1.get().getIdCuenta() + ",");
            } else {
                sentidad.setFiltroEspecial(fCuenta1.get().getIdCuenta() + ",0");
            }
        }
        if (fCuenta2.get() != null && fCuenta2.get().getIdCuenta() > 0) {
            sentidad.setFiltroEspecial(sentidad.getFiltroEspecial() + fCuenta2.get().getIdCuenta());
        }
        // Only a positive origin id is sent.
        if (ftipoOrigen.get() != null && ftipoOrigen.get().getId() > 0) {
            sentidad.setOrigenPoliza(ftipoOrigen.get().getId());
        }
        // The description text is always sent, even when null or empty.
        sentidad.setDescripcion(fdescripcion.get());
        return sentidad;
    }

    /**
     * Builds a new PolizaCompleta from the form each time. tipo, ejercicio, mes, dia and estatus
     * must be set, since they are read without null checks.
     */
    @Override
    public PolizaCompleta getEntidad() {
        PolizaCompleta entidad = new PolizaCompleta();
        // A new poliza leaves the header id at its default, so the server can tell a create from
        // an update.
        if (id.get() > 0) {
            entidad.getEncabezado().setIdPoliza(id.get());
        }
        entidad.getEncabezado().setIdTipoPoliza(tipo.get().getIdTipoPoliza());
        entidad.getEncabezado().setNumero(poliza.get());
        entidad.getEncabezado().setIdEjercicio(ejercicio.get().getIdEjercicio());
        // The month's value string must be numeric.
        entidad.getEncabezado().setMes(Integer.parseInt(mes.get().getValue()));
        entidad.getEncabezado().setDia(dia.get());
        entidad.getEncabezado().setDescripcion(descripcion.get());
        entidad.getEncabezado().setObservaciones(observaciones.get());
        entidad.getEncabezado().setProcesado(estatus.get().getId());
        entidad.getEncabezado().setAplicaDIOT(aplicaDiot.get());
        entidad.getEncabezado().setCargo(cargos.get());
        entidad.getEncabezado().setAbono(abonos.get());
        // The movements go with the header, so saving the poliza also sends its current movement
        // list.
        entidad.setMovimientos(movimientos);
        return entidad;
    }

    /**
     * Loads a poliza into the form. cargando stays true throughout, so the balance changes this
     * causes do not trigger the post prompt.
     */
    @Override
    public void setEntidad(PolizaCompleta entidad) {
        cargando = true;
        // Only a positive id counts as stored; null or 0 marks a new poliza and turns edit mode
        // off.
        if (entidad.getEncabezado().getIdPoliza() != null && entidad.getEncabezado().getIdPoliza() > 0) {
            id.set(entidad.getEncabezado().getIdPoliza());
            edicion.set(true);
        } else {
            id.set(0);
            edicion.set(false);
        }

        if (entidad.getEncabezado().getIdTipoPoliza() != null && entidad.getEncabezado().getIdTipoPoliza() > 0) {
            // The type is matched by id within tiposPoliza; an unknown id leaves tipo null.
            tipo.set(tiposPoliza.stream().filter(c -> c.getIdTipoPoliza().equals(entidad.getEncabezado().getIdTipoPoliza())).findFirst().orElse(null));
        } else {
            tipo.set(null);
        }
        poliza.set(entidad.getEncabezado().getNumero());
        if (entidad.getEncabezado().getIdEjercicio() != null && entidad.getEncabezado().getIdEjercicio() > 0) {
            ejercicio.set(ejercicios.stream().filter(c -> c.getIdEjercicio().equals(entidad.getEncabezado().getIdEjercicio())).findFirst().orElse(null));
        } else {
            // No ejercicio on the header falls back to the default one from the list.
            ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
        }
        if (entidad.getEncabezado().getMes() != null && entidad.getEncabezado().getMes() > 0) {
            // The month is matched by its value string, for example header month 4 matches the
            // option whose value is "4"; no month uses the current month.
            mes.set(meses.stream().filter(f -> f.getValue().equals(String.valueOf(entidad.getEncabezado().getMes()))).findFirst().orElse(null));
        } else {
            mes.set(meses.stream().filter(f -> f.getValue().equals(MesReporte.getCurrentMes().getValue())).findFirst().orElse(null));
        }
        if (entidad.getEncabezado().getDia() != null && entidad.getEncabezado().getDia() > 0) {
            dia.set(entidad.getEncabezado().getDia());
        } else {
            // No day, or day 0, uses today's day of the month.
            dia.set(LocalDate.now().getDayOfMonth());
        }
        descripcion.set(entidad.getEncabezado().getDescripcion());
        // Set directly as well, because the descripcion listener skips null and the same String
        // object.
        movModel.setReferencia(entidad.getEncabezado().getDescripcion());
        observaciones.set(entidad.getEncabezado().getObservaciones());
        if (entidad.getEncabezado().getProcesado() != null) {
            estatus.set(EstatusPoliza.fromInt(entidad.getEncabezado().getProcesado()));
        } else {
            estatus.set(EstatusPoliza.NO_PROCESADA);
        }

        // procesada follows estatus, so desAfectarValidator's rule stays in step with the loaded
        // poliza.
        procesada.set(estatus.get().equals(EstatusPoliza.PROCESADA));
        // getAplicaDIOT is passed to a boolean property, so it must not be null.
        aplicaDiot.set(entidad.getEncabezado().getAplicaDIOT());

        if (entidad.getEncabezado() != null && entidad.getEncabezado().getCargo() != null) {
            // The header totals are applied first, but the movement reload below recomputes both
            // from the movements.
            cargos.set(entidad.getEncabezado().getCargo());
        }

        if (entidad.getEncabezado() != null && entidad.getEncabezado().getAbono() != null) {
            abonos.set(entidad.getEncabezado().getAbono());
        }

        // Clearing and then adding fires the movimientos listener, which sets the totals from the
        // loaded movements.
        movimientos.clear();
        movimientos.addAll(entidad.getMovimientos());
        // Cleared only after the movements are loaded, so later edits can prompt again.
        cargando = false;
    }

    /**
     * Always asks the service for the full poliza by id, ignoring the other fields of the search
     * row.
     */
    @Override
    public PolizaCompleta findEntidad(ResultadoBusquedaPolizaContableVO busquedaVo) {
        return contabilidadService.findPoliza(busquedaVo.getIdPoliza());
    }

    @Override
    public void editEntidad(ResultadoBusquedaPolizaContableVO busquedaVo) {
        setEntidad(findEntidad(busquedaVo));
    }

    /**
     * Loads an existing poliza as the base for a new one. Resetting the poliza id, number and
     * movement ids makes the next save create records instead of updating the source. edicion
     * stays as setEntidad left it.
     */
    public void duplicarPoliza(ResultadoBusquedaPolizaContableVO busquedaVo) {
        setEntidad(findEntidad(busquedaVo));
        id.set(0);
        poliza.set(null);
        movimientos.forEach(x -> {
            x.setIdPoliza(0);
            x.setIdMovimiento(0);
        });
    }

    /**
     * Rebuilds dias with every day of the given month, for example 1 to 29 for February in a leap
     * year.
     */
    private void calculaDias(int year, int mes) {
        dias.clear();
        // A year or month of 0 or less leaves the list empty instead of calling YearMonth.of.
        if (year > 0 && mes > 0) {
            dias.addAll(IntStream.rangeClosed(1, YearMonth.of(year, mes).lengthOfMonth()).boxed().collect(Collectors.toList()));
        }
    }

    /**
     * Returns the id property's value boxed; 0 means no server id yet.
     */
    public Integer getId() {
        return id.get();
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

    /**
     * The poliza types loaded from the service in initialize.
     */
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

    public MesReporte getMes() {
        return mes.get();
    }

    public ObjectProperty<MesReporte> mesProperty() {
        return mes;
    }

    public void setMes(MesReporte mes) {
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

    public boolean isAplicaDiot() {
        return aplicaDiot.get();
    }

    public BooleanProperty aplicaDiotProperty() {
        return aplicaDiot;
    }

    public void setAplicaDiot(boolean aplicaDiot) {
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

    public ObservableList<MesReporte> getMeses() {
        return meses;
    }

    public ObservableList<Integer> getDias() {
        return dias;
    }

    public ObservableList<EstatusPoliza> getEstatusesPoliza() {
        return estatusesPoliza;
    }

    /**
     * The live list the form edits; changes to it update the totals.
     */
    public ObservableList<MovimientoPolizaTO> getMovimientos() {
        return movimientos;
    }

    public MovimientoPolizaModel getMovModel() {
        return movModel;
    }

    /**
     * The summary row bound to the totals, for display below the movement table.
     */
    public ObjectProperty<PolizaMovimientoDiffRow> sumRowProperty() {
        return sumRow;
    }

    public FiltroTipoFecha getFtipoFecha() {
        return ftipoFecha.get();
    }

    public ObjectProperty<FiltroTipoFecha> ftipoFechaProperty() {
        return ftipoFecha;
    }

    public void setFtipoFecha(FiltroTipoFecha ftipoFecha) {
        this.ftipoFecha.set(ftipoFecha);
    }

    public EjercicioTO getFejericio() {
        return fejericio.get();
    }

    public ObjectProperty<EjercicioTO> fejericioProperty() {
        return fejericio;
    }

    public void setFejericio(EjercicioTO fejericio) {
        this.fejericio.set(fejericio);
    }

    public TipoPolizaTO getFTipoPoliza() {
        return ftipoPoliza.get();
    }

    /**
     * Returns the type filter property itself, unlike the other filter properties, whose accessors
     * end in Property.
     */
    public ObjectProperty<TipoPolizaTO> fTipoPoliza() {
        return ftipoPoliza;
    }

    public void setFTipoPoliza(TipoPolizaTO tipoPoliza) {
        this.ftipoPoliza.set(tipoPoliza);
    }

    public EstatusPoliza getFestatus() {
        return festatus.get();
    }

    public ObjectProperty<EstatusPoliza> festatusProperty() {
        return festatus;
    }

    public void setFestatus(EstatusPoliza festatus) {
        this.festatus.set(festatus);
    }

    public MesReporte getFmes() {
        return fmes.get();
    }

    public ObjectProperty<MesReporte> fmesProperty() {
        return fmes;
    }

    public void setFmes(MesReporte fmes) {
        this.fmes.set(fmes);
    }

    public Integer getFdiai() {
        return fdiai.get();
    }

    public ObjectProperty<Integer> fdiaiProperty() {
        return fdiai;
    }

    public void setFdiai(Integer fdiai) {
        this.fdiai.set(fdiai);
    }

    public Integer getFdiaf() {
        return fdiaf.get();
    }

    public ObjectProperty<Integer> fdiafProperty() {
        return fdiaf;
    }

    public void setFdiaf(Integer fdiaf) {
        this.fdiaf.set(fdiaf);
    }

    public String getfDescripcion() {
        return fdescripcion.get();
    }

    public StringProperty fdescripcionProperty() {
        return fdescripcion;
    }

    public void setfDescripcion(String descripcion) {
        this.fdescripcion.set(descripcion);
    }

    public TipoDIOT getfTasaDiot() {
        return ftasaDiot.get();
    }

    public ObjectProperty<TipoDIOT> ftasaDiotProperty() {
        return ftasaDiot;
    }

    public void setfTasaDiot(TipoDIOT tasaDiot) {
        this.ftasaDiot.set(tasaDiot);
    }

    public CuentaContableTO getFCuenta1() {
        return fCuenta1.get();
    }

    public ObjectProperty<CuentaContableTO> fCuenta1Property() {
        return fCuenta1;
    }

    public void setFCuenta1(CuentaContableTO cuenta) {
        this.fCuenta1.set(cuenta);
    }

    public CuentaContableTO getFCuenta2() {
        return fCuenta2.get();
    }

    public ObjectProperty<CuentaContableTO> fCuenta2Property() {
        return fCuenta2;
    }

    public void setFCuenta2(CuentaContableTO cuenta) {
        this.fCuenta2.set(cuenta);
    }

    public boolean getFFiltroEspecial1() {
        return fFiltroEspecial1.get();
    }

    public BooleanProperty fFiltroEspecial1Property() {
        return fFiltroEspecial1;
    }

    public void setfFiltroEspecial1(boolean filtroEspecial1) {
        this.fFiltroEspecial1.set(filtroEspecial1);
    }

    public boolean getFFiltroEspecial2() {
        return fFiltroEspecial2.get();
    }

    public BooleanProperty fFiltroEspecial2Property() {
        return fFiltroEspecial2;
    }

    public void setfFiltroEspecial2(boolean filtroEspecial1) {
        this.fFiltroEspecial2.set(filtroEspecial1);
    }

    public TipoPoliza getfTipoOrigen() {
        return ftipoOrigen.get();
    }

    public ObjectProperty<TipoPoliza> ftipoOrigenProperty() {
        return ftipoOrigen;
    }

    /**
     * Sets the origin filter; getSearchEntidad sends it only when its id is positive.
     */
    public void setfTipoOrigine(TipoPoliza ftipoOrigen) {
        this.ftipoOrigen.set(ftipoOrigen);
    }

    public ObservableList<FiltroTipoFecha> getFiltrosFecha() {
        return filtrosFecha;
    }

    /**
     * Returns tiposPolizas, the TipoPoliza enum values used as the origin filter.
     */
    public ObservableList<TipoPoliza> getOrigenesPoliza() {
        return tiposPolizas;
    }

    public Validator getTipoValidator() {
        return tipoValidator;
    }

    public Validator getEjercicioValidator() {
        return ejercicioValidator;
    }

    public Validator getMesValidator() {
        return mesValidator;
    }

    public Validator getDiaValidator() {
        return diaValidator;
    }

    public Validator getDescValidator() {
        return descValidator;
    }

    /**
     * The status of all posting rules at once: header fields, balance and edit mode.
     */
    public ValidationStatus afectarValidation() {
        return afectarValidator.getValidationStatus();
    }

    /**
     * The status of the unposting rules: edit mode, balance and a processed poliza.
     */
    public ValidationStatus desAfectarValidation() {
        return desAfectarValidator.getValidationStatus();
    }

    /**
     * The property behind procesadoValidator, so a view can bind to it.
     */
    public BooleanProperty getProcesadaBool() {
        return procesada;
    }

    /**
     * The property behind edicionValidator; true while a stored poliza is loaded.
     */
    public BooleanProperty getEdicionBool() {
        return edicion;
    }

    /**
     * The same command the auto-post prompt runs on confirmation.
     */
    public DelegateCommand getAfectarCmd() {
        return afectarCmd;
    }

    public DelegateCommand getDesafectarCmd() {
        return desafectarCmd;
    }

    public DelegateCommand getRegenerarCmd() {
        return regenerarCmd;
    }

    public DelegateCommand getComplementariaCmd() {
        return complementariaCmd;
    }

    public DelegateCommand getAfectarMultipleCmd() {
        return afectarMultipleCmd;
    }

    public DelegateCommand getDesafectarMultipleCmd() {
        return desafectarMultipleCmd;
    }

    public DelegateCommand getRegenerarMultipleCmd() {
        return regenerarMultipleCmd;
    }

    public DelegateCommand getComplementariaMultipleCmd() {
        return complementariaMultipleCmd;
    }

    /**
     * Saves or locally stores the movement in movModel; see saveMovCommand.
     */
    public DelegateCommand getSaveMovCmd() {
        return saveMovCommand;
    }

    public DelegateCommand getDeleteMovCmd() {
        return deleteMovCommand;
    }

    /**
     * Exports the current search results in the background.
     */
    public Command getExportCommand() {
        return exportCommand;
    }

}

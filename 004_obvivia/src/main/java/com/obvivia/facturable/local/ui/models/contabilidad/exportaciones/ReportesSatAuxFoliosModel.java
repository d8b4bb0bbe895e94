/*
 * Backs a form for creating, editing, searching and deleting SAT export records whose file type is
 * always XML_AUXILIAR_FOLIOS. initialize fills the option lists from the accounting service and
 * the enums, builds the validators, and creates the save, search and delete commands, so it must
 * run before those getters are used. The form properties become an ExportacionSatTO through
 * getEntidad for saving, and setEntidad fills them from one when a record is edited. A separate
 * set of f-prefixed properties feeds getSearchEntidad, whose results replace searchResult. Each
 * command calls the service, then posts any change to observable state or UI through
 * Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReportesSatAuxFoliosModel extends SimpleFormModel<ExportacionSatTO> {

    /**
     * Looked up once when the model is constructed; every load, save, search and delete in this
     * class goes through this service.
     */
    private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    /**
     * Record id for the form, where 0 means a new record; getEntidad only sends it when positive,
     * and the save and delete commands branch on it.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();
    private final ObjectProperty<TipoExportacionSAT> exportacion = new SimpleObjectProperty<>();
    private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
    private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusExportacion> estatus = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoSolicitudSat> tipo = new SimpleObjectProperty<>();
    private final StringProperty orden = new SimpleStringProperty();
    private final StringProperty tramite = new SimpleStringProperty();

    /**
     * Search filters, kept apart from the edit fields so that searching never changes the record
     * being edited; read only by getSearchEntidad and reset by clearSearch.
     */
    private final ObjectProperty<EjercicioTO> fejercicio = new SimpleObjectProperty<>();
    private final ObjectProperty<MesReporte> fmes = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusExportacion> festatus = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoSolicitudSat> ftipo = new SimpleObjectProperty<>();

    /**
     * Option lists that setEntidad searches to turn stored ids back into selected objects; they
     * stay empty until initialize fills them.
     */
    private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
    private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
    private final ObservableList<EstatusExportacion> estatuses = FXCollections.observableArrayList();
    private final ObservableList<TipoSolicitudSat> tipos = FXCollections.observableArrayList();
    /**
     * Detail polizas of the record being edited, reloaded from the service whenever setEntidad
     * receives a positive id.
     */
    private final ObservableList<PolizaExportacionSatTO> polizas = FXCollections.observableArrayList();

    private final BooleanProperty ordenEnable = new SimpleBooleanProperty(false);
    private final BooleanProperty tramiteEnable = new SimpleBooleanProperty(false);

    private Validator ejercicioValidator;
    private Validator mesValidator;
    private Validator estatusValidator;
    private Validator tipoValidator;
    private FunctionBasedValidator<String> ordenValidator;
    private FunctionBasedValidator<String> tramiteValidator;

    private Command saveCommand;
    private Command searchCommand;

    /**
     * Combines only the four not-null validators; the orden and tramite validators are exposed
     * through their own getters.
     */
    private CompositeValidator formValidator = new CompositeValidator();

    /**
     * Must be called once before use; calling it again would append duplicate options to the
     * lists.
     */
    public void initialize() {
        ejercicios.addAll(contabilidadService.getEjercicios());
        // Month options are generated from the current database session, so their values come from
        // that generator and not from a fixed list.
        meses.addAll(MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
        estatuses.addAll(EstatusExportacion.values());
        tipos.addAll(TipoSolicitudSat.values());

        ejercicioValidator = ValidationUtils.createNotNullValidator(ejercicio, "Seleccionar un Ejercicio");
        mesValidator = ValidationUtils.createNotNullValidator(mes, "Seleccionar un Mes");
        estatusValidator = ValidationUtils.createNotNullValidator(estatus, "Seleccionar un Estatus");
        tipoValidator = ValidationUtils.createNotNullValidator(tipo, "Seleccionar un Tipo Solicitud");

        // The field passes when tipo is not ACTO_FISCALIZACION or FISCALIZACION_COMPULSIVA, or
        // when the text is non-blank. Only these two types require the text.
        ordenValidator = new FunctionBasedValidator<>(orden, s -> !(tipo.get() != null && (tipo.get().equals(TipoSolicitudSat.ACTO_FISCALIZACION) || tipo.get().equals(TipoSolicitudSat.FISCALIZACION_COMPULSIVA))) || (s != null && !s.trim().isEmpty()), ValidationMessage.error("El número de orden es requerido para el tipo de solicitud seleccionado"));
        // Same shape as ordenValidator, with COMPENSASION and DEVOLUCION as the requiring types.
        tramiteValidator = new FunctionBasedValidator<>(tramite, s -> !(tipo.get() != null && (tipo.get().equals(TipoSolicitudSat.COMPENSASION) || tipo.get().equals(TipoSolicitudSat.DEVOLUCION))) || (s != null && !s.trim().isEmpty()), ValidationMessage.error("El número de orden es requerido para el tipo de solicitud seleccionado"));

        // A form is valid only when ejercicio, mes, estatus and tipo are all non-null.
        formValidator.addValidators(ejercicioValidator, mesValidator, estatusValidator, tipoValidator);

        // The second DelegateCommand argument, true, runs the action in the background, which is
        // why the UI work after the service call is posted with Platform.runLater.
        saveCommand = new DelegateCommand(() ->
                new Action() {
                    @Override
                    protected void action() {
                        ResultadoWS rw = contabilidadService.saveExportacionSat(getEntidad());
                        // A resultado of 1 is taken as a successful save; any other value shows no
                        // message and leaves the form as it is.
                        if (rw.getResultado() == 1) {
                            // Only a newly created record, with id 0, clears the form after
                            // saving, so the user can enter the next one; an edited record stays
                            // loaded.
                            if (id.get() == 0) {
                                Platform.runLater(() -> clearForm());
                            }
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Exportaciones Sat", "La exportacion sat fue guardada exitosamente", null));
                        }
                    }
                }, true);

        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The results are collected off the FX thread, then swapped into searchResult in a
                // single runLater, so the bound list is only touched on the FX thread.
                final ObservableList<ExportacionSatTO> resultados = FXCollections.observableArrayList();
                resultados.addAll(contabilidadService.searchExportacionesSat(getSearchEntidad()));
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(resultados);
                });
            }
        }, true);

        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The permission is checked first; without it no service call is made and only an
                // error notification is shown.
                if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_SAT_BORRAR)) {
                    // An id of 0 means nothing saved is loaded, so the delete is skipped without
                    // any message; a failed delete also shows nothing.
                    if (id.get() > 0) {
                        ResultadoWS rw = contabilidadService.deleteExportacionSat(id.get());
                        if (rw.isSuccess()) {
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Exportaciones Sat", "a exportacion sat fue eliminada exitosamente", null));
                        }
                    }
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Auxiliar Folios SAT", "No se tiene el permiso para esta acción", null));
                }
            }
        }, true);
    }

    @Override
    public void editEntidad(ExportacionSatTO entidad) {
        setEntidad(entidad);
    }

    @Override
    public ExportacionSatTO getEntidad() {
        ExportacionSatTO entidad = new ExportacionSatTO();
        if (id.get() > 0) {
            entidad.setIdExportacion(id.get());
        }
        entidad.setIdTipoArchivo(TipoExportacionSAT.XML_AUXILIAR_FOLIOS.getId());
        if (ejercicio.get() != null && ejercicio.get().getIdEjercicio() > 0) {
            entidad.setIdEjercicio(ejercicio.get().getIdEjercicio());
        }
        // The month option's string value is parsed to an int; an empty value leaves mes unset
        // instead of making parseInt throw.
        if (mes.get() != null && mes.get().getValue().length() > 0) {
            entidad.setMes(Integer.parseInt(mes.get().getValue()));
        }
        // Estatus uses >= 0, so an estatus whose id is 0 is still saved; the search filter uses >
        // 0 instead.
        if (estatus.get() != null && estatus.get().getId() >= 0) {
            entidad.setIdEstatusExportacion(estatus.get().getId());
        }
        if (tipo.get() != null && tipo.get().getId() > 0) {
            entidad.setTipoSolicitud(tipo.get().getId());
        }
        // Orden and tramite are copied whenever they are non-null, even when they are blank
        // strings.
        if (orden.get() != null) {
            entidad.setNumeroOrden(orden.get());
        }
        if (tramite.get() != null) {
            entidad.setNumeroTramite(tramite.get());
        }
        return entidad;
    }

    @Override
    public void setEntidad(ExportacionSatTO entidad) {
        if (entidad.getIdExportacion() != null && entidad.getIdExportacion() > 0) {
            id.set(entidad.getIdExportacion());
            polizas.setAll(contabilidadService.getDetalleExportacionSatPolizas(entidad.getIdExportacion()));
        } else {
            id.set(0);
            polizas.clear();
            estatus.set(EstatusExportacion.BORRADOR);
        }
        // Ejercicio, mes, tipo and estatus are only assigned when the record carries a valid
        // value; otherwise the property keeps its previous selection. When no option matches, the
        // property becomes null.
        if (entidad.getIdEjercicio() != null && entidad.getIdEjercicio() > 0) {
            ejercicio.set(ejercicios.stream().filter(c -> (c.getIdEjercicio().equals(entidad.getIdEjercicio()))).findFirst().orElse(null));
        }
        if (entidad.getMes() != null && entidad.getMes() > 0) {
            // Matching compares option values with the month's Integer.toString, so a stored 3
            // selects only an option whose value is exactly "3".
            mes.set(meses.stream().filter(c -> (c.getValue().equals(entidad.getMes().toString()))).findFirst().orElse(null));
        }
        if (entidad.getTipoSolicitud() != null && entidad.getTipoSolicitud() > 0) {
            tipo.set(tipos.stream().filter(c -> (c.getId() == entidad.getTipoSolicitud())).findFirst().orElse(null));
        }
        if (entidad.getIdEstatusExportacion() != null && entidad.getIdEstatusExportacion() >= 0) {
            estatus.set(estatuses.stream().filter(c -> (c.getId() == entidad.getIdEstatusExportacion())).findFirst().orElse(null));
        }
        // Unlike the fields above, orden and tramite are always overwritten, so a record without
        // them clears both fields.
        orden.set(entidad.getNumeroOrden());
        tramite.set(entidad.getNumeroTramite());
    }

    /**
     * The file type is always set, so every search is limited to XML_AUXILIAR_FOLIOS exports even
     * when all filters are empty.
     */
    private ExportacionSatTO getSearchEntidad() {
        ExportacionSatTO entidad = new ExportacionSatTO();
        entidad.setIdTipoArchivo(TipoExportacionSAT.XML_AUXILIAR_FOLIOS.getId());
        if (fejercicio.get() != null && fejercicio.get().getIdEjercicio() > 0) {
            entidad.setIdEjercicio(fejercicio.get().getIdEjercicio());
        }
        if (fmes.get() != null && fmes.get().getValue().length() > 0) {
            entidad.setMes(Integer.parseInt(fmes.get().getValue()));
        }
        // A filter estatus whose id is 0 is ignored here, so choosing it searches every status,
        // unlike getEntidad, which sends id 0.
        if (festatus.get() != null && festatus.get().getId() > 0) {
            entidad.setIdEstatusExportacion(festatus.get().getId());
        }
        if (ftipo.get() != null && ftipo.get().getId() > 0) {
            entidad.setTipoSolicitud(ftipo.get().getId());
        }
        return entidad;
    }

    /**
     * The editing index is reset before the empty record is loaded, so the form no longer points
     * at a row in the results.
     */
    public void clearForm() {
        setEditingIndex(-1);
        setEntidad(new ExportacionSatTO());
    }

    /**
     * Only the four filters are reset; searchResult keeps its last contents until the next search.
     */
    public void clearSearch() {
        fejercicio.set(null);
        festatus.set(null);
        fmes.set(null);
        ftipo.set(null);
    }

    /**
     * Exportacion is exposed for binding, but getEntidad and getSearchEntidad use the fixed
     * XML_AUXILIAR_FOLIOS type and never read it.
     */
    public TipoExportacionSAT getExportacion() {
        return exportacion.get();
    }

    public ObjectProperty<TipoExportacionSAT> exportacionProperty() {
        return exportacion;
    }

    public void setExportacion(TipoExportacionSAT exportacion) {
        this.exportacion.set(exportacion);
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

    public EstatusExportacion getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusExportacion> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusExportacion estatus) {
        this.estatus.set(estatus);
    }

    public TipoSolicitudSat getTipo() {
        return tipo.get();
    }

    public ObjectProperty<TipoSolicitudSat> tipoProperty() {
        return tipo;
    }

    public void setTipo(TipoSolicitudSat tipo) {
        this.tipo.set(tipo);
    }

    public String getOrden() {
        return orden.get();
    }

    public StringProperty ordenProperty() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden.set(orden);
    }

    public String getTramite() {
        return tramite.get();
    }

    public StringProperty tramiteProperty() {
        return tramite;
    }

    public void setTramite(String tramite) {
        this.tramite.set(tramite);
    }

    /**
     * The f-prefixed accessors set the search filters that getSearchEntidad reads, not the record
     * fields.
     */
    public EjercicioTO getfEjercicio() {
        return fejercicio.get();
    }

    public ObjectProperty<EjercicioTO> fejercicioProperty() {
        return fejercicio;
    }

    public void setfEjercicio(EjercicioTO ejercicio) {
        this.fejercicio.set(ejercicio);
    }

    public MesReporte getfMes() {
        return fmes.get();
    }

    public ObjectProperty<MesReporte> fmesProperty() {
        return fmes;
    }

    public void setfMes(MesReporte mes) {
        this.fmes.set(mes);
    }

    public EstatusExportacion getfEstatus() {
        return festatus.get();
    }

    public ObjectProperty<EstatusExportacion> festatusProperty() {
        return festatus;
    }

    public void setfEstatus(EstatusExportacion estatus) {
        this.festatus.set(estatus);
    }

    public TipoSolicitudSat getfTipo() {
        return ftipo.get();
    }

    public ObjectProperty<TipoSolicitudSat> ftipoProperty() {
        return ftipo;
    }

    public void setfTipo(TipoSolicitudSat tipo) {
        this.ftipo.set(tipo);
    }

    /**
     * Nothing in this class changes ordenEnable or tramiteEnable; they hold whatever the view or a
     * caller sets through these accessors.
     */
    public boolean ordenIsEnable() {
        return ordenEnable.get();
    }

    public BooleanProperty ordenEnableProperty() {
        return ordenEnable;
    }

    public void setOrdenEnable(boolean ordenEnable) {
        this.ordenEnable.set(ordenEnable);
    }

    public boolean tramiteIsEnable() {
        return tramiteEnable.get();
    }

    public BooleanProperty tramiteEnableProperty() {
        return tramiteEnable;
    }

    public void setTramiteEnable(boolean tramiteEnable) {
        this.tramiteEnable.set(tramiteEnable);
    }

    /**
     * These lists are returned as the live observable lists, so a view bound to them sees what
     * initialize and setEntidad add.
     */
    public ObservableList<EjercicioTO> getEjercicios() {
        return ejercicios;
    }

    public ObservableList<MesReporte> getMeses() {
        return meses;
    }

    public ObservableList<EstatusExportacion> getEstuses() {
        return estatuses;
    }

    public ObservableList<TipoSolicitudSat> getTipos() {
        return tipos;
    }

    public ObservableList<PolizaExportacionSatTO> getPolizas() {
        return polizas;
    }

    /**
     * Returns null until initialize has built the validator.
     */
    public FunctionBasedValidator<String> getOrdenValidator() {
        return ordenValidator;
    }

    public FunctionBasedValidator<String> getTramiteValidator() {
        return tramiteValidator;
    }

    @Override
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    @Override
    public Command getSaveCommand() {
        return saveCommand;
    }

    @Override
    public Command getSearchCommand() {
        return searchCommand;
    }

}

/*
 * Backs a JavaFX form for creating, editing, searching and cancelling projects, each with line
 * items (conceptos) and budget lines (presupuestos). initialize loads the client, status,
 * business-unit and product catalogs, then wires a listener and the commands, so it must run
 * before any command getter is used. getEntidad builds a Proyecto from the properties, and
 * setEntidad fills the properties from one. Totals are recomputed by handing the rows to a
 * throwaway Proyecto. The commands call the project service, and UI lists and notifications are
 * then updated through Platform.runLater.
 */
package com.obvivia.facturable.custom.coexsafx.ui.models;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.custom.coexsa.model.FiltroProyecto;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoEstatus;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartida;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.custom.coexsa.model.TipoPartida;
import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.CompositeCommand;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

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
import javafx.scene.control.ButtonType;

public class ProyectosModel extends SimpleFormModel<Proyecto> {

    /**
     * Each service is looked up through BeanUtil when the model is constructed, before initialize
     * runs, so initialize can query them right away.
     */
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    private final ICoexsaService coexsaService = BeanUtil.getBean(ICoexsaService.class);

    /**
     * An id of 0 marks a project that has not been saved. setEntidad maps any non-positive id to
     * 0, and duplicar resets it to 0 so the copy carries no id from its source.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty nombre = new SimpleStringProperty();
    private final ObjectProperty<ClienteBase> clienteBase = new SimpleObjectProperty<>();
    private final ObjectProperty<UnidadNegocioTO> unidadNegocio = new SimpleObjectProperty<>();

    /**
     * BORRADOR is the fallback status: setEntidad uses it when the loaded project has no status,
     * and duplicar forces it on copies.
     */
    private final ObjectProperty<ProyectoEstatus> estatus = new SimpleObjectProperty<>(ProyectoEstatus.BORRADOR);

    private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When true, relacionarConcepto and relacionarPresupuesto tag incoming lines as ADICIONAL or
     * COMPLEMENTARIA. clearForm sets it back to false.
     */
    private final BooleanProperty modificar = new SimpleBooleanProperty(false);
    private final ObjectProperty<StorageRequest> archivo = new SimpleObjectProperty<>();

    /**
     * subtotal, impuestos and total are copied from the project in setEntidad, or recomputed from
     * conceptos by refrescaTotales.
     */
    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> impuestos = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * Sum of the presupuesto amounts of the budget lines. It is set only by setEntidad,
     * relacionarPresupuesto and setPresupuesto.
     */
    private final ObjectProperty<BigDecimal> presupuesto = new SimpleObjectProperty<>(BigDecimal.ZERO);

    /**
     * The f-prefixed properties are search filters read only by searchCommand and reset by
     * clearSearch. By default the range runs from the first of the current month to today; on the
     * 17th it covers the 1st through the 17th.
     */
    private final ObjectProperty<ClienteBase> fcliente = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());

    private final ObjectProperty<ProyectoEstatus> festatus = new SimpleObjectProperty<>();
    /**
     * When false, searchCommand puts no date range on the filter, so finicial and ffinal are
     * ignored.
     */
    private final BooleanProperty finicio = new SimpleBooleanProperty(true);

    /**
     * Rows shown in the line-item table. agregarConceptoVacio keeps a row without a positive
     * quantity here to serve as the input row.
     */
    private final ObservableList<ProyectoPartida> conceptos = FXCollections.observableArrayList();
    private final ObservableList<ProyectoPresupuesto> presupuestos = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
    private final ObservableList<ProyectoEstatus> estatuses = FXCollections.observableArrayList();
    private final ObservableList<UnidadNegocioTO> uunn = FXCollections.observableArrayList();

    private final StringProperty comentarios = new SimpleStringProperty();

    private Validator clienteValidator;
    private Validator productoValidator;

    /**
     * Set only while the unidadNegocio listener restores the previous value, so that restoring
     * does not open the confirmation dialog again.
     */
    private boolean restaurandoUnidad = false;

    /**
     * Created in initialize; they are null until it has run.
     */
    private Command cancelarCommand;
    private Command entregarCommand;

    private Command importCommand;

    public void initialize() {

        // The catalogs are filled before anything else because setEntidad finds the client in
        // clientes and the business unit in uunn by matching ids.
        clientes.addAll(facturacionService.getClientesFacturacion());
        estatuses.addAll(ProyectoEstatus.values());
        uunn.addAll(contabilidadService.getUnidadesNegocio(new UnidadNegocioTO()));
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        search.setParaVenta(true);
        search.setIdTipoProducto(0);
        productos.addAll(productoService.getProductosBase(search));

        // Changing the unidad de negocio while budget lines exist asks for confirmation. On accept
        // the budget lines are cleared. On decline the old value is restored without asking
        // again.
        unidadNegocio.addListener((observable, oldValue, newValue) -> {
            // No prompt is shown when the unit is cleared to null, when the same instance is set
            // again (a reference comparison), or when no budget lines exist yet.
            if (!restaurandoUnidad && newValue != null && oldValue != newValue && presupuestos != null && !presupuestos.isEmpty()) {
                // The dialog is deferred to a later pulse, so the new value is already set when
                // the user answers.
                Platform.runLater(() -> {
                    DialogHelper.showConfirmDialog("Presupuesto Proyecto Invalidado",
                            "Al cambiar la Unidad de Negocio Configurada el presupuesto debe actualizarse. desea continuar ?",
                            (ButtonType result) -> {
                                // The default button is the accept choice. Any other answer,
                                // including closing the dialog, restores oldValue.
                                if (result.getButtonData().isDefaultButton()) {
                                    presupuestos.clear();
                                } else {
                                    restaurandoUnidad = true;
                                    unidadNegocio.set(oldValue);
                                    restaurandoUnidad = false;
                                }
                            });
                });
            }
        });

        // The form is valid only while a client is selected; getEntidad depends on this because it
        // reads clienteBase without a null check.
        clienteValidator = ValidationUtils.createNotNullValidator(clienteBase, "Debe seleccionar un cliente");
        formValidator.addValidators(clienteValidator);

        // The true flag makes mvvmFX run the action on a background thread. That is why every UI
        // change inside these actions goes through Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
                // Only the filters that are set go into FiltroProyecto; an unset client or status
                // leaves that criterion empty.
                FiltroProyecto filtro = new FiltroProyecto();
                if (fcliente.get() != null) {
                    filtro.setClienteId(fcliente.get().getIdCliente());
                }
                if (festatus.get() != null) {
                    filtro.setEstatus(festatus.get());
                }
                if (finicio.get()) {
                    // The range spans whole days: finicial on the 1st and ffinal on the 17th give
                    // the 1st at 00:00:00 through the 17th at 23:59:59.
                    filtro.setRango(new RangoFechasVO(finicial.get().atStartOfDay(), ffinal.get().atTime(23, 59, 59)));
                }
                List<Proyecto> encontrados = coexsaService.getProyectosBySearch(filtro);
                // The results list is replaced on the FX thread because the query ran in the
                // background.
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(encontrados);
                });
            }

        }, true);
        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                Proyecto to = getEntidad();
                ResultadoWS rw = coexsaService.saveProyecto(to);
                // A resultado of 1 counts as success. Any other value shows the service's own
                // message, and the form keeps its data.
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> {
                        // The form is reset only after a successful save, leaving it ready for a
                        // new project.
                        clearForm();
                    });
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Proyecto", "El proyecto fue guardado existosamente", null);
                    });
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Proyecto", rw.getMensaje(), null);
                    });
                }

            }
        }, true);
        cancelarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Acts on the first selected row, so a selection must exist. The search results
                // are not refreshed here.
                ResultadoWS rw = coexsaService.setProyectoCancelado(selectedItemesProperty().get(0));
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Proyecto", "El proyecto fue cancelado existosamente", null);
                    });
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Proyecto", rw.getMensaje(), null);
                    });
                }

            }
        }, true);

        DelegateCommand d1 = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        }, true);

        // Executing this runs d1 and then searchCommand, so the result list is queried again.
        entregarCommand = new CompositeCommand(d1, searchCommand);
        importCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {

            }
        }, true);

        // Gives the empty form its first input row.
        agregarConceptoVacio();

    }

    /**
     * Leaves the form as a new, unselected project. The extra agregarConceptoVacio call adds
     * nothing when setEntidad has already left a blank row.
     */
    public void clearForm() {
        setEditingIndex(-1);
        setEntidad(new Proyecto());
        agregarConceptoVacio();
        modificar.set(false);
    }

    /**
     * Restores the filter defaults and empties the results. finicio keeps its current value.
     */
    public void clearSearch() {
        fcliente.set(null);
        finicial.set(LocalDate.now().withDayOfMonth(1));
        ffinal.set(LocalDate.now());
        festatus.set(null);
        searchResult.clear();
    }

    /**
     * The index must be within conceptos. Totals are recomputed right away, and removing the blank
     * row leaves none until a later agregarConceptoVacio call.
     */
    public void eliminarConcepto(int index) {
        conceptos.remove(index);
        refrescaTotales();
    }

    @Override
    public void editEntidad(Proyecto vo) {
        // Only vo's id is used; the form is filled with the project fetched through findEntidad.
        setEntidad(findEntidad(vo.getId()));
    }

    private void agregarConceptoVacio() {
        // bandera para omitir crear otro campo vacio
        boolean hayVacio = false;
        for (ProyectoPartida c : conceptos) {
            // A row counts as blank when its quantity is null or not above zero: 0 and -2 count,
            // 0.5 does not.
            if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                hayVacio = true;
                break;
            }
        }
        if (!hayVacio) {
            ProyectoPartida partida = new ProyectoPartida();
            conceptos.add(partida);
        }
    }

    private void refrescaTotales() {
        // Reuses Proyecto's own total calculation. Only rows with a positive quantity are added,
        // the same rule getEntidad uses, so the displayed totals match what would be saved.
        Proyecto to = new Proyecto();
        conceptos.stream().filter(x -> x.getCantidad() != null && x.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                .forEach(to::addPartida);
        subtotal.set(to.getSubtotal());
        impuestos.set(to.getImpuestos());
        total.set(to.getTotal());
    }

    @Override
    public Proyecto getEntidad() {
        Proyecto to = new Proyecto();

        to.setId(id.get());
        to.setNombre(nombre.get());
        to.setFechaInicio(inicio.get());
        // Throws if no client is selected; the client validator registered in initialize guards
        // this.
        to.setClienteId(clienteBase.get().getIdCliente());
        // The business unit is optional, and with none selected the unit id is left unset.
        if (unidadNegocio.get() != null) {
            to.setUnidadNegocioId(unidadNegocio.get().getIdunidad());
        }
        // The list bound to the table is left as it is. The filter below skips every row without
        // a positive quantity, including the blank input row and null quantities.
        conceptos.stream().filter(x -> x.getCantidad() != null && x.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                .forEach(to::addPartida);
        to.setDescripcion(comentarios.get());
        to.setEstatus(estatus.get());
        to.setPresupuestos(presupuestos);
        return to;
    }

    @Override
    public void setEntidad(Proyecto vo) {
        // Non-positive ids are normalized to 0, so the form treats them as new projects.
        if (vo.getId() > 0)
            id.set(vo.getId());
        else
            id.set(0);
        nombre.set(vo.getNombre());
        // The client is matched by id against the clients loaded in initialize. With no match it
        // becomes null, which fails the client validator.
        clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getClienteId()).findFirst().orElse(null));
        // The stored totals are shown as they are, not recomputed from the rows; duplicar
        // recomputes them afterwards.
        subtotal.set(vo.getSubtotal());
        impuestos.set(vo.getImpuestos());
        total.set(vo.getTotal());
        comentarios.set(vo.getDescripcion());

        if (vo.getEstatus() != null)
            estatus.set(vo.getEstatus());
        else
            estatus.set(ProyectoEstatus.BORRADOR);
        // presupuestos is emptied first so setting unidadNegocio here does not trigger the
        // confirmation listener for the previous project's lines. It is refilled after this
        // point.
        presupuestos.clear();
        if (vo.getUnidadNegocioId() > 0)
            unidadNegocio.set(uunn.stream().filter(x -> x.getIdunidad() == vo.getUnidadNegocioId()).findFirst()
                    .orElse(null));
        else
            unidadNegocio.set(null);
        conceptos.clear();
        conceptos.addAll(vo.getPartidas());
        presupuestos.clear();
        presupuestos.addAll(vo.getPresupuestos());

        // Example: budget lines of 1000 and 250.50 give a presupuesto of 1250.50. An empty list
        // gives zero.
        presupuesto.set(
                vo.getPresupuestos().stream().map(ProyectoPresupuesto::getPresupuesto).reduce(BigDecimal.ZERO, (a, b) -> a.add(b)));

        // Loaded rows may all have positive quantities, so an input row is appended when none is
        // blank.
        agregarConceptoVacio();
    }

    /**
     * Delegates to the service with no caching, so each call queries again.
     */
    public ProyectoAvanceVO getAvanceById(int proyectoId) {
        return coexsaService.getProyectoAvanceById(proyectoId);
    }

    /**
     * Copies vo into the form as a new draft: the id is cleared, the status is forced to BORRADOR
     * and totals are recomputed from the copied rows.
     */
    public void duplicar(Proyecto vo) {
        setEntidad(vo);
        id.set(0);
        estatus.set(ProyectoEstatus.BORRADOR);
        refrescaTotales();
    }

    public Validator getClienteValidator() {
        return clienteValidator;
    }

    public ClienteBase getClienteBase() {
        return clienteBase.get();
    }

    public ObjectProperty<ClienteBase> clienteBaseProperty() {
        return clienteBase;
    }

    public void setClienteBase(ClienteBase clienteBase) {
        this.clienteBase.set(clienteBase);
    }

    public ProyectoEstatus getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<ProyectoEstatus> estatusProperty() {
        return estatus;
    }

    public void setEstatus(ProyectoEstatus estatus) {
        this.estatus.set(estatus);
    }

    public BigDecimal getSubtotal() {
        return subtotal.get();
    }

    public ObjectProperty<BigDecimal> subtotalProperty() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal.set(subtotal);
    }

    public String getNombre() {
        return nombre.get();
    }

    public StringProperty nombreProperty() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre.set(nombre);
    }

    public LocalDate getInicio() {
        return inicio.get();
    }

    public ObjectProperty<LocalDate> inicioProperty() {
        return inicio;
    }

    public void setInicio(LocalDate inicio) {
        this.inicio.set(inicio);
    }

    public BigDecimal getImpuestos() {
        return impuestos.get();
    }

    public ObjectProperty<BigDecimal> impuestosProperty() {
        return impuestos;
    }

    public void setImpuestos(BigDecimal impuestos) {
        this.impuestos.set(impuestos);
    }

    public BigDecimal getTotal() {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total.set(total);
    }

    public ClienteBase getFcliente() {
        return fcliente.get();
    }

    public ObjectProperty<ClienteBase> fclienteProperty() {
        return fcliente;
    }

    public void setFcliente(ClienteBase fcliente) {
        this.fcliente.set(fcliente);
    }

    public LocalDate getFinicial() {
        return finicial.get();
    }

    public ObjectProperty<LocalDate> finicialProperty() {
        return finicial;
    }

    public void setFinicial(LocalDate finicial) {
        this.finicial.set(finicial);
    }

    public LocalDate getFfinal() {
        return ffinal.get();
    }

    public ObjectProperty<LocalDate> ffinalProperty() {
        return ffinal;
    }

    public void setFfinal(LocalDate ffinal) {
        this.ffinal.set(ffinal);
    }

    public ProyectoEstatus getFestatus() {
        return festatus.get();
    }

    public ObjectProperty<ProyectoEstatus> festatusProperty() {
        return festatus;
    }

    public void setFestatus(ProyectoEstatus festatus) {
        this.festatus.set(festatus);
    }

    public String getComentarios() {
        return comentarios.get();
    }

    public StringProperty comentariosProperty() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios.set(comentarios);
    }

    public ObservableList<ProyectoPartida> getConceptos() {
        return conceptos;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<ProyectoEstatus> getEstatuses() {
        return estatuses;
    }

    public Command getCancelarCommand() {
        return cancelarCommand;
    }

    public Command getEntregarCommand() {
        return entregarCommand;
    }

    public void setId(int idDoc) {
        this.id.set(idDoc);
    }

    public boolean isFinicio() {
        return finicio.get();
    }

    public BooleanProperty finicioProperty() {
        return finicio;
    }

    public void setFinicio(boolean finicio) {
        this.finicio.set(finicio);
    }

    public Command getImportCommand() {
        return importCommand;
    }

    public StorageRequest getArchivo() {
        return archivo.get();
    }

    public ObjectProperty<StorageRequest> archivoProperty() {
        return archivo;
    }

    public void setArchivo(StorageRequest archivo) {
        this.archivo.set(archivo);
    }

    public Validator getProductoValidator() {
        return productoValidator;
    }

    public ObservableList<ProductoBase> getProductos() {
        return productos;
    }

    public UnidadNegocioTO getUnidadNegocio() {
        return unidadNegocio.get();
    }

    public ObjectProperty<UnidadNegocioTO> unidadNegocioProperty() {
        return unidadNegocio;
    }

    public void setUnidadNegocio(UnidadNegocioTO unidadNegocio) {
        this.unidadNegocio.set(unidadNegocio);
    }

    public ObservableList<UnidadNegocioTO> getUunn() {
        return uunn;
    }

    public void relacionarConcepto(ProyectoPartida to) {

        // The tag is assigned only in modify mode: a row that already has an id becomes
        // COMPLEMENTARIA, and a new row becomes ADICIONAL. Otherwise the row's tipo is left as it
        // is.
        if (modificar.get()) {
            if (to.getId() > 0) {
                to.setTipo(TipoPartida.COMPLEMENTARIA);
            } else {
                to.setTipo(TipoPartida.ADICIONAL);
            }
        }

        // After appending, the blank input row is ensured and totals are refreshed, so callers
        // need no further steps.
        conceptos.add(to);
        agregarConceptoVacio();
        refrescaTotales();
    }

    public ObservableList<ProyectoPresupuesto> getPresupuestos() {
        return presupuestos;
    }

    public BigDecimal getPresupuesto() {
        return presupuesto.get();
    }

    public ObjectProperty<BigDecimal> presupuestoProperty() {
        return presupuesto;
    }

    public void setPresupuesto(BigDecimal presupuesto) {
        this.presupuesto.set(presupuesto);
    }

    public void relacionarPresupuesto(List<ProyectoPresupuesto> partidas) {
        if (isModificar()) {
            // The size is read once, so clones appended inside the loop are not visited again.
            // partidas must therefore accept additions.
            int size = partidas.size();
            for (int i = 0; i < size; i++) {
                // Only new lines (id 0) are tagged. Each is ADICIONAL unless an existing budget
                // line has the same cost-center id.
                if (partidas.get(i).getId() == 0) {
                    partidas.get(i).setTipo(TipoPartida.ADICIONAL);
                    for (ProyectoPresupuesto anterior : presupuestos) {
                        if (partidas.get(i).getCentroCostoId() == anterior.getCentroCostoId()) {
                            // Only the first matching existing line is used. Example: an existing
                            // line of 500 and a new line of 200 for the same cost center turn the
                            // new line into a COMPLEMENTARIA of 700, and a clone of the 500 line
                            // is appended, so the sum below is 1200.
                            partidas.add(anterior.clone());
                            partidas.get(i).setTipo(TipoPartida.COMPLEMENTARIA);
                            partidas.get(i).setPresupuesto(partidas.get(i).getPresupuesto().add(anterior.getPresupuesto()));
                            break;
                        }
                    }
                }
            }
        }
        // The old lines are replaced as a whole. This does not fire the unidadNegocio listener,
        // which reacts only to unit changes.
        presupuestos.clear();
        presupuestos.addAll(partidas);
        // The total is recomputed from the final list, including any appended clones.
        presupuesto.set(partidas.stream().map(ProyectoPresupuesto::getPresupuesto).reduce(BigDecimal.ZERO, (a, b) -> a.add(b)));
    }

    public int getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    /**
     * Returns whatever the service returns for the id. editEntidad relies on it to load the full
     * project.
     */
    public Proyecto findEntidad(int id) {
        return coexsaService.getById(id);
    }

    public boolean isModificar() {
        return modificar.get();
    }

    public BooleanProperty modificarProperty() {
        return modificar;
    }

    public void setModificar(boolean modificar) {
        this.modificar.set(modificar);
    }

    /**
     * Delegates to the service to fetch the progress records of a single line item.
     */
    public List<ProyectoPartidaAvance> getAvanceByPartida(int partidaId) {
        return coexsaService.getAvanceByPartida(partidaId);
    }

}

/*
 * Backs a project's detail pane with JavaFX properties and lists that a view binds to.
 * initialize() loads the billing clients and creates the save command. setEntidad() copies a
 * Proyecto into the properties: it resolves the client from the loaded list by id, fetches the
 * business unit and then that unit's cost centers from the accounting service, and replaces the
 * line-item and budget lists. Call initialize() before setEntidad(), because the client lookup
 * searches the list that initialize fills.
 */
package com.obvivia.facturable.custom.coexsafx.ui.models;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoEstatus;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartida;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProyectoDetailModel implements PaneModel<Proyecto> {

    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);

    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

    /**
     * Holds the project's id as loaded by setEntidad.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);

    private final StringProperty nombre = new SimpleStringProperty();

    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();

    private final ObjectProperty<UnidadNegocioTO> unidad = new SimpleObjectProperty<>();

    /**
     * The start date is kept as text in Formatter.DATE_FORMAT, not as a date value.
     */
    private final StringProperty inicio = new SimpleStringProperty();

    /**
     * A new model starts as BORRADOR, which is also the status setEntidad falls back to.
     */
    private final ObjectProperty<ProyectoEstatus> estatus = new SimpleObjectProperty<>(ProyectoEstatus.BORRADOR);

    /**
     * The totals start at zero and are overwritten with the project's stored values by setEntidad;
     * nothing here recomputes them from the line items.
     */
    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final ObjectProperty<BigDecimal> impuestos = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final StringProperty comentarios = new SimpleStringProperty();

    /**
     * The project's line items. setEntidad replaces this list on each load.
     */
    private final ObservableList<ProyectoPartida> conceptos = FXCollections.observableArrayList();

    private final ObservableList<ProyectoPresupuesto> presupuesto = FXCollections.observableArrayList();

    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

    /**
     * The cost centers of the currently loaded business unit.
     */
    private final ObservableList<CentroCostoTO> centrosCosto = FXCollections.observableArrayList();

    private Command saveCommand;

    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // Appends the client list; a client missing from this list cannot be resolved in
        // setEntidad.
        clientes.addAll(facturacionService.getClientesFacturacion());
        // The true argument makes the command run its action in the background, and busyProperty
        // exposes its running state.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        }, true);
    }

    @Override
    public Proyecto getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(Proyecto vo) {
        this.id.set(vo.getId());
        this.nombre.setValue(vo.getNombre());
        // A null start date leaves the start field empty.
        this.inicio.set(vo.getFechaInicio() != null ? vo.getFechaInicio().format(Formatter.DATE_FORMAT) : null);
        // The client is matched by id against the loaded billing clients, and becomes null when no
        // client matches.
        this.cliente.set(clientes.stream().filter(c -> vo.getClienteId() == c.getIdCliente()).findFirst().orElse(null));
        UnidadNegocioTO search = new UnidadNegocioTO();
        search.setIdunidad(vo.getUnidadNegocioId());
        // The first unit returned by the id search is used; an empty result makes get(0) throw.
        this.unidad.set(contabilidadService.getUnidadesNegocio(search).get(0));

        CentroCostoTO searchCC = new CentroCostoTO();
        // The cost centers are filtered by the unit just resolved, so this depends on the previous
        // step succeeding.
        searchCC.setIdUnidad(this.unidad.get().getIdunidad());
        // Replaces the previous cost centers, so calling setEntidad again does not duplicate them.
        this.centrosCosto.clear();
        this.centrosCosto.addAll(contabilidadService.getCentrosCosto(searchCC));

        this.subtotal.set(vo.getSubtotal());
        this.impuestos.set(vo.getImpuestos());
        this.total.set(vo.getTotal());

        // A project with no stored status is shown as BORRADOR.
        if (vo.getEstatus() != null) {
            estatus.set(vo.getEstatus());
        } else {
            estatus.set(ProyectoEstatus.BORRADOR);
        }

        // Replaces the line items and does not merge them, so loading another project leaves none
        // of the previous one's items.
        this.conceptos.clear();
        this.conceptos.addAll(vo.getPartidas());

        // The budget list is likewise replaced with the project's budgets.
        presupuesto.clear();
        presupuesto.addAll(vo.getPresupuestos());
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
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

    public int getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public void setId(int id) {
        this.id.set(id);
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

    public String getInicio() {
        return inicio.get();
    }

    public StringProperty inicioProperty() {
        return inicio;
    }

    public void setInicio(String inicio) {
        this.inicio.set(inicio);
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

    /**
     * Available only after initialize, since the command is created there.
     */
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public UnidadNegocioTO getUnidad() {
        return unidad.get();
    }

    public ObjectProperty<UnidadNegocioTO> unidadProperty() {
        return unidad;
    }

    /**
     * Changing the unit here does not reload the cost centers; only setEntidad does that.
     */
    public void setUnidad(UnidadNegocioTO unidad) {
        this.unidad.set(unidad);
    }

    public ObservableList<ProyectoPresupuesto> getPresupuesto() {
        return presupuesto;
    }

    public ObservableList<CentroCostoTO> getCentrosCosto() {
        return centrosCosto;
    }

}

/*
 * Backs a pane that records progress on a project. setEntidad loads a ProyectoAvanceVO into
 * bindable properties and derives the invoiced amount from each line's previous percentage, plus
 * the remainder still pending. registrarAvance then sets a new percentage on one line and
 * recomputes the amount to invoice and the pending amount. The save command sends the VO held
 * since setEntidad to the coexsa service on a background thread and reports the outcome on the FX
 * thread. initialize must run before setEntidad, because the client lookup searches the list that
 * initialize loads.
 */
package com.obvivia.facturable.custom.coexsafx.ui.models;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.custom.coexsa.model.PartidaAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoEstatus;
import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProyectoAvancePaneModel implements PaneModel<ProyectoAvanceVO>
{
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICoexsaService coexsaService = BeanUtil.getBean(ICoexsaService.class);

    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty nombre = new SimpleStringProperty();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final StringProperty inicio = new SimpleStringProperty();
    /**
     * Defaults to BORRADOR, and setEntidad falls back to it when the VO carries no status.
     */
    private final ObjectProperty<ProyectoEstatus> estatus = new SimpleObjectProperty(ProyectoEstatus.BORRADOR);
    /**
     * Holds the VO last passed to setEntidad; this is what getEntidad returns and what the save
     * command submits.
     */
    private final ObjectProperty<ProyectoAvanceVO> vo = new SimpleObjectProperty<>();

    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> impuestos = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty(BigDecimal.ZERO);

    /**
     * facturar is the amount from the new percentages, facturado the amount from the prior ones,
     * and pendiente is subtotal minus these.
     */
    private final ObjectProperty<BigDecimal> facturar = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> facturado = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> pendiente = new SimpleObjectProperty(BigDecimal.ZERO);

    private final StringProperty comentarios = new SimpleStringProperty();

    /**
     * Filled with the elements that the loaded VO's getPartidas returns, and indexed by row in
     * registrarAvance.
     */
    private final ObservableList<PartidaAvanceVO> conceptos = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<ProyectoEstatus> estatuses = FXCollections.observableArrayList();

    private Command saveCommand;

    private final CompositeValidator formValidator = new CompositeValidator();

    /**
     * Loads the billing clients and every ProyectoEstatus value once; calling it again would
     * append a second copy of each.
     */
    public void initialize()
    {
        clientes.addAll(facturacionService.getClientesFacturacion());

        estatuses.addAll(ProyectoEstatus.values());

        // The true flag runs the action off the FX thread, which is why each notification is
        // wrapped in Platform.runLater.
        this.saveCommand = new DelegateCommand(() -> new Action()
        {
            @Override
            protected void action()
            {
                // Submits getEntidad(), which is null if setEntidad has not run yet.
                ResultadoWS ws = coexsaService.registrarAvance(getEntidad(), true);

                if (ws.isSuccess())
                {
                    // On success it shows fixed text; otherwise the same notification call shows
                    // the service's own message.
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Proyecto",
                        "Avance registrado",
                        null));
                }
                else
                {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Proyecto",
                        ws.getMensaje(),
                        null));
                }
            }
        }, true);
    }

    public ProyectoAvanceVO getEntidad()
    {
        return vo.get();
    }

    /**
     * Copies the VO's fields into the properties. getSubtotal, getPartidas and
     * each line's getAvanceAnterior must be non-null.
     */
    public void setEntidad(ProyectoAvanceVO vo)
    {
        id.set(vo.getId());
        nombre.setValue(vo.getNombre());
        // A null start date leaves inicio null rather than formatting it.
        inicio.set(vo.getFechaInicio() != null ? vo.getFechaInicio().format(Formatter.DATE_FORMAT) : null);
        // Picks the first client in the list loaded by initialize whose id matches, or null when
        // none does (for example, when initialize has not run).
        cliente.set(clientes.stream().filter(c -> vo.getClienteId() == c.getIdCliente()).findFirst().orElse(null));

        subtotal.set(vo.getSubtotal());
        impuestos.set(vo.getImpuestos());
        total.set(vo.getTotal());

        // Invoiced amount is the sum over lines of prior percent times the line amount, divided by
        // 100. Each line's amount is rounded to 2 decimals with HALF_DOWN.
        // For example, 37.5% of 1000 becomes 37.5 * 1000 / 100 = 375.
        facturado.set(vo.getPartidas().stream()
            .map(x -> {
                // compareTo treats 0 and 0.00 alike, so any zero percentage yields exactly zero
                // whatever its scale.
                if (x.getAvanceAnterior().compareTo(BigDecimal.ZERO) == 0)
                {
                    return BigDecimal.ZERO;
                }

                return x.getAvanceAnterior().multiply(x.getPartida().getImporte())
                    .divide(BigDecimal.valueOf(100L), 2, RoundingMode.HALF_DOWN);
            })
            .reduce(BigDecimal.ZERO, BigDecimal::add));

        // Requires a non-null subtotal. For example, a subtotal of 1000 minus 375 already invoiced
        // leaves 625 pending.
        pendiente.set(subtotal.get().subtract(facturado.get()));

        // A null status from the VO is replaced by BORRADOR, so the status property never holds
        // null after loading.
        if (vo.getEstatus() != null)
        {
            estatus.set(vo.getEstatus());
        }
        else
        {
            estatus.set(ProyectoEstatus.BORRADOR);
        }

        // conceptos is replaced before the VO reference is stored, so both point at the same
        // loaded project once this returns.
        conceptos.clear();
        conceptos.addAll(vo.getPartidas());
        this.vo.set(vo);
    }

    public Command getSaveCommand()
    {
        return saveCommand;
    }

    public ValidationStatus formValidation()
    {
        return formValidator.getValidationStatus();
    }

    public ClienteBase getCliente()
    {
        return cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty()
    {
        return cliente;
    }

    public void setCliente(ClienteBase cliente)
    {
        this.cliente.set(cliente);
    }

    public ProyectoEstatus getEstatus()
    {
        return estatus.get();
    }

    public ObjectProperty<ProyectoEstatus> estatusProperty()
    {
        return estatus;
    }

    public void setEstatus(ProyectoEstatus estatus)
    {
        this.estatus.set(estatus);
    }

    public BigDecimal getSubtotal()
    {
        return subtotal.get();
    }

    public ObjectProperty<BigDecimal> subtotalProperty()
    {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal)
    {
        this.subtotal.set(subtotal);
    }

    public BigDecimal getImpuestos()
    {
        return impuestos.get();
    }

    public ObjectProperty<BigDecimal> impuestosProperty()
    {
        return impuestos;
    }

    public void setImpuestos(BigDecimal impuestos)
    {
        this.impuestos.set(impuestos);
    }

    public BigDecimal getTotal()
    {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty()
    {
        return total;
    }

    public void setTotal(BigDecimal total)
    {
        this.total.set(total);
    }

    public int getId()
    {
        return id.get();
    }

    public IntegerProperty idProperty()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id.set(id);
    }

    public String getNombre()
    {
        return nombre.get();
    }

    public StringProperty nombreProperty()
    {
        return nombre;
    }

    public void setNombre(String nombre)
    {
        this.nombre.set(nombre);
    }

    public String getInicio()
    {
        return inicio.get();
    }

    public StringProperty inicioProperty()
    {
        return inicio;
    }

    public void setInicio(String inicio)
    {
        this.inicio.set(inicio);
    }

    public String getComentarios()
    {
        return comentarios.get();
    }

    public StringProperty comentariosProperty()
    {
        return comentarios;
    }

    public void setComentarios(String comentarios)
    {
        this.comentarios.set(comentarios);
    }

    public ObservableList<PartidaAvanceVO> getConceptos()
    {
        return conceptos;
    }

    public ObservableValue<Boolean> busyProperty()
    {
        return saveCommand.runningProperty();
    }

    public BigDecimal getFacturar()
    {
        return facturar.get();
    }

    public ObjectProperty<BigDecimal> facturarProperty()
    {
        return facturar;
    }

    public void setFacturar(BigDecimal facturar)
    {
        this.facturar.set(facturar);
    }

    public BigDecimal getFacturado()
    {
        return facturado.get();
    }

    public ObjectProperty<BigDecimal> facturadoProperty()
    {
        return facturado;
    }

    public void setFacturado(BigDecimal facturado)
    {
        this.facturado.set(facturado);
    }

    public BigDecimal getPendiente()
    {
        return pendiente.get();
    }

    public ObjectProperty<BigDecimal> pendienteProperty()
    {
        return pendiente;
    }

    public void setPendiente(BigDecimal pendiente)
    {
        this.pendiente.set(pendiente);
    }

    /**
     * row indexes conceptos, and List.get throws IndexOutOfBoundsException when it is out of
     * range. Every line must already have a non-null avanceNuevo, because all lines are resummed
     * here and not only the edited one.
     */
    public void registrarAvance(int row, BigDecimal avance)
    {
        conceptos.get(row).setAvanceNuevo(avance);

        facturar.set(conceptos.stream()
            .map(x -> {
                // Same zero shortcut as in setEntidad, and the same HALF_DOWN rounding to 2
                // decimals is applied per line below.
                if (x.getAvanceNuevo().compareTo(BigDecimal.ZERO) == 0)
                {
                    return BigDecimal.ZERO;
                }

                return x.getAvanceNuevo().multiply(x.getPartida().getImporte())
                    .divide(BigDecimal.valueOf(100L), 2, RoundingMode.HALF_DOWN);
            })
            .reduce(BigDecimal.ZERO, BigDecimal::add));

        // Unlike setEntidad, this also subtracts the amount about to be invoiced. With a subtotal
        // of 1000, 375 invoiced and one line of 1000 now at 10% (100), pendiente becomes 525.
        pendiente.set(subtotal.get().subtract(facturado.get()).subtract(facturar.get()));
    }
}

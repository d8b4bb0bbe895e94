/*
 * JavaFX view model for fulfilling ("surtir") an existing order. setEntidad copies the order
 * header into observable properties and its line items into conceptos. The view edits line
 * quantities and picks a processing option. The save command built in initialize checks stock and
 * quantity rules, then either publishes error messages or submits the order through the sales
 * service. Call initialize before getSaveCommand or busyProperty, because saveCommand stays null
 * until then. Call setEntidad before saving, because the save action reads inner and
 * opcionProcesado.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoValidaExistenciaVO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.SurtirPedidoMO;
import com.obvivia.facturable.fservices.domain.ventas.TipoProcesamientoPedido;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class SurtirPedidoModel implements PaneModel<SurtirPedidoMO> {

    /**
     * Both services are looked up once, when the model is constructed, and are reused for every
     * save.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IProductoService productosService = BeanUtil.getBean(IProductoService.class);
    private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
    private final StringProperty cliente = new SimpleStringProperty();
    private final StringProperty folio = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> fechaEstimada = new SimpleObjectProperty<>();
    private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty<>();
    /**
     * Holds the order passed to setEntidad; getEntidad wraps it together with the current
     * conceptos.
     */
    private final ObjectProperty<Pedido2TO> inner = new SimpleObjectProperty<>();
    /**
     * Only decides whether the service message is appended to the success dialog; the flag sent to
     * surtirPedido comes from opcionProcesado instead.
     */
    private final BooleanProperty remisionar = new SimpleBooleanProperty(true);
    /**
     * A failed save replaces this with a new list object rather than mutating the old one, so
     * listeners on the property fire each time.
     */
    private final ObjectProperty<List<String>> erroresValidacion = new SimpleObjectProperty<>(new ArrayList<>());
    private final ObjectProperty<TipoProcesamientoPedido> opcionProcesado = new SimpleObjectProperty<>();
    private ObservableList<TipoProcesamientoPedido> opcionesProcesamiento = FXCollections.observableArrayList();

    /**
     * Order lines being fulfilled; getEntidad hands this same list instance to the entity it
     * builds.
     */
    private final ObservableList<SurtirPedidoMO.PedidoPartidaMO> conceptos = FXCollections.observableArrayList();
    private Command saveCommand;
    private final CompositeValidator formValidator = new CompositeValidator();

    public SurtirPedidoModel() {
    }

    public void initialize() {
        // Appends every enum value, so calling initialize a second time would list each option
        // twice.
        opcionesProcesamiento.addAll(TipoProcesamientoPedido.values());

        // Every UI update inside the action is posted through Platform.runLater, so dialogs and
        // property changes run on the FX thread whatever thread executes the action.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Sums requested quantities per product id, so stock is checked against the total.
                // For example, two lines for product 7 asking 2 and 3 become 7 -> 5.
                Map<Integer, BigDecimal> productoCantidad = new HashMap<>();
                SurtirPedidoModel.this.conceptos.stream().forEach(partida -> {
                    if (productoCantidad.containsKey(partida.getPartida().getProductoId())) {
                        productoCantidad.put(partida.getPartida().getProductoId(),
                            productoCantidad.get(partida.getPartida().getProductoId()).add(partida.getCantidad()));

                    } else {
                        productoCantidad.put(partida.getPartida().getProductoId(), partida.getCantidad());

                    }
                });
                // Every returned entry is turned into a shortage message below, so an empty result
                // means the warehouse of the session's branch covers all products.
                List<ProductoValidaExistenciaVO> productosValidaExistenciaVO =
                    SurtirPedidoModel.this.productosService.validaExistencia(productoCantidad, SessionHelper.getSucursal().getIdAlmacen());

                ObservableList<String> errores = FXCollections.observableArrayList();
                errores.addAll(productosValidaExistenciaVO.stream()
                    .map(p -> String.format(
                        "El producto %s no cuenta con suficiente existencia,\n Existencia: %s Requeridas: %s Faltantes: %s \n",
                        p.getProducto(), Formatter.DECIMAL_FORMAT.format(p.getExistencia()),
                        Formatter.DECIMAL_FORMAT.format(p.getCantidad()),
                        Formatter.DECIMAL_FORMAT.format(p.getPendiente())))
                    .collect(Collectors.toList()));
                // Non-positive quantities are reported here, but they were already included in the
                // per-product totals sent to the stock check above.
                SurtirPedidoModel.this.conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) <= 0)
                    .forEach(x -> errores.add(String
                        .format("La cantidad del producto %s debe ser mayor a cero", x.getPartida().getDescripcion())));

                // Only a quantity strictly above the pending amount fails. With 4 pending, 4
                // passes and 5 is reported.
                SurtirPedidoModel.this.conceptos.stream()
                    .filter(x -> x.getCantidad().compareTo(x.getPartida().getCantidadPendiente()) > 0)
                    .forEach(x -> errores.add(String.format("La cantidad del producto %s debe ser menor a la pendiente",
                        x.getPartida().getDescripcion())));

                // All three kinds of error are gathered before deciding, so the user sees every
                // problem at once. If there is any error, no service call is made.
                if (!errores.isEmpty()) {
                    Platform.runLater(() -> {
                        SurtirPedidoModel.this.erroresValidacion.set(errores);
                    });
                } else {
                    
                    Pedido2TO to = getEntidad().getPedido();
                    // Relies on setEntidad having set opcionProcesado.
                    if(opcionProcesado.get().equals(TipoProcesamientoPedido.GENERAR_ORDEN_SERVICIO)) {
                        // For a service order, the order is first fulfilled without remission.
                        // generaOrdenServicioPedido runs only when that call returns result 1.
                        ResultadoWS rw = SurtirPedidoModel.this.ventasService.surtirPedido(to, false);
                        if(rw.getResultado() == 1) {
                            SurtirPedidoModel.this.ventasService.generaOrdenServicioPedido(to);
                            Platform.runLater(() -> {
                                DialogHelper.showInfoDialog("Pedido", "El pedido fue surtido exitosamente ",
                                    SurtirPedidoModel.this.remisionar.get() ? "\n" + rw.getMensaje() : "");
                            });
                        }else {
                            Platform.runLater(() -> {
                                NotificationHelper.showConformationNotif("Pedido", rw.getMensaje(), null);

                            });
                        }
                    }else {
                        // For the other options, remission is requested only when the choice is
                        // REMISIONAR_PEDIDO.
                        ResultadoWS rw = SurtirPedidoModel.this.ventasService.surtirPedido(
                            SurtirPedidoModel.this.getEntidad().getPedido(), 
                            opcionProcesado.get().equals(TipoProcesamientoPedido.REMISIONAR_PEDIDO)
                            );

                        // A result of 1 means success; any other value shows the service's message
                        // as a notification instead of the dialog.
                        if (rw.getResultado() == 1) {
                            Platform.runLater(() -> {
                                DialogHelper.showInfoDialog("Pedido", "El pedido fue surtido exitosamente ",
                                    SurtirPedidoModel.this.remisionar.get() ? "\n" + rw.getMensaje() : "");
                            });
                        } else {
                            Platform.runLater(() -> {
                                NotificationHelper.showConformationNotif("Pedido", rw.getMensaje(), null);

                            });
                        }
                    }
                }
            };
        });
    }

    @Override
    public SurtirPedidoMO getEntidad() {
        // Builds a new wrapper on each call around the stored order and the live conceptos list,
        // so edits made to the lines are what gets saved.
        SurtirPedidoMO to = new SurtirPedidoMO(inner.get());
        to.setPartidas(this.conceptos);
        return to;
    }

    @Override
    public void setEntidad(SurtirPedidoMO vo) {
        // Each load resets the processing option to REMISIONAR_PEDIDO and remisionar to true,
        // whatever the previous order used.
        opcionProcesado.set(TipoProcesamientoPedido.REMISIONAR_PEDIDO);
        inner.set(vo.getPedido());
        this.idDoc.set(vo.getPedido().getIdPedido());
        this.folio.set(vo.getPedido().getFolio());
        this.sucursal.set(vo.getPedido().getSucursal());
        // The order date must be present. The estimated date is optional: when it is absent, the
        // value from a previously loaded order stays in fechaEstimada.
        this.fecha.set(vo.getPedido().getFecha().toLocalDate());
        if (vo.getPedido().getFechaEstimada() != null) {
            this.fechaEstimada.set(vo.getPedido().getFechaEstimada().toLocalDate());
        }
        this.cliente.set(vo.getPedido().getCliente());

        // Clears and refills the same list instance so that existing table bindings keep working.
        this.conceptos.clear();
        this.conceptos.addAll(vo.getPartidas());
        remisionar.set(true);
    }

    /**
     * @return the saveCommand
     */
    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * @return the customer
     */
    public String getCliente() {
        return cliente.get();
    }

    /**
     * @return the customer property
     */
    public StringProperty clienteProperty() {
        return cliente;
    }

    /**
     * @param cliente the customer to set
     */
    public void setCliente(String cliente) {
        this.cliente.set(cliente);
    }

    /**
     * @return the folio
     */
    public String getFolio() {
        return folio.get();
    }

    /**
     * @return the folio property
     */
    public StringProperty folioProperty() {
        return folio;
    }

    /**
     * @param folio the folio to set
     */
    public void setFolio(String folio) {
        this.folio.set(folio);
    }

    /**
     * @return the fecha
     */
    public LocalDate getFecha() {
        return fecha.get();
    }

    /**
     * @return the fecha property
     */
    public ObjectProperty<LocalDate> fechaProperty() {
        return fecha;
    }

    /**
     * @param fecha the fecha to set
     */
    public void setFecha(LocalDate fecha) {
        this.fecha.set(fecha);
    }

    /**
     * @return the fechaEstimada
     */
    public LocalDate getFechaEstimada() {
        return fechaEstimada.get();
    }

    /**
     * @return the fechaEstimada property
     */
    public ObjectProperty<LocalDate> fechaEstimadaProperty() {
        return fechaEstimada;
    }

    /**
     * @param fechaEstimada the fechaEstimada to set
     */
    public void setFechaEstimada(LocalDate fechaEstimada) {
        this.fechaEstimada.set(fechaEstimada);
    }

    /**
     * @return the conceptos
     */
    public ObservableList<SurtirPedidoMO.PedidoPartidaMO> getConceptos() {
        return conceptos;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // The pane counts as busy while the save command is running.
        return saveCommand.runningProperty();
    }

    /**
     * @return the remisionar
     */
    public boolean isRemisionar() {
        return remisionar.get();
    }

    /**
     * @return the remisionar property
     */
    public BooleanProperty remisionarProperty() {
        return remisionar;
    }

    /**
     * @param remisionar the remisionar to set
     */
    public void setRemisionar(boolean remisionar) {
        this.remisionar.set(remisionar);
    }

    /**
     * @return the opcionProcesado
     */
    public TipoProcesamientoPedido getOpcionProcesado() {
        return opcionProcesado.get();
    }
    /**
     * @return the opcionProcesado property
     */
    public ObjectProperty<TipoProcesamientoPedido> procesamientoProperty() {
        return opcionProcesado;
    }

    /**
     * @param opcionProcesado the opcionProcesado to set
     */
    public void setOpcionProcesado(TipoProcesamientoPedido opcionProcesado) {
        this.opcionProcesado.set(opcionProcesado);
    }

    /**
     * @return the opcionesProcesamiento
     */
    public ObservableList<TipoProcesamientoPedido> getOpcionesProcesamiento() {
        return opcionesProcesamiento;
    }

    /**
     * @return the erroresValidacion
     */
    public List<String> getErroresValidacion() {
        return erroresValidacion.get();
    }
    /**
     * @return the erroresValidacion property
     */
    public ObjectProperty<List<String>> erroresValidacionProperty() {
        return erroresValidacion;
    }

    /**
     * @param erroresValidacion the erroresValidacion to set
     */
    public void setErroresValidacion(List<String> erroresValidacion) {
        this.erroresValidacion.set(erroresValidacion);
    }

}

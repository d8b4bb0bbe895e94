/*
 * Shows a customer order and builds the purchase orders meant to supply it. setEntidad copies the
 * order header and lines into properties and asks the product service which of those products can
 * be bought. addOrden groups purchase lines into one order per supplier, keeping the flat ordenes
 * list and the two-level treeDs in step. The save command sends each order in ordenes to the
 * purchasing service. initialize must run before busyProperty or the save command is used.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.scene.control.TreeItem;

public class OCDePedidoModel implements PaneModel<Pedido2TO> {

    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IProductoService productosService = BeanUtil.getBean(IProductoService.class);
    private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);

    private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
    private final StringProperty cliente = new SimpleStringProperty();
    private final StringProperty folio = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> fechaEstimada = new SimpleObjectProperty<>();
    private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty<>();

    /**
     * The order as received. getEntidad returns it as is, so edits to the header properties are
     * not written back into it.
     */
    private final ObjectProperty<Pedido2TO> inner = new SimpleObjectProperty<>();

    private final ObservableList<PedidoPartidaTO> conceptos = FXCollections.observableArrayList();
    private final ObservableList<ProductoCompra> productos = FXCollections.observableArrayList();
    private final ObservableList<OrdenCompraTO> ordenes = FXCollections.observableArrayList();

    /**
     * Each root holds an OrdenCompraTO and its children hold that order's OrdenCompraPartidaTO
     * lines. addOrden relies on this shape when it casts root values.
     */
    private final ObservableList<TreeItem<Object>> treeDs = FXCollections.observableArrayList();
    /**
     * Product ids of order lines that the catalog reports as purchasable.
     */
    private final ObservableSet<Integer> productosComprables = FXCollections.observableSet();

    private Command saveCommand;

    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Orders are saved one at a time in list order. On the first failure an error
                // notification shows the service message and the remaining orders are not sent,
                // while orders saved earlier stay saved.
                for (OrdenCompraTO oc : ordenes) {
                    ResultadoWS rw = comprasService.saveOrdenCompra(oc);
                    if (!rw.isSuccess()) {
                        NotificationHelper.showErrorNotif("Error al guardar las ordenes de compra", rw.getMensaje(), null);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public Pedido2TO getEntidad() {
        return inner.get();
    }

    @Override
    public void setEntidad(Pedido2TO vo) {
        inner.set(vo);
        idDoc.set(vo.getIdPedido());
        folio.set(vo.getFolio());
        sucursal.set(vo.getSucursal());
        // The order date must be present. The estimated date is optional, and when it is absent
        // the property keeps whatever value it held before.
        fecha.set(vo.getFecha().toLocalDate());
        if (vo.getFechaEstimada() != null) {
            fechaEstimada.set(vo.getFechaEstimada().toLocalDate());
        }
        cliente.set(vo.getCliente());
        // Clearing before refilling keeps a reload from duplicating lines.
        conceptos.clear();
        conceptos.addAll(vo.getPartidas());
        /* comprobar que productos se puede comprar **/
        for (PedidoPartidaTO p : vo.getPartidas()) {
            // One service query per line, filtered to purchasable products with that id. A
            // non-empty result marks the id as purchasable.
            FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
            filtro.setParaCompra(true);
            filtro.setIdProducto(p.getProductoId());
            List<ProductoBase> res = productosService.getProductosBase(filtro);
            if (res != null && !res.isEmpty()) {
                // A set, so a product that appears on several lines is recorded once.
                productosComprables.add(p.getProductoId());
            }
        }
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public String getCliente() {
        return cliente.get();
    }

    public StringProperty clienteProperty() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente.set(cliente);
    }

    public String getFolio() {
        return folio.get();
    }

    public StringProperty folioProperty() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio.set(folio);
    }

    public LocalDate getFecha() {
        return fecha.get();
    }

    public ObjectProperty<LocalDate> fechaProperty() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha.set(fecha);
    }

    public LocalDate getFechaEstimada() {
        return fechaEstimada.get();
    }

    public ObjectProperty<LocalDate> fechaEstimadaProperty() {
        return fechaEstimada;
    }

    public void setFechaEstimada(LocalDate fechaEstimada) {
        this.fechaEstimada.set(fechaEstimada);
    }

    public ObservableList<PedidoPartidaTO> getConceptos() {
        return conceptos;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
            return saveCommand.runningProperty();
    }

    public Pedido2TO getInner() {
        return inner.get();
    }

    public ObjectProperty<Pedido2TO> innerProperty() {
        return inner;
    }

    public ObservableList<TreeItem<Object>> getTreeDs() {
        return treeDs;
    }

    public ObservableList<OrdenCompraTO> getOrdenes() {
        return ordenes;
    }

    public ObservableSet<Integer> getProductosComprables() {
        return productosComprables;
    }

    public void addOrden(OrdenCompraTO oc) {
        // Suppliers are matched with equals on their ids, so the supplier's id must not be null.
        // The first order seen for a supplier becomes that supplier's entry.
        OrdenCompraTO previa = ordenes.stream().filter(o -> o.getIdProveedor().equals(oc.getIdProveedor())).findFirst().orElse(null);
        if (previa == null) {
            ordenes.add(oc);
            // New supplier: the order is added along with a tree node holding all its lines,
            // expanded so the lines show at once.
            TreeItem<Object> newItem = new TreeItem<>(oc);
            newItem.setExpanded(true);
            /* agregar las partidas **/
            for (OrdenCompraPartidaTO item : oc.getPartidas()) {
                TreeItem<Object> itemNode = new TreeItem<>(item);
                newItem.getChildren().add(itemNode);
            }
            treeDs.add(newItem);
        } else {
            // Known supplier: only the first line of oc is merged into the existing order, so oc
            // must carry at least one line and any later lines are not added. Example: supplier 5
            // with line A creates the order and node, then supplier 5 with line B appends B to
            // that order and a B child under its node.
            previa.getPartidas().add(oc.getPartidas().get(0));
            /* buscar el elemento del proveedor en el arbol y agregar la partida en cuestion**/
            TreeItem<Object> newItem =  treeDs.stream().filter(t -> ((OrdenCompraTO) t.getValue()).getIdProveedor().equals(previa.getIdProveedor())).findFirst().orElse(null);
            // If no tree node matches, the line is still added to the order but does not appear in
            // the tree.
            if (newItem != null) {
                TreeItem<Object> itemNode = new TreeItem<>(oc.getPartidas().get(0));
                newItem.getChildren().add(itemNode);
            }
        }
    }

}

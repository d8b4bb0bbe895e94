/*
 * View model for editing and processing lease pre-invoices. It searches them by property and
 * status, loads one into editable concept rows and totals, and saves it. It also cancels or
 * approves the loaded one or a selection, and triggers invoice generation for approved ones. The
 * edited pre-invoice sits in entidad, and conceptos is the row list the form edits;
 * refrescaTotales pushes those rows into the entity's cfd and copies the recalculated amounts back
 * into bound properties. initialize must run first, since it builds every command and fills the
 * lookup lists.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.arrendamiento.PrefacturaArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PrefacturasArrendamientoModel
        extends
        SimpleFormModel<PrefacturaArrendamiento> {

    /**
     * Both services are looked up once, when the model is constructed, so the bean container must
     * be ready before any instance is created.
     */
    private final IFacturacionService facturacionService =
            BeanUtil.getBean(IFacturacionService.class);

    private final IInboxService inboxService =
            BeanUtil.getBean(IInboxService.class);

    /**
     * Holds the loaded pre-invoice id, or 0 when the loaded one has no positive id.
     */
    private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
    private final StringProperty cliente = new SimpleStringProperty();
    private final StringProperty observaciones = new SimpleStringProperty();
    /**
     * Derived as subtotal plus total discount rather than read from the cfd; a subtotal of 900
     * with a discount of 100 shows 1000.
     */
    private final ObjectProperty<BigDecimal> importe =
            new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> descuento =
            new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> subtotal =
            new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> trasladados =
            new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> retenidos =
            new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total =
            new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<PredioTO> fpredio =
            new SimpleObjectProperty<>();
    /**
     * Status used by the search filter; it starts as BORRADOR, so a search run before the user
     * picks a status lists those.
     */
    private final ObjectProperty<EstatusPrefactura> festatus =
            new SimpleObjectProperty<>(EstatusPrefactura.BORRADOR);
    /**
     * The pre-invoice under edit; refrescaTotales and getEntidad dereference it, so it must be set
     * through setEntidad or clearForm before they run.
     */
    private final ObjectProperty<PrefacturaArrendamiento> entidad =
            new SimpleObjectProperty<>();
    /**
     * Editable concept rows, kept holding at least one blank capture row, where blank means a
     * quantity that is null or not greater than zero.
     */
    private final ObservableList<ConceptoCapturaVO> conceptos =
            FXCollections.observableArrayList();
    private final ObservableList<PredioTO> predios =
            FXCollections.observableArrayList();
    private final ObservableList<EstatusPrefactura> estatuses =
            FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes =
            FXCollections.observableArrayList();

    private Command cancelarCommand;
    private Command autorizarCommand;
    private Command autorizarSelectedCommand;
    private Command generaCommand;

    public void initialize() {
        // These lists are appended to, not replaced, so each call to initialize adds another copy
        // of every entry.
        estatuses.addAll(EstatusPrefactura.values());
        predios.addAll(facturacionService.getPredios());
        clientes.addAll(facturacionService.getClientesFacturacion());

        // Mirrors observation edits into the current entity's cfd; while no entity is loaded the
        // text is kept only in the property.
        observaciones.addListener((observable, oldValue, newValue) -> {
            if (entidad.get() != null) {
                entidad.get().getCfd().setObservaciones(newValue);
            }
        });

        // The true flag makes mvvmFX run the action on a background thread, which is why the
        // service call is made directly and only the list update is posted to the FX thread.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                FiltroPrefactura filtro = new FiltroPrefactura();
                // Without a selected property the predio id stays unset, so only the status
                // restricts the search.
                if (fpredio.get() != null) {
                    filtro.setPredioId(fpredio.get().getIdPredio());
                }
                // Status always goes in as a one-element list holding the current festatus.
                filtro.setEstatus(Collections.singletonList(festatus.get()));
                List<PrefacturaArrendamiento> nuevos = facturacionService.getPrefactrasByFiltro(filtro);
                // Results are swapped in on the JavaFX application thread because searchResult is
                // an observable list the view may be bound to.
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(nuevos);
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
                // The cfd is sent without the blank capture row, which is added back afterwards.
                PrefacturaArrendamiento to = getEntidad();
                // Sends the id and cfd of the entity returned by getEntidad, which has recomputed
                // totals and dropped rows with no positive quantity.
                ResultadoWS rw = facturacionService.actualizarPrefactura(to.getId(), to.getCfd());
                // Runs before the result is checked, so the blank row is ensured whether the
                // update succeeded or not.
                agregarConceptoVacio();
                // A resultado of 1 means success; any other value shows the server message in the
                // same confirmation notification.
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Prefacturas",
                            "La prefactura fue actualizada exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Prefacturas",
                            rw.getMensaje(), null));
                }
            }

        });

        cancelarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // One service call per selected pre-invoice, each with its own notification, so a
                // rejected item does not stop the rest; a selection of three yields three calls
                // and three messages.
                for (PrefacturaArrendamiento pre : selectedItemesProperty()) {
                    ResultadoWS rw = facturacionService.cancelarPrefactura(pre.getId());
                    if (rw.getResultado() == 1) {
                        // pre is captured per iteration, so each success message names its own
                        // folio.
                        Platform.runLater(() -> NotificationHelper.showConformationNotif(
                                "Prefacturas",
                                "La prefactura con folio " + pre.getId() + " fue cancelada exitosamente",
                                null));
                    } else {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif(
                                "Prefacturas", rw.getMensaje(), null));
                    }
                }
            }

        }, true);

        autorizarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Approves only the pre-invoice loaded in the form, wrapped in a one-element list
                // to reuse the batch approval call.
                ResultadoWS rw =
                        facturacionService.marcarPrefacturasAprobadas(Collections.singletonList(entidad.get()));
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Prefacturas",
                            "La prefactura fue autorizada exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Prefacturas",
                            rw.getMensaje(), null));
                }
            }

        }, true);

        autorizarSelectedCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The whole selection goes in a single call, so one result and one notification
                // cover all items.
                ResultadoWS rw =
                        facturacionService.marcarPrefacturasAprobadas(selectedItemesProperty());
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Prefacturas",
                            "La prefactura fue autorizada exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Prefacturas",
                            rw.getMensaje(), null));
                }
            }

        }, true);

        generaCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = facturacionService.generaFacturasAprobadas();
                // Unlike the other commands, success here is read from isSuccess rather than from
                // a resultado of 1.
                if (rw.isSuccess()) {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Prefacturas",
                                "La facturas fueron generadas exitosamente", null);
                        // Sent only on success and inside the runLater block, so the inbox call
                        // executes on the JavaFX thread after the confirmation is shown.
                        inboxService.notificarEjecuccion(new Notificacion(
                                "Generación de facturas arrendamiento",
                                "Las facturas fueron generadas exitosamente"));
                    });
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Prefacturas",
                            rw.getMensaje(), null));
                }
            }

        }, true);

        // Gives the initially empty concept list its first blank capture row.
        agregarConceptoVacio();
    }

    public void clearForm() {
        // An editing index of -1 marks that no search-result row is being edited.
        setEditingIndex(-1);
        setEntidad(new PrefacturaArrendamiento());
        // setEntidad already ensured a blank row, so this call finds it and adds nothing.
        agregarConceptoVacio();
    }

    public void clearSearch() {
        // Only the property filter is reset; the status filter keeps its value.
        fpredio.set(null);
        searchResult.clear();
    }

    /**
     * An index outside conceptos throws IndexOutOfBoundsException before totals are touched;
     * otherwise totals are recomputed, which needs a loaded entity.
     */
    public void eliminarConcepto(int i) {
        conceptos.remove(i);
        refrescaTotales();
    }

    public void eliminarVacio() {
        // Removes every blank row at once, and does not refresh totals.
        conceptos.removeIf(c -> c.getCantidad() == null ||
                c.getCantidad().compareTo(BigDecimal.ZERO) < 1);
    }

    @Override
    public void editEntidad(PrefacturaArrendamiento vo) {
        // Editing reloads the whole form from the given pre-invoice through setEntidad.
        setEntidad(vo);
    }

    /**
     * compareTo below 1 means zero or negative: a quantity of 0 gives 0 and -2 gives -1, both
     * blank, while 1 gives 1 and counts as filled. A new row is appended only when no blank
     * exists, so repeated calls add at most one.
     */
    private void agregarConceptoVacio() {
        boolean hayVacio = false;
        for (ConceptoCapturaVO c : conceptos) {
            if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                hayVacio = true;
                break;
            }
        }
        if (!hayVacio) {
            conceptos.add(new ConceptoCapturaVO.ConceptoBuilder().build());
        }
    }

    private void removerConceptoVacio() {
        for (ConceptoCapturaVO c : conceptos) {
            if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                conceptos.removeAll(c);
                break;
            }
        }
    }

    /**
     * Pushes the form rows into the cfd before recalculating so totals reflect the current list;
     * the six properties are then copied from the cfd, with importe rebuilt as subtotal plus
     * discount.
     */
    private void refrescaTotales() {
        entidad.get().getCfd().setConceptos(conceptos);
        entidad.get().getCfd().recalcularTotalesBasePartidas();
        importe.set(entidad.get().getCfd().getSubtotal()
                .add(entidad.get().getCfd().getDescuentoTotal()));
        descuento.set(entidad.get().getCfd().getDescuentoTotal());
        subtotal.set(entidad.get().getCfd().getSubtotal());
        trasladados.set(entidad.get().getCfd().getImpuestosTrasladados());
        retenidos.set(entidad.get().getCfd().getImpuestosRetenidos());
        total.set(entidad.get().getCfd().getTotal());
    }

    /**
     * Recalculates first so the returned entity carries totals for the current rows, then strips
     * rows whose quantity is null or not positive from its cfd concept list.
     */
    @Override
    public PrefacturaArrendamiento getEntidad() {
        refrescaTotales();
        PrefacturaArrendamiento to = entidad.get();
        to.getCfd().getConceptos().removeIf(c -> c.getCantidad() == null ||
                c.getCantidad().compareTo(BigDecimal.ZERO) < 1);
        return to;
    }

    @Override
    public void setEntidad(PrefacturaArrendamiento vo) {
        // Ids of zero or below show as 0; an id of -5 sets idDoc to 0.
        if (vo.getId() > 0) {
            idDoc.set(vo.getId());
        } else {
            idDoc.set(0);
        }
        // The entity is set before observaciones below, so the observations listener writes into
        // this new entity, not the previous one.
        entidad.set(vo);
        // Cleared and refilled rather than replaced, keeping the same ObservableList instance the
        // view holds.
        conceptos.clear();
        conceptos.addAll(vo.getCfd().getConceptos());
        // Looks up the client name by id among the loaded clients; with no match, the razon social
        // of a new empty ClienteBase is shown.
        cliente.set(clientes.stream()
                .filter(x -> x.getIdCliente() == vo.getClienteId())
                .findFirst()
                .orElse(new ClienteBase())
                .getRazonSocial());
        observaciones.set(vo.getCfd().getObservaciones());
        // Totals are copied as stored in the cfd, without the recalculation refrescaTotales
        // performs.
        importe.set(vo.getCfd().getSubtotal().add(vo.getCfd().getDescuentoTotal()));
        subtotal.set(vo.getCfd().getSubtotal());
        descuento.set(vo.getCfd().getDescuentoTotal());
        trasladados.set(vo.getCfd().getImpuestosTrasladados());
        retenidos.set(vo.getCfd().getImpuestosRetenidos());
        total.set(vo.getCfd().getTotal());
        // If the loaded concepts contain no blank row, the new blank is appended after them.
        agregarConceptoVacio();
    }

    public void relacionarConcepto(ConceptoCapturaVO to) {
        // When a blank row already exists, the new concept lands after it and no second blank is
        // added; totals are then refreshed to include it.
        conceptos.add(to);
        agregarConceptoVacio();
        refrescaTotales();
    }

    // Getters y Setters
    public BigDecimal getImporte() {
        return importe.get();
    }

    /**
     * The property accessors exist for view binding; refrescaTotales and setEntidad overwrite
     * these values on every recalculation or load.
     */
    public ObjectProperty<BigDecimal> importeProperty() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe.set(importe);
    }

    public BigDecimal getDescuento() {
        return descuento.get();
    }

    public ObjectProperty<BigDecimal> descuentoProperty() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento.set(descuento);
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

    public BigDecimal getTrasladados() {
        return trasladados.get();
    }

    public ObjectProperty<BigDecimal> trasladadosProperty() {
        return trasladados;
    }

    public void setTrasladados(BigDecimal trasladados) {
        this.trasladados.set(trasladados);
    }

    public BigDecimal getRetenidos() {
        return retenidos.get();
    }

    public ObjectProperty<BigDecimal> retenidosProperty() {
        return retenidos;
    }

    public void setRetenidos(BigDecimal retenidos) {
        this.retenidos.set(retenidos);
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

    public PredioTO getFpredio() {
        return fpredio.get();
    }

    public ObjectProperty<PredioTO> fpredioProperty() {
        return fpredio;
    }

    public void setFpredio(PredioTO fpredio) {
        this.fpredio.set(fpredio);
    }

    /**
     * Returns the live list, so rows edited by the view are the ones refrescaTotales pushes into
     * the cfd.
     */
    public ObservableList<ConceptoCapturaVO> getConceptos() {
        return conceptos;
    }

    public ObservableList<PredioTO> getPredios() {
        return predios;
    }

    public Command getCancelarCommand() {
        return cancelarCommand;
    }

    public Command getAutorizarCommand() {
        return autorizarCommand;
    }

    /**
     * Writes the shown id directly; the next setEntidad call overwrites it.
     */
    public void setIdDoc(int idDoc) {
        this.idDoc.set(idDoc);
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

    /**
     * The same list setEntidad searches to resolve the client name.
     */
    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public Command getAutorizarSelectedCommand() {
        return autorizarSelectedCommand;
    }

    public ObservableList<EstatusPrefactura> getEstatuses() {
        return estatuses;
    }

    public EstatusPrefactura getFestatus() {
        return festatus.get();
    }

    /**
     * Read by the search command each time it runs, so changing it only affects the next search.
     */
    public ObjectProperty<EstatusPrefactura> festatusProperty() {
        return festatus;
    }

    public void setFestatus(EstatusPrefactura festatus) {
        this.festatus.set(festatus);
    }

    public Command getGeneraCommand() {
        return generaCommand;
    }

    public String getObservaciones() {
        return observaciones.get();
    }

    public StringProperty observacionesProperty() {
        return observaciones;
    }

    /**
     * Setting this also updates the loaded entity's cfd through the listener registered in
     * initialize.
     */
    public void setObservaciones(String observaciones) {
        this.observaciones.set(observaciones);
    }

}

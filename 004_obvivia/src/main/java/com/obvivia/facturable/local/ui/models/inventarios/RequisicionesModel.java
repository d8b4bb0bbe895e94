/*
 * Backs a requisition form and its search panel: getEntidad turns the form properties and the
 * partidas list into a RequisicionTO, and setEntidad fills them back from one. initialize loads
 * the status options and the purchasable inventory products from the purchases service, then
 * builds the save, search, delete and finalize commands. All four commands go through that service
 * and report results with notifications on the JavaFX thread. After loading, clearing or adding
 * rows, agregarConceptoVacio puts a blank row at the head unless some row already lacks a positive
 * pending quantity. Search criteria live in finicial, ffinal, fproducto, usarFiltroFechas and
 * estatusFiltro, and results go into searchResult.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.vo.FiltroRequisicionVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RequisicionesModel extends SimpleFormModel<RequisicionTO> {

    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty observaciones = new SimpleStringProperty("");
    private final StringProperty referencia = new SimpleStringProperty("");
    private final StringProperty folio = new SimpleStringProperty("");
    private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
    private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
    private final ObservableList<EstatusDocumentoAdmin> estatusFiltro = FXCollections.observableArrayList();

    /**
     * Defaults to the Monday of the current week: two days back on a Wednesday, six days back on a
     * Sunday, and today on a Monday.
     */
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty(LocalDate.now());
    private final ObjectProperty<ProductoInventarioVO> fproducto = new SimpleObjectProperty();
    private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
    /**
     * Drives both the status id that getEntidad writes and the draft-only check in the delete
     * command.
     */
    private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty(EstatusDocumentoAdmin.BORRADOR);

    /**
     * The live list behind the concept rows; getConceptos hands it out directly, so view edits
     * change it in place.
     */
    private final ObservableList<RequisicionPartidaTO> partidas = FXCollections.observableArrayList();

    private DelegateCommand finalizarCmd;

    public void initialize() {
        estatus.addAll(EstatusDocumentoAdmin.getEstatusRequisicion());

        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
            search.setParaCompra(true);
            search.setParaInventario(true);

        productos.clear();
        productos.addAll(compraService.getProductosRequisiciones(search));

        // The true flag runs the action in the background, so clearing the form and showing
        // notifications are handed to Platform.runLater to touch UI state on the JavaFX thread.
        this.saveCommand = new DelegateCommand(() -> new Action() {
                @Override
                protected void action() {
                    // getEntidad builds a fresh TO from the current properties and stamps the
                    // current time as its date.
                    ResultadoWS rw = compraService.saveRequisicion(getEntidad());
                    if (rw.isSuccess()) {
                        Platform.runLater(() -> RequisicionesModel.this.clearForm());
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Requisición", "La Requisición fue guardada exitosamente", null));
                    } else {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Requisición", "Hubo un error al generar la Requisición", null));
                    }
                }
            }, true
        );

        this.searchCommand = new DelegateCommand(() -> new Action() {
                @Override
                protected void action() {
                    FiltroRequisicionVO filtro = new FiltroRequisicionVO();

                    // Dates apply only when the toggle is on and both ends are set; if either end
                    // is missing, date filtering is dropped entirely.
                    if (usarFiltroFechas.get() && finicial.get() != null && ffinal.get() != null) {
                        filtro.setFechaInicial(finicial.get().atStartOfDay());
                        // Ends the range at 23:59:59 so that records from the whole final day
                        // match; with finicial and ffinal on the same day, the window runs from
                        // 00:00:00 to 23:59:59 of that day.
                        filtro.setFechaFinal(ffinal.get().atTime(23, 59, 59));
                    }

                    // The selected product narrows the search to requisitions of that product.
                    if (fproducto.get() != null) {
                        filtro.setIdProducto(fproducto.get().getIdProducto());
                    }

                    // An empty selection leaves the status list unset instead of sending an empty
                    // list.
                    if (estatusFiltro != null && estatusFiltro.size() > 0) {
                        filtro.setEstatus(new ArrayList<>());
                        // Converts each selected status to its numeric id; two selected statuses
                        // become a list of their two ids in selection order.
                        Collections.addAll(filtro.getEstatus(), estatusFiltro.stream()
                                .mapToInt(EstatusDocumentoAdmin::getId)
                                .boxed()
                                .toArray(Integer[]::new));
                    }

                    List<RequisicionTO> requisiciones = compraService.searchRequisiciones(filtro);
                    // The results are replaced on the JavaFX thread because searchResult is
                    // observed by the UI.
                    Platform.runLater(() -> {
                        searchResult.clear();
                        searchResult.addAll(requisiciones);
                    });

                }
            }, true
        );

        // Built without the background flag, so the service call runs on the caller's thread.
        this.deleteCommand = new DelegateCommand(() -> new Action() {
                @Override
                protected void action() {
                    // Only drafts may be deleted; any other status shows a message and makes no
                    // service call.
                    if (estatusOrden.get().equals(EstatusDocumentoAdmin.BORRADOR)) {
                        // Builds the full TO only to read its id; when id is 0, getEntidad leaves
                        // that id unset.
                        ResultadoWS rw = compraService.deleteRequisicion(getEntidad().getIdRequisicion());
                        if (rw.isSuccess()) {
                            Platform.runLater(() -> RequisicionesModel.this.clearForm());
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Requisición", "La Requisición fue eliminada exitosamente", null));
                        } else {
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Requisición", "Hubo un error al eliminar la Requisición", null));
                        }
                    } else {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Requisición", "Solo borradores pueden ser eliminados", null));
                    }
                }
            }
        );

        this.finalizarCmd = new DelegateCommand(() -> new Action() {
                @Override
                protected void action() throws Exception {
                    // The service message is shown whether or not finalizing succeeded, and the
                    // search then runs again so the result list reflects the new status.
                    ResultadoWS rw = compraService.finalizarRequisicion(getEntidad());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Requisición", rw.getMensaje(), null));
                    Platform.runLater(() -> searchCommand.execute());
                }
            }, true
        );

        // Seeds the still-empty partidas list with its first blank row.
        agregarConceptoVacio();
    }

    public void clearForm() {
        setEditingIndex(-1);
        setEntidad(new RequisicionTO());
        // Forced back to an empty string after setEntidad, which copies whatever referencia the
        // new TO holds.
        referencia.set("");
        // setEntidad keeps the old rows when the new TO has no partidas, so they are cleared here
        // and agregarConceptoVacio then adds a single blank row.
        partidas.clear();
        agregarConceptoVacio();
        estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
    }

    /**
     * Restores the default date range and clears the product and status filters; usarFiltroFechas
     * keeps its current value.
     */
    public void clearSearch() {
        searchResult.clear();
        finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
        ffinal.set(LocalDate.now());
        fproducto.set(null);
        estatusFiltro.clear();
    }

    /**
     * Adds a blank row only when every row has a pending quantity above zero, since a row with a
     * null or non-positive pending quantity counts as the blank one. Rows with pending 5, 2 and 1
     * get a new row at position 0 with idPartida 3. Rows with pending 5 and 0 get none.
     */
    private void agregarConceptoVacio() {
        boolean hayVacio = false;

        for (RequisicionPartidaTO c: partidas) {
            // compareTo(ZERO) < 1 holds for zero as well as for negative values.
            if (c.getCantidadPendiente() == null || c.getCantidadPendiente().compareTo(BigDecimal.ZERO) < 1) {
                hayVacio = true;
                break;
            }
        }

        if (!hayVacio) {
            RequisicionPartidaTO vacioTO = new RequisicionPartidaTO();
            // The id is the list size before insertion, so with n rows it is n.
            vacioTO.setIdPartida(partidas.size());
            partidas.add(0, vacioTO);
        }
    }

    /**
     * Removes by position; an index outside the list throws IndexOutOfBoundsException, and this
     * method does not add a blank row back.
     */
    public void eliminarConcepto(int index) {
        partidas.remove(index);
    }

    @Override
    public RequisicionTO getEntidad() {
        // Each call yields a new TO, so callers get a snapshot of the form rather than a bound
        // object.
        RequisicionTO to = new RequisicionTO();

        // A zero id is left unset, which is how a new requisition is sent.
        if(id.get() > 0) {
            to.setIdRequisicion(id.get());
        }

        to.setIdEstatus(estatusOrden.get().getId());
        to.setFolio(folio.get());
        // The date is taken at the moment of the call, not from a form field.
        to.setFecha(LocalDateTime.now());

        to.setReferencia(referencia.get());

        to.setComentarios(observaciones.get());

        to.getPartidas().removeIf(x -> x.getCantidad().compareTo(BigDecimal.ZERO) <= 0);
        for (RequisicionPartidaTO partida: partidas) {
            // Only rows whose original quantity is above zero are sent, and their cantidad is
            // overwritten with cantidadOriginal on the shared row object. Rows with originals 4, 0
            // and 2.5 send two rows, with cantidad 4 and 2.5.
            if (partida.getCantidadOriginal().doubleValue() > 0) {
                partida.setCantidad(partida.getCantidadOriginal());
                to.getPartidas().add(partida);
            }
        }

        return to;
    }

    private void refescarTotales() {
        RequisicionTO to = new RequisicionTO();
            to.getPartidas().addAll(partidas.stream()
                .filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                .collect(Collectors.toList()));
    }

    /**
     * Appends the new row at the end, then restores a blank head row if none qualifies.
     */
    public void relacionarConcepto(RequisicionPartidaTO to) {
        partidas.add(to);
        agregarConceptoVacio();
    }

    @Override
    public void setEntidad(RequisicionTO entidad) {
        // Ids of zero or below map to 0, so getEntidad later treats the record as new.
        if (entidad.getIdRequisicion() > 0) {
            this.id.set(entidad.getIdRequisicion());
        } else {
            this.id.set(0);
        }

        this.folio.set(entidad.getFolio());
        this.referencia.set(entidad.getReferencia());
        this.observaciones.set(entidad.getComentarios());

        // Turns the numeric status back into an enum value through fromInt.
        estatusOrden.set(EstatusDocumentoAdmin.fromInt(entidad.getIdEstatus()));

        // An incoming TO without partidas leaves the current rows in place.
        if (entidad.getPartidas() != null && entidad.getPartidas().size() > 0) {
            partidas.clear();
            partidas.addAll(entidad.getPartidas());
        }

        agregarConceptoVacio();
    }

    @Override
    public void editEntidad(RequisicionTO entidad) {
        // Reloads the requisition by id from the service rather than using the passed row, so the
        // form gets the stored record together with its partidas.
        RequisicionTO requisicion = findEntidad(entidad);
        this.setEntidad(requisicion);
    }

    public RequisicionTO findEntidad(RequisicionTO find) {
        return compraService.findRequisicion(find.getIdRequisicion());
    }

    /**
     * Loads an existing requisition, then drops its id and resets it to draft, so the next save
     * sends a TO with no id and draft status.
     */
    public void finalizaDuplicar(RequisicionTO entidad) {
        this.editEntidad(entidad);
        id.set(0);
        estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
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

    public String getReferencia() {
        return referencia.get();
    }

    public StringProperty referenciaProperty() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia.set(referencia);
    }

    public ObservableList<ProductoInventarioVO> getProductos() {
        return productos;
    }

    public ObservableList<RequisicionPartidaTO> getConceptos() {
        return partidas;
    }

    public ObservableList<EstatusDocumentoAdmin> getEstatus() {
        return estatus;
    }

    public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
        return estatusFiltro;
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

    public ProductoInventarioVO getFproducto() {
        return fproducto.get();
    }

    public ObjectProperty<ProductoInventarioVO> fproductoProperty() {
        return fproducto;
    }

    public void setFproducto(ProductoInventarioVO fproducto) {
        this.fproducto.set(fproducto);
    }

    public Boolean getusarFiltroFechas() {
        return usarFiltroFechas.get();
    }

    public BooleanProperty usarFiltroFechasProperty() {
        return usarFiltroFechas;
    }

    public void setusarFiltroFechas(Boolean usarFiltroFechas) {
        this.usarFiltroFechas.set(usarFiltroFechas);
    }

    public EstatusDocumentoAdmin getEstatusOrden() {
        return estatusOrden.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> estatusOrdenProperty() {
        return estatusOrden;
    }

    public void setEstatusOrden(EstatusDocumentoAdmin estatusOrden) {
        this.estatusOrden.set(estatusOrden);
    }

    public DelegateCommand getFinalizarCmd() {
        return finalizarCmd;
    }

    /**
     * Exposes deleteCommand under the borrar name.
     */
    public Command getBorrarCmd() {
        return deleteCommand;
    }
}

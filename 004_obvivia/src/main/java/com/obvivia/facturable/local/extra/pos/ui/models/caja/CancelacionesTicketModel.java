/*
 * Backs a screen for cancelling point-of-sale tickets and listing already cancelled ones.
 * searchFolio finds unbilled tickets by date and folio and fills folios; the view puts the user's
 * choice into selectedFolios, and the save command cancels the first selected ticket through
 * IPosVentaService, optionally reverting the stock movement. A separate search command lists
 * cancelled tickets between inicio and fin into the inherited searchResult list. The form
 * validator requires at least one selected ticket. initialize must run before any command or
 * validator is used.
 */
package com.obvivia.facturable.local.extra.pos.ui.models.caja;

import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CancelacionesTicketModel extends SimpleFormModel<PosVentaEncabezadoVO> {

    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
    /**
     * Ticket date used by searchFolio; clearForm resets it to today.
     */
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
    private final StringProperty folio = new SimpleStringProperty();
    /**
     * When true, searchFolio also returns draft tickets and restricts the search to mobile
     * point-of-sale sales.
     */
    private final BooleanProperty campo = new SimpleBooleanProperty(false);
    /**
     * Passed to deleteVenta with the ticket id; true by default.
     */
    private final BooleanProperty revertirSalida = new SimpleBooleanProperty(true);

    /**
     * Tickets found by searchFolio, candidates for cancellation.
     */
    private final ObservableList<PosVentaEncabezadoVO> folios = FXCollections.observableArrayList();
    /**
     * The user's selection; its size drives the form validator, and only its first element is
     * cancelled.
     */
    private final ObservableList<PosVentaEncabezadoVO> selectedFolios = FXCollections.observableArrayList();

    private Command searchFolio;

    private Validator folioValidator;

    private IntegerBinding selected;

    /**
     * Date range for the search of already cancelled tickets; clearSearch resets both ends to
     * today.
     */
    private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());

    public void initialize() {
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // An empty selection only shows a warning and calls no service.
                if (selectedFolios.size() == 0) {
                    Platform.runLater(() -> NotificationHelper.showWarningNotif("Tickets", "Debe seleccionar un ticket", null));
                    return;
                }

                // Only the first selected ticket is sent, so choosing three tickets cancels one.
                ResultadoWS rw = posService.deleteVenta(selectedFolios.get(0).getId(), revertirSalida.get());
                if (rw.isSuccess()) {
                    // On success the form is reset, which also clears both lists, before the
                    // confirmation is shown.
                    clearForm();
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Tickets", "El ticket fue cancelado existosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Tickets", "Hubo un error al cancelar el ticket", null));
                }
            }
        });

        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                PosVentaSearchRequest request = new PosVentaSearchRequest();
                request.setRangoFecha(new RangoFechasVO(inicio.get(), fin.get()));
                // Asks only for tickets already in CANCELADA status, so this lists past
                // cancellations rather than candidates.
                request.addEstatus(new EstatusVenta[]{EstatusVenta.CANCELADA});

                searchResult.clear();
                searchResult.addAll(posService.searchVentas(request));

            }
        });

        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });

        this.searchFolio = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Both lists are emptied first, so a failed search leaves no stale ticket
                // selectable.
                folios.clear();
                selectedFolios.clear();

                PosVentaSearchRequest request = new PosVentaSearchRequest();
                request.setFecha(fecha.get());
                request.setFolio(folio.get());
                // In field mode the request gets BORRADOR and the mobile sale type; TERMINADA is
                // added in every case below, so field mode searches both statuses.
                if (campo.get()) {
                    request.addEstatus(new EstatusVenta[]{EstatusVenta.BORRADOR});
                    request.setTipo(TipoVentaPos.POS_MOVIL);
                }
                request.addEstatus(new EstatusVenta[]{EstatusVenta.TERMINADA});
                // Only tickets not yet billed are returned.
                request.setFacturada(false);

                List<PosVentaEncabezadoVO> ventas = posService.searchVentas(request);
                // A null or empty result leaves folios empty and shows a warning instead.
                if (ventas != null && ventas.size() > 0)
                    folios.addAll(ventas);
                else Platform.runLater(() -> NotificationHelper.showWarningNotif("Cancelación", "No se encontraron tickets", null));
            }
        }, true);

        // Tracks the selection's size so the validator below reacts to every change in
        // selectedFolios.
        this.selected = Bindings.size(this.selectedFolios);
        // Valid only when at least one ticket is selected: size 0 gives the error message, size 1
        // or more passes.
        this.folioValidator = new FunctionBasedValidator<>(this.selected, integer -> integer.intValue() > 0,
                ValidationMessage.error("Debe haber un folio seleccionado"));
        // Adds the rule to the inherited form validator, so the whole form reports invalid until a
        // ticket is selected.
        this.formValidator.addValidators(new Validator[]{this.folioValidator});
    }

    @Override
    public void setEntidad(PosVentaEncabezadoVO venta) {

    }

    @Override
    public PosVentaEncabezadoVO getEntidad() {
        return null;
    }

    public void clearForm() {
        this.fecha.set(LocalDate.now());
        this.folio.set("");
        this.campo.set(false);

        // The selection is cleared later on the JavaFX thread while folios is cleared now, so
        // selectedFolios may still hold entries right after this returns.
        Platform.runLater(selectedFolios::clear);
        this.folios.clear();
    }

    public void clearSearch() {
        this.inicio.set(LocalDate.now());
        this.fin.set(LocalDate.now());
    }

    /**
     * Delegates to setEntidad, which ignores the ticket, so editing leaves the form unchanged.
     */
    @Override
    public void editEntidad(PosVentaEncabezadoVO movimientoCaja) {
        setEntidad(movimientoCaja);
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

    public String getFolio() {
        return folio.get();
    }

    public StringProperty folioProperty() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio.set(folio);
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

    public LocalDate getFin() {
        return fin.get();
    }

    public ObjectProperty<LocalDate> finProperty() {
        return fin;
    }

    public void setFin(LocalDate fin) {
        this.fin.set(fin);
    }

    public ObservableList<PosVentaEncabezadoVO> getFolios() {
        return folios;
    }

    public Command getSearchFolio() {
        return searchFolio;
    }

    public ObservableList<PosVentaEncabezadoVO> getSelectedFolios() {
        return selectedFolios;
    }

    public boolean isCampo() {
        return campo.get();
    }

    public BooleanProperty campoProperty() {
        return campo;
    }

    public void setCampo(boolean campo) {
        this.campo.set(campo);
    }

    public boolean isRevetirSalida() {
        return revertirSalida.get();
    }

    public BooleanProperty revertirSalidaProperty() {
        return revertirSalida;
    }

    public void setRevertirSalida(boolean revertirSalida) {
        this.revertirSalida.set(revertirSalida);
    }
}

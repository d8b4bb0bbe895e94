/*
 * Backs a JavaFX dashboard with inbox messages, frequently used menu scenes and accounting
 * indicators, all drawn from two service beans looked up when the model is built. The indicator
 * suppliers are lazy: each get() asks the service again, so a view can refresh a chart by calling
 * the same supplier. initialize() fills the messages and frequent scenes, then binds the loaded
 * flag to the scene list. refreshMessages() rebuilds the message list from the date and type
 * filter properties.
 */
package com.obvivia.facturable.local.ui.models;

import com.obvivia.facturable.admin.vo.FoliosRestantesVO;
import com.obvivia.facturable.admin.vo.ModulosVigentesVO;
import com.obvivia.facturable.comprobantesFiscales.to.ContadorMenuTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.to.FiltroInboxTO;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class DashboardModel implements BaseModel {

    /**
     * Looked up in field-initializer order, so contabilidadService is already assigned when the
     * method references below capture it as their receiver; moving these lines after the suppliers
     * would capture a null receiver and fail at construction.
     */
    private final IInboxService inboxService = BeanUtil.getBean(IInboxService.class);
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

    /**
     * Start and end of the message filter; refreshMessages applies a date range only when both are
     * set.
     */
    private final ObjectProperty<LocalDate> ffechaInicialMsg = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> ffechaFinalMsg = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoMensaje> ftipoMsg = new SimpleObjectProperty<>();

    private final ObservableList<FacturableInboxTO> mensajes = FXCollections.observableArrayList();
    private final ObservableList<FScene> frecuentes = FXCollections.observableArrayList();
    private final BooleanProperty fecuentesLoaded = new SimpleBooleanProperty(false);

    /**
     * Only the receiver is fixed here; the service method runs on every get(), so results are
     * never cached.
     */
    private final Supplier<LinkedHashMap<String, BigDecimal>> indicadoresIva = contabilidadService::getIndicadoresIva;
    private final Supplier<LinkedHashMap<String, BigDecimal>> cuentasx = contabilidadService::getIndicadoresCtas;
    private final Supplier<LinkedHashMap<String, BigDecimal>> indicadoresAntiguedad =
            contabilidadService::getIndicadorAntiguedad;
    private final Supplier<LinkedHashMap<String, BigDecimal>> indicadorVenta = contabilidadService::getIndicadorVentas;

    private final Supplier<LinkedHashMap<String, LocalDate>> indicadoresVencimientos =
            new Supplier<LinkedHashMap<String, LocalDate>>() {
                @Override
                public LinkedHashMap<String, LocalDate> get() {
                    // Collectors.toMap throws IllegalStateException if two entries share a module
                    // and NullPointerException if a date is null. Its HashMap result fixes the
                    // iteration order that the LinkedHashMap copy then keeps, rather than the
                    // order returned by the service.
                    return new LinkedHashMap<>(inboxService
                            .getVigencias(SessionHelper.getEmpresaId(),
                                    TipoEntidad.CLIENTE_FACTURABLE)
                            .stream()
                            .collect(Collectors.toMap(ModulosVigentesVO::getModulo, ModulosVigentesVO::getFecha)));
                }
            };
    private final Supplier<LinkedHashMap<String, Integer>> indicadoresFolios =
            new Supplier<LinkedHashMap<String, Integer>>() {
                @Override
                public LinkedHashMap<String, Integer> get() {
                    // Built the same way as the expiry map, so the same duplicate-key and
                    // null-value rules apply to the folio counts.
                    return new LinkedHashMap<>(inboxService
                            .getFoliosRestantesEmpresa(SessionHelper.getEmpresaId(), TipoEntidad.CLIENTE_FACTURABLE)
                            .stream()
                            .collect(Collectors.toMap(FoliosRestantesVO::getModulo, FoliosRestantesVO::getFolios)));
                }
            };

    public DashboardModel() {
    }



    public void initialize() {
        // The first load uses an empty filter, ignoring the date and type properties.
        this.mensajes.addAll(inboxService.getMensajes(new FiltroInboxTO()));
        // Any runtime failure from the frequent-menu call is swallowed, which leaves the list
        // empty and the loaded flag false.
        try {
            List<ContadorMenuTO> menus = inboxService.getMenuFrecuente();
            // Menu ids that Scenes.fromInt cannot map are dropped, so three ids with one unknown
            // yield two scenes.
            if (menus != null && menus.size() > 0)
                this.frecuentes.addAll(menus.stream()
                        .map(x -> Scenes.fromInt(x.getIdMenu()))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()));
        } catch (RuntimeException r) {
        }
        // Bound after filling the list, so the flag tracks later changes too: true while at least
        // one scene is present.
        this.fecuentesLoaded.bind(Bindings.isEmpty(frecuentes).not());
    }

    public Supplier<LinkedHashMap<String, BigDecimal>> getIndicadoresIva() {
        return indicadoresIva;
    }

    public Supplier<LinkedHashMap<String, BigDecimal>> getIndicadoresAntiguedad() {
        return indicadoresAntiguedad;
    }

    public Supplier<LinkedHashMap<String, BigDecimal>> getCuentasx() {
        return cuentasx;
    }

    public Supplier<LinkedHashMap<String, BigDecimal>> getIndicadorVenta() {
        return indicadorVenta;
    }

    public Supplier<LinkedHashMap<String, LocalDate>> getModuloVencimientos() {
        return indicadoresVencimientos;
    }

    public Supplier<LinkedHashMap<String, Integer>> getIndicadoresFolios() {
        return indicadoresFolios;
    }

    public ObservableList<FacturableInboxTO> getMensajes() {
        return mensajes;
    }

    /**
     * Only the service is told; the observable list still holds the message until refreshMessages
     * runs.
     */
    public void deleteMensaje(int idMensaje) {
        this.inboxService.borrarMensaje(idMensaje);
    }

    public void marcarLeido(FacturableInboxTO mensaje) {
        // Skips the service call for messages already read; the local object's read flag is not
        // changed here.
        if (!mensaje.isLeido())
            this.inboxService.marcarLeidoMensaje(mensaje.getIdMensaje());
    }

    public void refreshMessages() {
        // Cleared first, so if the query below throws, the list is left empty rather than showing
        // stale rows.
        this.mensajes.clear();
        FiltroInboxTO filtro = new FiltroInboxTO();
        // The range spans the start day from midnight to 23:59:59 of the end day, so both days are
        // included; one date alone is ignored.
        if (ffechaInicialMsg.get() != null && ffechaFinalMsg.get() != null)
            filtro.setRango(new RangoFechasVO(ffechaInicialMsg.get()
                    .atStartOfDay(),
                    ffechaFinalMsg.get()
                            .atTime(23, 59, 59)));
        // Set even when null, so clearing the type property clears the type filter passed to the
        // service.
        filtro.setTipo(ftipoMsg.get());
        this.mensajes.addAll(inboxService.getMensajes(filtro));
    }

    //region Getters y Setters
    public LocalDate getFfechaInicialMsg() {
        return ffechaInicialMsg.get();
    }

    public ObjectProperty<LocalDate> ffechaInicialMsgProperty() {
        return ffechaInicialMsg;
    }

    public void setFfechaInicialMsg(LocalDate ffechaInicialMsg) {
        this.ffechaInicialMsg.set(ffechaInicialMsg);
    }

    public LocalDate getFfechaFinalMsg() {
        return ffechaFinalMsg.get();
    }

    public ObjectProperty<LocalDate> ffechaFinalMsgProperty() {
        return ffechaFinalMsg;
    }

    public void setFfechaFinalMsg(LocalDate ffechaFinalMsg) {
        this.ffechaFinalMsg.set(ffechaFinalMsg);
    }

    public TipoMensaje getFtipoMsg() {
        return ftipoMsg.get();
    }

    public ObjectProperty<TipoMensaje> ftipoMsgProperty() {
        return ftipoMsg;
    }

    public void setFtipoMsg(TipoMensaje ftipoMsg) {
        this.ftipoMsg.set(ftipoMsg);
    }

    public ObservableList<FScene> getFrecuentes() {
        return frecuentes;
    }

    public boolean isFecuentesLoaded() {
        return fecuentesLoaded.get();
    }

    public BooleanProperty fecuentesLoadedProperty() {
        return fecuentesLoaded;
    }

    /**
     * Once initialize has bound this property, JavaFX throws a RuntimeException from set, so this
     * setter works only before that call.
     */
    public void setFecuentesLoaded(boolean fecuentesLoaded) {
        this.fecuentesLoaded.set(fecuentesLoaded);
    }
    //endregion
}

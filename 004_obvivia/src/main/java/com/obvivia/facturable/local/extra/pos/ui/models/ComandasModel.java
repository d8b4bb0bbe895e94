/*
 * Drives a kitchen-order (comanda) screen that prints each completed point-of-sale sale once. On
 * initialize, initCommand marks all of today's completed sales for the session branch as already
 * printed. After that, a timer calls refreshCommand every ten seconds while autoRefresh is on.
 * refreshCommand prints through PrintService any sale whose id is not yet in impresas. imprimir
 * records each printed order in impresas and historico so it is not printed again. A separate
 * searchCommand lists sales for the date range inicio to fin into searchResult.
 */
package com.obvivia.facturable.local.extra.pos.ui.models;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.domain.Comanda;
import com.obvivia.facturable.local.extra.pos.domain.VendedorVenta;
import com.obvivia.facturable.local.extra.pos.services.PrintService;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ComandasModel extends SimpleFormModel<Comanda> {

    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IPosService posService = BeanUtil.getBean(IPosService.class);
    private final IPosVentaService ventaPosService = BeanUtil.getBean(IPosVentaService.class);
    private final IVentasService ventaService = BeanUtil.getBean(IVentasService.class);

    /**
     * Starts false, so timer ticks do nothing until the view turns auto refresh on.
     */
    private final BooleanProperty autoRefresh = new SimpleBooleanProperty(false);
    private final ObjectProperty<Comanda> comanda = new SimpleObjectProperty<>();
    /**
     * Keyed by sale id. It is the record of orders already printed, and refreshCommand prints only
     * ids that are missing here.
     */
    private final Map<Long, Comanda> impresas = FXCollections.observableHashMap();
    private final ObservableList<Comanda> historico = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();

    private final ObjectProperty<SucursalTO> fsucursal = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());

    /**
     * The timer thread keeps running until shutdown cancels it.
     */
    private final Timer timer = new Timer();
    /**
     * Timer periods are in milliseconds, so 10000 gives a tick every 10 seconds.
     */
    private static final int TIMER_SECONDS = 10000;

    private Command initCommand;
    private Command refreshCommand;

    public void initialize() {
        vendedores.addAll(ventaService.getAllVendedores());

        // The true argument runs the action in the background, the same as for searchCommand,
        // initCommand and refreshCommand below.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        }, true);

        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Results are cleared before each query. The query uses the inicio to fin range
                // and the branch from the session, with no status filter.
                searchResult.clear();
                PosVentaSearchRequest req = new PosVentaSearchRequest();
                req.setTipo(TipoVentaPos.POS_DESKTOP);
                req.setRangoFecha(new RangoFechasVO(inicio.get(), fin.get()));
                req.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
                List<PosVentaEncabezadoVO> vtas = ventaPosService.searchVentas(req);
                for (PosVentaEncabezadoVO vta : vtas) {
                    searchResult.add(new Comanda(vta, true));
                }
            }
        }, true);

        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });

        initCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Seeds impresas with today's completed sales without printing them, so starting
                // the screen does not reprint orders that already exist.
                impresas.clear();
                List<PosVentaEncabezadoVO> ventas = searchVentas();
                for (PosVentaEncabezadoVO venta : ventas) {
                    Comanda comanda = new Comanda(venta, true);
                    impresas.put(comanda.getId(), comanda);
                    historico.add(comanda);
                }
            }
        }, true);

        refreshCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Each tick queries today's sales again. A sale is printed only when its id is not
                // yet in impresas, and imprimir then adds it, so each sale is printed once.
                List<PosVentaEncabezadoVO> ventas = searchVentas();
                for (PosVentaEncabezadoVO venta : ventas) {
                    Comanda comanda = new Comanda(venta);
                    if (!impresas.containsKey(comanda.getId())) {
                        imprimir(comanda);
                    }
                }
            }
        }, true);

        // The first tick runs immediately. Because TimerTask runs on the timer thread, the command
        // is passed to the JavaFX thread through Platform.runLater.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (autoRefresh.get()) {
                    Platform.runLater(() -> refreshCommand.execute());
                }
            }
        }, 0, TIMER_SECONDS);

        // Runs last, after every command exists and the seller list is loaded.
        initCommand.execute();
    }

    /**
     * Today's POS_DESKTOP sales for the session branch, limited to the TERMINADA and CORTADA
     * statuses. This query is shared by initCommand and refreshCommand.
     */
    private List<PosVentaEncabezadoVO> searchVentas() {
        PosVentaSearchRequest req = new PosVentaSearchRequest();
        req.setTipo(TipoVentaPos.POS_DESKTOP);
        req.setFecha(LocalDate.now());
        req.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
        req.addEstatus(EstatusVenta.TERMINADA, EstatusVenta.CORTADA);
        return ventaPosService.searchVentas(req);
    }

    public void imprimir(Comanda comanda) {
        // Loads the full sale by id, because the printer needs more data than the header in
        // Comanda.
        PosVentaVO venta = ventaPosService.getById(comanda.getId());
        // The seller is matched on the user who captured the sale. If no seller matches, it is
        // null.
        VendedorTO vendedor = vendedores.stream().filter(x -> x.getIdVendedor() == venta.getCapturaUserId()).findFirst().orElse(null);
        VendedorVenta vv = new VendedorVenta(vendedor, venta, null, false);
        PrintService.getInstance().printComanda(vv);
        // Calling imprimir again for an order already recorded still prints it, but it does not
        // add a second entry to historico.
        if (!impresas.containsKey(comanda.getId())) {
            impresas.put(comanda.getId(), comanda);
            historico.add(comanda);
        }
    }

    public void shutdown() {
        timer.cancel();
    }

    @Override
    public void editEntidad(Comanda busquedaVo) {
    }

    public void clearForm() {
        // Index -1 means no row is being edited. The form is then bound to an empty Comanda.
        setEditingIndex(-1);
        setEntidad(new Comanda(new PosVentaEncabezadoVO()));
    }

    public void clearSearch() {
        fsucursal.set(null);
        searchResult.clear();
    }

    @Override
    public Comanda getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(Comanda entidad) {
    }

    public SucursalTO getFsucursal() {
        return fsucursal.get();
    }

    public ObjectProperty<SucursalTO> fsucursalProperty() {
        return fsucursal;
    }

    public void setFsucursal(SucursalTO fsucursal) {
        this.fsucursal.set(fsucursal);
    }

    public boolean isAutoRefresh() {
        return autoRefresh.get();
    }

    public BooleanProperty autoRefreshProperty() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh.set(autoRefresh);
    }

    public Command getRefreshCommand() {
        return refreshCommand;
    }

    public ObservableList<Comanda> getHistorico() {
        return historico;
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

    public Command getInitCommand() {
        return initCommand;
    }
}

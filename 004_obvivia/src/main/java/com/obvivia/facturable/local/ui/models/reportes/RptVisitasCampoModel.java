/*
 * Backs the field-visits report screen. initialize loads the seller and client choice lists and
 * builds a search command. That command sends a date range plus an optional seller and client to
 * the point-of-sale service, then shows the returned visits in the inherited searchResult list.
 * The date range defaults to the current week so far, and clearSearch restores those defaults and
 * drops the rows.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.movil.tos.Visita;
import com.obvivia.facturable.movil.vos.FiltroVisita;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptVisitasCampoModel extends AbstractReportModel<Visita> {

    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);

    /**
     * with(DayOfWeek.MONDAY) moves to the Monday of the same Monday-to-Sunday week. On a Thursday
     * it goes back three days and on a Sunday six, so the default range is week-to-date.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

    @Override
    public void initialize() {
        // Filled once here; addAll appends without clearing, so another call would repeat every
        // entry.
        vendedores.addAll(ventasService.getAllVendedores());
        clientes.addAll(facturacionService.getClientesFacturacion());

        // The action runs off the FX thread because of the true argument, so searchResult is
        // updated through Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                // Queued ahead of the addAll at the end, and runLater runs tasks in order, so the
                // old visits are removed before the new ones appear.
                Platform.runLater(searchResult::clear);

                FiltroVisita request = new FiltroVisita();
                // The range covers whole days, from 00:00:00 on the start date to 23:59:59 on the
                // end date, so equal dates cover one full day.
                request.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
                // Seller and client ids are set only when chosen; otherwise the filter keeps
                // whatever FiltroVisita starts with.
                if (vendedor.get() != null) {
                    request.setVendedorId(vendedor.get().getIdVendedor());
                }
                if (cliente.get() != null) {
                    request.setClienteId(cliente.get().getIdCliente());
                }

                // Runs on the background thread, so a slow query does not block the UI.
                List<Visita> visitas = posService.searchVisitas(request);
                Platform.runLater(() -> searchResult.addAll(visitas));
            }
        }, true);
    }

    @Override
    public void clearSearch() {
        // Uses the same defaults as the field initializers: Monday of this week through today,
        // with no seller or client.
        fechaIni.set(LocalDate.now().with(DayOfWeek.MONDAY));
        fechaFin.set(LocalDate.now());
        cliente.set(null);
        vendedor.set(null);
        searchResult.clear();
    }

    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    public ObjectProperty<LocalDate> fechaIniProperty() {
        return fechaIni;
    }

    public void setFechaIni(LocalDate fechaIni) {
        this.fechaIni.set(fechaIni);
    }

    public LocalDate getFechaFin() {
        return fechaFin.get();
    }

    public ObjectProperty<LocalDate> fechaFinProperty() {
        return fechaFin;
    }

    public void setFechaFin(LocalDate fechaFin) {
        this.fechaFin.set(fechaFin);
    }

    public VendedorTO getVendedor() {
        return vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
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

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

}

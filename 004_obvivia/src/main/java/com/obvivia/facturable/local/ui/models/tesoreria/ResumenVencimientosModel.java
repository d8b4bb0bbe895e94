/*
 * Backs a screen that summarizes supplier invoices by due status as of a cutoff date. initialize
 * loads the permitted branches, preselects the session's branch and builds the commands. The
 * search command turns the selected branch and date into a filter, fetches one row per supplier
 * from the purchases service, and refreshes both the result list and a single total row. The
 * export command turns the current results into a report with fixed columns and hands it to the
 * export helper. The commands exist only after initialize has run, so their getters and
 * busyProperty must be called after it.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResumenVencimientoProveedorVO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ResumenVencimientosModel extends AbstractSumReportModel<ResumenVencimientoProveedorVO> {

    /**
     * Both services are looked up from the bean registry when the model is constructed, before
     * initialize runs.
     */
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty<>();
    /**
     * Cutoff date, which defaults to today; getFiltro turns it into the last second of that day.
     */
    private final ObjectProperty<LocalDate> fvencimiento = new SimpleObjectProperty<>(LocalDate.now());
    private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();

    private Command generaPMCommand;
    private Command exportarCommand;

    /**
     * Must run before any command getter or busyProperty is used, because all three commands are
     * created here.
     */
    public void initialize() {
        this.sucursales.addAll(catalogosService.getSucursalesPermitidas());
        // Preselects the permitted branch whose id equals the session branch's id. If the session
        // branch is not among the permitted ones, the selection stays null and the search then
        // runs without a branch filter.
        this.sucursal.set(sucursales.stream().filter(x -> x.getIdSucursal().equals(SessionHelper.getSucursal().getIdSucursal())).findFirst().orElse(null));

        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The filter is built from the property values current at the moment the
                // background action runs.
                List<ResumenVencimientoProveedorVO> resumen = compraService.getResumenVencimientos(getFiltro());
                // Both lists are cleared before reloading so the total row always matches the
                // current results; an empty result gives a total of zero in every column. They are
                // changed on the FX thread, as the search runs in the background.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                    searchResult.addAll(resumen);
                    // Only the four amount fields are totalled, not the counts, in this order:
                    // invoiced, pending, discounts, overdue. For example, two suppliers with
                    // pending amounts 100 and 50 give a pending total of 150.
                    sumResult.add(new SumRow("Total", new BigDecimal[]{
                            searchResult.stream().map(ResumenVencimientoProveedorVO::getFacturasCantidad).reduce(BigDecimal.ZERO, BigDecimal::add),
                            searchResult.stream().map(ResumenVencimientoProveedorVO::getPendientesCantidad).reduce(BigDecimal.ZERO, BigDecimal::add),
                            searchResult.stream().map(ResumenVencimientoProveedorVO::getDescuentosCantidad).reduce(BigDecimal.ZERO, BigDecimal::add),
                            searchResult.stream().map(ResumenVencimientoProveedorVO::getVencidasCantidad).reduce(BigDecimal.ZERO, BigDecimal::add)
                    }));
                });
            }
        }, true);

        this.generaPMCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        }, true);

        this.exportarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // With no results the command finishes without building a report or producing a
                // file.
                if(!searchResult.isEmpty()) {
                    // Each column's second argument is the key looked up in every row map, so it
                    // must match a key passed to row.put below exactly; the third argument is the
                    // column width.
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Rfc", "rfc", 70));
                    cols.add(new Columna("Razon Social", "razonSocial", 100));
                    cols.add(new Columna("# Facturas", "facturasNum", 60));
                    cols.add(new Columna("Saldo Pendiente", "facturasCantidad", 100, true));
                    cols.add(new Columna("# Por Vencer", "pendientesNum", 60));
                    cols.add(new Columna("Saldo Por Vencer", "pendientesCantidad", 100, true));
                    cols.add(new Columna("Descuentos", "descuentosCantidad", 100, true));
                    cols.add(new Columna("# Vencidas", "vencidasNum", 60));
                    cols.add(new Columna("Saldo Vencido", "vencidasCantidad", 100, true));

                    List<HashMap<String, Object>> data = new ArrayList<>();
                    for (ResumenVencimientoProveedorVO objeto : searchResult) {
                        HashMap<String, Object> row = new HashMap<>();
                        row.put("rfc", objeto.getRfc());
                        // The supplier name is upper-cased only in the exported file, not in the
                        // on-screen results.
                        row.put("razonSocial", objeto.getRazonSocial().toUpperCase());
                        row.put("facturasNum", objeto.getFacturasNum());
                        row.put("facturasCantidad", objeto.getFacturasCantidad());
                        row.put("pendientesNum", objeto.getPendientesNum());
                        row.put("pendientesCantidad", objeto.getPendientesCantidad());
                        row.put("descuentosCantidad", objeto.getDescuentosCantidad());
                        row.put("vencidasNum", objeto.getVencidasNum());
                        row.put("vencidasCantidad", objeto.getVencidasCantidad());
                        data.add(row);
                    }

                    FReporte reporte = new FReporte();
                    // The report header comes from the session's company name and logo, and the
                    // file is placed in the temporary repository of the current database session.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Resumen de Vencimientos")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("vencimientos%d.xls"))
                            .setColumnas(cols)
                            .setData(data);

                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }

    /**
     * The end date is set to 23:59:59 on the chosen day, so invoices due at any time that day fall
     * inside the cutoff. The branch id is set only when a branch is selected; otherwise the filter
     * leaves it unset.
     */
    private FiltroCfdProveedorPorPagar getFiltro() {
        final FiltroCfdProveedorPorPagar filtro = new FiltroCfdProveedorPorPagar();
        filtro.setFechaFin(fvencimiento.get().atTime(23, 59,59));
        if(this.sucursal.get() != null) {
            filtro.setIdSucursal(sucursal.get().getIdSucursal());
        }
        return filtro;
    }

    /**
     * Clearing the branch means the next search covers every branch; the result table is emptied
     * right away.
     */
    public void clearSearch() {
        this.sucursal.set(null);
        this.searchResult.clear();
    }

    public SucursalTO getSucursal() {
        return sucursal.get();
    }

    public ObjectProperty<SucursalTO> sucursalProperty() {
        return sucursal;
    }

    public void setSucursal(SucursalTO sucursal) {
        this.sucursal.set(sucursal);
    }

    public LocalDate getFechaVencimiento() {
        return fvencimiento.get();
    }

    public ObjectProperty<LocalDate> fvencimientoProperty() {
        return fvencimiento;
    }

    public void setFechaVencimiento(LocalDate fvencimiento) {
        this.fvencimiento.set(fvencimiento);
    }

    public ObservableList<SucursalTO> getSucursales() {
        return this.sucursales;
    }

    public Command getgeneraPMCommand() {
        return this.generaPMCommand;
    }

    public Command getExportarCommand() {
        return this.exportarCommand;
    }

    /**
     * Reports busy while either the search or generaPMCommand is running; the export command is
     * not part of this value.
     */
    public ObservableValue<Boolean> busyProperty() {
        return this.searchCommand.runningProperty().or(this.generaPMCommand.runningProperty());
    }
}

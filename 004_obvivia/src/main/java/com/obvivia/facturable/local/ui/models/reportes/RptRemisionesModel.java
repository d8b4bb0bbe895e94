/*
 * Backs a remissions report screen. JavaFX properties hold the filter choices, `initialize` fills
 * the option lists from the sales and billing services and builds the search and export commands,
 * and `getSearchEntidad` turns the current filter values into a `FiltroReporteRemisionesVO`. The
 * search command fetches rows from `IReportesService`, loads them into the inherited
 * `searchResult` list and adds one totals row to the inherited `sumResult` list. The export
 * command writes whatever `searchResult` holds at that moment to a spreadsheet through
 * `ExportUtils`. `initialize` must run before either command is used, because it is what assigns
 * both command fields.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteRemisionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoReporteRemisionesVO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptRemisionesModel extends AbstractSumReportModel<ResultadoReporteRemisionesVO> {

    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    /**
     * The date filter defaults to the first day of the current month through today, and
     * `clearSearch` restores these same defaults.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, `getSearchEntidad` leaves both dates off the filter and the export sets no date
     * range, so `fechaIni` and `fechaFin` are then ignored.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedorTitular = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty();
    private final StringProperty ffolio = new SimpleStringProperty();
    /**
     * Holds the selected entry of `opcionesIsFacturado`; its clave ("true", "false" or empty)
     * decides the facturado value built in `getSearchEntidad`.
     */
    private final ObjectProperty<Tupla> ffacturada = new SimpleObjectProperty();
    private final ObservableList<EstatusDocumentoAdmin> estatuses = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<Tupla> opcionesIsFacturado = FXCollections.observableArrayList();

    /**
     * Assigned in `initialize`, so it is null until that method has run.
     */
    private Command exportCommand;

    /**
     * Resets every filter to the values the field initializers give, then empties the result rows
     * directly on the calling thread; `sumResult` is not touched here, so the previous totals row
     * stays until the next search.
     */
    public void clearSearch() {
        filtraFechas.set(true);
        fechaIni.setValue(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        cliente.setValue(null);
        ffacturada.setValue(null);
        estatus.setValue(null);
        vendedor.setValue(null);
        vendedorTitular.setValue(null);
        // The folio becomes an empty string rather than null, so the next filter built will carry
        // an empty folio instead of skipping it.
        ffolio.setValue("");
        searchResult.clear();
    }

    /**
     * Each call appends to the option lists, so calling it twice would list every option twice;
     * the service lookups run synchronously on the caller's thread.
     */
    public void initialize() {
        opcionesIsFacturado.add(new Tupla("true", "Facturadas"));
        opcionesIsFacturado.add(new Tupla("false", "No Facturadas"));
        // The empty clave is the "all" choice: `getSearchEntidad` turns it into a null facturado
        // value.
        opcionesIsFacturado.add(new Tupla("", "Todas"));
        estatuses.addAll(EstatusDocumentoAdmin.getEstatusRemisones());
        vendedores.addAll(ventasService.getAllVendedores());
        clientes.addAll(facturacionService.getClientesFacturacion());

        // The `true` argument makes `DelegateCommand` run the action on a background thread, so
        // every change to the observable lists is posted with `Platform.runLater`; those posts run
        // in the order given, so the clear always lands before the add.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });
                // The filter is read from the properties at this moment on the background thread,
                // and the service call blocks only that thread.
                List<ResultadoReporteRemisionesVO> datos = reportesService.getRptRemisiones(getSearchEntidad());
                Platform.runLater(() -> {
                    searchResult.addAll(datos);
                    BigDecimal traslados = BigDecimal.ZERO;
                    BigDecimal retenciones = BigDecimal.ZERO;
                    BigDecimal subtotal = BigDecimal.ZERO;
                    BigDecimal total = BigDecimal.ZERO;
                    // Null amounts count as zero, so two rows with totals 100 and null give a
                    // total of 100 instead of failing.
                    for (ResultadoReporteRemisionesVO res : searchResult) {
                        traslados = traslados.add((res.getTraslados() != null) ? res.getTraslados() : BigDecimal.ZERO);
                        retenciones = retenciones.add((res.getRetenciones() != null) ? res.getRetenciones() : BigDecimal.ZERO);
                        subtotal = subtotal.add((res.getSubtotal() != null) ? res.getSubtotal() : BigDecimal.ZERO);
                        total = total.add((res.getTotal() != null) ? res.getTotal() : BigDecimal.ZERO);
                    }
                    // The array order (traslados, retenciones, subtotal, total) is the same order
                    // as the four amount columns in the export.
                    sumResult.add(new SumRow("Totales", new BigDecimal[]{traslados, retenciones, subtotal, total}));
                });
            }
        }, true);
        // Also runs in the background and exports `searchResult` as it stands, so the file
        // reflects the last search rather than any filter changes made since.
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                List<Columna> cols = new ArrayList<>();
                cols.add(new Columna("Folio", "folio", 200));
                cols.add(new Columna("RFC", "rfc", 250));
                cols.add(new Columna("Cliente", "cliente", 250));
                cols.add(new Columna("Codigo", "codigoCliente", 150));
                cols.add(new Columna("Fecha", "fecha", 100));
                cols.add(new Columna("Estatus", "estatus.nombre", 150));
                cols.add(new Columna("Comentarios", "comentarios", 150));
                cols.add(new Columna("Referencia", "referencia", 100));
                cols.add(new Columna("Folio Cfd", "folioCfd", 100));
                cols.add(new Columna("Moneda", "moneda", 100));
                cols.add(new Columna("Tipo Cambio", "tipoCambio", 100));
                cols.add(new Columna("Operador", "nombreOperador", 100));
                cols.add(new Columna("Transporte", "transporte", 100));
                // Only the four amount columns pass `true` as the fourth argument, the same four
                // that are summed in the totals row.
                cols.add(new Columna("Traslados", "traslados", 100, true));
                cols.add(new Columna("Retenciones", "retenciones", 100, true));
                cols.add(new Columna("Subtotal", "subtotal", 100, true));
                cols.add(new Columna("Total", "total", 100, true));
                cols.add(new Columna("Vendedor", "nombreVendedor", 100));
                cols.add(new Columna("Vendedor Titular", "nombreVendedorCuenta", 100));

                FReporte reporte = new FReporte();
                reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                        .setTitulo("Reporte Remisiones")
                        .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("remision%d.xls"))
                        .setColumnas(cols)
                        .setData(searchResult);
                // The range runs from 00:00:00 of `fechaIni` to 23:59:59 of `fechaFin`, so the
                // whole last day is covered; with `filtraFechas` off, the report gets no range.
                if (filtraFechas.get()) {
                    reporte.setRango(new RangoFechasVO(fechaIni.getValue().atStartOfDay(), fechaFin.getValue().atTime(23, 59, 59)));
                }
                ExportUtils.export(reporte);

            }
        }, true);
    }

    /**
     * Builds the service filter from the properties; each unselected value leaves its field unset
     * instead of sending a null id.
     */
    private FiltroReporteRemisionesVO getSearchEntidad() {
        FiltroReporteRemisionesVO filtro = new FiltroReporteRemisionesVO();

        if (cliente.getValue() != null) {
            filtro.setIdCliente(cliente.getValue().getIdCliente());
        }
        if (estatus.getValue() != null) {
            filtro.setEstatus(estatus.getValue().getId());
        }
        if (vendedor.getValue() != null) {
            filtro.setIdVendedor(vendedor.getValue().getIdVendedor());
        }
        if (vendedorTitular.getValue() != null) {
            filtro.setIdVendedorTitular(vendedorTitular.getValue().getIdVendedor());
        }
        if (filtraFechas.get()) {
            filtro.setFechaInicial(fechaIni.getValue());
            filtro.setFechaFinal(fechaFin.getValue());
        }
        // Only a null folio is skipped; an empty string, as set by `clearSearch`, is passed
        // through.
        if (ffolio.get() != null) {
            filtro.setFolio(ffolio.get());
        }
        // A clave of "" sets facturado to null, "true" in any letter case gives true, and any
        // other clave gives false; with nothing selected, `setFacturado` is never called.
        if (ffacturada.getValue() != null) {
            if (ffacturada.getValue().getClave().equalsIgnoreCase("")) {
                filtro.setFacturado(null);
            } else {
                filtro.setFacturado(ffacturada.getValue().getClave().equalsIgnoreCase("true"));
            }
        }
        return filtro;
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

    public boolean isFiltraFechas() {
        return filtraFechas.get();
    }

    public BooleanProperty filtraFechasProperty() {
        return filtraFechas;
    }

    public void setFiltraFechas(boolean filtraFechas) {
        this.filtraFechas.set(filtraFechas);
    }

    public EstatusDocumentoAdmin getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusDocumentoAdmin estatus) {
        this.estatus.set(estatus);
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

    public VendedorTO getVendedorTitular() {
        return vendedorTitular.get();
    }

    public ObjectProperty<VendedorTO> vendedorTitularProperty() {
        return vendedorTitular;
    }

    public void setVendedorTitular(VendedorTO vendedorTitular) {
        this.vendedorTitular.set(vendedorTitular);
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

    public ObservableList<EstatusDocumentoAdmin> getEstatuses() {
        return estatuses;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    public ObservableList<Tupla> getOpcionesIsFacturado() {
        return opcionesIsFacturado;
    }

    public String getFfolio() {
        return ffolio.get();
    }

    public StringProperty ffolioProperty() {
        return ffolio;
    }

    public void setFfolio(String ffolio) {
        this.ffolio.set(ffolio);
    }

    public Tupla getFfacturada() {
        return ffacturada.get();
    }

    public ObjectProperty<Tupla> ffacturadaProperty() {
        return ffacturada;
    }

    public void setFfacturada(Tupla ffacturada) {
        this.ffacturada.set(ffacturada);
    }

    /**
     * Returns null if `initialize` has not run yet.
     */
    public Command getExportCommand() {
        return exportCommand;
    }
}

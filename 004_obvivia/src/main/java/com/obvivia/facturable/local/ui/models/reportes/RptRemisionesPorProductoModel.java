/*
 * Backs a remissions-by-product report screen in the same way as the remissions report, but
 * without a totals row or folio, status and lead-seller filters. `initialize` fills the seller,
 * client and product lists from services and builds a background search command and an export
 * command. `getSearchEntidad` maps the filter properties, including product and product type, onto
 * a `FiltroReporteRemisionesVO`. The search command loads rows from `IReportesService` into the
 * inherited `searchResult` list, and the export command writes that list to a spreadsheet through
 * `ExportUtils`. Both commands exist only after `initialize` has run.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteRemisionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptRemisionesPorProductoModel extends AbstractReportModel<ResultadoVentasPorProducto> {

    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    /**
     * The date filter defaults to the first day of the current month through today, and
     * `clearSearch` restores the same defaults.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, the dates are left off the filter and the export has no date range.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    /**
     * Holds the selected entry of `opcionesIsFacturado`; its clave decides the facturado value in
     * `getSearchEntidad`.
     */
    private final ObjectProperty<Tupla> ffacturada = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoBase> producto = new SimpleObjectProperty<>();
    /**
     * Loaded once in `initialize`; `clearSearch` clears only the selection, not this list.
     */
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
    private final ObservableList<TipoProductoTO> categorias = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<Tupla> opcionesIsFacturado = FXCollections.observableArrayList();

    /**
     * Assigned in `initialize`, so it is null until that method has run.
     */
    private Command exportCommand;

    /**
     * Resets the filters to their initial values and clears the rows directly on the calling
     * thread, not through `Platform.runLater`.
     */
    public void clearSearch() {
        filtraFechas.set(true);
        fechaIni.setValue(LocalDate.now().withDayOfMonth(1));
        fechaFin.set(LocalDate.now());
        cliente.setValue(null);
        ffacturada.setValue(null);
        vendedor.setValue(null);
        producto.setValue(null);
        categoria.setValue(null);
        searchResult.clear();
    }

    /**
     * Each call appends to the option lists, so a second call would duplicate every entry; the
     * service lookups run synchronously on the caller's thread.
     */
    public void initialize() {
        opcionesIsFacturado.add(new Tupla("true", "Facturadas"));
        opcionesIsFacturado.add(new Tupla("false", "No Facturadas"));
        opcionesIsFacturado.add(new Tupla("", "Todas"));
        vendedores.addAll(ventasService.getAllVendedores());
        clientes.addAll(facturacionService.getClientesFacturacion());
        // The argument 0 is passed to `getProductosComprables` as written.
        productos.addAll(compraService.getProductosComprables(0));

        // The `true` argument runs the action on a background thread; both list changes are posted
        // to the FX thread in order, so the clear always lands before the new rows are added.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                Platform.runLater(searchResult::clear);
                List<ResultadoVentasPorProducto> datos = reportesService.getReporteRemisionesPorProducto(getSearchEntidad());
                Platform.runLater(() -> searchResult.addAll(datos));
            }
        }, true);
        // Runs in the background and exports `searchResult` as it stands, so the file matches the
        // last search, not filters changed since.
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                List<Columna> cols = new ArrayList<>();
                cols.add(new Columna("Producto", "descripcion", 250));
                cols.add(new Columna("Tipo Producto", "tipoProducto", 250));
                cols.add(new Columna("Cantidad", "cantidad", 150));
                cols.add(new Columna("Descuento", "descuento", 100));
                // The Subtotal and Total columns read each row's `importe` and `importeNeto`
                // properties.
                cols.add(new Columna("Subtotal", "importe", 150));
                cols.add(new Columna("Total", "importeNeto", 150));
                FReporte reporte = new FReporte();
                reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                        .setTitulo("Reporte Remisiones Por Producto")
                        .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("remisionPorProducto%d.xls"))
                        .setColumnas(cols)
                        .setData(searchResult);
                // The range runs from 00:00:00 of `fechaIni` to 23:59:59 of `fechaFin`, covering
                // the whole last day.
                if (filtraFechas.get()) {
                    reporte.setRango(new RangoFechasVO(fechaIni.getValue().atStartOfDay(), fechaFin.getValue().atTime(23, 59, 59)));
                }
                ExportUtils.export(reporte);
            }
        }, true);
    }

    /**
     * Builds the service filter from the properties; unselected seller, product, category and
     * facturado values leave their fields unset.
     */
    private FiltroReporteRemisionesVO getSearchEntidad() {
        FiltroReporteRemisionesVO filtro = new FiltroReporteRemisionesVO();

        if (cliente.getValue() != null) {
            filtro.setIdCliente(cliente.getValue().getIdCliente());
        }
        // With no client selected, the id is set to 0 explicitly, unlike the other unselected
        // filters, which stay unset.
        if (cliente.getValue() == null) {
            filtro.setIdCliente(0);
        }
        if (vendedor.getValue() != null) {
            filtro.setIdVendedor(vendedor.getValue().getIdVendedor());

        }
        // The product and category filters are set independently, so both can be sent at once.
        if (producto.getValue() != null) {
            filtro.setIdProducto(producto.getValue().getIdProducto());
        }
        if (categoria.getValue() != null) {
            filtro.setIdTipoProducto(categoria.getValue().getidTipoProducto());
        }
        if (filtraFechas.get()) {
            filtro.setFechaInicial(fechaIni.getValue());
            filtro.setFechaFinal(fechaFin.getValue());
        }
        // A clave of "" gives null, "true" in any letter case gives true, and any other clave
        // gives false; with nothing selected, `setFacturado` is not called.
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

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }

    public ProductoBase getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoBase> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoBase producto) {
        this.producto.set(producto);
    }

    public ObservableList<ProductoBase> getProductos() {
        return productos;
    }

    public ObservableList<TipoProductoTO> getCategorias() {
        return categorias;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    /**
     * Holds three entries in fixed order: "true" (Facturadas), "false" (No Facturadas) and ""
     * (Todas).
     */
    public ObservableList<Tupla> getOpcionesIsFacturado() {
        return opcionesIsFacturado;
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

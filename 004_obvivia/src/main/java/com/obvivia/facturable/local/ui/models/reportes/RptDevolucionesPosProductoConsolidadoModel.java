/*
 * A JavaFX view model for a point-of-sale report of returned product quantities. It fills filter
 * lists from the product, sales and POS services and lets the screen narrow the report by date
 * range, product, client, category and seller. `initialize` must run before `searchCommand` is
 * used, because it builds that command. The command turns the current filters into a request,
 * fetches rows, and places them and a quantity total into the inherited `searchResult` and
 * `sumResult` lists. The PDF, print and spreadsheet actions render whatever `searchResult` holds
 * at that moment.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.exporters.PdfDynExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptDevolucionesPosProductoConsolidadoModel extends
        AbstractSumReportModel<RptVentasProductoConsolidadoResult> {

    /**
     * The services are looked up from `BeanUtil` when the model is constructed, so they must be
     * registered before this class is instantiated.
     */
    private final IProductoService productoService = BeanUtil
            .getBean(IProductoService.class);
    private final IVentasService ventasService = BeanUtil
            .getBean(IVentasService.class);
    private final IPosVentaService posService = BeanUtil
            .getBean(IPosVentaService.class);

    /**
     * Both bounds start at today and `clearSearch` resets them to today, so a fresh search covers
     * the current day.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(
            LocalDate.now());
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(
            LocalDate.now());
    /**
     * Optional filters: a null value leaves the matching request field unset in the search
     * command.
     */
    private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteEdicionVO> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    /**
     * Choice lists for the filter controls; `initialize` fills them with `addAll`, so each call
     * appends another copy of the loaded entries.
     */
    private final ObservableList<ProductoCatalogoVO> productos = FXCollections
            .observableArrayList();
    private final ObservableList<ClienteEdicionVO> clientes = FXCollections
            .observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections
            .observableArrayList();

    public RptDevolucionesPosProductoConsolidadoModel() {
    }

    public void initialize() {
        productos.addAll(productoService
                .searchCatalogoProductos(new FiltroBusquedaProductoVO()));
        // The client criteria sets id 0 and leaves the blocked flag null before searching; which
        // clients that selects is decided by `searchClientes`.
        ClienteTO sc = new ClienteTO();
        sc.setIdCliente(0);
        sc.setBloqueado(null);
        clientes.addAll(ventasService.searchClientes(sc));
        vendedores.addAll(ventasService.getAllVendedores());
        // With the `true` flag, mvvmFX's `DelegateCommand` runs the action on a background thread.
        // Every change to the observable result lists is therefore posted with
        // `Platform.runLater`.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                // `runLater` tasks run in submission order, so this clear always runs before the
                // later `addAll`, and rows from an earlier search are not mixed in.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });
                RptVentasProductoRequest request = new RptVentasProductoRequest();
                // The sale type is fixed to `NOTA_VENTA` for this report; only the optional
                // filters below vary.
                request.setTipo(TipoVentaPos.NOTA_VENTA);
                // Both dates must be non-null here. The end is stretched to 23:59:59, so choosing
                // the same day for both bounds covers that whole day.
                request.setRango(new RangoFechasVO(fechaIni.get()
                        .atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
                if (cliente.get() != null) {
                    request.setClienteId(cliente.get().getIdCliente());
                }
                if (producto.get() != null) {
                    request.setProductoId(producto.get().getIdProducto());
                }
                if (categoria.get() != null) {
                    request.setTipoProductoId(categoria.get().getidTipoProducto());
                }
                if (vendedor.get() != null) {
                    request.setVendedorId(vendedor.get().getIdVendedor());
                }

                // This flag is always sent as false; no filter on this screen changes it.
                request.setIncluirSinCorte(false);
                // The service call runs on the background thread; `datos` is captured by the
                // following `runLater` task.
                List<RptVentasProductoConsolidadoResult> datos = posService
                        .searchReporteDevolucionesConsolidadoProductos(request);
                Platform.runLater(() -> {
                    searchResult.addAll(datos);
                    // The total row sums `cantidad` over every result. For example, rows of 2 and
                    // 3.5 give 5.5, and an empty result gives a total of zero.
                    sumResult.add(new SumRow("Total", searchResult.stream()
                            .map(RptVentasProductoConsolidadoResult::getCantidad)
                            .reduce(BigDecimal.ZERO, BigDecimal::add)));
                });
            }
        }, true);

    }

    /**
     * Resets every filter to its default and empties the rows. The lists are changed directly
     * rather than through `runLater`, so this is meant to be called on the JavaFX thread.
     */
    public void clearSearch() {
        fechaIni.set(LocalDate.now());
        fechaFin.set(LocalDate.now());
        categoria.set(null);
        producto.set(null);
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

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }

    public ProductoCatalogoVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoCatalogoVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoCatalogoVO producto) {
        this.producto.set(producto);
    }

    public ClienteEdicionVO getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteEdicionVO> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteEdicionVO cliente) {
        this.cliente.set(cliente);
    }

    public ObservableList<ProductoCatalogoVO> getProductos() {
        return productos;
    }

    public ObservableList<ClienteEdicionVO> getClientes() {
        return clientes;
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

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }
    
    /**
     * Writes the PDF to the session's temporary repository. It then shows a notification whose
     * handler opens the path returned by `generaPdf`; export failures are shown as an error
     * notification.
     */
    public void abrirPdf() {
        try {
            NotificationHelper.showConformationNotif("",
                    RB.getInstance("mule").get("reporte.descarga"), FileHelper
                    .openFileHandler(generaPdf(new StorageRequest(SessionHelper
                            .getDbSession(), Repository.TMP)
                            .setFileName("venta_productos%d.pdf"))));
        } catch (ExportException e) {
            NotificationHelper.showErrorNotif("Error al generar el pdf",
                    e.getMessage(), null);
        }
    }

    /**
     * The same `StorageRequest` goes to both `generaPdf` and `PrintHelper.printPdf`, so the
     * printer receives the file that was just written. Errors other than export failures are only
     * printed to the console.
     */
    public void imprimir() {
        StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(),
                Repository.TMP).setFileName("venta_productos%d.pdf");
        try {
            generaPdf(sr);
            PrintHelper.printPdf(sr);
        } catch (ExportException e) {
            NotificationHelper.showErrorNotif("Error al generar el pdf para impresion",
                    e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the PDF report from the current `searchResult` rows and returns the exporter's
     * result, which `abrirPdf` passes to the file-open handler.
     */
    private String generaPdf(StorageRequest sr) throws ExportException {

        List<Columna> cols = new ArrayList<>();
        // Columns pair a header with a row property and a width. The product and unit columns pass
        // only a label plus width, and the category column has no width.
        cols.add(new Columna("Código", "codigo", 80));
        cols.add(new Columna("producto", 200));
        cols.add(new Columna("Categoría", "categoria"));
        cols.add(new Columna("unidad", 50));
        cols.add(new Columna("Cantidad", "cantidad", 50, true));
        FReporte reporte = new FReporte().setColumnas(cols).setArchivo(sr)
                .setLogo(SessionHelper.getLogo()).setData(searchResult);
        reporte.setTitulo("Reporte de devoluciones por producto");
        // The seller subtitle is added only when a seller filter is set, so an unfiltered report
        // has no subtitle.
        if (getVendedor() != null) {
            reporte.getSubTitulos().add(
                    String.format("Vendedor: %s", getVendedor()
                            .getNombreCompleto()));
        }
        // The printed range uses the selected dates themselves, not the start-of-day and
        // end-of-day times used for the search.
        reporte.setRango(new RangoFechasVO(getFechaIni(), getFechaFin()));
        PdfDynExporter reporter = new PdfDynExporter();

        return reporter.export(reporte);
    }

    /**
     * Exports the same rows to a spreadsheet with wider columns and the company's legal name.
     * `ExportUtils.export` does the writing, and no export exception is caught here.
     */
    public void abrirXls2() {

        List<Columna> cols = new ArrayList<>();
        cols.add(new Columna("Código", "codigo", 150));
        cols.add(new Columna("Producto", "producto", 300));
        cols.add(new Columna("Categoría", "categoria"));
        cols.add(new Columna("Unidad", "unidad", 150));
        cols.add(new Columna("Cantidad", "cantidad", 55, true));

        FReporte reporte = new FReporte();
        reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                .setTitulo("Reporte de devoluciones por producto")
                .setArchivo(
                        new StorageRequest(SessionHelper.getDbSession(),
                                Repository.TMP)
                                .setFileName("venta_productos%d.xls"))
                .setLogo(SessionHelper.getLogo()).setColumnas(cols)
                .setData(searchResult);
        // Same seller subtitle rule as the PDF, so both formats show identical headings for a
        // given filter.
        if (vendedor.get() != null) {
            reporte.getSubTitulos().add(
                    String.format("Vendedor: %s", getVendedor()
                            .getNombreCompleto()));
        }
        ExportUtils.export(reporte);
    }
}

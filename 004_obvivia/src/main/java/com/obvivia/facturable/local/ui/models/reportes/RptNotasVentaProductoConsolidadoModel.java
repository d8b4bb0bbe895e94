/*
 * A JavaFX view model for a report of sales notes (TipoVentaPos.NOTA_VENTA) consolidated by
 * product. initialize loads the product, client and seller choice lists and builds searchCommand.
 * That command reads the date and filter properties, asks the POS service for rows, and fills
 * searchResult plus a one-row total in sumResult. The PDF, print and two spreadsheet exports all
 * read searchResult, so they output whatever the last search left there. initialize must run
 * before the search command is used, because it is what assigns searchCommand.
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
import com.obvivia.facturable.local.config.XlsTemplates;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.reportes.exporters.PdfDynExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptNotasVentaProductoConsolidadoModel extends AbstractSumReportModel<RptVentasProductoConsolidadoResult> {

    /**
     * Services are looked up from the bean container when the model is constructed, so the
     * container must be ready before this class is instantiated.
     */
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);

    /**
     * Both dates default to today, so an untouched form searches the current day only.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * A null value in this or the next three filter properties means no filter on that field,
     * because the search only sets the matching request id when the property holds a value.
     */
    private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteEdicionVO> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();

    /**
     * These option lists are filled once in initialize and are not reloaded by clearSearch.
     */
    private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();
    private final ObservableList<ClienteEdicionVO> clientes = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();

    @Override
    public void initialize() {
        this.productos.addAll(this.productoService.searchCatalogoProductos(new FiltroBusquedaProductoVO()));

        // These client search criteria are passed exactly as built here, so changing either field
        // changes which clients the selector offers.
        ClienteTO sc = new ClienteTO();
        sc.setIdCliente(0);
        sc.setBloqueado(null);
        this.clientes.addAll(this.ventasService.searchClientes(sc));
        this.vendedores.addAll(this.ventasService.getAllVendedores());
        // The true flag makes mvvmFX run action() on a background thread, so every change to the
        // observable result lists is posted to the FX thread through Platform.runLater.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Both runLater calls are queued in order on the FX thread, so this clear always
                // runs before the later addAll and old rows never mix with new ones.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });

                RptVentasProductoRequest request = new RptVentasProductoRequest();
                request.setTipo(TipoVentaPos.NOTA_VENTA);
                // The range covers whole days, from the start of fechaIni to 23:59:59 of fechaFin.
                // With both set to the same day, it runs from that day's 00:00:00 to 23:59:59.
                // Both dates must be non-null here, because their values are dereferenced
                // directly.
                request.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23,59,59)));
                if (RptNotasVentaProductoConsolidadoModel.this.cliente.get() != null) {
                    request.setClienteId(RptNotasVentaProductoConsolidadoModel.this.cliente.get().getIdCliente());
                }
                if (RptNotasVentaProductoConsolidadoModel.this.producto.get() != null) {
                    request.setProductoId(RptNotasVentaProductoConsolidadoModel.this.producto.get().getIdProducto());
                }
                if (RptNotasVentaProductoConsolidadoModel.this.categoria.get() != null) {
                    request.setTipoProductoId(RptNotasVentaProductoConsolidadoModel.this.categoria.get().getidTipoProducto());
                }
                if (RptNotasVentaProductoConsolidadoModel.this.vendedor.get() != null) {
                    request.setVendedorId(RptNotasVentaProductoConsolidadoModel.this.vendedor.get().getIdVendedor());
                }
                // This flag is fixed to false for every search, whatever the form shows.
                request.setIncluirSinCorte(false);

                // This blocking service call runs on the command's background thread, so it does
                // not freeze the UI.
                List<RptVentasProductoConsolidadoResult> datos = RptNotasVentaProductoConsolidadoModel.this.posService.searchReporteVentaConsolidadoProductos(request);
                Platform.runLater(() -> {
                    searchResult.addAll(datos);
                    // The totals are summed from searchResult after addAll in the same runnable,
                    // so they match the rows just shown. The array order follows the report
                    // columns, cantidad first and monto second. For example, rows with cantidad 2
                    // and 3 and monto 10.50 and 4.50 give Total [5, 15.00].
                    sumResult.add(new SumRow("Total", new BigDecimal[]{
                            searchResult.stream().map(RptVentasProductoConsolidadoResult::getCantidad).reduce(BigDecimal.ZERO, BigDecimal::add),
                            searchResult.stream().map(RptVentasProductoConsolidadoResult::getMonto).reduce(BigDecimal.ZERO, BigDecimal::add)
                    }));
                });
            }
        }, true);
    }

    @Override
    public void clearSearch() {
        this.fechaIni.set(LocalDate.now());
        this.fechaFin.set(LocalDate.now());
        this.categoria.set(null);
        this.producto.set(null);
        this.cliente.set(null);
        this.vendedor.set(null);
        this.searchResult.clear();
    }

    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    /**
     * The xxxProperty accessors expose the live properties so the view can bind to them in both
     * directions; the get/set pairs read and write the same values.
     */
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
     * Writes the PDF to the temporary repository and shows a notification whose handler opens the
     * file path that generaPdf returns. An export failure is reported as an error notification
     * instead of being thrown.
     */
    public void abrirPdf() {
        try {
            NotificationHelper.showConformationNotif("",
                    RB.getInstance("mule").get("reporte.descarga"),
                    FileHelper.openFileHandler(generaPdf(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                            .setFileName("venta_productos%d.pdf"))));
        } catch (ExportException e) {
            NotificationHelper.showErrorNotif("Error al generar el pdf", e.getMessage(), null);
        }
    }

    /**
     * The same StorageRequest is passed to both generaPdf and printPdf, so the printer receives
     * the file that was just written. Any failure other than an ExportException is only printed to
     * the stack trace.
     */
    public void imprimir() {
        StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                .setFileName("venta_productos%d.pdf");
        try {
            generaPdf(sr);
            PrintHelper.printPdf(sr);
        } catch (ExportException e) {
            NotificationHelper.showErrorNotif("Error al generar el pdf para impresion", e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the column layout, title, optional seller subtitle and date range around the current
     * searchResult, then hands them to the dynamic PDF exporter. Its return value is the string
     * that abrirPdf opens.
     */
    private String generaPdf(StorageRequest sr) throws ExportException {
        List<Columna> cols = new ArrayList<>();
        cols.add(new Columna("Código", "codigo", 80));
        cols.add(new Columna("producto", 200));
        cols.add(new Columna("Categoría", "categoria"));
        cols.add(new Columna("unidad", 50));
        cols.add(new Columna("Cantidad", "cantidad", 50, true));
        // The monto column is the only one given a second true flag; cantidad and monto both get
        // the first one.
        cols.add(new Columna("Monto", "monto", 60, true, true));

        FReporte reporte = new FReporte()
                .setColumnas(cols)
                .setArchivo(sr)
                .setLogo(SessionHelper.getLogo())
                .setData(searchResult);


        reporte.setTitulo("Reporte de ventas por producto");
        // The seller subtitle appears only when a seller filter is selected, matching how the
        // search applies that filter.
        if (this.getVendedor() != null) {
            reporte.getSubTitulos().add(String.format("Vendedor: %s", this.getVendedor().getNombreCompleto()));
        }


        // The range here carries plain dates without the start and end times used in the search
        // request.
        reporte.setRango(new RangoFechasVO(this.getFechaIni(), this.getFechaFin()));
        PdfDynExporter reporter = new PdfDynExporter();

        return reporter.export(reporte);
    }

    /**
     * A template-based spreadsheet export: the rows and formatted dates go into a parameter map
     * that the chosen XLS template reads.
     */
    public void abrirXls() {
        Map<String, Object> params = new HashMap<>();
        params.put("ventas", searchResult);
        // A null date becomes an empty string rather than failing the format call. Otherwise the
        // pattern gives values such as 05-Mar-2024, with the month abbreviation taken from the
        // default locale.
        params.put("fechaIni", this.getFechaIni() == null ? "" : this.getFechaIni().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
        params.put("fechaFin", this.getFechaFin() == null ? "" : this.getFechaFin().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
        XlsTemplates template = XlsTemplates.VENTA_PRODUCTOS_CONSOLIDADO;
        // Selecting a seller switches to the seller variant of the template and adds the vendedor
        // parameter that it reads.
        if (this.getVendedor() != null) {
            params.put("vendedor", this.getVendedor().getNombreCompleto());
            template = XlsTemplates.VENTA_PRODUCTOS_CONSOLIDADO_VENDEDOR;
        }
        FReporte reporte = new FReporte();
        // The output file name always comes from the VENTA_PRODUCTOS format, even when a different
        // template is selected.
        reporte.setParams(params)
                .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(XlsTemplates.VENTA_PRODUCTOS.getOutNameFormat()))
                .setLogo(SessionHelper.getLogo())
                .setTemplateXls(template.getTemplate());
        try {
            NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"),
                    FileHelper.openFileHandler(XlsExporter2.export(reporte).getPathForFileSystem()));
        } catch (ExportException e) {
            NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null);
        }
    }

    /**
     * A column-driven spreadsheet export that mirrors the PDF layout, adding the company's legal
     * name and an optional seller subtitle. Writing and opening the file is left to
     * ExportUtils.export, and this method catches no exceptions itself.
     */
    public void abrirXls2() {
        List<Columna> cols = new ArrayList<>();
        cols.add(new Columna("Código", "codigo", 150));
        cols.add(new Columna("Producto", "producto", 200));
        cols.add(new Columna("Categoría", "categoria"));
        cols.add(new Columna("Unidad", "unidad", 150));
        cols.add(new Columna("Cantidad", "cantidad", 55, true));
        cols.add(new Columna("Monto", "monto", 55, true, true));

        FReporte reporte = new FReporte();
        reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                .setTitulo("Reporte de ventas por producto")
                .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                        .setFileName("venta_productos%d.xls"))
                .setLogo(SessionHelper.getLogo())
                .setColumnas(cols)
                .setData(searchResult);
        if (this.vendedor.get() != null) {
            reporte.getSubTitulos().add(String.format("Vendedor: %s", this.getVendedor().getNombreCompleto()));
        }

        ExportUtils.export(reporte);
    }
}

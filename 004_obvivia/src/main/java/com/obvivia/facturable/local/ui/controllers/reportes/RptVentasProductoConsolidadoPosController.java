/*
 * Drives a consolidated product sales report screen with filters for date range, product category,
 * product and customer. The filter controls are bound to RptVentasProductoConsolidadoPosModel, and
 * seven result columns show code, product, category, unit, quantity, discount and amount. The
 * current search results can be exported in two ways. exportar fills the
 * VENTA_PRODUCTOS_CONSOLIDADO spreadsheet template. exportarPdf lays the same fields out as a
 * dynamic PDF with its own column list and a date range header.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.XlsTemplates;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptVentasProductoConsolidadoPosModel;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.reportes.exporters.PdfDynExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptVentasProductoConsolidadoPosController extends ReportController<RptVentasProductoConsolidadoPosModel, RptVentasProductoConsolidadoResult> {

    @FXML private LabeledDatePicker ffechaIni;
    @FXML private LabeledDatePicker ffechaFin;
    @FXML private LabeledAutoComplete<TipoProductoTO> fcategoria;
    @FXML private LabeledAutoComplete<ProductoCatalogoVO> ffproducto;
    @FXML private LabeledAutoComplete<ClienteEdicionVO> ffcliente;

    public RptVentasProductoConsolidadoPosController() {
        super(new RptVentasProductoConsolidadoPosModel());
    }

    @Override
    public void initialize() {
        // Bindings and columns are added only after the parent initialize has run.
        super.initialize();
        ffechaIni.bindBidirectional(model.fechaIniProperty());
        ffechaFin.bindBidirectional(model.fechaFinProperty());
        // CommonSelectors sets up the category picker and ties it to the model's category
        // property.
        CommonSelectors.configureCategorias(fcategoria, model.categoriaProperty());
        // The product picker shows product names, and it sorts and lays out its dropdown with the
        // comparator and columns shared through CommonSelectors.
        ffproducto.bind(model.getProductos(), model.productoProperty(),
                StringConverterUtil.createConverter(ProductoCatalogoVO::getProducto, model.getProductos()),
                CommonSelectors.getProdCatComparator(), CommonSelectors.buildProductoCatColumns());
        ffcliente.bind(model.getClientes(), model.clienteProperty(),
                StringConverterUtil.createConverter(ClienteEdicionVO::getRazonSocial, model.getClientes()),
                ClienteEdicionVO::getRazonSocial, CommonSelectors.buildClienteColumns());
        // The code column uses an alphanumeric comparator for code-style values. Monto is shown as
        // formatted money and sorted with the currency comparator, and the other columns read
        // their property by name.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder("Código","codigo").width(100).alphaNumericComparator().build(),
                new ColumnBuilder("Producto","producto").width(300).build(),
                new ColumnBuilder("Categoria","categoria").width(200).build(),
                new ColumnBuilder("Unidad","unidad").width(200).build(),
                new ColumnBuilder("Cantidad","cantidad").width(150).build(),
                new ColumnBuilder("Descuento","descuento").width(150).build(),
                new ColumnBuilder<RptVentasProductoConsolidadoResult, Comparable>("Monto")
                        .getter(x-> Formatter.MONEY_FORMAT.format(x.getMonto())).width(150).currecyComparator().build());


    }

    /**
     * Spreadsheet export of the current results; a cleared date is exported as an empty string.
     */
    public void exportar(ActionEvent actionEvent) {
        Map<String,Object> params = new HashMap<>();
        // The key "ventas" is the name the parameter takes in this template, as in the other sales
        // spreadsheet export.
        params.put("ventas", this.model.getSearchResult());
        params.put("fechaIni", this.model.getFechaIni() == null ? "" : this.model.getFechaIni().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
        params.put("fechaFin", this.model.getFechaFin() == null ? "" : this.model.getFechaFin().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
        FReporte reporte= new FReporte();
        // The output goes to TMP, named by the consolidated template's output name format.
        reporte.setParams(params)
                .setLogo(SessionHelper.getLogo())
                .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                        .setFileName(XlsTemplates.VENTA_PRODUCTOS_CONSOLIDADO.getOutNameFormat()))
                .setTemplateXls(XlsTemplates.VENTA_PRODUCTOS_CONSOLIDADO.getTemplate());
        try {
            // The path of the exported spreadsheet is handed to a handler that opens the file from
            // the notification.
            NotificationHelper.showConformationNotif("",
                    RB.getInstance("mule").get("reporte.descarga"),
                    FileHelper.openFileHandler(XlsExporter2.export(reporte).getPathForFileSystem()));
        } catch (ExportException e) {
            // An ExportException becomes an error notification with its message.
            NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(),null);
        }

    }

    /**
     * Builds a dynamic PDF from a column list instead of a template and opens the result from a
     * confirmation notification.
     */
    public void exportarPdf(ActionEvent actionEvent) {
        PdfDynExporter reporter = new PdfDynExporter();
        List<Columna> cols = new ArrayList<>();
        // The three-argument form sets title, property and width. The code, quantity, discount and
        // amount columns get width 60, while the others use the Columna defaults.
        cols.add(new Columna("Código","codigo", 60));
        // With the single-argument form, only "producto" and "unidad" are passed, so the title and
        // property share that one string.
        cols.add(new Columna("producto"));
        cols.add(new Columna("Categoría","categoria"));
        cols.add(new Columna("unidad"));
        cols.add(new Columna("Cantidad","cantidad", 60));
        cols.add(new Columna("Descuento","descuento", 60));
        cols.add(new Columna("Monto","monto", 60));

        FReporte reporte = new FReporte()
                .setColumnas(cols)
                .setLogo(SessionHelper.getLogo())
                .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                        .setFileName("venta_productos%d.pdf"))
                .setData(model.getSearchResult());
        reporte.setTitulo("Reporte de ventas por producto");
        // Both model dates go into the range as they are, with none of the empty-string handling
        // that the spreadsheet export applies.
        reporte.setRango(new RangoFechasVO(model.getFechaIni(), model.getFechaFin()));
        try {
            NotificationHelper.showConformationNotif("",
                    RB.getInstance("mule").get("reporte.descarga"),
                    FileHelper.openFileHandler(reporter.export(reporte)));
        } catch (ExportException e) {
            NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(),null);
        }
    }
}

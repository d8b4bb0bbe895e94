/*
 * Drives a sales report screen filtered by date range, cash register, customer and sale status.
 * The first step binds each filter control to a property of RptVentasMonederoModel. It then fills
 * the inherited results table with one column per sale field and opens a detail dialog when a row
 * is double-clicked. exportar reads the same model, its current search results and its dates, and
 * writes them through a spreadsheet template into temporary storage.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.config.XlsTemplates;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptVentasMonederoModel;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;

public class RptVentasMonederoController extends ReportController<RptVentasMonederoModel, PosVentaEncabezadoConPagoVO> {


    @FXML private LabeledDatePicker ffechaIni;
    @FXML private LabeledDatePicker ffechaFin;
    @FXML private LabeledAutoComplete<Caja> ffcaja;
    @FXML private LabeledAutoComplete<ClienteEdicionVO> ffcliente;
    @FXML private LabeledChoice<EstatusVenta> festatus;

    public RptVentasMonederoController() {
        super(new RptVentasMonederoModel());
    }

    @Override
    public void initialize() {
        // The parent initialize runs first, and this screen's bindings and columns are then added
        // on top of it.
        super.initialize();
        // With a bidirectional binding, picking a date updates the model, and a date set in the
        // model shows up in the picker.
        ffechaIni.bindBidirectional(this.model.fechaIniProperty());
        ffechaFin.bindBidirectional(this.model.fechaFinProperty());
        // The choices come from the model's status list, and each is shown by its enum constant
        // name.
        festatus.bind(model.getEstatuses(), this.model.estatusProperty(),
                Enum::name);
        // The dropdown lists the model's registers by name, using the shared register column
        // layout from CommonSelectors.
        ffcaja.bind(model.getCajas(), this.model.cajaProperty(), Caja::getNombre, CommonSelectors.buildCajaColumns());
        // The customer converter is built from the business name over the same client list that
        // the autocomplete offers.
        ffcliente.bind(model.getClientes(), this.model.clienteProperty(),  StringConverterUtil.createConverter(ClienteEdicionVO::getRazonSocial, model.getClientes()),
                ClienteEdicionVO::getRazonSocial, CommonSelectors.buildClienteColumns());

        // This column reads the "folio" property by name, while the other columns use explicit
        // getters.
        TableColumn salCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO,Comparable>("Folio", "folio").width(100).build();
        // A sale with no date shows an empty cell instead of calling the formatter with null.
        TableColumn feCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO,Comparable>("Fecha")
                .getter(x->{
                    if(x.getFecha()!=null)
                        return Formatter.DATETIME_FORMAT.format(x.getFecha());
                    return "";}).width(200).build();
        // The register name is found by a linear search of the model's registers for a matching
        // id. If none matches, the name of a new, empty Caja is shown instead.
        TableColumn sprCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO,Comparable>("Caja")
                .getter(x->this.model.getCajas().stream().filter(c->c.getId()==x.getCajaId())
                        .findFirst().orElse(new Caja()).getNombre()).width(200).build();
        // The cell text is formatted money, so the currency comparator is set to control how the
        // column sorts.
        TableColumn exCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO,Comparable>("Total")
                .getter(x->Formatter.MONEY_FORMAT.format(x.getTotal()))
                .currecyComparator().width(150).build();
        TableColumn esCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO,Comparable>("Estatus")
                .getter(x-> x.getEstatus().name()).width(150).build();
        // The boolean flag is shown as "Si" or "No".
        TableColumn faCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO,Comparable>("Facturada")
                .getter(x-> x.isFacturada()?"Si":"No").width(150).build();

        // The order of the arguments here sets the left-to-right column order of the results
        // table.
        this.base.getResultados().getColumns().addAll(salCol, feCol,sprCol, exCol, esCol, faCol);


        // double click on a row opens the full sale detail
        this.base.getResultados().setRowFactory(tableView -> {
            final TableRow<PosVentaEncabezadoConPagoVO> row = new TableRow<>();
            // The handler reads row.getItem() at click time, so it sees the sale the row shows
            // now, even after the table reuses the row.
            row.setOnMouseClicked(event -> {
                // The emptiness check keeps padding rows below the data from passing a null item
                // to getVentaCompleta.
                if (event.getClickCount() == 2 && (! row.isEmpty()) ) {
                    // Only the id of the summary row is used; the full historical sale is fetched
                    // from the model on each double click.
                    PosVentaHistoricoVO mo = this.model.getVentaCompleta(row.getItem().getId());
                    DialogPop<PosVentaHistoricoVO> dialog =
                            new DialogPop<>(mo,
                                    Scenes.VENTA_POS_DETALLE, Configs.getInstance(), "Detalle de Venta");
                    // showAndWait blocks until the user closes the detail dialog.
                    dialog.showAndWait();

                }
            });
            return row;
        });

    }

    public void exportar(ActionEvent actionEvent) {
        Map<String,Object> params = new HashMap<>();
        // The template gets the current search results as they stand, not a fresh query.
        params.put("ventas", this.model.getSearchResult());
        // A cleared date is exported as an empty string; the "MMM" month name follows the
        // default locale.
        params.put("fechaIni", this.model.getFechaIni() == null ? "" : this.model.getFechaIni().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
        params.put("fechaFin", this.model.getFechaFin() == null ? "" : this.model.getFechaFin().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
        FReporte reporte= new FReporte();
        // The output file goes to the session's TMP repository, named after the VENTAS template's
        // output name format.
        reporte.setParams(params)
                .setLogo(SessionHelper.getLogo())
                .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                        .setFileName(XlsTemplates.VENTAS.getOutNameFormat()))
                .setTemplateXls(XlsTemplates.VENTAS.getTemplate());
        try {
            // The notification's action opens the exported file at the file-system path that
            // XlsExporter2 returns.
            NotificationHelper.showConformationNotif("",
                    RB.getInstance("mule").get("reporte.descarga"),
                    FileHelper.openFileHandler(XlsExporter2.export(reporte).getPathForFileSystem()));
        } catch (ExportException e) {
            // Export failures are shown to the user as an error notification and do not propagate.
            NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(),null);
        }

    }
}

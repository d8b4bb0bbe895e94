/*
 * Drives a point-of-sale sales report: filter fields are bound to the model, the inherited search
 * fills a results table, and each row can open a detail dialog for that sale. The model holds the
 * filters, the lists of cash registers, clients and statuses, and the search result that both the
 * table and the Excel export read. A payment-method column is added or removed whenever the
 * model's incluirFormaPago flag changes. Detail is loaded per sale through model.getVentaCompleta,
 * either on a double-click or from the show button, and exportar writes the current results and
 * dates into a spreadsheet template.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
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
import com.obvivia.facturable.local.ui.models.reportes.RptVentasModel;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RptVentasController extends ReportController<RptVentasModel, PosVentaEncabezadoConPagoVO>{

    @FXML
    private LabeledDatePicker ffechaIni;
    @FXML
    private LabeledDatePicker ffechaFin;
    @FXML
    private LabeledAutoComplete<Caja> ffcaja;
    @FXML
    private LabeledAutoComplete<ClienteEdicionVO> ffcliente;
    @FXML
    private LabeledChoice<EstatusVenta> festatus;
    @FXML
    private LabeledCheckbox fincForma;
    @FXML
    private LabeledCheckbox fadom;

    @FXML
    private ShiroButton btnShow;


    public RptVentasController() {
        super(new RptVentasModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // Start and end dates are bound one by one here, not as a single range control.
        ffechaIni.bindBidirectional(
                model.fechaIniProperty()
        );

        ffechaFin.bindBidirectional(
                model.fechaFinProperty()
        );


        // Statuses are labeled by their enum constant names.
        this.festatus.bind(
                model.getEstatuses(),
                model.estatusProperty(),
                Enum::name
        );

        // Cash registers are matched by name in the autocomplete, and the columns from
        // CommonSelectors are shown in its dropdown.
        this.ffcaja.bind(
                model.getCajas(),
                model.cajaProperty(),
                Caja::getNombre,
                CommonSelectors.buildCajaColumns()
        );

        this.fincForma.bindBidirectional(
                model.incluirFormaPagoProperty()
        );

        this.fadom.bindBidirectional(
                model.adomicilioProperty()
        );

        // Clients are shown and searched by razon social; the converter built from the client list
        // maps typed text back to a client.
        this.ffcliente.bind(
                model.getClientes(),
                model.clienteProperty(),
                StringConverterUtil.createConverter(
                        ClienteEdicionVO::getRazonSocial,
                        model.getClientes()
                ),
                (Function<ClienteEdicionVO, String>) ClienteEdicionVO::getRazonSocial,
                CommonSelectors.buildClienteColumns()
        );


        // Reads the folio property by name from each row object.
        TableColumn salCol = new ColumnBuilder("Folio", "folio")
                .width(100).build();

        // A sale with no date shows an empty cell instead of failing in the formatter.
        TableColumn feCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Fecha")
                .getter(x->x.getFecha()!=null? Formatter.DATETIME_FORMAT.format(x.getFecha()):"")
                .width(200).build();

        // The register name is found by scanning the model's register list for a matching id; if
        // none matches, the name of a new empty Caja is shown.
        TableColumn sprCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Caja")
                .getter(x->
                        model.getCajas().stream().filter(c->c.getId() == x.getCajaId())
                                .findFirst().orElse(new Caja()).getNombre()
                )
                .width(200)
                .build();

        // The currency comparator makes this column sort on the money values rather than on the
        // formatted text.
        TableColumn exCol  = new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Total")
                .getter(x->Formatter.MONEY_FORMAT.format(x.getTotal()))
                .width(150).currecyComparator().build();
        TableColumn esCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Estatus")
                .getter(x->x.getEstatus().name())
                .width(150).build();
        TableColumn faCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Facturada")
                .getter(x->x.isFacturada()? "Si":"No")
                .width(150).build();
        // Only the first payment's method is shown; a sale with a null or empty payment list shows
        // an empty cell.
        TableColumn fpCol = new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Forma Pago")
                .getter(x->{
                    if(x.getFormasPago() != null && x.getFormasPago().size()>0)
                        return x.getFormasPago().get(0).getFormaPago().getMetodoDePago();
                    return "";
                })
                .width(150).build();

        // The table starts without the payment column, which the listener below adds only when the
        // flag changes to true.
        base.getResultados().getColumns().addAll(
                salCol, feCol, sprCol, exCol, esCol, faCol
        );

        // The payment-method column is only shown when the filter asks for it
        model.incluirFormaPagoProperty().addListener(
                (observableValue, oldValue, newValue) -> {
                    // Clearing and re-adding all columns keeps their order fixed, with the payment
                    // column always last when present.
                    if(newValue != oldValue){
                        base.getResultados().getColumns().clear();

                        if(newValue)
                            base.getResultados().getColumns().addAll(
                                    salCol, feCol, sprCol, exCol, esCol, faCol, fpCol
                            );
                        else
                            base.getResultados().getColumns().addAll(
                                    salCol, feCol, sprCol, exCol, esCol, faCol
                            );
                    }
                }
        );

        // Every row gets its own click handler, so a double-click opens the detail of the sale in
        // that row.
        base.getResultados().setRowFactory(
                param -> {
                    TableRow<PosVentaEncabezadoConPagoVO> row = new TableRow<>();
                    row.setOnMouseClicked(
                            event -> {
                                // A double-click on an empty filler row is ignored, since it holds
                                // no item.
                                if(event.getClickCount() == 2 && !row.isEmpty()){
                                    // Loads the full sale by id, as the table rows hold only
                                    // header and payment data.
                                    PosVentaHistoricoVO mo = model.
                                            getVentaCompleta(
                                                    row.getItem().getId());
                                    DialogPop<PosVentaHistoricoVO> dialog =
                                            new DialogPop<PosVentaHistoricoVO>(mo, Scenes.VENTA_POS_DETALLE,
                                                    Configs.getInstance(), "Detalle de Venta");

                                    // Blocks until the detail dialog is closed.
                                    dialog.showAndWait();
                                }
                            }
                    );
                    return row;
                }
        );

        btnShow.setGraphic( Glyph.create("FontAwesome|EYE").color( Color.WHITE ));
        // The show button is enabled only while at least one row is selected.
        btnShow.disableProperty().bind(
                Bindings.isNotEmpty(base.getResultados().getSelectionModel().getSelectedItems()).not());

        btnShow.setOnAction(
                event -> {
                    // With several rows selected, only the first one's detail is opened.
                    PosVentaHistoricoVO mo = model.getVentaCompleta(
                            base.getResultados().getSelectionModel().getSelectedItems().get(0).getId());
                    DialogPop<PosVentaHistoricoVO> dialog = new DialogPop<PosVentaHistoricoVO>(mo,
                            Scenes.VENTA_POS_DETALLE, Configs.getInstance(), "Detalle de Venta");

                    dialog.showAndWait();

                }
        );
    }

    /**
     * Handles the export action: it passes the current search result and the date filters to the
     * sales Excel template and notifies the user of the outcome.
     */
    public void exportar(ActionEvent actionEvent) {
        Map<String, Object> params = new HashMap<>();
        // The export uses the last search result as held by the model, not a fresh query.
        params.put("ventas", model.getSearchResult());
        // A cleared date is exported as an empty string.
        params.put("fechaIni", model.getFechaIni() == null ? "" : model.getFechaIni()
                .format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
        params.put("fechaFin", model.getFechaFin() == null ? "" : model.getFechaFin()
                .format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));

        // The report combines the parameters, the session logo, a temporary-storage output file
        // named after the template's format and the template itself.
        FReporte reporte = new FReporte();
        reporte.setParams(params)
                .setLogo(SessionHelper.getLogo())
                .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                        .setFileName(XlsTemplates.VENTAS.getOutNameFormat()))
                .setTemplateXls(XlsTemplates.VENTAS.getTemplate());

        try {

            // On success, a notification is shown whose handler opens the written file from its
            // file-system path.
            NotificationHelper.showConformationNotif(
                    "",
                    RB.getInstance("mule").get("reporte.descarga"),
                    FileHelper.openFileHandler(XlsExporter2.export(reporte).getPathForFileSystem())
            );
        } catch (ExportException e) {
            // Export failures are reported to the user with the exception's message instead of
            // being thrown.
            NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null);
        }
    }
}

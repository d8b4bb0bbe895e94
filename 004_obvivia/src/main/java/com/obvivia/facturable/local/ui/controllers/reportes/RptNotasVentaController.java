/*
 * Builds the sales-notes report screen. It binds the date, status, seller, customer and user
 * filters to a RptNotasVentaModel created in the constructor. It lays out nine result columns and
 * a summary row whose widths line up under the two money columns. Double-clicking a result row
 * loads that sale in full and shows it in a detail dialog. The export, PDF and print handlers each
 * run one command taken from the same model.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptNotasVentaModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RptNotasVentaController extends SumReportController<RptNotasVentaModel, VentaCampoVO>{
    @FXML
    private LabeledDatePicker ffechaIni;
    @FXML
    private LabeledDatePicker ffechaFin;
    @FXML 
    private LabeledChoice<EstatusVenta> festatus;
    @FXML
    private LabeledAutoComplete<VendedorTO> fvendedor;
    @FXML
    private LabeledAutoComplete<ClienteBase> fcliente;
    @FXML
    private LabeledAutoComplete<UsuarioAdminTO> fusuario;
    @FXML
    private Button btnPrint;

    /**
     * Hands a new model to the superclass; initialize later reaches it through the inherited model
     * field.
     */
    public RptNotasVentaController() {
        super(new RptNotasVentaModel());
    }

    @Override
    public void initialize() {
        // Superclass setup runs before any binding here, and everything below reads the inherited
        // model and base.
        super.initialize();

        // Puts a white FontAwesome print glyph on the print button.
        btnPrint.setGraphic(Glyph.create("FontAwesome|PRINT").color(Color.WHITE));

        // Both date pickers are bound in both directions, so a date set on the model shows in the
        // picker and a picked date updates the model.
        ffechaIni.bindBidirectional(model.fechaIniProperty());
        ffechaFin.bindBidirectional(model.fechaFinProperty());
        // The status choice lists model.getEstatuses() and labels each entry by its enum constant
        // name.
        festatus.bind(model.getEstatuses(), model.estatusProperty(), e -> e.name());

        CommonSelectors.configureVendedorAutocomplete(fvendedor, model.getVendedores(), model.vendedorProperty());

        CommonSelectors.configureClientesFacturacionAutocomplete(
                fcliente, model.getClientes(), model.clienteProperty());

        // Users are matched and labelled by getNombre, and the suggestion list shows a single
        // 300-wide Nombre column.
        fusuario.bind(model.getUsuarios(), model.usuarioProperty(), UsuarioAdminTO::getNombre, 
                new ColumnBuilder<UsuarioAdminTO, String>("Nombre").getter(UsuarioAdminTO::getNombre).width(300.0).build());

        // These columns are built from a title and a lower-case field name, while the money
        // columns below use getters that format with MONEY_FORMAT and carry currecyComparator
        // because their cell values are text.
        TableColumn<VentaCampoVO, String> salCol = new ColumnBuilder("Folio", "folio").width(100.0).build();
        TableColumn<VentaCampoVO, String> feCol = new ColumnBuilder("Fecha", "fecha").width(200.0).build();
        TableColumn<VentaCampoVO, String> cocCol = new ColumnBuilder("Código C.", "codigoCliente").width(100.0).build();
        TableColumn<VentaCampoVO, String> clCol = new ColumnBuilder("Cliente", "cliente").width(300.0).build();
        TableColumn<VentaCampoVO, String> exCol = new ColumnBuilder<VentaCampoVO, String>("Total")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(150.0).build();
        TableColumn<VentaCampoVO, String> paCol = new ColumnBuilder<VentaCampoVO, String>("Pagado")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getPagado())).currecyComparator().width(150.0).build();
        TableColumn<VentaCampoVO, String> esCol = new ColumnBuilder<VentaCampoVO, String>("Estatus")
                .getter(x -> x.getEstatus().name()).width(150.0).build();
        TableColumn<VentaCampoVO, String> veCol = new ColumnBuilder("Vendedor", "vendedor").width(250.0).build();
        TableColumn<VentaCampoVO, String> tpCol = new ColumnBuilder("Tipo Pago", "tipoPago").width(150.0).build();

        base.getResultados().getColumns()
                .addAll(salCol, feCol, cocCol, clCol, exCol, paCol, esCol, veCol, tpCol);

        // Summary widths copy the first six result columns: 100 + 200 + 100 + 300 puts the first
        // sum 700 pixels in, under Total, and the next 150-wide one under Pagado. Each SumRow must
        // hold at least two sums, or reading index 1 throws ArrayIndexOutOfBoundsException.
        base.getSummary().getColumns()
                .addAll(new ColumnBuilder("", "title").width(100.0).build(),
                        new ColumnBuilder("").getter(x -> "").width(200.0).build(),
                        new ColumnBuilder("").getter(x -> "").width(100.0).build(),
                        new ColumnBuilder("").getter(x -> "").width(300.0).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150.0).build(),
                        new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150.0).build()
        );

        // Every result row gets its own click handler, and the handler ignores anything other than
        // a double click.
        base.getResultados().setRowFactory(table -> {
            TableRow<VentaCampoVO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // The isEmpty check skips the table's filler rows, whose item is null.
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    // Fetches the full sale by the row's id through the model and shows it with
                    // the VENTA_POS_DETALLE scene, the shared Configs instance and the title
                    // Detalle de Venta.
                    PosVentaHistoricoVO mo = model.getVentaCompleta(row.getItem().getId());
                    DialogPop<PosVentaHistoricoVO> dialog = new DialogPop<>(
                            mo, Scenes.VENTA_POS_DETALLE, Configs.getInstance(), "Detalle de Venta");
                    dialog.showAndWait();
                }
            });
            return row;
        });
    }

    /**
     * Each handler ignores its event and runs a single command from the model.
     */
    public void exportarXls(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }

    public void exportarPdf(ActionEvent actionEvent) {
        model.getExportPdfCommand().execute();
    }

    public void imprimir(ActionEvent actionEvent) {
        model.getImprimirCommand().execute();
    }
}

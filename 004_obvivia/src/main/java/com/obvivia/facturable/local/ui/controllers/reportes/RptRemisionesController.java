/*
 * Builds the remissions report screen. A date range that can be switched off and the status,
 * invoiced, folio, seller, account-holder seller and customer filters are bound to a
 * RptRemisionesModel made in the constructor. Results show sixteen columns, four of them money
 * amounts. The summary table is emptied and rebuilt so its four sums sit under those money
 * columns. Only an XLS export handler is provided.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoReporteRemisionesVO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptRemisionesModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptRemisionesController extends SumReportController<RptRemisionesModel, ResultadoReporteRemisionesVO> {
    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledChoice<EstatusDocumentoAdmin> festatus;
    @FXML
    private LabeledAutoComplete<VendedorTO> fvendedor;
    @FXML
    private LabeledAutoComplete<VendedorTO> fvendedorTitular;
    @FXML
    private LabeledAutoComplete<ClienteBase> fcliente;
    @FXML
    private LabeledChoice<Tupla> dropFactura;
    @FXML
    private LabeledText ffolio;

    public RptRemisionesController() {
        super(new RptRemisionesModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // The range picker writes its two ends to the model's start and end date properties.
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        // The picker's enabled state and the model's filtraFechas flag follow each other, so
        // switching the range off on either side switches it off on the other.
        rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());
        // Status options come from the model and are labelled by enum constant name.
        festatus.bind(model.getEstatuses(), model.estatusProperty(), e -> e.name());
        ffolio.bindBidirectional(model.ffolioProperty());

        // The invoiced choice lists the model's Tupla options and labels each by getValor.
        dropFactura.bind(model.getOpcionesIsFacturado(), model.ffacturadaProperty(), e -> e.getValor());

        CommonSelectors.configureVendedorAutocomplete(fvendedor,
                model.getVendedores(), model.vendedorProperty());

        // Both seller fields draw on the same getVendedores list but write to separate properties,
        // one for the seller and one for the account-holder seller.
        CommonSelectors.configureVendedorAutocomplete(fvendedorTitular,
                model.getVendedores(), model.vendedorTitularProperty());

        CommonSelectors.configureClientesFacturacionAutocomplete(fcliente,
                model.getClientes(), model.clienteProperty());

        // Empties the summary table first, so the seven columns added below are its only ones and
        // their widths line up with the results.
        base.getSummary().getColumns().clear();

        base.getResultados().getColumns().addAll(
                new ColumnBuilder("Folio", "folio").width(100.0).build(),
                new ColumnBuilder("RFC", "rfc").width(180.0).build(),
                new ColumnBuilder("Cliente", "cliente").width(200.0).build(),
                new ColumnBuilder<ResultadoReporteRemisionesVO, String>("Estatus")
                        .getter(x -> x.getEstatus().getNombre())
                        .width(130.0).build(),
                new ColumnBuilder("Referencia", "referencia").width(150.0).build(),
                new ColumnBuilder("FolioCFD", "folioCfd").width(100.0).build(),
                new ColumnBuilder("Moneda", "moneda").width(100.0).build(),
                new ColumnBuilder("Tipo Cambio", "tipoCambio").width(100.0).build(),
                new ColumnBuilder("Operador", "nombreOperador").width(200.0).build(),
                new ColumnBuilder("Transporte", "transporte").width(200.0).build(),
                new ColumnBuilder<ResultadoReporteRemisionesVO, String>("Traslados")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getTraslados()))
                        .width(100.0).currecyComparator().build(),
                new ColumnBuilder<ResultadoReporteRemisionesVO, String>("Retenciones")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getRetenciones()))
                        .width(100.0).currecyComparator().build(),
                new ColumnBuilder<ResultadoReporteRemisionesVO, String>("Subtotal")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSubtotal()))
                        .width(100.0).currecyComparator().build(),
                new ColumnBuilder<ResultadoReporteRemisionesVO, String>("Total")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal()))
                        .width(100.0).currecyComparator().build(),
                new ColumnBuilder("Vendedor", "nombreVendedor").width(200.0).build(),
                new ColumnBuilder("Vendedor Titular", "nombreVendedorCuenta")
                        .width(200.0).build()
        );

        // The 1260-wide title spans Folio through Operador (100+180+200+130+150+100+100+100+200)
        // and the blank 200 covers Transporte. sums[0] to sums[3] therefore fall under Traslados,
        // Retenciones, Subtotal and Total, each 100 wide, and the trailing 400 covers both seller
        // columns. A SumRow needs at least four sums.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder("", "title").width(1260.0).build(),
                new ColumnBuilder("").getter(x -> "").width(200.0).build(),
                new ColumnBuilder<SumRow, String>("")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0]))
                        .width(100.0).build(),
                new ColumnBuilder<SumRow, String>("")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1]))
                        .width(100.0).build(),
                new ColumnBuilder<SumRow, String>("")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2]))
                        .width(100.0).build(),
                new ColumnBuilder<SumRow, String>("")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3]))
                        .width(100.0).build(),
                new ColumnBuilder("").getter(x -> "").width(400.0).build()
        );
    }

    /**
     * Ignores its event and runs the model's export command.
     */
    public void exportarXls(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}

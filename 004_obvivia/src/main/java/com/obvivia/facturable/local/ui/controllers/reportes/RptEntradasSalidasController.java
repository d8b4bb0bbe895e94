/*
 * Builds the inventory entries-and-exits report screen. It binds the filter controls (warehouse,
 * category, product, movement type, reference, reason and a date range) to
 * RptEntradasSalidasModel, defines the result table's columns for HistoricoExistenciasTO rows, and
 * lays out a one-row summary table beneath them. The model holds all filter state and lookup
 * lists, and the controller reads them only through bindings and column getters. Warehouse codes
 * and user names in the table are therefore looked up in the model's lists each time a cell is
 * drawn. initialize calls super.initialize() before it touches base.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.enums.TipoMovimientoHistorico;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.reportes.HistoricoExistenciasTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptEntradasSalidasModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class RptEntradasSalidasController extends SumReportController<RptEntradasSalidasModel, HistoricoExistenciasTO> {
    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;

    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;

    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> producto;

    /**
     * Movement type filter. Each option is shown by its abbreviated code, the same text the Tipo
     * Mov. column prints for a row.
     */
    @FXML
    private LabeledChoice<TipoMovimientoHistorico> tipo;

    public LabeledText referencia;

    public LabeledText motivo;

    @FXML
    private LabeledDateRangePicker rango;

    @FXML
    protected ShiroButton btnExcel;

    /**
     * The model is created here and passed to the superclass, which exposes it as model. It exists
     * before FXMLLoader injects the fields, so initialize can bind to it straight away.
     */
    public RptEntradasSalidasController() {
        super(new RptEntradasSalidasModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // These are two-way bindings: edits in the controls update the model's filter values, and
        // changes made in the model redraw the controls.
        rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        referencia.bindBidirectional(model.referenciaProperty());
        motivo.bindBidirectional(model.motivoProperty());

        // Only the date range is marked required here.
        rango.setRequired(true);

        // The choice list and the selected value both live in the model, and each option is
        // labelled by getCodigoAbreviado.
        tipo.bind(model.getTipos(), model.tipoProperty(), TipoMovimientoHistorico::getCodigoAbreviado);

        com.obvivia.facturable.local.ui.dialogs.CommonSelectors.configureCategorias(categoria, model.categoriaProperty());


        new ColumnBuilder<ProductoBase, String>("Código").getter(ProductoBase::getCodigo).width(100).build();
        new ColumnBuilder<ProductoBase, String>("Producto").getter(ProductoBase::getProducto).width(200).build();
        new ColumnBuilder<ProductoBase, String>("Categoría").getter(x -> x.getTipoProducto()).width(200).build();
        new ColumnBuilder<ProductoBase, String>("Unidad").getter(x -> x.getUnidad()).width(100).build();

        // The product picker takes its list and selection from the model and shows options by
        // product name, using a converter built over the same product list. The shared comparator
        // and column set order the drop-down and lay it out.
        producto.bind(
                model.getProductos(),
                model.productoProperty(),
                StringConverterUtil.createConverter(ProductoInventarioVO::getProducto, model.getProductos()),
                CommonSelectors.getProdInvComparator(), CommonSelectors.buildProductoInvColumns()
        );

        // The warehouse picker reads the same model.getAlmacenes() list that the Almacén column
        // searches for codes.
        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());

        // The summary columns are cleared before the new ones are added, so the summary holds only
        // the columns defined below.
        base.getSummary().getColumns().clear();
        // The "Almacén" getter shows an empty code for a row whose warehouse id is not in
        // model.getAlmacenes(). Warehouse ids are compared with
        // ==, which compares values only while getIdAlmacen returns a primitive. "Costo total" is
        // quantity times unit cost; for example 3 units at 12.50 give 37.50. Both of its factors
        // must be non-null.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<HistoricoExistenciasTO, String>("Fecha").getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha())).width(150).dateComparator("dd-MMM-yyyy HH:mm:ss").build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Código").getter(HistoricoExistenciasTO::getCodigo).width(100).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Producto").getter(HistoricoExistenciasTO::getProducto).width(300).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Referencia").getter(HistoricoExistenciasTO::getReferencia).width(150).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Almacén").getter(y -> model.getAlmacenes().stream().filter(x -> y.getIdAlmacen() == x.getIdAlmacen()).findFirst().map(AlmacenTO::getCodigo).orElse("")).width(100).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Tipo Mov.").getter(x -> TipoMovimientoHistorico.fromInt(x.getIdTipoMovimiento()).getCodigoAbreviado()).width(150).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Exist. Anterior").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidadAnterior())).width(130).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Cantidad").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(100).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Exist. Nueva").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidadActual())).width(130).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Costo Unitario").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecio())).width(120).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Costo total").getter(x -> Formatter.MONEY_FORMAT.format(x.getCantidad().multiply(x.getPrecio()))).width(120).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Motivo").getter(HistoricoExistenciasTO::getMotivo).width(350).build(),
                new ColumnBuilder<HistoricoExistenciasTO, String>("Usuario").getter(x -> {
                // A user id of 0 or less counts as no user and gives an empty cell. Otherwise the
                // id is matched with equals in model.getUsuarios(). If no user matches, the cell
                // shows the name of a freshly built UsuarioAdminTO.
                if (x.getIdUsuario() > 0) {
                    return model.getUsuarios().stream().filter(z -> z.getIdUsuario().equals(x.getIdUsuario())).findFirst().orElse(new UsuarioAdminTO()).getNombre();
                }
                return "";
            }).width(250).build()
        );

        // The summary widths follow the result columns. The title column spans Fecha through Tipo
        // Mov. (150+100+300+150+100+150 = 950), so the next three columns, 130, 100 and 130 wide,
        // sit under Exist. Anterior, Cantidad and Exist. Nueva. As a result sums[0] is printed in
        // money format under Exist. Nueva.
        base.getSummary().getColumns().addAll(
                new ColumnBuilder<SumRow, String>("", "title").width(950).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(130).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(100).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(130).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(120).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(120).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(730).build()

        );
    }

    /**
     * This method has the ActionEvent signature of an FXML action handler and only runs the
     * model's export command.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}

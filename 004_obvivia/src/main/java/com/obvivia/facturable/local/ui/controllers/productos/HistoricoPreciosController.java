/*
 * Drives a price-history report screen. The filter controls (price list, product, user and a date
 * range) are bound to properties of a HistoricoPreciosModel handed to ReportController in the
 * constructor. The inherited results table gets one column per HistoricoPrecioVO field. initialize
 * runs the superclass setup first, then wires the filters, then appends the result columns.
 * Exporting is passed straight to the model's export command.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.productos.HistoricoPreciosModel;
import com.obvivia.facturable.ventas.vo.HistoricoPrecioVO;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class HistoricoPreciosController
extends ReportController<HistoricoPreciosModel, HistoricoPrecioVO> {
    @FXML private LabeledAutoComplete<ListaPrecioTO> lista;
    @FXML private LabeledAutoComplete<ProductoCatalogoVO> producto;
    @FXML private LabeledAutoComplete<UsuarioAdminTO> usuario;
    @FXML private LabeledDateRangePicker rango;

    public HistoricoPreciosController() {
        super(new HistoricoPreciosModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        // Both ends of the range are two-way, so a date typed in the picker or set by the model
        // shows up on the other side.
        rango.bindBidirectional(model.inicialProperty(), model.finProperty());
        // The picker's enabled state and the model's filtraFechas flag mirror each other.
        // Disabling the picker turns date filtering off in the model, and the model can switch the
        // picker on or off the same way.
        rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());
        lista.bind(model.getListas(), model.listaProperty(), ListaPrecioTO::getNombre, 
                new TableColumn[]{new ColumnBuilder<ListaPrecioTO, String>("Lista de Precio", "nombre").width(200).build()});
        // The converter is built from the product name getter and the model's own product list,
        // not from a plain getter as the other two selectors are. The comparator and popup columns
        // are the shared catalogue ones from CommonSelectors.
        producto.bind(model.getProductos(), model.productoProperty(), 
                StringConverterUtil.createConverter(ProductoCatalogoVO::getProducto, model.getProductos()), 
                CommonSelectors.getProdCatComparator(), CommonSelectors.buildProductoCatColumns());
        usuario.bind(model.getUsuarios(), model.usuarioProperty(), UsuarioAdminTO::getNombre,
                new TableColumn[]{new ColumnBuilder<UsuarioAdminTO, String>("Nombre")
                        .getter(UsuarioAdminTO::getNombre)
                        .width(300)
                        .build()});
        
        // Columns that need formatting use getters instead of property names. Fecha goes through
        // DATETIME_FORMAT, both prices through MONEY_FORMAT, and Tipo shows the enum constant's
        // name(). Código sorts with an alphanumeric comparator, so mixed codes order by their
        // text, not by plain string order.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<HistoricoPrecioVO, String>("Código", "codigo")
                        .width(75).alphaNumericComparator()
                        .build(),
                new ColumnBuilder<HistoricoPrecioVO, String>("Producto", "producto")
                        .width(350)
                        .build(),
                new ColumnBuilder<HistoricoPrecioVO, String>("Lista", "lista")
                        .width(130)
                        .build(),
                new ColumnBuilder<HistoricoPrecioVO, String>("Fecha")
                        .getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha()))
                        .width(150)
                        .build(),
                new ColumnBuilder<HistoricoPrecioVO, String>("Usuario", "usuario")
                        .width(300)
                        .build(),
                new ColumnBuilder<HistoricoPrecioVO, String>("Precio Ant")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecioAnterior()))
                        .width(90)
                        .build(),
                new ColumnBuilder<HistoricoPrecioVO, String>("Precio Nuevo")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecioNuevo()))
                        .width(90)
                        .build(),
                new ColumnBuilder<HistoricoPrecioVO, String>("Tipo")
                        .getter(x -> x.getTipoCambio().name())
                        .width(100)
                        .build()
                );
    }

    /**
     * Handler for the export action; the event itself is not used.
     */
    public void exportar(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}

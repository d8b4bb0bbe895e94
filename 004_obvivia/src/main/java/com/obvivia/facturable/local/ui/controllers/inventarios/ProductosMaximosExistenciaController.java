/*
 * Drives a report of products per warehouse, showing cost, maximum, minimum, stock on hand and
 * shortfall. It extends ReportController, whose `base` provides the results table. initialize
 * first runs the base setup. It then wires three autocomplete filters (warehouse, category,
 * supplier) and a shortfall-only checkbox to model properties, and adds nine result columns. The
 * export button forwards to the model's export command.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO2;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.ProductosMaximosExistenciaModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class ProductosMaximosExistenciaController
        extends ReportController<ProductosMaximosExistenciaModel, ProductoAlmacenVO2> {

    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;

    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;

    @FXML
    private LabeledAutoComplete<ProveedorVO> proveedor;

    @FXML
    private LabeledCheckbox faltante;

    @FXML
    private ShiroButton btnExportar;

    @FXML
    private ShiroButton btnImportar;


    public ProductosMaximosExistenciaController() {
        super(new ProductosMaximosExistenciaModel());
    }

    @Override
    public void initialize() {
        // Runs the ReportController setup before this class adds its filters and columns to
        // `base`.
        super.initialize();

        // The warehouse and supplier selectors take both their option list and the selected-value
        // property from the model. The category selector takes only the property.
        CommonSelectors.configureAlmacenAutocomplete(almacen,
                model.getAlmancenes(),
                model.almacenProperty());

        CommonSelectors.configureCategorias(categoria, model.categoriaProperty());

        CommonSelectors.configureProveedoresAutocomplete(proveedor,
                model.getProveedores(), model.proveedorProperty());

        // The checkbox and soloFaltante update each other, so the model always holds the current
        // state of the shortfall-only filter.
        faltante.bindBidirectional(model.soloFaltanteProperty());

        // The numeric columns show "0" instead of a blank cell when a value is null. For example,
        // a product with no existencia shows "0" under Existencia. Cost uses MONEY_FORMAT, and the
        // quantities use DECIMAL_FORMAT.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ProductoAlmacenVO2, String>("Producto", "producto")
                        .width(450)
                        .build(),
                new ColumnBuilder<ProductoAlmacenVO2, String>("Código", "codigo")
                        .width(120)
                        .build(),
                new ColumnBuilder<ProductoAlmacenVO2, String>("C. Barras", "codigoBarras")
                        .width(120)
                        .build(),
                new ColumnBuilder<ProductoAlmacenVO2, String>("Ubicacion", "ubicacion")
                        .width(120)
                        .build(),
                new ColumnBuilder<ProductoAlmacenVO2, String>("Costo")
                        .getter(x -> x.getCosto() != null ? Formatter.MONEY_FORMAT.format(x.getCosto()) : "0")
                        .width(150)
                        .build(),
                new ColumnBuilder<ProductoAlmacenVO2, String>("Máximo")
                        .getter(x -> x.getMaximo() != null ? Formatter.DECIMAL_FORMAT.format(x.getMaximo()) : "0")
                        .width(100)
                        .build(),
                new ColumnBuilder<ProductoAlmacenVO2, String>("Mínimo")
                        .getter(x -> x.getMinimo() != null ? Formatter.DECIMAL_FORMAT.format(x.getMinimo()) : "0")
                        .width(100)
                        .build(),
                new ColumnBuilder<ProductoAlmacenVO2, String>("Existencia")
                        .getter(x -> x.getExistencia() != null? Formatter.DECIMAL_FORMAT.format(x.getExistencia()): "0")
                        .width(100)
                        .build(),
                new ColumnBuilder<ProductoAlmacenVO2, String>("Faltante")
                        .getter(x -> x.getFaltante() != null? Formatter.DECIMAL_FORMAT.format(x.getFaltante()): "0")
                        .width(100)
                        .build()
        );
    }

    /**
     * The event is ignored, and exporting is left entirely to the model's command.
     */
    public void exportarClick(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }
}

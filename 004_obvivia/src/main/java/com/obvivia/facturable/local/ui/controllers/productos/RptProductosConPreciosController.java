/*
 * Sets up the products-with-prices report screen. Four autocomplete filters (category, supplier,
 * brand, warehouse) are bound to model properties. The inherited result table gets fixed product
 * columns, then one price column per price list the model holds when `initialize` runs. Export is
 * handed to the model's command. `super.initialize()` runs first, before any column is added to
 * the inherited `base` result table.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.productos.RptProductosConPreciosModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.vo.ProductoPrecios;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RptProductosConPreciosController extends ReportController<RptProductosConPreciosModel, ProductoPrecios> {
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML
    private LabeledAutoComplete<ProveedorVO> proveedor;
    @FXML
    private LabeledAutoComplete<MarcaComercial> marca;
    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;

    public RptProductosConPreciosController() {
        super(new RptProductosConPreciosModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        CommonSelectors.configureCategorias(categoria, model.categoriaProperty());
        // Suppliers are shown by business name (razon social) in the field. The pick-list uses the
        // shared supplier columns.
        proveedor.bind(model.getCatProvs(), model.proveedorProperty(), ProveedorVO::getRazonSocial,  CommonSelectors.buildProveedorColumns());
        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
        // Brands are shown by their catalogue name, with a single 200-wide Nombre column in the
        // pick-list.
        marca.bind(model.getMarcas(),model.marcaProperty(), Catalogo::getNombre, new ColumnBuilder("Nombre", "nombre").width(200).build());

        // The fixed columns come before the per-list price columns. The code column sorts with the
        // builder's alphanumeric comparator. The cost column formats with MONEY_FORMAT and shows
        // an empty string when the cost is null.
        base.getResultados().getColumns().addAll(
            new ColumnBuilder("Código", "codigo").width(100).alphaNumericComparator().build(),
            new ColumnBuilder("Código Barras", "cbarras").width(150).build(),
            new ColumnBuilder("Producto", "producto").width(350).build(),
            new ColumnBuilder("Categoría", "tipoProducto").width(150).build(),
            new ColumnBuilder("Existencias", "existencias").width(100).build(),
            new ColumnBuilder<ProductoPrecios, String>("Costo")
                .getter(x->x.getCosto()!= null?Formatter.MONEY_FORMAT.format(x.getCosto()):"")
                .width(105).build()
        );

        // Add a column for each price list
        for (ListaPrecioTO lp : model.getListasPrecio()) {
            // The columns match the price lists present at this moment, because the loop runs
            // once. Lists added to the model later get no column.
            base.getResultados().getColumns().add(
                new ColumnBuilder<ProductoPrecios, String>(lp.getNombre())
                    .getter(p -> {
                        // Each cell looks up the row's price map by this list's id. Example: with
                        // lists A (id 1) and B (id 2), a product whose map is {1: 10} shows 10 in
                        // money format under A and a blank under B.
                        return p.getPrecios().get(lp.getIdListaPrecio()) != null
                            ? Formatter.MONEY_FORMAT.format(p.getPrecios().get(lp.getIdListaPrecio())) : "";
                    })
                    .width(125)
                    .build()
            );
        }        
    }

    /**
     * Delegates to the model's export command.
     */
    public void exportar(ActionEvent actionEvent) { model.getExportCommand().execute(); }
}

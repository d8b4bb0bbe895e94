/*
 * Form for one cost-revaluation line. The user picks a product, category and warehouse through
 * autocomplete controls and types a new cost. The current and new costs are bound two-way to
 * BigDecimal properties of ReevaluacionConceptosModel. Choosing a product moves focus to the
 * new-cost field, and choosing a category moves focus back to the product field. Once initialize
 * has finished, the cost and product validators are hooked to the visualizer and focus starts on
 * the product. save and formValidation delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.ReevaluacionConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.util.converter.BigDecimalStringConverter;

public class ReevaluacionConceptosController extends PaneController<ReevaluacionConceptosModel> {

    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> producto;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;
    @FXML
    private TextField costoActual;
    @FXML
    private TextField costoNuevo;

    public ReevaluacionConceptosController() {
        super(new ReevaluacionConceptosModel());
    }

    @FXML
    public void initialize() {
        // An empty text maps to null in the model through BigDecimalStringConverter; the decimal
        // text formatter is installed after binding on each field.
        costoActual.textProperty().bindBidirectional(model.costoActualProperty(), new BigDecimalStringConverter());
        costoActual.setTextFormatter(Formatter.getDecimalFormater());
        costoNuevo.textProperty().bindBidirectional(model.costoNuevoProperty(), new BigDecimalStringConverter());
        costoNuevo.setTextFormatter(Formatter.getDecimalFormater());

        // These six columns make up the product autocomplete's table. Their getters call through
        // getTipoProducto and getUnidad, so each listed product needs a non-null tipoProducto and
        // unidad to render.
        TableColumn coColumn
                = new ColumnBuilder<ProductoInventarioVO, String>("Código")
                        .getter(ProductoInventarioVO::getCodigo)
                        .width(100d)
                        .build();

        TableColumn prdColumn
                = new ColumnBuilder<ProductoInventarioVO, String>("Producto")
                        .getter(ProductoInventarioVO::getProducto)
                        .width(200d)
                        .build();

        TableColumn catColumn
                = new ColumnBuilder<ProductoInventarioVO, String>("Categoría")
                        .getter(x -> x.getTipoProducto().gettipoProducto())
                        .width(200d)
                        .build();
        TableColumn pColumn
                = new ColumnBuilder<ProductoInventarioVO, String>("Costo")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getCosto()))
                        .width(200d)
                        .build();
        TableColumn exColumn
                = new ColumnBuilder<ProductoInventarioVO, String>("Existencia")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))
                        .width(200d)
                        .build();
        TableColumn umColumn
                = new ColumnBuilder<ProductoInventarioVO, String>("Unidad")
                        .getter(x -> x.getUnidad().getunidad())
                        .width(100d)
                        .build();

        // The product control is bound to the model's product list and selected-product property.
        // Its text converter renders a product as its code in brackets followed by its name, for
        // example code A1 and name Tornillo give "[A1] Tornillo", and it is built over the same
        // model.getProductos() list.
        producto.bind(model.getProductos(),
                model.productoProperty(),
                StringConverterUtil.createConverter((ProductoInventarioVO to) -> String.format("[%s] %s", to.getCodigo(), to.getProducto()), model.getProductos()),
                ProductoInventarioVO::getProducto,
                coColumn, prdColumn, catColumn, pColumn, exColumn, umColumn);
        // Focusing costoNuevo is wrapped in runLater, so the focus change happens after the
        // autocomplete's current event has been processed.
        producto.setCallback(() -> Platform.runLater(()->  costoNuevo.requestFocus()));

        // The category selector writes into model.categoriaProperty() and then sends focus to the
        // product field.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());
        
        
        // The warehouse choices come from model.getAlmacenes(), and the selected warehouse goes to
        // model.almacenProperty().
        CommonSelectors.configureAlmacenAutocomplete(
                almacen, model.getAlmacenes(), model.almacenProperty());
                
        // Deferred to the FX queue, so it runs after initialize has returned. The new-cost field
        // shows the cost validator's status, the product control gets the product validator, and
        // the product field takes the initial focus.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getCostoValidator().getValidationStatus(), costoNuevo, true);
            producto.setValidator(model.getProductoValidator(), visualizer);
            producto.requestFocus();
        });

    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

}

/*
 * Pane controller for editing one requisition line item. The category selector feeds the product
 * loader and moves focus to the product; choosing a product moves focus to the quantity. The
 * quantity text is kept as a BigDecimal in the model. save runs the model's save command.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.inventarios.RequisicionConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.util.converter.BigDecimalStringConverter;

public class RequisicionConceptosController extends PaneController<RequisicionConceptosModel> {
    @FXML
    private LabeledAutoComplete2<ProductoInventarioVO> producto;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML
    private TextField cantidad;
    @FXML
    private LabeledTextArea descripcion;


    public RequisicionConceptosController() {
        super(new RequisicionConceptosModel());
    }

    @FXML
    public void initialize() {
        // Bidirectional conversion between the text and the model's BigDecimal; the decimal
        // formatter limits input to decimal text.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        descripcion.bindBidirectional(model.descripcionProperty());

        // The loader receives the category property, so the products offered depend on the
        // currently selected category.
        CommonSelectors.configureProductosInventario(
                producto,
                "autocomplete.productos.requisiciones",
                LazyLoaders.productoInventarioLoaderWithCache(model.categoriaProperty()),
                model.productoProperty(),
                () -> cantidad.requestFocus(),
                ProductoInventarioVO::getProducto
        );
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());

        Platform.runLater(() -> {
            // cantidad is a plain TextField, not a Labeled control, so the visualizer is attached
            // directly to the quantity validator's status. The deferred block also gives the
            // product field initial focus.
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
            producto.setValidator(model.getProductoValidator(), visualizer);
            producto.requestFocus();

        });
    }

    @Override
    public void save() {
        model.getSaveCommand().execute();
    }


    public ValidationStatus formValidation() {
        return model.formValidation();
    }

}

/*
 * Builds the form for one line of an outgoing inventory transfer: product, category, quantity,
 * price and description, each bound to a TraspasoSalidaConceptosModel property. The wiring matches
 * the entry form but has no warehouse pickers, so choosing a product sends focus straight to
 * cantidad. Validator display and first focus on producto are deferred with Platform.runLater
 * until initialize has returned. save and formValidation delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.TraspasoSalidaConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.util.converter.BigDecimalStringConverter;

public class TraspasoSalidaConceptosController extends PaneController<TraspasoSalidaConceptosModel> {

    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> producto;

    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;

    @FXML
    private TextField cantidad;

    @FXML
    private TextField precio;


    @FXML
    private LabeledTextArea descripcion;

    /**
     * Each controller creates its own model and hands it to PaneController, which exposes it as
     * the inherited model field.
     */
    public TraspasoSalidaConceptosController() {
        super(new TraspasoSalidaConceptosModel());
    }

    @FXML
    public void initialize() {

        // Empty text maps to a null cantidad through BigDecimalStringConverter. Only cantidad gets
        // the decimal TextFormatter; precio is bound without one.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
        descripcion.bindBidirectional(model.descripcionProperty());

        // Dropdown columns over ProductoInventarioVO rows. Categoría and Unidad read nested
        // objects, and Costo and Existencia go through MONEY_FORMAT and DECIMAL_FORMAT.
        TableColumn coColumn = new ColumnBuilder<ProductoInventarioVO, String>("Código")
                .getter(ProductoInventarioVO::getCodigo)
                .width(150d)
                .build();
        TableColumn prdColumn = new ColumnBuilder<ProductoInventarioVO, String>("Producto")
                .getter(ProductoInventarioVO::getProducto)
                .width(400d)
                .build();
        TableColumn catColumn = new ColumnBuilder<ProductoInventarioVO, String>("Categoría")
                .getter(x -> x.getTipoProducto().gettipoProducto())
                .width(200d)
                .build();
        TableColumn pColumn = new ColumnBuilder<ProductoInventarioVO, String>("Costo")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getCosto()))
                .width(200d)
                .build();
        TableColumn exColumn = new ColumnBuilder<ProductoInventarioVO, String>("Existencia")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))
                .width(200d)
                .build();
        TableColumn umColumn = new ColumnBuilder<ProductoInventarioVO, String>("Unidad")
                .getter(x -> x.getUnidad().getunidad())
                .width(100d)
                .build();
        // Here the converter uses the bare product name and the "[code] name" format is the
        // separate function argument, the reverse of the pairing in the entry form. Product A1
        // Tornillo yields "Tornillo" from the converter and "[A1] Tornillo" from the function.
        this.producto.bind(model.getProductos(),
                model.productoProperty(),
                StringConverterUtil.createConverter(ProductoInventarioVO::getProducto, model.getProductos()),
                prd -> String.format("[%s] %s", prd.getCodigo(), prd.getProducto()),
                coColumn,
                prdColumn,
                catColumn,
                pColumn,
                exColumn,
                umColumn);
        // runLater defers the focus move until the selection event has been processed.
        this.producto.setCallback(() -> Platform.runLater(cantidad::requestFocus));

        // configureCategorias writes to categoriaProperty and receives producto::requestFocus as
        // its follow-up action.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), producto::requestFocus);

        // Only cantidad and producto get validation display on this form, since no warehouse
        // validator exists here.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
            producto.setValidator(this.model.getProductoValidator(), visualizer);
            this.producto.requestFocus();
        });
    }

    /**
     * Delegates to the model's save command; nothing is checked in this controller.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Returns the ValidationStatus that the model computes for the form.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

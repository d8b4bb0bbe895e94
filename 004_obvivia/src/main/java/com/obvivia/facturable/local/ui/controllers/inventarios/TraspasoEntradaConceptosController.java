/*
 * Builds the form for one line of an inventory transfer entry: product, category, source and
 * destination warehouses, quantity, price and description, each bound to a
 * TraspasoEntradaConceptosModel property. initialize wires these bindings and the product picker's
 * six-column dropdown. It then chains focus from producto to almacenEntrada, almacenSalida and
 * cantidad. Validator display and the first focus are deferred with Platform.runLater, while save
 * and formValidation simply forward to the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.TraspasoEntradaConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.util.converter.BigDecimalStringConverter;

public class TraspasoEntradaConceptosController extends PaneController<TraspasoEntradaConceptosModel> {

    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> producto;

    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;

    @FXML
    private LabeledAutoComplete<AlmacenTO> almacenEntrada;

    @FXML
    private LabeledAutoComplete<AlmacenTO> almacenSalida;

    @FXML
    private TextField cantidad;

    @FXML
    private TextField precio;

    @FXML
    private LabeledTextArea descripcion;

    /**
     * A fresh model is created for each controller and handed to PaneController; everything below
     * reaches it through the inherited model field.
     */
    public TraspasoEntradaConceptosController() {
        super(new TraspasoEntradaConceptosModel());
    }

    @FXML
    public void initialize() {

        // BigDecimalStringConverter maps empty text to null and a null value to empty text, so
        // clearing the box clears cantidadProperty.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        // Only cantidad gets the TextFormatter from Formatter.getDecimalFormater; precio is bound
        // without one.
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
        descripcion.bindBidirectional(model.descripcionProperty());

        // Each dropdown column reads a ProductoInventarioVO row. Categoría and Unidad read nested
        // objects, and Costo and Existencia go through MONEY_FORMAT and DECIMAL_FORMAT.
        TableColumn coColumn = new ColumnBuilder<ProductoInventarioVO, String>("Código")
                .getter(ProductoInventarioVO::getCodigo)
                .width(100d)
                .build();
        TableColumn prdColumn = new ColumnBuilder<ProductoInventarioVO, String>("Producto")
                .getter(ProductoInventarioVO::getProducto)
                .width(200d)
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
        // The converter renders a product as "[code] name", so code A1 and name Tornillo show as
        // "[A1] Tornillo", and is built over model.getProductos().
        // ProductoInventarioVO::getProducto is passed as a separate plain-name function.
        this.producto.bind(model.getProductos(),
                model.productoProperty(),
                StringConverterUtil.createConverter(
                        to -> String.format("[%s] %s",  to.getCodigo(), to.getProducto()),
                        model.getProductos()),
                ProductoInventarioVO::getProducto,
                coColumn,
                prdColumn,
                catColumn,
                pColumn,
                exColumn,
                umColumn);
        // Each selection callback moves focus through Platform.runLater, which defers the request
        // until the current event has been processed.
        this.producto.setCallback(() -> Platform.runLater(almacenEntrada::requestFocus));

        // configureCategorias gets producto::requestFocus as its follow-up action. Both warehouse
        // pickers share model.getAlmacenes() but write to separate properties.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), producto::requestFocus);
        CommonSelectors.configureAlmacenAutocomplete(almacenEntrada, model.getAlmacenes(), model.almacenEntradaProperty());
        this.almacenEntrada.setCallback(() -> Platform.runLater(almacenSalida::requestFocus));
        CommonSelectors.configureAlmacenAutocomplete(almacenSalida, model.getAlmacenes(), model.almacenSalidaProperty());
        this.almacenSalida.setCallback(() -> Platform.runLater(cantidad::requestFocus));

        // This runs after initialize returns. It shows cantidad's validation status, attaches the
        // product validator to producto and getDiferentesValidator to almacenSalida, and puts
        // first focus on producto.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
            producto.setValidator(this.model.getProductoValidator(), visualizer);
            almacenSalida.setValidator(this.model.getDiferentesValidator(), visualizer);
            this.producto.requestFocus();
        });
    }

    /**
     * Runs the model's save command; this controller does no checks of its own.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Returns the ValidationStatus computed by the model, so a caller can inspect the form before
     * calling save.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

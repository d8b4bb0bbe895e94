/*
 * Edits one product line with customs data. The product is found by a lazy search that can be
 * filtered by category, then quantity, unit, description, price, customs quantity, unit and value,
 * tariff fraction and a tax table are filled in, all bound both ways to the model. The product and
 * tariff searches call services fetched from BeanUtil each time the user types a prefix. Focus
 * follows the entry order: choosing a category moves to product, choosing a product moves to
 * quantity, choosing a fraction moves to importeDls. Validators are attached in a deferred task at
 * the end of initialize; save and formValidation delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLazyAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.converters.FraccionCbxConverter;
import com.obvivia.facturable.local.ui.converters.ProductoCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.ComercioExteriorConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.util.converter.BigDecimalStringConverter;

public class ComercioExteriorConceptosController extends PaneController<ComercioExteriorConceptosModel> {
    /**
     * Both services are looked up when the controller is constructed, before FXML injection and
     * initialize, so they are ready for the search lambdas.
     */
    private IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private IComExtService comExtService = BeanUtil.getBean(IComExtService.class);
    @FXML
    private LabeledLazyAutoComplete<ProductoVentaVO> producto;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML
    private TextField cantidad;
    @FXML
    private TextField unidad;
    @FXML
    private TextArea descripcion;
    @FXML
    private TextField precio;
    @FXML
    private LabeledText noIdentificacion;
    @FXML
    private LabeledText cantidadAduana;
    @FXML
    private LabeledChoice<UnidadTO> unidadAduana;
    @FXML
    private LabeledLazyAutoComplete<FraccionArancelariaTO> fraccionArancelaria;
    @FXML
    private LabeledText valorAduana;
    @FXML
    private Label limiteSuperior;
    @FXML
    private Label limiteInferior;
    @FXML
    private Label importeDls;
    @FXML
    private FTableView<ProductoImpuestoTO> impuestos;

    public ComercioExteriorConceptosController() {
        super(new ComercioExteriorConceptosModel());
    }

    @FXML
    public void initialize() {
        // The quantity field's formatter follows the model's formatterProperty, so the model
        // decides what may be typed into quantity.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());
        precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
        unidad.textProperty().bindBidirectional(model.unidadProperty());
        descripcion.textProperty().bindBidirectional(model.descripcionProperty());
        // An event filter sees KEY_PRESSED before the text area handles it, which lets the tab
        // handler act on Tab before the area would insert a tab character.
        descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));

        noIdentificacion.bindBidirectional(model.noIdentificacionProperty());
        cantidadAduana.bindBidirectional(model.cantidadAduanaProperty(), new BigDecimalStringConverter());
        valorAduana.bindBidirectional(model.valorAduanaProperty(), new BigDecimalStringConverter());
        // Units with no code show as an empty entry instead of "[null] …".
        unidadAduana.bind(model.getUnidades(), model.unidadAduanaProperty(),  (x) -> {
            return x.getCodigo() != null ? String.format("[%s] %s", x.getCodigo(), x.getunidad()) : "";
        });

        // A zero price is highlighted in red
        model.precioProperty().addListener((observable, oldValue, newValue) -> {
            // compareTo ignores scale, so 0, 0.0 and 0.00 all count as zero; equals would treat
            // 0.00 and 0 as different.
            if (newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0) {
                precio.setStyle("-fx-control-inner-background: red;");
            } else {
                // Any non-zero or null price clears the red background.
                precio.setStyle("");
            }
        });

        // For each typed prefix a filter is built with the chosen category's id, if a category is
        // set, and the prefix as the compound search, then products are fetched for the session
        // branch's warehouse. Local matching lowercases both sides and checks code, name and
        // barcode (when present); "abc" matches code "XABC1".
        producto.bind(
                pre -> {
                    FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
                    if (model.getCategoria() != null) {
                        search.setIdTipoProducto(model.getCategoria().getidTipoProducto());
                    }
                    search.setBusquedaCompuesta(pre);
                    return productoService.getVentaProductos(search, SessionHelper.getSucursal().getIdAlmacen(), 0);
                },
                model.productoProperty(),
                new ProductoCbxConverter(model.getProductos()),
                (vo, str) -> vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                        || vo.getProducto().toLowerCase().contains(str.toLowerCase())
                        || (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase())),
                CommonSelectors.buildProductoColumns()
        );
        // The focus move runs through Platform.runLater, so it happens after the autocomplete
        // finishes handling the current selection event.
        producto.setCallback(() -> {
            Platform.runLater(() -> {
                cantidad.requestFocus();
            });
        });
        // Category choices feed categoriaProperty, which the product search reads; after a
        // category is picked, focus goes to the product field.
        CommonSelectors.configureCategorias(
                categoria, model.categoriaProperty(), () -> {
                    producto.requestFocus();
                }
        );

        // Fractions are searched by prefix on the server; local matching checks only the fraction
        // code, not its description.
        fraccionArancelaria.bind(
                pre -> comExtService.searchFracciones(pre),
                model.fraccionProperty(),
                new FraccionCbxConverter(model.getFracciones()),
                (vo, str) -> vo.getFraccionArancelaria().toLowerCase().contains(str.toLowerCase()),
                new TableColumn[]{
                        new ColumnBuilder<FraccionArancelariaTO, String>("Fracción")
                                .getter(FraccionArancelariaTO::getFraccionArancelaria)
                                .width(100)
                                .build(),
                        new ColumnBuilder<FraccionArancelariaTO, String>("Descripción")
                                .getter(FraccionArancelariaTO::getDescripcion)
                                .width(300)
                                .build()
                }
        );
        fraccionArancelaria.setCallback(() -> {
            Platform.runLater(() -> {
                importeDls.requestFocus();
            });
        });

        impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
        impuestos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getImpuestos()));

        // Run on a later FX pulse after initialize returns: attaches the quantity and product
        // validators and gives the product field the first focus.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
            producto.setValidator(model.getProductoValidator(), visualizer);
            producto.requestFocus();
        });

    }

    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Returns the model's validation status so the caller can check the form before saving.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

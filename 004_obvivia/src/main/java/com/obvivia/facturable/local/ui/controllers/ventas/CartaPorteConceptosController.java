/*
 * Binds a line-item form (product, category, quantity, unit, description, price, tax object and
 * taxes) to a CartaPorteConceptosModel. Product search is lazy: each typed text builds a filter,
 * narrowed to the chosen category when there is one, and queries IProductoService for the current
 * branch's warehouse. Picking a product moves focus to quantity. Choosing a withheld or
 * transferred tax adds it to the model's tax list unless that tax id is already present, and a
 * table with a delete column shows that list.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLazyAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.converters.ProductoCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.CartaPorteConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.util.converter.BigDecimalStringConverter;

public class CartaPorteConceptosController extends PaneController<CartaPorteConceptosModel> {
    /**
     * Looked up from BeanUtil when the controller is constructed, and used on every product
     * search.
     */
    private IProductoService productoService = BeanUtil.getBean(IProductoService.class);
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
    private LabeledChoice<ObjetoDeImpuesto> objetoImpuestos;
    @FXML
    private LabeledChoice<ImpuestoTO> iRetenidos;
    @FXML
    private LabeledChoice<ImpuestoTO> iTraslados;
    @FXML
    private FTableView<ProductoImpuestoTO> impuestos;

    public CartaPorteConceptosController() {
        super(new CartaPorteConceptosModel());
    }

    @FXML
    public void initialize() {
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        // The quantity field's TextFormatter comes from the model, so the model can replace it and
        // the field follows.
        cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());
        precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
        unidad.textProperty().bindBidirectional(model.unidadProperty());
        descripcion.textProperty().bindBidirectional(model.descripcionProperty());
        descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));

        objetoImpuestos.bind(model.getObjetoImpuestos(), model.objetoImpuestoProperty(), o -> String.format("[%s] %s ", o.getClave(), o.getDescripcion()));

        // compareTo rather than equals, so 0, 0.00 and 0.000 all turn the price red, while null or
        // any non-zero price clears the style.
        model.precioProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0) {
                precio.setStyle("-fx-control-inner-background: red;");
            } else {
                precio.setStyle("");
            }
        });

        // The loader receives the typed text, such as "tor", as the compound search term and adds
        // the category id only when a category is set. The matcher then keeps products whose code,
        // name or barcode contains that text, ignoring case; a product with no barcode is matched
        // on code and name only.
        producto.bind(pre -> {
                    FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
                    if(model.getCategoria() != null) {
                        search.setIdTipoProducto(model.getCategoria().getidTipoProducto());
                    }
                    search.setBusquedaCompuesta(pre);
                    return productoService.getVentaProductos(search, SessionHelper.getSucursal().getIdAlmacen(), 0);
                }, model.productoProperty(),
                new ProductoCbxConverter(model.getProductos()),
                (ProductoVentaVO vo, String texto) ->
                        vo.getCodigo().toLowerCase().contains(texto.toLowerCase()) ||
                                vo.getProducto().toLowerCase().contains(texto.toLowerCase()) ||
                                (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(texto.toLowerCase())),
                            CommonSelectors.buildProductoColumns());
        producto.setCallback(() -> Platform.runLater(() -> cantidad.requestFocus()));

        // The shared configurator binds the category autocomplete to the model and receives a
        // callback that moves focus to the product field.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());

        iRetenidos.bind(model.getRetenciones(), model.selRetencionProperty(), ImpuestoTO::getDescripcion);
        // Deduplicates by tax id: choosing the same withheld tax twice adds only one row. The new
        // row records the tax, its id and the TipoImpuesto that matches its type id.
        iRetenidos.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null && model.getImpuestos().stream().noneMatch(y -> y.getidImpuesto().equals(newValue.getIdImpuesto()))) {
                ProductoImpuestoTO imp = new ProductoImpuestoTO();
                imp.setImpuesto(newValue);
                imp.setidImpuesto(newValue.getIdImpuesto());
                imp.setTipoImpuesto(TipoImpuesto.getById(newValue.getIdTipoImpuesto()));
                model.getImpuestos().add(imp);
            }
        });
        iTraslados.bind(model.getTraslados(), model.selTrasladoProperty(), ImpuestoTO::getDescripcion);
        // Works the same way as the withholding listener, and checks the same tax list, so a tax
        // id already added from either list is not added twice.
        iTraslados.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null && model.getImpuestos().stream().noneMatch(y -> y.getidImpuesto().equals(newValue.getIdImpuesto()))) {
                ProductoImpuestoTO imp = new ProductoImpuestoTO();
                imp.setImpuesto(newValue);
                imp.setidImpuesto(newValue.getIdImpuesto());
                imp.setTipoImpuesto(TipoImpuesto.getById(newValue.getIdTipoImpuesto()));
                model.getImpuestos().add(imp);
            }
        });

        // Deleting a row removes it from the model's tax list only when its id is above zero, but
        // always removes it from the selected product's own tax list.
        TableColumn delCol = TableViewHelper.<ProductoImpuestoTO>generaDeleteColumn((imp, index) -> {
            if (imp.getidImpuesto() > 0)
                model.getImpuestos().remove(imp);
            model.getProducto().getImpuestos().remove(imp);
            return imp;
        }, x -> x.getidImpuesto() == null);
        impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
        impuestos.getColumns().add(delCol);
        // The table shows the model's ObservableList through a wrapping list property, so rows
        // added by the tax listeners appear straight away.
        impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));

        // Deferred so that the quantity validator display, the product validator and the first
        // focus on the product field are applied after setup.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
            producto.setValidator(model.getProductoValidator(), visualizer);
            producto.requestFocus();
        });
    }

    /**
     * Runs the model's save command; every field is already in the model through the bindings.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

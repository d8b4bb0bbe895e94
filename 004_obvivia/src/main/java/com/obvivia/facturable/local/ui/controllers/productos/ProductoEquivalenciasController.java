/*
 * Shows and edits a supplier's alternate codes for a product. The code, quantity, price and
 * default fields are bound two-way to the model, and the add button hands the current entry to
 * `model.agregarEquivalencia`. The table shows the model's list. Its edit column pulls a row out
 * of the list and loads it back into the form through `editarEquivalencia`, while its delete
 * column only drops the row. `save` runs the model's save command, and `formValidation` returns
 * the model's status.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.productos.ProductoEquivalenciasModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class ProductoEquivalenciasController extends PaneController<ProductoEquivalenciasModel>
{

    @FXML
    private LabeledLabel proveedor;
    
    @FXML
    private LabeledText codigo;
    
    @FXML
    private LabeledText cantidad;
    
    @FXML
    private LabeledText precio;
    
    @FXML
    private LabeledChoice<UnidadTO> unidad;
    
    @FXML
    private LabeledCheckbox pdefault;
    
    @FXML
    private FTableView<ProductoEquivalencia> equivalencias;
    
    @FXML
    private Button btnAdd;

    public ProductoEquivalenciasController()
    {
        super(new ProductoEquivalenciasModel());
    }
    
    @FXML
    public void initialize()
    {
        codigo.bindBidirectional(model.codigoProperty());
        
        // `BigDecimalStringConverter` turns an empty or null text into a null `BigDecimal` rather
        // than zero.
        cantidad.bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        // The decimal formatter limits what can be typed, so the converter above only sees text
        // meant to be numeric.
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        
        precio.bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
        precio.setTextFormatter(Formatter.getDecimalFormater());
        
        pdefault.bindBidirectional(model.pdefaultProperty());
        
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> {model.agregarEquivalencia();});
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // The button stays disabled while the model's add validator reports invalid, so
        // `agregarEquivalencia` is only reachable from a valid form.
        btnAdd.disableProperty().bind(model.getAddVal().getValidationStatus().validProperty().not());
        
        proveedor.bind(model.proveedorLabelProperty());
        
        // The choice lists `model.getUnidades()`, writes the selection to `unidadProperty`, and
        // labels each `UnidadTO` with `getunidad`.
        unidad.bind(model.getUnidades(), model.unidadProperty(), UnidadTO::getunidad);
        
        // Every column is built from a getter that returns a display string, so the cells hold
        // only formatted text.
        TableColumn canColumn = new ColumnBuilder<ProductoEquivalencia, String>("Proveedor")
                                .getter(x-> x.getProveedor().getRazonSocial())
                                .width(250.0)
                                .build();
        
        TableColumn mxColumn = new ColumnBuilder<ProductoEquivalencia, String>("Código")
                                .getter(ProductoEquivalencia::getCodigoAlterno)
                                .width(100.0)
                                .build();
        
        TableColumn miColumn = new ColumnBuilder<ProductoEquivalencia, String>("Cantidad")
                                .getter(x-> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))
                                .width(100.0)
                                .build();
        
        TableColumn prColumn = new ColumnBuilder<ProductoEquivalencia, String>("Precio")
                                .getter(x-> Formatter.MONEY_FORMAT.format(x.getPrecio()))
                                .width(100.0)
                                .build();
        
        TableColumn unColumn = new ColumnBuilder<ProductoEquivalencia, String>("Unidad")
                                .getter(x-> x.getUnidad().getunidad())
                                .width(100.0)
                                .build();

        // Column order on screen follows this call: the five data columns, then edit, then delete;
        // both action callbacks receive the row item and its index.
        equivalencias.getColumns().addAll(canColumn, mxColumn, miColumn, prColumn, unColumn, TableViewHelper.generateEditColumn((to,idx)->{
                               /*Se retira de la lista antes de cargarla en el formulario para edición.*/
                               model.getLista().remove(idx.intValue());
                               model.editarEquivalencia(to);
                               return to;
                           }), TableViewHelper.generaDeleteColumn((al,index)->{
                               // `intValue()` makes this resolve to `List.remove(int)`, which
                               // removes by position. Passing the `Integer` would pick
                               // `remove(Object)` and search for an equal element instead.
                               model.getLista().remove(index.intValue());
                               return al;
                           }));
        
        // The table's items are bound to a property wrapping the model's own list, so removals
        // made by the action columns show up in the table at once.
        equivalencias.itemsProperty().bindBidirectional(new SimpleListProperty(model.getLista()));
    }
    
    @Override
    public void save()
    {
        // Saving is left entirely to the model's command; the controller adds no checks of its
        // own.
        model.getSaveCommand().execute();
    }
    
    @Override
    public ValidationStatus formValidation()
    {
        return model.formValidation();
    }
    
}

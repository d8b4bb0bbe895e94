/*
 * Edits the supplier equivalences of one product. The user enters a supplier code, quantity, price
 * and unit, all bound both ways to model properties. The add button stays disabled until the
 * model's add validator reports valid, and each press calls agregarEquivalencia. The table shows
 * the model's list directly, and its delete column removes rows from that list by index. Saving
 * and form validation are forwarded to the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.fservices.domain.compras.ProveedorEquivalencia;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.inventarios.ProveedorEquivalenciasModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class ProveedorEquivalenciasController extends PaneController<ProveedorEquivalenciasModel> {

    // - Producto
    @FXML
    private LabeledLabel producto;

    // - Codigo de proveedor
    @FXML
    private LabeledText codigo;

    // - Cantidad por proveedor
    @FXML
    private LabeledText cantidad;

    // - Precio por proveedor
    @FXML
    private LabeledText precio;

    // - Unidad
    @FXML
    private LabeledChoice<UnidadTO> unidad;

    // - TableView con las relaciones actuales
    @FXML
    private FTableView<ProveedorEquivalencia> equivalencias;

    // - Boton de add
    @FXML
    private Button btnAdd;


    public ProveedorEquivalenciasController() {
        super(new ProveedorEquivalenciasModel());
    }


    @FXML
    public void initialize() {
        codigo.bindBidirectional(model.codigoProperty());
        // The text formatter limits what can be typed to decimal input, and
        // BigDecimalStringConverter parses the text into the model's BigDecimal. The price field
        // below is set up the same way.
        cantidad.bindBidirectional(model.cantidadProperty(),
                new BigDecimalStringConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        precio.bindBidirectional(model.precioProperty(),
                new BigDecimalStringConverter());
        precio.setTextFormatter(Formatter.getDecimalFormater());

        // The button gets a white FontAwesome plus icon and a tooltip read from the "mule"
        // resource bundle.
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregarEquivalencia());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // Disabling follows the negated validProperty of the add validator, so the button turns on
        // and off as the entered fields become valid or invalid.
        btnAdd.disableProperty().bind(model.getAddVal().getValidationStatus().
                validProperty().not());

        producto.bind(model.productoLabelProperty());
        // The choice lists the model's unidades, keeps the selection in unidadProperty and labels
        // each option with getunidad.
        unidad.bind(model.getUnidades(), model.unidadProperty(), UnidadTO::getunidad);

        // Under the "Proveedor" header, this column shows the producto name of each equivalence.
        TableColumn<ProveedorEquivalencia, String> canColumn = new ColumnBuilder<ProveedorEquivalencia, String>("Proveedor")
                .getter(x -> x.getProducto().getProducto())
                .width(250)
                .build();

        TableColumn<ProveedorEquivalencia, String> mxColumn = new ColumnBuilder<ProveedorEquivalencia, String>("Código")
                .getter(ProveedorEquivalencia::getCodigoAlterno)
                .width(100)
                .build();

        TableColumn<ProveedorEquivalencia, String> miColumn = new ColumnBuilder<ProveedorEquivalencia, String>("Cantidad")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))
                .width(100)
                .build();

        TableColumn<ProveedorEquivalencia, String> prColumn = new ColumnBuilder<ProveedorEquivalencia, String>("Precio")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecio()))
                .width(100)
                .build();

        TableColumn<ProveedorEquivalencia, String> unColumn = new ColumnBuilder<ProveedorEquivalencia, String>("Unidad")
                .getter(x -> x.getUnidad().getunidad())
                .width(100)
                .build();


        // The delete column's callback removes the row at the given index from the model's list
        // and returns the removed item. Because the table is bound to that same list, the row
        // disappears from the view.
        equivalencias.getColumns().addAll(
                canColumn,
                mxColumn,
                miColumn,
                prColumn,
                unColumn,
                TableViewHelper.generaDeleteColumn((item, index) -> {
                    model.getLista().remove(index.intValue());
                    return item;
                })
        );
        // The model's list is wrapped in a SimpleListProperty, so additions from
        // agregarEquivalencia and deletions above appear in the table without copying.
        equivalencias.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
    }

    /**
     * Runs the model's save command, which handles persisting the equivalences.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

}

/*
 * Assigns business units with a percentage to a product. The user picks a unit in the combo and
 * enters a percentage, both bound to model properties. The add button calls
 * `model.relacionarCentro()` and stays disabled while the model's add validation is not valid. The
 * table shows the model's list, and deleting soft-marks an entry inactive, which draws it grey and
 * disabled. On every list change, a message label is shown or hidden according to the model's form
 * validation. Saving and validation are handed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.productos.UnidadNegocioProductoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class UnidadNegocioProductoController extends PaneController<UnidadNegocioProductoModel> {

    @FXML private LabeledCombo<UnidadNegocioTO> unidad;
    @FXML private LabeledText porcentaje; 
    @FXML private Button btnAdd;
    @FXML private Label mensaje;    
    @FXML private FTableView<ProductoUnidadNegocioTO> unidades;

    public UnidadNegocioProductoController() {
        super(new UnidadNegocioProductoModel());
    }

    @FXML
    public void initialize() {

        // The text field converts to and from the model's BigDecimal percentage. The numeric
        // formatter limits what can be typed.
        porcentaje.bindBidirectional(model.porcentajeProperty(), new BigDecimalStringConverter());
        porcentaje.setTextFormatter(Formatter.getNumericFormatter());

        
        model.getLista().addListener(new ListChangeListener<ProductoUnidadNegocioTO>() {
            @Override
            public void onChanged(Change<? extends ProductoUnidadNegocioTO> c) {
                // A new row factory is installed on each list change. Inactive entries get a grey
                // background and are disabled. All other rows are reset, because rows are reused.
                unidades.setRowFactory(table -> new TableRow<ProductoUnidadNegocioTO>() {
                    @Override
                    protected void updateItem(ProductoUnidadNegocioTO item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && !item.isActivo()) {
                            setStyle("-fx-background-color: lightgrey;");
                            setDisable(true);
                        } else {
                            setStyle("");
                            setDisable(false);
                        }
                    }
                });
                // The message's visibility is recomputed only here, so it follows list changes and
                // not edits to the other fields.
                mensaje.setVisible(!model.formValidation().isValid());
            }
        });

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.relacionarCentro());                        
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // Units are displayed as "[claveUN] descripcion".
        unidad.bind(model.getUnidades(), model.unidadProperty(), x->String.format("[%s] %s",x.getClaveUN(),x.getDescripcion()));
        // The context menu lets the user add a unit or edit the selected one through the
        // business-units pane. The menu actions work on the model's unit list and the
        // selected-unit property.
        unidad.setContextOptions(new MenuItem[]{
            ContextMenuHelper.createAgregarMenu(new UnidadNegocioTO(), Scenes.UNIDADES_NEGOCIO_PANE, "Unidades de Negocios", model.getUnidades(), model.unidadProperty()),
            ContextMenuHelper.createEditarMenu(model.unidadProperty(), Scenes.UNIDADES_NEGOCIO_PANE, "Unidades de Negocios", model.getUnidades())
        });        
        
        TableColumn ccColumn = new ColumnBuilder<ProductoUnidadNegocioTO, String>("Unidades de Negocio")
            .getter(x->{
                // The row stores only a unit id, so the name is found by taking the first unit in
                // the model's list with a matching id. The cell is blank when no unit matches.
                // Example: clave "UN1" with descripcion "Ventas" shows "[UN1]-Ventas".
                final UnidadNegocioTO unidad = model.getUnidades().stream().filter(c->c.getIdunidad() == x.getIdUnidad()).findFirst().orElse(null);
                if(unidad != null)
                    return String.format("[%s]-%s", unidad.getClaveUN(), unidad.getDescripcion());
                return "";
            })
            .width(300).build();

        TableColumn canColumn = new ColumnBuilder<ProductoUnidadNegocioTO, String>("Porcentaje")
            .getter(x-> {
                // Only a non-null percentage above zero is shown, formatted with DECIMAL_FORMAT. A
                // null, zero or negative value shows a blank cell.
                if(x.getPorcentaje() != null && x.getPorcentaje().doubleValue() > 0.00)
                    return Formatter.DECIMAL_FORMAT.format(x.getPorcentaje());
                return "";
            }).width(300).build();

        unidades.getColumns().addAll(
            ccColumn,
            canColumn, 
            TableViewHelper.generaDeleteColumn((item, index)->{
                // Same soft delete as in the substitutes table: the entry is marked inactive, then
                // removed and re-inserted at its index. This fires a list change, which restyles
                // the row and refreshes the message.
                if(item.isActivo()) {
                    final ProductoUnidadNegocioTO productoUnidadNegocioTO = model.getLista().get(index);
                    productoUnidadNegocioTO.setActivo(false);
                    model.getLista().remove(index.intValue());
                    model.getLista().add(index.intValue(), productoUnidadNegocioTO);
                }
                return item;
            })
        );
        // The table and the model share one list through this list property.
        unidades.itemsProperty().bindBidirectional(new SimpleListProperty<ProductoUnidadNegocioTO>(model.getLista()));        
        
        Platform.runLater(()->{
            // The binding is applied after the current pass, once initialize has returned. From
            // then on, the add button is disabled whenever the add validation status is not valid.
            btnAdd.disableProperty().bind(model.getAddVal().getValidationStatus().validProperty().not());                       
        }); 
    }

    public void save() { model.getSaveCommand().execute(); }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

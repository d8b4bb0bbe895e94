/*
 * Edits the substitute products linked to a product. The user picks a product in the autocomplete,
 * which fills the model's componente property, and the add button calls `model.agregarProducto()`.
 * The table shows the model's list directly, so additions and removals there appear in it.
 * Deleting does not drop a row: it marks the entry inactive, and inactive rows are drawn grey and
 * disabled. Saving and validation are handed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.productos.SustitutosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class SustitutosController extends PaneController<SustitutosModel> {

    @FXML private LabeledAutoComplete2<ProductoBase> sustituto;
    @FXML private FTableView<ProductoTO> componentes;
    @FXML private Button btnAdd;

    public SustitutosController() {
        super(new SustitutosModel());
    }

    @FXML
    public void initialize(){
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregarProducto());
        // The tooltip text comes from the "mule" resource bundle.
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));        
        
        // Each change to the list installs a fresh row factory, so the table redraws with rows
        // that grey out inactive entries.
        model.getLista().addListener(new ListChangeListener<ProductoTO>() {
            @Override
            public void onChanged(Change<? extends ProductoTO> c) {
                componentes.setRowFactory(table -> new TableRow<ProductoTO>() {
                    @Override
                    protected void updateItem(ProductoTO item, boolean empty) {
                        super.updateItem(item, empty);
                        // The item is only read when the row is not empty. An inactive entry gets
                        // a grey background and is disabled so it can't be acted on. Every other
                        // row has its style and state reset, because rows are reused for different
                        // items.
                        if (!empty && !item.isActivo()) {
                            setStyle("-fx-background-color: lightgrey;");
                            setDisable(true);
                        } else {
                            setStyle("");
                            setDisable(false);
                        }
                    }
                });
            }
        });
        
        // Products are displayed as "[codigo] producto", for example "[A12] Tornillo".
        sustituto.bind(model.getProductos(), model.componenteProperty(), to->String.format("[%s] %s",to.getCodigo(), to.getProducto()), CommonSelectors.buildProductoBaseColumns());

        TableColumn prColumn = new ColumnBuilder<ProductoTO, String>("Producto").getter(x->x.getproducto()).width(200).build();
        TableColumn cColumn = new ColumnBuilder<ProductoTO, String>("Codigo").getter(x->x.getcodigo()).width(200).build();
        TableColumn bColumn = new ColumnBuilder<ProductoTO, String>("C. Barras").getter(x->x.getCodigoBarras()).width(200).build();



        // Column order is code, barcode, product, then the delete column.
        componentes.getColumns().addAll(
            cColumn,
            bColumn, 
            prColumn,
            TableViewHelper.generaDeleteColumn((productoTO,index)->{
                // Only active entries are handled. Delete is a soft delete: the entry at that
                // index is marked inactive, then removed and re-inserted at the same position.
                // This fires a list change, which refreshes the row styling.
                if(productoTO.isActivo()) {
                    final ProductoTO prod = model.getLista().get(index);
                    prod.setActivo(false);
                    model.getLista().remove(index.intValue());
                    model.getLista().add(index.intValue(), prod);
                }
                return productoTO;
            })
        );
        // The table's items are tied to a list property wrapping the model's list, so the table
        // and the model share one list.
        componentes.itemsProperty().bindBidirectional(new SimpleListProperty<ProductoTO>(model.getLista())); 
        // Focus is requested after the current layout pass, so the autocomplete is ready to type
        // into once the pane shows.
        Platform.runLater(()->{
                sustituto.requestFocus();                    
        });       
    }


    public void save() { model.getSaveCommand().execute(); }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }    
}

/*
 * Edits the component list of a kit. The user picks a catalogue product and a quantity, the add
 * button asks KitsModel to append it, and the model's list of ProductoRelacionadoVO fills a
 * SumFTableView whose summary rows come from getSumResult(). Product name and cost for each row
 * are looked up on the fly by matching ids against the model's product catalogue. Deleting only
 * deactivates a row, then the sums are recomputed. Save and form validation are passed to the
 * model.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.SumFTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.productos.KitsModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class KitsController 
extends PaneController<KitsModel> {
    @FXML private LabeledAutoComplete<ProductoCatalogoVO> componente;
    @FXML private LabeledText cantidad;
    @FXML private SumFTableView<ProductoRelacionadoVO> componentes;
    @FXML private Button btnAdd;

    public KitsController() {
        super(new KitsModel());
    }

    @FXML
    public void initialize() {
        // The quantity text maps to the model's BigDecimal through BigDecimalStringConverter, and
        // the decimal formatter from Formatter shapes what can be typed.
        cantidad.bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregarProducto());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // Every change to the list installs a fresh row factory, so rows are rebuilt and pick up
        // the current activo flag of each item.
        model.getLista().addListener(new ListChangeListener<ProductoRelacionadoVO>() {
            @Override
            public void onChanged(Change<? extends ProductoRelacionadoVO> c) {
                componentes.getResultados()
                        .setRowFactory(table -> new TableRow<ProductoRelacionadoVO>() {
                            @Override
                            protected void updateItem(ProductoRelacionadoVO item, boolean empty) {
                                super.updateItem(item, empty);
                                // The empty test comes first so blank filler rows, whose item is
                                // null, never reach isActivo(). Inactive rows are greyed and
                                // disabled, so they can't be edited or deleted again.
                                if (empty || item.isActivo()) {
                                    setStyle("");
                                    setDisable(false);
                                } else {
                                    setStyle("-fx-background-color: lightgrey;");
                                    setDisable(true); 
                                }
                            }
                        });
            }
        });
        
        componente.bind(model.getProductos(), model.componenteProperty(), ProductoCatalogoVO::getProducto,
                CommonSelectors.buildProductoCatColumns());
        
        // The blank 70-wide column lines up with the 70-wide title column of the summary table
        // below.
        TableColumn<ProductoRelacionadoVO, String> emptyColumn = new ColumnBuilder<ProductoRelacionadoVO, String>("")
                .getter(x -> "")
                .width(70)
                .build();
        TableColumn<ProductoRelacionadoVO, String> canColumn = new ColumnBuilder<ProductoRelacionadoVO, String>("Cantidad")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getFactor()))
                .width(100)
                .build();
        // Linear search of the catalogue for the first product whose id matches the row's product.
        // Code "A1" and name "Tornillo" display as "[A1] Tornillo". With no match the cell is
        // empty.
        TableColumn<ProductoRelacionadoVO, String> prColumn = new ColumnBuilder<ProductoRelacionadoVO, String>("Producto")
                .getter(x -> {
                    ProductoCatalogoVO producto = model.getProductos()
                            .stream()
                            .filter(e -> x.getProducto().getId() == e.getIdProducto())
                            .findFirst()
                            .orElse(null);
                   return producto != null ?
                           String.format("[%s] %s", 
                                   producto.getCodigo(), 
                                   producto.getProducto()) : 
                               "";
                })
                .width(150)
                .build();
        // A row whose product is not in the catalogue shows a cost of 0 instead of failing.
        TableColumn<ProductoRelacionadoVO, String> cosColumn = new ColumnBuilder<ProductoRelacionadoVO, String>("Costo")
                .getter(x -> {
                    ProductoCatalogoVO producto = model.getProductos()
                            .stream()
                            .filter(e -> x.getProducto().getId() == e.getIdProducto())
                            .findFirst()
                            .orElse(null);
                    return Formatter.DECIMAL_FORMAT.format(
                            producto != null ? producto.getCostoBase() : BigDecimal.ZERO
                            );
                })
                .width(150)
                .build();
        // Line cost is base cost times quantity (factor). For example 12.50 × 4 gives 50.00. With
        // no catalogue match the base is 0, so the total is 0.
        TableColumn<ProductoRelacionadoVO, String> cosTotalColumn = new ColumnBuilder<ProductoRelacionadoVO, String>("Costo Total")
                .getter(x -> {
                    ProductoCatalogoVO producto = model.getProductos()
                            .stream()
                            .filter(e -> x.getProducto().getId() == e.getIdProducto())
                            .findFirst()
                            .orElse(null);
                    return Formatter.DECIMAL_FORMAT.format((producto != null ?producto.getCostoBase() : BigDecimal.ZERO)
                            .multiply(x.getFactor()));
                })
                .width(150)
                .build();
        
        componentes.getResultados().getColumns().addAll(
                emptyColumn,
                canColumn,
                prColumn,
                cosColumn,
                cosTotalColumn,
                TableViewHelper.<ProductoRelacionadoVO> generaDeleteColumn((to, index) -> {
                    if (to.isActivo()) {
                       ProductoRelacionadoVO productoRelacionadoVO = model.getLista().get(index);
                        productoRelacionadoVO.setActivo(false);
                        model.getLista().remove(index.intValue());
                        model.getLista().add(index.intValue(),productoRelacionadoVO);
                        model.recalculaSumatorias();
                    }
                    return to;
                }));
        // Wrapping the model's list in a SimpleListProperty makes the table show that same list,
        // so model edits appear in the table directly.
        componentes.getResultados().itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
        
        // Summary widths 70, 100, 300 and 150 line up with the main table. sums[0] sits under
        // Cantidad (100). The blank 300 spans Producto plus Costo (150 + 150). sums[1] sits under
        // Costo Total (150).
        componentes.getSummary().getColumns().addAll(
                new ColumnBuilder<SumRow, String>("", "title").width(70).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[0])).width(100).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> "").width(300).build(),
                new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getSums()[1])).width(150).build()
                );
        componentes.getSummary().itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getSumResult()));
        
        // Deferred until after initialize returns, so the validator and visualizer are attached,
        // and focus requested, once the pane is laid out.
        Platform.runLater(() -> {
            cantidad.setValidator(model.getCantidadValidator(), visualizer);
            componente.requestFocus();
        });
        
        Platform.runLater(() -> {
            // The add button stays disabled whenever the quantity validator reports invalid input.
            btnAdd.disableProperty().bind(model.getCantidadValidator().getValidationStatus().validProperty().not());
        });
    }

    /**
     * Runs the model's save command.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Returns the model's saveValidation status for the caller to check before saving.
     */
    public ValidationStatus formValidation() {
        return model.saveValidation();
    }
}

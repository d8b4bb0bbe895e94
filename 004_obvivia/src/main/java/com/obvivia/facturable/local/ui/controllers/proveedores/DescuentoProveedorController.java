/*
 * Manages a supplier's discount rows, each holding a number of days and a percentage. Both fields
 * write into DescuentoProveedorModel, and the add button calls model.relacionarCentro. The table
 * shows the model's list; a delete marks a row inactive instead of removing it. A list listener
 * re-renders such rows grey and disabled. formValidation reports the model's saveValidation rather
 * than formValidation.
 */
package com.obvivia.facturable.local.ui.controllers.proveedores;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.proveedores.DescuentoProveedorModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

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

public class DescuentoProveedorController extends PaneController<DescuentoProveedorModel> {


    @FXML
    private LabeledText numDias;
    @FXML
    private LabeledText porcentaje;
    @FXML
    private Button btnAdd;

    @FXML
    private FTableView<DescuentoProveedorTO> descuentos;

    public DescuentoProveedorController() {
        super(new DescuentoProveedorModel());
    }

    @FXML
    public void initialize(){
        // numDias uses the same BigDecimal converter and numeric formatter as porcentaje; whatever
        // the model does with that BigDecimal is not visible here.
        numDias.bindBidirectional(model.numDiasProperty(), new BigDecimalStringConverter());
        numDias.setTextFormatter(Formatter.getNumericFormatter());

        porcentaje.bindBidirectional(model.porcentajeProperty(), new BigDecimalStringConverter());
        porcentaje.setTextFormatter(Formatter.getNumericFormatter());


        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> {
            model.relacionarCentro();
        });

        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        model.getLista().addListener(new ListChangeListener<DescuentoProveedorTO>() {
            @Override
            public void onChanged(Change<? extends DescuentoProveedorTO> c) {
                // The row factory is replaced on every list change, so after a soft delete's
                // remove/add the rows reflect each item's activo flag.
                descuentos.setRowFactory(table -> new TableRow<DescuentoProveedorTO>() {
                    @Override
                    protected void updateItem(DescuentoProveedorTO item, boolean empty) {
                        super.updateItem(item, empty);

                        // The empty check guards against the null item of empty rows; inactive
                        // discounts become grey and disabled so they cannot be deleted twice.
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

        TableColumn numColumn = new ColumnBuilder<DescuentoProveedorTO, String>("Número de Días")
                .getter(x -> {
                    // Zero or negative day counts render blank; for example, 30 is formatted with
                    // DECIMAL_FORMAT.
                    if (x.getNumDias() > 0)
                        return Formatter.DECIMAL_FORMAT.format(x.getNumDias());
                    else
                        return "";
                })
                .width(300d)
                .build();

        TableColumn canColumn = new ColumnBuilder<DescuentoProveedorTO, String>("Porcentaje")
                .getter(x -> {
                    // The Porcentaje column reads getDescuento. Null or non-positive values show
                    // as blank.
                    if (x.getDescuento() != null && x.getDescuento().doubleValue() > 0D)
                        return Formatter.DECIMAL_FORMAT.format(x.getDescuento());
                    else
                        return "";
                })
                .width(300d)
                .build();

        descuentos.getColumns().addAll(
                numColumn,
                canColumn,
                TableViewHelper.<DescuentoProveedorTO>generaDeleteColumn((al, index) -> {
                    // Only active rows are soft-deleted, so clicking an already inactive row does
                    // nothing.
                    if (al.isActivo()) {
                        // Soft delete: mark inactive and re-insert so the row is redrawn
                        DescuentoProveedorTO descuentoProveedorTO = model.getLista().get(index);
                        descuentoProveedorTO.setActivo(false);

                        // intValue() selects remove(int) rather than remove(Object). Removing and
                        // re-adding at the same index keeps the row's position while firing the
                        // change listener.
                        model.getLista().remove(index.intValue());
                        model.getLista().add(index.intValue(),descuentoProveedorTO);
                    }
                    return al;
                })
        );

        // Binds the table to the model's own list, so model changes appear without copying.
        descuentos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        // This reports saveValidation; the other controllers in this package return
        // formValidation.
        return model.saveValidation();
    }
}

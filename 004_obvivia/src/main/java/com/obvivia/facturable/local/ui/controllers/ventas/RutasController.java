/*
 * Edits a seller's visit route for one weekday. The seller and day choices carry validators, and
 * the day's customers appear in a table with an editable order column and a delete column. The
 * table items wrap the model's customer list, so order edits and deletions change the model
 * directly. A second day choice is bound to the model's `copiar` property.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.OrdenVisita;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.CaptureController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.RutasModel;

import java.time.DayOfWeek;
import java.time.format.TextStyle;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.converter.IntegerStringConverter;

public class RutasController extends CaptureController<RutasModel> {

    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private LabeledChoice<DayOfWeek> dia;
    @FXML
    private FTableView<OrdenVisita> partidas;
    @FXML
    private LabeledChoice<DayOfWeek> copiar;

    public RutasController() {
        super(new RutasModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        vendedor.bind(model.getVendedores(), model.vendedorProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
        vendedor.setValidator(model.getVendedorValidator(), visualizer);
        // Once a seller is chosen, the callback moves focus to the day choice.
        vendedor.setCallback(() -> dia.requestFocus());
        // Days are labelled with their full name in `Formatter.LOCALE`, in upper case.
        dia.bind(model.getDias(), model.diaProperty(), x -> x.getDisplayName(TextStyle.FULL, Formatter.LOCALE).toUpperCase());
        dia.setValidator(model.getDiaValidator(), visualizer);

        copiar.bind(model.getDias(), model.copiarProperty(), x -> x.getDisplayName(TextStyle.FULL, Formatter.LOCALE).toUpperCase());
        // Both customer columns read through `getCliente()`, so every `OrdenVisita` in the list
        // needs a customer.
        TableColumn alCol = new ColumnBuilder<OrdenVisita, String>("Cliente").getter(x -> x.getCliente().getRazonSocial()).width(450.0).build();
        TableColumn coCol = new ColumnBuilder<OrdenVisita, String>("Código").getter(x -> x.getCliente().getCodigo()).width(150.0).build();
        partidas.getColumns().addAll(
                coCol,
                alCol,
                armaCeldaEditableOrden(),
                TableViewHelper.generaDeleteColumn((cte, index) -> {
                    // Removes the row by index from the model's list, and the bound table drops it
                    // as well.
                    model.getClientes().remove(index.intValue());
                    return cte;
                }));
        partidas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getClientes()));
        // A JavaFX cell only enters edit mode when both the table and its column are editable.
        partidas.setEditable(true);
    }

    private TableColumn armaCeldaEditableOrden() {
        TableColumn<OrdenVisita, Integer> col = new TableColumn<>("Orden");
        col.setCellValueFactory(new PropertyValueFactory<>("orden"));
        col.setEditable(true);
        // `IntegerStringConverter` turns empty text into null, which the commit handler ignores.
        // Non-numeric text makes `Integer.valueOf` throw.
        col.setCellFactory(TextFieldTableCell.forTableColumn(new IntegerStringConverter()));
        col.setOnEditCommit(event -> {
            // Only a non-null value that differs from the old one is written, so committing the
            // same number or clearing the cell keeps the current order.
            if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                model.getClientes().get(event.getTablePosition().getRow()).setOrden(event.getNewValue());
                // The refresh redraws the edited row, and returning focus to the table keeps
                // keyboard navigation going after the edit.
                event.getTableView().refresh();
                event.getTableView().requestFocus();
            }
        });
        col.setPrefWidth(100.0);
        return col;
    }
}

/*
 * Edits which ledger account each special account points to, in two tables that each have a legend
 * bound to the model. Both tables get a read-only name column and a combo-box column built by the
 * same helper: the first offers the model's parent accounts and the second its afectable accounts.
 * Each table's items wrap the model's list, so a row index in a table is also an index into that
 * list, and the edit handler relies on this. Saving and validation are left to the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.local.ui.models.contabilidad.CuentasEspecialesModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Optional;

import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.StringConverter;

public class CuentasEspecialesController extends PaneController<CuentasEspecialesModel> {

    @FXML
    private FTableView<CuentaEspecialVO> cuentas;

    @FXML
    private LabeledLabel leyenda;

    @FXML
    private FTableView<CuentaEspecialVO> cuentas2;

    @FXML
    private LabeledLabel leyenda2;

    public CuentasEspecialesController() {
        super(new CuentasEspecialesModel());
    }

    public void initialize () {
        initSearch();
    }

    private void initSearch() {
        leyenda.valueProperty().bindBidirectional(model.leyendaProperty());
        leyenda2.valueProperty().bindBidirectional(model.leyenda2Property());

        TableColumn<CuentaEspecialVO, String> codigoColumn = new TableColumn<>("Nombre");
        codigoColumn.setCellValueFactory(new PropertyValueFactory<>("nombre"));
        codigoColumn.setEditable(false);
        codigoColumn.setPrefWidth(350);

        cuentas.setEditable(true);
        cuentas2.setEditable(true);

        // Name column, then the account combo that offers parent accounts and writes back into the
        // model's first list.
        cuentas.getColumns().addAll(
                codigoColumn,
                armaCeldaEditableCuenta(model.getCuentasPadre(), model.getCuentas())
        );

        cuentas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCuentas()));

        TableColumn<CuentaEspecialVO, String> codigo2Column = new TableColumn<>("Nombre");
        codigo2Column.setCellValueFactory(new PropertyValueFactory<>("nombre"));
        codigo2Column.setEditable(false);
        codigo2Column.setPrefWidth(350);

        cuentas2.setEditable(true);

        // The second table offers only afectable accounts and writes into the model's second list.
        cuentas2.getColumns().addAll(
                codigo2Column,
                armaCeldaEditableCuenta(model.getCuentasAfectables(), model.getCuentas2())
        );

        cuentas2.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCuentas2()));
    }

    /**
     * Builds an editable account column over a list of choices: each cell shows the choice whose
     * id matches the row's id, and a commit copies the chosen account onto the row.
     */
    private TableColumn armaCeldaEditableCuenta(ObservableList<CuentaContableTO> datasource, ObservableList<CuentaEspecialVO> especiales) {
        TableColumn<CuentaEspecialVO, CuentaContableTO> col = new TableColumn<>("Cuenta");

        col.setCellValueFactory(cellData -> {
            // The cell value is a new property that is not linked to the row, so a commit must
            // write to the row object itself; when no choice has the row's id the property is
            // empty and the cell shows blank text.
            Optional<CuentaContableTO> cc = datasource
                    .stream()
                    .filter(c -> c.getIdCuenta().equals(cellData.getValue().getIdCuenta()))
                    .findFirst();
            return  (ObservableValue<CuentaContableTO>) cc.map(SimpleObjectProperty::new).orElseGet(SimpleObjectProperty::new);
        });

        col.setEditable(true);
        col.setCellFactory(ComboBoxTableCell.forTableColumn(new StringConverter<CuentaContableTO>() {
            @Override
            public String toString(CuentaContableTO object) {
                // Only accounts with a positive id are shown, as "[number] name"; null, or a blank
                // account with id 0 or less, shows empty text.
                if (object != null && object.getIdCuenta() > 0) {
                    return String.format("[%s] %s", object.getNoCuenta(), object.getNombre());
                }
                return "";
            }

            @Override
            public CuentaContableTO fromString(String string) {
                // Text is turned back into an account by exact number match, and text that matches
                // nothing gives a new empty account.
                return
                        datasource.stream().filter(x -> x.getNoCuenta().equals(string)).findFirst().orElse(new CuentaContableTO());
            }
        }, datasource));

        col.setOnEditCommit(event -> {
            // A null value, or picking the same account again, changes nothing.
            if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                // The edited row index is used directly on the especiales list, which works
                // because that list is the one wrapped as this table's items.
                especiales.get(event.getTablePosition().getRow()).setNoCuentaCuentaContable(event.getNewValue().getNoCuenta());
                especiales.get(event.getTablePosition().getRow()).setNombreCuentaContable(event.getNewValue().getNombre());
                especiales.get(event.getTablePosition().getRow()).setIdCuenta(event.getNewValue().getIdCuenta());
                // Refreshing makes the cell value factory look up the row's new id. The selection
                // then moves one row down and focus returns to the table, so the user can go
                // straight on to the next row.
                event.getTableView().refresh();
                event.getTableView().getSelectionModel().selectBelowCell();
                event.getTableView().requestFocus();
            }

        });
        col.setPrefWidth(400);
        return col;
    }

    public void save(){
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

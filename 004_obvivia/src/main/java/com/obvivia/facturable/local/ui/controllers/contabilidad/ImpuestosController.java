/*
 * Sets up a pane with three tables of ImpuestoVO rows: the retained, transferred and local lists
 * from ImpuestosModel. Each table has a read-only name column and nine account columns. Every
 * account cell shows its account as "[number] name", looked up by id in the model's account list.
 * Each account cell also has a button that opens CuentaContableSelector for that column and row,
 * and the table is refreshed when the dialog returns a result. Three legend labels are bound both
 * ways to model properties, agregarClick adds new taxes to the retained list, and save and
 * formValidation hand off to the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CuentaContableSelector;
import com.obvivia.facturable.local.ui.models.contabilidad.ImpuestosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class ImpuestosController extends PaneController<ImpuestosModel> {

    /**
     * The three tables share the same column layout and differ only in which model list backs
     * them.
     */
    @FXML
    private FTableView<ImpuestoVO> impuestosR;
    @FXML
    private FTableView<ImpuestoVO> impuestosT;
    @FXML
    private FTableView<ImpuestoVO> impuestosL;

    @FXML
    private LabeledLabel leyenda;
    @FXML
    private LabeledLabel leyenda2;
    @FXML
    private LabeledLabel leyenda3;

    /**
     * The controller creates its own ImpuestosModel and passes it to PaneController; every method
     * here reaches it through the inherited model field.
     */
    public ImpuestosController() {
        super(new ImpuestosModel());
    }

    /**
     * Runs after the FXML fields are injected, so the labels and the three tables are non-null by
     * the time initSearch uses them.
     */
    public void initialize(){
        initSearch();
    }

    private void initSearch(){
        leyenda.valueProperty().bindBidirectional(model.leyendaProperty());
        leyenda2.valueProperty().bindBidirectional(model.leyenda2Property());
        leyenda3.valueProperty().bindBidirectional(model.leyenda3Property());

        // Each init method appends columns to its table, so running them more than once would
        // duplicate every column.
        initImpuestosTrasladados();
        initImpuestosRetenidos();
        initImpuestosLocales();
    }

    private void initImpuestosRetenidos() {
        impuestosR.setEditable(true);
        // The name column reads the row's Descripcion value through PropertyValueFactory and is
        // read-only, so only the account columns respond to the user.
        TableColumn<ImpuestoVO, String> codigoRColumn = new TableColumn<>("Nombre");
        codigoRColumn.setCellValueFactory(new PropertyValueFactory<>("Descripcion"));
        codigoRColumn.setEditable(false);
        codigoRColumn.setPrefWidth(150);

        // Column headers double as lookup keys: obtenerCuentaPorNombre and CuentaContableSelector
        // receive these exact strings. Renaming a header without changing the matching switch case
        // leaves that column blank.
        impuestosR.getColumns().addAll(
            codigoRColumn,
            armaCeldaEditableCuentaByDialog("Acreditado"),
            armaCeldaEditableCuentaByDialog("Acreditado Pagado"),
            armaCeldaEditableCuentaByDialog("Trasladado"),
            armaCeldaEditableCuentaByDialog("Trasladado Pagado"),
            armaCeldaEditableCuentaByDialog("Venta Contado"),
            armaCeldaEditableCuentaByDialog("Venta Crédito"),
            armaCeldaEditableCuentaByDialog("Compras"),
            armaCeldaEditableCuentaByDialog("Descuento Venta"),
            armaCeldaEditableCuentaByDialog("Descuento Compra")
        );

        // Wrapping the model's observable list in a SimpleListProperty lets the table's items
        // property bind to it, so items added to the model list, as agregarClick does, show up in
        // the table.
        impuestosR.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestosR()));
    }

    private TableColumn armaCeldaEditableCuenta(
            String nombre,
            Function<ImpuestoVO, Integer> getterIdCuenta,
            BiConsumer<ImpuestoVO, Integer> setterIdCuenta,
            ObservableList<CuentaContableTO> datasource,
            ObservableList<ImpuestoVO> especiales
    ){
        TableColumn<ImpuestoVO, CuentaContableTO> col = new TableColumn<>(nombre);

        col.setCellValueFactory(param -> {
            if(getterIdCuenta.apply(param.getValue()) != null && getterIdCuenta.apply(param.getValue()) > 0) {
                Optional<CuentaContableTO> cc = datasource.stream().filter(c -> c.getIdCuenta().equals(getterIdCuenta.apply(param.getValue()))).findFirst();
                return cc.map(SimpleObjectProperty::new).orElseGet(SimpleObjectProperty::new);
            }
            return new SimpleObjectProperty<>();
        });
        col.setEditable(true);
        col.setCellFactory(ComboBoxTableCell.forTableColumn(
                new StringConverter<CuentaContableTO>() {
                    @Override
                    public String toString(CuentaContableTO object) {
                        if(object != null && object.getIdCuenta() > 0)
                            return String.format( "[%s] %s", object.getNoCuenta(), object.getNombre() );
                        return "";
                    }
                    @Override
                    public CuentaContableTO fromString(String string) {
                        return datasource.stream()
                            .filter(x -> x.getNoCuenta().equals(string))
                            .findFirst().orElse(new CuentaContableTO());
                    }
                },
                datasource
        ));
        col.setOnEditCommit(event -> {
            if(event.getNewValue() == null) return;

            if(!event.getNewValue().equals(event.getOldValue())){
                setterIdCuenta.accept(
                        especiales.get(event.getTablePosition().getRow()),
                        event.getNewValue().getIdCuenta()
                );
                event.getTableView().refresh();
                event.getTableView().getSelectionModel().selectBelowCell();
                event.getTableView().requestFocus();
            }
        });
        col.setPrefWidth(200);
        return col;
    }
    /**
     * Builds one account column whose text is recomputed from the row on each refresh and whose
     * value is changed only through a dialog, not by typing in the cell.
     */
    private TableColumn<ImpuestoVO, String> armaCeldaEditableCuentaByDialog(String nombre) {
        TableColumn<ImpuestoVO, String> col = new TableColumn<>(nombre);

        // The value is derived, not stored: each call maps the column name to one of the row's
        // account-id getters and formats the matching account.
        col.setCellValueFactory(param -> {
            ImpuestoVO imp = param.getValue();
            String texto = obtenerCuentaPorNombre(nombre, imp);
            return new SimpleStringProperty(texto);
        });

        col.setEditable(true);
        // Each cell shows the account text plus a button that opens the account selector
        col.setCellFactory(tc -> new TableCell<>() {
            // Each cell instance owns one button, and cells are reused across rows, so the click
            // handler reads the current row through getIndex() at click time instead of capturing
            // a row.
            private final Button btn = new Button();
            {
                btn.setGraphic(Glyph.create("FontAwesome|CARET_DOWN").color(Color.WHITE).size(15));
                btn.setStyle("-fx-background-color: #337ab7");

                // The selector receives the column name and the row object; when it returns a
                // result, refresh makes every cell re-run its value factory so the new account
                // text appears.
                btn.setOnAction(event -> {
                    ImpuestoVO vo = getTableView().getItems().get(getIndex());
                    CuentaContableSelector dialog = new CuentaContableSelector(nombre, vo);
                    dialog.showAndWait().ifPresent(result -> getTableView().refresh());
                });
            }

            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                // Empty cells, such as filler rows below the data or recycled cells, must drop the
                // button; otherwise it would remain on rows that hold no tax.
                if (empty) {
                    setGraphic(null);
                    setText(null);
                } else {
                    setText(item);
                    setGraphic(btn);
                }
            }
        });

        col.setPrefWidth(280);
        return col;
    }

    // Resolves the account id for the given column name and formats it as "[number] name"
    private String obtenerCuentaPorNombre(String nombre, ImpuestoVO imp) {
        // A column name that matches no case leaves idCuenta null, and the method then returns an
        // empty string.
        Integer idCuenta = null;

        switch (nombre) {
            case "Acreditado" -> idCuenta = imp.getIdCuentaImpuestoA();
            case "Acreditado Pagado" -> idCuenta = imp.getIdCuentaImpuestoAP();
            case "Trasladado" -> idCuenta = imp.getIdCuentaImpuestoT();
            case "Trasladado Pagado" -> idCuenta = imp.getIdCuentaImpuestoTP();
            case "Venta Contado" -> idCuenta = imp.getIdCuentaVentaContado();
            case "Venta Crédito" -> idCuenta = imp.getIdCuentaVentaCredito();
            case "Compras" -> idCuenta = imp.getIdCuentaCompra();
            case "Descuento Venta" -> idCuenta = imp.getIdCuentaDescuentoV();
            case "Descuento Compra" -> idCuenta = imp.getIdCuentaDescuentoC();
        }

        // Null, zero and negative ids all mean that no account is assigned, and they show as a
        // blank cell.
        if (idCuenta == null || idCuenta <= 0) return "";

        // An effectively final copy is needed because the lambda cannot capture idCuenta, which
        // the switch reassigns. For example, id 12 matching an account numbered 1105 named Caja
        // gives "[1105] Caja", while an id absent from the account list also gives "".
        Integer finalIdCuenta = idCuenta;
        return model.getCuentasContables().stream()
                .filter(c -> Objects.equals(c.getIdCuenta(), finalIdCuenta))
                .findFirst()
                .map(c -> String.format("[%s] %s", c.getNoCuenta(), c.getNombre()))
                .orElse("");
    }

    private void initImpuestosTrasladados() {
        impuestosT.setEditable(true);
        TableColumn<ImpuestoVO, String> codigoTColumn = new TableColumn<>("Nombre");
        codigoTColumn.setCellValueFactory(new PropertyValueFactory<>("Descripcion"));
        codigoTColumn.setEditable(false);
        codigoTColumn.setPrefWidth(150);

        impuestosT.getColumns().addAll(
                codigoTColumn,
                armaCeldaEditableCuentaByDialog("Acreditado"),
                armaCeldaEditableCuentaByDialog("Acreditado Pagado"),
                armaCeldaEditableCuentaByDialog("Trasladado"),
                armaCeldaEditableCuentaByDialog("Trasladado Pagado"),
                armaCeldaEditableCuentaByDialog("Venta Contado"),
                armaCeldaEditableCuentaByDialog("Venta Crédito"),
                armaCeldaEditableCuentaByDialog("Compras"),
                armaCeldaEditableCuentaByDialog("Descuento Venta"),
                armaCeldaEditableCuentaByDialog("Descuento Compra")
        );

        impuestosT.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestosT()));
    }

    private void initImpuestosLocales() {
        impuestosL.setEditable(true);
        TableColumn<ImpuestoVO, String> codigoTColumn = new TableColumn<>("Nombre");
        codigoTColumn.setCellValueFactory(new PropertyValueFactory<>("Descripcion"));
        codigoTColumn.setEditable(false);
        codigoTColumn.setPrefWidth(150);

        impuestosL.getColumns().addAll(
                codigoTColumn,
                armaCeldaEditableCuentaByDialog("Acreditado"),
                armaCeldaEditableCuentaByDialog("Acreditado Pagado"),
                armaCeldaEditableCuentaByDialog("Trasladado"),
                armaCeldaEditableCuentaByDialog("Trasladado Pagado"),
                armaCeldaEditableCuentaByDialog("Venta Contado"),
                armaCeldaEditableCuentaByDialog("Venta Crédito"),
                armaCeldaEditableCuentaByDialog("Compras"),
                armaCeldaEditableCuentaByDialog("Descuento Venta"),
                armaCeldaEditableCuentaByDialog("Descuento Compra")
        );

        impuestosL.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestosL()));
    }

    public void agregarClick(){
        // Opens the IMPUESTO_ALTA_PANE form on a fresh ImpuestoVO. The result is added only when
        // the dialog returns a value, and it is always added to the retained list, which the bound
        // impuestosR table then shows.
        DialogPop<ImpuestoVO> dialog = new DialogPop<>(new ImpuestoVO(), Scenes.IMPUESTO_ALTA_PANE, Configs.getInstance(), "Alta Impuestos");
        Optional<ImpuestoVO> res = dialog.showAndWait();
        res.ifPresent(vo -> model.getImpuestosR().add(vo));
    }

    public void save(){
        // Runs the model's save command; what gets saved, and how, is decided by the model.
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation(){
        return model.formValidation();
    }
}

/*
 * Drives the account form: each control is bound to a model property, search results are listed in
 * a table, and a reactivate option works on the selected results. The model holds every value:
 * text and radio controls write into it through bidirectional bindings, and the choice and combo
 * controls take their lists and selection from it. The account number, naturaleza and rubro fields
 * stay locked unless the model marks the account editable. initialize runs the inherited setup
 * before it uses the inherited base and visualizer, and it sets up the search panel and the
 * options menu last.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.RubroContableTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledRadioS;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.local.ui.models.contabilidad.CuentasContablesModel;

import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

public class CuentasContablesController extends FormController<CuentasContablesModel, ResultadoBusquedaCuentaContableVO> {

    @FXML
    private LabeledCombo<CuentaContableTO> cuentaPadre;
    @FXML
    private LabeledText cuentaPadreNombre;
    @FXML
    private LabeledText cuenta;
    @FXML
    private LabeledText cuentaNombre;
    @FXML
    private LabeledChoice<RubroContableTO> rubro;
    @FXML
    private LabeledChoice<CuentaNaturaleza> naturaleza;
    @FXML
    private LabeledRadioS afectable;
    @FXML
    private LabeledCombo<CodigoAgrupadorSatTO> agrupadorSat;
    @FXML
    private LabeledText scuenta;
    @FXML
    private LabeledText snombre;
    @FXML
    private LabeledRadioS sestatus;
    @FXML
    private MenuButton btnOptions;

    /**
     * Reactivate menu entry; each time the selection grows it is bound again to the first selected
     * result.
     */
    public DynamicMenuItem<ResultadoBusquedaCuentaContableVO> mnReactivar;

    public CuentasContablesController() {
        super(new CuentasContablesModel(), "mule", "cuentaContable");
    }

    @Override
    public void initialize () {
        // The parent's initialize runs first, before the inherited base and visualizer are used
        // below.
        super.initialize();
        // The save button is tied to the permission for saving accounts, taken as a string from
        // the enum.
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_CUENTAS_CONTABLES_GUARDAR.getPermiso());
        // The options menu can be used only while the model's areSelected value is true.
        btnOptions.disableProperty().bind(model.areSelected().not());

        cuentaPadreNombre.valueProperty().bindBidirectional(model.nombrePadreProperty());
        cuenta.valueProperty().bindBidirectional(model.cuentaProperty());
        cuentaNombre.valueProperty().bindBidirectional(model.nombreProperty());
        afectable.selectedProperty().bindBidirectional(model.afectableProperty());

        // These three fields lock and unlock together, following the single editable flag in the
        // model.
        cuenta.disableProperty().bind(model.cuentaEditableProperty().not());
        naturaleza.disableProperty().bind(model.cuentaEditableProperty().not());
        rubro.disableProperty().bind(model.cuentaEditableProperty().not());

        afectable.setDataSource(model.getAfectableOptions(), 0);

        // Parent accounts are shown by number and name. Typed text matches when the name contains
        // it in any letter case, or when the number contains it exactly as typed; for example,
        // "caja" matches a parent named "Caja General" and "1101" matches number "110102".
        cuentaPadre.bind(model.getCuentasPadre(),
                model.padreProperty(),
                CuentaContableTO::getNoCuenta,
                CuentaContableTO::getNombre,
                (typedText, objectToCompare) ->
                        objectToCompare.getNombre().toLowerCase().contains(typedText.toLowerCase())
                                ||
                                objectToCompare.getNoCuenta().contains(typedText));
        rubro.bind(model.getRubros(), model.rubroProperty(), RubroContableTO::getDescripcion);
        naturaleza.bind(model.getNaturalezas(), model.naturalezaProperty(), CuentaNaturaleza::getNombre);
        // Agrupador entries read "[codigo] descripcion", so both parts can be searched by eye in
        // the list.
        agrupadorSat.bind(model.getAgrupadores(), model.agrupadorProperty(), x -> String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));

        // Every validator reports through the one inherited visualizer, so errors on all fields
        // are shown the same way.
        cuentaNombre.setValidator(model.getNombreValidator(), visualizer);
        agrupadorSat.setValidator(model.getAgrupadorValidator(), visualizer);
        naturaleza.setValidator(model.getNaturalezaValidator(), visualizer);
        rubro.setValidator(model.getRubroValidator(), visualizer);
        cuenta.setValidator(model.getCuentaValidator(), visualizer);

        initSearch();
        initOptionMenu();
    }

    /**
     * Binds the search filters to the model and builds the columns of the inherited results table;
     * each text column reads its value by getter name.
     */
    private void initSearch() {
        scuenta.valueProperty().bindBidirectional(model.searchCuentaProperty());
        snombre.valueProperty().bindBidirectional(model.searchNombreProperty());
        sestatus.selectedProperty().bindBidirectional(model.searchEstatusProperty());
        sestatus.setDataSource(model.getSearchEstatusOptions(), 0);

        TableColumn<ResultadoBusquedaCuentaContableVO, String> codigoColumn = new TableColumn<>("Cuenta");
        codigoColumn.setCellValueFactory(new PropertyValueFactory<>("noCuenta"));
        codigoColumn.setEditable(false);
        codigoColumn.setPrefWidth(170);

        TableColumn<ResultadoBusquedaCuentaContableVO, String> nombreColumn = new TableColumn<>("Nombre");
        nombreColumn.setCellValueFactory(new PropertyValueFactory<>("nombre"));
        nombreColumn.setEditable(false);
        nombreColumn.setPrefWidth(350);

        TableColumn<ResultadoBusquedaCuentaContableVO, String> naturalezaColumn = new TableColumn<>("Naturaleza");
        naturalezaColumn.setCellValueFactory(new PropertyValueFactory<>("naturaleza"));
        naturalezaColumn.setEditable(false);
        naturalezaColumn.setPrefWidth(150);

        TableColumn<ResultadoBusquedaCuentaContableVO, String> nivelColumn = new TableColumn<>("Nivel");
        nivelColumn.setCellValueFactory(new PropertyValueFactory<>("nivel"));
        nivelColumn.setEditable(false);
        nivelColumn.setPrefWidth(150);

        TableColumn<ResultadoBusquedaCuentaContableVO, String> rubroColumn = new TableColumn<>("Rubro");
        rubroColumn.setCellValueFactory(new PropertyValueFactory<>("rubro"));
        rubroColumn.setEditable(false);
        rubroColumn.setPrefWidth(200);

        // The selection column goes first, so it sits at the far left of the results.
        base.getResultados().getColumns().addAll(
                TableViewHelper.getSelectColumn(base.getResultados()),
                codigoColumn,
                nombreColumn,
                naturalezaColumn,
                nivelColumn,
                rubroColumn);
    }

    private void initOptionMenu() {
        btnOptions.disableProperty().bind(model.areSelected().not());
        // Only the first sub-change is read. When it removed nothing, the reactivate entry is
        // bound to the first selected item with a test that is true for an inactive account; when
        // items are removed, the earlier binding stays as it was.
        model.selectedItemesProperty().addListener( (ListChangeListener.Change<? extends ResultadoBusquedaCuentaContableVO> change) -> {
            if(change.next() && ! change.wasRemoved()){
                mnReactivar.bind(model.selectedItemesProperty().get(0), (ResultadoBusquedaCuentaContableVO item) -> !item.getActiva());
            }
        });
    }

    public void reactivarClick(ActionEvent actionEvent) {
        // The event is not used; the work is done by the model's reactivar command.
        model.getReactivarCmd().execute();
    }
}

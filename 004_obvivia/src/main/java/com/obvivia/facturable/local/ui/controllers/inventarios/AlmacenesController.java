package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.vo.AlmacenVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.inventarios.AlmacenesModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;

/**
 * Warehouses: code, name, address and location of each, the activation of its transfer, workshop
 * and production warehouses, and a search by code and name.
 */
public class AlmacenesController extends FormController<AlmacenesModel, AlmacenVO> {

    @FXML
    private LabeledText codigo;
    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText direccion;
    @FXML
    private LabeledLabel ubicacion;
    @FXML
    private Button btnTraspaso;
    @FXML
    private Button btnTaller;
    @FXML
    private Button btnProduccion;
    @FXML
    private LabeledText fcodigo;
    @FXML
    private LabeledText fnombre;

    public AlmacenesController() {
        super(new AlmacenesModel(), "mule", "almacen");
    }

    @Override
    public void initialize() {
        // The form controller's own setup runs before this screen's bindings and result columns.
        super.initialize();

        codigo.bindBidirectional(model.codigoProperty());
        nombre.bindBidirectional(model.nombreProperty());
        nombre.setValidator(model.getNombreValidator(), visualizer);
        direccion.bindBidirectional(model.direccionProperty());
        // Shown as "latitude, longitude": for example, 19.4 and -99.1 give "19.4, -99.1". With no
        // location the text is empty.
        ubicacion.bind(model.locacionProperty(), (Locacion l) -> l == null ? "" : String.format("%s, %s", l.getLatitud(), l.getLongitud()));
        // A related warehouse is activated once, for a saved warehouse.
        btnTraspaso.disableProperty().bind(model.idProperty().isEqualTo(0).or(model.isTrasladoProperty()));
        btnTaller.disableProperty().bind(model.idProperty().isEqualTo(0).or(model.isTallerProperty()));
        btnProduccion.disableProperty().bind(model.idProperty().isEqualTo(0).or(model.isProduccionProperty()));

        // The search filters write their own properties, apart from the fields of the warehouse
        // being edited.
        fcodigo.bindBidirectional(model.searchCodigoProperty());
        fnombre.bindBidirectional(model.searchNombreProperty());
        TableColumn<AlmacenVO, String> codColumn = new ColumnBuilder<AlmacenVO, String>("Código").getter(AlmacenVO::getCodigo).width(150).build();
        TableColumn<AlmacenVO, String> nomColumn = new ColumnBuilder<AlmacenVO, String>("Nombre").getter(AlmacenVO::getNombre).width(350).build();
        TableColumn<AlmacenVO, String> sucColumn = new ColumnBuilder<AlmacenVO, String>("Sucursal").getter(AlmacenVO::getSucursal).width(250).build();
        // The result columns are the code, name and branch of each warehouse found.
        base.getResultados().getColumns().addAll(codColumn, nomColumn, sucColumn);
    }

    @FXML
    public void ubicacionClick(ActionEvent event) {
        // The dialog edits a new empty Locacion when none is set; only a location the dialog
        // returns replaces the current one, so cancelling keeps it.
        new DialogPop<>(model.getLocacion() == null ? new Locacion() : model.getLocacion(), Scenes.ALMACEN_UBICACION, Configs.getInstance(), "Ubicación")
                .showAndWait().ifPresent(model::setLocacion);
    }

    @FXML
    public void traspasoClick(ActionEvent event) {
        // The button is disabled while the id is 0 or while that related warehouse is already
        // active, so this runs only for a saved warehouse.
        model.activarAlmacenRelacionado(model.getId(), TipoAlmacen.ALMACEN_TRASPASO);
    }

    @FXML
    public void tallerClick(ActionEvent event) {
        model.activarAlmacenRelacionado(model.getId(), TipoAlmacen.ALMACEN_TALLER);
    }

    @FXML
    public void produccionClick(ActionEvent event) {
        model.activarAlmacenRelacionado(model.getId(), TipoAlmacen.ALMACEN_PRODUCCION);
    }
}

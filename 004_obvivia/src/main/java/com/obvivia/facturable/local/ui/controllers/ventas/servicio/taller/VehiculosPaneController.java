/*
 * Edit pane for a client's vehicle. Client and contact autocompletes each have a context menu for
 * adding a new entry, and contact stays disabled until a client is chosen. Plates, engine number,
 * mileage, year, color, model and comments are bound two-way to VehiculosPaneModel. The model's
 * context menu opens a make dialog, reloads the make catalog and rebuilds the model list from it.
 * Validators and the initial focus are set after initialize returns, and saving is done through
 * the model's save command.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.fx.caching.CacheCatalogos;
import com.obvivia.facturable.fx.caching.Models;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.VehiculosPaneModel;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.vos.ModeloVehiculoVO;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.MenuItem;

public class VehiculosPaneController extends PaneController<VehiculosPaneModel> {

    @FXML
    private LabeledAutoComplete2<ClienteBase> cliente;

    @FXML
    private LabeledAutoComplete2<ContactoTO> contacto;

    @FXML
    private LabeledText placas;

    @FXML
    private LabeledText noMotor;

    @FXML
    private LabeledText kilometraje;

    @FXML
    private LabeledText anio;

    @FXML
    private LabeledText color;

    @FXML
    private LabeledAutoComplete2<ModeloVehiculoVO> modelo;

    @FXML
    private LabeledTextArea comentarios;

    public VehiculosPaneController() {
        super(new VehiculosPaneModel());
    }

    @FXML
    public void initialize() {
        // CommonSelectors sets up the client autocomplete against the model's client list and
        // selected-client property.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        // The "add client" menu receives the same list and property, so a newly created client can
        // appear in the list and be selected.
        cliente.setContextOptions(new MenuItem[]{
                ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteProperty())});
        // A contact is shown as first name and both surnames, with null parts replaced by empty
        // text. For example "A", "B", null gives "A B " with a trailing space.
        contacto.bind(
                model.getContactos(),
                model.contactoProperty(),
                StringConverterUtil.createConverter(z -> String.format("%s %s %s",
                                Objects.toString(z.getNombre(), ""),
                                Objects.toString(z.getApellidoPaterno(), ""),
                                Objects.toString(z.getApellidoMaterno(), "")),
                        model.getContactos()),
                CommonSelectors.getContactoComparator(),
                CommonSelectors.buildContactoColumns());
        // The contact field stays disabled until a client is selected, because contacts are tied
        // to a client.
        contacto.enabledProperty().bind(model.clienteProperty().isNotNull());
        contacto.setContextOptions(new MenuItem[]{
                ClienteHelper.createAgregarContactoMenu(model.getContactos(), model.contactoProperty(), model.clienteProperty())});

        placas.bindBidirectional(model.placasProperty());
        // The plate text formatter comes from the model, which decides what plate input is
        // accepted.
        placas.setTextFormatter(model.getFormatter());
        noMotor.bindBidirectional(model.noMotorProperty());
        // Mileage and year are integers in the model, so both go through IntegerConverter.
        kilometraje.bindBidirectional(model.kilometrajeProperty(), new IntegerConverter(true));
        anio.bindBidirectional(model.anioProperty(), new IntegerConverter(true));
        color.bindBidirectional(model.colorProperty());
        // Models are shown as "[make] name". The filter matches when the typed text appears in the
        // name or the make, ignoring case; for example "abc" matches a make "XABCY".
        modelo.bind(
                model.getModelos(),
                model.modeloProperty(),
                StringConverterUtil.createConverter(z -> String.format("[%s] %s",
                                Objects.toString(z.getMarca(), ""),
                                Objects.toString(z.getNombre(), "")),
                        model.getModelos()),
                (vo, str) -> vo.getNombre().toLowerCase().contains(str.toLowerCase())
                        || vo.getMarca().toLowerCase().contains(str.toLowerCase()),
                new ColumnBuilder<ModeloVehiculoVO, String>("Marca", "marca").width(150).build(),
                new ColumnBuilder<ModeloVehiculoVO, String>("Modelo", "nombre").width(150).build()
        );

        MenuItem agregarModelo = new MenuItem("Agregar");
        // The dialog edits a new MarcaVehiculo on the makes scene; showAndWait blocks until it
        // closes and returns an empty Optional when no make is returned.
        agregarModelo.setOnAction(event -> {
            DialogPop<MarcaVehiculo> dialog = new DialogPop<>(
                    new MarcaVehiculo(),
                    Scenes.MARCAS_PANE,
                    Configs.getInstance(),
                    "Marca");

            Optional<MarcaVehiculo> res = dialog.showAndWait();

            res.ifPresent(to -> {
                // The cache is reloaded first so that getMarcas includes the make just saved.
                CacheCatalogos.INSTANCE.reload(Models.MARCAS_VEHICULO);

                // The list is cleared and then refilled, so the autocomplete shows one flattened
                // model entry list built from the current makes.
                model.getModelos().clear();
                model.getModelos().addAll(ModeloVehiculoVO.fromMarcasList(CacheCatalogos.INSTANCE.getMarcas()));
                // Selects the entry whose id matches the saved make's id, or clears the selection
                // when no entry matches.
                model.setModelo(model.getModelos().stream().filter(z -> z.getId() == to.getId()).findFirst().orElse(null));
            });
        });
        modelo.setContextOptions(new MenuItem[]{agregarModelo});

        comentarios.bindBidirectional(model.comentariosProperty());

        // Validators and focus are deferred with runLater until after initialize; visualizer is
        // inherited from PaneController.
        Platform.runLater(() -> {
            placas.setValidator(model.getPlacasValidator(), visualizer);
            modelo.setValidator(model.getModeloValidator(), visualizer);
            cliente.setValidator(model.getClienteValidator(), visualizer);
            color.setValidator(model.getColorValidator(), visualizer);
            anio.setValidator(model.getAnioValidator(), visualizer);
            // Focus starts on the client, because the contact field depends on it.
            cliente.requestFocus();
        });
    }

    @Override
    public void save() {
        // Saving is done by the model's save command.
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        // The validation status comes from the model.
        return model.formValidation();
    }
}

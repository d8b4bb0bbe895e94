/*
 * Maintains branches through FormController. Name, street, postal code, colonia, municipality and
 * warehouse carry validators shown through the base visualizer. Country, state and municipality
 * choices cascade: a new country reloads the states and a new state reloads the municipalities.
 * The postal code, colonia and locality fields have search actions through DomicilioHelper that
 * write the chosen value back to the model. The warehouse field has an "Agregar" option that
 * creates a warehouse in a dialog. The search panel filters by name and warehouse. Two buttons
 * open dialogs whose accepted lists replace the branch's business units or cost centers.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.configuracion.SucursalesModel;

import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * Controller para el form de Sucursales.
 *
 */
public class SucursalController extends FormController<SucursalesModel, SucursalTO> {

    @FXML
    public LabeledText nombre;
    @FXML
    public LabeledText calle;
    @FXML
    public LabeledText noext;
    @FXML
    public LabeledText noint;
    @FXML
    public LabeledText referencia;
    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;
    @FXML
    private LabeledCheckbox matriz;
    @FXML
    public LabeledText email;
    @FXML
    public LabeledText telefono;
    @FXML
    public LabeledText telefono2;
    @FXML
    public LabeledChoice<PaisTO> pais;
    @FXML
    public LabeledChoice<EstadoTO> estado;
    @FXML
    public LabeledChoice<MunicipioTO> municipio;
    @FXML
    public LabeledCmdText cpostal;
    @FXML
    public LabeledCmdText colonia;
    @FXML
    public LabeledCmdText localidad;
    @FXML
    public LabeledText fnombre;
    @FXML
    private LabeledAutoComplete<AlmacenTO> falmacen;


    public SucursalController() {
        super(new SucursalesModel(), "mule", "sucursal");
    }


    @Override
    public void initialize() {
        // The base set-up runs first; initSearch, called at the end, adds columns to the results
        // table that the base provides.
        super.initialize();

        nombre.bindBidirectional(model.nombreProperty());
        nombre.setValidator(model.getNombreValidator(), visualizer);

        calle.bindBidirectional(model.calleProperty());
        calle.setValidator(model.getCalleValidator(), visualizer);

        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        referencia.bindBidirectional(model.referenciaProperty());

        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        // Both phone fields take a numeric formatter, which filters what can be typed.
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());

        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setValidator(model.getPostalValidator(), visualizer);
        // The postal code takes a numeric formatter alongside its validator.
        cpostal.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The postal code search is narrowed by the current state and municipality, so those
        // should be chosen first; the picked entry's code is written into the model.
        cpostal.setContextAction(event -> DomicilioHelper.getCodigoPostalAction(model.getEstado(), model.getMunicipio(),
                vo -> model.setcPostal(vo.getCodigoPostal())));

        colonia.bindBidirectional(model.coloniaProperty());
        colonia.setValidator(model.getColoniaValidator(), visualizer);
        colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The colonia search takes the current postal code, so it depends on the postal code being
        // filled in first.
        colonia.setContextAction(event -> DomicilioHelper.getColoniaAction(model.getcPostal(),
                vo -> model.setColonia(vo.getNombre())));

        localidad.bindBidirectional(model.localidadProperty());
        localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The locality search needs only the current state and stores the chosen entry's
        // description.
        localidad.setContextAction(event -> DomicilioHelper.getLocalidadAction(model.getEstado(),
                vo -> model.setLocalidad(vo.getDescripcion())));

        pais.bind(model.getPaises(), model.paisProperty(), PaisTO::getpais);
        pais.addChangeListener((observable, oldValue, newValue) -> {
            // States are reloaded only for a non-null country that is a different object from the
            // previous one, so clearing the country does not reload the states.
            if (newValue != null && newValue != oldValue) {
                DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
            }
        });

        estado.bind(model.getEstados(), model.estadoProperty(), EstadoTO::getestado);
        estado.addChangeListener((observable, oldValue, newValue) -> {
            // The municipality reload uses both the country and the state properties, under the
            // same non-null, changed-value test.
            if (newValue != null && newValue != oldValue) {
                DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(), model.getMunicipios());
            }
        });

        municipio.bind(model.getMunicipios(), model.municipioProperty(), MunicipioTO::getmunicipio);
        // Of the three cascading choices, only municipality has a validator.
        municipio.setValidator(model.getMunicipioValidator(), visualizer);

        // The edit autocomplete and the search autocomplete in initSearch share the same
        // model.getAlmacenes() list.
        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
        almacen.setValidator(model.getAlmacenValidator(), visualizer);

        matriz.bindBidirectional(model.matrizProperty());

        MenuItem addAlmacen = new MenuItem("Agregar");
        addAlmacen.setOnAction(event -> {
            // The new warehouse is pre-named from the branch, so a branch named "Centro" proposes
            // "Almacén de Sucursal Centro".
            DialogPop<AlmacenTO> dialogPop = new DialogPop<>(new AlmacenTO("Almac\u00e9n de Sucursal " + model.getNombre()), Scenes.ALMACENES_PANE, Configs.getInstance(), "Alta de almac\u00e9n");
            Optional<AlmacenTO> res = dialogPop.showAndWait();

            res.ifPresent(to -> {
                // Adding to the shared list makes the new warehouse available to both
                // autocompletes and to the warehouse result column before it is selected for this
                // branch.
                model.getAlmacenes().addAll(to);
                model.setAlmacen(to);
            });
        });
        almacen.setContextOptions(addAlmacen);

        initSearch();
    }


    private void initSearch() {
        fnombre.bindBidirectional(model.fNombreProperty());

        CommonSelectors.configureAlmacenAutocomplete(falmacen, model.getAlmacenes(), model.falmacenProperty());

        // The branch column is built from the "sucursal" key, while the other columns use explicit
        // getters.
        TableColumn foColumn = new ColumnBuilder("Sucursal", "sucursal").width(350).build();
        // Colonia and email come from the branch's nested address.
        TableColumn colColumn = new ColumnBuilder<SucursalTO, String>("Colonia").getter(x -> x.getDireccion().getColonia()).width(200).build();
        TableColumn emColumn = new ColumnBuilder<SucursalTO, String>("Email").getter(x -> x.getDireccion().getEmail()).width(250).build();
        // The warehouse name is resolved by matching ids in the shared warehouse list. When no
        // warehouse matches, a fresh AlmacenTO supplies the name, so the cell shows that default
        // rather than failing.
        TableColumn alColumn = new ColumnBuilder<SucursalTO, String>("Almac\u00e9n").getter(x -> model.getAlmacenes().stream()
                .filter(z -> x.getIdAlmacen().equals(z.getIdAlmacen())).findFirst().orElse(new AlmacenTO()).getNombre()).width(200).build();

        base.getResultados().getColumns().addAll(foColumn, colColumn, emColumn, alColumn);
    }


    public void unidadesClick(ActionEvent actionEvent) {
        // Business units are loaded before the dialog so it opens on the current list.
        model.loadUnidadesNegocios();
        DialogPop<ObservableList<SucursalUnidadNegocioTO>> dialog = new DialogPop<>(model.getUnidades()
                , Scenes.SUCURSAL_UNIDADES_NEGOCIO, Configs.getInstance(), "Unidades de Negocio");

        Optional<ObservableList<SucursalUnidadNegocioTO>> res = dialog.showAndWait();
        // An accepted result replaces the units list contents in place; cancelling keeps the list
        // as loaded.
        res.ifPresent(c -> {
            model.getUnidades().clear();
            model.getUnidades().addAll(c);
        });
    }


    /**
     * Loads through loadCentrosCostos before showing the cost centers; an accepted result
     * replaces the centers list, while cancelling leaves it as it was.
     */
    public void centrosClick(ActionEvent actionEvent) {
        model.loadCentrosCostos();
        DialogPop<ObservableList<SucursalCentroCostoTO>> dialog = new DialogPop<>(model.getCentros()
                , Scenes.SUCURSAL_CENTROS_COSTOS, Configs.getInstance(), "Centros de Costos");

        Optional<ObservableList<SucursalCentroCostoTO>> res = dialog.showAndWait();
        res.ifPresent(c -> {
            model.getCentros().clear();
            model.getCentros().addAll(c);
        });
    }
}

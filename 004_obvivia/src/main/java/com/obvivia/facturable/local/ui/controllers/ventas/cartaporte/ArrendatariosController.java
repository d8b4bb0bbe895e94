/*
 * Drives the edit and search form for a lessee record held as an OperadorTO. It links each
 * on-screen field to a property of ArrendatariosModel, so the model is the single source of the
 * form's values. The country, state and municipality choices are chained: a new country reloads
 * the state list, and a new state reloads the municipality list. Postal code, neighbourhood and
 * locality fields each carry a context button that fills the model from a lookup. A second set of
 * "f" fields feeds the search filters, and the inherited results table gets its columns here.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.cartaporte;

import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.ArrendatariosModel;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class ArrendatariosController extends FormController<ArrendatariosModel, OperadorTO> {

    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText apaterno;
    @FXML
    private LabeledText amaterno;
    @FXML
    private LabeledText clave;
    @FXML
    private LabeledText rfc;
    @FXML
    private LabeledText numRegIdTrib;
    @FXML
    private LabeledChoice<PaisTO> residenciaFiscal;
    @FXML
    private LabeledAutoCompleteMultiple<Tupla> parteTransporte;
    @FXML
    public LabeledText calle;
    @FXML
    public LabeledText noext;
    @FXML
    public LabeledText noint;
    @FXML
    private LabeledText referencia;
    @FXML public LabeledCmdText localidad;
    @FXML public LabeledText email;
    @FXML public LabeledText telefono;
    @FXML public LabeledText telefono2;
    @FXML public LabeledCmdText cpostal;
    @FXML public LabeledCmdText colonia;
    @FXML public LabeledChoice<PaisTO> pais;
    @FXML public LabeledChoice<EstadoTO> estado;
    @FXML public LabeledChoice<MunicipioTO> municipio;
    @FXML private LabeledText fnombre;
    @FXML private LabeledText fapaterno;
    @FXML private LabeledText famaterno;
    @FXML private LabeledText fclave;
    @FXML private LabeledText frfc;

    public ArrendatariosController() {
        // Hands the superclass a fresh model plus two fixed string keys; every screen built from
        // this controller starts with an empty model.
        super(new ArrendatariosModel(), "mule", "propietario");
    }

    @Override
    @FXML
    public void initialize() {
        // Inherited setup runs first; the code below relies on the inherited model, base and
        // visualizer fields.
        super.initialize();

        nombre.bindBidirectional(model.nombreProperty());
        clave.bindBidirectional(model.claveProperty());
        apaterno.bindBidirectional(model.apaternoProperty());
        amaterno.bindBidirectional(model.amaternoProperty());
        rfc.bindBidirectional(model.rfcProperty());
        referencia.bindBidirectional(model.referenciaProperty());
        numRegIdTrib.bindBidirectional(model.numRegIdTribProperty());
        // Fiscal residence reuses the same country list as the address country but writes to its
        // own property, so the two can differ.
        residenciaFiscal.bind(model.getPaises(), model.residenciaFiscalProperty(), c -> c.getpais());
        // Multi-select for transport parts, with each entry shown as "[clave] valor"; for example
        // clave "PT01" and valor "Tractor" display as "[PT01] Tractor". The two columns lay out
        // the pick list.
        parteTransporte.bind(model.getPartesTransporte(), model.getPartesTransporteSel(), StringConverterUtil.createConverter(s -> String.format("[%s] %s", s.getClave(), s.getValor()), model.getPartesTransporte()), new ColumnBuilder("Clave", "clave").width(200).build(), new ColumnBuilder("Descripcion", "valor").width(200).build());
        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setTextFormatter(Formatter.getNumericFormatter());
        // The circle button on the postal code leaves the municipality lookup entirely to the
        // model's asignaMunicipio.
        cpostal.setContextGraphic(Glyph.create("FontAwesome|CIRCLE").color(Color.WHITE));
        cpostal.setContextAction(event -> model.asignaMunicipio());
        colonia.bindBidirectional(model.coloniaProperty());
        colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // Neighbourhood search is scoped by the postal code currently in the model, and the chosen
        // name is written back through the model so the bound field refreshes.
        colonia.setContextAction( event -> DomicilioHelper.getColoniaAction(model.getcPostal(), vo -> {
            model.setColonia(vo.getNombre());
        }));
        localidad.bindBidirectional(model.localidadProperty());
        localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // Locality search is scoped by the selected state instead, so a state should be chosen
        // before the lookup is useful.
        localidad.setContextAction(event -> DomicilioHelper.getLocalidadAction(model.getEstado(), vo -> {
            model.setLocalidad(vo.getDescripcion());
        }));
        pais.bind(model.getPaises(), model.paisProperty(), c -> c.getpais());
        pais.addChangeListener((observable, oldValue, newValue) -> {
            // Only a non-null new value that is a different object reloads the states; clearing
            // the country to null leaves the current state list in place.
            if(newValue != null && newValue != oldValue) {
                DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
            }
        });
        estado.bind(model.getEstados(), model.estadoProperty(), c -> c.getestado());
        estado.addChangeListener( (observable, oldValue, newValue) -> {
          if(newValue != null && newValue != oldValue) {
              // Both country and state are passed because municipalities are loaded for a state
              // within a given country.
              DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(),model.getMunicipios());
          }
        });
        municipio.bind(model.getMunicipios(), model.municipioProperty(), c -> c.getmunicipio());

        // Validator setup and focus are deferred to a later FX event, so the name field is already
        // in the scene when focus is requested.
        Platform.runLater(() -> {
            nombre.setValidator(model.getNombreValidator(), visualizer );
            nombre.requestFocus();
        });
        // Result columns read row properties by name (codigo, rfc, nombre and so on), so these
        // strings must match the getters of the listed objects.
        this.base.getResultados().getColumns().addAll(
                new ColumnBuilder("Clave", "codigo").width(100d).build(),
                new ColumnBuilder("RFC", "rfc").width(100d).build(),
                new ColumnBuilder("Nombre", "nombre").width(200d).build(),
                new ColumnBuilder("Apellido P.", "apellidoPaterno").width(200d).build(),
                new ColumnBuilder("Apellido M.", "apellidoMaterno").width(200d).build(),
                new ColumnBuilder("Partes Transporte", "partesTransporte").width(250d).build()
        );
        initSearch();
    }

    /**
     * Search filters bind to separate model properties, so typing a filter never alters the record
     * being edited.
     */
    private void initSearch() {
        fnombre.bindBidirectional(model.fnombreProperty());
        fapaterno.bindBidirectional(model.fapaternoProperty());
        famaterno.bindBidirectional(model.famaternoProperty());
        fclave.bindBidirectional(model.fclaveProperty());
        frfc.bindBidirectional(model.frfcProperty());
    }
}

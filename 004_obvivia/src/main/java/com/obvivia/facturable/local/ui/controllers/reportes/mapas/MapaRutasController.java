/*
 * Shows a seller's route on an embedded map. The user picks a seller and one or more weekdays, and
 * the search button runs the model's search command. A listener on the model's route list then
 * draws one numbered marker per client. The map view is added to the pane at startup. The map
 * object itself is only created when the first non-empty route arrives, centered on that route's
 * first client. Later routes clear and recenter it.
 */
package com.obvivia.facturable.local.ui.controllers.reportes.mapas;

import com.lynden.gmapsfx.GoogleMapView;
import com.lynden.gmapsfx.javascript.object.GoogleMap;
import com.lynden.gmapsfx.javascript.object.LatLong;
import com.lynden.gmapsfx.javascript.object.MapOptions;
import com.lynden.gmapsfx.javascript.object.MapTypeIdEnum;
import com.lynden.gmapsfx.javascript.object.Marker;
import com.lynden.gmapsfx.javascript.object.MarkerOptions;
import com.obvivia.facturable.cliente.vo.ClienteConUbicacion;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.mapas.MapaRutasModel;

import java.time.DayOfWeek;
import java.time.format.TextStyle;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class MapaRutasController extends BaseController<MapaRutasModel> {

    @FXML
    private Button btnSearch;

    @FXML
    private LabeledAutoComplete<VendedorTO> fvendedor;

    @FXML
    private LabeledAutoCompleteMultiple<DayOfWeek> dia;

    @FXML
    private VBox pane;

    private GoogleMapView mapView;
    private GoogleMap map;
    
    public MapaRutasController() {
        super(new MapaRutasModel());
    }

    @FXML
    public void initialize() {

        fvendedor.bind(model.getVendedores(), model.vendedorProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
        // Attaches the model's seller validator, reported through the controller's shared
        // visualizer.
        fvendedor.setValidator(model.getVendedorValidator(), visualizer);

        // Weekdays are shown as full uppercase names in the app's locale, e.g. MONDAY appears as
        // LUNES for Spanish. fromString instead expects the enum constant name, so it only accepts
        // values like MONDAY, not the displayed text.
        dia.bind(model.getDias(), model.getSelectedDias(), new StringConverter<DayOfWeek>() {
            @Override
            public String toString(DayOfWeek d) {
                return d.getDisplayName(TextStyle.FULL, Formatter.LOCALE).toUpperCase();
            }

            @Override
            public DayOfWeek fromString(String s) {
                return DayOfWeek.valueOf(s);
            }
        }, new ColumnBuilder<DayOfWeek, String>("Día").getter(x -> x.getDisplayName(TextStyle.FULL, Formatter.LOCALE).toUpperCase()).width(150).build());

        mapView = new GoogleMapView(null, "es", "MX", "YOUR_GOOGLE_MAPS_API_KEY", false);
        mapView.setPrefHeight(750);
        mapView.setPrefWidth(761);

        pane.getChildren().add(mapView);

        // searching is only possible once the map is ready
        mapView.addMapInializedListener(() -> btnSearch.setDisable(false));

        btnSearch.setOnAction(actionEvent -> model.getSearchCommand().execute());

        // Runs on every change of the route list. An empty route only removes markers, and when no
        // map exists yet there is nothing to remove.
        model.rutaProperty().addListener((observableValue, oldValue, newValue) -> {
            if (newValue != oldValue) {
                if (newValue.isEmpty()) {
                    if (map != null) {
                        map.clearMarkers();
                    }
                    return;
                }
                LatLong center = new LatLong(model.getRuta().get(0).getLatitud(), model.getRuta().get(0).getLongitud());

                // createMap runs only once. Afterwards the same map is reused, cleared of the
                // previous route's markers and moved to the new center, so the current zoom is
                // left as it is.
                if (map == null) {
                    MapOptions mapOptions = new MapOptions();

                    mapOptions.center(center).mapType(MapTypeIdEnum.ROADMAP).overviewMapControl(false).panControl(false).rotateControl(false).scaleControl(true).streetViewControl(false).zoomControl(true).zoom(12);

                    map = mapView.createMap(mapOptions);
                } else {
                    map.clearMarkers();
                    map.setCenter(center);
                }

                for (ClienteConUbicacion cl : newValue) {
                    // Each label is the client's order number, so a route with orders 1, 2 and 3
                    // shows markers labelled 1, 2 and 3 at their coordinates.
                    map.addMarker(new Marker(new MarkerOptions().position(new LatLong(cl.getLatitud(), cl.getLongitud())).label(String.valueOf(cl.getOrden()))));
                }
            }
        });
    }

}

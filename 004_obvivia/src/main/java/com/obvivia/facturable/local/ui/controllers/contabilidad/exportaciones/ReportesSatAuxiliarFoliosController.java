/*
 * Drives a JavaFX form for SAT export records: it links the general panel's choices, the request
 * fields and the search filters to properties of ReportesSatAuxFoliosModel, and builds the result
 * and detail tables. initialize must run once FXML fields are injected, since every binding uses
 * them; it then calls initSearch, initDetalle and initOptionMenu in that order. The model is the
 * shared state: its lists feed both the choice controls and the result columns' id-to-name
 * lookups, and its selection drives the options menu. The request type chosen decides which of the
 * order and procedure fields are editable.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatAuxFoliosModel;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

/**
 * Form controller typed by its model and by ExportacionSatTO, the record type that the result
 * table lists and that the menu items bind to.
 */
public class ReportesSatAuxiliarFoliosController extends FormController<ReportesSatAuxFoliosModel,
        ExportacionSatTO> {

    @FXML
    private LabeledChoice<TipoSolicitudSat> solicitud;

    @FXML
    private LabeledText orden;

    @FXML
    private LabeledText tramite;

    @FXML
    private LabeledChoice<EjercicioTO> fejercicio;
    @FXML
    private LabeledChoice<MesReporte> fmes;
    @FXML
    private LabeledChoice<EstatusExportacion> festatus;
    @FXML
    private LabeledChoice<TipoSolicitudSat> fsolicitud;

    @FXML
    private MenuButton btnOptions;

    @FXML
    private TableView<PolizaExportacionSatTO> detalle;
    @FXML
    private TableView<PolizaExportacionSatTO> sumas;

    /**
     * Controller of the nested general panel, injected by FXMLLoader under the included node's
     * fx:id plus the "Controller" suffix.
     */
    @FXML
    private ReportesGeneralesController generalesController;

    /**
     * These public menu items are not bound here at startup; each is rebound to the first selected
     * export whenever the selection gains items.
     */
    public DynamicMenuItem<ExportacionSatTO> mnGenerarXML;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarZIP;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarPDF;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarXLS;

    public ReportesSatAuxiliarFoliosController() {
        super(new ReportesSatAuxFoliosModel(), "mule", "exportaciones");
    }

    @Override
    public void initialize() {
        // Runs before the bindings below, which use base and visualizer from the parent
        // controller.
        super.initialize(); // Permisos
        // Saving needs the CONTABILIDAD_SAT_GUARDAR permission.
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_SAT_GUARDAR.getPermiso());

        // Carga panel general controllers
        generalesController.ejercicio.bind(model.getEjercicios(), model.ejercicioProperty(),
                x -> String.format("%s",x.getEjercicio()));
        generalesController.mes.bind(model.getMeses(), model.mesProperty(), MesReporte::getMes);
        generalesController.estatus.bind(model.getEstuses(), model.estatusProperty(), EstatusExportacion::getNombre);

        solicitud.bind(model.getTipos(), model.tipoProperty(), TipoSolicitudSat::getNombre);
        // Keeps the order and procedure fields consistent with the request type: the two
        // fiscalization types enable the order and clear the procedure, return and compensation
        // enable the procedure and clear the order, and any other type disables and clears both. A
        // null selection or the same instance leaves both fields as they were.
        solicitud.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                if(newValue.equals(TipoSolicitudSat.ACTO_FISCALIZACION) || newValue.equals(TipoSolicitudSat.FISCALIZACION_COMPULSIVA)) {
                    model.setOrdenEnable(true);
                    model.setTramiteEnable(false);
                    model.setTramite("");

                } else if(newValue.equals(TipoSolicitudSat.DEVOLUCION) || newValue.equals(TipoSolicitudSat.COMPENSASION)) {
                    model.setTramiteEnable(true);
                    model.setOrdenEnable(false);
                    model.setOrden("");
                } else {
                    model.setOrdenEnable(false);
                    model.setTramiteEnable(false);
                    model.setOrden("");
                    model.setTramite("");
                }
            }
        });

        // Binding both ways lets the clearing done by the listener above show in the field at
        // once.
        tramite.valueProperty().bindBidirectional(model.tramiteProperty());
        // The field is disabled whenever the model flag is false, so it follows the request type
        // chosen.
        tramite.disableProperty().bind(model.tramiteEnableProperty().not());
        tramite.setValidator(model.getTramiteValidator(), visualizer);

        orden.valueProperty().bindBidirectional(model.ordenProperty());
        orden.disableProperty().bind(model.ordenEnableProperty().not());
        orden.setValidator(model.getOrdenValidator(), visualizer);

        // Opciones de Menu
        btnOptions.disableProperty().bind(model.areSelected().not());

        initSearch(); // Tabla Busqueda
        initDetalle(); // Tabla Detalle
        initOptionMenu(); // Menu
    }

    /**
     * Search filters bind to separate f-prefixed model properties, so filtering never changes the
     * form's own choices, though both draw on the same option lists.
     */
    private void initSearch() {
        fejercicio.bind(model.getEjercicios(), model.fejercicioProperty(),
                x -> String.format("%s",x.getEjercicio()));
        fmes.bind(model.getMeses(), model.fmesProperty(), MesReporte::getMes);
        festatus.bind(model.getEstuses(), model.festatusProperty(), EstatusExportacion::getNombre);
        fsolicitud.bind(model.getTipos(), model.ftipoProperty(), TipoSolicitudSat::getNombre);

        // Columnas de resultados
        TableColumn<ExportacionSatTO, ?> ejercicioCol = new ColumnBuilder<ExportacionSatTO, String>("Ejercicio").getter(x -> {
            // Shows the year of the model's ejercicio whose id matches the row; a null or
            // non-positive id, or no match among the loaded ejercicios, gives an empty cell. For
            // example, idEjercicio 3 finds the entry with id 3 and prints its year.
            if(x.getIdEjercicio() != null && x.getIdEjercicio() > 0) {
                EjercicioTO ejercicio = model.getEjercicios().stream().filter(c -> c.getIdEjercicio().equals(x.getIdEjercicio())).findFirst().orElse(null);
                if(ejercicio != null && ejercicio.getIdEjercicio() > 0) {
                    return ejercicio.getEjercicio().toString();
                }
            }
            return "";
        }).width(100).build();

        TableColumn<ExportacionSatTO, ?> mesCol = new ColumnBuilder<ExportacionSatTO, String>("Mes").getter(x -> {
            if(x.getMes() != null && x.getMes() > 0) {
                // Months are matched as text: the row's month 4 becomes "4" and is compared with
                // each MesReporte value, so a value written any other way finds no match and the
                // cell stays empty.
                MesReporte mes = model.getMeses().stream().filter(c -> c.getValue().equals(x.getMes().toString())).findFirst().orElse(null);
                if(mes != null) {
                    return mes.getMes();
                }
            }
            return "";
        }).width(100).build();

        // The file type name comes from TipoExportacionSAT.fromInt, not from a model list.
        TableColumn<ExportacionSatTO, ?> tipoCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Archivo").getter(x -> TipoExportacionSAT.fromInt(x.getIdTipoArchivo()).getNombre()).width(200).build();

        TableColumn<ExportacionSatTO, ?> solCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Solicitud").getter(x -> {
            // A null or zero request type shows an empty cell; otherwise the first type in the
            // model with that id gives the name.
            if(x.getTipoSolicitud() != null && x.getTipoSolicitud() > 0) {
                TipoSolicitudSat solicitud = model.getTipos().stream().filter(c -> c.getId() == x.getTipoSolicitud()).findFirst().orElse(null);
                if(solicitud != null) {
                    return solicitud.getNombre();
                }
            }
            return "";
        }).width(100).build();

        TableColumn<ExportacionSatTO, ?> estatusCol = new ColumnBuilder<ExportacionSatTO, String>("Estatus").getter(x -> {
            // Unlike the other lookups, status id 0 is accepted, so a record with status 0 still
            // shows a name if the model has one.
            if(x.getIdEstatusExportacion() != null && x.getIdEstatusExportacion() >= 0) {
                EstatusExportacion estatus = model.getEstuses().stream().filter( c -> c.getId() == x.getIdEstatusExportacion()).findFirst().orElse(null);
                if (estatus != null) {
                    return estatus.getNombre();
                }
            }
            return "";
        }).width(150).build();

        // PropertyValueFactory finds the numeroOrden property or getter by name through reflection
        // when the cell is drawn, so renaming that member in ExportacionSatTO leaves this column
        // blank.
        TableColumn<ExportacionSatTO, String> ordenColumn = new TableColumn<>("Número Orden");
        ordenColumn.setCellValueFactory(new PropertyValueFactory<>("numeroOrden"));
        ordenColumn.setEditable(false);
        ordenColumn.setPrefWidth(150);

        TableColumn<ExportacionSatTO, String> tramiteColumn = new TableColumn<>("Número Tramite");
        tramiteColumn.setCellValueFactory(new PropertyValueFactory<>("numeroTramite"));
        tramiteColumn.setEditable(false);
        tramiteColumn.setPrefWidth(150);

        TableColumn<ExportacionSatTO, BigDecimal> genColumn = new TableColumn<>("Generado Por");
        genColumn.setCellValueFactory(new PropertyValueFactory<>("usuario"));
        genColumn.setEditable(false);
        genColumn.setPrefWidth(250);

        // The status column is added before the request type column, so on screen the order
        // differs from the order in which they were built.
        base.getResultados().getColumns().addAll(ejercicioCol, mesCol, tipoCol, estatusCol, solCol, ordenColumn, tramiteColumn, genColumn);
    }

    private void initOptionMenu() {
        btnOptions.disableProperty().bind(model.areSelected().not());

        // Only the first change in each batch is read: it returns when there is no change or the
        // change removes items; otherwise all four items are rebound to the first selected export
        // with a predicate that returns false for every item.
        model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends ExportacionSatTO> c) -> {
            if (!c.next() || c.wasRemoved()) {
                return;
            }
            mnGenerarXML.bind(model.selectedItemesProperty().get(0), o -> {return false;});
            mnGenerarZIP.bind(model.selectedItemesProperty().get(0), o -> {return false;});
            mnGenerarPDF.bind(model.selectedItemesProperty().get(0), o -> {return false;});
            mnGenerarXLS.bind(model.selectedItemesProperty().get(0), o -> {return false;});
        });

    }

    /**
     * Builds five read-only columns for the pólizas of the current export, each read by property
     * name like the result columns.
     */
    private void initDetalle() {
        TableColumn<PolizaExportacionSatTO, String> numeroColumn = new TableColumn<>("Numero");
        numeroColumn.setCellValueFactory(new PropertyValueFactory<>("numero"));
        numeroColumn.setEditable(false);
        numeroColumn.setPrefWidth(100);

        TableColumn<PolizaExportacionSatTO, String> descripcionColumn = new TableColumn<>("Descripción");
        descripcionColumn.setCellValueFactory(new PropertyValueFactory<>("descripcion"));
        descripcionColumn.setEditable(false);
        descripcionColumn.setPrefWidth(250);

        TableColumn<PolizaExportacionSatTO, String> tipoPolnColumn = new TableColumn<>("Tipo Póliza");
        tipoPolnColumn.setCellValueFactory(new PropertyValueFactory<>("tipoPoliza"));
        tipoPolnColumn.setEditable(false);
        tipoPolnColumn.setPrefWidth(150);

        TableColumn<PolizaExportacionSatTO, BigDecimal> cargoColumn = new TableColumn<>("Cargo");
        cargoColumn.setCellValueFactory(new PropertyValueFactory<>("cargo"));
        cargoColumn.setEditable(false);
        cargoColumn.setPrefWidth(150);

        TableColumn<PolizaExportacionSatTO, BigDecimal> abonoColumn = new TableColumn<>("Abono");
        abonoColumn.setCellValueFactory(new PropertyValueFactory<>("abono"));
        abonoColumn.setEditable(false);
        abonoColumn.setPrefWidth(150);

        detalle.getColumns().addAll(numeroColumn, descripcionColumn, tipoPolnColumn, cargoColumn, abonoColumn);

        // Wrapping model.getPolizas() in a SimpleListProperty makes the table show that same
        // observable list, so polizas the model adds or removes appear in the table without
        // another refresh.
        detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPolizas()));
    }

    public void generaZIPClick(ActionEvent actionEvent) {
    }

    public void generaXMLClick(ActionEvent actionEvent) {
    }

    public void generaPDFClick(ActionEvent actionEvent) {
    }

    public void generaXLSClick(ActionEvent actionEvent) {
    }
}

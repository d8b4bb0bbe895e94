/*
 * Drives the SAT account-catalog export screen in JavaFX. It binds the search choices and the
 * nested general-data choices to the model's lists and properties. It builds result columns that
 * turn stored ids into display names by searching those same model lists, and builds the account
 * detail table over the model's account list. It binds the export menu items to the first selected
 * record, and each click handler runs a model command. initialize dereferences the injected FXML
 * fields, so it only works after FXML loading has filled them.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatCuentasModel;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class ReportesSatCuentasController extends FormController<ReportesSatCuentasModel, ExportacionSatTO> {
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
    private TableView<CuentaContableExportacionSatTO> detalle;
    @FXML
    private TableView<CuentaContableExportacionSatTO> sumas;
    /**
     * FXMLLoader fills this from a nested include by appending "Controller" to the include's
     * fx:id, so that fx:id must be "generales".
     */
    @FXML
    private ReportesGeneralesController generalesController;

    public DynamicMenuItem<ExportacionSatTO> mnGenerarXML;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarZIP;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarPDF;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarXLS;



    public ReportesSatCuentasController() {
        super(new ReportesSatCuentasModel(), "mule", "exportaciones");
    }

    @Override
    public void initialize() {
        super.initialize();
        // The save action is gated by the SAT save permission string, not only by the form state.
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_SAT_GUARDAR.getPermiso());

        // The general-data choices share the model's source lists with the search filters but
        // write to separate properties, so editing one never changes the other.
        generalesController.ejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), x -> String.format("%s", x.getEjercicio()));
        generalesController.mes.bind(model.getMeses(), model.mesProperty(), x-> x.getMes());
        generalesController.estatus.bind(model.getEstuses(), model.estatusProperty(), EstatusExportacion::getNombre);
        // The options menu stays disabled while the model reports no selection.
        btnOptions.disableProperty().bind(model.areSelected().not());

        // initSearch adds columns to the base results table, initDetalle wires the account table,
        // and initOptionMenu attaches the selection listener.
        initSearch();
        initDetalle();
        initOptionMenu();
    }

    private void initSearch() {

        fejercicio.bind(model.getEjercicios(), model.fejercicioProperty(), x -> String.format("%s", x.getEjercicio()));
        fmes.bind(model.getMeses(), model.fmesProperty(), x-> x.getMes());
        festatus.bind(model.getEstuses(), model.festatusProperty(), EstatusExportacion::getNombre);
        fsolicitud.bind(model.getTipos(), model.ftipoProperty(), TipoSolicitudSat::getNombre);

        TableColumn<ExportacionSatTO, ?> ejercicioCol = new ColumnBuilder<ExportacionSatTO, String>("Ejercicio")
                .getter(x-> {
                    // Ids that are null or not positive, and ids missing from the model's list,
                    // render as an empty cell. For example, id 0 shows "", and id 4 shows that
                    // exercise's year as text.
                    if(x.getIdEjercicio()!=null && x.getIdEjercicio()>0){
                        EjercicioTO ejercicio = model.getEjercicios().stream().filter(c -> c.getIdEjercicio().equals(x.getIdEjercicio())).findFirst().orElse(null);
                        if(ejercicio!=null && ejercicio.getIdEjercicio().intValue()>0) return ejercicio.getEjercicio().toString();
                    }
                    return "";
                }).width(100d).build();

        TableColumn<ExportacionSatTO, ?> mesCol = new ColumnBuilder<ExportacionSatTO, String>("Mes")
                .getter(x-> {
                    if(x.getMes()!=null && x.getMes()>0){
                        // The month match is on text, so a stored month of 5 becomes "5" and only
                        // matches a MesReporte whose value is exactly "5". A padded "05" would
                        // leave the cell empty.
                        MesReporte mes = model.getMeses().stream().filter(c -> c.getValue().equals(x.getMes().toString()))
                                .findFirst().orElse(null);
                        if(mes!=null) return mes.getMes();
                    }
                    return "";
                }).width(100d).build();

        // The stored file-type integer is handed straight to the enum conversion, and the cell
        // shows the resulting name.
        TableColumn<ExportacionSatTO, ?> tipoCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Archivo")
                .getter(x-> TipoExportacionSAT.fromInt(x.getIdTipoArchivo()).getNombre()).width(200d)
                .build();

        TableColumn<ExportacionSatTO, ?> solCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Solicitud")
                .getter(x-> {
                    if(x.getTipoSolicitud()!=null && x.getTipoSolicitud()>0){
                        // The lookup compares unboxed ints, so equal ids match even when they are
                        // different Integer objects.
                        TipoSolicitudSat solicitud = model.getTipos().stream().filter(c -> c.getId() == x.getTipoSolicitud().intValue())
                                .findFirst().orElse(null);
                        if(solicitud!=null) return solicitud.getNombre();
                    }
                    return "";
                }).width(100d).build();

        TableColumn<ExportacionSatTO, ?> estatusCol = new ColumnBuilder<ExportacionSatTO, String>("Estatus")
                .getter(x-> {
                    // This check accepts 0 as a real status id, unlike the other lookups, which
                    // require a value above 0. A record with status 0 therefore shows a name if
                    // the model lists one.
                    if(x.getIdEstatusExportacion()!=null && x.getIdEstatusExportacion()>=0){
                        EstatusExportacion estatus = model.getEstuses().stream().filter(c -> c.getId() == x.getIdEstatusExportacion().intValue())
                                .findFirst().orElse(null);
                        if(estatus!=null) return estatus.getNombre();
                    }
                    return "";
                }).width(150d).build();


        // PropertyValueFactory reads the numeroOrden property or getter of each row object by
        // reflection, so a renamed getter would leave the column blank.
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

        // The column order on screen is status before request type, which differs from the order
        // the columns are declared in.
        base.getResultados().getColumns()
                .addAll(ejercicioCol, mesCol, tipoCol, estatusCol, solCol, ordenColumn, tramiteColumn, genColumn);
    }

    private void initOptionMenu(){

        btnOptions.disableProperty().bind(model.areSelected().not());
        // Only the first change in each notification is examined. For any change that is not a
        // removal, all four items are rebound to the first selected record.
        model.selectedItemesProperty().addListener((ListChangeListener<ExportacionSatTO>) c -> {
            if (c.next() && !c.wasRemoved()) {
                // XML and ZIP get a condition that is false only when the record's status equals
                // BORRADOR.
                mnGenerarXML.bind(model.selectedItemesProperty().get(0),
                        o -> o.getIdEstatusExportacion().intValue() != EstatusExportacion.BORRADOR.getId());
                mnGenerarZIP.bind(model.selectedItemesProperty().get(0),
                        o -> o.getIdEstatusExportacion().intValue() != EstatusExportacion.BORRADOR.getId());
                // PDF and XLS get a condition that holds for any status id of 0 or more.
                mnGenerarPDF.bind(model.selectedItemesProperty().get(0),
                        o -> o.getIdEstatusExportacion()>=0);
                mnGenerarXLS.bind(model.selectedItemesProperty().get(0),
                        o -> o.getIdEstatusExportacion()>=0);
            }
        });
    }

    private void initDetalle() {
        // Every detail column is read-only and reads a named property of
        // CuentaContableExportacionSatTO by reflection.
        TableColumn<CuentaContableExportacionSatTO, String> numeroColumn = new TableColumn<>("Número Cuenta");
        numeroColumn.setCellValueFactory(new PropertyValueFactory<>("noCuenta"));
        numeroColumn.setEditable(false);
        numeroColumn.setPrefWidth(150);

        TableColumn<CuentaContableExportacionSatTO, String> descripcionColumn = new TableColumn<>("Padre");
        descripcionColumn.setCellValueFactory(new PropertyValueFactory<>("noCuentaPadre"));
        descripcionColumn.setEditable(false);
        descripcionColumn.setPrefWidth(150);

        TableColumn<CuentaContableExportacionSatTO, String> tipoPolnColumn = new TableColumn<>("Nombre");
        tipoPolnColumn.setCellValueFactory(new PropertyValueFactory<>("nombre"));
        tipoPolnColumn.setEditable(false);
        tipoPolnColumn.setPrefWidth(250);

        // The variables are named cargo and abono, but they show the level and nature fields.
        TableColumn<CuentaContableExportacionSatTO, Integer> cargoColumn = new TableColumn<>("Nivel");
        cargoColumn.setCellValueFactory(new PropertyValueFactory<>("nivel"));
        cargoColumn.setEditable(false);
        cargoColumn.setPrefWidth(100);

        TableColumn<CuentaContableExportacionSatTO, String> abonoColumn = new TableColumn<>("Naturaleza");
        abonoColumn.setCellValueFactory(new PropertyValueFactory<>("naturaleza"));
        abonoColumn.setEditable(false);
        abonoColumn.setPrefWidth(100);

        TableColumn<CuentaContableExportacionSatTO, String> agrupadorColumn = new TableColumn<>("Agrupador SAT");
        agrupadorColumn.setCellValueFactory(new PropertyValueFactory<>("codigoAgrupador"));
        agrupadorColumn.setEditable(false);
        agrupadorColumn.setPrefWidth(100);

        TableColumn<CuentaContableExportacionSatTO, String> rubroColumn = new TableColumn<>("Rubro Contable");
        rubroColumn.setCellValueFactory(new PropertyValueFactory<>("rubroContable"));
        rubroColumn.setEditable(false);
        rubroColumn.setPrefWidth(100);

        detalle.getColumns()
                .addAll(numeroColumn, descripcionColumn, tipoPolnColumn, cargoColumn, abonoColumn, agrupadorColumn, rubroColumn);
        // The table's items are bound to a new property wrapping the model's account list, so rows
        // added to or removed from that list show up in the table.
        detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCuentas()));

    }

    /**
     * The handler holds no export logic and runs the model's ZIP command, which is expected to act
     * on the model's current state.
     */
    public void generaZIPClick(ActionEvent actionEvent) {
        model.getGeneraZIPCommand().execute();
    }

    /**
     * The handler runs the model's XML command.
     */
    public void generaXMLClick(ActionEvent actionEvent) {
        model.getGeneraXMLCommand().execute();
    }
    /**
     * The handler runs the model's PDF command.
     */
    public void generaPDFClick(ActionEvent actionEvent) {
        model.getGeneraPDFCommand().execute();
    }
    /**
     * The handler runs the model's XLS command.
     */
    public void generaXLSClick(ActionEvent actionEvent) {
        model.getGeneraXLSCommand().execute();
    }

}

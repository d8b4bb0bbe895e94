/*
 * Sets up a JavaFX form for SAT exports of the fiscal base. It has search filters and a result
 * table of ExportacionSatTO records, an edit area in the nested generales controller, a read-only
 * detail table of account rows, and an options menu. Every widget is bound to one
 * ReportesSatBaseFiscalModel, which supplies the option lists, the filter and edit properties, the
 * current selection and the account list. initialize wires them in order: the save permission, the
 * edit choices, the options button, the search filters and result columns, the detail table, then
 * menu items that follow the selection.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatBaseFiscalModel;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class ReportesSatBaseFiscalController
        extends FormController<ReportesSatBaseFiscalModel, ExportacionSatTO> {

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
    private TableView<ReporteFlujosExportacionSatVO> detalle;
    @FXML
    private TableView<ReporteFlujosExportacionSatVO> sumas;
    /**
     * FXMLLoader injects the controller of the included form whose fx:id is "generales" into this
     * field. Its choices edit the record being saved, unlike the f-prefixed search filters above.
     */
    @FXML
    private ReportesGeneralesController generalesController;

    /**
     * initOptionMenu rebinds each of these four items to the first selected export whenever the
     * selection gains items.
     */
    public DynamicMenuItem<ExportacionSatTO> mnGenerarXML;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarZIP;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarPDF;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarXLS;

    public ReportesSatBaseFiscalController() {
        // The model created here is the one that every binding in initialize reads and writes.
        super(new ReportesSatBaseFiscalModel(),"mule", "exportaciones");
    }

    @Override
    public void initialize() {
        // Runs the inherited setup before this form touches base, adds its permission and
        // bindings, and appends its columns.
        super.initialize();

        // The save button is tied to the CONTABILIDAD_SAT_GUARDAR permission string.
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_SAT_GUARDAR.getPermiso());

        // The year choice renders its entries through "%s", so a null ejercicio shows as the text
        // "null" rather than failing.
        generalesController.ejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), x -> String.format("%s",x.getEjercicio()));
        generalesController.mes.bind(model.getMeses(), model.mesProperty(), MesReporte::getMes);
        generalesController.estatus.bind(model.getEstuses(), model.estatusProperty(), EstatusExportacion::getNombre);

        // The options menu stays disabled while the model reports no selected rows.
        btnOptions.disableProperty().bind(model.areSelected().not());

        initSearch();

        initDetalle();
        initOptionMenu();

    }

    private void initSearch(){
        // The search filters write to the f-prefixed properties, kept apart from the edit
        // properties bound above, but they share the same option lists.
        fejercicio.bind(model.getEjercicios(), model.fejercicioProperty(), x -> String.format("%s",x.getEjercicio()));
        fmes.bind(model.getMeses(), model.fmesProperty(), MesReporte::getMes);
        festatus.bind(model.getEstuses(), model.festatusProperty(), EstatusExportacion::getNombre);
        fsolicitud.bind(model.getTipos(), model.ftipoProperty(), TipoSolicitudSat::getNombre);

        TableColumn<ExportacionSatTO, ?> ejercicioCol = new ColumnBuilder<ExportacionSatTO, String>("Ejercicio")
                .getter( x -> {
                    // Resolves the record's year id against the loaded years. A null, zero or
                    // negative id, or an id with no match, yields an empty cell.
                    if(null != x.getIdEjercicio() && x.getIdEjercicio() > 0) {

                        EjercicioTO ejercicio = model.getEjercicios().stream()
                                .filter(c -> c.getIdEjercicio().equals(x.getIdEjercicio()))
                                .findFirst().orElse(null);

                        if(null != ejercicio && ejercicio.getIdEjercicio() > 0) {
                            return ejercicio.getEjercicio().toString();
                        }
                    }
                    return "";
                })
                .width(100)
                .build();

        TableColumn<ExportacionSatTO, ?> mesCol = new ColumnBuilder<ExportacionSatTO, String>("Mes")
                .getter( x -> {
                    if(null != x.getMes() && x.getMes() > 0) {

                        // Months are matched by text. A record month of 3 matches a MesReporte
                        // whose getValue() is "3", so a value stored as "03" would not match and
                        // the cell stays empty.
                        MesReporte mes = model.getMeses().stream()
                                .filter(c -> c.getValue().equals(x.getMes().toString()))
                                .findFirst().orElse(null);

                        if(null != mes) {
                            return mes.getMes();
                        }
                    }
                    return "";
                })
                .width(100)
                .build();

        // Unlike the other columns, this one has no null or range guard, so what shows depends
        // entirely on TipoExportacionSAT.fromInt.
        TableColumn<ExportacionSatTO, ?> tipoCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Archivo")
                .getter(x -> TipoExportacionSAT.fromInt(x.getIdTipoArchivo()).getNombre())
                .width(200)
                .build();

        TableColumn<ExportacionSatTO, ?> solCol = new ColumnBuilder<ExportacionSatTO, String>("Tipo Solicitud")
                .getter(x -> {
                    if(null != x.getTipoSolicitud() && x.getTipoSolicitud() > 0) {

                        TipoSolicitudSat solicitud = model.getTipos().stream()
                                .filter(c -> c.getId() == x.getTipoSolicitud())
                                .findFirst().orElse(null);

                        if(null != solicitud) {
                            return solicitud.getNombre();
                        }
                    }
                    return "";
                })
                .width(100)
                .build();

        TableColumn<ExportacionSatTO, ?> estatusCol = new ColumnBuilder<ExportacionSatTO, String>("Estatus")
                .getter( x -> {
                    // The bound here is >= 0, so status id 0 is looked up. The other lookup
                    // columns require an id above zero.
                    if(null != x.getIdEstatusExportacion() && x.getIdEstatusExportacion() >= 0) {

                        EstatusExportacion estatus = model.getEstuses().stream()
                                .filter(c -> c.getId() == x.getIdEstatusExportacion())
                                .findFirst().orElse(null);

                        if(null != estatus) {
                            return estatus.getNombre();
                        }
                    }
                    return "";
                })
                .width(150)
                .build();

        TableColumn<ExportacionSatTO, String> ordenColumn = new TableColumn<>("Número Orden");
        // PropertyValueFactory finds numeroOrdenProperty() or getNumeroOrden() by reflection at
        // render time. Renaming that accessor on ExportacionSatTO leaves the cells blank instead
        // of failing to compile.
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

        // The display order puts status before request type, which differs from the order the
        // columns are declared in.
        base.getResultados().getColumns().addAll(ejercicioCol, mesCol, tipoCol, estatusCol, solCol,
                ordenColumn, tramiteColumn,genColumn);
    }

    private void initOptionMenu(){

        btnOptions.disableProperty().bind(model.areSelected().not());
        // Keeps the export menu items pointing at the current selection.
        model.selectedItemesProperty().addListener((ListChangeListener<ExportacionSatTO>) c -> {
            // Only the first sub-change of each event is inspected. A replacement also reports
            // wasRemoved, so only additions, permutations and updates trigger a rebind.
            if(c.next()
                    && !c.wasRemoved()){
                // get(0) is the first selected export, and each item receives the same o -> false
                // function.
                mnGenerarXML.bind(model.selectedItemesProperty().get(0), o -> false);
                mnGenerarZIP.bind(model.selectedItemesProperty().get(0), o -> false);
                mnGenerarPDF.bind(model.selectedItemesProperty().get(0), o -> false);
                mnGenerarXLS.bind(model.selectedItemesProperty().get(0), o -> false);
            }

        });
    }

    /**
     * Inicializa la tabla del detalle
     */
    private  void initDetalle(){

        // The detail table lists account rows from ReporteFlujosExportacionSatVO. The headers, not
        // the variable names, describe what each column shows, such as noCuentaPadre under "Padre"
        // and nivel under "Nivel".
        TableColumn<ReporteFlujosExportacionSatVO, String> numeroColumn = new TableColumn<>("Número Cuenta");
        numeroColumn.setCellValueFactory(new PropertyValueFactory<>("noCuenta"));
        numeroColumn.setEditable(false);
        numeroColumn.setPrefWidth(150);

        TableColumn<ReporteFlujosExportacionSatVO, String> descripcionColumn = new TableColumn<>("Padre");
        descripcionColumn.setCellValueFactory(new PropertyValueFactory<>("noCuentaPadre"));
        descripcionColumn.setEditable(false);
        descripcionColumn.setPrefWidth(150);

        TableColumn<ReporteFlujosExportacionSatVO, String> tipoPolnColumn = new TableColumn<>("Nombre");
        tipoPolnColumn.setCellValueFactory(new PropertyValueFactory<>("nombre"));
        tipoPolnColumn.setEditable(false);
        tipoPolnColumn.setPrefWidth(250);

        TableColumn<ReporteFlujosExportacionSatVO, Integer> cargoColumn = new TableColumn<>("Nivel");
        cargoColumn.setCellValueFactory(new PropertyValueFactory<>("nivel"));
        cargoColumn.setEditable(false);
        cargoColumn.setPrefWidth(100);

        TableColumn<ReporteFlujosExportacionSatVO, String> abonoColumn = new TableColumn<>("Naturaleza");
        abonoColumn.setCellValueFactory(new PropertyValueFactory<>("naturaleza"));
        abonoColumn.setEditable(false);
        abonoColumn.setPrefWidth(100);

        TableColumn<ReporteFlujosExportacionSatVO, String> agrupadorColumn = new TableColumn<>("Agrupador SAT");
        agrupadorColumn.setCellValueFactory(new PropertyValueFactory<>("codigoAgrupador"));
        agrupadorColumn.setEditable(false);
        agrupadorColumn.setPrefWidth(100);

        TableColumn<ReporteFlujosExportacionSatVO, String> rubroColumn = new TableColumn<>("Rubro Contable");
        rubroColumn.setCellValueFactory(new PropertyValueFactory<>("rubroContable"));
        rubroColumn.setEditable(false);
        rubroColumn.setPrefWidth(100);

        // Seven read-only columns are added in the order account number, parent, name, level,
        // nature, SAT grouping code and accounting heading.
        detalle.getColumns().addAll(
                numeroColumn, descripcionColumn, tipoPolnColumn, cargoColumn, abonoColumn,
                agrupadorColumn,rubroColumn
        );
        // bindBidirectional immediately sets the table's items to the wrapped model list, so rows
        // added to or removed from model.getBasesFiscales() appear in the table without a refresh.
        detalle.itemsProperty().bindBidirectional(
                new SimpleListProperty<>(model.getBasesFiscales())
        );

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

/*
 * Drives the DIOT export form. It binds two sets of year, month and status choices to one
 * ReportesSatDiotModel: those of the general-data pane and the search filters. It adds
 * lookup-based columns to the inherited results table and shows the model's consolidated rows and
 * their totals in two aligned tables. Selection in the model gates the options button, and
 * whenever rows are added to the selection the XML, PDF and XLS items are rebound to the first
 * selected export. The generate handlers copy that first selected export into the model's entity
 * and then run the matching model command.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.contabilidad.exportaciones.ReportesSatDiotModel;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class ReportesSatDiotController extends FormController<ReportesSatDiotModel, ExportacionSatTO> {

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
    private TableView<ReporteDiotExportacionSatTO> detalle;
    @FXML
    private TableView<ReporteDiotExportacionSatTO> sumas;

    /**
     * Controller of the nested general-data view, injected by JavaFX from the include's fx:id plus
     * the Controller suffix; initialize binds its ejercicio, mes and estatus choices.
     */
    @FXML
    private ReportesGeneralesController generalesController;

    public DynamicMenuItem<ExportacionSatTO> mnGenerarXML;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarPDF;
    public DynamicMenuItem<ExportacionSatTO> mnGenerarXLS;

    public ReportesSatDiotController() {
        super(new ReportesSatDiotModel(), "mule", "exportaciones");
    }

    @Override
    public void initialize() {
        super.initialize();
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_SAT_GUARDAR.getPermiso());

        // These general-data choices write to ejercicio, mes and estatus, while initSearch binds
        // the search filters to the separate f-prefixed properties; both sets draw their options
        // from the same model lists.
        generalesController.ejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), o -> String.format("%s", o.getEjercicio()));
        generalesController.mes.bind(model.getMeses(), model.mesProperty(), MesReporte::getMes);
        generalesController.estatus.bind(model.getEstuses(), model.estatusProperty(), EstatusExportacion::getNombre);
        // The options button stays disabled whenever the model reports no selection.
        btnOptions.disableProperty().bind(model.areSelected().not());

        initSearch();
        initDetalleConsolidado();
        initOptionMenu();
    }

    private void initSearch() {
        fejercicio.bind(model.getEjercicios(), model.fejercicioProperty(), o -> String.format("%s", o.getEjercicio()));
        fmes.bind(model.getMeses(), model.fmesProperty(), MesReporte::getMes);
        festatus.bind(model.getEstuses(), model.festatusProperty(), EstatusExportacion::getNombre);
        TableColumn<ExportacionSatTO, ?> ejercicioCol = new ColumnBuilder<ExportacionSatTO, ExportacionSatTO>("Ejercicio")
            .getter(o -> {
                // Shows the year of the matching EjercicioTO from the model's list, or a blank
                // cell when the id is null, zero or negative, or when no listed ejercicio has it;
                // for example, id 7 finds the entry whose getIdEjercicio equals 7 and prints its
                // getEjercicio value.
                if (o.getIdEjercicio() != null && o.getIdEjercicio() > 0) {
                    EjercicioTO ejercicio = model.getEjercicios()
                        .stream()
                        .filter(c -> c.getIdEjercicio().equals(o.getIdEjercicio()))
                        .findFirst()
                        .orElse(null);
                    if (ejercicio != null && ejercicio.getIdEjercicio() > 0) {
                        return ejercicio.getEjercicio().toString();
                    }
                }
                return "";
            })
            .width(100)
            .build();
        TableColumn<ExportacionSatTO, ?> mesCol = new ColumnBuilder<ExportacionSatTO, ExportacionSatTO>("Mes")
            .getter(o -> {
                // The month is matched as text: the number is turned into a string and compared
                // with each MesReporte value, so mes 3 matches only a value of exactly "3"; null,
                // zero, negative or unmatched months give a blank cell.
                if (o.getMes() != null && o.getMes() > 0) {
                    MesReporte mes = model.getMeses()
                        .stream()
                        .filter(c -> c.getValue().equals(o.getMes().toString()))
                        .findFirst()
                        .orElse(null);
                    if (mes != null) {
                        return mes.getMes();
                    }
                }
                return "";
            })
            .width(100)
            .build();

        // The name comes from TipoExportacionSAT.fromInt on the numeric file-type id, with no
        // lookup in the model's lists.
        TableColumn<ExportacionSatTO, ?> tipoCol = new ColumnBuilder<ExportacionSatTO, ExportacionSatTO>("Tipo Archivo")
            .getter(o -> TipoExportacionSAT.fromInt(o.getIdTipoArchivo()).getNombre())
            .width(200)
            .build();

        TableColumn<ExportacionSatTO, ?> estatusCol = new ColumnBuilder<ExportacionSatTO, ExportacionSatTO>("Estatus")
            .getter(o -> {
                // Unlike the year and month columns, status id 0 passes this guard and is looked
                // up, so a status whose getId is 0 still shows its name; null, negative or unknown
                // ids give a blank cell.
                if (o.getIdEstatusExportacion() != null && o.getIdEstatusExportacion() >= 0) {
                    EstatusExportacion estatus = model.getEstuses()
                        .stream()
                        .filter(c -> c.getId() ==o.getIdEstatusExportacion())
                        .findFirst()
                        .orElse(null);
                    if (estatus != null) {
                        return estatus.getNombre();
                    }
                }
                return "";
            })
            .width(150)
            .build();

        // Filled by PropertyValueFactory, which looks on each row for a usuarioProperty() or
        // getUsuario() method; if neither exists the cell stays empty.
        TableColumn<ExportacionSatTO, BigDecimal> genColumn = new TableColumn<>("Generado Por");
        genColumn.setCellValueFactory(new PropertyValueFactory<>("usuario"));
        genColumn.setEditable(false);
        genColumn.setPrefWidth(250);


        base.getResultados().getColumns().addAll(ejercicioCol,mesCol,tipoCol, estatusCol, genColumn);
    }

    private void initOptionMenu() {
        btnOptions.disableProperty().bind(model.areSelected().not());
        // Enables each menu option according to the status of the first selected export
        model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends ExportacionSatTO> c) -> {
            // Only the first sub-change is examined, and if it removes entries, which includes a
            // replacement, the items keep their previous binding. When this test passes the
            // selection is non-empty, so get(0) cannot be out of range.
            if(c.next() && !c.wasRemoved()) {
                // XML is enabled unless the first selected export is BORRADOR; PDF and XLS are
                // enabled for any status id of 0 or more.
                mnGenerarXML.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusExportacion() != EstatusExportacion.BORRADOR.getId());
                mnGenerarPDF.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusExportacion() >= 0);
                mnGenerarXLS.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusExportacion() >= 0);
            }
        });

    }

    private void initDetalleConsolidado() {
        // Each column reads its ReporteDiotExportacionSatTO field by name through
        // PropertyValueFactory, so renaming a getter or property blanks the column instead of
        // failing to compile.
        TableColumn<ReporteDiotExportacionSatTO, String> numeroColumn = new TableColumn<>("rfc");
        numeroColumn.setCellValueFactory(new PropertyValueFactory<>("rfc"));
        numeroColumn.setEditable(false);
        numeroColumn.setPrefWidth(150);

        TableColumn<ReporteDiotExportacionSatTO, BigDecimal> iva16Column = new TableColumn<>("IVA 16%");
        iva16Column.setCellValueFactory(new PropertyValueFactory<>("totalIva16"));
        iva16Column.setEditable(false);
        iva16Column.setPrefWidth(100);

        TableColumn<ReporteDiotExportacionSatTO, BigDecimal> iva8Column = new TableColumn<>("IVA 8%");
        iva8Column.setCellValueFactory(new PropertyValueFactory<>("totalIva8"));
        iva8Column.setEditable(false);
        iva8Column.setPrefWidth(100);

        TableColumn<ReporteDiotExportacionSatTO, BigDecimal> iva0Column = new TableColumn<>("IVA 0%");
        iva0Column.setCellValueFactory(new PropertyValueFactory<>("totalIva0"));
        iva0Column.setEditable(false);
        iva0Column.setPrefWidth(100);

        TableColumn<ReporteDiotExportacionSatTO, BigDecimal> ivaEColumn = new TableColumn<>("IVA Excento");
        ivaEColumn.setCellValueFactory(new PropertyValueFactory<>("totalIvaExcento"));
        ivaEColumn.setEditable(false);
        ivaEColumn.setPrefWidth(100);

        TableColumn<ReporteDiotExportacionSatTO, BigDecimal> ivaRColumn = new TableColumn<>("Ret IVA");
        ivaRColumn.setCellValueFactory(new PropertyValueFactory<>("totalRetencionIVA"));
        ivaRColumn.setEditable(false);
        ivaRColumn.setPrefWidth(100);

        TableColumn<ReporteDiotExportacionSatTO, BigDecimal> isrRColumn = new TableColumn<>("Ret ISR");
        isrRColumn.setCellValueFactory(new PropertyValueFactory<>("totalRetencionISR"));
        isrRColumn.setEditable(false);
        isrRColumn.setPrefWidth(100);

        TableColumn<ReporteDiotExportacionSatTO, BigDecimal> ivaPColumn = new TableColumn<>("Iva Pagado");
        ivaPColumn.setCellValueFactory(new PropertyValueFactory<>("totalIvaPagado"));
        ivaPColumn.setEditable(false);
        ivaPColumn.setPrefWidth(100);

        detalle.getColumns().addAll(numeroColumn, iva16Column, iva8Column, iva0Column,ivaEColumn,ivaRColumn,isrRColumn,ivaPColumn);
        // Wrapping model.getConsolidado() in a SimpleListProperty hands the table the model's own
        // ObservableList, so rows the model adds or clears show up without rebinding.
        detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConsolidado()));

        // Totals row, aligned with the columns of the detail table
        TableColumn difColumn = new ColumnBuilder<ReporteDiotExportacionSatTO, ReporteDiotExportacionSatTO>("", "rfc")
            .width(150)
            .build();

        // Each totals column reads the same property as the detail column above it and has the
        // same width (150 for rfc, 100 for each amount); a changed detail width must be matched
        // here to keep the two tables lined up.
        TableColumn iva16TColumn = new ColumnBuilder<ReporteDiotExportacionSatTO, ReporteDiotExportacionSatTO>("", "totalIva16")
            .width(100)
            .build();

        TableColumn iva8TColumn = new ColumnBuilder<ReporteDiotExportacionSatTO, ReporteDiotExportacionSatTO>("", "totalIva8")
            .width(100)
            .build();

        TableColumn iva0TColumn = new ColumnBuilder<ReporteDiotExportacionSatTO, ReporteDiotExportacionSatTO>("", "totalIva0")
            .width(100)
            .build();

        TableColumn ivaETColumn = new ColumnBuilder<ReporteDiotExportacionSatTO, ReporteDiotExportacionSatTO>("", "totalIvaExcento")
            .width(100)
            .build();

        TableColumn ivaRTColumn = new ColumnBuilder<ReporteDiotExportacionSatTO, ReporteDiotExportacionSatTO>("", "totalRetencionIVA")
            .width(100)
            .build();

        TableColumn isrRTColumn = new ColumnBuilder<ReporteDiotExportacionSatTO, ReporteDiotExportacionSatTO>("", "totalRetencionISR")
            .width(100)
            .build();

        TableColumn ivaPTColumn = new ColumnBuilder<ReporteDiotExportacionSatTO, ReporteDiotExportacionSatTO>("", "totalIvaPagado")
            .width(100)
            .build();

        sumas.getColumns().addAll(difColumn, iva16TColumn, iva8TColumn,iva0TColumn,ivaETColumn,ivaRTColumn,isrRTColumn,ivaPTColumn);
        // The totals table shows the very list instance returned by model.getConsolidadoTotales(),
        // so changes to that list appear directly.
        sumas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConsolidadoTotales()));

    }

    public void consultaDetalladoClick(ActionEvent actionEvent) {
        // Passes model.getEntidad() as it stands, which the generate handlers overwrite with the
        // first selected row, then calls showAndWait on the dialog.
        DialogPop<ExportacionSatTO> dialog = new DialogPop<>(model.getEntidad(), Scenes.DIOT_SAT_DETALLADO, Configs.getInstance(), "Reporte Diot Detallado");
        dialog.showAndWait();
    }

    public void generaXMLClick(ActionEvent actionEvent) {
        // Needs at least one selected row, otherwise get(0) throws IndexOutOfBoundsException; the
        // entity stays replaced after the command, so a later consultaDetalladoClick opens the
        // dialog for this row.
        model.setEntidad(model.selectedItemesProperty().get(0));
        model.getGeneraXMLCommand().execute();
    }

    public void generaPDFClick(ActionEvent actionEvent) {
        // Same pattern as generaXMLClick, with the PDF command.
        model.setEntidad(model.selectedItemesProperty().get(0));
        model.getGeneraPDFCommand().execute();
    }

    public void generaXLSClick(ActionEvent actionEvent) {
        // Same pattern, with the XLS command.
        model.setEntidad(model.selectedItemesProperty().get(0));
        model.getGeneraXLSCommand().execute();
    }
}

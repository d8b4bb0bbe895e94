/*
 * Drives a JavaFX payroll report screen by binding the filter controls (grouping, version, fiscal
 * year, periodicity, period, employee and a breakdown checkbox) to a ReporteNominasModel and
 * running the model's commands from the search button. Before each search the results and summary
 * tables are emptied and rebuilt: grouping columns for the chosen grouping come first, then eleven
 * fixed amount columns. When breakdown is on, one extra column per payroll concept is added to
 * each table. In that mode the button first loads the concepts, and a listener on the model's
 * concepts runs the column setup and the search only once they arrive. Summary cells read
 * SumRow.getSums() by position: indexes 0 to 10 feed the fixed columns and each concept column
 * reads the indexes after them.
 */
package com.obvivia.facturable.local.ui.controllers.nomina.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoReporteNominaVO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.fservices.domain.nomina.VersionNomina;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.nomina.reportes.ReporteNominasModel;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

/**
 * Typed on the model it builds and on ResultadoReporteNominaVO, the row type shown in the results
 * table.
 */
public class ReporteNominasController
        extends SumReportController<ReporteNominasModel, ResultadoReporteNominaVO> {

    @FXML
    private LabeledChoice<Tupla> fAgruparPor;

    @FXML
    private LabeledChoice<VersionNomina> fversion;

    @FXML
    private LabeledChoice<EjercicioTO> fejercicio;

    @FXML
    private LabeledChoice<PeriodicidadTO> fperiodicidad;

    @FXML
    private LabeledChoice<PeriodoTO> fPeriodo;

    @FXML
    private LabeledAutoComplete<ResultadoBusquedaEmpleadoVO> fempleado;

    @FXML
    private LabeledCheckbox fDesglose;

    /**
     * Eleven amount columns, formatted with DECIMAL_FORMAT and added after the grouping columns in
     * every grouping. Their order matches sums indexes 0 to 10 in sumsCols.
     */
    TableColumn[] reporteCols = {
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Percepciones Gravadas")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTotalPercepcionGravado())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Percepciones Excentas")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTotalPercepcionExento())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Percepciones Totales")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTotalPercepciones())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Deducciones Gravadas")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTotalDeduccionGravado())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Deducciones Excentas")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTotalDeduccionExento())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Deducciones Totales")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTotalDeducciones())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Otros Pagos")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTotalOtrosPagos())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Horas Extras")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getImporteHorasExtra())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Incapacidad")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getImporteIncapacidad())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Subsidio")
                    .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getImporteSubsidio())).width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Neto").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTotal()))
                    .width(150).build(),
    };

    /**
     * The first column shows the row's title in 300 pixels, the total width of every grouping
     * column set (150+150 or 300). The other eleven read sums 0 to 10 with MONEY_FORMAT, so each
     * summary row needs at least eleven sums.
     */
    TableColumn[] sumsCols = {new ColumnBuilder<SumRow, String>("", "title").width(300).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[4])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[5])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[6])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[7])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[8])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[9])).width(150).build(),
            new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[10])).width(150).build(),};


    TableColumn[] agrupadoPorComprobanteCols = {new ColumnBuilder<ResultadoReporteNominaVO, String>("Folio", "folio").width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Nombre", "nombreEmpleado").width(150).build()};

    TableColumn[] agrupadoPorEmpleadoCols = {new ColumnBuilder<ResultadoReporteNominaVO, String>("Nombre", "nombreEmpleado").width(300).build()};

    TableColumn[] agrupadoPorPeriodoCols = {new ColumnBuilder<ResultadoReporteNominaVO, String>("Ejercicio", "ejercicio").width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Periodo", "periodo").width(150).build()};

    /**
     * The untitled first column has no getter and only pads this grouping to 300 pixels, like the
     * other groupings.
     */
    TableColumn[] agrupadoPorEjercicioCols = {new ColumnBuilder<ResultadoReporteNominaVO, String>("").width(150).build(),
            new ColumnBuilder<ResultadoReporteNominaVO, String>("Ejercicio", "ejercicio").width(150).build()};

    public ReporteNominasController() {
        // The new model is handed to the superclass, which exposes it as the model field used
        // throughout.
        super(new ReporteNominasModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        // Wrapping the model's search-result list means that whatever the search command places in
        // that list is shown in the table.
        base.getResultados().itemsProperty().bind(new SimpleListProperty<>(model.getSearchResult()));

        // Each bind call takes the option list, the model property holding the selection and a
        // function that builds the display text. For example, periodicities show as "[nombre]
        // descripcion".
        fAgruparPor.bind(model.getListAgruparPor(), model.agruparPorProperty(), Tupla::getValor);

        fversion.bind(model.getVersiones(), model.versionProperty(), VersionNomina::getClave);

        fperiodicidad.bind(model.getPeriodicidades(), model.periodicidadProperty(),
                x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion()));

        fPeriodo.bind(model.getPeriodos(), model.periodoProperty(),
                x -> String.format("%s", x.getIdentificador()));

        fejercicio.bind(model.getEjercicios(), model.ejercicioProperty(),
                x -> String.format("%s", x.getEjercicio()));

        CommonSelectors.configureEmpleadoAutocomplete(fempleado, model.getEmpleados(), model.empleadoProperty());


        // Two-way binding keeps the model flag in step with the checkbox; both the button handler
        // and the concepts listener read that flag.
        fDesglose.bindBidirectional(model.fDesgloseProperty());

        // Search stays disabled while the model's search validator reports the filters as invalid.
        base.getSeachButton().disableProperty().bind(model.getSearchValidator().getValidationStatus().validProperty().not());

        // Without breakdown, columns are rebuilt and the search runs at once. With breakdown, only
        // the concepts command runs here, and the listener below continues once concepts change.
        base.getSeachButton().setOnAction(event -> {
            if (model.fDesgloseProperty().get()) {
                model.getConceptosCommand().execute();
            } else {
                configurarColumnasReporte();
                model.getSearchCommand().execute();
            }
        });

        model.conceptosProperty().addListener((observable, oldValue, newValue) -> {
            // Acting only while breakdown is on means a concepts change in the other mode never
            // triggers a search. Building columns before the search ensures the concept columns
            // exist when the rows load.
            if (newValue != oldValue && newValue != null && model.fDesgloseProperty().get()) {
                configurarColumnasReporte();
                model.getSearchCommand().execute();
            }
        });

        // Seeds one summary row with eleven zeros, enough for every index that sumsCols reads
        // before any search has run.
        model.getSumResult().add(new SumRow("",
                new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                        BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                        BigDecimal.ZERO}));
    }

    /**
     * Empties both tables and then picks grouping columns by the selected grouping's clave: "1" by
     * receipt (folio and name), "2" by employee, "3" by period and "4" by fiscal year. Any other
     * clave leaves the results table without columns, but the summary table still receives
     * sumsCols.
     */
    private void configurarColumnasReporte() {
        base.getResultados().getColumns().clear();
        base.getSummary().getColumns().clear();
        switch (model.agruparPorProperty().get().getClave()) {
            case "1":
                base.getResultados().getColumns().addAll(agrupadoPorComprobanteCols);
                base.getResultados().getColumns().addAll(reporteCols);
                break;
            case "2":
                base.getResultados().getColumns().addAll(agrupadoPorEmpleadoCols);
                base.getResultados().getColumns().addAll(reporteCols);
                break;
            case "3":
                base.getResultados().getColumns().addAll(agrupadoPorPeriodoCols);
                base.getResultados().getColumns().addAll(reporteCols);
                break;
            case "4":
                base.getResultados().getColumns().addAll(agrupadoPorEjercicioCols);
                base.getResultados().getColumns().addAll(reporteCols);
                break;
        }

        base.getSummary().getColumns().addAll(sumsCols);
        // Concept columns are appended after the fixed ones, so their summary indexes begin right
        // after the eleven fixed sums.
        if (model.fDesgloseProperty().get()) {
            configurarColumnasConceptos();
        }
    }

    private void configurarColumnasConceptos() {
        // Adds nothing unless breakdown is on and the loaded concept list exists and has at least
        // one entry.
        if (model.fDesgloseProperty().get()
                && model.conceptosProperty().get() != null
                && model.conceptosProperty().get().getConceptos() != null
                && model.conceptosProperty().get().getConceptos().size() > 0
        ) {

            // the first 11 sums belong to the fixed report columns
            final int lastSum = 11;

            // The i-th concept gets a results column titled with the concept's name, showing each
            // row's i-th concept amount, and a summary column reading sums[11 + i]. For example,
            // the third concept (i = 2) is summed at index 13.
            for (int i = 0; i < model.conceptosProperty().get().getConceptos().size(); i++) {
                // The loop index is copied into a local so that both getter lambdas capture a
                // fixed position.
                int numRow = i;
                CfdConceptoNominaTO concepto = model.conceptosProperty().get().getConceptos().get(i);
                base.getResultados().getColumns().add(new ColumnBuilder<ResultadoReporteNominaVO, String>(
                        concepto.getConcepto())
                        .getter(v -> {
                            // If a row has fewer concepts than this position, or its entry or
                            // amount is null, the cell shows the literal "0.00" rather than a
                            // MONEY_FORMAT value.
                            if( v.getConceptos().size() > numRow){
                                if (v.getConceptos().get(numRow) != null
                                        && v.getConceptos().get(numRow).getImporte() != null) {
                                    return Formatter.MONEY_FORMAT.format(v.getConceptos().get(numRow).getImporte());
                                }

                            }
                            return "0.00";
                        }).width(150).build());

                base.getSummary().getColumns().add(new ColumnBuilder<SumRow, String>("")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[lastSum + numRow])).width(150).build());
            }

        }
        
    }

    /**
     * Action handler that ignores the event and runs the model's XLS export command.
     */
    public void exportarXls(ActionEvent actionEvent) {
        model.getgeneraXlsCommand().execute();
    }
}

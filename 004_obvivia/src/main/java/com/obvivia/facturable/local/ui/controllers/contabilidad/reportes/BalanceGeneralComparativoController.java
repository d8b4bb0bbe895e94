/*
 * Shows a comparative balance for an ejercicio and month, and rebuilds its table columns each time
 * the model's búsqueda-activa flag changes. initialize binds the filters, then registers a
 * listener that clears the columns. When the flag turns true, the listener adds two fixed columns
 * plus one column per detalle entry of the first result row. PDF and XLS export delegate to
 * commands on the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.BalanceGeneralAcumuladoVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.domain.contabilidad.BalanceAcumulativoVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.BalanceGeneralComparativoModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class BalanceGeneralComparativoController extends
        ReportController<BalanceGeneralComparativoModel,BalanceGeneralAcumuladoVO> {

    @FXML
    private LabeledChoice<EjercicioTO> fejercicio;
    @FXML
    private LabeledAutoComplete<MesReporte> fmes;

    public BalanceGeneralComparativoController(){
        super(new BalanceGeneralComparativoModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        fejercicio.bind(model.getEjercicios(),model.ejercicioProperty(),x -> String.format("%s",x.getEjercicio()));
        CommonSelectors.configureReportesMesAutocomplete(fmes,model.getMeses(),model.mesProperty());

        // Null and unchanged notifications are ignored before the columns are touched.
        model.busquedaActivaProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue){
                // Columns are cleared for both true and false, so turning the flag off leaves the
                // table with no columns.
                base.getResultados().getColumns().clear();
                if (newValue){
                    TableColumn descCol = new ColumnBuilder("Descripción","noCuenta")
                        .width(250).build();
                    TableColumn comCol = new ColumnBuilder("Comentario","nombreCuenta")
                            .width(150).build();
                    base.getResultados().getColumns().addAll(descCol,comCol);

                    // With an empty or null result, only the two fixed columns are added.
                    if (model.getSearchResult() != null && model.getSearchResult().size() > 0){
                        // The column count comes from the first row's detalle size, so every row
                        // needs at least that many detalle entries and model.getMeses() needs at
                        // least as many months for the headers. With three entries, three columns
                        // appear, headed by the first three month names.
                        for (int i = 0; i < model.getSearchResult().get(0).getDetalle().size(); i++) {
                            // finalI is captured per column, so each cell reads the cargos of its
                            // own detalle entry rather than the loop's last index.
                            final int finalI = i;
                            TableColumn col1 = new ColumnBuilder<BalanceAcumulativoVO, String>(model.getMeses().get(i).getMes())
                                    .getter(r -> Formatter.MONEY_FORMAT.format(r.getDetalle().get(finalI).getCargos()))
                                    .width(120).build();
                            base.getResultados().getColumns().addAll(col1);
                        }
                    }
                }
            }
        });
    }

    public void exportarPdf(ActionEvent actionEvent) {
        model.getgeneraPdfCommand().execute();
    }

    public void exportarXls(ActionEvent actionEvent) {
        model.getgeneraXlsCommand().execute();
    }
}

/*
 * Shows a comparative trial balance for an ejercicio and month, optionally consolidated, and
 * rebuilds its columns whenever the model's búsqueda-activa flag changes. The listener clears the
 * table and, when the flag becomes true, adds Cuenta and Nombre columns. It then walks the first
 * result row's detalle entries: Saldo Inicial comes before the first entry, one or two columns
 * follow for each entry, and Saldo Final comes after the last. The consolidated checkbox decides
 * between one saldo-final column and separate cargos and abonos columns per entry.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.domain.contabilidad.BalanzaAcumulativaVO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.BalanzaComprobacionComparativoModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class BalanzaComprobacionComparativoController extends
        ReportController<BalanzaComprobacionComparativoModel,BalanzaAcumulativaVO> {

    @FXML
    private LabeledChoice<EjercicioTO> fejercicio;
    @FXML
    private LabeledAutoComplete<MesReporte> fmes;
    @FXML
    private LabeledCheckbox fConsolidado;

    public BalanzaComprobacionComparativoController(){
        super(new BalanzaComprobacionComparativoModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        fejercicio.bind(model.getEjercicios(),model.ejercicioProperty(),x -> String.format("%s",x.getEjercicio()));
        CommonSelectors.configureReportesMesAutocomplete(fmes,model.getMeses(),model.mesProperty());

        // The checkbox is read only while columns are being rebuilt, so toggling it without the
        // busqueda flag changing leaves the current columns as they are.
        fConsolidado.bindBidirectional(model.saldosConsolidadosProperty());

        // Null and unchanged notifications are skipped. A change to false clears the columns and
        // adds nothing back.
        model.busquedaActivaProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue){
                base.getResultados().getColumns().clear();

                if (newValue){
                    TableColumn salCol = new ColumnBuilder("Cuenta","noCuenta")
                            .width(100).build();
                    TableColumn sprCol = new ColumnBuilder("Nombre","nombreCuenta")
                            .width(300).build();
                    base.getResultados().getColumns().addAll(salCol,sprCol);

                    if (model.getSearchResult() != null && model.getSearchResult().size() > 0){
                        // The entry count comes from the first row, and every row's detalle and
                        // model.getMeses() must hold at least that many entries, or get(i) fails.
                        // Example with three entries, not consolidated: Saldo Inicial, then cargos
                        // and abonos for months 0, 1 and 2, then Saldo Final, giving eight columns
                        // after Cuenta and Nombre. With consolidation, the same data gives five.
                        for (int i = 0; i < model.getSearchResult().get(0).getDetalle().size(); i++) {
                            final int finalI = i;
                            // Saldo Inicial reads the first entry's saldoInicial and is added only
                            // once, ahead of the month columns.
                            if (i == 0){
                                TableColumn col = new ColumnBuilder<BalanzaAcumulativaVO, String>("Saldo Inicial")
                                        .getter(r -> Formatter.MONEY_FORMAT.format(r.getDetalle().get(finalI).getSaldoInicial()))
                                        .width(120).build();
                                base.getResultados().getColumns().add(col);
                            }
                            // In consolidated mode, each month shows only that entry's saldoFinal.
                            if (model.saldosConsolidadosProperty().get()){
                                TableColumn colC = new ColumnBuilder<BalanzaAcumulativaVO, String>(model.getMeses().get(i).getMes())
                                        .getter(r -> Formatter.MONEY_FORMAT.format(r.getDetalle().get(finalI).getSaldoFinal()))
                                        .width(120).build();
                                base.getResultados().getColumns().addAll(colC);
                            } else {
                                // The cargos and abonos columns share the same month header, so
                                // only their order tells them apart, with cargos first.
                                TableColumn colC = new ColumnBuilder<BalanzaAcumulativaVO, String>(model.getMeses().get(i).getMes())
                                        .getter(r -> Formatter.MONEY_FORMAT.format(r.getDetalle().get(finalI).getCargos()))
                                        .width(120).build();
                                TableColumn colA = new ColumnBuilder<BalanzaAcumulativaVO, String>(model.getMeses().get(i).getMes())
                                        .getter(r -> Formatter.MONEY_FORMAT.format(r.getDetalle().get(finalI).getAbonos()))
                                        .width(120).build();
                                base.getResultados().getColumns().addAll(colC,colA);
                            }
                            // Saldo Final reads the last entry's saldoFinal. With a single entry,
                            // both the first and last checks fire on i = 0, which gives Saldo
                            // Inicial, the month columns and then Saldo Final.
                            if (i == model.getSearchResult().get(0).getDetalle().size()-1){
                                TableColumn col = new ColumnBuilder<BalanzaAcumulativaVO, String>("Saldo Final")
                                        .getter(r -> Formatter.MONEY_FORMAT.format(r.getDetalle().get(finalI).getSaldoFinal()))
                                        .width(120).build();
                                base.getResultados().getColumns().add(col);
                            }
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
        // Export passes nothing, so the command relies on the ejercicio, month and consolidation
        // flag already in the model.
        model.getgeneraXlsCommand().execute();
    }
}

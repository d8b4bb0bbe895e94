/*
 * Drives a report of account movements filtered by ejercicio, a set of months and a from/to pair
 * of accounts, shown in a results table. initialize runs ReportController's setup, binds the
 * filter controls to the model, then builds the table columns. The first column is an edit column,
 * and clicking it opens the matching póliza in a dialog. The PDF and XLS buttons delegate to
 * commands on the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controllers.contabilidad.PolizasController;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.AuxiliarMovimientosModel;

import java.math.BigDecimal;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import org.apache.shiro.session.UnknownSessionException;

public class AuxiliarMovimientosController extends
        ReportController<AuxiliarMovimientosModel,AuxiliarMovimientosVO> {

    @FXML
    private LabeledChoice<EjercicioTO> fejercicio;
    @FXML
    private LabeledAutoCompleteMultiple<MesReporte> fmes;

    @FXML
    private LabeledAutoComplete<CuentaContableTO> fcuentadesde;
    @FXML
    private LabeledAutoComplete<CuentaContableTO> fcuentahasta;


    public AuxiliarMovimientosController(){
        super(new AuxiliarMovimientosModel());
    }

    @Override
    public void initialize() {
        super.initialize();

        fejercicio.bind(model.getEjercicios(),model.ejercicioProperty(),x -> String.format("%s",x.getEjercicio()));
        // Months use the multiple-selection autocomplete, so choices collect in
        // model.getSelectedMeses() rather than in a single property as on the other report
        // screens.
        CommonSelectors.configureReportesMesAutocompleteMultiple(fmes,model.getMeses(),model.getSelectedMeses());

        // Both account bounds draw from the same model.getCuentas() list but write to separate
        // properties, so desde and hasta are chosen independently.
        CommonSelectors.configureCuentasContableAutocomplete(fcuentadesde,model.getCuentas(),model.cuentaDesdeProperty());
        CommonSelectors.configureCuentasContableAutocomplete(fcuentahasta,model.getCuentas(),model.cuentaHastaProperty());
        // The callback receives the row object and its index. It opens the póliza for that index
        // and returns the object unchanged.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPanePoliza(integer);
            return o;
        });
        // Plain columns read the named property of each AuxiliarMovimientosVO. The first argument
        // is the header shown to the user.
        TableColumn salCol = new ColumnBuilder("Año","ejercicio")
                .width(150).build();
        TableColumn sprCol = new ColumnBuilder("Mes","mes")
                .width(100).build();
        TableColumn exCol = new ColumnBuilder("Día","dia")
                .width(100).build();
        TableColumn exCol2 = new ColumnBuilder("Tipo Póliza","tipoPoliza")
                .width(100).build();
        TableColumn siCol = new ColumnBuilder("Número Póliza","numeroPoliza")
                .width(100).build();
        TableColumn tcCol = new ColumnBuilder("Número Movimiento","numeroMovimiento")
                .width(100).build();
        TableColumn descCol = new ColumnBuilder("Descripción","descripcion")
                .width(400).build();
        // Money columns format through Formatter.MONEY_FORMAT and fall back to a formatted zero
        // when the value is null, so an absent amount prints as zero instead of a blank cell.
        TableColumn carCol = new ColumnBuilder<AuxiliarMovimientosVO, String>("Cargos")
                .getter(x -> {
                    if (x.getCargos() != null){
                        return Formatter.MONEY_FORMAT.format(x.getCargos());
                    }
                    return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
                })
                .width(100).build();
        TableColumn aboCol = new ColumnBuilder<AuxiliarMovimientosVO, String>("Abonos")
                .getter(x -> {
                    if (x.getAbonos() != null){
                        return Formatter.MONEY_FORMAT.format(x.getAbonos());
                    }
                    return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
                })
                .width(100).build();
        TableColumn sfCol = new ColumnBuilder<AuxiliarMovimientosVO, String>("Saldo")
                .getter(x -> {
                    if (x.getSaldoFinal() != null){
                        return Formatter.MONEY_FORMAT.format(x.getSaldoFinal());
                    }
                    return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
                })
                .width(100).build();
        // The order of addAll is the on-screen column order, with the edit column first.
        base.getResultados().getColumns().addAll(cmd,salCol,sprCol,exCol,exCol2,siCol,tcCol,descCol,carCol,aboCol,sfCol);
        // Rows whose día is null are drawn bold, which sets them apart from rows that carry a day.
        base.getResultados().setBoldCondition(x -> x.getDia() == null);
    }

    /**
     * Looks up the clicked row by index in model.getSearchResult(), so the index must match that
     * list's order. The dialog opens only when the row has a positive idPoliza; otherwise the
     * click does nothing.
     */
    private void abrirPanePoliza(int index) {
        AuxiliarMovimientosVO vo = model.getSearchResult().get(index);
        if (vo.getIdPoliza() != null && vo.getIdPoliza() > 0){
            ResultadoBusquedaPolizaContableVO filtro = new ResultadoBusquedaPolizaContableVO();
            filtro.setIdPoliza(vo.getIdPoliza());
            PolizasController polizaController;
            // An UnknownSessionException raised while loading the dialog is swallowed, so the
            // click then has no effect.
            try {
                // The cast holds only if the scene loaded for Scenes.POLIZAS is backed by a
                // PolizasController.
                polizaController = (PolizasController) SceneLoader.loadDialogScene(Scenes.POLIZAS,
                        "mule",
                        "facturablefx.css", "images/icono-ensumma.png");

                // The dialog's result list is reset to one filter row carrying only the idPoliza.
                // That row is then put into edit at index 0, so the dialog opens directly on this
                // póliza.
                polizaController.getModel().getSearchResult().clear();
                polizaController.getModel().getSearchResult().add(filtro);
                polizaController.getModel().editEntidad(filtro);
                polizaController.getModel().setEditingIndex(0);
            } catch (UnknownSessionException e) {
                //NO OP
            }
        }
    }

    public void exportarPdf(ActionEvent actionEvent) {
        model.getgeneraPdfCommand().execute();
    }

    public void exportarXls(ActionEvent actionEvent) {
        // Like the PDF export, this passes nothing and relies on the filters already held in the
        // model.
        model.getgeneraXlsCommand().execute();
    }
}

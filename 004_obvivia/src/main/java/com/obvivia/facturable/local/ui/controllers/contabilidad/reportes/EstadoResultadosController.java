/*
 * Sets up the income statement screen: year, month, account filter and level choices, plus a
 * force-update checkbox, all write into EstadoResultadosModel, and three columns show each
 * ReporteFinancieroRecordVO line. Three handlers run model commands for PDF export, spreadsheet
 * export and balance validation, each working from the filters the controls have stored.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroCuentas;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroNivel;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.EstadoResultadosModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class EstadoResultadosController extends ReportController<EstadoResultadosModel, ReporteFinancieroRecordVO> {

	@FXML 
	private LabeledChoice<EjercicioTO> fejercicio;
	@FXML 
	private LabeledAutoComplete<MesReporte> fmes;
	
	@FXML 
	private LabeledChoice<TipoFiltroCuentas> ffiltroCuentas;

	@FXML 
	private LabeledChoice<TipoFiltroNivel> fnivel;
	/**
	 * This checkbox carries the model's forzar flag.
	 */
	@FXML 
	private LabeledCheckbox fforzarUpdate;
	
	public EstadoResultadosController(  ) {
		super(new EstadoResultadosModel());
	}

    @Override
    public void initialize() {
    	super.initialize();

        // Labels are built with String.format("%s", ...), so a null year, tipo or descripcion
        // displays as "null".
        fejercicio.bind(
        		model.getEjercicios(), model.ejercicioProperty(), 
        		x -> String.format("%s", x.getEjercicio()));
    	// A single-month picker, so the model receives one month in its mes property.
    	CommonSelectors.configureReportesMesAutocomplete(fmes, model.getMeses(), model.mesProperty());

        ffiltroCuentas.bind(
        		model.getFiltrosCuentas(), model.filtroCuentaProperty(), 
        		x -> String.format("%s", x.getTipo()));
        fnivel.bind(
        		model.getFiltrosNivel(), model.filtroNivelProperty(), 
        		x -> String.format("%s", x.getDescripcion()));
    	
        // Because the binding is bidirectional, a change made on the model side also ticks or
        // clears the checkbox, and a click updates the model.
        fforzarUpdate.bindBidirectional(model.filtroforzarProperty());

        // Each column reads the row property named by its second argument, and the amount comes
        // from montoStr.
        TableColumn<ReporteFinancieroRecordVO, String> salCol = new ColumnBuilder("Descripción", "descripcion")
        		.width(300).build();
        TableColumn<ReporteFinancieroRecordVO, String> sprCol = new ColumnBuilder("Comentario", "comentario")
        		.width(300).build();
        TableColumn<ReporteFinancieroRecordVO, String> exCol = new ColumnBuilder("Monto", "montoStr")
        		.width(250).build();
        // List order is screen order, and the widths total 850 pixels (300+300+250).
        base.getResultados().getColumns().addAll(
        		salCol, sprCol, exCol
        );
    }
    
	public void exportarPdf(ActionEvent actionEvent) {
		model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		model.getgeneraXlsCommand().execute();
	}
	
	/**
	 * Ignores the event and runs the model's saldo validation command against the current filter
	 * values.
	 */
	public void validarSaldos(ActionEvent actionEvent) {
		model.getValidaSaldosCommand().execute();
	}
}

/*
 * Sets up the comparative income statement: fiscal year and single month pickers feed
 * EstadoResultadosComparativoModel, and four columns show each ReporteFinancieroRecordVO line with
 * its monto and acumulado values side by side. The PDF and spreadsheet handlers run the model's
 * export commands, which read the year and month the pickers stored.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.EstadoResultadosComparativoModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class EstadoResultadosComparativoController extends ReportController<EstadoResultadosComparativoModel, ReporteFinancieroRecordVO> {

	@FXML 
	private LabeledChoice<EjercicioTO> fejercicio;
	@FXML 
	private LabeledAutoComplete<MesReporte> fmes;

	public EstadoResultadosComparativoController(  ) {
		// The controller builds its own model and passes it to the base class, which exposes it as
		// model.
		super(new EstadoResultadosComparativoModel());
	}

    @Override
    public void initialize() {
    	super.initialize();

        // Year labels use String.format("%s", ...), so a null year reads as "null".
        fejercicio.bind(
        		model.getEjercicios(), model.ejercicioProperty(), 
        		x -> String.format("%s", x.getEjercicio()));

    	CommonSelectors.configureReportesMesAutocomplete(fmes, model.getMeses(), model.mesProperty());

    	// Each column reads the row property named by its second argument, and the two amount
    	// columns use the montoStr and acumuladoStr properties.
    	TableColumn<ReporteFinancieroRecordVO, String> salCol = new ColumnBuilder("Descripción", "descripcion")
        		.width(300).build();
        TableColumn<ReporteFinancieroRecordVO, String> sprCol = new ColumnBuilder("Comentario", "comentario")
        		.width(300).build();
        TableColumn<ReporteFinancieroRecordVO, String> exCol = new ColumnBuilder("Monto", "montoStr")
        		.width(250).build();
        TableColumn<ReporteFinancieroRecordVO, String> exCol2 = new ColumnBuilder("Acumlado", "acumuladoStr")
        		.width(250).build();
        // Screen order follows this list, and the widths total 1100 pixels (300+300+250+250).
        base.getResultados().getColumns().addAll(
        		salCol, sprCol, exCol, exCol2
        );
    }
    
	/**
	 * Both export handlers ignore the event and delegate to the model's commands.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		model.getgeneraXlsCommand().execute();
	}

}

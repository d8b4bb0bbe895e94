/*
 * Sets up the fiscal bases report: a fiscal year choice and a single month picker feed
 * BasesFiscalesModel, and eleven String columns show each ReporteFlujosExportacionSatVO row. The
 * one export handler declared here delegates to the model's PDF command. The bindings sit in
 * initialize because the @FXML fields are injected after construction.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.BasesFiscalesModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class BasesFiscalesController extends ReportController<BasesFiscalesModel, ReporteFlujosExportacionSatVO> {

	@FXML 
	private LabeledChoice<EjercicioTO> fejercicio;

	@FXML 
	private LabeledAutoComplete<MesReporte> fmes;	
	
	public BasesFiscalesController(  ) {
		// The controller creates its own model and passes it to the base class, which exposes it
		// as model.
		super(new BasesFiscalesModel());
	}

    @Override
    public void initialize() {
    	// The inherited setup runs before any columns are appended to the results table.
    	super.initialize();

        // Year labels come from String.format("%s", ...), so a null year displays as "null".
        fejercicio.bind(
        		model.getEjercicios(), model.ejercicioProperty(), 
        		x -> String.format("%s", x.getEjercicio()));
    	// The chosen month is stored in the model's mes property, which the PDF command can read.
    	CommonSelectors.configureReportesMesAutocomplete(fmes, model.getMeses(), model.mesProperty());

        // Each column reads the row property named by its second argument, and the date and amount
        // columns use the properties whose names start with str.
        TableColumn<ReporteFlujosExportacionSatVO, String> salCol = new ColumnBuilder("Fecha", "strFecha")
				.width(100).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> sprCol = new ColumnBuilder("Prov. Cta", "proveedorCuenta")
				.width(150).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> exCol = new ColumnBuilder("Gasto Cta", "gastoCuenta")
				.width(150).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> descCol = new ColumnBuilder("Descripción", "descripcion")
				.width(300).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> poldCol = new ColumnBuilder("Pol. Diario", "polizaDiario")
				.width(100).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> poleCol = new ColumnBuilder("Pol. Egreso", "polizaEgreso")
				.width(100).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> sbtCol = new ColumnBuilder("SubTotal", "strSubtotal")
				.width(100).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> ivaCol = new ColumnBuilder("IVA", "strIva")
				.width(100).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> ivarCol = new ColumnBuilder("Ret.IVA", "strIvaRetencion")
				.width(100).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> isrrCol = new ColumnBuilder("Ret.ISR", "strIsrRetencion")
				.width(100).build();
        TableColumn<ReporteFlujosExportacionSatVO, String> totCol = new ColumnBuilder("Total", "strTotal")
				.width(100).build();
        // This list sets the on-screen order, and the widths total 1400 pixels (100+150+150+300
        // plus seven columns at 100).
        base.getResultados().getColumns().addAll(
        		salCol, sprCol, exCol, descCol, poldCol, poleCol, sbtCol, ivaCol,ivarCol, isrrCol,totCol
        );
    }
    
	/**
	 * Ignores the event and runs the model's PDF command with the current year and month.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		model.getgeneraPdfCommand().execute();
	}

}

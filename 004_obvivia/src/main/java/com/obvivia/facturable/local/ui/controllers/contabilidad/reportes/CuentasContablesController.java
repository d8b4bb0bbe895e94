/*
 * Sets up the chart of accounts listing: a level choice feeds CuentasContablesModel, eight columns
 * show each CuentaContableVO, and the PDF and spreadsheet handlers run the model's export
 * commands. No year or month filter is bound here, so the level is the only filter this screen
 * passes to the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.vo.CuentaContableVO;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroNivel;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.CuentasContablesModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class CuentasContablesController extends ReportController<CuentasContablesModel, CuentaContableVO> {

	@FXML 
	private LabeledChoice<TipoFiltroNivel> fnivel;
	
	public CuentasContablesController(  ) {
		// The model is created here and handed to the base class, which exposes it as model.
		super(new CuentasContablesModel());
	}

    @Override
    public void initialize() {
    	super.initialize();

        // Level labels use String.format("%s", ...), so a null description shows as "null".
        fnivel.bind(
        		model.getFiltrosNivel(), model.filtroNivelProperty(), 
        		x -> String.format("%s", x.getDescripcion()));
        
        // Each column reads the row property named by its second argument, and widths are in
        // pixels.
        TableColumn<CuentaContableVO, String> salCol = new ColumnBuilder("Número Cuenta", "noCuenta")
        		.width(150).build();
        TableColumn<CuentaContableVO, String> sprCol = new ColumnBuilder("Nombre Cuenta", "nombre")
        		.width(300).build();
        TableColumn<CuentaContableVO, String> exCol = new ColumnBuilder("Naturaleza", "naturaleza")
        		.width(150).build();
        TableColumn<CuentaContableVO, String> natCol = new ColumnBuilder("Afectable", "afectable")
				.width(100).build();
        TableColumn<CuentaContableVO, String> rubCol = new ColumnBuilder("Rubro Contable", "rubroContable")
				.width(200).build();
        TableColumn<CuentaContableVO, String> padCol = new ColumnBuilder("Cuenta Padre", "cuentaPadre")
				.width(150).build();
        TableColumn<CuentaContableVO, String> cagrupCol = new ColumnBuilder("Código Agrupador", "codigoAgrupadorSAT")
				.width(100).build();
        TableColumn<CuentaContableVO, String> cagrupnCol = new ColumnBuilder("Nombre Agrupador", "nombreAgrupador")
				.width(200).build();
        // List order is screen order, and the widths sum to 1350 pixels.
        base.getResultados().getColumns().addAll(
        		salCol, sprCol, exCol, natCol, rubCol, padCol,cagrupCol, cagrupnCol
        );
    }
    
	/**
	 * Both handlers ignore the event and leave the work to the model's commands.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		model.getgeneraXlsCommand().execute();
	}

}

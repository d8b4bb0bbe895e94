/*
 * Sets up the trial balance screen: five filter controls write their choices into
 * BalanzaComprobacionModel, eight columns lay out each BalanzaCuentaTO row, and the PDF and
 * spreadsheet handlers hand off to export commands held by that model. The controls store their
 * values in model properties or lists, so the model has the current filters when a command runs.
 * All wiring happens in initialize because the @FXML fields are injected only after the
 * constructor has finished.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroCuentas;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroNivel;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.BalanzaComprobacionModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class BalanzaComprobacionController extends ReportController<BalanzaComprobacionModel, BalanzaCuentaTO> {

	@FXML 
	private LabeledChoice<EjercicioTO> fejercicio;

	/**
	 * This month picker accepts several months, and its picks go into the model's list of selected
	 * months rather than into a single property.
	 */
	@FXML 
	private LabeledAutoCompleteMultiple<MesReporte> fmes;	
	
	@FXML 
	private LabeledAutoComplete<CuentaContableTO> fcuenta;

	@FXML 
	private LabeledChoice<TipoFiltroCuentas> ffiltroCuentas;

	@FXML 
	private LabeledChoice<TipoFiltroNivel> fnivel;
	
	/**
	 * Builds this screen's own model and passes it to the base class, which exposes it as the
	 * model field used below.
	 */
	public BalanzaComprobacionController(  ) {
		super(new BalanzaComprobacionModel());
	}

    @Override
    public void initialize() {
    	// Runs the inherited setup before this screen adds its own filters and columns.
    	super.initialize();

        // Labels are built with String.format("%s", ...), so a null year shows as the text "null"
        // instead of throwing.
        fejercicio.bind(
        		model.getEjercicios(), model.ejercicioProperty(), 
        		x -> String.format("%s", x.getEjercicio()));
        CommonSelectors.configureReportesMesAutocompleteMultiple(
        		fmes, model.getMeses(), model.getSelectedMeses());
    	// The account picked in this search field is stored in the model's cuenta property.
    	CommonSelectors.configureCuentasContableAutocomplete(fcuenta, model.getCuentas(), model.cuentaProperty());
        ffiltroCuentas.bind(
        		model.getFiltrosCuentas(), model.filtroCuentaProperty(), 
        		x -> String.format("%s", x.getTipo()));
        fnivel.bind(
        		model.getFiltrosNivel(), model.filtroNivelProperty(), 
        		x -> String.format("%s", x.getDescripcion()));

        // These text columns read the row property named by the second argument, and widths are in
        // pixels.
        TableColumn<BalanzaCuentaTO, String> salCol = new ColumnBuilder("Número Cuenta", "noCuenta")
				.width(200).build();
        TableColumn<BalanzaCuentaTO, String> sprCol = new ColumnBuilder("Nombre de Cuenta", "nombreCuenta")
				.width(350).build();
        TableColumn<BalanzaCuentaTO, String> exCol = new ColumnBuilder("Naturaleza", "naturalezaStr")
				.width(100).build();
        TableColumn<BalanzaCuentaTO, String> exCol2 = new ColumnBuilder("Nivel", "nivel")
				.width(100).build();

        // The money columns use a getter lambda instead, which renders each amount as text through
        // the shared money format.
        TableColumn<BalanzaCuentaTO, String> siCol = new ColumnBuilder<BalanzaCuentaTO, String>("Saldo Inicial")
				.getter((BalanzaCuentaTO x) -> Formatter.MONEY_FORMAT.format(x.getSaldoInicial()))
				.width(150).build();
        TableColumn<BalanzaCuentaTO, String> tcCol = new ColumnBuilder<BalanzaCuentaTO, String>("Cargos")
				.getter((BalanzaCuentaTO x) -> Formatter.MONEY_FORMAT.format(x.getCargos()))
				.width(150).build();
        TableColumn<BalanzaCuentaTO, String> taCol = new ColumnBuilder<BalanzaCuentaTO, String>("Abonos")
				.getter((BalanzaCuentaTO x) -> Formatter.MONEY_FORMAT.format(x.getAbonos()))
				.width(150).build();
        TableColumn<BalanzaCuentaTO, String> sfCol = new ColumnBuilder<BalanzaCuentaTO, String>("Saldo Final")
				.getter((BalanzaCuentaTO x) -> Formatter.MONEY_FORMAT.format(x.getSaldoFinal()))
				.width(150).build();
        // The order of this list is the left-to-right order on screen, and the widths add up to
        // 1350 pixels (200+350+100+100+4×150).
        base.getResultados().getColumns().addAll(
        		salCol, sprCol, exCol, exCol2, siCol, tcCol, taCol, sfCol
        );
    }
    
	/**
	 * The event argument is not used, and the model's PDF command works from whatever filters are
	 * set at that moment.
	 */
	public void exportarPdf(ActionEvent actionEvent) {
		model.getgeneraPdfCommand().execute();
	}

	public void exportarXls(ActionEvent actionEvent) {
		model.getgeneraXlsCommand().execute();
	}

}

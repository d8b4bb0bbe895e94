/*
 * Binds a manual discount form to its model: the amount and percentage fields convert text to
 * BigDecimal in both directions and accept only decimal input, and the reason area feeds the
 * model's motive. The reason validator and the initial focus are set after initialize returns, and
 * callers check the whole form through formValidation.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.ventas.DescuentoManualModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.util.converter.BigDecimalStringConverter;

public class DescuentoManualController extends PaneController<DescuentoManualModel> {

	
	@FXML
	private LabeledText importe;
	
	@FXML
	private LabeledText pct;

	@FXML
	private LabeledTextArea motivo;
	
	
	public DescuentoManualController() {
		super(new DescuentoManualModel());
	}

	@FXML
	public void initialize(){
		importe.bindBidirectional(model.descuentoProperty(), new BigDecimalStringConverter());
		importe.setTextFormatter(Formatter.getDecimalFormater());
		pct.bindBidirectional(model.pctProperty(), new BigDecimalStringConverter());
		pct.setTextFormatter(Formatter.getDecimalFormater());
		
		motivo.bindBidirectional(model.motivoProperty());
		motivo.setTabKeyListner();
		// Runs on a later pass of the JavaFX thread, so the validator is attached and focus is
		// requested only after initialize has finished setting up the controls.
		Platform.runLater(() -> {
			motivo.setValidator(model.getMotivoValidator(), visualizer);
			importe.requestFocus();
		});
	}
	
	
	@Override
	public void save() {
		
	}
	
	public ValidationStatus formValidation(){
		return model.formValidation();
	}

}

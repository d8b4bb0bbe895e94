/*
 * Builds a cash-count form with one amount field per cash denomination and keeps a running total
 * in the model. When OK is clicked, it hands that total to a caller-supplied callback and then
 * closes the window. The fields are created in initialize from model.getDenominacionesList(), and
 * each is bound to that denomination's property in model.getDenominaciones().
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.extra.pos.domain.cajas.EfectivoDenominacion;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.local.extra.pos.ui.components.models.CorteConteoModel;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class CorteConteoController extends BaseController<CorteConteoModel> {
	@FXML
	private VBox main;
	@FXML
	private Label lblTotal;

	/**
	 * This is set through setTotalCallback. When it is null, okClick only closes the window.
	 */
	private Consumer<BigDecimal> totalCallback;

	public CorteConteoController() {
		super(new CorteConteoModel());
	}

	@FXML
	public void initialize() {
		for (EfectivoDenominacion den : model.getDenominacionesList()) {
			LabeledText txt = new LabeledText();
			txt.setMinWidth(300);
			txt.setLabelWidth(100);
			txt.setLabel(Formatter.MONEY_FORMAT.format(den.getValor()));
			txt.setTextFormatter(Formatter.getDecimalFormater());
			txt.bindBidirectional(model.getDenominaciones().get(den), new BigDecimalConverter());
			// Any non-null new text makes the model recompute its total, which lblTotal shows
			// through its binding.
			txt.addChangeListener((observable, oldValue, newValue) -> {
				if (newValue != null && newValue != oldValue)
					model.actualizaTotal();
			});
			main.getChildren().add(txt);
		}
		lblTotal.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter());
		// Focus is requested after initialize returns and goes to the first field, so at least one
		// denomination is needed.
		Platform.runLater(() -> main.getChildren().get(0).requestFocus());
	}

	public void okClick(ActionEvent event) {
		if (totalCallback != null) {
			totalCallback.accept(model.getTotal());
		}
		SceneUtils.closeWindow(event);
	}

	public void setTotalCallback(Consumer<BigDecimal> totalCallback) {
		this.totalCallback = totalCallback;
	}
}

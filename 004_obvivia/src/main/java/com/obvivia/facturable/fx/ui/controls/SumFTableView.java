/*
 * VBox built from controls/SumFTableView.fxml, found through the class loader, with this object as
 * both root and controller so that the FXML fills in the two tables. The results table is editable
 * and allows selecting several rows. The summary table of SumRow items is read-only.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.helpers.SumRow;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.VBox;

public class SumFTableView<S> extends VBox  {
	
	
	@FXML
	private FTableView<S> resultados;
	@FXML
	private FTableView<SumRow> summary;
	
	public SumFTableView() {
		  FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("controls/SumFTableView.fxml"));
		  fxmlLoader.setRoot(this);
		  fxmlLoader.setController(this);
		  try {
			fxmlLoader.load();
		} catch (IOException exception) {
		  // A missing or unreadable FXML file makes the constructor fail with an unchecked
		  // exception.
		  throw new RuntimeException(exception);
		}
		// The tables exist only after load, so these settings must come after it.
		resultados.setEditable(true);
		resultados.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		summary.setEditable(false);
	}

	public FTableView<S> getResultados() {
		return resultados;
	}


	/**
	 * Only the field changes here; the table already placed in the layout stays.
	 */
	public void setResultados(FTableView<S> resultados) {
		this.resultados = resultados;
	}


	public FTableView<SumRow> getSummary() {
		return summary;
	}


	public void setSummary(FTableView<SumRow> summary) {
		this.summary = summary;
	}

	
	
	

}

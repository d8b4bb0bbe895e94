/*
 * Holds the injected choice controls for exercise, month and export status in a shared header
 * view, and its initialize is empty, so the including controller binds them
 * (ReportesSatAuxiliarCuentasController does so).
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;

import javafx.fxml.FXML;

public class ReportesGeneralesController {

	@FXML
	public LabeledChoice<EjercicioTO> ejercicio;
	@FXML
	public LabeledChoice<MesReporte> mes;
	@FXML
	public LabeledChoice<EstatusExportacion> estatus;

	@FXML
	public void initialize() {

	}

}

/*
 * Runs a fixed set of payroll-receipt checks over a batch and reports only the receipts that fail.
 * validaNominas walks each request in the list and hands it to validaComprobante.
 * validaComprobante runs every check from validacionCatalogo against the receipt, then runs a
 * period check against the whole request, and gathers the message of each failing check. A receipt
 * counts as valid only when no message was gathered. The checks are built fresh on each call and
 * share nothing except the session passed through to them.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina;

import com.obvivia.facturable.io.RequestValidacionNomina;
import com.obvivia.facturable.io.RequestValidacionNominaList;
import com.obvivia.facturable.io.ResultadoValidacionNomina;
import com.obvivia.facturable.io.ValidacionNominaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante.ValidacionLugarExpedicion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.emisor.ValidacionRegimen;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionCompensacionSaldoAFavor;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionDeducciones;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionEntidadSNCF;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionHorasExtras;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionIncapacidad;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionInicioRelacionLaboral;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionJubilacionPensionRetiro;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionNominaPeriodo;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionNumDiasPagados;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionOtrosPagos;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionPercepciones;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionSeparacionIndemnizacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionSubcontratacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionSubsidioAlEmpleo;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante.ValidacionTotales;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado.ValidacionCuentaPago;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado.ValidacionCurp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado.ValidacionLugarServicio;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado.ValidacionPeriodicidad;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado.ValidacionRegimenFiscal;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado.ValidacionRfc;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empleado.ValidacionTipoContrato;

import java.util.ArrayList;

public class ValidacionNominaBLImp {
	
	/**
	 * Returns a result whose list holds one entry per failing receipt, in request order. Receipts
	 * that pass are dropped, so a batch where every receipt passes yields an empty list.
	 */
	public ResultadoValidacionNomina validaNominas(RequestValidacionNominaList p_request, DBSessionTO p_session){
		ResultadoValidacionNomina resultado = new ResultadoValidacionNomina();
		ArrayList<ValidacionNominaVO> validaciones = new ArrayList<ValidacionNominaVO>();
		ValidacionNominaVO validacion;
		for (RequestValidacionNomina comprobante : p_request.getNominas()){
			validacion = this.validaComprobante(comprobante, p_session);
			if (!validacion.getValida()){
				validaciones.add(validacion);
			}
		}
		resultado.setValidaciones(validaciones);
		return resultado;
	}

	/**
	 * Builds the outcome for one receipt from the receiver's name and every failure message. Only
	 * when there are no messages does it set valida to true and the status to 1; otherwise those
	 * two fields keep whatever the value object starts with.
	 */
	public ValidacionNominaVO validaComprobante(RequestValidacionNomina p_request, DBSessionTO p_session){
		GeneralUtils generalUtils = new GeneralUtils();
		ArrayList<String> mensajes = new ArrayList<String>();
		ValidacionNominaVO resultado = new ValidacionNominaVO();
		ResultadoWS resultadoValidacion;
		// The receiver name labels the outcome so a caller can tell whose receipt failed.
		String empleado = p_request.getComprobante().getReceptor().getNombre();
		resultado.setEmpleado(empleado);
		// Every check sees the same receipt and session with no parameter map. A failing check
		// does not stop the loop, so one receipt can collect several messages, in catalog order.
		for (IValidacion validacion : this.validacionCatalogo()){
			resultadoValidacion = validacion.validar(p_request.getComprobante(), p_session, null);
			// Only a result code of 0 counts as a failure; any other code, such as the 1 the
			// checks start from, adds nothing.
			if (resultadoValidacion.getResultado() == 0){
				mensajes.add(resultadoValidacion.getMensaje());
			}
		}
		// The period check sits outside the catalog because it takes the whole request rather than
		// only the receipt. It runs last, so its message, if any, is appended after the catalog's
		// messages.
		ValidacionNominaPeriodo validacionNominaPeriodo = new ValidacionNominaPeriodo();
		ResultadoWS resultadoValidacionPeriodo = validacionNominaPeriodo.validar(p_request, p_session);
		if (resultadoValidacionPeriodo.getResultado() == 0){
			mensajes.add(resultadoValidacionPeriodo.getMensaje());
		}
		resultado.setMensajes(mensajes);
		// Example: two failing checks give two messages, so valida and the status stay unset; zero
		// messages mark the receipt valid.
		if (generalUtils.listIsEmpty(mensajes)){
			resultado.setValida(true);
			resultado.setIdEstatus(1);
		}
		return resultado;
	}
	
	/**
	 * Returns a new list of new check instances on each call. The order here is the order in which
	 * a receipt's messages appear.
	 */
	public ArrayList<IValidacion> validacionCatalogo(){
		ArrayList<IValidacion> resultado = new ArrayList<IValidacion>();
		resultado.add(new ValidacionLugarExpedicion());
		resultado.add(new ValidacionRegimen());
		resultado.add(new ValidacionCuentaPago());
		resultado.add(new ValidacionPeriodicidad());
		resultado.add(new ValidacionTipoContrato());
		resultado.add(new ValidacionCurp());
		resultado.add(new ValidacionRfc());
		resultado.add(new ValidacionLugarServicio());
		resultado.add(new ValidacionRegimenFiscal());
		// Fully qualified because this check shares its simple name with the employee CURP check
		// imported above.
		resultado.add(new com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.empresa.ValidacionCurp());
		resultado.add(new ValidacionPercepciones());
		resultado.add(new ValidacionDeducciones());
		resultado.add(new ValidacionIncapacidad());
		resultado.add(new ValidacionHorasExtras());
		resultado.add(new ValidacionJubilacionPensionRetiro());
		resultado.add(new ValidacionSeparacionIndemnizacion());
		resultado.add(new ValidacionOtrosPagos());
		resultado.add(new ValidacionCompensacionSaldoAFavor());
		resultado.add(new ValidacionSubsidioAlEmpleo());
		resultado.add(new ValidacionTotales());
		resultado.add(new ValidacionEntidadSNCF());
		resultado.add(new ValidacionSubcontratacion());
		resultado.add(new ValidacionNumDiasPagados());
		resultado.add(new ValidacionInicioRelacionLaboral());
		return resultado;
	}
}

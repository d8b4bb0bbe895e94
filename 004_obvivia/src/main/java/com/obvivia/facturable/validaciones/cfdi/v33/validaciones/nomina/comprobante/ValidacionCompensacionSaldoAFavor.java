/*
 * Checks every other-payment entry of type 004 in the payroll complement. For each such entry, its
 * balance-compensation data must be present, its balance in favour must not be below the remaining
 * balance, and its year must not be after the current year. A receipt with no complement or no
 * other payments passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Para el tipo de otro pago 004 Compensación saldos a favor
 * se debe validar los siguientes puntos:
 * 
 * 1. Los datos de compensación de saldos a favor deben existir.
 * 2. SaldoAFavor >= RemanenteSalFav.
 * 3. Año <= Año en curso.
 *
 */
public class ValidacionCompensacionSaldoAFavor extends AbstractValidacionNomina implements IValidacion{
	
	/**
	 * Starts from a passing result and returns at the first failure for missing data or for the
	 * balance comparison.
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante,
			DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Compensacion Saldo A Favor v\u00e1lido");
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if (complementoNomina != null && complementoNomina.getOtrosPagos() != null && 
				complementoNomina.getOtrosPagos().getOtroPago() != null &&
				complementoNomina.getOtrosPagos().getOtroPago().size() > 0){
			for(Nomina.OtrosPagos.OtroPago otroPago : complementoNomina.getOtrosPagos().getOtroPago()){
				// Entries of any other type are skipped without inspection.
				if ("004".equals(otroPago.getTipoOtroPago())){
					if(otroPago.getCompensacionSaldosAFavor() != null){						
						// A compareTo result of -1 means SaldoAFavor is less than RemanenteSalFav.
						// For example, 100 against 150 fails, while 150 against 150 passes.
						if (otroPago.getCompensacionSaldosAFavor().getSaldoAFavor().compareTo(
								otroPago.getCompensacionSaldosAFavor().getRemanenteSalFav()) == -1) {
							resultado.setResultado(0);
							resultado.setMensaje("El valor (" + otroPago.getCompensacionSaldosAFavor().getSaldoAFavor()
									+ ") del campo 'saldoAFavor' del otro pago con concepto (" + otroPago.getConcepto()
									+ ") debe ser igual o mayor al valor ("
									+ otroPago.getCompensacionSaldosAFavor().getRemanenteSalFav()
									+ ") del campo 'remanenteSalFav' ");
							return resultado;
						}
						Calendar cHoy = DateUtils.getCalendarActual();
						// Unlike the other failures, this one does not return. Later entries are
						// still checked, and a later failure replaces this message.
						if (otroPago.getCompensacionSaldosAFavor().getAnio() > cHoy.get(Calendar.YEAR)){
							resultado.setResultado(0);
							resultado.setMensaje("El campo 'A\u00f1oServicio' ("
									+ otroPago.getCompensacionSaldosAFavor().getAnio()
									+ ") del otro pago con concepto (" + otroPago.getConcepto()
									+ ") debe ser menor al a\u00f1o en curso ");
						}
					} else {
						// A type 004 entry with no compensation node fails at once.
						resultado.setResultado(0);
						resultado.setMensaje("Los valores de 'saldoAFavor' y 'remanenteSalFav' deben existir");
						return resultado;
					}
				}
			}
		}
		return resultado;
	}



}

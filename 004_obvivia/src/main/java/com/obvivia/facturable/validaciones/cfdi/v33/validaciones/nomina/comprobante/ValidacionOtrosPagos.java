/*
 * Validates the OtrosPagos entries of a payroll receipt. Each entry's Clave and Concepto must
 * satisfy PatternValidator, and the first entry that fails returns 0 with a message quoting the
 * expected pattern. After that, a rule built on three local flags relates the regime to the
 * subsidy-related other-payment keys. Any exception thrown inside the try block becomes a failed
 * result carrying the exception's message instead of propagating.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionOtrosPagos extends AbstractValidacionNomina implements IValidacion {
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Otros pagos válidos");
		Boolean tieneSueldos = false;
		Boolean tieneSubsidio = false;
		Boolean tieneOtros = false;
		try
		{
			ComplementoHelper helper = new ComplementoHelper();
			Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
	
			// Returns the default success result when the receipt has no Nomina complement.
			if (complementoNomina == null)
				return resultado;
	
			// Validación de clave y concepto de cada otro pago
			if (complementoNomina.getOtrosPagos() != null && complementoNomina.getOtrosPagos().getOtroPago() != null
					&& complementoNomina.getOtrosPagos().getOtroPago().size() > 0) {
				for (Nomina.OtrosPagos.OtroPago otroPago : complementoNomina.getOtrosPagos().getOtroPago()) {
					// Clave is checked before Concepto, so an entry that fails both reports only
					// the Clave problem.
					if(!PatternValidator.validaClave(otroPago.getClave()))
					{
						resultado.setResultado(0);
						resultado.setMensaje("La clave (" + otroPago.getClave() + ") del 'otroPago' " +
								otroPago.getConcepto() + " es inválida. Se debe cumplir con el patrón: " + PatternValidator.CLAVE_DEFAULT);
						return resultado;
					}
					else if(!PatternValidator.validaConcepto(otroPago.getConcepto()))
					{
						resultado.setResultado(0);
						resultado.setMensaje("El 'otroPago' con concepto (" + otroPago.getConcepto() + ") es inválida. " +
								"Se debe cumplir con el patrón: " + PatternValidator.CONCEPTO_DEFAULT);
						return resultado;
					}
				}
			}
			if (tieneSueldos == true && tieneSubsidio == false && tieneOtros == false) {
				resultado.setResultado(0);
				resultado.setMensaje("Otro Pago con clave " + OTRO_PAGO_SUBSIDIO_AL_EMPLEO.getClave() + " o clave "
						+ OTRO_PAGO_ISR_AJUSTADO_POR_SUBSIDIO.getClave() + " o "
						+ OTRO_PAGO_SUBSIDIO_EFECTIVAMENTE_ENTREGADO.getClave() + " requeridos para régimen "
						+ REGIMEN_SUELDO.getValor() + ".  ");
			} else if (tieneSueldos == false && (tieneSubsidio == true || tieneOtros == true)) {
				resultado.setResultado(0);
				resultado.setMensaje("Otro Pago con clave " + OTRO_PAGO_SUBSIDIO_AL_EMPLEO.getClave() + " o clave "
						+ OTRO_PAGO_ISR_AJUSTADO_POR_SUBSIDIO.getClave() + " o "
						+ OTRO_PAGO_SUBSIDIO_EFECTIVAMENTE_ENTREGADO.getClave()
						+ " solo pueden usarse con régimen " + REGIMEN_SUELDO.getValor() + ".  ");
				resultado.setMensaje("Otro Pago con clave 002 o clave 007 o 008 solo pueden usarse en régimen de "
						+ REGIMEN_SUELDO.getValor() + ".  ");
			}
		}
		catch (Exception e) 
		{
			// Exceptions from the helper, the pattern checks or the message building all end here;
			// e.getMessage() may be null, in which case the text ends with "null".
			resultado.setResultado(0);
			resultado.setMensaje("Error al otros pagos: " + e.getMessage()); 
		}
		// Reached on success, after a failed regime rule, or after the catch.
		return resultado;
	}
}

/*
 * Checks the length of the employee's bank account in the payroll receptor. An 18-character
 * account passes with no further check. Any other length needs a banco, and must then be 10, 11,
 * 15 or 16 characters long. An absent or empty account, or a comprobante without a payroll
 * complement, passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionCuentaPago extends AbstractValidacionNomina implements IValidacion{

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Cuenta bancaria válida");
		
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina)helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if(complementoNomina != null){
			// The length is taken from toString() of the stored account value, so every length
			// test below measures that text.
			if(complementoNomina.getReceptor().getCuentaBancaria() != null && complementoNomina.getReceptor().getCuentaBancaria().toString().length() > 0){
				if(18 != complementoNomina.getReceptor().getCuentaBancaria().toString().length()){
					// With a banco present, a 12-character account fails here, while a
					// 16-character one passes.
					if(complementoNomina.getReceptor().getBanco() != null && complementoNomina.getReceptor().getBanco().length() > 0){
						if(10 != complementoNomina.getReceptor().getCuentaBancaria().toString().length() && 11 != complementoNomina.getReceptor().getCuentaBancaria().toString().length() && 15 != complementoNomina.getReceptor().getCuentaBancaria().toString().length() && 16 != complementoNomina.getReceptor().getCuentaBancaria().toString().length()){
							resultado.setResultado(0);
							resultado.setMensaje("La cuenta bancaria del empleado debería ser de 10 caracteres para número de celular, 11 caraceteres para una cuenta bancaria, 15 caraceteres para tarjeta de débito, crédito o16 caracteres para una tarjeta de servicios");
							return resultado;
						}
					}else{
						// When there is no banco and the length is not 18, the account is judged
						// as a CLABE. For example, a 16-character account without banco fails with
						// this message.
						resultado.setResultado(0);
						resultado.setMensaje("La cuenta CLABE configurada del empleado debe ser de 18 caracteres");
						return resultado;
					}
				}
			}
		}
		return resultado;
	}

}

package com.obvivia.facturable.nomina.helpers;

/**
 * La CLABE (Clave Bancaria Estandarizada) es un campo de transferencias
 * interbancarias que es asignado cuando un cliente adquiere una tarjeta o abre
 * una cuenta con una institución financiera en México.
 * 
 * Se compone de 18 dígitos, que se integran de la siguiente manera:
 * 
 * CLABE (Compuesta por 18 dígitos) | que integra ---> Clave del Banco | 3 dígitos
 * ---> Número de Plaza | 3 digitos ---> Número de Cuenta del cliente | 11
 * dígitos ---> Dígito verificador| 1 dígito
 * 
 **/

public class CLABEValidator {

	/**
	 * <p>
	 * Metodo para validar el dígito de control de la cuenta CLABE. Por ahora
	 * no realiza ninguna verificación y siempre devuelve verdadero.
	 * </p>
	 * 
	 * @param clabe
	 * @return
	 */
	public static Boolean validaDigitoDeControl(String clabe) {
		// Always true for any input, including null or a string that is not 18 digits, so callers
		// get no rejection from this method.
		Boolean valido = true;

		return valido;
	}

}

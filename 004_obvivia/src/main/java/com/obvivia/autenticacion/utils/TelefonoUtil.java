package com.obvivia.autenticacion.utils;

/**
 * Utilerias para el tratamiento de telefonos
 * 
 *
 */
public class TelefonoUtil {

	/**
	 * Obtener la concatenacion de los telefonos mediante una coma entre los dos
	 * @param telefono1
	 * @param telefono2
	 * @return concatenacion/combinacion de telefonos mediante una coma de separacion 
	 */
	public static  String combinarTelefonos(String telefono1, String telefono2){
		// A null or empty first phone leaves the builder empty, so the second is appended without
		// a leading comma; ("5551", null) gives "5551" and (null, null) gives "".
		StringBuilder telefonos = new StringBuilder("");
		telefonos.append(telefono1 != null ? telefono1 : "" );
		telefonos.append(telefono2 != null ? 
				(telefonos.length() > 0 && telefono2 != null && !telefono2.isEmpty()? ","+telefono2:telefono2):"");	
		return telefonos.toString(); 
	}
	
	
}

/*
 * Catalogs the status codes returned by stamping and cancellation partners as entries pairing a
 * string code with a Spanish description. Callers pass a raw partner code to the static
 * getEstatus(String), which compares it against each entry's code and returns the first match.
 * Unknown non-null codes fall back to ERROR_TIMBRADO and null falls back to SIN_ESTATUS. The
 * instance getters then expose the stored code and description, and entries carry no other state.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

/**
 * Estandariza los codigos de error a un catalogo generico para diferentes partner
 * 
 */
public enum EstatusLogPartner {
	/**
	 * Success codes are the exact strings "1" and "2"; because matching uses String.equals, "01"
	 * or " 1" do not match and fall to ERROR_TIMBRADO.
	 */
	TIMBRADO_EXITOSO("1", "Timbrado exitoso"),
	CANCELACION_EXITOSA("2", "Cancelado exitosamente"),
	/**
	 * These codes are words rather than numbers and match case-sensitively, so "ioe" is not IOE
	 * and ends at ERROR_TIMBRADO.
	 */
	IOE("IOE", "I/O Exception"),
	STORAGE("STORAGE", "Storage Exception"),
	SINF("SIN-F", "No hay folios disponibles"),
	ENCODE("ENCODE", "UnsupportedEncoding Exception"),
	/**
	 * The empty-string code is matched here by its own branch, and every unmatched code reaches
	 * this same entry through the final else, so the returned entry cannot tell the two cases
	 * apart.
	 */
	ERROR_TIMBRADO("", "Error de timbrado"),
	
	XML_MAL_FORMADO("301", "XML Mal formado"),
	SELLO_MAL_FORMADO("302", "Sello mal formado o inválido"),
	SELLO_NO_CORRESPONDE("303", "Sello no corresponde a emisor o caduco"),
	CERTIFICADO_REVOCADO("304", "Certificado revocado o caduco"),
	FECHA_EMISION_CSD("305", "La fecha de emisión no está dentro de la vigencia del CSD del Emisor."),
	CERTIFICADO_CSD("306", "El certificado no es de tipo CSD"),
	TIMBRE_PREVIO("307", "El CFDI contiene un timbre previo"),
	CERTIFICADO_NO_EXPEDIDO("308", "Certificado no expedido por el SAT"),
	
	FECHA_FUERA_DE_RANGO("401", "Fecha y hora de generación fuera de rango"),
	RFC_NO_CONTRIBUYENTE("402", "RFC del emisor no se encuentra en el régimen de contribuyentes"),
	FECHA_EMISION_2011("403", "La fecha de emisión no es posterior al 01 de enero 2011"),
	
	/**
	 * Unknown codes in this range, such as "206", get no entry of their own and map to
	 * ERROR_TIMBRADO.
	 */
	UUID_CANCELADO("201", "UUID Cancelado"),
	UUID_PREVIAMENTE_CANCELADO("202", "UUID Previamente Cancelado"),
	UUID_NO_CORRESPONDE("203", "UUID no corresponde al emisor"),
	UUID_NO_APLICABLE("204", "UUID no aplicable para cancelación"),
	UUID_NO_EXISTE("205", "UUID no existe"),
	
	COMPROBANTE_NO_TIMBRADO_FEL("801", "El comprobante ya fue timbrado por FEL"),
	COMPROBANTE_CONTIENE_ADDENDA("805", "El comprobante contiene el nodo Addenda"),
	ERROR_DE_INVOACION("806", "Error genérico de invocación del servicio"),
	ERROR_DE_AUTENTICACION("807", "Erro de autenticación de usuario"),
	SIN_PERMISO("808", "El usuario no cuenta con permiso de acceso"),
	PAQUETE_TIMBRES_EXPIRADO("809", "El paquete de timbres ha expirado"),
	RFC_NO_CORRESPONDE_AL_EMISOR("811", "El RFC del usuario no corresponde al del emisor del CFDI"),
	MAX_INTENTOS_FALLIDOS("815", "Ha alcanzado el límite de intentos de autenticación. Intente después de 30 minutos"),
	NO_ENVIADO_AL_SAT("816", "No se pudo realizar el envío al SAT"),
	
	/**
	 * This is the only entry with a null code; getEstatus() on it returns null, so callers
	 * comparing codes must handle null.
	 */
	SIN_ESTATUS(null, "Sin Estatus");
	
	/**
	 * All non-null codes are distinct, so the order of the branches in getEstatus(String) never
	 * changes which entry is found.
	 */
	private final String estatus;
	private final String descripcion;
	
	EstatusLogPartner(String estatus, String descripcion) {
		this.estatus = estatus;
		this.descripcion = descripcion;
	}

	public String getEstatus() {
		return estatus;
	}

	public String getDescripcion() {
		return descripcion;
	}
	
	/**
	 * Maps a partner status code to its entry; null gives SIN_ESTATUS and any unmatched non-null
	 * code, including the empty string, gives ERROR_TIMBRADO. Only entries named in this chain are
	 * found; any other code falls to ERROR_TIMBRADO.
	 */
	public static EstatusLogPartner getEstatus(String estatus) {
		
		// Each branch calls equals on a constant's code with the argument, so null would just
		// match nothing and reach ERROR_TIMBRADO; this check is what routes null to SIN_ESTATUS
		// instead. SIN_ESTATUS has no branch, because its code is null and calling equals on it
		// would throw NullPointerException.
		if (estatus != null) {
			
			// Example: "305" fails every earlier comparison and matches FECHA_EMISION_CSD, while
			// "999" matches nothing and reaches the final else.
			if (TIMBRADO_EXITOSO.getEstatus().equals(estatus)) {
				return TIMBRADO_EXITOSO;
			} else if ( CANCELACION_EXITOSA.getEstatus().equals(estatus)) {
				return CANCELACION_EXITOSA;
			} else if ( IOE.getEstatus().equals(estatus)) {
				return IOE;
			} else if ( STORAGE.getEstatus().equals(estatus)) {
				return STORAGE;
			} else if ( SINF.getEstatus().equals(estatus)) {
				return SINF;
			} else if ( XML_MAL_FORMADO.getEstatus().equals(estatus)) {
				return XML_MAL_FORMADO;
			} else if ( CERTIFICADO_CSD.getEstatus().equals(estatus)) {
				return CERTIFICADO_CSD;
			} else if ( CERTIFICADO_NO_EXPEDIDO.getEstatus().equals(estatus)) {
				return CERTIFICADO_NO_EXPEDIDO;
			} else if ( CERTIFICADO_REVOCADO.getEstatus().equals(estatus)) {
				return CERTIFICADO_REVOCADO;
			} else if ( COMPROBANTE_CONTIENE_ADDENDA.getEstatus().equals(estatus)) {
				return COMPROBANTE_CONTIENE_ADDENDA;
			} else if ( COMPROBANTE_NO_TIMBRADO_FEL.getEstatus().equals(estatus)) {
				return COMPROBANTE_NO_TIMBRADO_FEL;
			} else if ( ENCODE.getEstatus().equals(estatus)) {
				return ENCODE;
			} else if ( ERROR_DE_AUTENTICACION.getEstatus().equals(estatus)) {
				return ERROR_DE_AUTENTICACION;
			} else if ( ERROR_DE_INVOACION.getEstatus().equals(estatus)) {
				return ERROR_DE_INVOACION;
			} else if ( ERROR_TIMBRADO.getEstatus().equals(estatus)) {
				return ERROR_TIMBRADO;
			} else if ( FECHA_EMISION_2011.getEstatus().equals(estatus)) {
				return FECHA_EMISION_2011;
			} else if ( FECHA_EMISION_CSD.getEstatus().equals(estatus)) {
				return FECHA_EMISION_CSD;
			} else if ( FECHA_FUERA_DE_RANGO.getEstatus().equals(estatus)) {
				return FECHA_FUERA_DE_RANGO;
			} else if ( MAX_INTENTOS_FALLIDOS.getEstatus().equals(estatus)) {
				return MAX_INTENTOS_FALLIDOS;
			} else if ( NO_ENVIADO_AL_SAT.getEstatus().equals(estatus)) {
				return NO_ENVIADO_AL_SAT;
			} else if ( PAQUETE_TIMBRES_EXPIRADO.getEstatus().equals(estatus)) {
				return PAQUETE_TIMBRES_EXPIRADO;
			} else if ( RFC_NO_CONTRIBUYENTE.getEstatus().equals(estatus)) {
				return RFC_NO_CONTRIBUYENTE;
			} else if ( RFC_NO_CORRESPONDE_AL_EMISOR.getEstatus().equals(estatus)) {
				return RFC_NO_CORRESPONDE_AL_EMISOR;
			} else if ( SELLO_MAL_FORMADO.getEstatus().equals(estatus)) {
				return SELLO_MAL_FORMADO;
			} else if ( SELLO_NO_CORRESPONDE.getEstatus().equals(estatus)) {
				return SELLO_NO_CORRESPONDE;
			} else if ( SIN_PERMISO.getEstatus().equals(estatus)) {
				return SIN_PERMISO;
			} else if ( TIMBRE_PREVIO.getEstatus().equals(estatus)) {
				return TIMBRE_PREVIO;
			} else if ( UUID_CANCELADO.getEstatus().equals(estatus)) {
				return UUID_CANCELADO;
			} else if ( UUID_NO_APLICABLE.getEstatus().equals(estatus)) {
				return UUID_NO_APLICABLE;
			} else if ( UUID_NO_CORRESPONDE.getEstatus().equals(estatus)) {
				return UUID_NO_CORRESPONDE;
			} else if ( UUID_NO_EXISTE.getEstatus().equals(estatus)) {
				return UUID_NO_EXISTE;
			} else if ( UUID_PREVIAMENTE_CANCELADO.getEstatus().equals(estatus)) {
				return UUID_PREVIAMENTE_CANCELADO;
			} else {
				return ERROR_TIMBRADO;
			}
			
		}
		
		return SIN_ESTATUS;
	}
}

package com.obvivia.facturable.toolkit.utilities;

import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.routines.EmailValidator;

/**
 * E-mail fields that may hold several addresses separated by commas or semicolons.
 */
public final class EmailUtilities {

	private EmailUtilities() {
	}

	/** The addresses of the field, trimmed; empty parts are dropped. */
	public static List<String> separaEmails(String emails) {
		List<String> resultado = new ArrayList<>();
		if (emails == null) {
			return resultado;
		}
		// Both separators may be mixed in one field; consecutive separators leave empty parts,
		// which are skipped.
		for (String email : emails.split("[,;]")) {
			if (!email.trim().isEmpty()) {
				resultado.add(email.trim());
			}
		}
		return resultado;
	}

	public static boolean contieneEnie(String email) {
		return email != null && (email.contains("ñ") || email.contains("Ñ"));
	}

	public static boolean contieneAcento(String email) {
		return email != null && email.matches(".*[áéíóúÁÉÍÓÚüÜ].*");
	}

	/**
	 * Result 1 when the field has at least one address and every one is valid and has neither ñ
	 * nor accents; 0 with the offending address otherwise.
	 */
	public static ResultadoWS validaEmailEmpresa(String emails) {
		ResultadoWS resultado = new ResultadoWS();
		List<String> lista = separaEmails(emails);
		// A null, empty or separators-only field gives an empty list and is rejected here.
		if (lista.isEmpty()) {
			resultado.setResultado(0);
			resultado.setMensaje("El correo electrónico de la empresa es obligatorio");
			return resultado;
		}
		for (String email : lista) {
			// Stops at the first bad address, so the message names only that one; on success
			// mensaje is left unset.
			if (!EmailValidator.getInstance().isValid(email) || contieneEnie(email) || contieneAcento(email)) {
				resultado.setResultado(0);
				resultado.setMensaje("El correo electrónico no es válido: " + email);
				return resultado;
			}
		}
		resultado.setResultado(1);
		return resultado;
	}
}

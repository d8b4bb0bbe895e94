package com.obvivia.facturable.toolkit.utilities;

import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.StorageException;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class StringUtilities.
 *
 */
public class StringUtilities {

	/** The log. */
	private static final Logger log = LoggerFactory.getLogger(StringUtilities.class);

	/** CONSTNATES. */
	private static final String REGEX_ESPACIO = "( )";

	/**
	 * Cuando se desea que una cadena no supere cierto número de bytes en total cuando se codifica en UTF-8.
	 *
	 * @param s
	 *            la cadena a truncar
	 * @param maxBytes
	 *            cuantos byte como máximo puede tener la nueva cadena con la codificación UTF-8.
	 */
	public static String truncateWhenUTF8(String s, int maxBytes) {
		int b = 0;
		int skip = 0;
		// The index advances by one after each character, plus one more when skip marks a
		// surrogate pair.
		for (int i = 0; i < s.length(); i += skip) {
			char c = s.charAt(i);
			skip = 0;
			// = 0000 0000-0000 007F -> 1 byte
			int more;
			if (c <= 0x007f) {
				more = 1;
			}
			// # 0000 0080-0000 07FF -> 2 bytes
			else if (c <= 0x07FF) {
				more = 2;
			}
			// # 0000 0800-0000 FFFF -> 3 bytes
			else if (c <= 0xd7ff) {
				more = 3;
			}
			// # 0001 0000-0010 FFFF -> 4 bytes
			else if (c <= 0xdfff) {
				more = 4;
				skip = 1;
			} else {
				more = 3;
			}
			// Truncation happens before the character that would exceed the limit, so a pair is
			// never split.
			if (b + more > maxBytes) {
				return s.substring(0, i);
			}
			b += more;
			i++;
		}
		return s;
	}

	/**
	 * Truncate cadenas con número de máximo definido.
	 *
	 * @param s
	 *            cadena que se desea truncar
	 * @param maxCaracteres
	 *            número máximo de caracteres
	 * @return cadena truncada con número de máximo de caracteres definidos
	 */
	public static String truncarPorNumeroCaracteres(String s, int maxCaracteres) {
		// A null input is returned as null.
		if (s != null) {
			if (s.length() > maxCaracteres) {
				return s.substring(0, maxCaracteres);
			}
		}
		return s;
	}

	public static String quitarAcentos(String cadena) {
		// Se descomponen los caracteres acentuados para conservar la letra base
		cadena = Normalizer.normalize(cadena, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\P{ASCII}");
		cadena = pattern.matcher(cadena).replaceAll("");
		return cadena;
	}

	public static String quitarCaracteresInvalidosFacturable(String cadena) {
		cadena = StringUtilities.quitarAcentos(cadena);
		ArrayList<String> patterns = StringUtilities.getRegularExpressionListCaracteresInvalidosFacturable();
		for (String pattern : patterns) {
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(cadena);
			// Spaces become underscores; every other listed pattern is deleted. This equality
			// check only matches if REGEX_ESPACIO is in the list.
			if (REGEX_ESPACIO.equals(pattern)) {
				cadena = m.replaceAll("_");
			} else {
				cadena = m.replaceAll("");
			}
		}
		return cadena;
	}

	/**
	 * Quitar caracteres no permitidos requerido para crear formateo de objetos en servicios útiles como S3.
	 *
	 * @param cadena
	 *            the cadena
	 * @return the string
	 */
	public static String quitarCaracteresNoPermitidos(String cadena) {
		// NFC keeps accented letters composed, so they are dropped whole rather than reduced to
		// the base letter.
		cadena = Normalizer.normalize(cadena, Normalizer.Form.NFC);
		cadena = cadena.replaceAll("\\P{ASCII}", "");
		// Remover caracteres fuera del rango ASCII imprimible:
		// [^\x20-\x7E] => [^ -~]
		cadena = cadena.replaceAll("[^ -~]", "");
		// Remover caracteres especiales.
		cadena = cadena.replaceAll("[\\\\:*\"?,;!<>|'\\[\\]\\{\\}]", "");
		cadena = cadena.replaceAll("[#$%+=@^`~]", "");
		return cadena;
	}

	/**
	 * Elementos de expresiones regulares de la cadena que pueden ser reemplazados por "guión bajo" o remplazados por
	 * "vacío".
	 *
	 * @return the regular expression list caracteres invalidos
	 */
	public static ArrayList<String> getRegularExpressionListCaracteresInvalidosFacturable() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("(\\|)");
		list.add("(@)");
		list.add("(#)");
		list.add("(`)");
		list.add("(\u00b4)");
		list.add("(\u201a)");
		list.add("(\\{)");
		list.add("(\\})");
		list.add("(:)");
		list.add("(;)");
		list.add("(\\*)");
		list.add("(\\^)");
		list.add("(\u00bf)");
		list.add("(\\?)");
		list.add("(=)");
		list.add("(%)");
		list.add("(\\$)");
		list.add("(" + "!" + ")");
		list.add("(\\\\)");
		list.add("(\")");
		list.add("(" + "\u007F" + ")");
		return list;
	}

	/**
	 * Generar un nombre de archivo unico para evitar conflicto de sobreescritura.
	 *
	 * @param fileName
	 *            the file name
	 * @return the string
	 * @throws StorageException
	 */
	public static String hacerNombreUnico(String fileName) throws StorageException {
		String nuevoNombre = null;
		StringBuilder builder = null;
		boolean isFolder = false;
		// The slash and dot are taken from the bundle; a position after the last slash starts the
		// name.
		int barra = fileName.lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_BARRA));// "/"
		if (barra == -1) {
			barra = 0;
		} else {
			barra++;
		}
		int punto = fileName.lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_PUNTO));
		// Un punto dentro de la ruta no es una extensión
		if (punto == -1 || punto < barra) {
			isFolder = true;
			punto = fileName.length();
		}
		String ruta = "";
		String nombre = "";
		String extension = "";

		ruta = fileName.substring(0, barra);

		if (!isFolder) {
			nombre = fileName.substring(barra, punto);
			extension = fileName.substring(punto, fileName.length());
		} else {
			nombre = fileName.substring(barra, fileName.length());
			nombre = nombre.replaceAll(" ", "");// Nombre sin espacios.
		}

		// The suffix goes before the extension, e.g. "docs/a.pdf" becomes "docs/a_<suffix>.pdf".
		builder = new StringBuilder().append(ruta).append(nombre)
				.append(Bundle.get(ConstantesBundle.CARACTER_GUION_BAJO)).append(StringUtilities.getSuffix())
				.append(extension);
		nuevoNombre = builder.toString();

		return nuevoNombre;
	}

	/**
	 * Gets the suffix.
	 *
	 * @return the suffix
	 */
	public static String getSuffix() {
		return DateUtils.RENAME_FILE_FORMAT.format(DateUtils.getFechaActual());
	}

	public static String replaceFirstWithRegex(String str, String regex, String replacement) {
		return str.replaceFirst(regex, replacement);
	}

	/**
	 * Procesa una cadena UTF8 que sea legible por el lector de correos.
	 *
	 * @param cadena
	 *            the cadena
	 * @param tamanioBytes
	 *            the tamanio bytes
	 * @return the string
	 */
	public static String procesarCadenaPorUTF8(String cadena, int tamanioBytes) {
		String utfCadena = "";
		if (cadena != null) {

			byte[] utf8Bytes = cadena.getBytes(StandardCharsets.UTF_8);
			utfCadena = new String(utf8Bytes, StandardCharsets.UTF_8);

			Pattern unicodeOutliers = Pattern.compile("[^\\x00-\\x7F]", Pattern.UNICODE_CASE | Pattern.CANON_EQ
					| Pattern.CASE_INSENSITIVE);
			Matcher unicodeOutlierMatcher = unicodeOutliers.matcher(utfCadena);

			log.debug("antes: " + utfCadena);
			// Remover caracteres especiales de letras
			utfCadena = unicodeOutlierMatcher.replaceAll("");
			log.debug("después: " + utfCadena);

			if (tamanioBytes > 0) {
				// This compares character count to the byte limit; after the non-ASCII removal
				// each character is one byte, so the two agree.
				if (utfCadena.length() > tamanioBytes) {
					try {
						utfCadena = StringUtilities.truncateWhenUTF8(utfCadena, tamanioBytes);
						// The truncation notice is appended after cutting, so the result can
						// exceed tamanioBytes.
						utfCadena += Bundle.get(DaosBundle.EMAIL_INFO_CONTENIDO_TRUNCADO);
					} catch (Exception e) {
						utfCadena = Bundle.get(DaosBundle.EXCEPTION_EMAIL_CONTENIDO_NO_LEGIBLE);
					}
				}
			}
		}
		return utfCadena;
	}

	/**
	 * Javascript join string []
	 *
	 * @param lista
	 * @param separador
	 *
	 * @return the string
	 */
	public static String unir(ArrayList<String> lista, String separador) {
		return String.join(separador, lista);
	}

	/**
	 * Escapes single quotes in a String for input into a Database.
	 *
	 * @param str
	 *            The String to be escaped
	 *
	 * @return The passed-in String with every single quote doubled.
	 * 
	 */
	public static String escapeSql(String str) {
		if (str == null) {
			return null;
		}
		// Only single quotes are doubled, e.g. O'Neil becomes O''Neil.
		return StringUtils.replace(str, "'", "''");
	}

}

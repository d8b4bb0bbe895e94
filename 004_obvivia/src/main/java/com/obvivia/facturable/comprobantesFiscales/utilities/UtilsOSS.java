package com.obvivia.facturable.comprobantesFiscales.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount in words for printed documents, e.g. 1234.56 PESOS M.N. gives
 * "MIL DOSCIENTOS TREINTA Y CUATRO PESOS 56/100 M.N.".
 */
public class UtilsOSS {

	private static final String[] UNIDADES = {"", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO",
			"NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO",
			"DIECINUEVE", "VEINTE", "VEINTIUN", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO", "VEINTICINCO",
			"VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
	private static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA",
			"OCHENTA", "NOVENTA"};
	private static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS",
			"QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

	public static String convierteNumeroALetra(BigDecimal numero, String moneda, String sufijo) {
		// Null counts as zero and the sign is dropped. Rounding to cents happens first, so 99.995
		// becomes 100.00 and reads "CIEN ... 00/100".
		BigDecimal valor = (numero == null ? BigDecimal.ZERO : numero).abs().setScale(2, RoundingMode.HALF_UP);
		long entero = valor.longValue();
		int centavos = valor.remainder(BigDecimal.ONE).movePointRight(2).intValue();
		// enLetras(0) would give an empty string, hence the explicit "CERO".
		String letras = entero == 0 ? "CERO" : enLetras(entero);
		// The regex collapses the double spaces left by a null or empty moneda or sufijo, and trim
		// removes the ends.
		return (letras + " " + (moneda == null ? "" : moneda) + " " + String.format("%02d", centavos) + "/100 "
				+ (sufijo == null ? "" : sufijo)).replaceAll("\\s+", " ").trim();
	}

	public static String convierteNumeroALetra(BigDecimal numero, String moneda) {
		return convierteNumeroALetra(numero, moneda, null);
	}

	private static String enLetras(long n) {
		if (n >= 1_000_000_000_000L) {
			long b = n / 1_000_000_000_000L;
			return (b == 1 ? "UN BILLON" : enLetras(b) + " BILLONES") + resto(n % 1_000_000_000_000L);
		}
		if (n >= 1_000_000) {
			long m = n / 1_000_000;
			return (m == 1 ? "UN MILLON" : enLetras(m) + " MILLONES") + resto(n % 1_000_000);
		}
		if (n >= 1000) {
			long m = n / 1000;
			// One thousand reads "MIL", not "UN MIL": 1500 gives "MIL QUINIENTOS".
			return (m == 1 ? "MIL" : enLetras(m) + " MIL") + resto(n % 1000);
		}
		int c = (int) n;
		// Exactly 100 is "CIEN"; 101 to 199 use "CIENTO".
		if (c == 100) {
			return "CIEN";
		}
		String centena = CENTENAS[c / 100];
		int d = c % 100;
		// Below 30 the number is one word (21 gives "VEINTIUN"). From 30 up, tens and units are
		// joined by " Y " (45 gives "CUARENTA Y CINCO").
		String decena = d < 30 ? UNIDADES[d] : DECENAS[d / 10] + (d % 10 == 0 ? "" : " Y " + UNIDADES[d % 10]);
		return (centena + " " + decena).trim();
	}

	private static String resto(long n) {
		return n == 0 ? "" : " " + enLetras(n);
	}
}

package com.obvivia.facturable.toolkit.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Clase para dar formato a las cantidades 
 */
public class FormatUtilities {

	/** The Constant FORMATO_DINERO */
	public static final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(-#,##0.00)");

	/** The Constant FORMATO_DINERO_SIGNO */
	public static final DecimalFormat FORMATO_DINERO_SIGNO = new DecimalFormat("$#,##0.00;($-#,##0.00)");

	/** The Constant FORMATO_DINERO_ABSOLUTO */
	public static final DecimalFormat FORMATO_DINERO_ABSOLUTO = new DecimalFormat("#,##0.00;(#,##0.00)");

	/** The Constant FORMATO_DINERO_DECIMAL_MAXIMO */
	public static final DecimalFormat FORMATO_DINERO_DECIMAL_MAXIMO = new DecimalFormat("#,##0.000000;(#,##0.000000)");

	/** The Constant FORMATO_NUMERO */
	public static final DecimalFormat FORMATO_NUMERO = new DecimalFormat("#0");

	/** The Constant FORMATO_DECIMAL */
	public static final DecimalFormat FORMATO_DECIMAL = new DecimalFormat("###0.00;(-###0.00)");

	/** The Constant FORMATO_MONTO_FACTURA */
	public static final NumberFormat FORMATO_MONTO_FACTURA = new DecimalFormat("0000000000.000000");

	/**
	 * Human readable byte count.
	 *
	 * @param bytes
	 *            the bytes
	 * @param si
	 *            the si
	 * @return the string
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		// The exponent picks the unit prefix, e.g. 1536 bytes binary gives exp 1, so "1.5 KiB".
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// Binary prefixes take an "i" suffix, as in KiB and MiB.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * HALF_EVEN sends ties to the even digit, e.g. 2.345 at scale 2 gives 2.34, and 2.355 gives
	 * 2.36.
	 */
	public static BigDecimal round(int precicion, BigDecimal number) {
		// El redondeo del Banquero puede ayudarnos evitar que los errores de
		// redondeo se acumulen.
		return number.setScale(precicion, RoundingMode.HALF_EVEN);
	}

	/**
	 * Formatea tipo de cambio.
	 *
	 * @param tipoCambio
	 *            the tipo cambio
	 */
	public static String formateaTipoCambio(String tipoCambio) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
		simbolos.setDecimalSeparator('.');
		// At least one integer digit is not forced, so 0.5 formats as ".5000".
		String formato = "#.0000";
		NumberFormat formateador = new DecimalFormat(formato, simbolos);
		// A non-numeric string throws NumberFormatException; null throws NullPointerException.
		return formateador.format(new Double(tipoCambio));
	}

	public static String formateaMonto(String monto) {
		// This DecimalFormat uses the default locale's separator, unlike
		// formatoNumeroSATConsulta, and is created per call because DecimalFormat is not thread-safe.
		NumberFormat formateador = new DecimalFormat("0000000000.000000");
		return formateador.format(new Double(monto).doubleValue());
	}

	/**
	 * Formato Númerico esperado por el SAT para consulta de factura.
	 *
	 * @param total
	 *            el total
	 * @return el total con el formato esperado por el SAT
	 */
	public static String formatoNumeroSATConsulta(String total) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
		simbolos.setDecimalSeparator('.');
		// Pads to ten integer digits and six decimals, e.g. 123.4 becomes "0000000123.400000".
		String formato = "0000000000.000000";
		NumberFormat formateador = new DecimalFormat(formato, simbolos);
		return formateador.format(new Double(total));
	}

	/**
	 * Format numero con el número de decimales indicado (al menos uno).
	 *
	 * @param numero
	 *            the numero
	 * @param numDecimales
	 *            the num decimales
	 * @return the string
	 */
	public static String formatNumero2Decimales(BigDecimal numero, int numDecimales) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
		String decimales = "0";
		// The loop adds numDecimales - 1 zeros to the one already present, so any value below 2
		// still gives one decimal.
		for (int i = 1; i < numDecimales; i++) {
			decimales = decimales + "0";
		}
		simbolos.setDecimalSeparator('.');
		String formato = "#########0." + decimales;
		NumberFormat formateador = new DecimalFormat(formato, simbolos);
		return formateador.format(numero);
	}

}

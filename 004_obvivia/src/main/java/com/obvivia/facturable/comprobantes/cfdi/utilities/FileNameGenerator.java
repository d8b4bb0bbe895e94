/*
 * Builds file names for stamped tax documents from their serie, folio, RFCs and date, in the form
 * serie+folio_rfcEmisor_rfcReceptor_yyyyMMdd.extension, or folioInt_rfcE_yyyyMMdd.extension for
 * Retenciones. Overloads take a v33 or v40 Comprobante, a Retenciones, a Resultado that delegates
 * to a Comprobante overload, or raw fields with a LocalDate; those reading a Date share one locked
 * SimpleDateFormat.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities;

import com.obvivia.facturable.comprobantes.cfdi.retenciones.Retenciones;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.io.Resultado;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class FileNameGenerator {
	
	/**
	 * A serie equal to this text is treated like a null or empty one, so no prefix is written
	 * before the folio.
	 */
	public static final String SIN_SERIE = "Sin Serie";
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is only used through
	 * formatFecha, which locks on it.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * DateTimeFormatter is immutable, so unlike sdf it needs no lock; only the LocalDate overload
	 * uses it.
	 */
	private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");

	private static String formatFecha(Date fecha) {
		synchronized (sdf) {
			return sdf.format(fecha);
		}
	}

	public static String generateFileName(Comprobante comprobante, String extension) {
		
		// The serie is joined to the folio with no separator, so serie A and folio 15 give
		// A15_rfcEmisor_rfcReceptor_yyyyMMdd.xml; a null folio prints as null. The day is that of
		// the instant in the JVM default time zone.
		return String.format("%s%s_%s_%s_%s.%s", 
				comprobante.getSerie() != null 
					&& !SIN_SERIE.equals(comprobante.getSerie()) 
					&& !comprobante.getSerie().isEmpty() 
						? comprobante.getSerie() 
						: "",
				comprobante.getFolio(),
				comprobante.getEmisor().getRfc(),
				comprobante.getReceptor().getRfc(),
				formatFecha(comprobante.getFecha().toGregorianCalendar().getTime()),
				extension
		);
	}
	
	public static String generateFileName(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante, String extension) {
		
		return String.format("%s%s_%s_%s_%s.%s", 
				comprobante.getSerie() != null 
					&& !SIN_SERIE.equals(comprobante.getSerie()) 
					&& !comprobante.getSerie().isEmpty() 
						? comprobante.getSerie() 
						: "",
				comprobante.getFolio(),
				comprobante.getEmisor().getRfc(),
				comprobante.getReceptor().getRfc(),
				formatFecha(comprobante.getFecha().toGregorianCalendar().getTime()),
				extension
		);
	}
	
	public static String generateFileName(Retenciones comprobante, String extension) {
		
		return String.format("%s_%s_%s.%s", 
				comprobante.getFolioInt(),
				comprobante.getEmisor().getRfcE(),
				formatFecha(comprobante.getFechaExp().toGregorianCalendar().getTime()),
				extension
		);
	}
	
	public static String generateFileName(Resultado resultadoTimbrado, String extension) {
		// Version 4.0 wins when both are set; when neither is set this returns null, so callers
		// must check.
		if (resultadoTimbrado.getComprobante40() != null)
			return generateFileName(resultadoTimbrado.getComprobante40(), extension);
		
		if (resultadoTimbrado.getComprobante() != null)
			return generateFileName(resultadoTimbrado.getComprobante(), extension);
		
		return null;
	}
	
	public static String generateFileName(String serie, String folio, String rfcEmisor, String rfcReceptor, LocalDate fecha, String extension) {
		
		return String.format("%s%s_%s_%s_%s.%s", 
				serie != null 
					&& !SIN_SERIE.equals(serie) 
					&& !serie.isEmpty() 
						? serie 
						: "",
				folio,
				rfcEmisor,
				rfcReceptor,
				formatter.format(fecha),
				extension
		);
	}
}

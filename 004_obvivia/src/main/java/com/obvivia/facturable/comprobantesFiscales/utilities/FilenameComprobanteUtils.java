/*
 * Builds StorageRequest objects that target the FILES repository and carry a file name made with
 * String.format from document fields. Each factory starts from the caller's DBSessionTO and chains
 * setRepository and setFileName. Each appends the Extension's text right after the last field,
 * with no separator.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.Foliado;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class FilenameComprobanteUtils {

	/**
	 * The pattern is RIP_folio_rfcEmisor_receptor_date. The LocalDate renders through its toString
	 * as yyyy-MM-dd, unlike the other factories, which format through
	 * DateUtils.XML_FILE_FORMATTER.
	 */
	public static StorageRequest getXMLPDFRetencionesFileName(String folio, String rfcEmisor, String receptor, LocalDate fechaExpedicion, Extension extension, DBSessionTO session) {
		return new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setFileName(String.format("RIP_%s_%s_%s_%s%s", 
						folio, 
						rfcEmisor, 
						receptor, 
						fechaExpedicion, 
						extension.getExtension()));
	}
	
	/**
	 * Spaces in identificador become underscores and dots are stripped from versionComplemento.
	 * For example, identificador "Plan Mensual" with version "1.2" gives NOMINA_Plan_Mensual_,
	 * then ejercicio, then _12 and the extension; identificador comes first despite the parameter
	 * order.
	 */
	public static StorageRequest getPDFGlobalNominaFileName(String ejercicio, String identificador, String versionComplemento, Extension extension, DBSessionTO session) {
		return new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setFileName(String.format("NOMINA_%s_%s_%s%s", 
						identificador.replace(" ", "_"),
						ejercicio, 
						versionComplemento.replace(".", ""), 
						extension.getExtension()));
	}
	
	public static StorageRequest getXMLPDFGenericFileName(LocalDateTime fecha, String serie, String folio, String rfcEmisor, String rfcReceptor, Extension extension, DBSessionTO session) {
		String fechaFormateada = DateUtils.XML_FILE_FORMATTER.format(fecha);
		
		// Serie and folio are joined without an underscore, so serie "A" and folio "100" start the
		// name as A100_. The placeholder serie "Sin Serie" is dropped, leaving only the folio. A
		// null serie prints as "null".
		return new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setFileName(String.format("%s%s_%s_%s_%s%s", 
						"Sin Serie".equals(serie) ? "" : serie,
						folio, 
						rfcEmisor, 
						rfcReceptor, 
						fechaFormateada, 
						extension.getExtension()));
	}
	
	public static StorageRequest getGenericFileName(LocalDateTime fecha, String folio, Extension extension, DBSessionTO session) {
		String fechaFormateada = DateUtils.XML_FILE_FORMATTER.format(fecha);
		
		return new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setFileName(String.format("%s_%s%s", 
						folio, 
						fechaFormateada, 
						extension.getExtension()));
	}
	
	/**
	 * Produces the same folio_date name as the overload above, with both values taken from the
	 * Foliado.
	 */
	public static StorageRequest getGenericFileName(Foliado doc, Extension extension, DBSessionTO session) {
		String fechaFormateada = DateUtils.XML_FILE_FORMATTER.format(doc.getFecha());
		
		return new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setFileName(String.format("%s_%s%s", 
						doc.getFolio(), 
						fechaFormateada, 
						extension.getExtension()));
	}

}

/*
 * Pulls one typed complement out of the generic complement list of a CFDI 3.3 or 4.0 comprobante,
 * or of a Retenciones document. Each public getComplemento overload dispatches on the Complemento
 * value to a private extractor. Each extractor scans getComplemento().getAny() in list order and
 * picks an entry by instanceof, by cast, or by Jackson ObjectMapper.convertValue into the target
 * class. It returns null when the complement node is missing, nothing matches, or the kind has no
 * extractor. For stamp and payment complements, the returned dates have their timezone and
 * millisecond fields cleared before returning.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.retenciones.Retenciones;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales.ImpuestosLocales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.combustible.EstadoDeCuentaCombustible;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import javax.xml.datatype.DatatypeConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state besides the static logger; every extractor builds its own ObjectMapper
 * on each call.
 */
public class ComplementoHelper {

	/**
	 * Only debug messages go here, written when a complement entry fails to convert or cast and
	 * the scan moves to the next entry.
	 */
	private final static Logger log = LoggerFactory.getLogger(ComplementoHelper.class);
	
	/**
	 * Callers must cast the Object result to the class of the requested kind. DONATARIA,
	 * CONSTRUCCION, VEHICULO_USADO, INE and any kind not listed, such as PAGO_20, fall through
	 * with null. paraValidacion is unboxed only in the NOMINA and ECC12 branches, so it must be
	 * non-null there.
	 */
	public Object getComplemento(Comprobante comprobante, Complemento complemento, Boolean paraValidacion){
		Object resultado = null;
		// A comprobante without a complement node yields null for every kind; the comprobante
		// itself must be non-null.
		if(comprobante.getComplemento() != null){
			if(Complemento.TIMBRE_FISCAL_DIGITAL == complemento){
				resultado = getTimbreFiscalDigital(comprobante);
			}
			else if(Complemento.IMPUESTOS_LOCALES == complemento){
				resultado = getComplementoImpuestosLocales(comprobante);
			}
			else if(Complemento.NOMINA == complemento){
				resultado = getComplementoNomina(comprobante, paraValidacion);
			}
			else if(Complemento.DONATARIA == complemento || Complemento.CONSTRUCCION == complemento ||
					Complemento.VEHICULO_USADO == complemento){
				// Sin obtención de complemento
			}
			else if(Complemento.COMERCIO_EXTERIOR == complemento){
				resultado = getComplementoComercioExterior(comprobante);
			}
			else if(Complemento.INE == complemento){
				// Sin obtención de complemento
			}
			else if(Complemento.PAGO == complemento){
				resultado = getComplementoPago(comprobante);
			}
			else if(Complemento.ECC12 == complemento) {
				resultado = getComplementoECC(comprobante, paraValidacion);
			}
		}
		return resultado;
	}
	
	/**
	 * The 4.0 overload handles only TIMBRE_FISCAL_DIGITAL, NOMINA, PAGO_20, IMPUESTOS_LOCALES and
	 * ECC12. Asking for PAGO returns null here, and IMPUESTOS_LOCALES comes back as the 4.0 class.
	 */
	public Object getComplemento(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante, Complemento complemento, Boolean paraValidacion){
		Object resultado = null;
		if(comprobante.getComplemento() != null){
			if(Complemento.TIMBRE_FISCAL_DIGITAL == complemento){
				resultado = getTimbreFiscalDigital(comprobante);
			}
			else if(Complemento.NOMINA == complemento){
				resultado = getComplementoNomina(comprobante, paraValidacion);
			}
			else if(Complemento.PAGO_20 == complemento){
				resultado = getComplementoPago20(comprobante);
			}
			else if(Complemento.IMPUESTOS_LOCALES == complemento){
				resultado = getComplementoImpuestosLocales(comprobante);
			}
			else if(Complemento.ECC12 == complemento) {
				resultado = getComplementoECC(comprobante, paraValidacion);
			}
		}
		return resultado;
	}
	
	/**
	 * Retenciones documents support only the stamp complement; any other kind returns null.
	 */
	public Object getComplemento(Retenciones comprobante, Complemento complemento, Boolean paraValidacion){
		Object resultado = null;
		if(comprobante.getComplemento() != null){
			if(Complemento.TIMBRE_FISCAL_DIGITAL == complemento){
				resultado = getTimbreFiscalDigital(comprobante);
			}
		}
		return resultado;
	}
	
	/**
	 * The first entry whose conversion with a default mapper gives a non-null Pagos ends the scan.
	 * An entry whose properties do not fit Pagos makes convertValue throw; it is logged and
	 * skipped.
	 */
	private Pagos getComplementoPago(Comprobante comprobante){
		Pagos resultado = null;
		if(comprobante.getComplemento() != null){
			ObjectMapper mapper = new ObjectMapper();
			for(Object complemento : comprobante.getComplemento().getAny()){
				try{
					resultado = mapper.convertValue(complemento, Pagos.class);
					if(resultado!=null)
						break;
				}catch(RuntimeException e){
					log.debug("No existe complemento Pagos");
				}
			}
		}
		// Every Pago in the list must have a non-null FechaPago, or the calls below throw
		// NullPointerException.
		if(resultado!=null){
			if(resultado.getPago() != null && resultado.getPago().size()>0){
				for(Pagos.Pago pago : resultado.getPago()){
					// Marking timezone and millisecond as FIELD_UNDEFINED makes the
					// XMLGregorianCalendar print without offset or fraction, e.g.
					// 2021-05-03T10:00:00.
					pago.getFechaPago().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
					pago.getFechaPago().setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
				}
			}
		}
		return resultado;
	}
	
	/**
	 * Unlike the 3.3 version, this scan first casts each entry to the 4.0 Pagos class. A
	 * non-matching entry throws ClassCastException, which is caught and logged. A null entry
	 * throws NullPointerException on getVersion, which is also caught. Either way the scan goes
	 * on.
	 */
	private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos getComplementoPago20(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante){
		com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos resultado = null;
		if(comprobante.getComplemento() != null){
			ObjectMapper mapper = new ObjectMapper();
			for(Object complemento : comprobante.getComplemento().getAny()){
				try{
					resultado = (com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos)complemento;
					// A cast object with a null or empty Version is replaced by a fresh mapper
					// conversion of the same entry. Otherwise the list's own object is returned,
					// so the date clearing below changes the comprobante's complement itself.
					if(resultado.getVersion()==null||resultado.getVersion().isEmpty())
						resultado=mapper.convertValue(complemento, com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.class);
					if(resultado!=null)
						break;
				}catch(RuntimeException e){
					log.debug("No existe complemento Pagos");
				}
			}
		}
		if(resultado!=null){
			if(resultado.getPago() != null && resultado.getPago().size()>0){
				for(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago pago : resultado.getPago()){
					pago.getFechaPago().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
					pago.getFechaPago().setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
				}
			}
		}
		return resultado;
	}
	
	/**
	 * With paraValidaciones true, a lenient mapper is used; with false, a default mapper. Either
	 * way the first non-null Nomina is returned at once, and null is returned if none converts.
	 */
	private Nomina getComplementoNomina(Comprobante comprobante, Boolean paraValidaciones){
		Nomina resultado = null;
		if(paraValidaciones){
			if(comprobante.getComplemento() != null){
				ObjectMapper mapper = new ObjectMapper();
				// The date format comes from DateUtils.FECHA_XML_CFDI. Unrecognised enum values
				// become null, and unknown or ignored properties are skipped instead of making
				// convertValue throw.
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI);
				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				for(Object complemento : comprobante.getComplemento().getAny()){
					try{
						resultado = mapper.convertValue(complemento, Nomina.class);
						if(resultado!=null)
							return resultado;
					}catch(RuntimeException e){
						log.debug("No existe complemento Nómina");
					}
				}
			}
			else 
				return resultado;
		}
		else{
			if(comprobante.getComplemento() != null){
				// A default mapper fails on unknown properties, so an entry whose fields do not
				// fit Nomina throws, is logged and is skipped.
				ObjectMapper mapper = new ObjectMapper();
				for(Object complemento : comprobante.getComplemento().getAny()){
					try{
						resultado = mapper.convertValue(complemento, Nomina.class);
						if(resultado!=null)
							return resultado;
					}catch(RuntimeException e){
						log.debug("No existe complemento Nómina");
					}
				}
			}
			else return resultado;
		}
		return resultado;
	}
	
	/**
	 * Same two-mode scan as the 3.3 overload, and it returns the same Nomina class for 4.0
	 * documents.
	 */
	private Nomina getComplementoNomina(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante, Boolean paraValidaciones){
		Nomina resultado = null;
		if(paraValidaciones){
			if(comprobante.getComplemento() != null){
				ObjectMapper mapper = new ObjectMapper();
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI);
				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				for(Object complemento : comprobante.getComplemento().getAny()){
					try{
						resultado = mapper.convertValue(complemento, Nomina.class);
						if(resultado!=null)
							return resultado;
					}catch(RuntimeException e){
						log.debug("No existe complemento Nómina");
					}
				}
			}
			else 
				return resultado;
		}
		else{
			if(comprobante.getComplemento() != null){
				ObjectMapper mapper = new ObjectMapper();
				for(Object complemento : comprobante.getComplemento().getAny()){
					try{
						resultado = mapper.convertValue(complemento, Nomina.class);
						if(resultado!=null)
							return resultado;
					}catch(RuntimeException e){
						log.debug("No existe complemento Nómina");
					}
				}
			}
			else return resultado;
		}
		return resultado;
	}
	
	/**
	 * The entry is picked by instanceof alone, with no conversion. The loop does not break, so
	 * with two TimbreFiscalDigital entries the last one wins. The returned object is the one held
	 * in the list.
	 */
	private TimbreFiscalDigital getTimbreFiscalDigital(Comprobante comprobante){
		TimbreFiscalDigital resultado = null;
		if(comprobante.getComplemento() != null){
			ObjectMapper mapper = new ObjectMapper();
			for(Object complemento : comprobante.getComplemento().getAny()){
				if(complemento instanceof TimbreFiscalDigital)
					resultado = (TimbreFiscalDigital) complemento;
			}
		}
		// FechaTimbrado must be non-null. Clearing its timezone and milliseconds changes the stamp
		// date stored in the comprobante, because no copy is made.
		if(resultado!=null){
			resultado.getFechaTimbrado().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
			resultado.getFechaTimbrado().setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
		}
		return resultado;
	}
	
	/**
	 * Same instanceof scan as the 3.3 overload: the last matching entry wins, and its date is
	 * changed in place.
	 */
	private TimbreFiscalDigital getTimbreFiscalDigital(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante){
		TimbreFiscalDigital resultado = null;
		if(comprobante.getComplemento() != null){
			ObjectMapper mapper = new ObjectMapper();
			for(Object complemento : comprobante.getComplemento().getAny()){
				if(complemento instanceof TimbreFiscalDigital)
					resultado = (TimbreFiscalDigital) complemento;
			}
		}
		if(resultado!=null){
			resultado.getFechaTimbrado().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
			resultado.getFechaTimbrado().setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
		}
		return resultado;
	}
	
	/**
	 * A successful non-null conversion ends the scan at once. When conversion throws, the
	 * instanceof check still takes the entry directly. The scan then continues, so a later
	 * successful conversion replaces that match.
	 */
	private TimbreFiscalDigital getTimbreFiscalDigital(Retenciones comprobante){
		TimbreFiscalDigital resultado = null;
		if(comprobante.getComplemento() != null){
			ObjectMapper mapper = new ObjectMapper();
			for(Object complemento : comprobante.getComplemento().getAny()){
				try{
					resultado = mapper.convertValue(complemento,TimbreFiscalDigital.class);
					if(resultado!=null)
						break;
				}catch(RuntimeException e){
					log.debug("No existe complemento Timbre Fiscal Digital");
				}
				if(complemento instanceof TimbreFiscalDigital)
					resultado = (TimbreFiscalDigital) complemento;
			}
		}
		if(resultado!=null){
			resultado.getFechaTimbrado().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
			resultado.getFechaTimbrado().setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
		}
		return resultado;
	}
	
	/**
	 * Returns the first entry that converts to the 3.3 ImpuestosLocales with a default mapper.
	 * Entries that throw are logged and skipped; both exits give null when nothing converts.
	 */
	private ImpuestosLocales getComplementoImpuestosLocales(Comprobante comprobante){
		ImpuestosLocales resultado = null;
		if(comprobante.getComplemento() != null){
			ObjectMapper mapper = new ObjectMapper();
			for(Object complemento : comprobante.getComplemento().getAny()){
				try{
					resultado = mapper.convertValue(complemento, ImpuestosLocales.class);
					if(resultado!=null)
						return resultado;
				}catch(RuntimeException e){
					log.debug("No existe complemento Impuestos Locales");
				}
			}
		}
		else return resultado;
		return resultado;
	}
	
	/**
	 * Same scan as the 3.3 overload, but the target is the 4.0 ImpuestosLocales class.
	 */
	private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.impuestoslocales.ImpuestosLocales getComplementoImpuestosLocales(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante){
		com.obvivia.facturable.comprobantes.cfdi.v40.complemento.impuestoslocales.ImpuestosLocales resultado = null;
		if(comprobante.getComplemento() != null){
			ObjectMapper mapper = new ObjectMapper();
			for(Object complemento : comprobante.getComplemento().getAny()){
				try{
					resultado = mapper.convertValue(complemento, com.obvivia.facturable.comprobantes.cfdi.v40.complemento.impuestoslocales.ImpuestosLocales.class);
					if(resultado!=null)
						return resultado;
				}catch(RuntimeException e){
					log.debug("No existe complemento Impuestos Locales");
				}
			}
		}
		else return resultado;
		return resultado;
	}
	
	/**
	 * Reached only from the 3.3 dispatch. It returns the first entry that converts to
	 * ComercioExterior, or null.
	 */
	private ComercioExterior getComplementoComercioExterior(Comprobante comprobante){
		ComercioExterior resultado = null;
		if(comprobante.getComplemento() != null){
			ObjectMapper mapper = new ObjectMapper();
			for(Object complemento : comprobante.getComplemento().getAny()){
				try{
					resultado = mapper.convertValue(complemento, ComercioExterior.class);
					if(resultado!=null)
						return resultado;
				}catch(RuntimeException e){
					log.debug("No existe complemento Comercio Exterior");
				}
			}
		}
		else return resultado;
		return resultado;
	}
	
	/**
	 * Same two-mode pattern as the Nomina extractors. The validation mode uses a lenient mapper
	 * with the CFDI date format, and the first non-null EstadoDeCuentaCombustible is returned.
	 */
	private EstadoDeCuentaCombustible getComplementoECC(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante, Boolean paraValidaciones){
		EstadoDeCuentaCombustible resultado = null;
		if(paraValidaciones){
			if(comprobante.getComplemento() != null){
				ObjectMapper mapper = new ObjectMapper();
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI);
				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				for(Object complemento : comprobante.getComplemento().getAny()){
					try{
						resultado = mapper.convertValue(complemento, EstadoDeCuentaCombustible.class);
						if(resultado!=null)
							return resultado;
					}catch(RuntimeException e){
						log.debug("No existe complemento ECC12");
					}
				}
			}
			else 
				return resultado;
		}
		else{
			if(comprobante.getComplemento() != null){
				ObjectMapper mapper = new ObjectMapper();
				for(Object complemento : comprobante.getComplemento().getAny()){
					try{
						resultado = mapper.convertValue(complemento, EstadoDeCuentaCombustible.class);
						if(resultado!=null)
							return resultado;
					}catch(RuntimeException e){
						log.debug("No existe complemento ECC12");
					}
				}
			}
			else return resultado;
		}
		return resultado;
	}
	
	/**
	 * Overload for 3.3 comprobantes, identical to the 4.0 one apart from the parameter type, and
	 * returning the same 4.0 EstadoDeCuentaCombustible class.
	 */
	private EstadoDeCuentaCombustible getComplementoECC(Comprobante comprobante, Boolean paraValidaciones){
		EstadoDeCuentaCombustible resultado = null;
		if(paraValidaciones){
			if(comprobante.getComplemento() != null){
				ObjectMapper mapper = new ObjectMapper();
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI);
				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				for(Object complemento : comprobante.getComplemento().getAny()){
					try{
						resultado = mapper.convertValue(complemento, EstadoDeCuentaCombustible.class);
						if(resultado!=null)
							return resultado;
					}catch(RuntimeException e){
						log.debug("No existe complemento ECC12");
					}
				}
			}
			else 
				return resultado;
		}
		else{
			if(comprobante.getComplemento() != null){
				ObjectMapper mapper = new ObjectMapper();
				for(Object complemento : comprobante.getComplemento().getAny()){
					try{
						resultado = mapper.convertValue(complemento, EstadoDeCuentaCombustible.class);
						if(resultado!=null)
							return resultado;
					}catch(RuntimeException e){
						log.debug("No existe complemento ECC12");
					}
				}
			}
			else return resultado;
		}
		return resultado;
	}
	
}

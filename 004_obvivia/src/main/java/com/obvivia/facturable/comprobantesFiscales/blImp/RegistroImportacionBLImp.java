/*
 * Business-layer access to import records keyed by provider record id. Most methods create a fresh
 * RegistroImportacionDAOImp per call and forward to it. getCfdImportacionTO reads the stored
 * import row, deserializes its import text into a CfdImportacionTO with Jackson, and copies the
 * two original strings from the row onto the result.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantesFiscales.daoImp.RegistroImportacionDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistroImportacionBLImp {
	
	private static final Logger logger = LoggerFactory.getLogger(PolizaBLImp.class);
	
	public ResultadoWS insert(RegistroImportacionTO entity, DBSessionTO session){
		RegistroImportacionDAOImp dao = new RegistroImportacionDAOImp();
		return dao.insert(entity, session);
	}
	
	public RegistroImportacionTO getByIdRegistroProveedor(Integer idRegistroProveedor, DBSessionTO session){
		RegistroImportacionDAOImp dao = new RegistroImportacionDAOImp();
		return dao.getByIdRegistroProveedor(idRegistroProveedor, session);
	}
	
	public ResultadoWS delete(Integer idRegistroProveedor, DBSessionTO session) {
		RegistroImportacionDAOImp dao = new RegistroImportacionDAOImp();
		return dao.delete(idRegistroProveedor, session);
	}
	
	/**
	 * Returns null when there is no import row, when its id is not positive, or when
	 * deserialization fails; failures are logged, not thrown. The row is fetched through a new
	 * instance of this class.
	 */
	public CfdImportacionTO getCfdImportacionTO(int idRegistroProveedor, DBSessionTO session) {
		CfdImportacionTO cfd = null;
		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
		RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(idRegistroProveedor, session);
		if(registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0){
			// The mapper is lenient: unknown enum values become null and unknown or ignored
			// properties are skipped, so extra fields in the stored text do not abort the read.
			// Dates use FECHA_XML_CFDI, and java.time types go through JavaTimeModule.
			ObjectMapper mapper = new ObjectMapper();
			mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			try {
				cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
				// Both original strings come from their own fields of the import row and are set
				// after reading. The timbre's string is set only when a timbre object was
				// deserialized.
				cfd.setcadenaOriginal(registroImpTO.getCadenaOriginalCFDI());
				if(cfd.getTimbreFiscal() != null){
					cfd.getTimbreFiscal().setCadenaOriginalSAT(registroImpTO.getCadenaOriginalTimbre());
				}
				
			} catch (Exception e) {
				logger.error("Error al deserializar comprobante ", e);
			}
		}
		
		return cfd;
	}
	
	public ResultadoWS updateReferenciaObservacion(Integer idRegistroProveedor, String referencia, String observacion, DBSessionTO session) {
		RegistroImportacionDAOImp dao = new RegistroImportacionDAOImp();
		return dao.updateReferenciaObservacion(idRegistroProveedor, referencia,  observacion, session);
	}
	
	/**
	 * Replaces the serialized text that getCfdImportacionTO later deserializes.
	 */
	public ResultadoWS updateSerializado(Integer idRegistroProveedor, String importacion, DBSessionTO session) {
		RegistroImportacionDAOImp dao = new RegistroImportacionDAOImp();
		return dao.updateSerializado(idRegistroProveedor, importacion, session);
	}

}

/*
 * Keeps the accounting repository's storage quota in folio records of the REPOSITORIO_CONTABILIDAD
 * module, one record set per company or per office, chosen by an id and an entity type. Subclasses
 * read the free space, charge a file's size in kilobytes before it is stored, and refund that size
 * when it is replaced or removed. Every folio lookup and change goes through a new FolioAdminBlImp
 * created per call, so the methods share no state.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.facturable.contabilidad.to.ArchivoRepositorioTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractArchivoRepositorioBLImp {
	protected DateUtils dateUtils= new DateUtils();
	private static final Logger log = LoggerFactory.getLogger(AbstractArchivoRepositorioBLImp.class);
	
	/**
	 * Returns the module's total folio record for the id and entity type, or whatever null the
	 * folio service gives when none exists; the session is not used.
	 */
	protected FolioAdminTO getEspacioDisponible( Integer id, Integer tipoEntidad,DBSessionTO session) throws FolioFacturableException {
		FolioAdminBl folioBl = new FolioAdminBlImp();
		FolioAdminTO folioActual = null;
		
		folioActual= folioBl.geTotaltFoliosActuales(Modulo.REPOSITORIO_CONTABILIDAD.getInt(),  id, TipoEntidad.getEntidadByTipo(tipoEntidad));
		return folioActual;
	}
	
	/**
	 * Charges the file's size against the quota, possibly spread over several folio records. A
	 * null total or a total free amount (originales minus consumidos) below the size fails with
	 * the folios-exhausted message.
	 */
	protected void procesaConsumoEspacio(ArchivoRepositorioTO archivo, Integer id, Integer tipoEntidad, DBSessionTO session) throws FolioFacturableException {
		FolioAdminBl folioBl = new FolioAdminBlImp();
		FolioAdminTO folioActual = null;
		int foliosAconsumir=0;
		try{
			
			folioActual= folioBl.geTotaltFoliosActuales(Modulo.REPOSITORIO_CONTABILIDAD.getInt(),  id, TipoEntidad.getEntidadByTipo(tipoEntidad));

			if(folioActual==null){ //si entro aqui no hay folios
				throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
			}
			
			if(folioActual.getOriginales()-folioActual.getConsumidos() < archivo.getSize().doubleValue()){ //si entro aqui ya no hay folios para usar
				
				log.error("La empresa "+session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.REPOSITORIO_CONTABILIDAD, new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS)));
				throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
			}
			
			// Each pass charges the smaller of the remaining size and the current record's free
			// amount. Example: a 150 KB file with 100 free on the current record consumes 100,
			// leaves 50, and the next pass charges those 50 to the record then returned as
			// current.
			int sizeArchivo= archivo.getSize().intValue();
			while(sizeArchivo>0){
			foliosAconsumir=0;	
			//obtenemos el folioActual
			folioActual= folioBl.getFolioActual(Modulo.REPOSITORIO_CONTABILIDAD.getInt(),  id, TipoEntidad.getEntidadByTipo(tipoEntidad));

			if(folioActual.getOriginales() - folioActual.getConsumidos() >= sizeArchivo){	
				foliosAconsumir= sizeArchivo;
			}else{
				foliosAconsumir= folioActual.getOriginales() - folioActual.getConsumidos();
			}
			
			//si tiene es por que ya existe su registro de los folios del periodo
			if(folioActual!=null)
				folioBl.consumeFolio(folioActual, foliosAconsumir);
			
			sizeArchivo= sizeArchivo-foliosAconsumir;		
			}//fin del while			
		}catch(FolioFacturableException ffe){
			throw ffe;
		}		
	}
	
	/**
	 * Returns the file's size to the current folio record, or to the last used record when there
	 * is no current one; any folio failure is rethrown with the generic folios-exhausted message.
	 */
	protected void procesaBonificacionEspacio(ArchivoRepositorioTO archivo, Integer id, Integer tipoEntidad, DBSessionTO session) throws FolioFacturableException{
		FolioAdminBl folioBl = new FolioAdminBlImp();
		FolioAdminTO folioActual = null;
		
		try{
			//obtenemos el folioActual
			folioActual= folioBl.getFolioActual(Modulo.REPOSITORIO_CONTABILIDAD.getInt(),  id, TipoEntidad.getEntidadByTipo(tipoEntidad));
			
			if(folioActual==null){
				folioActual= folioBl.getUltimoFolioUsado(Modulo.REPOSITORIO_CONTABILIDAD.getInt(), session.getIdEmpresa(), tipoEntidad);
			}
					
			folioBl.bonificaFolios(folioActual, archivo.getSize().intValue());
		}catch(FolioFacturableException ffe){
			throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
		}
		
	}
	
}

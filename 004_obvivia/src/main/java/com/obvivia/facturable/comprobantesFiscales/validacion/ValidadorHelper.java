/*
 * Turns one file-processing result into validation information for the record. Only files
 * processed without problems and ending in XML are handed to ComprobanteValidadorService, whose
 * result is returned as is. Any other file that was processed without problems gets NO_RECONOCIDO,
 * and any other processing outcome gets ERROR_CARGA. In both of those cases a fresh
 * InformacionRegistroVO holds only the file name and that status.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion;

import com.obvivia.facturable.comprobantesFiscales.enums.ProcesamientoArchivo;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoProcesaArchivoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidacionVO;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidadorHelper {
	
	private Logger log = LoggerFactory.getLogger(ValidadorHelper.class);

	/**
	 * The file name is set before branching, so the non-XML results still identify their file.
	 */
	public InformacionRegistroVO validaArchivo(ResultadoProcesaArchivoVO archivo,String rfcLoggedIn, TipoOrigenDocumento tipoUsuarioValidador,DBSessionTO session){
		InformacionRegistroVO informacionRegistroVO = new InformacionRegistroVO();
		ResultadoValidacionVO resultadoValidacionVO = new ResultadoValidacionVO();
		resultadoValidacionVO.setNombreArchivo(archivo.getFileName().getFileName());	
		
		if(ProcesamientoArchivo.SIN_PROBLEMAS==archivo.getResultado()){
			StorageRequest fileName = archivo.getFileName();
			// The check is by extension only, so an XML file with invalid content still goes to
			// the service.
			if(FileUtilities.extensionIs(fileName.getFileName(),Extension.XML.getExtension())){
				log.debug("xml: "+fileName);
				ComprobanteValidadorService validadorService = new ComprobanteValidadorService();
				return validadorService.validaCfdFromXML(fileName, rfcLoggedIn, tipoUsuarioValidador, session);
			}else{
				log.debug("anexo: "+fileName);
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.NO_RECONOCIDO.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.NO_RECONOCIDO.getMensaje());
			}
		}else{
			// Every processing outcome other than SIN_PROBLEMAS, such as ignored, without
			// extension or failed unzip, maps to this one status.
			resultadoValidacionVO.setIdEstatus(EstatusRegistro.ERROR_CARGA.getEstatus());
			resultadoValidacionVO.setNombreEstatus(EstatusRegistro.ERROR_CARGA.getMensaje());
		}
		informacionRegistroVO.setResultadoValidacionVO(resultadoValidacionVO);
		return informacionRegistroVO;
		
	}


}

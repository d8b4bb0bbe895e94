/*
 * Decides whether a file is ignored by comparing its name against the names in a list of
 * ArchivoIgnoradoTO, and loads that list through an ArchivoIgnoradoDAOImpl. ignorarArchivo takes
 * the list as an argument, so the list can be loaded once and reused across many file names.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ArchivoIgnoradoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ArchivoIgnoradoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ArchivoIgnoradoDAOImpl;
import com.obvivia.facturable.comprobantesFiscales.to.ArchivoIgnoradoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

public class ArchivoIgnoradoBLImp implements ArchivoIgnoradoBL {

	private GeneralUtils generalUtils = new GeneralUtils();
	
	@Override
	public boolean ignorarArchivo(String filename, ArrayList<ArchivoIgnoradoTO> ignorados) {
		
		// When listIsEmpty reports the list empty, the method returns false without looking at
		// filename.
		if( !generalUtils.listIsEmpty(ignorados) ) {
			
			String barra = Bundle.get(ConstantesBundle.CARACTER_BARRA);
		
			String tmpFileName = "";
			
			if( filename.contains(barra) ) {
				
				int indexBeginFilename = filename.lastIndexOf(barra);
				// Steps past the separator so only the last path segment is matched; if the
				// separator were /, then in a/b/c.xml the last / sits at index 3, and the
				// substring from 4 is c.xml.
				indexBeginFilename++;
				
				tmpFileName = filename.substring(indexBeginFilename, filename.length());
				
			} else {
				tmpFileName = filename;						
			}
			
			for( ArchivoIgnoradoTO to : ignorados ) {
				// Prefix match, not equality: an entry named tmp ignores both tmp.xml and
				// tmp_01.pdf, and the first match returns true.
				if( tmpFileName.startsWith(to.getNombre()) ) {
					return true;						
				}
			}
		}
		
		return false;
	}

	@Override
	public ArrayList<ArchivoIgnoradoTO> getArchivoIgnoradoList(DBSessionTO session) {
		ArchivoIgnoradoDAO dao = new ArchivoIgnoradoDAOImpl();
		return dao.getArchivoIngoradoList(session);
	}

	
	
}

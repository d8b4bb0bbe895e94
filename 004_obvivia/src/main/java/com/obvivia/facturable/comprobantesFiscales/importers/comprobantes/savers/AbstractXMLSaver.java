/*
 * Fills in an address's municipality, state and country from a postal code, for the savers that
 * store imported documents; the municipality found by the postal code supplies the ids for the
 * state and country lookups.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public abstract class AbstractXMLSaver {

	
	/**
	 * Changes and returns the same direccion object; when the postal code finds no municipality,
	 * the address comes back untouched.
	 */
	protected DireccionDTO setDireccionByCP(DireccionDTO direccion,String cp, DBSessionTO session) {
		MunicipioTO municipioTO = new CodigoPostalBLImp().getMunicipioByCodigoPostal(cp, session);
		if(municipioTO != null) {
			direccion.setMunicipio(municipioTO);
			direccion.setEstado(new EstadoBLImp().getEstadoById(municipioTO.getidEstado(), session));
			direccion.setPais(new PaisBLImp().getPaisById(municipioTO.getidPais(), session));
		}
		return direccion; 
	}

}

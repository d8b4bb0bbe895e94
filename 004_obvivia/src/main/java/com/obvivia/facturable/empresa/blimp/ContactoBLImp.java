/*
 * Business logic for contacts attached to a parent record identified by an id and a TipoContacto,
 * where each method builds a fresh ContactoDAOImp. insertContactos syncs a submitted list against
 * the store: active contacts with an id are updated, inactive ones with an id are deleted, and
 * active ones without an id are inserted. The first failed insert or update ends the batch.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.ContactoBL;
import com.obvivia.facturable.empresa.dao.ContactoDAO;
import com.obvivia.facturable.empresa.daoimp.ContactoDAOImp;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ContactoBLImp implements ContactoBL{

	/**
	 * Reads the contact of the session's company with the given id.
	 */
	public ContactoTO getContactoById(int idContacto, DBSessionTO session) {
		ContactoDAOImp contactoDAO = new ContactoDAOImp();
		return contactoDAO.getContactoById(idContacto, session);
	}

	@Override
	public List<ContactoTO> getContactosById(ContactoTO contacto, DBSessionTO session) {
		ContactoDAO contactoDAO = new ContactoDAOImp();
		return contactoDAO.getContactosById(contacto, session);
	}
	
	@Override
	public ResultadoWS insertContacto(ContactoTO contacto, DBSessionTO session) {
		ContactoDAO contactoDAO = new ContactoDAOImp();
		return contactoDAO.insertContacto(contacto, session);
	}

	/**
	 * Starts from a success result, which comes back unchanged for an empty list or for a list
	 * whose contacts need no insert or update. The passed contacts are changed in place, since the
	 * parent id and tipo are stamped onto each before saving.
	 */
	@Override
	public ResultadoWS insertContactos(Integer id, TipoContacto tipo, List<ContactoTO> contactos, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Los contactos se insertaron correctamente");
		
		try{
			if(!contactos.isEmpty()){
				for(ContactoTO contacto :  contactos){
					// Example: idContacto 8 active means update, 8 inactive means delete, null
					// active means insert, and null inactive is skipped. A deletion's ResultadoWS
					// is not kept, so it does not affect the returned result.
					if(contacto.getIdContacto() != null && contacto.getIdContacto() > 0){
						if(contacto.isActivo()) {
							contacto.setId(id);
							contacto.setTipo(tipo);
							resultado = updateContacto(contacto, session);
							if(resultado.getResultado() == 0)
								throw new Exception("ERROR: No se pudo actualizar el contacto.");
						} else {
							deleteContactoById(contacto.getIdContacto(), session);
						}
					}else{
						if(contacto.isActivo()){
							contacto.setId(id);
							contacto.setTipo(tipo);
							resultado = insertContacto(contacto, session);
							if(resultado.getResultado() == 0)
								throw new Exception("ERROR: No se pudo insertar el contacto.");
						}
					}
				}
			}
		}catch(Exception e){
			// The thrown message replaces the DAO's, and contacts processed before the failure
			// stay saved.
			resultado.setMensaje(e.getMessage());
			resultado.setResultado(0);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS updateContacto(ContactoTO contacto, DBSessionTO session) {
		ContactoDAO contactoDAO = new ContactoDAOImp();
		return contactoDAO.updateContacto(contacto, session);
	}
	
	@Override
	public ResultadoWS deleteContactoByIdPadre(Integer id, Integer tipo, DBSessionTO session) {
		ContactoDAO contactoDAO = new ContactoDAOImp();
		return contactoDAO.deleteContactoByIdPadre(id, tipo, session);
	} 
	
	@Override
	public ResultadoWS deleteContactoById(Integer idContacto, DBSessionTO session) {
		ContactoDAO contactoDAO = new ContactoDAOImp();
		return contactoDAO.deleteContactoById(idContacto, session);
	}
}

package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface ContactoDAO {

	ArrayList<ContactoTO> getContactosById(ContactoTO contacto, DBSessionTO session);

	ResultadoWS insertContacto(ContactoTO contacto, DBSessionTO session);

	ResultadoWS updateContacto(ContactoTO contacto, DBSessionTO session);

	/**
	 * The type arrives as an Integer. ContactoBL.insertContactos uses the TipoContacto enum.
	 */
	ResultadoWS deleteContactoByIdPadre(Integer id, Integer tipo, DBSessionTO session);

	/**
	 * Deletes a single contact by its own id, not by its parent.
	 */
	ResultadoWS deleteContactoById(Integer idContacto, DBSessionTO session);
}

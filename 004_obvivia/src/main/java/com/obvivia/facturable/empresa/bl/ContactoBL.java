package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

public interface ContactoBL {

	/**
	 * The filter is a whole ContactoTO, so the result is a list.
	 */
	List<ContactoTO> getContactosById(ContactoTO contacto, DBSessionTO session);

	ResultadoWS insertContacto(ContactoTO contacto, DBSessionTO session);

	/**
	 * Adds a list of contacts under one parent id and one TipoContacto.
	 */
	ResultadoWS insertContactos(Integer id, TipoContacto tipo, List<ContactoTO> contactos, DBSessionTO session);

	ResultadoWS updateContacto(ContactoTO contacto, DBSessionTO session);

	/**
	 * Here the contact type is an Integer, not the TipoContacto enum that insertContactos takes.
	 */
	ResultadoWS deleteContactoByIdPadre(Integer id, Integer tipo, DBSessionTO session);

	ResultadoWS deleteContactoById(Integer idContacto, DBSessionTO session);
}

/*
 * Catalog DAO for tblmarcaproducto, built on CatalogoDaoImp, which is given the table name and a
 * binder that maps each row to a MarcaComercial.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.toolkit.dao.CatalogoDaoImp;
import com.obvivia.facturable.toolkit.dao.QueryBinder;

public class MarcaComercialDaoImp extends CatalogoDaoImp<MarcaComercial> {

    public MarcaComercialDaoImp() {
	super("tblmarcaproducto");
    }

    @Override
    protected QueryBinder<MarcaComercial> getBinder() {
	// Reads the id, nombre and activo columns. Any failure, including a checked SQLException, is
	// rethrown unchanged through sneakyThrow.
	return rs -> {
	    try {
		MarcaComercial consulta = new MarcaComercial();
		consulta.setId(rs.getInt("id"));
		consulta.setNombre(rs.getString("nombre"));
		consulta.setActivo(rs.getBoolean("activo"));
		
		return consulta;
	    } catch (Throwable e) {
		throw sneakyThrow(e);
	    }
	};
    }

    // Relanza la excepcion sin declararla, para usarla dentro del lambda.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	// The cast to T is unchecked and erased, so the original throwable itself propagates; the
	// RuntimeException return type only lets callers write "throw".
	throw (T) thrown;
    }

}

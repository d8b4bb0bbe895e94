/*
 * Pass-through business layer for print formats. One DAO instance is created with this object and
 * reused by every method, and each call forwards its arguments unchanged with no checks added.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.FormatoImpresionDAOImp;
import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import com.obvivia.facturable.empresa.to.FormatoImpresion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class FormatoImpresionBlImp {

    /**
     * Created once per FormatoImpresionBlImp and shared by all of its calls.
     */
    private final FormatoImpresionDAOImp dao = new FormatoImpresionDAOImp();

    public FormatoImpresion getById(int id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public FormatoImpresion getByTipo(TipoFormatoImpresion tipo, DBSessionTO session) {
        return dao.getByTipo(tipo, session);
    }

    public List<FormatoImpresion> getActivos(DBSessionTO session) {
        // No filtering happens here. The list returned is exactly what dao.getFormatos returns.
        return dao.getFormatos(session);
    }

    public ResultadoWS insert(FormatoImpresion to, DBSessionTO session) {
        return dao.insert(to, session);
    }

    public ResultadoWS update(FormatoImpresion to, DBSessionTO session) {
        return dao.update(to, session);
    }

    public ResultadoWS delete(int id, DBSessionTO session) {
        return dao.delete(id, session);
    }
}

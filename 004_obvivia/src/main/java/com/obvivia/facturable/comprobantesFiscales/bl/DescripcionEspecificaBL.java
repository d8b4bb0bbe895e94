package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Interface que define los m√©todos a implementar para administrar las descripciones especificas de un concepto.
 */
public interface DescripcionEspecificaBL extends GenericBL<DescripcionEspecificaTO> {

    /**
     * Inserta una lista de descripciones especificas.
     * @param idConcepto id del concepto.
     * @param listaDescripciones lista de descripciones a insertar.
     * @param dbSession informacion de la base de datos.
     * @return resultado de la inserci√≥n.
     */
    public ResultadoWS insert(Integer idConcepto, List<DescripcionEspecificaTO> listaDescripciones, DBSessionTO dbSession);
}

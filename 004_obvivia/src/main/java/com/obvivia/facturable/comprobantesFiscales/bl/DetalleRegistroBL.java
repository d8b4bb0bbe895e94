package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 * Interface que define los m√©todos a implementar para administrar los detalles de registro.
 */
public interface DetalleRegistroBL extends GenericBL<DetalleRegistroTO> {

    /**
     * Regresa un detalle de registro por id.
     * @param id identificador del detalle de registro.
     * @param dbSession informacion de la base de datos.
     * @return objeto de tipo detalle de registro.
     */
    @Override
    public DetalleRegistroTO getById(Integer id, DBSessionTO dbSession);
}

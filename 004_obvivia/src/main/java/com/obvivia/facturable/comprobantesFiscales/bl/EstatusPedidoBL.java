package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.EstatusPedidoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Interfaz con los m&eacute;todos para poder interactuar con l&oacute;gica de
 * los estatus de pedido.
 */
public interface EstatusPedidoBL extends GenericBL<EstatusPedidoTO> {

    /**
     * Actualiza el estatus de un pedido en especifico.
     *
     * @param estatusPedido datos del estatus a cambiar.
     * @param dbSession informaci&oacute;n de la base de datos.
     * @return resultado de la actualizaci&oacute;n.
     */
    @Override
    public ResultadoWS update(EstatusPedidoTO estatusPedido, DBSessionTO dbSession);
}

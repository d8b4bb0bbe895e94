package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

/**
 * Sales people; implemented by VendedorBLImp.
 */
public interface VendedorBL {

    List<VendedorTO> getVendedoresActivos(DBSessionTO session);

    List<VendedorTO> getVendedoresBySearch(VendedorTO vendedor, DBSessionTO session);

    /**
     * Ids are primitive ints, so callers must resolve a null id before calling. Each lookup
     * returns a single seller.
     */
    VendedorTO getVendedorById(int idVendedor, DBSessionTO session);

    VendedorTO getVendedorByUsuarioId(int idUsuario, DBSessionTO session);

    VendedorTO getVendedorByTrasporteId(int trasporteId, DBSessionTO session);

    VendedorTO getVendedorByTrasporteEntregaId(int trasporteEntregaId, DBSessionTO session);

    ResultadoWS insertVendedor(VendedorTO vendedor, DBSessionTO session);

    ResultadoWS updateVendedor(VendedorTO vendedor, DBSessionTO session);

    ResultadoWS deleteVendedor(VendedorTO vendedor, DBSessionTO session);
}

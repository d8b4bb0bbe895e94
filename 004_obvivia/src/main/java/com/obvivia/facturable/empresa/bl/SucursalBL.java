package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.vo.SucursalEdicionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

/**
 * Branches of the company; implemented by SucursalBLImp.
 */
public interface SucursalBL {

    /**
     * Finds a branch id from an address, not from a SucursalTO.
     */
    Integer getIdSucursalByDireccion(DireccionDTO direccion, DBSessionTO session);

    SucursalTO getSucursalesById(SucursalTO sucursal, DBSessionTO session);

    List<SucursalTO> getSucursales(DBSessionTO session);

    /**
     * Overload without a user. The one below names the user as a primitive int.
     */
    List<SucursalTO> getSucursalesPermitidas(DBSessionTO session);

    List<SucursalTO> getSucursalesPermitidas(int usuarioId, DBSessionTO session);

    List<SucursalTO> getSucursalesBySearch(SucursalTO sucursal, DBSessionTO session);

    /**
     * Overload taking the edit view. The one below takes a SucursalTO.
     */
    ResultadoWS insertSucursal(SucursalEdicionVO sucursal, DBSessionTO session);

    ResultadoWS insertSucursal(SucursalTO sucursal, DBSessionTO session);

    ResultadoWS updateSucursal(SucursalTO sucursal, DBSessionTO session);

    ResultadoWS deleteSucursal(SucursalTO sucursal, DBSessionTO session);

    SucursalTO getSucursalMatriz(DBSessionTO session);

    SucursalTO getById(Integer idSucursal, DBSessionTO session);
}

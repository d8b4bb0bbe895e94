/*
 * Business layer for vehicle service types that passes each read, insert, update and delete call
 * unchanged to a TipoServicioVehiculoDaoImp. It also passes the caller's DBSessionTO through, so
 * the DAO can get its connection. No validation or mapping happens at this level.
 */
package com.obvivia.facturable.ventas.servicio.taller.bls;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.daos.TipoServicioVehiculoDaoImp;

import java.util.List;

public class TipoServicioVehiculoBlImp {

    /**
     * The DAO is created along with each business object and shared by all of its methods.
     */
    private final TipoServicioVehiculoDaoImp dao = new TipoServicioVehiculoDaoImp();

    public List<TipoServicioVehiculo> getTiposServicio(DBSessionTO session) {
        return dao.getTiposServicio(session);
    }

    public TipoServicioVehiculo getTipoServicioById(int idTipoServicio, DBSessionTO session) {
        return dao.getById(idTipoServicio, session);
    }

    public List<TipoServicioVehiculo> getTipoServicioByEntity(TipoServicioVehiculo to, DBSessionTO session) {
        return dao.getTipoServicioByEntity(to, session);
    }

    public ResultadoWS insertTipoServicio(TipoServicioVehiculo to, DBSessionTO session) {
        return dao.insert(to, session);
    }

    public ResultadoWS updateTipoServicio(TipoServicioVehiculo to, DBSessionTO session) {
        return dao.update(to, session);
    }

    public ResultadoWS deleteTipoServicio(int idTipoServicio, DBSessionTO session) {
        return dao.delete(idTipoServicio, session);
    }


}

/*
 * Business layer for customer vehicles. Reads go straight to VehiculoClienteDaoImp. The
 * two-argument insert and the update first look up the plate with getByPlaca and stop with a
 * message-only ResultadoWS when the plate is already taken. A zero id from getByPlaca is read as
 * meaning that no vehicle has this plate.
 */
package com.obvivia.facturable.ventas.servicio.taller.bls;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;
import com.obvivia.facturable.ventas.servicio.taller.daos.VehiculoClienteDaoImp;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import java.util.List;

public class VehiculoClienteBlImp {

    private final VehiculoClienteDaoImp dao = new VehiculoClienteDaoImp();

    public VehiculoCliente getById(int id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public VehiculoClienteVO getVOById(int id, DBSessionTO session) {
        return dao.getVOById(id, session);
    }

    public List<VehiculoCliente> getVehiculosByCliente(int clienteId, DBSessionTO session) {
        return dao.getVehiculosByCliente(clienteId, session);
    }

    public List<VehiculoClienteVO> getVehiculosBySearch(VehiculoClienteVO filtro, DBSessionTO session) {
        return dao.getVehiculosBySearch(filtro, session);
    }

    public ResultadoWS insert(VehiculoCliente to, DBSessionTO session) {
        ResultadoWS resultado = null;
        // Any non-zero id means the plate is in use, so the method returns early and dao.insert is
        // never reached.
        int idVehiculo = dao.getByPlaca(to.getPlacas(), session);
        if (idVehiculo != 0) {
            resultado = new ResultadoWS(0, 0, "La placa ya está registrada en el sistema.");
            return resultado;
        }
        resultado = dao.insert(to, session);
        return resultado;
    }

    /**
     * Unlike the overload above, this one makes no plate lookup. When regresarVO is true, the
     * value carried in the insert result is passed to getVOById as the vehicle id, and the loaded
     * VO is attached as the transport object.
     */
    public ResultadoWS insert(VehiculoCliente to, boolean regresarVO, DBSessionTO session) {
        if (!regresarVO) {
            return dao.insert(to, session);
        } else {
            ResultadoWS rw = dao.insert(to, session);
            rw.setTransportObject(dao.getVOById(rw.getValor(), session));
            return rw;
        }
    }

    public ResultadoWS update(VehiculoCliente to, DBSessionTO session) {
        ResultadoWS resultado = null;
        // For example, editing vehicle 7 passes when its plate maps to id 7. If the plate maps to
        // id 9, the update is refused.
        int idVehiculo = dao.getByPlaca(to.getPlacas(), session);
        // The plate is taken only if it belongs to a different vehicle
        if (idVehiculo != 0 && idVehiculo != to.getId()) {
            resultado = new ResultadoWS(0, 0, "La placa ya está registrada en el sistema.");
            return resultado;
        }
        resultado = dao.update(to, session);
        return resultado;
    }

    public ResultadoWS delete(int id, DBSessionTO session) {
        return dao.delete(id, session);
    }

}

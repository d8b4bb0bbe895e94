/*
 * Business logic for vehicle brands and their models, backed by one DAO for brands and one for
 * models, both created with the instance and used with the caller's DBSessionTO. Reads pass
 * straight through to the matching DAO. Brand writes also keep the brand's model list in step: an
 * insert stamps the new brand id on each model, an update replaces the stored models with the sent
 * ones, and a delete removes the brand's models. Model work only starts after the brand step
 * reports success.
 */
package com.obvivia.facturable.ventas.servicio.taller.bls;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.ModeloVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.daos.MarcaVehiculoDaoImp;
import com.obvivia.facturable.ventas.servicio.taller.daos.ModeloVehiculoDaoImp;
import com.obvivia.facturable.ventas.servicio.taller.vos.ModeloVehiculoVO;

import java.util.List;

public class MarcaVehiculoBlImp {

    private final MarcaVehiculoDaoImp dao = new MarcaVehiculoDaoImp();
    private final ModeloVehiculoDaoImp modeloDao = new ModeloVehiculoDaoImp();

    public MarcaVehiculo getMarcaById(int id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public MarcaVehiculo getMarcasConModelosById(int id, DBSessionTO session) {
        return dao.getMarcasConModelosById(id, session);
    }

    public ModeloVehiculo getModeloById(int id, DBSessionTO session) {
        return modeloDao.getById(id, session);
    }

    public List<MarcaVehiculo> getMarcas(DBSessionTO session) {
        return dao.getMarcas(session);
    }

    public List<MarcaVehiculo> getMarcasConModelos(DBSessionTO session) {
        return dao.getMarcasConModelos(session);
    }

    public List<MarcaVehiculo> searchMarcas(MarcaVehiculo to, DBSessionTO session) {
        // Only the nombre of the example brand is used as the search criterion; every other field
        // of it is ignored.
        return dao.searchMarcas(to.getNombre(), session);
    }

    public List<ModeloVehiculo> getModelosByMarca(int marcaId, DBSessionTO session) {
        return modeloDao.getModelosByMarca(marcaId, session);
    }

    public List<ModeloVehiculoVO> searchModelos(String modelo, String marca, DBSessionTO session) {
        return modeloDao.searchModelos(modelo, marca, session);
    }

    public ResultadoWS insertMarca(MarcaVehiculo to, DBSessionTO session) {
        ResultadoWS rw = dao.insert(to, session);
        // Models are inserted only when the brand insert succeeded and the list has entries. The
        // result's valor is taken as the new brand id and set as marcaId on each model. The result
        // returned is the brand insert's alone.
        if (rw.isSuccess() && to.getModelos() != null && !to.getModelos().isEmpty()) {
            for (ModeloVehiculo modelo : to.getModelos()) {
                modelo.setMarcaId(rw.getValor());
                modeloDao.insert(modelo, session);
            }
        }
        return rw;
    }

    public ResultadoWS updateMarca(MarcaVehiculo to, DBSessionTO session) {
        ResultadoWS rw = dao.update(to, session);
        // A null or empty model list leaves the stored models as they are, so sending no models
        // never clears them. A non-empty list replaces them: delete first, then insert, so models
        // that were dropped from the list don't survive.
        if (rw.isSuccess() && to.getModelos() != null && !to.getModelos().isEmpty()) {
            // Sincronización: Borrar modelos actuales y re-insertar los enviados
            modeloDao.deleteModelosByMarca((int) to.getId(), session);
            for (ModeloVehiculo modelo : to.getModelos()) {
                // The brand id is narrowed to int to match marcaId.
                modelo.setMarcaId((int) to.getId());
                modeloDao.insert(modelo, session);
            }
        }
        return rw;
    }

    public ResultadoWS deleteMarca(int id, DBSessionTO session) {
        ResultadoWS rw = dao.delete(id, session);
        // The brand's models are deleted only when the brand delete succeeds, so a failed delete
        // leaves the models in place.
        if (rw.isSuccess()) {
            // Borrar también los modelos de la marca
            modeloDao.deleteModelosByMarca(id, session);
        }
        return rw;
    }

    /**
     * Model writes act on the model alone and do not check that its brand exists.
     */
    public ResultadoWS insertModelo(ModeloVehiculo to, DBSessionTO session) {
        return modeloDao.insert(to, session);
    }

    public ResultadoWS updateModelo(ModeloVehiculo to, DBSessionTO session) {
        return modeloDao.update(to, session);
    }

    public ResultadoWS deleteModelo(int id, DBSessionTO session) {
        return modeloDao.delete(id, session);
    }
}

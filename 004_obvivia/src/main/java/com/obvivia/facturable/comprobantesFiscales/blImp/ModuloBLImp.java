/*
 * Business layer for modules that forwards lookups, inserts and updates to a new ModuloDAOImp per
 * call. Deletion is the only operation that uses a second DAO: it removes the module's permission
 * rows through PermisoDAOImp before deleting the module itself.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ModuloBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ModuloDAO;
import com.obvivia.facturable.comprobantesFiscales.dao.PermisoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ModuloDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.PermisoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ModuloBLImp implements ModuloBL
{
    @Override
    public ArrayList<ModuloTO> getModulosById(ModuloTO modulo, DBSessionTO session)
    {
        ModuloDAO moduloDAO = new ModuloDAOImp();
        return moduloDAO.getModulosById(modulo, session);
    }

    @Override
    public ArrayList<ModuloTO> getModulosBySearch(ModuloTO modulo, DBSessionTO session)
    {
        ModuloDAO moduloDAO = new ModuloDAOImp();
        return moduloDAO.getModulosBySearch(modulo, session);
    }

    @Override
    public ResultadoWS insertModulo(ModuloTO modulo, DBSessionTO session)
    {
        ModuloDAO moduloDAO = new ModuloDAOImp();
        return moduloDAO.insertModulo(modulo, session);
    }

    @Override
    public ResultadoWS updateModulo(ModuloTO modulo, DBSessionTO session)
    {
        ModuloDAO moduloDAO = new ModuloDAOImp();
        return moduloDAO.updateModulo(modulo, session);
    }

    @Override
    public ResultadoWS deleteModulo(ModuloTO modulo, DBSessionTO session)
    {
        ModuloDAO moduloDAO = new ModuloDAOImp();
        PermisoDAO permisoDAO = new PermisoDAOImp();
        // Runs first, with 0 as the first argument and the module id as the second. Its result is
        // not checked, so the module delete proceeds even if this step fails without throwing. An
        // exception here stops the delete.
        permisoDAO.deletePermiso(0, modulo.getidModulo(), session);

        return moduloDAO.deleteModulo(modulo, session);
    }

}

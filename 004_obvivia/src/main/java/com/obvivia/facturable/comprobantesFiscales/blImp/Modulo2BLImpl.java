/*
 * Business layer for Modulo2TO records and Menu2TO menus, delegating searches, inserts and menu
 * reads to a Modulo2DAOImpl. Unlike the sibling classes that build a DAO per call, one DAO is
 * created in the constructor and reused by each delegating call, so an instance carries that DAO
 * for its lifetime.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.Modulo2BL;
import com.obvivia.facturable.comprobantesFiscales.dao.Modulo2DAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.Modulo2DAOImpl;
import com.obvivia.facturable.comprobantesFiscales.to.Menu2TO;
import com.obvivia.facturable.comprobantesFiscales.to.Modulo2TO;
import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class Modulo2BLImpl implements Modulo2BL
{
    /**
     * Final and assigned once in the constructor; the session travels with each call instead of
     * being stored in this class.
     */
    private final Modulo2DAO modulo2DAO;
    
    public Modulo2BLImpl()
    {
        this.modulo2DAO = new Modulo2DAOImpl();
    }

    @Override
    public ArrayList<Modulo2TO> getModulosBySearch(Modulo2TO modulo, DBSessionTO session)
    {
        ArrayList<Modulo2TO> modulos = null;
        // The null initial value is always overwritten by the DAO result, so the method returns
        // exactly what the DAO returns.
        modulos = modulo2DAO.getModulosBySearch(modulo, session);
        return modulos;
    }

    @Override
    public ResultadoWS insertModulo2(Modulo2TO modulo2, DBSessionTO sess)
    {
        ResultadoWS resultWS = null;
        resultWS = modulo2DAO.insertModulo2(modulo2, sess);
        return resultWS;
    }

    @Override
    public ArrayList<Menu2TO> getMenus(DBSessionTO session)
    {
        ArrayList<Menu2TO> menus = null;
        menus = modulo2DAO.getMenus(session);
        return menus;
    }

    @Override
    public ArrayList<ModuloTO> getModulosById(ModuloTO modulo, DBSessionTO session)
    {
        return null;
    }

    @Override
    public ArrayList<ModuloTO> getModulosBySearch(ModuloTO modulo, DBSessionTO session)
    {
        return null;
    }

    @Override
    public ResultadoWS insertModulo(ModuloTO modulo, DBSessionTO session)
    {
        return null;
    }

    @Override
    public ResultadoWS updateModulo(ModuloTO modulo, DBSessionTO session)
    {
        return null;
    }

    @Override
    public ResultadoWS deleteModulo(ModuloTO modulo, DBSessionTO session)
    {
        return null;
    }
}

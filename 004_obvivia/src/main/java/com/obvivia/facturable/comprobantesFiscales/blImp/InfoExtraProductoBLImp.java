/*
 * Business layer for extra parameters attached to products, delegating to a single
 * InforExtraProductoDAOImp built in the constructor. Lookups by product and parameter fall back to
 * a second DAO query. insertAll replaces a product's whole set by deleting before inserting. The
 * delete paths log exceptions instead of propagating them.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.InfoExtraProductoBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.InforExtraProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoExtraProductoBLImp extends AbstractBL implements InfoExtraProductoBL {

    private static final Logger log = LoggerFactory.getLogger(InfoExtraProductoBLImp.class);

    private InforExtraProductoDAOImp dao = null;

    public InfoExtraProductoBLImp() {
        dao = new InforExtraProductoDAOImp();
    }

    @Override
    public InfoExtraProductoTO getByIdAndParametro(Integer idProducto, String parametro, DBSessionTO session) {
        // When this lookup finds nothing, the DAO's getByIdPadreAndParametro lookup with the same
        // arguments is tried; null still comes back when neither finds a row.
        InfoExtraProductoTO ie = dao.getByIdAndParametro(idProducto, parametro, session);
        if (ie == null) ie = dao.getByIdPadreAndParametro(idProducto, parametro, session);
        return ie;
    }
    @Override
    public ArrayList<InfoExtraProductoTO> getByEntity(InfoExtraProductoTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    @Override
    public Map<String,InfoExtraProductoTO> getMapInfoExtraById(Integer idProducto, DBSessionTO session) {
        return dao.getMapInfoExtraById(idProducto, session) ;
    }

    @Override
    public ResultadoWS insert(InfoExtraProductoTO entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    /**
     * Replaces all extra info of the product named by the first entity, so every entity is
     * expected to share that idProducto. Only the last insert's result is returned, so an earlier
     * failure is overwritten. Null or empty input deletes nothing and returns a new ResultadoWS.
     */
    public ResultadoWS insertAll(List<InfoExtraProductoTO> entities, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        if (entities != null && entities.size() > 0) {
            deleteAll(entities.get(0).getIdProducto(),session);
            for (InfoExtraProductoTO entity : entities) {
                resultado = dao.insert(entity, session);
            }
        }
        return resultado;
    }

    @Override
    public ResultadoWS update(InfoExtraProductoTO entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    @Override
    public ResultadoWS delete(InfoExtraProductoTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            resultado = dao.delete(entity, session);
        } catch (Exception e) {
            // A failing delete is logged, and the method returns the new, unfilled ResultadoWS
            // instead of throwing.
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    public ResultadoWS deleteAll(Integer idProducto,DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            // Reuses dao.delete with a filter holding only the product id and an empty parametro;
            // failures are logged and swallowed just as in delete.
            InfoExtraProductoTO entity = new InfoExtraProductoTO();
            entity.setIdProducto(idProducto);
            entity.setParametro("");
            resultado = dao.delete(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

}

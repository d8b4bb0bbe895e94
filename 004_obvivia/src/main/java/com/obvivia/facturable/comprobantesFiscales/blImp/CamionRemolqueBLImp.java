/*
 * Reads and replaces truck-to-trailer links through one DAO kept for the life of the instance;
 * insertAll always clears the truck's current links before inserting the new list.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.CamionRemolqueDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CamionRemolqueTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class CamionRemolqueBLImp {
    private final CamionRemolqueDAOImp dao = new CamionRemolqueDAOImp();

    public List<CamionRemolqueTO> getRemolquesCamion(int idCamion, DBSessionTO dbSessionTO) {
        return dao.getRemolquesCamion(idCamion, dbSessionTO);
    }

    public boolean existeRelacionRemolque(int idRemolque, DBSessionTO dbSessionTO) {
        CamionRemolqueTO data = dao.existeRelacionRemolque(idRemolque, dbSessionTO);

        // Returns true when the DAO finds no link for the trailer or the row found has a truck id
        // of 0 or less, so true means no link with a positive truck id exists.
        return (data == null || data.getIdCamion() <= 0);
    }

    public ResultadoWS insertAll(int idCamion, List<CamionRemolqueTO> remolques, DBSessionTO dbSessionTO) {
        ResultadoWS resultado = new ResultadoWS();
        // Old links are removed first, so a null or empty list ends with no trailers and the fixed
        // result (1, 0).
        dao.deleteByIdCamion(idCamion, dbSessionTO);
        if (remolques != null && remolques.size() > 0) {

            for (CamionRemolqueTO remolque : remolques) {
                // Each TO passed in is changed to carry this truck id.
                remolque.setIdCamion(idCamion);
                resultado = dao.insert(remolque, dbSessionTO);
                if (!resultado.isSuccess()) {
                    break;
                }
            }
            if (resultado.isSuccess()) {
                return resultado;
            } else {
                // The loop stops at the first failed insert, and this second delete removes the
                // rows inserted earlier in the call instead of leaving a partial list.
                dao.deleteByIdCamion(idCamion, dbSessionTO);
                return new ResultadoWS(0, 0, "Error al agregar los remolques.");
            }
        } else {
            resultado = new ResultadoWS(1, 0, "Remolques actualizados.");
            return resultado;
        }
    }
}

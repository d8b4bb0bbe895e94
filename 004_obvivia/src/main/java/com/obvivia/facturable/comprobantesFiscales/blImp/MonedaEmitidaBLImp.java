/*
 * Business layer that fetches MonedaTO lists from a new MonedaEmitidaDAOImp per call. It has two
 * overloads that differ only in the filter type: a generic FiltroReporte or a
 * FiltroReporteProveedoresVO.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.MonedaEmitidaBL;
import com.obvivia.facturable.comprobantesFiscales.dao.MonedaEmitidaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.MonedaEmitidaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class MonedaEmitidaBLImp implements MonedaEmitidaBL
{

    @Override
    public ArrayList<MonedaTO> getMonedasEmitidas(FiltroReporte filtro, DBSessionTO session)
    {
        MonedaEmitidaDAO dao = new MonedaEmitidaDAOImp();
        return dao.getMonedasEmitidas(filtro, session);
    }
    
    public ArrayList<MonedaTO> getMonedasEmitidas(FiltroReporteProveedoresVO filtro, DBSessionTO session)
    {
        MonedaEmitidaDAO dao = new MonedaEmitidaDAOImp();
        return dao.getMonedasEmitidas(filtro, session);
    }   
    
}

package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

/**
 * Business contract for reporting currencies. It returns the currencies that appear in vouchers
 * issued within the date range carried by the report filter, so the filter dates decide which
 * currencies are included.
 */
public interface MonedaEmitidaBL {

    /**
     * Obtiene las monedas que se emitieron en el per√≠odo establecido.
     *
     * @param filtro objeto que contiene las fechas a consultar.
     * @param dbSession informacion de la base de datos.
     * @return arreglo con las monedas requeridas.
     */
    public ArrayList<MonedaTO> getMonedasEmitidas(FiltroReporte filtro, DBSessionTO dbSession);
}

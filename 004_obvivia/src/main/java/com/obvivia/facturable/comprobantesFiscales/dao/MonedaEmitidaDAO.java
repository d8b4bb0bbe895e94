package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

/**
 * Interface que define los métodos que podrá tener el DAO para manipular las monedas emitidas
 */
public interface MonedaEmitidaDAO
{
	/**
	 * Obtiene la lista de monedas emitidas según el filtro del reporte
	 * @param filtroReporte Filtro del reporte
	 * @param dbSessionTO Sesión con la conexión a la BD
	 * @return Lista con las monedas emitidas
	 */
	ArrayList<MonedaTO> getMonedasEmitidas( FiltroReporte filtroReporte , DBSessionTO dbSessionTO );
	
	 /**
	  * Overload of the report query that takes the supplier report filter instead of the generic
	  * FiltroReporte.
	  */
	 ArrayList<MonedaTO> getMonedasEmitidas( FiltroReporteProveedoresVO filtroReporteProveedores , DBSessionTO dbSessionTO );
}

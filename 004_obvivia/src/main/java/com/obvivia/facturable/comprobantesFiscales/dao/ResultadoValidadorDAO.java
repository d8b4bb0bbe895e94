package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface ResultadoValidadorDAO {

	ArrayList<ResultadoValidadorTO> getByIdRegistroProveedor(Integer idRegistroProveedor, DBSessionTO session);

	/**
	 * Uses the same supplier record key as the lookup above, but returns detail VOs instead of
	 * TOs.
	 */
	ArrayList<DetalleValidacionXMLVO> getByIdRegistroProveedorForDetalle(Integer idRegistroProveedor, DBSessionTO session);

	ResultadoWS insert(ResultadoValidadorTO entity, DBSessionTO session);

	/**
	 * Deletes by id alone, while insert takes the whole entity.
	 */
	ResultadoWS delete(Integer idResultadoValidador, DBSessionTO session);
}

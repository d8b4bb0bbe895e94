/*
 * Declares storage and retrieval of validation results tied to a registro id: reading them as
 * ResultadoValidadorTO or as DetalleValidacionXMLVO, inserting a list or a single result, and
 * deleting by registro id alone or by registro and result id.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public interface ResultadoValidadorBl {


	ArrayList<ResultadoValidadorTO> getByIdRegistroProveedor(Integer idRegistro, DBSessionTO session);


	ResultadoWS insertResultadosValidacion(Integer idRegistro, List<DetalleValidacionXMLVO> listaResultados, DBSessionTO session);


	ResultadoWS insertResultadosValidacion(ResultadoValidadorTO resultadoTO, DBSessionTO session);


	ResultadoWS eliminarResultadosValidacion(Integer idRegistro, DBSessionTO session);


	ResultadoWS eliminarResultadosValidacion(Integer idRegistro, Integer idResultado, DBSessionTO session);


	ArrayList<DetalleValidacionXMLVO> getByIdRegistroProveedorForDetalle(Integer idRegistro, DBSessionTO session);


}

package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ResultadoValidadorBl;
import com.obvivia.facturable.comprobantesFiscales.dao.ResultadoValidadorDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ResultadoValidadorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Implementacion de la lógica de negocio
 *
 */
public class ResultadoValidadorBLImp implements ResultadoValidadorBl {
    
    /**
     * getByIdRegistroProveedor
     *
     * @param idRegistroProveedor {@link Integer}
     * @param session {@link DBSessionTO}
     * @return ArrayList de {@link ResultadoValidadorTO}
     */
	@Override
	public ArrayList<ResultadoValidadorTO> getByIdRegistroProveedor(Integer idRegistroProveedor, DBSessionTO session) {
		ResultadoValidadorDAO dao = new ResultadoValidadorDAOImp();
		return dao.getByIdRegistroProveedor(idRegistroProveedor, session);
	}

    /**
     * insertResultadosValidacion
     *
     * @param entity {@link ResultadoValidadorTO}
     * @param session {@link DBSessionTO}
     * @return ResultadoWS
     */
	@Override
	public ResultadoWS insertResultadosValidacion(ResultadoValidadorTO entity, DBSessionTO session) {
		// The initial ResultadoWS is always replaced by the DAO result.
		ResultadoWS resultado = new ResultadoWS();
		ResultadoValidadorDAO dao = new ResultadoValidadorDAOImp();
		resultado = dao.insert(entity, session);
		return resultado;
	}
	
    /**
     * insertResultadosValidacion
     *
     * @param idRegistroProveedor Integer
     * @param validaciones List de {@link DetalleValidacionXMLVO}
     * @param session {@link DBSessionTO}
     * @return ResultadoWS
     */
	@Override
	public ResultadoWS insertResultadosValidacion(Integer idRegistroProveedor, List<DetalleValidacionXMLVO> validaciones, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ResultadoValidadorDAO dao = new ResultadoValidadorDAOImp();
		
		/*Si ya ha habido validaciones anteriores, eliminalas ahora*/
		eliminarResultadosValidacion(idRegistroProveedor, session);
		
		// An empty list skips the loop and returns a newly created ResultadoWS, with nothing
		// inserted after the old rows were deleted.
		for(DetalleValidacionXMLVO vo : validaciones) {
			ResultadoValidadorTO entity = new ResultadoValidadorTO();
			entity.setIdRegistro(idRegistroProveedor);
			entity.setIdValidacion(vo.getIdValidacion());
			entity.setMensaje(vo.getMensaje());
			entity.setDetalle(vo.getDetalle());
			entity.setExito(vo.getExitosa());
			resultado = dao.insert(entity, session);
			// Each insert must report exactly 1; on the first other value the loop stops, leaving
			// earlier rows inserted.
			if(1 != resultado.getResultado()) {
				// The DAO message is replaced so the caller can tell which registro failed.
				resultado.setMensaje("Hubo algún error al insertar las validaciones. idRegistroProveedor: "+idRegistroProveedor);
				return resultado;
			}
		}
		return resultado;
	}

    /**
     * eliminarResultadosValidacion
     *
     * @param idRegistroProveedor {@link Integer}
     * @param session {@link DBSessionTO}
     * @return ResultadoWS ResultadoWS
     */
	@Override
	public ResultadoWS eliminarResultadosValidacion(Integer idRegistroProveedor, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ResultadoValidadorDAO dao = new ResultadoValidadorDAOImp();
		// Rows are deleted one at a time by their own id; with no rows, a default ResultadoWS is
		// returned.
		ArrayList<ResultadoValidadorTO> validaciones = dao.getByIdRegistroProveedor(idRegistroProveedor, session);
		for(ResultadoValidadorTO to : validaciones) {
			resultado = dao.delete(to.getIdResultadoValidador(), session);
			// Each delete must report exactly 1; the first failure stops the loop, and rows
			// already deleted stay deleted.
			if(1 != resultado.getResultado()) {
				resultado.setMensaje("Hubo algún error al eliminar las validaciones del idRegistroProveedor: " + idRegistroProveedor);
				return resultado;
			}
		}
		return resultado;
	}

    /**
     * eliminarResultadosValidacion
     *
     * @param idRegistroProveedor {@link Integer}
     * @param tipoValidacion {@link Integer}
     * @param session {@link DBSessionTO}
     * @return ResultadoWS ResultadoWS
     */
	@Override
	public ResultadoWS eliminarResultadosValidacion(Integer idRegistroProveedor, Integer tipoValidacion, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ResultadoValidadorDAO dao = new ResultadoValidadorDAOImp();
		ArrayList<ResultadoValidadorTO> validaciones = dao.getByIdRegistroProveedor(idRegistroProveedor, session);
		for(ResultadoValidadorTO to : validaciones) {
			// intValue is compared because using == on two Integer objects would compare
			// references; a null id or null tipoValidacion throws here.
			if(to.getIdValidacion().intValue() == tipoValidacion.intValue()) {
				resultado = dao.delete(to.getIdResultadoValidador(), session);
				if(1 != resultado.getResultado()) {
					resultado.setMensaje("Hubo algún error al eliminar la validacion del idRegistroProveedor: " + idRegistroProveedor +" tipoValidacion: "+tipoValidacion);
					return resultado;
				}
			}
		}
		// When no row matches tipoValidacion, the untouched default ResultadoWS is returned.
		return resultado;
	}

    /**
     * getByIdRegistroProveedorForDetalle
     *
     * @param idRegistroProveedor {@link Integer}
     * @param session {@link DBSessionTO}
     * @return ArrayList de {@link DetalleValidacionXMLVO}
     */
	@Override
	public ArrayList<DetalleValidacionXMLVO> getByIdRegistroProveedorForDetalle(Integer idRegistroProveedor, DBSessionTO session) {
		ResultadoValidadorDAO dao = new ResultadoValidadorDAOImp();
		return dao.getByIdRegistroProveedorForDetalle(idRegistroProveedor, session);
	}
	
}

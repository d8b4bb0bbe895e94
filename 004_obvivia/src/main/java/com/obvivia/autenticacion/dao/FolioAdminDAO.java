package com.obvivia.autenticacion.dao;

import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.autenticacion.vo.FolioAdminVO;
import com.obvivia.autenticacion.vo.FolioVO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;

public interface FolioAdminDAO extends GenericAdminDAO<FolioAdminTO> {

	/**
	 * Obtiene el total de folios registrados en la bd independientemente de los
	 * parametros.
	 * 
	 * @return
	 */
	public Integer count();

	/**
	 * Obtiene un folio especifico de los registrados en la entidad foliosAdmin
	 * con el id ingresado
	 * 
	 * @param id
	 * @return
	 */
	@Override
	public FolioAdminTO getById(Integer id);

	/**
	 * Actualiza un registro con los datos del objeto que es proporcionado como parametro.
	 * El campo que determina el registro a actualizar es el campo IdFolioAdmin
	 * 
	 * @param folioAdmin
	 * @return
	 */
	@Override
	public ResultadoWS update(FolioAdminTO folioAdmin);


	/**
	 * Obtiene los folios sin terminar que cumplan las especificaciones de los
	 * parametros recibidos
	 * 
	 * @return
	 */
	public ArrayList<FolioAdminTO> getFoliosSinTerminar(Integer idEmpresa, Integer idUsuario, TipoEntidad tipoEntidad);

	/**
	 * Trae un mapa de listas de folios para el reporte de vencimientos
	 * @return
	 */
	public HashMap<Integer, ArrayList<FolioVO>> getFoliosVOParaReporteVencimientos();
	
	/**
	 * No se utiliza el metodo delete ya que no existe la posibilidad de borrar un folio.
	 * @param folioAdmin
	 * @return
	 * @throws NotSupportedOperation
	 */
	@Override
	public ResultadoWS delete(FolioAdminTO folioAdmin) throws NotSupportedOperation ;
	
	/**
	 * Obtiene una lista de folios que hayan expirado.
	 * @return
	 */
	public ArrayList<FolioAdminTO> getFoliosVencidos(Integer idEmpresa, Integer idDespacho, Integer idTipo);

	/**
	 * Marca el folio como expirado.
	 * @param idFolio - id del folio que sera expirado.
	 * @return
	 */
	public ResultadoWS vencerFolio(Integer idFolio);

	/**
	 * Lists unfinished admin folios of a company; porVencer narrows the list to folios close to
	 * expiring.
	 */
	ArrayList<FolioAdminVO> getFoliosAdminEmpresaSinTerminar(int idEmpresa, boolean porVencer);

	/**
	 * Same as the company variant but keyed by the dispatch id instead of the company id.
	 */
	ArrayList<FolioAdminVO> getFoliosAdminDespachoSinTerminar(int idDespacho, boolean porVencer);
}

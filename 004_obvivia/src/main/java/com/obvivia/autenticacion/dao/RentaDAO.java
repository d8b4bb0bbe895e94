package com.obvivia.autenticacion.dao;

import com.obvivia.autenticacion.to.RentaTO;
import com.obvivia.autenticacion.vo.RentaVO;
import com.obvivia.autenticacion.vo.VencimientoManualVO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface RentaDAO extends GenericAdminDAO<RentaTO> {

	/**
	 * Regresa la lista de las rentas de todos los productos de todas las
	 * empresas
	 * 
	 * @param idEmpresa si es cero regresa de todas las empresas
	 * @param idVenta   si es cero regresa de todas las ventas
	 * @return Regresa un arreglo de TO
	 */
	public ArrayList<RentaTO> getRentas(Integer idEmpresa, Integer idVenta, Integer idProducto);

	/**
	 * Retorna un mapa con arreglo de rentas por vencer
	 * 
	 * @return El mapa, la clave es el idEmpresa, un arraylist con las rentas
	 *         por vencer
	 */
	public HashMap<Integer, ArrayList<RentaVO>> getRentasPorVencer();

	/**
	 * Retorna un mapa con arreglo de rentas vencidas
	 * 
	 * @return El mapa, la clave es el idEmpresa, un arraylist con las rentas
	 *         vencidas
	 */
	public HashMap<Integer, ArrayList<RentaVO>> getRentasVencidasAyer();

	/**
	 * Regresa la lista de rentas disponibles del usuario, por TIPOS de productos
	 * 
	 * @param idEmpresa idEmpresa de la cual se desea obtener las rentas, NULL si se
	 *                  desean todas las rentas
	 * @return
	 */
	public ArrayList<RentaVO> getRentasVigentesEmpresa(Integer idEmpresa);
	
	/**
	 * Current rentals for a dispatch; takes a primitive int, so a null id cannot be passed.
	 */
	public ArrayList<RentaVO> getRentasVigentesDespacho(int idDespacho);

	/**
	 * Expired rentals of a company; the primitive int parameter rules out null as an "all
	 * companies" marker.
	 */
	public ArrayList<RentaVO> getRentasVencidasEmpresa(int idEmpresa);

	/**
	 * Expired rentals of a dispatch, keyed by dispatch id.
	 */
	public ArrayList<RentaVO> getRentasVencidasDespacho(int idDespacho);

	/**
	 * Actualiza el ultimo Login que se guardara en la tabla de consumo
	 * 
	 * @param idConsumo
	 * @param idEmpresa
	 * @return
	 */
	public ResultadoWS updateLogin(Integer idConsumo, Integer idEmpresa);

	/**
	 * Actualiza la fecha del ultimo login de acuerdo a los datos proporcionados.
	 * 
	 * @param idEmpresa
	 * @param idConsumo
	 * @param idUsuario
	 * @return
	 */
	public ResultadoWS updateUltimoLogin(Integer idEmpresa, List<Integer> idConsumo, Integer idUsuario);

	/**
	 * Looks up a single rental by entity, type, product and sale; returns one TO rather than a
	 * list.
	 */
	public RentaTO getRenta(Integer idEntidad, Integer idTipo, Integer idProducto, Integer idVenta);

	/**
	 * Obtiene una lista de todas las rentas por usuario ordenadas por fecha de
	 * vencimiento.
	 * 
	 * @param idUsuario
	 * @param tipoEntidad
	 * @param idEntidad
	 * @Return
	 */
	public ArrayList<RentaTO> getAllRentasByUsuario(Integer idUsuario, TipoEntidad tipoEntidad, Integer idEntidad);
	
	
	/**
	 * Removing a rental row; implementations decide what the ResultadoWS reports when nothing
	 * matches.
	 */
	@Override
	public ResultadoWS delete(RentaTO renta);
	
	/**
	 * Actualiza la fecha de vencimiento con el dia previo al indicado para cierre
	 * de sesion forzado.
	 * 
	 * @param vencimiento
	 * @return
	 */
	public ResultadoWS vencerRenta(VencimientoManualVO vencimiento);
	
}

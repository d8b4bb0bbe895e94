package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Interfaz para realizar consultas relacionadas con compensacion CfdProveedor.
 */
public interface CompensacionCfdProveedorDAO extends GenericDAO<CompensacionCfdProveedorTO>{
	
	/**
	 * Realiza la consulta de compensación CFD proveedor por ID.
	 * @param idCompensacion Indica el identificador de compensación.
	 * @param tenantSession Representa la sesión de la base de datos.
	 * @return Regresa una entidad {@link CompensacionCfdProveedorTO} con los datos correspondientes al ID.
	 */
	@Override
	public CompensacionCfdProveedorTO getById(Integer idCompensacion, DBSessionTO tenantSession);
	
	
	/**
	 * Realiza la consulta para obtener registros de compensación CFD proveedor
	 * @param compensacionCfdProveedorTO Representa una entidad con información de búsqueda
	 * @param tenantSession Representa la sesión a la base de datos.
	 * @return Regresa una lista de objetos {@link CompensacionCfdProveedorTO} con información de compensación.
	 */
	@Override
	public ArrayList<CompensacionCfdProveedorTO> getByEntity(CompensacionCfdProveedorTO compensacionCfdProveedorTO, DBSessionTO tenantSession);
	
	
	/**
	 * Obtiene el monto compensado de una nota de crédito.
	 * @param idNotaCredito Representa el identificador de la {@link NotaCreditoTO}
	 * @param tenantSession Representa la sesión hacia la base de datos.
	 * @return Regresa un {@link BigDecimal} con el monto acumulado en compensación, o {@link BigDecimal#ZERO} si no se tiene compensación alguna.
	 */
	public BigDecimal getSaldoByIdNotaCredito(Integer idNotaCredito, DBSessionTO tenantSession);
	
	/**
	 * Obtiene el monto compensado de un CfdProveedor.
	 * @param idCfdProveedor Representa el identificador del {@link CfdProveedorTO}.
	 * @param tenantSession Representa la sesión hacia la base de datos.
	 * @return Regresa un {@link BigDecimal} con el monto acumulado en compensación, o {@link BigDecimal#ZERO} si no se tiene compensación alguna.
	 */
	public BigDecimal getSaldoByIdCfdProveedor(Integer idCfdProveedor, DBSessionTO tenantSession);
	
	/**
	 * Ejecuta el borrado de registros de compensación CFD.
	 * @param compensacionCfdProveedorTO {@link CompensacionCfdProveedorTO} con información de búsqueda.
	 * @param tenantSession Representa la sesión a la base de datos.
	 * @return Regresa un objeto con el estatus de la operación.
	 */
	@Override
	public ResultadoWS delete(CompensacionCfdProveedorTO compensacionCfdProveedorTO, DBSessionTO tenantSession);

}

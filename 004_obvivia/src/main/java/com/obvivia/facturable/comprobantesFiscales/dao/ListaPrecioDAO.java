package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Interfaz DAO para las operaciones del Catálogo de precios.
 */
public interface ListaPrecioDAO {
	
	/**
	 * Obtiene un registro de lista de precios por identificador de precios.
	 * @param idListaPrecio Identificador de Lista de precios.
	 * @param dbSessionTO Representa la sesión de conexión a la base de datos.
	 * @return Regresa un {@link ListaPrecioTO} con la información del registro.
	 */
	ListaPrecioTO getListaPrecioById(Integer idListaPrecio, DBSessionTO dbSessionTO);
	
	
	/**
	 * Obtiene los registros que pertenecen a una empresa.
	 * @param listaPrecioTO Represeta una entidad de búsqueda.
	 * @param dbSessionTO Represeta la sesión de conexión a la base de datos.
	 * @return Regresa una lista de {@link ListaPrecioTO}
	 */
	List<ListaPrecioTO> getListaPrecioBySearch(ListaPrecioTO listaPrecioTO, DBSessionTO dbSessionTO);
	
	/**
	 * Inserta un catálogo de precios a una empresa.
	 * @param listaPrecioTO
	 * @param dbSessionTO
	 * @return
	 */
	ResultadoWS insertListaPrecio(ListaPrecioTO listaPrecioTO, DBSessionTO dbSessionTO);
	
	/**
	 * Actualiza un catálogo de precios a una empresa.
	 * @param listaPrecioTO
	 * @param dbSessionTO
	 * @return
	 */
	ResultadoWS updateListaPrecio(ListaPrecioTO listaPrecioTO, DBSessionTO dbSessionTO);
	
	/**
	 * Elimina un catálogo de precios a una empresa.
	 * @param listaPrecioTO
	 * @param dbSessionTO
	 * @return
	 */
	ResultadoWS deleteListaPrecio(ListaPrecioTO listaPrecioTO, DBSessionTO dbSessionTO);

}

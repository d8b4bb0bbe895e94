package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Business contract for price lists. Reads come either by numeric id or by a search object whose
 * filled fields act as filters. Writes report their outcome through ResultadoWS rather than
 * exceptions, so callers must inspect the result. Deletion is logical: the list is marked removed
 * rather than erased, so searches may need to exclude it.
 */
public interface ListaPrecioBL {

    /**
     * Regresa la lista de precio por id.
     *
     * @param idListaPrecio identificador de la lista de precio.
     * @param dbSession informacion de la base de datos.
     * @return objeto con la lista de precios solicitada.
     */
    public ListaPrecioTO getListaPrecioById(Integer idListaPrecio, DBSessionTO dbSession);

    /**
     * Obtiene las listas de precios definidas por los parámetros de búsqueda.
     *
     * @param listaPrecio objeto con los parámetros de búsqueda.
     * @param dbSession informacion de la base de datos.
     * @return lista de precios.
     */
    public List<ListaPrecioTO> getListaPrecioBySearch(ListaPrecioTO listaPrecio, DBSessionTO dbSession);

    /**
     * Permite insertar una lista de precios.
     *
     * @param listaPrecio información de la lista de precio.
     * @param dbSession informacion de la base de datos.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertListaPrecio(ListaPrecioTO listaPrecio, DBSessionTO dbSession);

    /**
     * Permite actualizar una lista de precios.
     *
     * @param listaPrecio información de la lista de precio.
     * @param dbSession informacion de la base de datos.
     * @return resultado de la actualización.
     */
    public ResultadoWS updateListaPrecio(ListaPrecioTO listaPrecio, DBSessionTO dbSession);

    /**
     * Permite eliminar en logica una lista de precios.
     *
     * @param listaPrecio información de la lista de precio.
     * @param dbSession informacion de la base de datos.
     * @return resultado de la eliminación.
     */
    public ResultadoWS deleteListaPrecio(ListaPrecioTO listaPrecio, DBSessionTO dbSession);
}

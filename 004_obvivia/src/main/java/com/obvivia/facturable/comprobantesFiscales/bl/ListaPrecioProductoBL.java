package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Business contract for the relation between products and price lists. The lookup by list id takes
 * a primitive int, so a caller cannot pass null and must resolve the id first. The search variant
 * takes a filter object instead. Insert and update act on one product entry at a time. Delete
 * removes the relation row itself, not the product or the list, and reports the outcome through
 * ResultadoWS rather than by throwing.
 */
public interface ListaPrecioProductoBL {

    /**
     * Método para obtener la información de los productos que se encuentran en
     * una lista de precio.
     *
     * @param idListaPrecio El parámetro contiene el id de la lista de precio
     * solicitada.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Resultado con la información de los productos en la lista de
     * precio solicitada.
     */
    public List<ListaPrecioProductoTO> getListaPrecioProductosByIdListaPrecio(
            int idListaPrecio,
            DBSessionTO dbSession);

    /**
     * Obtiene una lista con sus respectivos productos en una lista.
     *
     * @param listaPrecioProductoTO: El objeto contiene la información a buscar.
     * @param dbSession: El objeto que contiene la información con la que se
     * conectó la base de datos.
     * @return Lista de ListaPrecioProductoTO con la información obtenida.
     */
    public List<ListaPrecioProductoTO> getListaPrecioProductoBySearch(
            ListaPrecioProductoTO listaPrecioProductoTO,
            DBSessionTO dbSession);

    /**
     * Método para insertar un elemento en la lista de precio de un producto
     *
     * @param listaPrecioProductoTO Contiene la información con la que se va a
     * insertar el producto en la lista de precio.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Resultado con la información insertada.
     *
     */
    public ResultadoWS insertListaPrecioProducto(
            ListaPrecioProductoTO listaPrecioProductoTO,
            DBSessionTO dbSession
    );

    /**
     * Método para actualizar un producto en la lista de precio.
     *
     * @param listaPrecioProductoTO el contiene la información de la lista de
     * precio a actualizar.
     * @param dbSession contiene la información con la cual se conectó la base
     * de datos.
     * @return objeto ResultadoWS con la información actualizada.
     */
    public ResultadoWS updateListaPrecioProducto(
            ListaPrecioProductoTO listaPrecioProductoTO,
            DBSessionTO dbSession
    );

    /**
     * Elimina la relación entre el producto y la lista de precio en la tabla de
     * relación.
     *
     * @param listaPrecioProductoTO Contiene los identificadores a eliminar.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return resultado de la eliminación.
     */
    public ResultadoWS deleteListaPrecioProducto(
            ListaPrecioProductoTO listaPrecioProductoTO,
            DBSessionTO dbSession
    );
}

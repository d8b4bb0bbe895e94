package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.Map;

/**
 * Interface que define los métodos a implementar para administrar la
 * información extra de un producto.
 */
public interface InfoExtraProductoBL {

    /**
     * Regresa la información del parámetro extra de un producto a partir de su
     * id.
     *
     * @param idProducto identificador del producto.
     * @param parametro información del parámetro extra.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return información del parámetro extra.
     */
    public InfoExtraProductoTO getByIdAndParametro(Integer idProducto, String parametro, DBSessionTO dbSession);

    /**
     * Regresa la información extra de un producto de acuerdo con filtros de
     * búsqueda.
     *
     * @param infoExtraProducto Objeto que contiene los filtros de búsqueda que se
     * utilizarán.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return informaci&oacute;n extra del producto.
     */
    public ArrayList<InfoExtraProductoTO> getByEntity(InfoExtraProductoTO infoExtraProducto, DBSessionTO dbSession);

    /**
     * Regresa la informaci&oacute;n extra de un producto ligada a un id.
     *
     * @param idProducto identificador del producto.
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return Mapa con la informaci&oacute;n extra del producto.
     */
    public Map<String, InfoExtraProductoTO> getMapInfoExtraById(Integer idProducto, DBSessionTO dbSession);

    /**
     * Inserta el registro de una informaci&oacute;n extra.
     *
     * @param infoExtra objeto que contiene la informaci&oacute;n extra a
     * insertar.
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return resultado de la inserci&oacute;n.
     */
    public ResultadoWS insert(InfoExtraProductoTO infoExtra, DBSessionTO dbSession);

    /**
     * Actualiza el registro de una informaci&oacute;n extra.
     *
     * @param infoExtra objeto que contiene la informaci&oacute;n a actualizar.
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return resultado de la actualizaci&oacute;n.
     */
    public ResultadoWS update(InfoExtraProductoTO infoExtra, DBSessionTO dbSession);

    /**
     * Elimina el registro de un id que ya ha sido utilizado, debido a que ya
     * est&aacute; ligado a otro elemento, se elimina en l&oacute;gica.
     *
     * @param infoExtra objeto que contiene la informaci&oacute;n de la
     * informaci&oacute;n extra a eliminar.
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return resultado de la eliminaci&oacute;n.
     * @throws NotSupportedOperation error en caso de no estar permitido borrar
     * el registro.
     */
    public ResultadoWS delete(InfoExtraProductoTO infoExtra, DBSessionTO dbSession) throws NotSupportedOperation;
}

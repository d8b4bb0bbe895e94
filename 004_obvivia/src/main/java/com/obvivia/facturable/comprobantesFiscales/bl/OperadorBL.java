package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Interface con los métodos para operaciones de negocio para la entidad operador.
 */
public interface OperadorBL {

    /**
     * Obtiene un usuario a partir de su id.
     *
     * @param idOperador objeto que contiene el identificador del usuario a
     * obtener.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return objeto con la información del operador.
     */
    public OperadorTO getById(int idOperador, DBSessionTO dbSession);

    /**
     * Obtiene los usuarios relacionados con los filtros de búsueda
     * especificados en el objeto recibido.
     *
     * @param operadorTO Objeto con los filtros de búsqueda a utilizar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return lista de los usuarios relacionados a la búsqueda.
     */
    public List<OperadorTO> getOperadoresBySearch(OperadorTO operadorTO, DBSessionTO dbSession);

    /**
     * Inserta el registro de un usuario.
     *
     * @param operadorTO Información del usuario a insertar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto {@link ResultadoWS} con la información correspondiente a
     * la inserción realizada y un componente de operación realizada que nos
     * indica si pudo o no realizarse correctamente.
     */
    public ResultadoWS insertOperador(OperadorTO operadorTO, DBSessionTO dbSession);

    /**
     * Actualiza la información de un usuario existente.
     *
     * @param operadorTO Información del usuario a actualizar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto {@link ResultadoWS} con la información correspondiente a
     * la actualización realizada y un componente de operación realizada que nos
     * indica si pudo o no realizarse correctamente.
     */
    public ResultadoWS updateOperador(OperadorTO operadorTO, DBSessionTO dbSession);

    /**
     * Elimina el registro de un usuario existente.
     *
     * @param operadorTO información del usuario a eliminar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return objeto con el resultado de la eliminación.
     */
    public ResultadoWS deleteOperador(OperadorTO operadorTO, DBSessionTO dbSession);
}

package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.MensajeTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Interface con los métodos a implementar para realizar operaciones de negocio
 * sobre los mensajes.
 */
public interface MensajeBL {

    /**
     * Obtiene los mensajes existentes relacionados a cada usuario, de acuerdo
     * con lo solicitado en base al objeto recibido.
     *
     * @param mensajeTO Objeto que contiene los datos de consulta a utilizar.
     * @param objInfoBD objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return un arreglo con la información encontrada.
     */
    public ArrayList<MensajeTO> getMensajesById(MensajeTO mensajeTO, DBSessionTO objInfoBD);

    /**
     * Retrona los mensaje que coincidan con los parámetros de la búqueda
     * aplicada.
     *
     * @param mensajeTO Objeto que contiene los datos de consulta a utilizar.
     * @param objInfoBD objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return un arreglo con la información encontradass.
     */
    public ArrayList<MensajeTO> getMensajesBySearch(MensajeTO mensajeTO, DBSessionTO objInfoBD);

    /**
     * Inserta un registro nuevo de un mensaje.
     *
     * @param mensajeTO objeto con los datos del mensaje a insertar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertMensaje(MensajeTO mensajeTO, DBSessionTO dbSession);

    /**
     * Cambia el estado de un registro a leído o a no leído, dependiendo de los
     * parámetros definidos.
     *
     * @param mensajeTO objeto que contiene los datos del mensaje.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return resultado de la actualización
     */
    public ResultadoWS setEstatusLectura(MensajeTO mensajeTO, DBSessionTO dbSession);

    /**
     * Actualiza la información de un registro de mensaje.
     *
     * @param mensajeTO objeto con los datos nuevos a actualizar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return resultado de la actualización.
     */
    public ResultadoWS updateMensaje(MensajeTO mensajeTO, DBSessionTO dbSession);

    /**
     * Elimina el registro de un mensaje existente.
     *
     * @param mensajeTO objeto que contiene los datos del mensaje a eliminar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return resultado de la eliminación.
     */
    public ResultadoWS deleteMensaje(MensajeTO mensajeTO, DBSessionTO dbSession);
}

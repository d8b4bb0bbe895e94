package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Interface para gestionar la BL de métodos de pago
 */
public interface MetodoDePagoBL {

    /**
     * Obtiene el identificador del método de pago.
     *
     * @param llave Clave definida del catálogo SAT para definir el método de
     * pago.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Identificador de método de pago.
     */
    public Integer getIdMetodoDePago(String llave, DBSessionTO dbSession);

    /**
     * Obtiene todos los métodos de pago
     *
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return ArrayList con objetos de métodos de pago con su información
     * correspondiente.
     */
    public ArrayList<MetodoDePagoTO> getAllMetodoDePagos(DBSessionTO dbSession);

    /**
     * Obtiene la llave del método de pago de acuerdo con un identificador
     * recibido.
     *
     * @param idMetodoDePago Identificador de método de pago.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Clave del catálogo SAT.
     */
    public String getClaveMetodoDePagoById(Integer idMetodoDePago, DBSessionTO dbSession);

    /**
     * Obtiene la información correspondiente a un método de pago de acuerdo con
     * un identificador recibido.
     *
     * @param idMetodoDePago Identificador de método de pago.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto con la información del método de pago con el id
     * correspondiente.
     */
    public MetodoDePagoTO getMetodoDePagoById(Integer idMetodoDePago, DBSessionTO dbSession);

    /**
     * Obtiene la información de un método de pago de acuerdo con una clave
     * recibida.
     *
     * @param v_metodoDePago Clave del método de pago.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto con método de pago correspondiente.
     */
    public MetodoDePagoTO getMetodoDePagoByClave(String v_metodoDePago, DBSessionTO dbSession);

    /**
     * Inserta el registro de un nuevo método de pago.
     *
     * @param metodoPago información del método de pago a insertar.
     * @param dbSession información de la base de datos.
     * @return resultado de la inserción.
     */
    public ResultadoWS insertMetodoDePago(MetodoDePagoTO metodoPago, DBSessionTO dbSession);

    /**
     * Actualiza la información de un método de pago existente.
     *
     * @param metodoPago información del método de pago a actualizar.
     * @param dbSession la información de la base de datos.
     * @return resultado de la actualización.
     */
    public ResultadoWS updateMetodoDePago(MetodoDePagoTO metodoPago, DBSessionTO dbSession);

    /**
     * Elimina el registro de un método de pago existente.
     *
     * @param metodoPago objeto con dos datos de la llave primaria.
     * @param dbSession la información de la base de datos.
     * @return resultado de la eliminación.
     */
    public ResultadoWS deleteMetodoDePago(MetodoDePagoTO metodoPago, DBSessionTO dbSession);

    /**
     * Obtiene la lista de métodos de pago correspondiente de acuerdo con una
     * lista con sus claves.
     *
     * @param claves lista de claves a buscar y crear la lista de métodos de
     * pago.
     * @param dbSession la información de la base de datos.
     * @return lista de métodos de pago.
     */
    public ArrayList<MetodoDePagoTO> getMetodosDePagoByClaves(ArrayList<String> claves, DBSessionTO dbSession);

    /**
     * Obtiene el mapa de todos los métodos de pago existentes en el sistema.
     *
     * @param dbSession la información de la base de datos.
     * @return mapa de todos los métodos de pago existentes.
     */
    public TreeMap<String, MetodoDePagoTO> getMetodosPagoMap(DBSessionTO dbSession);
}

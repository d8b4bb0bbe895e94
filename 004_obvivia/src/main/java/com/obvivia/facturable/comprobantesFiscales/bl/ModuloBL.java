package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Interfaz con los métodos a implementar para poder utilizar información de
 * módulos.
 */
public interface ModuloBL {

    /**
     * Obtiene todos los módulos de primer nivel de acuerdo con el ID
     * especificado en el objeto recibido.
     *
     * @param modulo Objetos que contiene los datos para buscar.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return ArrayList de módulos con su información correspondiente.
     */
    public ArrayList<ModuloTO> getModulosById(ModuloTO modulo, DBSessionTO dbSession);

    /**
     * Obtiene todos los módulos de primer nivel de acuerdo con los filtros de
     * búsqueda especificados en el objeto recibido.
     *
     * @param modulo Objetos que contiene los datos para buscar.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return ArrayList de módulos con su información correspondiente.
     */
    public ArrayList<ModuloTO> getModulosBySearch(ModuloTO modulo, DBSessionTO dbSession);

    /**
     * Inserta el registro de un módulo de primer nivel.
     *
     * @param modulo Contiene los datos a utilizar para insertar.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto {@link ResultadoWS} con la información correspondiente a
     * la inserción y un componente de operación realizada que nos indica si
     * pudo o no realizarse correctamente.
     */
    public ResultadoWS insertModulo(ModuloTO modulo, DBSessionTO dbSession);

    /**
     * Actualiza la información de un módulo de primer nivel existente.
     *
     * @param modulo Contiene los datos a utilizar para actualizar.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto {@link ResultadoWS} con la información correspondiente a
     * la actualización y un componente de operación realizada que nos indica si
     * pudo o no realizarse correctamente.
     */
    public ResultadoWS updateModulo(ModuloTO modulo, DBSessionTO dbSession);

    /**
     * Elimina el registro un módulo de primer nivel existente.
     *
     * @param modulo Contiene los datos a utilizar para eliminar.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto {@link ResultadoWS} con la información correspondiente al
     * registro eliminado y un componente de operación realizada que nos indica
     * si pudo o no realizarse correctamente.
     */
    public ResultadoWS deleteModulo(ModuloTO modulo, DBSessionTO dbSession);
}

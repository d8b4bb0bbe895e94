package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.Menu2TO;
import com.obvivia.facturable.comprobantesFiscales.to.Modulo2TO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Interfaz con los métodos a implementar para realizar operaciones con los
 * módulos de segundo nivel.
 */
public interface Modulo2BL extends ModuloBL {

    /**
     * Obtiene los módulos de segundo nivel de acuerdo al objeto de búsqueda que
     * se reciba.
     *
     * @param modulo Objeto con la información a buscar.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return ArrayList con los módulos relacionados a la búsqueda.
     */
    public ArrayList<Modulo2TO> getModulosBySearch(Modulo2TO modulo, DBSessionTO dbSession);

    /**
     * Inserta el registro de un módulo de segundo nivel.
     *
     * @param modulo2To Objeto que contiene la información que se le insertará a
     * la base de datos.
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto {@link ResultadoWS} con la información correspondiente a
     * la inserción y un componente de operación realizada que nos indica si
     * pudo o no realizarse correctamente.
     */
    public ResultadoWS insertModulo2(Modulo2TO modulo2To, DBSessionTO dbSession);

    /**
     * Obtiene toda la información de los menús.
     *
     * @param dbSession Objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return ArrayList con la información de los menús registrados.
     */
    public ArrayList<Menu2TO> getMenus(DBSessionTO dbSession);
    
 
}

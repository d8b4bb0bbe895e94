package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface con los métodos a implementar para manipular información de los
 * impuestos.
 */
public interface ImpuestoBL {

    /**
     * Obtiene un impuesto a partir de su id.
     *
     * @param idImpuesto Contiene el id del impuesto a obtener.
     * @param dbSession Objeto que contiene la información con la que se
     * conectó la base de datos.
     * @return Conentedor {@link ImpuestoTO} con la información requerida al
     * impuesto.
     */
    public ImpuestoTO getById(Integer idImpuesto, DBSessionTO dbSession);

    /**
     * Obtiene todos los impuestos a partir de su tipo.
     *
     * @param impuesto Objeto que contiene como parámetro el tipo de impuestos a
     * obtener.
     * @param dbSession Objeto que contiene la información con la que se
     * conectó la base de datos.
     * @return {@link ArrayList} de impuestos con información de acuerdo con los
     * parámetros de búsqueda recibidos.
     */
    public ArrayList<ImpuestoTO> getImpuestosByTipo(
            ImpuestoTO impuesto,
            DBSessionTO dbSession);

    /**
     * Obtiene todos los impuestos de acuerdo con los filtros establecidos desde
     * una búsqueda.
     *
     * @param impuesto Objeto que contiene los parámetros de búsqueda a
     * utilizar.
     * @param dbSession Objeto que contiene la información con la que se
     * conectó la base de datos.
     * @return {@link ArrayList} de impuestos con información de acuerdo con los
     * parámetros de búsqueda recibidos.
     */
    public ArrayList<ImpuestoTO> getImpuestosBySearch(
            ImpuestoTO impuesto,
            DBSessionTO dbSession);

    /**
     * Obtiene todos los impuestos de acuerdo con los filtros establecidos desde
     * una búsqueda.
     *
     * @param impuesto Objeto que contiene los parámetros de búsqueda a
     * utilizar.
     * @param dbSession Objeto que contiene la información con la que se
     * conectó la base de datos.
     * @return {@link ArrayList} de impuestos con información de acuerdo con los
     * parámetros de búsqueda recibidos.
     */
    public ArrayList<ImpuestoTO> getImpuestosAllBySearch(
            ImpuestoTO impuesto,
            DBSessionTO dbSession);

    /**
     * Obtiene todos los impuestos locales, de acuerdo con los filtros
     * establecidos desde una búsqueda.
     *
     * @param impuesto Objeto que contiene los filtros a utilizar en la
     * búsqueda.
     * @param objInfoBD información de la base de datos.
     * @return lista de impuestos locales con información de acuerdo con los
     * parámetros de búsqueda recibidos.
     */
    public ArrayList<ImpuestoTO> getImpuestosLocalesBySearch(
            ImpuestoTO impuesto,
            DBSessionTO objInfoBD);

    /**
     * Obtiene los impuestos locales de acuerdo al tipo
     *
     * @param tipo Objeto contiene el tipo de impuesto a obtener.
     * @param dbSession información de la base de datos.
     *
     * @return Objeto que contiene la información correspondiente al impuesto
     * local.
     */
    public ArrayList<ImpuestoTO> getImpuestosLocalesByTipo(Integer tipo, DBSessionTO dbSession);

    /**
     * Obtiene un impuesto a partir de su tasaoCuota.
     *
     * @param tasa contiene la tasa o cuota del impuesto a obtener
     * @param tipo define el tipo de impuesto (retenido o trasladado)
     * @param dbSession Objeto que contiene la información con la que se
     * conectó la base de datos.
     * @return Objeto que contiene la información requerida al
     * impuesto.
     */
    public ImpuestoTO getImpuestoByTasa(Double tasa, Integer tipo, DBSessionTO dbSession);

    /**
     * Inserta el registro de un impuesto.
     *
     * @param impuesto Objeto que contiene la información a insertar del
     * impuesto.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto que contiene el resultado de nuestra operación.
     */
    public ResultadoWS insertImpuesto(ImpuestoTO impuesto, DBSessionTO dbSession);

    /**
     * Inserta el registro de un impuesto local.
     *
     * @param impuesto Objeto que contiene la información a insertar del
     * impuesto local.
     * @param objInfoBD información de la base de datos.
     * @return Objeto que contiene el resultado de nuestra operación.
     */
    public ResultadoWS insertImpuestoLocal(ImpuestoTO impuesto, DBSessionTO objInfoBD);

    /**
     * Actualiza el registro de un impuesto local.
     *
     * @param impuesto Objeto que contiene la información a actualizar del
     * impuesto local.
     * @param objInfoBD información de la base de datos.
     * @return Objeto que contiene el resultado de nuestra operación.
     */
    public ResultadoWS updateImpuestoLocal(ImpuestoTO impuesto, DBSessionTO objInfoBD);

    /**
     * Actualiza una lista de impuestos al mismo tiempo.
     *
     * @param listaImpuestos Objeto que contiene la listas de impuestos a
     * actualizar.
     * @param dbSession Objeto que contiene la información con la que se
     * conectó la base de datos.
     * @return Objeto que contiene el resultado de nuestra operación.
     */
    public ResultadoWS update(ArrayList<ImpuestoVO> listaImpuestos, DBSessionTO dbSession);

    /**
     * Actualiza la información de un registro de la tabla de impuestos.
     *
     * @param impuesto Objeto que contiene la información de los impuestos a
     * actualizar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto que contiene el resultado de nuestra operación.
     */
    public ResultadoWS updateImpuesto(ImpuestoTO impuesto, DBSessionTO dbSession);

    /**
     * Elimina un impuesto existente en la tabla de impuestos.
     *
     * @param impuesto contiene impuesto a eliminar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return Objeto que contiene el resultado de nuestra operación.
     */
    public ResultadoWS deleteImpuesto(ImpuestoTO impuesto, DBSessionTO dbSession);

    /**
     * Obtiene todos los impuestos VO a partir de los impuestos obtenidos por el
     * servicio solicitado.
     *
     * @param v_impuesto Objeto con los parámetros a utilizar en la búsqueda.
     * @param dbSession parámetro que contiene la información de la base de
     * datos.
     * @return ArrayList de objetos ImpuestoVO con la información correspondiente a la
     * búsqueda.
     */
    public ArrayList<ImpuestoVO> getImpuestosVO(ImpuestoTO v_impuesto, DBSessionTO dbSession);

    /**
     * Menas para obtener el nombre por el ID del Impuesto
     *
     * @param idImpuesto: Información del id Impuesto.
     * @param dbSession: Información de la DB.
     * @return Objeto con el nombre del impuesto
     */
    public String getNombreImpuesto(Integer idImpuesto, DBSessionTO dbSession);

    /**
     * Obtiene la informacion desde la base de datos del impuesto.
     *
     * @param importeInt : Informacion del impuesto.
     * @param impuestosTO : Informacion de bloque de impuestos.
     * @param tasaOCuota : Informacion de la tasa.
     * @param tipoFactor : Informacion del tipo Factor
     * @param dbSession : Informacion de la base de datos.
     *
     * @return : El impuesto del CFDI.
     */
    public ImpuestoTO getImpuestoUnico(Integer importeInt, String impuestosTO, BigDecimal tasaOCuota, String tipoFactor, DBSessionTO dbSession);

    /**
     * Obtiene el nombre del tipo de impuesto.
     *
     * @param idTipoImpuesto Identificador del tipo de impuesto.
     * @param dbSession Información de la base de datos.
     * @return Nombre del impuesto (IVA, ISR, IEPS, lISH)
     */
    public String getNombreTipoImpuesto(Integer idTipoImpuesto, DBSessionTO dbSession);

    /**
     * Obtiene el mapa con los impuestos.
     *
     * @param dbSession Información de la base de datos.
     * @return Informacion con los impuestos en el map.
     */
    public HashMap<Integer, ImpuestoTO> getMapImpuestos(DBSessionTO dbSession);
}

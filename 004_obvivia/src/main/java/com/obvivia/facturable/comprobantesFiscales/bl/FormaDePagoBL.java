package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

/**
 * Interface con los m&eacute;todos a implementar para realizar operaciones con
 * formas de pago
 */
public interface FormaDePagoBL {

    /**
     * Regresa el identificador de la forma de pago a partir de su etiqueta.
     *
     * @param formaDePago etiqueta de la forma de pago.
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return identificador de la forma de pago.
     */
    public Integer getIdFormaDePago(String formaDePago, DBSessionTO dbSession);

    /**
     * Obtiene todas las formas de pago existentes.
     *
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return lista de todas las formas de pago.
     */
    public ArrayList<FormaDePagoTO> getFormaDePagosById(DBSessionTO dbSession);

    /**
     * Regresa la etiqueta de una forma de pago a partir de su identificador.
     *
     * @param idFormaDePago identificador de la forma de pago.
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return etiqueta de la forma de pago del par&aacute;metro.
     */
    public String getFormaDePagoById(Integer idFormaDePago, DBSessionTO dbSession);

    /**
     * Obtiene una forma de pago en especifico a partir de su identificador.
     *
     * @param idFormaDePago identificador de la forma de pago.
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return contenedor {@link FormaDePagoTO} con la informacion de la forma de
     * pago consultada.
     */
    public FormaDePagoTO getFormaDePagoToById(Integer idFormaDePago, DBSessionTO dbSession);

    /**
     * Obtiene una forma de pago en espec&iacute;fico a partir de su etiqueta.
     *
     * @param formaDePago etiqueta de la forma de pago.
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return contenedor {@link FormaDePagoTO} con la informacion de la forma de
     * pago consultada.
     */
    public FormaDePagoTO getFormaDePagoToByFormaDePago(String formaDePago, DBSessionTO dbSession);

    /**
     * Obtiene las formas de pago de acuerdo con filtros establecidos desde una
     * b&uacute;squeda.
     *
     * @param formaDePago objeto que contiene los datos de b&uacute;squeda.
     * @param dbSession objeto que contiene la informaci&oacute;n con la cual se
     * conect&oacute; la base de datos.
     * @return Lista de todas las formas de pago con los par&aacute;metros de
     * b&uacute;squeda correspondiente.
     */
    public ArrayList<FormaDePagoTO> getFormaDePagosBySearch(FormaDePagoTO formaDePago, DBSessionTO dbSession);

    /**
     * Obtiene la informaci&oacute;n de una forma de pago a partir de su
     * llave.
     *
     * @param v_llave Contiene la llave de la forma de pago.
     * @param dbSession Objeto que contiene la informaci&oacute;n con la que se
     * conect&oacute; la base de datos.
     * @return resultado de la informaci&oacute;n de la forma de pago
     * requerida.
     */
    public FormaDePagoTO getFormaDePagoByClave(
            String v_llave,
            DBSessionTO dbSession);

    /**
     * Obtiene la clave de una forma de pago a partir de su id.
     *
     * @param v_idFormaPago Contiene el id de la forma de pago.
     * @param dbSession Objeto que contiene la informaci&oacute;n con la que se
     * conect&oacute; la base de datos.
     * @return clave de la forma de pago requerida.
     */
    public String getClaveById(
            int v_idFormaPago,
            DBSessionTO dbSession);
}

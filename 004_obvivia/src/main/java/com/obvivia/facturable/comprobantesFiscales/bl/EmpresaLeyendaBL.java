package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.EmpresaLeyendaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Interface con los metodos a implementar para manipular información de la
 * entidad Empresa_leyenda.
 */
public interface EmpresaLeyendaBL {

    /**
     * Obtiene las leyendas de la empresa.
     *
     * @param leyenda: informacion de la leyenda.
     * @param dbSession: informacion de la base de datos.
     * @return Arreglo con informacion de las leyendas.
     */
    public ArrayList<EmpresaLeyendaTO> getEmpresaLeyendaById(EmpresaLeyendaTO leyenda, DBSessionTO dbSession);

    /**
     * Inserta la leyenda de la empresa.
     *
     * @param leyenda: Informacion de la leyenda.
     * @param dbSession: Informacion de la base de datos.
     * @return resultado de la inserccion.
     */
    public ResultadoWS insertEmpresaLeyenda(EmpresaLeyendaTO leyenda, DBSessionTO dbSession);

    /**
     * Actualiza el registro de la leyenda de la empresa.
     *
     * @param leyenda: informacion de la leyenda.
     * @param dbSession: informacion de la base de datos.
     * @return resultado de la actualizacion.
     */
    public ResultadoWS updateEmpresaLeyenda(EmpresaLeyendaTO leyenda, DBSessionTO dbSession);

    /**
     * ELimina el registro de la leyenda de la empresa asistida
     *
     * @param leyenda: informacion de la leyenda.
     * @param dbSession: informacion de la base dee datos.
     * @return Resultado de la eliminacion.
     */
    public ResultadoWS deleteEmpresaLeyenda(EmpresaLeyendaTO leyenda, DBSessionTO dbSession);
}

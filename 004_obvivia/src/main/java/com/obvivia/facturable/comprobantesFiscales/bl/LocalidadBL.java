package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.empresa.dtos.EstadoDTO;
import com.obvivia.facturable.empresa.dtos.MunicipioDTO;
import com.obvivia.facturable.empresa.dtos.PaisDTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.SQLException;
import java.util.List;

/**
 * Interface con los métodos a implementar para poder realizar operaciones con
 * las entidades de localidad a través de la BL.
 */
public interface LocalidadBL {

    /**
     * Obtiene todas las localidades existentes en la tabla país del sistema.
     *
     * @param dbSession contiene información sobre la base de datos.
     * @return todas los países existentes.
     */
    public List<PaisDTO> list(DBSessionTO dbSession);

    /**
     * Obtiene los estados existentes con relación a un id de país de la entidad
     * país.
     *
     * @param idPais identificador del país donde buscar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return lista de todos los estados con relación al id solicitado.
     */
    public List<EstadoDTO> listEstados(int idPais, DBSessionTO dbSession);

    /**
     * Obtiene los municipios con relación a un id de estados existente.
     *
     * @param idEstado identificador del estado donde buscar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return lista de todos los municipios existentes con relación al id
     * solicitado.
     */
    public List<MunicipioDTO> listMunicipios(int idEstado, DBSessionTO dbSession);

    /**
     * Inserta un registro de municipio.
     *
     * @param municipio información del municipio a insertar.
     * @param dbSession objeto que contiene la información con la cual se
     * conectó la base de datos.
     * @return información del registro insertado.
     * @throws SQLException error al insertar un municipio.
     */
    public MunicipioDTO insertMunicipio(MunicipioDTO municipio, DBSessionTO dbSession) throws SQLException;

}

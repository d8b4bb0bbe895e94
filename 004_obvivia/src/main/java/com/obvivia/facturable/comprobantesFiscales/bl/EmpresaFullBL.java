package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.RegimenPorPersonaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Interface con los métodos a utilizar para manipular la información básica de la empresa
 * emisora.
 */
public interface EmpresaFullBL {
    /**
     * Obtiene la empresa por clave.
     *
     * @param empresa: informacion de la empresa.
     * @param dbSession: informacion de la base de datos.
     * @return : objeto con la informacion de la empresa.
     */
    public EmpresaVO getEmpresasById(EmpresaVO empresa, DBSessionTO dbSession);

    /**
     * Obtiene la información de la entidad de la empresa.
     *
     * @param dbSession Información de la base de datos.
     * @return Objeto con la información de la empresa.
     */
    public EmpresaEdicionVO getEmpresa(DBSessionTO dbSession);

    /**
     * Obtiene la informacion de la empresa.
     * @param dbSession: informacion de la base de datos.
     * @return regresa un objeto {@link EmpresaVO}.
     */
    public EmpresaVO getInfoEmpresaVO(DBSessionTO dbSession);

    /**
     * Actualiza la información general de la empresa emisora.
     *
     * @param empresaVO: informacion de la empresa.
     * @param dbSession: informacion de la base de datos.
     * @return resultado de la actulización.
     */
    public ResultadoWS updateEmpresa(EmpresaEdicionVO empresaVO, DBSessionTO dbSession);

    /**
     * Obtiene el id empresa by id rfc
     *
     * @param rfc       : Información del rfc.
     * @param idEmpresa : Información del id empresa.
     * @return : El id de la empresa o NULL en caso de que no exista
     */
    public Integer getIdEmpresaByRFC(String rfc, Integer idEmpresa);

    /**
     * Obtiene el correo electronico
     *
     * @param idEmpresa : Información de la empresa.
     * @return : El correo electronico configurado
     */
    public String getCorreoElectronico(Integer idEmpresa);

    /**
     * Se obtiene la razon social de la empresa
     *
     * @param idEmpresa : Informacion de la empresa.
     * @return : La razon social de la empresa
     */
    public String getRazonSocialEmpresa(Integer idEmpresa);

    /**
     * Se obtiene la empresa haciendo busqueda por el id.
     *
     * @param dbSession: Información de la base de datos.
     * @return : objeto con la informacion de la empresa.
     */
    public EmpresaTO getEmpresasById(DBSessionTO dbSession);
    /**
     * Inserta la empresa despacho. Solo se inserta informaci&oacute;n de la entidad
     * Empresa.
     * @param empresaVO: informacion de la empresa.
     * @param dbSession: informacion de la base de datos.
     * @return resultado WS.
     */
    public ResultadoWS insertEmpresaDespachoNoFacturable(EmpresaEdicionVO empresaVO, DBSessionTO dbSession);

    /**
     * Habilita o deshabilita el acceso al módulo externo (Facturable).
     *
     * @param claveEmpleado Clave del empleado que actualiza el acceso.
     * @param idEmpresa Identificador de la empresa receptora a habilitar el acceso externo.
     * @param accesoFacturable {@code true} - acceso habilitado al módulo Facturable. {@code false} - acceso deshabilitado al módulo Facturable.
     * @param dbSession Información de la base de datos.
     * @return resultado de la actualización.
     */
    public ResultadoWS activarModuloExterno(String claveEmpleado, Integer idEmpresa, Boolean accesoFacturable, DBSessionTO dbSession);

    /**
     * Habilita o deshabilita el acceso al modulo repositorio.
     *
     * @param claveEmpleado Clave del empleado que actualiza el acceso.
     * @param idEmpresa Identificador de la empresa receptora a habilitar el acceso repositorio.
     * @param activarRepositorio {@code true} - acceso habilitado al módulo repositorio. {@code false} - acceso deshabilitado al módulo repositorio.
     * @param dbSession Información de la base de datos.
     * @return resultado de la actualización.
     */
    public ResultadoWS activarModuloRepositorio(String claveEmpleado, Integer idEmpresa, Boolean activarRepositorio, DBSessionTO dbSession);

    /**
     * Obtiene los regimenes de la empresa segun el tipo de persona.
     * @param esPersonaFisica Información para definir si la persona es fisica.
     * @param dbSession Información de la base de datos.
     * @return Listado de tipo {@link RegimenFiscalTO}.
     */
    List<RegimenFiscalTO> getRegimenesEmpresaByTipoPersonaConComplementos(Boolean esPersonaFisica, DBSessionTO dbSession);
      /**
     * Obtiene la informaci√≥n de todos los reg√≠menes de la empresa emisora separados por tipo de persona.
     *
     * @param dbSession La informaci√≥n de la base de datos.
     * @return Informaci√≥n con los reg√≠menes de la empresa.
     */
    public RegimenPorPersonaVO getRegimenesPorPersona(DBSessionTO dbSession);

}

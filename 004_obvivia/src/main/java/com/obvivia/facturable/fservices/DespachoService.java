/*
 * Thin service facade over the business-logic layer. Each public method builds a fresh business
 * object (DespachoBLImp, ContadorEmpresaBLImp, EmpresaDespachoBLImp, EmpresaFullBlImp,
 * UsuarioExternoBLImp or UsuarioBLImp) and returns what that object returns. The class has no
 * fields, so calls share no state here and need no set order; validation and persistence are left
 * to the delegated objects. Only two methods add steps of their own: insertContadorDespacho fixes
 * the user's parent type before the insert, and eliminarEmpresaDespacho clears the company's
 * contador links before deleting the company from the despacho.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UsuarioExternoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.UsuarioExternoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.despacho.blImp.ContadorEmpresaBLImp;
import com.obvivia.facturable.despacho.blImp.DespachoBLImp;
import com.obvivia.facturable.despacho.blImp.EmpresaDespachoBLImp;
import com.obvivia.facturable.despacho.to.ContadorEmpresaTO;
import com.obvivia.facturable.despacho.to.EmpresaDespachoTO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEjercicioVO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEmpresaDespachoVO;
import com.obvivia.facturable.despacho.vo.ContadorVO;
import com.obvivia.facturable.despacho.vo.DespachoEdicionVO;
import com.obvivia.facturable.despacho.vo.EmpresaContadorEjercicioVO;
import com.obvivia.facturable.despacho.vo.EmpresaDespachoVO;
import com.obvivia.facturable.despacho.vo.ResultadoBusquedaEmpresaByRfcVO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta Clase contiene los servicios para realizar Accciones desde el Despacho
 * hacia las Empresas de los clintes del despacho.
 */
public class DespachoService {
    /**
     * All three arguments go straight through. The ResultadoBusquedaEmpresaByRfcVO comes back
     * exactly as the business layer builds it, not rebuilt here.
     */
    public ResultadoBusquedaEmpresaByRfcVO getEmpresaByRfcParaRelacionarADespacho(String rfc, Integer idDespacho, Integer idCliente) {
        DespachoBLImp despachoBl = new DespachoBLImp();
        return despachoBl.getEmpresaByRfcParaRelacionarADespacho(rfc, idDespacho, idCliente);
    }

    public DespachoEdicionVO getDespachoByIdCliente(Integer idCliente, DBSessionTO session) {
        DespachoBLImp despachoBl = new DespachoBLImp();
        return despachoBl.getDespachoFullByIdCliente(idCliente);
    }

    /**
     * idUsuarioAceptacion travels with the edited entity to updateDespacho. Nothing in this class
     * catches exceptions, so anything the business layer throws here or in the other methods
     * reaches the caller.
     */
    public ResultadoWS updateDespacho(DespachoEdicionVO entity, Integer idUsuarioAceptacion) {
        DespachoBLImp despachoBl = new DespachoBLImp();
        return despachoBl.updateDespacho(entity, idUsuarioAceptacion);
    }

    public ResultadoWS enviarAvisoEmpresaDespacho(String emailDestino, Integer idEmpresaDespacho) {
        DespachoBLImp despachoBl = new DespachoBLImp();
        return despachoBl.enviarAvisoEmpresaDespacho(emailDestino, idEmpresaDespacho);
    }

    /**
     * Both ids are passed through to getContadoresByDespacho, and the list is returned as the
     * business layer builds it.
     */
    public List<ContadorVO> getContadoresDespacho(Integer idDespacho, Integer idUsuario) {
        DespachoBLImp despachoBl = new DespachoBLImp();
        return despachoBl.getContadoresByDespacho(idDespacho, idUsuario);
    }

    /**
     * The list is copied into a new ArrayList before the call. updateContadores therefore gets an
     * ArrayList whatever List type the caller sent, and never the caller's own list object. A null
     * list throws NullPointerException from the ArrayList constructor.
     */
    public ResultadoWS updateContadoresVO(List<ContadorVO> contadores) {
        ContadorEmpresaBLImp contadorEmpresaBl = new ContadorEmpresaBLImp();
        return contadorEmpresaBl.updateContadores(new ArrayList<>(contadores));
    }

    /**
     * The contador is identified here by its user id alone.
     */
    public ResultadoWS eliminarContador(Integer idUsuario) {
        DespachoBLImp despachoBl = new DespachoBLImp();
        return despachoBl.deleteContador(idUsuario);
    }

    public List<EmpresaContadorEjercicioVO> getEmpresasConEjerciciosByIdCliente(Integer idCliente) {
        DespachoBLImp despachoBl = new DespachoBLImp();
        return despachoBl.getEmpresasConEjerciciosPermitidosPorDespachoByIdCliente(idCliente);
    }


    /**
     * Uses EmpresaFullBlImp rather than DespachoBLImp and hands it the caller's session along with
     * the company VO.
     */
    public ResultadoWS insertEmpresaConSucursal(EmpresaEdicionVO empresa, DBSessionTO session) {
        EmpresaFullBlImp empresaBl = new EmpresaFullBlImp();
        return empresaBl.insertEmpresaDespachoNoFacturable(empresa, session);
    }

    /**
     * activar is a Boolean passed as is, so the business layer decides what a null flag means.
     * activarModuloRepositorio below follows the same shape.
     */
    public ResultadoWS activarModuloExterno(String email, Integer idEmpresa, Boolean activar, DBSessionTO session) {
        EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();
        ResultadoWS resultado = empresaBL.activarModuloExterno(email, idEmpresa, activar, session);
        return resultado;
    }

    public ResultadoWS activarModuloRepositorio(String email, Integer idEmpresa, Boolean activar, DBSessionTO session) {
        EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();
        ResultadoWS resultado = empresaBL.activarModuloRepositorio(email, idEmpresa, activar, session);
        return resultado;
    }

    /**
     * Authentication of the external user is left entirely to UsuarioExternoBLImp.autenticar, and
     * its ResultadoWS is returned unchanged.
     */
    public ResultadoWS validaUsuarioExterno(UsuarioExternoTO usuario, DBSessionTO session) {
        UsuarioExternoBLImp usuarioBL = new UsuarioExternoBLImp();
        return usuarioBL.autenticar(usuario, session);
    }

    /**
     * Returns the concrete ArrayList built by the business layer; the ejercicio configurations are
     * read by company id alone.
     */
    public ArrayList<ConfiguracionEjercicioVO> getConfiguracionesEjerciciosEmpresa(Integer idEmpresa) {
        DespachoBLImp despachoBl = new DespachoBLImp();
        return despachoBl.getConfiguracionesEjerciciosEmpresaDespachoSinRentas(idEmpresa);
    }

    /**
     * The ArrayList of ejercicios is handed over as is, not copied, unlike the list in
     * updateContadoresVO.
     */
    public ResultadoWS guardarConfiguracionEjerciciosDeEmpresa(Integer idEmpresaDespacho,
                                                               ArrayList<ConfiguracionEjercicioVO> ejercicios) {
        DespachoBLImp despachoBl = new DespachoBLImp();
        return despachoBl.guardarConfiguracionesEjerciciosEmpresaDespachoSinRentas(idEmpresaDespacho, ejercicios);
    }

    /**
     * The configuration is read from the session alone; no id argument is taken.
     */
    public ConfiguracionEmpresaDespachoVO getConfiguracionDespacho(DBSessionTO session) {
        DespachoBLImp bl = new DespachoBLImp();
        return bl.getConfiguracionEmpresaDespacho(session);
    }

    public ResultadoWS updateConfiguracionDespacho(ConfiguracionEmpresaDespachoVO configuracion, DBSessionTO session) {
        DespachoBLImp bl = new DespachoBLImp();
        return bl.updateConfiguracionEmpresaDespacho(configuracion, session);
    }

    public ResultadoWS insertEmpresaDespacho(Integer idDespacho, EmpresaDespachoVO empresasDespacho) {
        EmpresaDespachoBLImp bl = new EmpresaDespachoBLImp();
        return bl.insertEmpresaDespacho(idDespacho, empresasDespacho);
    }

    /**
     * The TO is changed in place: tipoPadre is set to 2 on the caller's object before the insert,
     * whatever it held. The user is always created as TipoUsuarioAdmin.CONTADOR under idDespacho.
     * A null usuario throws NullPointerException at setTipoPadre.
     */
    public ResultadoWS insertContadorDespacho(int idDespacho, UsuarioAdminTO usuario) {
        UsuarioBL bl = new UsuarioBLImp();
        usuario.setTipoPadre(2); // Se forza el tipo padre
        return bl.insertUsuarioByIdTipoUsuario(idDespacho, TipoUsuarioAdmin.CONTADOR, usuario);
    }

    /**
     * The contador links for the company are removed first and that call's result is not checked.
     * Then the EmpresaDespachoTO is deleted, and only that delete's ResultadoWS is returned. If
     * quitarContadoresPorIdEmpresa throws, the delete is never attempted.
     */
    public ResultadoWS eliminarEmpresaDespacho(EmpresaDespachoTO entidad) {
        ContadorEmpresaBLImp cBl = new ContadorEmpresaBLImp();
        cBl.quitarContadoresPorIdEmpresa(entidad.getIdEmpresa());
        EmpresaDespachoBLImp bl = new EmpresaDespachoBLImp();
        return bl.delete(entidad);
    }

    /**
     * Deletes a single contador-company link, unlike the method above, which clears every link for
     * a company first.
     */
    public ResultadoWS eliminarEmpresaContador(ContadorEmpresaTO entidad) {
        ContadorEmpresaBLImp bl = new ContadorEmpresaBLImp();
        return bl.delete(entidad);
    }

}

/*
 * Registers external companies for a portal, creates their portal users, links users to the
 * requesting company, and authenticates portal logins. Registration runs in a fixed order. It
 * checks that the session's company still has portal users available, then reuses or inserts the
 * external company by RFC, then creates a user whose parent is that company. Finally it links the
 * user to the session company with the given local type and local id. Each step's ResultadoWS is
 * returned as soon as it fails, so later steps do not run.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.EmpresaExternaPortalDAOImp;
import com.obvivia.facturable.admin.daoImp.EmpresaPortalUsuarioDAOImp;
import com.obvivia.facturable.admin.daoImp.UsuarioDAOImp;
import com.obvivia.facturable.admin.to.EmpresaExternaPortalTO;
import com.obvivia.facturable.admin.to.EmpresaPortalUsuarioTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.vo.PortalAutenticaVO;
import com.obvivia.facturable.admin.vo.UsuarioPortalVO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringGenerator;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.List;

public class EmpresaExternaPortalBLImp {

    /**
     * Asks the user DAO whether the company id still has portal users left to assign; insert stops
     * early when this is false.
     */
    private boolean validaDisponibilidad(int empresaSolicitanteId) {
      UsuarioDAOImp usuarioDAOImp = new UsuarioDAOImp();
      return usuarioDAOImp.tieneUsuariosPortalDisponibles(empresaSolicitanteId);
    }

    /**
     * On success the returned ResultadoWS carries the external company id, not the new user id.
     */
    public ResultadoWS insert(EmpresaExternaPortalTO to, DBSessionTO session) {
        if (!validaDisponibilidad(session.getIdEmpresa())) {
          return new ResultadoWS(0, 0, "No hay usuarios disponibles para asignar a la empresa");
        }
        EmpresaExternaPortalDAOImp dao = new EmpresaExternaPortalDAOImp();
        EmpresaPortalUsuarioDAOImp epuDao = new EmpresaPortalUsuarioDAOImp();
        EmpresaExternaPortalTO filtro = new EmpresaExternaPortalTO();
        filtro.setRfc(to.getRfc());
        // Duplicates are detected by RFC alone. If any row matches, the first match's id is reused
        // and no company is inserted, so an existing company can gain another user.
        List<EmpresaExternaPortalTO> duplicadas = dao.getByFiltro(filtro);
        if (duplicadas.isEmpty()) {
            ResultadoWS rw = dao.insert(to);
            if (!rw.isSuccess()) {
                return rw;
            }
            // The DAO returns the generated key in getValor. The id must be set before
            // generarUsuario, which uses it as the user's parent.
            to.setId(rw.getValor());
        } else {
            to.setId(duplicadas.get(0).getId());
        }

        ResultadoWS rwu = generarUsuario(to);
        if (rwu.isSuccess()) {
            EmpresaPortalUsuarioTO epu = new EmpresaPortalUsuarioTO();
            epu.setEmpresaId(session.getIdEmpresa());
            epu.setUsuarioId(rwu.getValor());
            epu.setTipoLocal(to.getTipo());
            epu.setLocalId(to.getLocalId());
            ResultadoWS rwe = epuDao.insert(epu);
            if (!rwe.isSuccess()) {
                return rwe;
            }
            return new ResultadoWS(1, to.getId(), "Empresa externa portal registrada correctamente");
        }
        return rwu;
    }

    /**
     * Builds a portal user from the external company's name and e-mail, with a random password and
     * the parent pointing at the company record. The insert result carries the new user id in
     * getValor.
     */
    private ResultadoWS generarUsuario(EmpresaExternaPortalTO epto) {
        UsuarioAdminTO to = new UsuarioAdminTO();
        to.setNombre(epto.getNombre());
        to.setUsuario(epto.getEmail());
        to.setPassword(new StringGenerator().getRandomString());
        to.setIdTipoUsuario(14);
        // nextInt(99999) yields 0 to 99998, and %05d pads to five digits, so 42 becomes "00042".
        to.setClave(String.format("%05d", new SecureRandom().nextInt(99999)));
        to.setIdPadre(epto.getId());
        to.setTipoPadre(TipoEntidad.EMPRESA_EXTERNA_PORTAL.getTipo());
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.insertUsuario(to);
    }

    public ResultadoWS update(EmpresaExternaPortalTO to) {
        EmpresaExternaPortalDAOImp dao = new EmpresaExternaPortalDAOImp();
        return dao.update(to);
    }

    public List<EmpresaExternaPortalTO> getByFiltro(EmpresaExternaPortalTO filtro) {
        EmpresaExternaPortalDAOImp dao = new EmpresaExternaPortalDAOImp();
        return dao.getByFiltro(filtro);
    }

    /**
     * Links a portal user to the session's company by one of three paths. A positive usuarioId is
     * linked as is. Otherwise an existing user with the same e-mail login is linked. Otherwise a
     * new user is created and linked only if its insert succeeds.
     */
    public ResultadoWS asignarUsuario(UsuarioPortalVO vo, DBSessionTO session) {
        EmpresaPortalUsuarioDAOImp epuDao = new EmpresaPortalUsuarioDAOImp();
        if (vo.getUsuarioId() > 0) {
            EmpresaPortalUsuarioTO epu = new EmpresaPortalUsuarioTO();
            epu.setEmpresaId(session.getIdEmpresa());
            epu.setUsuarioId(vo.getUsuarioId());
            epu.setTipoLocal(vo.getTipo());
            epu.setLocalId(vo.getLocalId());
            return epuDao.insert(epu);
        } else {
            UsuarioBLImp ubl = new UsuarioBLImp();
            UsuarioAdminTO existente = ubl.getUsuarioByUsuario(vo.getEmail());
            if (existente != null) {
                EmpresaPortalUsuarioTO epu = new EmpresaPortalUsuarioTO();
                epu.setEmpresaId(session.getIdEmpresa());
                epu.setUsuarioId(existente.getIdUsuario());
                epu.setTipoLocal(vo.getTipo());
                epu.setLocalId(vo.getLocalId());
                return epuDao.insert(epu);
            }
            UsuarioAdminTO to = new UsuarioAdminTO();
            to.setNombre(vo.getNombre());
            to.setUsuario(vo.getEmail());
            to.setPassword(new StringGenerator().getRandomString());
            to.setIdTipoUsuario(14);
            to.setClave(String.format("%05d", new SecureRandom().nextInt(99999)));
            // Here the new user's parent is the session's company id rather than an external
            // company record.
            to.setIdPadre(session.getIdEmpresa());
            to.setTipoPadre(TipoEntidad.EMPRESA_EXTERNA_PORTAL.getTipo());
            ResultadoWS rw = ubl.insertUsuario(to);
            if (rw.isSuccess()) {//Verifica si el usuario fue registrado y lo asocia a la empresa.
                EmpresaPortalUsuarioTO epu = new EmpresaPortalUsuarioTO();
                epu.setEmpresaId(session.getIdEmpresa());
                epu.setUsuarioId(rw.getValor());
                epu.setTipoLocal(vo.getTipo());
                epu.setLocalId(vo.getLocalId());
                return epuDao.insert(epu);
            }
            return rw;
        }
    }

    /**
     * Finds the user through validaUsuario, then also requires the stored password and login to
     * equal the given ones exactly; otherwise it returns null. On success the result holds the
     * user, the current and previous exchange rates, and the companies linked to that user.
     */
    public PortalAutenticaVO autenticaUsuario(String usuario, String password) {
        UsuarioDAOImp usuarioDAO = new UsuarioDAOImp();
        EmpresaPortalUsuarioDAOImp epuDao = new EmpresaPortalUsuarioDAOImp();
        DofBLImp dof = new DofBLImp();
        PortalAutenticaVO autenticacion = new PortalAutenticaVO();
        UsuarioAdminTO user = new UsuarioAdminTO();

        user.setUsuario(usuario);
        user.setPassword(password);

        UsuarioAdminTO usuarioDB = usuarioDAO.validaUsuario(user);
        if(usuarioDB != null){

            if (usuarioDB.getPassword().equals(user.getPassword()) && usuarioDB.getUsuario().equals(user.getUsuario())) {

                autenticacion.setUsuario(usuarioDB);
                List<BigDecimal> tiposDeCambio = dof.getTipoDeCambioActual();

                autenticacion.setUsuario(usuarioDB);
                // Index 0 is read as the current rate and index 1 as the previous one, so
                // getTipoDeCambioActual must return at least two values or this throws.
                autenticacion.setTipoDeCambio(tiposDeCambio.get(0));
                autenticacion.setTipoDeCambioAnterior(tiposDeCambio.get(1));
                autenticacion.setEmpresas(epuDao.getEmpresasPorUsuario(usuarioDB.getIdUsuario()));
            } else {
                return null;
            }
        } else {
            return null;
        }
        return autenticacion;
    }
}

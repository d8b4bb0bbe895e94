/*
 * Supports a portal login in two separate steps: validaUsuario checks a user's credentials, and
 * getSession builds a SessionPortal from an existing DBSessionTO. getSession fills in the first
 * branch, the user, exchange rates for today and yesterday, the raw configurations and the
 * companies linked to the user. It then makes active the linked company whose id matches the
 * session's company.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.blImp.DofBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.daoImp.EmpresaPortalUsuarioDAOImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.empresa.bl.SucursalBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.domain.security.SessionPortal;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class SessionPortalService {
    public Boolean validaUsuario(UsuarioAdminTO usuario){
        // Sets the version to 1 on the caller's object before validating it, so the caller sees
        // that change.
        usuario.setVersion(1);
        UsuarioBLImp bl = new UsuarioBLImp();

        UsuarioAdminTO uat = bl.validaUsuario(usuario);

        // Only a null result from the business layer counts as invalid.
        return uat != null;
    }

    public SessionPortal getSession(DBSessionTO dbSession){
        SessionPortal session = new SessionPortal();
        new EmpresaBLImp();
        DofBLImp dof = new DofBLImp();
        UsuarioBLImp usuarioBl = new UsuarioBLImp();
        SucursalBL sucursalBL = new SucursalBLImp();
        EmpresaPortalUsuarioDAOImp epuDao = new EmpresaPortalUsuarioDAOImp();

        List<SucursalTO> sucursales = sucursalBL.getSucursales(dbSession);
        // A null or empty branch list leaves the session's branch unset.
        if (sucursales != null && !sucursales.isEmpty()){
            session.setSucursal(sucursales.get(0));
        }

        session.setUsuario(usuarioBl.getUsuarioById(dbSession.getIdUsuario()));
        session.setTipoDeCambio( dof.getTipoCambioFecha(LocalDate.now(), true));
        // Yesterday is today's date minus one day, where today is read in the JVM's default time
        // zone.
        session.setTipoDeCambioAnterior( dof.getTipoCambioFecha(LocalDate.now().minusDays(1), true));
        session.setConfiguracionesRaw(getConfiguraciones(dbSession));
        // The user loaded just above must be non-null, since its id selects the linked companies.
        session.setEmpresas(epuDao.getEmpresasPorUsuario(session.getUsuario().getIdUsuario()));
        // Compares company ids with equals, so they match by value. If no linked company has the
        // session's company id, the active company is null.
        session.setEmpresa(session.getEmpresas().stream().filter(x -> x.getEmpresa().getIdEmpresa().equals(dbSession.getIdEmpresa())).findFirst().orElse(null));

        return session;
    }

    private List<ConfiguracionTO> getConfiguraciones(DBSessionTO dbSession) {
        ConfiguracionBLImp bl = new ConfiguracionBLImp();
        // Configurations are kept as the raw list returned for the arguments -1 and true, not as a
        // map.
        return bl.getConfiguracionesModulo(-1, true, dbSession);
    }

    /**
     * Turns each Modulo into a ModuloTO carrying its numeric id and its name. The list follows the
     * set's iteration order, and an empty set gives an empty list.
     */
    private List<ModuloTO> getModulos(Set<Modulo> modulos)
    {
        return Arrays.stream(modulos.toArray()).map(o -> {
            ModuloTO modulo = new ModuloTO();
            modulo.setidModulo(((Modulo) o).getInt());
            modulo.setmodulo(((Modulo) o).getNombre());
            return modulo;
        }).collect(Collectors.toList());
    }
}

/*
 * Builds a SessionFx for a login. The credentials are authenticated, the user's first company
 * becomes active, and a DBSessionTO for that client's database is assembled from stored connection
 * parameters. That DBSessionTO then serves every later lookup: company info, branches,
 * configurations, cash register, salesperson and current modules. Any server override from the
 * credentials must therefore be applied before those lookups. Null is returned when authentication
 * gives no result or no user.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.autenticacion.blimp.ModuloEmpresaBLImp;
import com.obvivia.autenticacion.blimp.RentaBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.AutenticacionTO;
import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.ParametrosConexionTO;
import com.obvivia.facturable.extra.pos.bls.CajaBlImp;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.UsuarioCaja;
import com.obvivia.facturable.fservices.domain.security.Credentials;
import com.obvivia.facturable.fservices.domain.security.SessionFx;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.Map;

public class SessionFxService {

    /**
     * Returns null instead of throwing on failed authentication, so callers must check for null.
     */
    public SessionFx getSession(Credentials credentials) {
        UsuarioBLImp bl = new UsuarioBLImp();
        EmpresaFullBlImp imp = new EmpresaFullBlImp();
        ConfiguracionBLImp configBL = new ConfiguracionBLImp();
        CajaBlImp cajaBl = new CajaBlImp();
        ModuloEmpresaBLImp moduloBl = new ModuloEmpresaBLImp();
        VendedorBLImp vendedorBl = new VendedorBLImp();
        new RentaBLImp();

        AutenticacionTO ato = bl.autenticaUsuario(credentials.getUsername(), credentials.getPassword());
        if (ato != null) {
            if (ato.getUsuario() != null) {
                SessionFx session = new SessionFx();
                session.setEmpresas(ato.getEmpresas());
                // Requires at least one company in the authentication result. The first one
                // becomes active and drives the database session.
                session.setEmpresa(ato.getEmpresas().get(0));
                session.setUsuario(ato.getUsuario());
                session.setTipoDeCambio(ato.getTipoDeCambio());
                session.setTipoDeCambioAnterior(ato.getTipoDeCambioAnterior());
                // The user's idPadre is used as the client id when reading connection parameters.
                session.setClienteId(ato.getUsuario().getIdPadre());

                DBSessionTO dbSession = getDbSessionEmpresa(
                        session.getClienteId(),
                        session.getEmpresa().getIdEmpresa(),
                        session.getUsuario().getIdUsuario());
                // A non-empty server in the credentials replaces the stored database address; null
                // or empty keeps the stored one. Every later lookup uses the chosen address.
                if (credentials.getServer() !=  null) {
                    if (!credentials.getServer().isEmpty()) {
                        dbSession.setDbDireccion(credentials.getServer());
                    }
                }

                EmpresaVO empresaActivoa = ((EmpresaFullBL) imp).getInfoEmpresaVO(dbSession);

                Map.Entry<Caja, UsuarioCaja> cajaData = cajaBl.getCajaUsuarioByUsuarioId(dbSession.getIdUsuario(), dbSession);
                session.setDbSession(dbSession);
                session.setConfiguraciones(configBL.getMapConfiguraciones(dbSession));
                session.setSucursales(empresaActivoa.getSucursales());
                // With no branches, the active branch stays unset while the empty list is still
                // stored.
                if (!empresaActivoa.getSucursales().isEmpty()) {
                    session.setSucursal(empresaActivoa.getSucursales().get(0));
                }
                session.setVendedor(vendedorBl.getVendedorByUsuarioId(dbSession.getIdUsuario(), dbSession));
                // The returned module collection is modified in place just below, so it must
                // accept additions.
                session.setModulos(moduloBl.getModulosEmpresaVigentes(dbSession.getIdEmpresa()));
                // The base module (configuration) is never rented: it comes with the rented ones.
                if (!session.getModulos().isEmpty()) {
                    // An empty module list stays empty rather than holding DEFAULT alone.
                    session.getModulos().add(Modulo.DEFAULT);
                }

                // A null entry leaves both the caja and the usuarioCaja unset. Otherwise each is
                // set on its own, so a session can have a caja without a UsuarioCaja, or the
                // reverse.
                if (cajaData != null) {
                    if (cajaData.getKey() != null) {
                        session.setCaja(cajaData.getKey());
                    }
                    if (cajaData.getValue() != null){
                        session.setUsuarioCaja(cajaData.getValue());
                    }
                }

                return session;
            }
        }

        return null;
    }

    /**
     * With an idCliente of 0 or below, returns an empty DBSessionTO with no connection data or
     * ids. Otherwise it copies the client's stored database parameters and records the three ids.
     */
    private DBSessionTO getDbSessionEmpresa(int idCliente, int idEmpresa, int idUsuario) {
        DBSessionTO resultado = new DBSessionTO();
        ParametrosConexionBL parametrosBL = new ParametrosConexionBLImp();
        if (idCliente > 0) {
            ParametrosConexionTO parametros = parametrosBL.getParametrosConexionByCliente(idCliente);
            resultado.setServidor("");
            resultado.setContexto("");
            resultado.setFolderRemoto(parametros.getFolderCliente());
            // The local folder comes from configured locations keyed by the company id, while the
            // remote folder comes from the client's stored parameters.
            resultado.setFolderLocal(LocationUtils.get("params.conexion.folderCliente", idEmpresa));
            resultado.setDbNombre(parametros.getDbNombre());
            resultado.setDbDireccion(parametros.getDbDireccion());
            resultado.setDbUsuario(parametros.getDbUsuario());
            resultado.setDbPassword(parametros.getDbPassword());
            resultado.setidCliente(idCliente);
            resultado.setIdEmpresa(idEmpresa);
            resultado.setIdUsuario(idUsuario);
        }
        return resultado;
    }
}

/*
 * Business layer for client accounts. Most methods build a new ClienteDAOImp for each call and
 * pass their arguments through, so no state is shared between calls. The heavier flows chain steps
 * and report through ResultadoWS, treating resultado 0 as failure with mensaje as the reason.
 * Registering a client checks the RFC and the e-mail, inserts the row, creates the client's
 * database through DBCreacionBLImp and then optionally records a sale. Adding an extra company
 * inserts it, points a connection session at it and runs the company patch scripts from storage,
 * deleting the company if a script fails.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.ClienteBL;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.bl.VentaBL;
import com.obvivia.facturable.admin.dao.ClienteDAO;
import com.obvivia.facturable.admin.daoImp.ClienteDAOImp;
import com.obvivia.facturable.admin.enums.TipoParche;
import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.DbCreacionTO;
import com.obvivia.facturable.admin.to.ParcheDbTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.resouceBundle.AdministratorBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.DespachoBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.remote.LambdaClient;
import com.obvivia.facturable.toolkit.remote.ScriptRunnerRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.utils.scripts.ExternalScript;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.routines.EmailValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClienteBLImp implements ClienteBL {

  private static final Logger log = LoggerFactory.getLogger(ClienteBLImp.class);

  @Override
  public ClienteAdminTO getClienteById(Integer idCliente) {

    ClienteDAO clienteDAO = new ClienteDAOImp();
    return clienteDAO.getClienteById(idCliente);

  }// getClienteById

  @Override
  public ClienteAdminTO getClienteByRFC(String rfc) {
    ClienteDAO dao = new ClienteDAOImp();
    return dao.getClienteByRFC(rfc);
  }

  @Override
  public List<ClienteAdminTO> getClientesById(ClienteAdminTO cliente) {

    ClienteDAO clienteDAO = new ClienteDAOImp();
    return clienteDAO.getClientesById(cliente);

  }// getClientesById

  @Override
  public List<ClienteAdminTO> getClientesByDistribuidor(ClienteAdminTO cliente) {

    ClienteDAO clienteDAO = new ClienteDAOImp();
    return clienteDAO.getClientesByDistribuidor(cliente);

  }// getClientesByDistribuidor

  @Override
  public List<ClienteAdminTO> getClientesBySearch(ClienteAdminTO cliente) {

    ClienteDAO clienteDAO = new ClienteDAOImp();
    return clienteDAO.getClientesBySearch(cliente);

  }// getClientesBySearch

  public ClienteAdminTO getClienteByRFCAndEmail(ClienteAdminTO cliente) {

    ClienteDAO clienteDAO = new ClienteDAOImp();
    return clienteDAO.getClienteByRFCAndEmail(cliente);

  }// getClienteByRFCAndEmail

  @Override
  public boolean existeClienteByRFC(String rfc) {
    ClienteDAO clienteDAO = new ClienteDAOImp();
    return clienteDAO.existeClienteByRFC(rfc);
  }

  /**
   * Registers a client in a fixed order: RFC uniqueness, then e-mail validity and uniqueness, then
   * the client row with its database, then the optional sale. On success the returned valor is the
   * new client id. Any Exception raised inside the try becomes resultado 0 carrying that
   * exception's message, so these steps reach the caller as a result rather than as a thrown
   * exception.
   */
  @Override
  public ResultadoWS insertCliente(ClienteAdminTO cliente, VentaTO venta, TipoEntidad tipoEntidad,
      Integer idEmpresa) {
    ResultadoWS resultado = new ResultadoWS();

    VentaBL ventaBL = new VentaBLImp();
    try {

      // A duplicate RFC is thrown as an Exception so that the catch below turns it into resultado
      // 0 with this text.
      if (existeClienteByRFC(cliente.getrfc()))
        throw new Exception("Ya existe un cliente con el RFC " + cliente.getrfc());

      // Valido el e-mail
      resultado = validaEmailUnico(cliente.getemail());
      // An invalid or already used e-mail returns validaEmailUnico's own result directly, keeping
      // its message.
      if (resultado.getResultado() == 0)
        return resultado;

      // Calls the private overload, which also creates the client's database. If that fails, its
      // message is rethrown here and ends as resultado 0.
      resultado = insertCliente(cliente, tipoEntidad, idEmpresa);

      if (resultado.getResultado() == 0)
        throw new Exception(resultado.getMensaje());

      int idCliente = resultado.getValor();

      // valido si es una venta nueva
      if (venta != null) {
        venta.setIdCliente(idCliente);
        resultado = ventaBL.insertVentaClienteNuevo(venta);
        if (resultado.getResultado() == 0)
          throw new Exception(resultado.getMensaje());
      }

      // After the sale branch, resultado holds the sale insert's result, so valor is reset to the
      // client id. For example, a new client 57 with a sale returns valor 57, not the value the
      // sale insert put there.
      resultado.setValor(idCliente);
    } catch (Exception e) {
      resultado.setResultado(0);
      resultado.setMensaje(e.getMessage());
    }

    return resultado;

  }// insertCliente(ClienteAdminTO cliente, VentaTO venta)
  
  /**
   * Inserts the client row, then requests its database through DBCreacionBLImp using the new id,
   * the company id and the entity type's code, with the razon social passed alongside. If the row
   * insert itself does not report 1, its result is returned untouched and no database is
   * requested.
   */
  private ResultadoWS insertCliente(ClienteAdminTO cliente, TipoEntidad tipoEntidad, Integer idEmpresa) {
	    
    	ClienteDAO clienteDAO = new ClienteDAOImp();
	    ResultadoWS resultado = clienteDAO.insertCliente(cliente);
	    if (resultado.getResultado() == 1) {
	        // The generated id is written back into the caller's ClienteAdminTO, so the caller
	        // sees it and the deleteCliente call below targets this row.
	        cliente.setIdCliente(resultado.getValor());        
	        // Crear la base de datos correspondiente
	        DBCreacionBLImp dbCreacionBl = new DBCreacionBLImp();
	        DbCreacionTO dbCreacion = new DbCreacionTO();
	        dbCreacion.setIdCliente(cliente.getIdCliente());
	        dbCreacion.setIdEmpresa(idEmpresa);
	        dbCreacion.setTipo(tipoEntidad.getTipo());
	        
	        ResultadoWS rw = dbCreacionBl.insert(dbCreacion, cliente.getrazonSocial());
	        // A database creation failure is returned in place of the insert result, after the
	        // client row just inserted is deleted.
	        if (rw.getResultado() == 0) {
	            clienteDAO.deleteCliente(cliente);
	            return rw;
	        }
	    }
	    
	    return resultado;
  }

  @Override
  public ResultadoWS updateCliente(ClienteAdminTO cliente) {
    ClienteDAO clienteDAO = new ClienteDAOImp();
    ResultadoWS resultado = new ResultadoWS();
    try {
      // A reported DAO failure is rethrown so that it and any exception thrown by the DAO end in
      // the same catch, which forces resultado 0 and keeps the message.
      resultado = clienteDAO.updateCliente(cliente);

      if (resultado.getResultado() == 0)
        throw new Exception(resultado.getMensaje());
    } catch (Exception e) {
      resultado.setMensaje(e.getMessage());
      resultado.setResultado(0);
    }
    return resultado;
  }// updateCliente

  @Override
  public ResultadoWS deleteCliente(ClienteAdminTO cliente) {
    ClienteDAO clienteDAO = new ClienteDAOImp();
    return clienteDAO.deleteCliente(cliente);
  }// deleteCliente

  @Override
  public ResultadoWS validaEmailUnico(String email) {
    // The format check comes first. getInstance(false) rejects local addresses such as
    // user@localhost, and a malformed address never reaches the database lookups.
    if (!EmailValidator.getInstance(false).isValid(email)) {
      ResultadoWS rw = new ResultadoWS();
      rw.setResultado(0);
      rw.setMensaje(Bundle.get(DaosBundle.ERROR_EMAIL_INVALIDO));
      return rw;
    }
    
    ClienteDAO clienteDAO = new ClienteDAOImp();
    ClienteAdminTO cliente = new ClienteAdminTO();
    cliente.setemail(email);
    
    // The address must be unused among clients; when the DAO reports otherwise, its result is
    // returned as it is.
    ResultadoWS rw = clienteDAO.validaEmailCliente(cliente);

    if (!rw.isSuccess())
      return rw;

    // The address must also not belong to an existing user. This case reuses the invalid-address
    // message, so the text does not distinguish a taken address from a malformed one.
    UsuarioBLImp ubl = new UsuarioBLImp();
    if (ubl.existe(email))
      return new ResultadoWS(0, 0, Bundle.get(DaosBundle.ERROR_EMAIL_INVALIDO));

    return new ResultadoWS(1, 0, "Email unico");
  }

  /*
   * Actualiza el número de usuarios por clientes
   */
  public ResultadoWS updateUsuarios(Integer idCliente, Integer cantidad) {
    ClienteDAO clienteDAO = new ClienteDAOImp();
    return clienteDAO.updateUsuarios(idCliente, cantidad);
  }

  public ResultadoWS updateUsuariosExternos(Integer idCliente, Integer cantidad) {
    ClienteDAOImp clienteDAO = new ClienteDAOImp();
    return clienteDAO.updateUsuariosExternos(idCliente, cantidad);
  }

  /*
   * Obtiene el número de usuarios por clientes
   */
  @Override
  public Integer getNumeroUsuariosByIdCliente(Integer idCliente) {
    ClienteDAO clienteDAO = new ClienteDAOImp();
    return clienteDAO.getNumeroUsuariosByIdCliente(idCliente);
  }
  
  public Integer getNumeroUsuariosExternosByIdCliente(Integer idCliente) {
	  ClienteDAOImp clienteDAO = new ClienteDAOImp();
	  return clienteDAO.getNumeroUsuariosExternosByIdCliente(idCliente);
  }

  @Override
  public String getEmailByIdCliente(Integer idCliente) {
    ClienteDAO dao = new ClienteDAOImp();
    return dao.getEmailByIdCliente(idCliente);
  }

  @Override
  public Integer getIdDespachoByIdCliente(Integer idCliente) {
    ClienteDAO dao = new ClienteDAOImp();
    return dao.getIdDespachoByIdCliente(idCliente);
  }

  @Override
  public ResultadoWS resetPasswordCliente(Integer idCliente) {
    ResultadoWS resultado = new ResultadoWS();
    UsuarioBL usuarioBl;
    UsuarioAdminTO usuarioPrincipal;
    // Starts as a success; when a principal user exists, the reset result replaces this object
    // entirely.
    resultado.setResultado(1);
    resultado.setMensaje(Bundle.get(AdministratorBundle.INFO_RESET_PASSWORD_EXITO));

    usuarioBl = new UsuarioBLImp();
    usuarioPrincipal = usuarioBl.getUsuarioPrincipalByIdCliente(idCliente);
    if (usuarioPrincipal != null) {
      resultado = usuarioBl.resetPasswordByIdUsuario(usuarioPrincipal.getIdUsuario());
    } else {
      // When no principal user is found, only the message changes and resultado keeps the 1 set
      // above.
      resultado.setMensaje(Bundle.get(AdministratorBundle.ERROR_USUARIO_PRINCIPAL_NO_ENCONTRADO));
    }
    return resultado;
  }

  /**
   * Creates an additional company for a client and initialises it with the company patch scripts.
   * The company is inserted already marked activadaFacturable, and every later step works on the
   * id returned by that insert.
   */
  @Override
  public ResultadoWS insertEmpresaCliente(EmpresaTO empresa) {

    ResultadoWS resultado;

    GeneralUtils generalUtils = new GeneralUtils();

    EmpresaBL empresaBl = new EmpresaBLImp();

    ParametrosConexionBL parametrosConexionBl;
    DBSessionTO session;
    ParcheDbBLImp parcheDbBl;
    ParcheDbTO filtro;
    ArrayList<ParcheDbTO> parchesEmpresa;

    ScriptRunnerRequest requestParcheEmpresa;

    ExternalScript es;
    ResultadoWS scriptParcheEmpresaEjecutadoExitosamente;

    // Inserto la empresa extra
    empresa.setActivadaFacturable(true);
    resultado = empresaBl.insertEmpresa(empresa);

    // Only a positive resultado continues; otherwise insertEmpresa's result is returned, with
    // valor set from empresa at the end.
    if (resultado.getResultado() > 0) {
      empresa.setIdEmpresa(resultado.getValor());
      // Preparo session para inicializar empresa extra
      parametrosConexionBl = new ParametrosConexionBLImp();
      // The session comes from the client's connection parameters and is then pointed at the new
      // company id, so the patch scripts and the exercise update below act on the new company.
      session = parametrosConexionBl.getSessionByIdCliente(empresa.getIdCliente());
      session.setIdEmpresa(resultado.getValor());

      // Actualiza el campo primerLogin de la extra; la extra es inicializada en
      // este mismo método.
      empresaBl.updatePrimerLogin(empresa.getIdEmpresa(), true);

      parcheDbBl = new ParcheDbBLImp();
      filtro = new ParcheDbTO();
      // Selects the patches of type PARCHE_EMPRESA with tipoParche 1. When the list is empty, no
      // script runs and the company is still reported as initialised.
      filtro.setTipo(TipoParche.PARCHE_EMPRESA.getTipo());
      filtro.setTipoParche(1);
      parchesEmpresa = parcheDbBl.getParcheDbTOByEntity(filtro);
      if (!generalUtils.listIsEmpty(parchesEmpresa)) {
        // Inicializo empresa
        new LambdaClient(Boolean.class);

        for (ParcheDbTO parche : parchesEmpresa) {
          requestParcheEmpresa = new ScriptRunnerRequest();
          requestParcheEmpresa.setSession(session);
          requestParcheEmpresa.setOperation("scripts/patches/" + parche.getArchivo());

          // Ejecuto script
          es = new ExternalScript();
          // Each script is read from remote storage only, under scripts/patches/, and run with the
          // new company's session, one at a time in list order.
          scriptParcheEmpresaEjecutadoExitosamente = es.ejecutaScriptExterno(
              session,
              new StorageRequest(session)
                  .setSubFolder("scripts/patches/")
                  .setFileName(parche.getArchivo())
                  .setRemoteOnly(true));

          // The first failing script stops the loop: later scripts are not run, the company is
          // deleted through empresaBl, and the caller gets resultado 0 with the initialisation
          // error message.
          if (!scriptParcheEmpresaEjecutadoExitosamente.isSuccess()) {
            log.error(
                "Error al ejecutar script " + parche.getArchivo() + " al inicializar la Empresa Extra " + session.getIdEmpresa(),
                new Exception(
                    "Error al ejecutar script " + parche.getArchivo() + " al inicializar la Empresa Extra "
                        + session.getIdEmpresa()));
            empresaBl.deleteEmpresa(empresa);
            resultado.setResultado(0);
            resultado.setMensaje(Bundle.get(DespachoBundle.ERROR_INICIALIZAR_EMPRESA));
            return resultado;
          }
        }
      }

      // Habilito empresa extra
      resultado.setValor(1);
      resultado.setMensaje(Bundle.get(DespachoBundle.INFO_EMPRESA_INICIALIZADA));
      EjercicioBLImp ejercicioBl = new EjercicioBLImp();
      // Once every script has succeeded, the new company's accounting exercise configuration is
      // set to the current year through the same session.
      ejercicioBl.actualizarConfiguracionEjercicioConAnioEnCurso(session);
    }
    // Runs on both branches, so the returned valor is the company id. That is the id from
    // insertEmpresa on success, or whatever the incoming EmpresaTO held when the insert did not
    // succeed.
    resultado.setValor(empresa.getIdEmpresa());
    return resultado;
  }

  @Override
  public String getConfiguracionEmpresaPrincipalCliente(Integer idCliente, String configuracion) {

    EmpresaBL empresaBl;
    EmpresaTO empresaPrincipal;

    ParametrosConexionBL parametrosConexionBl;
    DBSessionTO session;

    ConfiguracionBLImp configuracionBl;
    String configuracionTo;

    empresaBl = new EmpresaBLImp();
    empresaPrincipal = empresaBl.getEmpresaPrincipalCliente(idCliente);
    parametrosConexionBl = new ParametrosConexionBLImp();
    // The value is read through the session of the client's principal company, so the client must
    // have one. A missing value comes back as an empty string instead of null.
    session = parametrosConexionBl.getSessionByEmpresa(empresaPrincipal.getIdEmpresa());
    configuracionBl = new ConfiguracionBLImp();
    configuracionTo = configuracionBl.getConfiguracionValor(configuracion, session);
    return configuracionTo != null ? configuracionTo : "";
  }
  
  	public ResultadoWS updateVersion7(Integer idCliente) {
		ClienteDAOImp dao = new ClienteDAOImp();
		return dao.updateVersion7(idCliente);
	}

}

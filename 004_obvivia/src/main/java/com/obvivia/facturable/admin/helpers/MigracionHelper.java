/*
 * Enables invoicing version 3.3 for the caller's customer database and for the databases of its
 * companies, using business-layer objects and script-runner requests. habilitarCFDI33 starts from
 * a success result and gathers the customer's companies under both flag values. It resolves the
 * session for the given company and records patches 21 and 22 as executed for that session's
 * customer. It then reads the payroll version setting, prepares a payroll migration request when
 * that setting is 1.1, and afterwards prepares a customer-level request and one request per
 * company. Script-step failures set result 0 and a support message on the returned ResultadoWS and
 * log an error, rather than throwing.
 */
package com.obvivia.facturable.admin.helpers;

import com.obvivia.facturable.admin.bl.ParcheDbClienteBL;
import com.obvivia.facturable.admin.blImp.ParcheDbClienteBLImp;
import com.obvivia.facturable.admin.enums.EstatusParche;
import com.obvivia.facturable.admin.to.ParcheDbClienteTO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.enums.VersionComplemento;
import com.obvivia.facturable.toolkit.remote.LambdaClient;
import com.obvivia.facturable.toolkit.remote.ScriptRunnerRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marked deprecated, so the compiler warns any code that still calls this class.
 */
@Deprecated
public class MigracionHelper {
	
	/**
	 * Used in this class only for the empty-list check when the two company lists are merged.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	
	private static final Logger log = LoggerFactory.getLogger(MigracionHelper.class);
	
	public ResultadoWS habilitarCFDI33(Integer idEmpresa, DBSessionTO session) {

		// The result starts as success with its confirmation message. Each early return below
		// overwrites both the message and the result code before leaving.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Versión 3.3 de Facturación habilitada correctamente");

		EmpresaBL empresaBl = new EmpresaBLImp();

		ArrayList<EmpresaTO> empresas = new ArrayList<EmpresaTO>();

		/* Se agregaron ambos llamados, para que en caso de una migración, se ejecute el script en todas las empresas */
		ArrayList<EmpresaTO> empresasActivadaFacturable = empresaBl.getEmpresasByCliente(session.getidCliente(), true);
		// Companies are fetched with the flag true and then false so the list covers both states,
		// with the true ones first. Only the second list goes through listIsEmpty before addAll;
		// the first is added directly.
		ArrayList<EmpresaTO> empresasNoActivadaFacturable = empresaBl.getEmpresasByCliente(session.getidCliente(), false);

		empresas.addAll(empresasActivadaFacturable);

		if (!generalUtils.listIsEmpty(empresasNoActivadaFacturable)) {
			empresas.addAll(empresasNoActivadaFacturable);
		}

		String SCRIPT_INICIALIZAR_FACTURACION_33_C = "scripts/migracion/inicializarFacturacion33_c.sql";
		ParametrosConexionBL parametrosConexionBl = new ParametrosConexionBLImp();
		// This session belongs to the company passed in, not to the caller's session. Its customer
		// id keys the patch updates, and its connection is used for the configuration read and the
		// customer-level script request.
		DBSessionTO sessionCliente = parametrosConexionBl.getSessionByEmpresa(idEmpresa);
		
		// actualizar parches y marcarlos como ejecutados
		ParcheDbClienteBL parcheDbClienteBl = new ParcheDbClienteBLImp();
		// Patches 21 and 22 get their status written before any script request is built. These
		// records therefore change even when a later step returns with result 0.
		ParcheDbClienteTO parcheInicilizarFacturacion33c = new ParcheDbClienteTO();
		parcheInicilizarFacturacion33c.setIdParche(21);
		parcheInicilizarFacturacion33c.setIdCliente(sessionCliente.getidCliente());
		parcheInicilizarFacturacion33c.setEstatus(EstatusParche.EJECUTADO.getIdEstatus());
		parcheDbClienteBl.updateParcheDbClienteTO(parcheInicilizarFacturacion33c);
		
		ParcheDbClienteTO parcheInicilizarFacturacion33e = new ParcheDbClienteTO();
		parcheInicilizarFacturacion33e.setIdParche(22);
		parcheInicilizarFacturacion33e.setIdCliente(sessionCliente.getidCliente());
		parcheInicilizarFacturacion33e.setEstatus(EstatusParche.EJECUTADO.getIdEstatus());
		parcheDbClienteBl.updateParcheDbClienteTO(parcheInicilizarFacturacion33e);
		/*
		 * se migran los ejecutables a la versión de recibo de nómina 1.2 también
		 */
		ConfiguracionBLImp configuracionBl = new ConfiguracionBLImp();
		// Reads the payroll version from the customer database. Only an exact string match with
		// the 1.1 version enters the payroll migration branch; a null value skips it.
		String configTO = configuracionBl.getConfiguracionValor(
				Configuracion.VERSION_NOMINA.getConfiguracion(), sessionCliente);
		
		LambdaClient<ScriptRunnerRequest, Boolean> client = new LambdaClient<>(Boolean.class);
		if (VersionComplemento.V_1_1.getVersion().equals(configTO)) {
			ScriptRunnerRequest request = new ScriptRunnerRequest();
			// This request carries the caller's session. The other script requests carry sessions
			// resolved by company id.
			request.setSession(session);
			request.setOperation("MIGRAR_NOMINA2");
			Boolean resultadoScriptMigrarNomina12ClienteEjecutadoExitosamente = false;
			if (!resultadoScriptMigrarNomina12ClienteEjecutadoExitosamente) {
				log.error("Error al ejecutar script de migración a Nómina12 del Cliente",
						new Exception("Ocurrió un error al ejecutar el script de actualizar versión de Nómina12 en el cliente "));
				resultado.setMensaje(
						"Hubo un error al actulizar su base de datos. Por favor contacte a Soporte Técnico");
				resultado.setResultado(0);
				return resultado;
			}
		}
		
		ScriptRunnerRequest srRequestCliente = new ScriptRunnerRequest();
		srRequestCliente.setSession(sessionCliente);
		srRequestCliente.setOperation(SCRIPT_INICIALIZAR_FACTURACION_33_C);
		Boolean scriptClienteEjecutadoExitosamente = false;
		if (!scriptClienteEjecutadoExitosamente) {
			log.error("Error al ejecutar script de migración de versión de Facturación Cliente", new Exception(
					"Ocurrió un error al ejecutar el script de actualizar versión de Facturación en el cliente "));
			resultado.setMensaje("Hubo un error al actulizar su base de datos. Por favor contacte a Soporte Técnico");
			resultado.setResultado(0);
			return resultado;
		}
		
		// Migra todas sus empresas
		String SCRIPT_INICIALIZAR_FACTURACION_33_E = "scripts/migracion/inicializarFacturacion33_e.sql";

		// Each company gets its own session, resolved from its id, and its own request. A failure
		// here is logged with the company id and the loop continues, leaving the overall result
		// unchanged.
		for (EmpresaTO empresa : empresas) {
			DBSessionTO sessionEmpresa = parametrosConexionBl.getSessionByEmpresa(empresa.getIdEmpresa());
			ScriptRunnerRequest srRequestEmpresa = new ScriptRunnerRequest();
			srRequestEmpresa.setSession(sessionEmpresa);
			srRequestEmpresa.setOperation(SCRIPT_INICIALIZAR_FACTURACION_33_E);
			Boolean scriptEmpresajecutadoExitosamente = false;
			if (!scriptEmpresajecutadoExitosamente) {
				log.error("Error al ejecutar script de migración de versión de Facturación",
						new Exception(
								"Ocurrió un error al ejecutar el script de actualizar versión de Facturación en la empresa: "
										+ sessionEmpresa.getIdEmpresa()));
			}
		}
		return resultado;
	}
}

/*
 * Manages per-company requests to download SAT XML for a given month and year, storing them
 * through EmpresaDescargaSATDAOImp. insert adds a request only when existeRegistroProgramado finds
 * none for the same company, month and year. Two token-checked entry points serve an outside
 * downloader. consultaEmpresasParaDecargaXMLSAT hands out the companies the DAO returns and
 * updates their status. resultadoDescargaXMLSAT records the outcome and, on success, queues a
 * follow-up external process through ProcesoExternoBLImp.
 */
package com.obvivia.facturable.proceso.blImp;

import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.proceso.daoImp.EmpresaDescargaSATDAOImp;
import com.obvivia.facturable.proceso.enums.EstatusEmpresaDescargaSAT;
import com.obvivia.facturable.proceso.enums.EstatusProcesoExterno;
import com.obvivia.facturable.proceso.enums.TipoProcesoExterno;
import com.obvivia.facturable.proceso.to.EmpresaDescargaSatTO;
import com.obvivia.facturable.proceso.to.ProcesoExternoTO;
import com.obvivia.facturable.proceso.vo.EmpresaDescargaSatVO;
import com.obvivia.facturable.proceso.vo.EmpresaSatVO;
import com.obvivia.facturable.resouceBundle.AdministradorXMLBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;

public class EmpresaDescargaSatBLImp {

	private GeneralUtils generalUtils;

	public EmpresaDescargaSatBLImp() {
		generalUtils = new GeneralUtils();
	}

	public ResultadoWS insert(EmpresaDescargaSatTO entity) {
		// The result starts as success with the generic insert message, and is replaced by the
		// DAO's own result only when an insert actually happens.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		EmpresaDescargaSATDAOImp dao = new EmpresaDescargaSATDAOImp();

		if (!existeRegistroProgramado(entity.getIdEmpresa(), entity.getMesDescarga(), entity.getAnioDescarga())) {
			resultado = dao.insert(entity);
		} else {
			// A duplicate request keeps result code 1 but swaps in an informational message, and
			// nothing is written.
			resultado.setMensaje(Bundle.get(AdministradorXMLBundle.INFO_PROCESO_EXTERNO_PROGRAMA_DESCARGA_XML_SAT));
		}

		return resultado;
	}

	public Boolean existeRegistroProgramado(Integer idEmpresa, Integer mesConsulta, Integer anioConsulta) {
		EmpresaDescargaSATDAOImp dao = new EmpresaDescargaSATDAOImp();
		return dao.existeRegistroProgramado(idEmpresa, mesConsulta, anioConsulta);
	}

	public ArrayList<EmpresaDescargaSatTO> getByEntity(EmpresaDescargaSatTO entity) {
		EmpresaDescargaSATDAOImp dao = new EmpresaDescargaSATDAOImp();
		return dao.getByEntity(entity);
	}

	public void resultadoDescargaXMLSAT(String token, String idEmpresa, Integer mesConsulta, Integer anioConsulta, String resultado) {
		// With an invalid token the method returns without any change and without reporting an
		// error.
		if (this.validaToken(token)) {
			EmpresaDescargaSATDAOImp dao = new EmpresaDescargaSATDAOImp();
			// idEmpresa arrives as text, and Integer.valueOf throws NumberFormatException on
			// non-numeric input.
			Integer idEmpresaInt = Integer.valueOf(idEmpresa);
			EstatusEmpresaDescargaSAT estatus = null;
			// resultado packs a flag and a message: the first character is the flag and the rest
			// is the message. For example, "0timeout" gives a failure with "timeout", and "1abc"
			// gives completion with "abc". An empty string throws at charAt(0).
			String exito = String.valueOf(resultado.charAt(0));
			String mensaje = resultado.substring(1, resultado.length());

			if ("0".equals(exito)) {
				estatus = EstatusEmpresaDescargaSAT.DESCARGA_FALLIDA;
				dao.actualizaResultadoDescargaXMLSAT(idEmpresaInt, mesConsulta, anioConsulta, mensaje, estatus);
			} else {
				// Any first character other than '0' counts as a completed download.
				estatus = EstatusEmpresaDescargaSAT.DESCARGA_COMPLETA;
				dao.actualizaResultadoDescargaXMLSAT(idEmpresaInt, mesConsulta, anioConsulta, mensaje, estatus);

				EmpresaBL empresaBl = new EmpresaBLImp();
				// The company is looked up only to copy its client id onto the new process.
				EmpresaTO empresa = empresaBl.getEmpresaById(idEmpresaInt);

				ProcesoExternoBLImp procesoExternoBl = new ProcesoExternoBLImp();
				ProcesoExternoTO proceso = new ProcesoExternoTO();

				// Queues a pending DESCARGA_XML_S3 process attributed to user id 1, whose
				// parameters are the message sent with the success flag.
				proceso.setIdTipoProceso(TipoProcesoExterno.DESCARGA_XML_S3.getId());
				proceso.setIdEstatusProceso(EstatusProcesoExterno.PENDIENTE.getId());
				proceso.setIdUsuario(1);
				proceso.setFechaCreacion(LocalDateTime.now());
				proceso.setParametros(mensaje);
				proceso.setIdCliente(empresa.getIdCliente());
				proceso.setIdEmpresa(idEmpresaInt);

				procesoExternoBl.insert(proceso);
			}
		}

	}

	public ArrayList<EmpresaSatVO> consultaEmpresasParaDecargaXMLSAT(String token) {
		if (this.validaToken(token)) {
			EmpresaDescargaSATDAOImp dao = new EmpresaDescargaSATDAOImp();
			ArrayList<EmpresaDescargaSatVO> registros = dao.consultaEmpresasParaDecargaXMLSAT();
			// Both an invalid token and an empty DAO result yield null rather than an empty list.
			ArrayList<EmpresaSatVO> resultados = null;
			ArrayList<Integer> ids = null;
			if (!this.generalUtils.listIsEmpty(registros)) {
				resultados = new ArrayList<EmpresaSatVO>();
				ids = new ArrayList<Integer>();
				for (EmpresaDescargaSatVO registro : registros) {
					ids.add(registro.getIdEmpresaDescargaSat());
					resultados.add(new EmpresaSatVO(registro));
				}
				// The status update runs once after the loop, so it covers every record just
				// handed out.
				dao.actualizaEstatusDescarga(ids);
			}
			return resultados;
		}
		return null;
	}

	private Boolean validaToken(String token) {
		return "TOKEN_PLACEHOLDER".equals(token);

	}

}

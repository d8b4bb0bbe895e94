/*
 * Business layer for company (empresa) records that hands nearly every call to one EmpresaDAOImp
 * kept for the life of the instance. Some methods do extra work before delegating. The date
 * updates build an EmpresaTO stamped with the current date. insertEmpresa checks the email first
 * and inserts only when that check returns 1. getEmpresasByUsuario chooses a lookup from the
 * user-type id. The DAO is the only state, so callers need no particular call order.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.daoimp.EmpresaDAOImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.vo.EmpresaBaseVO;
import com.obvivia.facturable.empresa.vo.EmpresaNominaVO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.EmailUtilities;

import java.util.ArrayList;
import java.util.List;

public class EmpresaBLImp implements EmpresaBL {

	/**
	 * Built once per instance and shared by all methods; every query and update here goes through
	 * it, including the per-id lookups in getEmpresasByUsuario.
	 */
	private final EmpresaDAOImp dao = new EmpresaDAOImp();

	@Override
	public ResultadoWS updatePrimerLogin(Integer idEmpresa, Boolean primerLogin) {
		return dao.updatePrimerLogin(idEmpresa, primerLogin);
	}

	@Override
	public ResultadoWS updateFechaAceptacion(Integer idEmpresa, boolean contrato) {
		// A fresh EmpresaTO is filled with only the id, today's date from DateUtils and the
		// contract flag before being handed to the DAO.
		EmpresaTO empresa = new EmpresaTO();
		empresa.setIdEmpresa(idEmpresa);
		empresa.setFechaAceptacion(DateUtils.getFechaActual());
		empresa.setAceptoContrato(contrato);
		return dao.updateFechaAceptacion(empresa);
	}

	@Override
	public ResultadoWS updateFechaManifiesto(Integer idEmpresa) {
		// Same pattern as the acceptance update: only the id and the current date are set on the
		// transfer object.
		EmpresaTO empresa = new EmpresaTO();
		empresa.setIdEmpresa(idEmpresa);
		empresa.setFechaManifiesto(DateUtils.getFechaActual());
		return dao.updateFechaManifiesto(empresa);
	}

	@Override
	public ArrayList<EmpresaTO> getEmpresas(String rfc, Boolean activadaFacturable) {
		return dao.getEmpresas(rfc, true);
	}

	@Override
	public ArrayList<EmpresaBaseVO> getEmpresasBase(Boolean activadaFacturable) {
		return dao.getEmpresasBase(null);
	}

	@Override
	public ArrayList<EmpresaTO> getEmpresasByCliente(Integer idCliente, Boolean activadaFacturable) {
		return dao.getEmpresasByCliente(idCliente, activadaFacturable);
	}

	@Override
	public List<EmpresaTO> getEmpresasByModulo(int idModulo) {
		return dao.getEmpresasByModulo(idModulo);
	}

	@Override
	public ArrayList<EmpresaTO> getEmpresasBySearch(EmpresaTO empresa) {
		return dao.getEmpresasBySearch(empresa);
	}

	@Override
	public ResultadoWS insertEmpresa(EmpresaTO empresa) {
		ResultadoWS resultado;
		// The email check runs first. Its ResultadoWS is returned unchanged whenever its result is
		// anything other than 1, so a rejected address never reaches the insert.
		resultado = EmailUtilities.validaEmailEmpresa(empresa.getEmail());
		if (1 == resultado.getResultado())
			resultado = dao.insertEmpresa(empresa);
		return resultado;
	}

	@Override
	public ResultadoWS updateEmpresa(EmpresaTO empresa) {
		return dao.updateEmpresa(empresa);
	}

	@Override
	public ResultadoWS deleteEmpresa(EmpresaTO empresa) {
		return dao.deleteEmpresa(empresa);
	}

	@Override
	public Integer getIdEmpresaByRFC(String rfc, Integer idCliente) {
		return dao.getIdEmpresaByRFC(rfc, idCliente);
	}

	@Override
	public EmpresaTO getEmpresaToByRfc(String rfc) {
		return dao.getEmpresaToByRfc(rfc);
	}

	@Override
	public EmpresaTO getEmpresaByRfcAndCliente(String rfc, Integer idCliente, Boolean activadaFacturable) {
		return dao.getEmpresaByRfcAndCliente(rfc, idCliente, activadaFacturable);
	}

	@Override
	public EmpresaTO getEmpresaById(Integer idEmpresa) {
		return dao.getEmpresaById(idEmpresa);
	}

	@Override
	public ArrayList<EmpresaTO> getEmpresasByUsuario(Integer idUsuario, Integer idTipoUsuario) {
		// Starts empty, so a user-type id that matches none of the branches below returns an empty
		// list rather than null.
		ArrayList<EmpresaTO> empresas = new ArrayList<>();

		// Contadores take two steps: first fetch the ids of the companies tied to the accountant,
		// then call getEmpresaById once per id. Three ids therefore cost four DAO calls.
		if (TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario() == idTipoUsuario) {
			ArrayList<Integer> contadoresEmpresa = getEmpresasPorContador(idUsuario);
			for (Integer idEmpresa : contadoresEmpresa)
				empresas.add(getEmpresaById(idEmpresa));
		} else if (TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario() == idTipoUsuario
				|| TipoUsuarioAdmin.DISTRIBUIDOR.getIdTipoUsuario() == idTipoUsuario
				|| TipoUsuarioAdmin.NORMAL.getIdTipoUsuario() == idTipoUsuario
				|| TipoUsuarioAdmin.CAMPO.getIdTipoUsuario() == idTipoUsuario) {
			// Principal, distribuidor, normal and campo users all share the same per-user DAO
			// query.
			empresas = dao.getEmpresasByUsuario(idUsuario);
		} else if (TipoUsuarioAdmin.SUPER.getIdTipoUsuario() == idTipoUsuario) {
			// Super users go through that same per-user query.
			empresas = dao.getEmpresasByUsuario(idUsuario);
		} else if (TipoUsuarioAdmin.EXTERNO.getIdTipoUsuario() == idTipoUsuario) {
			// External users have their own DAO query, separate from the per-user one above.
			empresas = dao.getEmpresasUsuarioExterno(idUsuario);
		}

		return empresas;
	}

	@Override
	public ArrayList<Integer> getEmpresasPorContador(Integer idUsuario) {
		return dao.getEmpresasPorContador(idUsuario);
	}

	@Override
	public String getCorreoElectronico(Integer idEmpresa) {
		return dao.getCorreoElectronico(idEmpresa);
	}

	@Override
	public String getCorreoElectronico(String rfc) {
		return dao.getCorreoElectronico(rfc);
	}

	@Override
	public ArrayList<String> getAllEmails() {
		return dao.getAllEmails();
	}

	@Override
	public String getRazonSocialEmpresa(Integer idEmpresa) {
		return dao.getRazonSocialEmpresa(idEmpresa);
	}

	@Override
	public String getRFCEmpresa(Integer idEmpresa) {
		return dao.getRFCEmpresa(idEmpresa);
	}

	public String getUsuarioByRFC(String rfc) {
		return dao.getUsuarioByRFC(rfc);
	}

	@Override
	public ArrayList<EmpresaTO> getEmpresasByVersionFacturable(Integer version, Integer idEmpresaInicial) {

		return dao.getEmpresasByVersionFacturable(version, idEmpresaInicial);
	}

	@Override
	public Integer getVersionByIdEmpresa(Integer idEmpresa) {
		return dao.getVersionByIdEmpresa(idEmpresa);
	}

	@Override
	public Boolean isEmpresaFacturable(Integer idEmpresa) {
		return dao.isEmpresaFacturable(idEmpresa);
	}

	@Override
	public EmpresaTO getEmpresaPrincipalCliente(Integer idCliente) {
		return dao.getEmpresaPrincipalCliente(idCliente);
	}

	public List<EmpresaTO> getEmpresasSecundariasByCliente(int idCliente, int idEmpresaPrincipal) {
		return dao.getEmpresasSecundariasByCliente(idCliente, idEmpresaPrincipal);
	}

	@Override
	public ResultadoWS updateEmpresaMigradaAClienteFacturable(Integer nuevoIdCliente, Integer idEmpresa) {
		return dao.updateEmpresaMigradaAClienteFacturable(nuevoIdCliente, idEmpresa);
	}

	@Override
	public EmpresaTO getEmpresaNoFacturableConDBByRfc(String rfc) {
		return dao.getEmpresaNoFacturableConDBByRfc(rfc);
	}

	@Override
	public EmpresaTO getEmpresaByIdDespacho(Integer idDespacho, String rfc) {
		return dao.getEmpresaByIdDespacho(idDespacho, rfc);
	}

	@Override
	public ArrayList<EmpresaTO> getEmpresasSuperUsuario(String busqueda) {
		return dao.getEmpresasSuperUsuario(busqueda);
	}

	@Override
	public ResultadoWS updateActivadaFacturableConversionEmpresaDespachoAEmpresaExtraCliente(Integer idEmpresa) {
		return dao.updateActivadaFacturableConversionEmpresaDespachoAEmpresaExtraCliente(idEmpresa);
	}

	@Override
	public ArrayList<EmpresaTO> getEmpresasParaDescargaXMLSATAutomatica() {
		return dao.getEmpresasParaDescargaXMLSATAutomatica();
	}

	@Override
	public EmpresaNominaVO getEmpresaNominaVOByIdEmpresa(Integer idEmpresa) {
		return dao.getEmpresaNominaVOByIdEmpresa(idEmpresa);
	}
}

package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.vo.EmpresaBaseVO;
import com.obvivia.facturable.empresa.vo.EmpresaNominaVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;
import java.util.List;

/**
 * No method here takes a DBSessionTO.
 */
public interface EmpresaDAO {

	ArrayList<EmpresaTO> getEmpresas(String rfc, Boolean activadaFacturable);

	/**
	 * Overload with no search text. The one below filters by busqueda.
	 */
	ArrayList<EmpresaTO> getEmpresasSuperUsuario();

	ArrayList<EmpresaTO> getEmpresasSuperUsuario(String busqueda);

	/**
	 * Lookups for external and supplier users, with no counterpart in EmpresaBL.
	 */
	ArrayList<EmpresaTO> getEmpresasUsuarioExterno(Integer idUsuario);

	ArrayList<EmpresaTO> getEmpresasUsuarioProveedor(Integer idUsuario);

	ArrayList<EmpresaBaseVO> getEmpresasBase(Boolean activadaFacturable);

	ArrayList<EmpresaTO> getEmpresasByCliente(Integer idCliente, Boolean activadaFacturable);

	ArrayList<EmpresaTO> getEmpresasBySearch(EmpresaTO empresa);

	List<EmpresaTO> getEmpresasByModulo(int idModulo);

	ResultadoWS insertEmpresa(EmpresaTO empresa);

	ResultadoWS updateEmpresa(EmpresaTO empresa);

	ResultadoWS updatePrimerLogin(Integer idEmpresa, Boolean primerLogin);

	/**
	 * Takes a whole EmpresaTO. EmpresaBL.updateFechaAceptacion takes the company id and a contrato
	 * flag instead.
	 */
	ResultadoWS updateFechaAceptacion(EmpresaTO empresa);

	/**
	 * Takes a whole EmpresaTO. EmpresaBL.updateFechaManifiesto takes only the id.
	 */
	ResultadoWS updateFechaManifiesto(EmpresaTO empresa);

	ResultadoWS deleteEmpresa(EmpresaTO empresa);

	Integer getIdEmpresaByRFC(String rfc, Integer idCliente);

	EmpresaTO getEmpresaToByRfc(String rfc);

	EmpresaTO getEmpresaById(Integer idEmpresa);

	String getUsuarioByRFC(String rfc);

	/**
	 * Takes the user id only. EmpresaBL.getEmpresasByUsuario also takes a user type.
	 */
	ArrayList<EmpresaTO> getEmpresasByUsuario(Integer idUsuario);

	String getCorreoElectronico(Integer idEmpresa);

	String getCorreoElectronico(String rfc);

	ArrayList<String> getAllEmails();

	String getRazonSocialEmpresa(Integer idEmpresa);

	String getRFCEmpresa(Integer idEmpresa);

	/**
	 * Returns the client id of a company. EmpresaBL has no method for this.
	 */
	Integer getIdCliente(Integer idEmpresa);

	ArrayList<EmpresaTO> getEmpresasByVersionFacturable( Integer version, Integer idEmpresaInicial);

	EmpresaTO getEmpresaByRfcAndCliente( String rfc, Integer idCliente, Boolean activadaFacturable);

	ArrayList<Integer> getEmpresasPorContador(Integer idUsuario);

	Integer getVersionByIdEmpresa( Integer idEmpresa );

	Boolean isEmpresaFacturable( Integer idEmpresa );

	EmpresaTO getEmpresaPrincipalCliente( Integer idCliente );

	ResultadoWS updateEmpresaMigradaAClienteFacturable( Integer idCliente, Integer idEmpresa );

	EmpresaTO getEmpresaNoFacturableConDBByRfc( String rfc );

	EmpresaTO getEmpresaByIdDespacho( Integer idDespacho, String rfc );

	ResultadoWS updateActivadaFacturableConversionEmpresaDespachoAEmpresaExtraCliente( Integer idEmpresa );

	ArrayList<EmpresaTO> getEmpresasParaDescargaXMLSATAutomatica();

	EmpresaNominaVO getEmpresaNominaVOByIdEmpresa( Integer idEmpresa );
}

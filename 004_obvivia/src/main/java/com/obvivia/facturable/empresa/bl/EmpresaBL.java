package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.vo.EmpresaBaseVO;
import com.obvivia.facturable.empresa.vo.EmpresaNominaVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;
import java.util.List;

/**
 * Company operations; implemented by EmpresaBLImp.
 */
public interface EmpresaBL {

    /**
     * No method in this interface takes a DBSessionTO. Companies are looked up and changed without
     * a company session.
     */
    ResultadoWS updatePrimerLogin(Integer idEmpresa, Boolean primerLogin);

    /**
     * Takes the company id and a contrato flag. EmpresaDAO.updateFechaAceptacion takes a whole
     * EmpresaTO instead.
     */
    ResultadoWS updateFechaAceptacion(Integer idEmpresa, boolean contrato);

    ResultadoWS updateFechaManifiesto(Integer idEmpresa);

    /**
     * activadaFacturable is a boxed Boolean, so callers can pass null here and in the methods
     * below that take it.
     */
    ArrayList<EmpresaTO> getEmpresas(String rfc, Boolean activadaFacturable);

    ArrayList<EmpresaBaseVO> getEmpresasBase(Boolean activadaFacturable);

    ArrayList<EmpresaTO> getEmpresasByCliente(Integer idCliente, Boolean activadaFacturable);

    List<EmpresaTO> getEmpresasByModulo(int idModulo);

    ArrayList<EmpresaTO> getEmpresasBySearch(EmpresaTO empresa);

    ResultadoWS insertEmpresa(EmpresaTO empresa);

    ResultadoWS updateEmpresa(EmpresaTO empresa);

    ResultadoWS deleteEmpresa(EmpresaTO empresa);

    Integer getIdEmpresaByRFC(String rfc, Integer idCliente);

    EmpresaTO getEmpresaToByRfc(String rfc);

    EmpresaTO getEmpresaByRfcAndCliente(String rfc, Integer idCliente, Boolean activadaFacturable);

    EmpresaTO getEmpresaById(Integer idEmpresa);

    /**
     * Takes a user type as well. EmpresaDAO.getEmpresasByUsuario takes only the user id.
     */
    ArrayList<EmpresaTO> getEmpresasByUsuario(Integer idUsuario, Integer idTipoUsuario);

    ArrayList<Integer> getEmpresasPorContador(Integer idUsuario);

    String getCorreoElectronico(Integer idEmpresa);

    /**
     * Overload of the id version above, with the company found by its RFC.
     */
    String getCorreoElectronico(String rfc);

    ArrayList<String> getAllEmails();

    String getRazonSocialEmpresa(Integer idEmpresa);

    String getRFCEmpresa(Integer idEmpresa);

    String getUsuarioByRFC(String rfc);

    ArrayList<EmpresaTO> getEmpresasByVersionFacturable(Integer version, Integer idEmpresaInicial);

    Integer getVersionByIdEmpresa(Integer idEmpresa);

    Boolean isEmpresaFacturable(Integer idEmpresa);

    EmpresaTO getEmpresaPrincipalCliente(Integer idCliente);

    /**
     * Both ids are primitive ints, so neither can be null.
     */
    List<EmpresaTO> getEmpresasSecundariasByCliente(int idCliente, int idEmpresaPrincipal);

    ResultadoWS updateEmpresaMigradaAClienteFacturable(Integer nuevoIdCliente, Integer idEmpresa);

    EmpresaTO getEmpresaNoFacturableConDBByRfc(String rfc);

    EmpresaTO getEmpresaByIdDespacho(Integer idDespacho, String rfc);

    ArrayList<EmpresaTO> getEmpresasSuperUsuario(String busqueda);

    ResultadoWS updateActivadaFacturableConversionEmpresaDespachoAEmpresaExtraCliente(Integer idEmpresa);

    ArrayList<EmpresaTO> getEmpresasParaDescargaXMLSATAutomatica();

    EmpresaNominaVO getEmpresaNominaVOByIdEmpresa(Integer idEmpresa);
}

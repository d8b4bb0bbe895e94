/*
 * Generates the accounting poliza for a supplier payment that covers several documents. It
 * converts request.getObjeto() to a PagoMultipleVO and passes it to
 * PolizaPagoMultipleProveedorBLImp. Success returns null, and any exception yields a ResultadoWS
 * with resultado 0 and the message appended. Duplicate checks return false, and the CfdTO
 * overloads throw.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoMultipleProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneraPolizaPagoMultipleProveedor extends GeneraPolizaAbstract implements IGeneraPolizaComprobante {

    private static final Logger logger = LoggerFactory.getLogger(GeneraPolizaPagoMultipleProveedor.class);

    @Override
    public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        
        try {
            // The mapper keeps Jackson's default settings, so unknown properties fail the
            // conversion with IllegalArgumentException and reach the catch block.
            ObjectMapper mapper = new ObjectMapper();
            PagoMultipleVO pagoMultipleVO = mapper.convertValue(request.getObjeto(), PagoMultipleVO.class);
            
            PolizaPagoMultipleProveedorBLImp polizaBl = new PolizaPagoMultipleProveedorBLImp();
            // Unlike the customer variant, this call passes only the VO and the session, with no
            // extra flag.
            polizaBl.generaPolizaContable(pagoMultipleVO, session);
        } catch (Exception e) {
            logger.error(request.toString() + "Error: " + e.getLocalizedMessage());
            resultado.setMensaje("Error al generar la póliza del pago Multiple Proveedor " + e.getMessage());
            resultado.setResultado(0);
            return resultado;
        }
        return null;
    }

    /**
     * Always false: no existing poliza is looked up for multiple supplier payments.
     */
    @Override
    public Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session) {
        return false;
    }

    @Override
    public <T extends CfdTO> ResultadoWS generarPolizaComprobante(T request, DBSessionTO session) {
        throw new RuntimeException("Metodo no Soportado");
    }

    @Override
    public <T extends CfdTO> Boolean validarDuplicidad(T request, DBSessionTO session) {
        throw new RuntimeException("Metodo no Soportado");
    }
}

/*
 * Generates the accounting poliza for a single customer payment. The payment arrives as JSON in
 * request.getObjeto() and is parsed into a PagoVO. The document's pending balance and the payment
 * method are then looked up, and PolizaPagoClienteBLImp.generaPolizaContable builds the poliza,
 * flagged as an advance when the method matches ANTICIPO_CLIENTE. Duplicate checks return false,
 * and the CfdTO overloads throw.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.cuentasPago.enums.TipoMetodoPago;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneraPolizaPago extends GeneraPolizaAbstract implements IGeneraPolizaComprobante {

    private static final Logger logger = LoggerFactory.getLogger(GeneraPolizaPago.class);

    /**
     * Returns null when the poliza call finishes without an exception. Only failures produce a
     * ResultadoWS, with resultado 0 and the exception message appended to the text.
     */
    @Override
    public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        
        try {
            // The mapper is lenient: unknown or ignored JSON properties do not fail the parse, and
            // enum values it cannot match become null.
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
            mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            PagoVO pagoVO = mapper.readValue(request.getObjeto(), PagoVO.class);
            
            PagoTO pago = pagoVO.getPago();
            DocumentoBLImp documentoBl = new DocumentoBLImp();
            // The document's pending balance is read before the poliza is generated and is passed
            // to it as the original pending amount.
            BigDecimal totalPendienteOriginal = documentoBl.getSaldoPendiente(pago.getIdDocumento(), session);
            
            MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
            MetodoDePagoTO formaDePago = metodoDePagoBl.getMetodoDePagoById(pagoVO.getPago().getIdMetodoDePago(), session);
            
            PolizaPagoClienteBLImp polizaBL = new PolizaPagoClienteBLImp();
            // The advance flag is true only when the method's clave equals ANTICIPO_CLIENTE's
            // clave. A null method from the lookup would throw at getClave() and be reported by
            // the catch block.
            polizaBL.generaPolizaContable(pagoVO, totalPendienteOriginal, false, TipoMetodoPago.ANTICIPO_CLIENTE.getClave().equals(formaDePago.getClave()), false, session);
        } catch (Exception e) {
            logger.error(request.toString()
                    + "Error: " + e.getLocalizedMessage());
            resultado.setMensaje("Error al generar la póliza del pago" + e.getMessage());
            resultado.setResultado(0);
            return resultado;
        }
        return null;
    }

    /**
     * Always false: no existing poliza is looked up for a single customer payment.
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

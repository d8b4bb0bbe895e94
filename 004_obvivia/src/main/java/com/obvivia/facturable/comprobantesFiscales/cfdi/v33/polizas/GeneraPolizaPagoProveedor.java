/*
 * Generates the accounting poliza for a single supplier payment. The payment JSON in
 * request.getObjeto() is parsed into a PagoProveedorVO. The supplier CFD is then loaded to obtain
 * its pending balance, and the payment method is looked up. PolizaPagoProveedorBLImp builds the
 * poliza, flagged as an advance when the method matches ANTICIPO_PROVEEDOR. Success returns null,
 * and failures return a ResultadoWS with resultado 0. Duplicate checks return false, and the CfdTO
 * overloads throw.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.TipoMetodoPago;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneraPolizaPagoProveedor extends GeneraPolizaAbstract implements IGeneraPolizaComprobante {

    private static final Logger logger = LoggerFactory.getLogger(GeneraPolizaPagoProveedor.class);

    /**
     * Any exception, whether from parsing, either lookup or the poliza call, is logged with the
     * request text and returned as resultado 0. Nothing is rethrown.
     */
    @Override
    public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        
        try {
            ObjectMapper mapper = new ObjectMapper();
            // The same lenient settings as the customer payment generator apply: unknown or
            // ignored properties are skipped, and unmatched enum values become null.
            mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
            mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            PagoProveedorVO pagoProveedorVO = mapper.readValue(request.getObjeto(), PagoProveedorVO.class);
            
            CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
            
            // Unlike the customer path, which asks DocumentoBLImp for the balance, the pending
            // balance here comes from the supplier CFD record itself.
            PagoProveedorTO pagoProveedor = pagoProveedorVO.getPago();
            // A missing CFD leads to an exception on the next line, which is handled by the catch block.
            CfdProveedorTO cfd = cfdProveedorBl.getById(pagoProveedor.getIdCfdProveedor(), session);
            BigDecimal saldo = cfd.getSaldoPendiente();
            
            MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
            MetodoDePagoTO metodoPago = metodoDePagoBl.getMetodoDePagoById(pagoProveedorVO.getPago().getIdMetodoDePago(), session);
            
            PolizaPagoProveedorBLImp polizaBl = new PolizaPagoProveedorBLImp();
            // The advance flag is true only when the method's clave equals ANTICIPO_PROVEEDOR's
            // clave; a method whose clave matches ANTICIPO_CLIENTE yields false here.
            polizaBl.generaPolizaContable(pagoProveedorVO, saldo, false, TipoMetodoPago.ANTICIPO_PROVEEDOR.getClave().equals(metodoPago.getClave()), session);
        } catch (Exception e) {
            logger.error(request.toString() + "Error: " + e.getLocalizedMessage());
            resultado.setMensaje("Error al generar la póliza del pago a proveedor " + e.getMessage());
            resultado.setResultado(0);
            return resultado;
        }
        return null;
    }

    /**
     * Always false: no existing poliza is looked up for a single supplier payment.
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

/*
 * Validates a capture together with its foreign-trade complement. It first builds the fiscal
 * document data with either the CFDI 4.0 or the 3.3 builder, then runs the foreign-trade validator
 * over that data. No exception leaves the method: each one is logged and turned into a single
 * message in the returned list.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.blImp;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.impl.IComprobanteFiscalCFDI;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.ValidacionComercioExteriorBLImp;

import java.util.ArrayList;

import javax.xml.datatype.DatatypeConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComercioExteriorService {

    private static final Logger log = LoggerFactory.getLogger (ComercioExteriorService.class);

    public ArrayList<String> validarComprobante (ComprobanteCapturaVO captura,ComercioExterior11ComplementoVO complemento,DBSessionTO session) {
        ArrayList<String> errores =  new ArrayList<String> ();
        try {
            IComprobanteFiscalCFDI comprobanteFiscal;
            
            // The builder version follows the capture's document type, and every type that is not
            // 4.0 falls back to the 3.3 builder.
            if (TiposComprobante.is40 (captura.getTipoComprobante ().getTipo ()))
                comprobanteFiscal = new ComprobanteFiscalCFDI40 ();
            else
                comprobanteFiscal = new ComprobanteFiscalCFDI33 ();

            // The assembled document and its complements are used to generate the data the
            // validator checks.
            DatosCfdVO cfdDatosVO = comprobanteFiscal.getDatosComprobante (captura, false, complemento,session);
            log.info  ("idTipoComprobante: "+cfdDatosVO.getCfd().getIdTipoComprobante()+", cfd: "+cfdDatosVO.toString ());
            ComprobanteData data = comprobanteFiscal.generaComprobanteData (cfdDatosVO.getCfd (), cfdDatosVO.getComplementos (),session);
            ValidacionComercioExteriorBLImp validacionNominaBLImp = new ValidacionComercioExteriorBLImp();
            // This replaces the empty list with the validator's own result, so the validator's
            // messages are only returned when every earlier step succeeded.
            errores = validacionNominaBLImp.validaComprobante(data, session); 

        } catch (DatatypeConfigurationException e) {
            log.error(e.getMessage(), e);
            errores.add ("Error al convertir fechas");
        } catch (CertificadoInvalido e) {
            log.error(e.getMessage(), e);
            errores.add (e.getMessage ());
        } catch (Exception e) {
            // This catches anything the more specific handlers above did not, such as a runtime
            // failure, and reports it with a generic message.
            log.error(e.getMessage(), e);
            errores.add ("Error inesperado al obtener los datos del comprobante");
        }
        // The result holds either the validator's messages or exactly one error message from a
        // caught exception.
        return errores;
    }
}

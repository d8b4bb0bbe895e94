package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfDetalleCFDICancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfstring;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaCancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaTFD33;

/**
 * The FEL stamping service as the program uses it, with a test and a production implementation.
 */
public interface IFEL33 {

    RespuestaTFD33 timbraCFDI(String usuario, String clave, String xml, String uuid);

    /**
     * There are two cancel calls. This one takes the UUIDs as plain strings, while cancelarNuevo
     * takes detail records. Both send the private key in base64 with its password.
     */
    RespuestaCancelacion cancelarCFDI(String usuario, String password, String rFCEmisor, ArrayOfstring listaCFDI,
            String clavePrivadaBase64, String passwordClavePrivada);

    RespuestaTFD33 recuperarXml(String usuario, String clave, String uuid);

    RespuestaTFD33 recuperarAcuseCancelacion(String usuario, String clave, String uuid);

    RespuestaCancelacion cancelarNuevo(String usuario, String password, String rFCEmisor, ArrayOfDetalleCFDICancelacion listaCFDI,
            String clavePrivadaBase64, String passwordClavePrivada);
}

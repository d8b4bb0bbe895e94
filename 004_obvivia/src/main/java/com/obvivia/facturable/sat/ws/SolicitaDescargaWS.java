package com.obvivia.facturable.sat.ws;

import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.sat.EstatusSolicitud;
import com.obvivia.facturable.sat.RespuestaSolicitud;
import com.obvivia.facturable.sat.SolicitudSolicita;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sends a bulk-download request (date range, issuer or receiver, type) signed with the FIEL; the
 * reply carries the request id and its status code.
 */
public class SolicitaDescargaWS extends SatSoapClient {

    /**
     * Second precision with no offset or fraction. Formatting a value that has no time fields
     * throws here, before any request is sent.
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Builds a new Fiel from the certificate on every call. The token carried by the request
     * authenticates the post.
     */
    public RespuestaSolicitud solicita(SolicitudSolicita solicitud, CertificadoParams certificado) throws WsException {
        Fiel fiel = new Fiel(certificado);
        Map<String, String> attributes = new HashMap<>();
        attributes.put("FechaInicial", FMT.format(solicitud.getFechaInicial()));
        attributes.put("FechaFinal", FMT.format(solicitud.getFechaFinal()));
        attributes.put("RfcEmisor", solicitud.getRfcEmisor());
        attributes.put("RfcReceptor", solicitud.getRfcReceptor());
        attributes.put("RfcSolicitante", solicitud.getRfcSolicitante());
        attributes.put("TipoSolicitud", solicitud.getTipoSolicitud().getValor());
        String body = "<des:SolicitaDescarga>" + signedElement("solicitud", attributes, fiel) + "</des:SolicitaDescarga>";
        Document reply = post(solicitudUrl("/SolicitaDescargaService.svc"),
                NS_DES + "/ISolicitaDescargaService/SolicitaDescarga", envelope("", body), solicitud.getToken());
        // Only a missing result element is treated as an error. A result with any status code is
        // returned, so the caller must check getEstatus before trusting the id.
        Element result = element(reply, "SolicitaDescargaResult");
        if (result == null) {
            throw new WsException("Respuesta sin resultado de la solicitud");
        }
        RespuestaSolicitud respuesta = new RespuestaSolicitud();
        respuesta.setSolicitudId(attr(result, "IdSolicitud"));
        respuesta.setEstatus(EstatusSolicitud.fromCode(attr(result, "CodEstatus")));
        respuesta.setMensaje(attr(result, "Mensaje"));
        return respuesta;
    }
}

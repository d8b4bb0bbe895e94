package com.obvivia.facturable.sat.ws;

import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.sat.EstadoSolicitud;
import com.obvivia.facturable.sat.EstatusSolicitud;
import com.obvivia.facturable.sat.RespuestaVerifica;
import com.obvivia.facturable.sat.SolicitudVerifica;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the state of a request; once it is finished (E3) the reply lists the package ids.
 */
public class VerificaSolicitudWS extends SatSoapClient {

    /**
     * The reply holds two separate things: the status of this call (CodEstatus) and the state of
     * the request itself (EstadoSolicitud, CodigoEstadoSolicitud).
     */
    public RespuestaVerifica verifica(SolicitudVerifica solicitud, CertificadoParams certificado) throws WsException {
        Fiel fiel = new Fiel(certificado);
        Map<String, String> attributes = new HashMap<>();
        attributes.put("IdSolicitud", solicitud.getSolicitudId());
        attributes.put("RfcSolicitante", solicitud.getRfc());
        String body = "<des:VerificaSolicitudDescarga>" + signedElement("solicitud", attributes, fiel)
                + "</des:VerificaSolicitudDescarga>";
        Document reply = post(solicitudUrl("/VerificaSolicitudDescargaService.svc"),
                NS_DES + "/IVerificaSolicitudDescargaService/VerificaSolicitudDescarga", envelope("", body),
                solicitud.getToken());
        Element result = element(reply, "VerificaSolicitudDescargaResult");
        if (result == null) {
            throw new WsException("Respuesta sin resultado de la verificacion");
        }
        RespuestaVerifica respuesta = new RespuestaVerifica();
        respuesta.setEstatus(EstatusSolicitud.fromCode(attr(result, "CodEstatus")));
        respuesta.setEstadoSolicitud(EstadoSolicitud.fromCode(attr(result, "EstadoSolicitud")));
        // CodigoEstadoSolicitud is read with the same code table as CodEstatus.
        respuesta.setEstatusSolicitud(EstatusSolicitud.fromCode(attr(result, "CodigoEstadoSolicitud")));
        // Kept as the attribute text, not parsed into a number.
        respuesta.setNoCfdis(attr(result, "NumeroCFDIs"));
        respuesta.setMensaje(attr(result, "Mensaje"));
        // The wildcard namespace matches the ids whatever prefix the reply uses. Each element's
        // text is one package id, in document order. Until the request is finished there are none,
        // and the list stays empty.
        NodeList paquetes = result.getElementsByTagNameNS("*", "IdsPaquetes");
        for (int i = 0; i < paquetes.getLength(); i++) {
            // getPaquetes must return a list that already exists and can be changed.
            respuesta.getPaquetes().add(paquetes.item(i).getTextContent());
        }
        return respuesta;
    }
}

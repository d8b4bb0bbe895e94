/*
 * Sends stamped comprobantes by email with their stored XML and PDF files attached. Callers pass a
 * document id or ComprobanteVO, resolved through ComprobanteGetter to a CfdTO, or a Resultado from
 * generation. Either path builds an EmailCfdiRequest holding FILES repository requests and
 * template parameters from ParametrosEmailHelper. The request ends in enviaComprobantePorEmail,
 * where modo 2 always sends and modo 1 sends only if the SEND_ON_GENERATION_FACTURA setting allows
 * it. EmailComprobante33.enviaEmail performs the delivery.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.EmailComprobante33;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.io.EmailCfdiRequest;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Se encarga del envio de comprobantes por email
 */
public class EmailComprobanteHelper {

    /**
     * Sends manually (modo 2) to the given addresses. The returned result is fixed before sending,
     * resultado 1 with a success text, because enviaComprobantePorEmail returns nothing about the
     * outcome.
     */
    public ResultadoWS enviarComprobantePorEmailByCfd(CfdTO cfd, List<String> destinatarios, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("La petición de envío de email se realizó exitosamente");


        // Both names are built from the same comprobante data and differ only by extension, as the
        // stamped files are stored (FileNameGenerator, the date without time). The XML is attached
        // before the PDF.
        StorageRequest fileNamePDF = new StorageRequest(session, Repository.FILES).setFileName(FileNameGenerator.generateFileName(cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getFecha().toLocalDate(), "pdf"));
        StorageRequest fileNameXML = new StorageRequest(session, Repository.FILES).setFileName(FileNameGenerator.generateFileName(cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getFecha().toLocalDate(), "xml"));

        ParametrosEmailHelper parametrosEmailHelper = new ParametrosEmailHelper();
        List<Tupla> parametros = parametrosEmailHelper.getParametrosEmail(cfd, session);

        // A null list skips sending, yet the result keeps resultado 1 and only the message
        // changes, pointing to the employees' email. An empty but non-null list still goes on to
        // send.
        if (destinatarios != null) {
            ArrayList<StorageRequest> archivos = new ArrayList<StorageRequest>();
            archivos.add(fileNameXML);
            archivos.add(fileNamePDF);

            EmailCfdiRequest request = new EmailCfdiRequest();
            request.setEmpresaId(session.getIdEmpresa());
            request.setDocumentoId(cfd.getIdDocumento());
            request.setDestinatarios(destinatarios);
            request.setParametros(parametros);
            request.setArchivos(archivos);
            request.setIdTipoComprobante(cfd.getIdTipoComprobante());

            enviaComprobantePorEmail(request, 2, session);
        } else {
            resultado.setResultado(1);
            resultado.setMensaje("No se encontró ningún destinatario para enviar el email. Revise el email del (los) empleado (s)");
        }

        return resultado;
    }

    public ResultadoWS enviarComprobantePorEmail(ComprobanteVO comprobante, List<ClienteTO> direcciones, DBSessionTO session) throws MissingDataException {
        // Each ClienteTO gives its email in list order, nulls included. After that only the
        // comprobante's document id is used.
        List<String> destinatarios = direcciones.stream().map(ClienteTO::getEmail).collect(Collectors.toCollection(ArrayList::new));
        return enviarCfdPorEmailByIdDocumento(comprobante.getIdDocumento(), destinatarios, session);
    }

    public ResultadoWS enviarCfdPorEmailByIdDocumento(int idDocumento, List<String> direcciones, DBSessionTO session) throws MissingDataException {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("La petición de envío de email se realizó exitosamente");

        ComprobanteGetter getter = new ComprobanteGetter();
        CfdTO cfd = getter.getCfdSinComplementos(idDocumento, session);
        // The result set above is always replaced by this one, so its values never reach the
        // caller.
        resultado = enviarComprobantePorEmailByCfd(cfd, direcciones, session);
        return resultado;
    }

    public void enviaComprobantePorEmail(EmailCfdiRequest request, int modo, DBSessionTO session) {
        // The sender is created before the mode is checked, even when nothing ends up being sent.
        // Any modo other than 1 or 2 never sends.
        EmailComprobante33 envia = new EmailComprobante33(request, session);
        // modo 2: envio manual, siempre se envia
        if (modo == 2) {
            envia.enviaEmail();
            return;
        }
        String configTO = new ConfiguracionBLImp().getConfiguracionValor(Configuracion.SEND_ON_GENERATION_FACTURA.getConfiguracion(), session);
        // A missing setting keeps sending on, so modo 1 sends by default.
        boolean sendOnGeneration = true;
        if (configTO != null) {
            // The setting is compared with "true" ignoring case. "TRUE" sends, while "false", "si"
            // or any other text turns sending off.
            sendOnGeneration = Boolean.toString(true).equalsIgnoreCase(configTO);
        }
        // modo 1: envio al generar, depende de la configuracion
        if (modo == 1 && sendOnGeneration) {
            envia.enviaEmail();
        }
    }

    public void enviaComprobantePorEmail(Resultado input, DBSessionTO session) {
        // The generation path always uses modo 1, so the stored setting decides.
        enviaComprobantePorEmail(preparaRequestEmailCfdi(input, session), 1, session);
    }

    public EmailCfdiRequest preparaRequestEmailCfdi(Resultado input, DBSessionTO session) {
        EmailCfdiRequest request = new EmailCfdiRequest();
        request.setEmpresaId(input.getIdEmpresa());
        request.setDocumentoId(input.getIdDocumento());
        request.setArchivos(new ArrayList<StorageRequest>());
        // Here the PDF is listed before the XML, the reverse of the manual path, with both names
        // built from the Resultado.
        request.getArchivos().add(new StorageRequest(session, Repository.FILES).setFileName(FileNameGenerator.generateFileName(input,"pdf")));
        request.getArchivos().add(new StorageRequest(session, Repository.FILES).setFileName(FileNameGenerator.generateFileName(input,"xml")));
        request.setIdTipoComprobante(input.getIdTipoComprobante());
        // An id of 0 means there is no related document. Otherwise that document's PDF and XML
        // follow the main two, so the request carries four files.
        if (input.getIdDocumentoRelacionado() != 0) {
            //si existe un documento relacionado se deben anexar al email
            //sus archivos.
            ComprobanteGetter helper = new ComprobanteGetter();
            CfdTO cfd = helper.getCfdToByIdDocumento(input.getIdDocumentoRelacionado(), session);
            request.getArchivos().add(new StorageRequest(session, Repository.FILES).setFileName(FileNameGenerator.generateFileName(
                    cfd.getSerie(),
                    cfd.getFolio(),
                    cfd.getRfcEmisor(),
                    cfd.getRfcReceptor(),
                    cfd.getFecha().toLocalDate(),
                    "pdf"
            )));
            request.getArchivos().add(new StorageRequest(session, Repository.FILES).setFileName(FileNameGenerator.generateFileName(
                    cfd.getSerie(),
                    cfd.getFolio(),
                    cfd.getRfcEmisor(),
                    cfd.getRfcReceptor(),
                    cfd.getFecha().toLocalDate(),
                    "xml"
            )));
        }
        ParametrosEmailHelper helper = new ParametrosEmailHelper();
        // Parameters come from the Resultado itself, not from a CfdTO and session as in the manual
        // path.
        request.setParametros(helper.obtenParametros(input));
        return request;
    }
}

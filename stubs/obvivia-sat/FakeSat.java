/*
 * Stand-in for the SAT and PAC web services used by 004_obvivia (not the real services, which
 * can't be reached here). A single-file program: `java stubs/obvivia-sat/FakeSat.java [port]`
 * listens on 127.0.0.1 (port 0 = any free port) and prints "PORT <n>" once ready.
 *
 *  POST /pac/timbra                       body: a CFDI; answers a TimbreFiscalDigital element over
 *                                          it (new UUID, SelloCFD = the Sello of the CFDI) and
 *                                          records the UUID as "Vigente".
 *  POST /pac/cancela?uuid=U               marks a stamped UUID as "Cancelado".
 *  GET  /CFDI40/WsEmisionTimbrado40?wsdl  WSDL of the PAC's 4.0 stamping service (EmitirTimbrar);
 *  POST /CFDI40/WsEmisionTimbrado40       EmitirTimbrar: stamps the CFDI sent (as /pac/timbra)
 *                                          and answers the stamped XML with the stamp data; refuses
 *                                          (isError, code 301) one whose DomicilioFiscalReceptor or
 *                                          LugarExpedicion is not a five-digit postal code.
 *  GET  /HusosHorarios/WsFechaHoraEmision?wsdl  WSDL of the PAC's time-zone service (FechaPorCodigoPostal);
 *  POST /HusosHorarios/WsFechaHoraEmision  FechaPorCodigoPostal: the current local date-time of the
 *                                          postal code's time zone (by its state), for the
 *                                          emission date of a CFDI.
 *  GET  /WSCFDI33/WSCFDI33.svc?wsdl      WSDL of the FEL PAC's service (port SoapHttpEndpoint);
 *  POST /WSCFDI33/WSCFDI33.svc          CancelarCFDI: opens the key sent (base64 PKCS#12 with its
 *                                          password) and cancels each UUID of the list: 201 for one
 *                                          stamped here for that RFC (then "Cancelado"), 202 if
 *                                          already cancelled, 203 for another issuer, 205 unknown;
 *                                          answers the per-UUID results and the acuse, and fails
 *                                          unless every UUID was cancelled. Its other operations
 *                                          answer a SOAP fault.
 *  POST /ConsultaCFDIService.svc          SOAP status query: state of a UUID this stand-in
 *                                          stamped, "No Encontrado" for any other (code 601 when
 *                                          the expression has no id).
 *  Descarga masiva (SOAP):
 *  POST /Autenticacion/Autenticacion.svc  answers a token.
 *  POST /SolicitaDescargaService.svc      accepts a request (needs the token), answers an id.
 *  POST /VerificaSolicitudDescargaService.svc  reports the request ready (EstadoSolicitud 3)
 *                                          with one package.
 *  POST /DescargaMasivaService.svc        answers the package: a zip with the XMLs stamped here.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FakeSat {

    private static final Map<String, String> estados = new ConcurrentHashMap<>();
    private static final Map<String, String> timbrados = new ConcurrentHashMap<>();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> solicitudes = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pac/timbra", ex -> reply(ex, 200, "application/xml", timbra(body(ex))));
        server.createContext("/pac/cancela", ex -> {
            String uuid = ex.getRequestURI().getQuery().replace("uuid=", "");
            boolean found = estados.replace(uuid.toUpperCase(), "Cancelado") != null;
            reply(ex, found ? 200 : 404, "text/plain", found ? "Cancelado" : "No Encontrado");
        });
        server.createContext("/CFDI40/WsEmisionTimbrado40", ex -> {
            if ("GET".equals(ex.getRequestMethod())) {
                reply(ex, 200, "text/xml", wsdl("WsEmisionTimbrado40", NS_FHOY, "EmitirTimbrar", "http://" + ex.getRequestHeaders().getFirst("Host") + "/CFDI40/WsEmisionTimbrado40"));
            } else {
                reply(ex, 200, "text/xml", emitirTimbrar(body(ex)));
            }
        });
        server.createContext("/HusosHorarios/WsFechaHoraEmision", ex -> {
            if ("GET".equals(ex.getRequestMethod())) {
                reply(ex, 200, "text/xml", wsdl("WsFechaHoraEmision", NS_ZONAS, "FechaPorCodigoPostal", "http://" + ex.getRequestHeaders().getFirst("Host") + "/HusosHorarios/WsFechaHoraEmision"));
            } else {
                reply(ex, 200, "text/xml", fechaPorCodigoPostal(body(ex)));
            }
        });
        server.createContext("/WSCFDI33/WSCFDI33.svc", ex -> {
            if ("GET".equals(ex.getRequestMethod())) {
                reply(ex, 200, "text/xml", wsdl("WSCFDI33", "SoapHttpEndpoint", "IWSCFDI33", NS_FEL, "http://" + ex.getRequestHeaders().getFirst("Host") + "/WSCFDI33/WSCFDI33.svc",
                        NS_FEL + "IWSCFDI33/", "TimbrarCFDI", "ConsultarTimbrePorReferencia", "ObtenerAcuseCancelacion", "CancelarCFDI"));
            } else {
                String request = body(ex);
                boolean cancelar = request.contains("CancelarCFDI");
                reply(ex, cancelar ? 200 : 500, "text/xml", cancelar ? cancelarCFDI(request)
                        : soap("<s:Fault><faultcode>s:Client</faultcode><faultstring>Operacion no disponible</faultstring></s:Fault>"));
            }
        });
        server.createContext("/ConsultaCFDIService.svc", ex -> reply(ex, 200, "text/xml", consulta(body(ex))));
        server.createContext("/Autenticacion/Autenticacion.svc", ex -> reply(ex, 200, "text/xml", autentica(body(ex))));
        server.createContext("/SolicitaDescargaService.svc", ex -> reply(ex, 200, "text/xml", solicita(ex, body(ex))));
        server.createContext("/VerificaSolicitudDescargaService.svc", ex -> reply(ex, 200, "text/xml", verifica(ex, body(ex))));
        server.createContext("/DescargaMasivaService.svc", ex -> reply(ex, 200, "text/xml", descarga(ex, body(ex))));
        server.start();
        System.out.println("PORT " + server.getAddress().getPort());
        System.out.flush();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static String attr(String xml, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String text(String xml, String element) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + element + "[^>]*>([^<]*)</").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Nothing of the CFDI is checked before stamping (schema, seal, certificate), where a PAC
     * refuses an invalid one. EmitirTimbrar adds only a postal-code check.
     */
    private static String timbra(String cfdi) {
        String uuid = UUID.randomUUID().toString().toUpperCase();
        String fecha = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        String sello = attr(cfdi, "Sello");
        // SelloSAT is only the base64 of "UUID|FechaTimbrado", not a signature that the SAT's
        // certificate would verify.
        String selloSat = Base64.getEncoder().encodeToString((uuid + "|" + fecha).getBytes(StandardCharsets.UTF_8));
        estados.put(uuid, "Vigente");
        timbrados.put(uuid, cfdi);
        return "<tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" Version=\"1.1\" UUID=\""
                + uuid + "\" FechaTimbrado=\"" + fecha + "\" RfcProvCertif=\"SPR190613I52\" SelloCFD=\"" + sello
                + "\" NoCertificadoSAT=\"30001000000500003456\" SelloSAT=\"" + selloSat + "\"/>";
    }

    private static final String NS_FHOY = "http://cfdi.ws4.facturehoy.certus.com/";

    /** WSDL of a one-operation document/literal SOAP service (port NamePort); the types are left open, the client binds them. */
    private static String wsdl(String name, String ns, String operation, String address) {
        return wsdl(name, name + "Port", name, ns, address, "", operation);
    }

    /** WSDL of a document/literal SOAP service with these operations (SOAP action = prefix + operation). */
    private static String wsdl(String name, String port, String portType, String ns, String address, String action, String... operations) {
        StringBuilder types = new StringBuilder(), messages = new StringBuilder(), ports = new StringBuilder(), bindings = new StringBuilder();
        for (String op : operations) {
            types.append("<xs:element name=\"" + op + "\" type=\"xs:anyType\"/><xs:element name=\"" + op + "Response\" type=\"xs:anyType\"/>");
            messages.append("<message name=\"" + op + "\"><part name=\"parameters\" element=\"tns:" + op + "\"/></message><message name=\"" + op
                    + "Response\"><part name=\"parameters\" element=\"tns:" + op + "Response\"/></message>");
            ports.append("<operation name=\"" + op + "\"><input message=\"tns:" + op + "\"/><output message=\"tns:" + op + "Response\"/></operation>");
            bindings.append("<operation name=\"" + op + "\"><soap:operation soapAction=\"" + (action.isEmpty() ? "" : action + op)
                    + "\"/><input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><definitions name=\"" + name + "\" targetNamespace=\"" + ns
                + "\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
                + " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + ns + "\"><types><xs:schema targetNamespace=\"" + ns + "\">" + types
                + "</xs:schema></types>" + messages + "<portType name=\"" + portType + "\">" + ports + "</portType>"
                + "<binding name=\"" + port + "Binding\" type=\"tns:" + portType + "\"><soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\" style=\"document\"/>"
                + bindings + "</binding><service name=\"" + name + "\"><port name=\"" + port + "\" binding=\"tns:" + port + "Binding\">"
                + "<soap:address location=\"" + address + "\"/></port></service></definitions>";
    }

    /** EmitirTimbrar: the stamped CFDI (the TimbreFiscalDigital added to its Complemento) and the stamp data. */
    private static String emitirTimbrar(String request) {
        String cfdi = new String(Base64.getMimeDecoder().decode(text(request, "xml").trim()), StandardCharsets.UTF_8);
        // As a PAC, it refuses (isError, code 301: the XML fails the CFDI's schema) a postal code that is not five digits
        for (String campo : new String[] {"DomicilioFiscalReceptor", "LugarExpedicion"}) {
            String cp = attr(cfdi, campo);
            if (cp == null || !cp.matches("[0-9]{5}")) {
                return soap("<ns2:EmitirTimbrarResponse xmlns:ns2=\"" + NS_FHOY + "\"><return><codigoError>301</codigoError><isError>true</isError><message>XML mal formado: "
                        + campo + " \"" + cp + "\" no es un codigo postal de cinco digitos</message></return></ns2:EmitirTimbrarResponse>");
            }
        }
        String tfd = timbra(cfdi);
        // the root may carry a prefix (cfdi:) or the default namespace
        String timbrado = cfdi.contains("Complemento>") ? cfdi.replaceFirst("</((?:\\w+:)?)Complemento>", tfd + "</$1Complemento>")
                : cfdi.replaceFirst("</((?:\\w+:)?)Comprobante>", "<$1Complemento>" + tfd + "</$1Complemento></$1Comprobante>");
        String uuid = attr(tfd, "UUID");
        String cadena = "||1.1|" + uuid + "|" + attr(tfd, "FechaTimbrado") + "|" + attr(tfd, "RfcProvCertif") + "|" + attr(tfd, "SelloCFD")
                + "|" + attr(tfd, "NoCertificadoSAT") + "||";
        return soap("<ns2:EmitirTimbrarResponse xmlns:ns2=\"" + NS_FHOY + "\"><return><cadenaOriginalTimbre>" + cadena
                + "</cadenaOriginalTimbre><codigoError>0</codigoError><fechaHoraTimbrado>" + attr(tfd, "FechaTimbrado")
                + "</fechaHoraTimbrado><folioUDDI>" + uuid + "</folioUDDI><isError>false</isError><message>Timbrado</message><selloDigitalEmisor>"
                + attr(tfd, "SelloCFD") + "</selloDigitalEmisor><selloDigitalTimbreSAT>" + attr(tfd, "SelloSAT") + "</selloDigitalTimbreSAT><XML>"
                + Base64.getEncoder().encodeToString(timbrado.getBytes(StandardCharsets.UTF_8)) + "</XML></return></ns2:EmitirTimbrarResponse>");
    }

    private static final String NS_FEL = "http://tempuri.org/";
    private static final String NS_FEL_DATOS = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios";

    /**
     * CancelarCFDI: the key (base64 PKCS#12) must open with its password; each UUID of listaCFDI
     * gets its result (201 cancelled, 202 already cancelled, 203 not of this RFC, 205 unknown), and
     * the operation succeeds only when each one ended cancelled, with the acuse of the request.
     */
    private static String cancelarCFDI(String request) {
        String rfc = text(request, "rFCEmisor");
        StringBuilder detalles = new StringBuilder(), folios = new StringBuilder();
        String codigo = "201", mensaje = null;
        try {
            KeyStore pfx = KeyStore.getInstance("PKCS12");
            char[] clave = text(request, "passwordClavePrivada").toCharArray();
            pfx.load(new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(text(request, "clavePrivada_Base64").trim())), clave);
            String alias = pfx.aliases().nextElement();
            if (pfx.getKey(alias, clave) == null || !(pfx.getCertificate(alias) instanceof X509Certificate)) {
                throw new IllegalArgumentException("sin llave");
            }
        } catch (Exception e) {
            return cancelacion("false", "1701", "La clave privada no se pudo abrir con su contraseña", "", null);
        }
        Matcher m = Pattern.compile("<(?:\\w+:)?DetalleCFDICancelacion\\b[^>]*>(.*?)</(?:\\w+:)?DetalleCFDICancelacion>", Pattern.DOTALL).matcher(request);
        while (m.find()) {
            String uuid = text(m.group(1), "UUID").trim().toUpperCase();
            String cfdi = timbrados.get(uuid);
            String resultado, texto;
            if (cfdi == null) {
                resultado = "205";
                texto = "UUID no existe";
            } else if (rfc == null || !rfc.equalsIgnoreCase(emisor(cfdi))) {
                resultado = "203";
                texto = "UUID no corresponde al emisor";
            } else if (estados.replace(uuid, "Vigente", "Cancelado")) {
                resultado = "201";
                texto = "Solicitud de cancelación recibida";
            } else {
                resultado = "202";
                texto = "UUID previamente cancelado";
            }
            if (!"201".equals(resultado) && !"202".equals(resultado)) {
                codigo = resultado;
                mensaje = uuid + ": " + texto;
            }
            detalles.append("<DetalleCancelacion xmlns=\"\"><a:CodigoResultado>" + resultado + "</a:CodigoResultado><a:MensajeResultado>" + texto
                    + "</a:MensajeResultado><a:UUID>" + uuid + "</a:UUID></DetalleCancelacion>");
            folios.append("<Folios><UUID>" + uuid + "</UUID><EstatusUUID>" + resultado + "</EstatusUUID></Folios>");
        }
        if (detalles.length() == 0) {
            return cancelacion("false", "205", "Sin UUID a cancelar", "", null);
        }
        String acuse = "<Acuse xmlns=\"http://cancelacfd.sat.gob.mx\" Fecha=\"" + LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                + "\" RfcEmisor=\"" + rfc + "\">" + folios + "</Acuse>";
        return cancelacion(mensaje == null ? "true" : "false", codigo, mensaje, detalles.toString(), acuse);
    }

    /** The Rfc of the Emisor element of a CFDI. */
    private static String emisor(String cfdi) {
        Matcher m = Pattern.compile("<(?:\\w+:)?Emisor\\b[^>]*\\bRfc=\"([^\"]*)\"").matcher(cfdi);
        return m.find() ? m.group(1) : null;
    }

    private static String cancelacion(String exito, String codigo, String mensaje, String detalles, String acuse) {
        return soap("<CancelarCFDIResponse xmlns=\"" + NS_FEL + "\"><CancelarCFDIResult xmlns:a=\"" + NS_FEL_DATOS + "\"><a:CodigoRespuesta>" + codigo
                + "</a:CodigoRespuesta><a:DetallesCancelacion>" + detalles + "</a:DetallesCancelacion><a:MensajeError>" + (mensaje == null ? "" : mensaje)
                + "</a:MensajeError><a:MensajeErrorDetallado/><a:OperacionExitosa>" + exito + "</a:OperacionExitosa><a:XMLAcuse>"
                + (acuse == null ? "" : acuse.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")) + "</a:XMLAcuse></CancelarCFDIResult></CancelarCFDIResponse>");
    }

    private static final String NS_ZONAS = "http://ws3.facturehoy.certus.com/";

    /** Time zone of a Mexican postal code, by the state its first two digits name. */
    private static ZoneId zona(String cp) {
        int estado = Integer.parseInt(cp.substring(0, 2));
        if (estado == 21 || estado == 22) {
            return ZoneId.of("America/Tijuana"); // Baja California
        } else if (estado == 23 || estado == 63 || (estado >= 80 && estado <= 82)) {
            return ZoneId.of("America/Mazatlan"); // Baja California Sur, Nayarit, Sinaloa
        } else if (estado >= 83 && estado <= 85) {
            return ZoneId.of("America/Hermosillo"); // Sonora
        } else if (estado == 32) {
            return ZoneId.of("America/Ciudad_Juarez"); // Ciudad Juárez
        } else if (estado == 77) {
            return ZoneId.of("America/Cancun"); // Quintana Roo
        }
        return ZoneId.of("America/Mexico_City");
    }

    /** FechaPorCodigoPostal: the local date-time of the postal code's zone (ISO, no offset); an error for a CP that is not 5 digits. */
    private static String fechaPorCodigoPostal(String request) {
        String cp = text(request, "CP");
        String respuesta;
        if (cp == null || !cp.trim().matches("\\d{5}")) {
            respuesta = "<isError>true</isError><mensaje>Código postal inválido: " + cp + "</mensaje>";
        } else {
            ZoneId zona = zona(cp.trim());
            respuesta = "<fechaEmision>" + LocalDateTime.now(zona).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + "</fechaEmision><isError>false</isError><mensaje>OK</mensaje>";
        }
        return soap("<ns2:FechaPorCodigoPostalResponse xmlns:ns2=\"" + NS_ZONAS + "\"><return>" + respuesta + "</return></ns2:FechaPorCodigoPostalResponse>");
    }

    private static String soap(String body) {
        return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static String consulta(String request) {
        String expresion = text(request, "expresionImpresa");
        String uuid = null;
        if (expresion != null) {
            // Only id is read. re, rr and tt are not compared with the stamped CFDI, so wrong
            // amounts still find it, where the SAT answers not found.
            Matcher m = Pattern.compile("id=([0-9A-Fa-f-]{36})").matcher(expresion.replace("&amp;", "&"));
            uuid = m.find() ? m.group(1).toUpperCase() : null;
        }
        String estado = uuid == null ? null : estados.get(uuid);
        String codigo = uuid == null ? "N - 601: La expresión impresa proporcionada no es válida."
                : estado == null ? "N - 602: Comprobante no encontrado." : "S - Comprobante obtenido satisfactoriamente.";
        String ns = "http://schemas.datacontract.org/2004/07/Sat.Cfdi.Negocio.ConsultaCfdi.Servicio";
        // EsCancelable is the same text for every UUID found, cancelled or not, and
        // EstatusCancelacion is always empty; the SAT reports both per comprobante.
        return soap("<ConsultaResponse xmlns=\"http://tempuri.org/\"><ConsultaResult xmlns:a=\"" + ns + "\">"
                + "<a:CodigoEstatus>" + codigo + "</a:CodigoEstatus>"
                + "<a:EsCancelable>" + (estado == null ? "" : "Cancelable sin aceptación") + "</a:EsCancelable>"
                + "<a:Estado>" + (estado == null ? "No Encontrado" : estado) + "</a:Estado>"
                + "<a:EstatusCancelacion/></ConsultaResult></ConsultaResponse>");
    }

    private static String autentica(String request) {
        // Only the presence of these elements is checked; the SAT verifies the signature and its
        // e.firma certificate.
        if (!request.contains("BinarySecurityToken") || !request.contains("SignatureValue")) {
            return soap("<s:Fault><faultcode>s:Client</faultcode><faultstring>Solicitud sin firma</faultstring></s:Fault>");
        }
        String token = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        // Tokens are kept for the life of the process and never expire; the SAT's token carries an
        // expiry.
        tokens.add(token);
        return soap("<AutenticaResponse xmlns=\"http://DescargaMasivaTerceros.gob.mx\"><AutenticaResult>" + token
                + "</AutenticaResult></AutenticaResponse>");
    }

    private static boolean autorizado(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && tokens.contains(h.replaceFirst("^WRAP access_token=\"?", "").replaceFirst("\"$", ""));
    }

    private static String solicita(HttpExchange ex, String request) {
        if (!autorizado(ex)) {
            return soap("<SolicitaDescargaResponse xmlns=\"http://DescargaMasivaTerceros.sat.gob.mx\"><SolicitaDescargaResult CodEstatus=\"300\" Mensaje=\"Usuario No Válido\"/></SolicitaDescargaResponse>");
        }
        String id = UUID.randomUUID().toString();
        // Only RfcSolicitante is kept; the dates, RFCs and type the request filters by are
        // ignored.
        solicitudes.put(id, attr(request, "RfcSolicitante"));
        return soap("<SolicitaDescargaResponse xmlns=\"http://DescargaMasivaTerceros.sat.gob.mx\"><SolicitaDescargaResult IdSolicitud=\""
                + id + "\" CodEstatus=\"5000\" Mensaje=\"Solicitud Aceptada\"/></SolicitaDescargaResponse>");
    }

    private static String verifica(HttpExchange ex, String request) {
        String id = attr(request, "IdSolicitud");
        if (!autorizado(ex) || id == null || !solicitudes.containsKey(id)) {
            return soap("<VerificaSolicitudDescargaResponse xmlns=\"http://DescargaMasivaTerceros.sat.gob.mx\"><VerificaSolicitudDescargaResult CodEstatus=\"5004\" EstadoSolicitud=\"5\" CodigoEstadoSolicitud=\"5004\" NumeroCFDIs=\"0\" Mensaje=\"No se encontró la solicitud\"/></VerificaSolicitudDescargaResponse>");
        }
        return soap("<VerificaSolicitudDescargaResponse xmlns=\"http://DescargaMasivaTerceros.sat.gob.mx\"><VerificaSolicitudDescargaResult CodEstatus=\"5000\" EstadoSolicitud=\"3\" CodigoEstadoSolicitud=\"5000\" NumeroCFDIs=\""
                + timbrados.size() + "\" Mensaje=\"Solicitud Aceptada\"><IdsPaquetes>" + id.toUpperCase() + "_01</IdsPaquetes></VerificaSolicitudDescargaResult></VerificaSolicitudDescargaResponse>");
    }

    private static String descarga(HttpExchange ex, String request) throws IOException {
        String paquete = attr(request, "IdPaquete");
        if (!autorizado(ex) || paquete == null || !solicitudes.containsKey(paquete.replaceFirst("_\\d+$", "").toLowerCase())) {
            return soap("<RespuestaDescargaMasivaTercerosSalida xmlns=\"http://DescargaMasivaTerceros.sat.gob.mx\"><Paquete/></RespuestaDescargaMasivaTercerosSalida>");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The package holds every CFDI stamped since start, whatever the request asked for.
            for (Map.Entry<String, String> e : timbrados.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey() + ".xml"));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header><h:respuesta xmlns:h=\"http://DescargaMasivaTerceros.sat.gob.mx\" CodEstatus=\"5000\" Mensaje=\"Solicitud Aceptada\"/></s:Header><s:Body>"
                + "<RespuestaDescargaMasivaTercerosSalida xmlns=\"http://DescargaMasivaTerceros.sat.gob.mx\"><Paquete>"
                + Base64.getEncoder().encodeToString(bytes.toByteArray()) + "</Paquete></RespuestaDescargaMasivaTercerosSalida></s:Body></s:Envelope>";
    }
}

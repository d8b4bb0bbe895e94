/*
 * Prints point-of-sale tickets to an ESC/POS printer: sales, pre-sales, delivery copies, kitchen
 * orders, cash movements and cash cuts. Each ticket is built from a text template taken from the
 * catalog service. The single instance reads the user configuration for the printer name, four
 * template ids and the cash-drawer pin mode, and refreshPrinter reloads them. Sale templates are
 * split into lines, tagged blocks are joined by armaBlocks, and each line goes through
 * parseaLineaVenta, which swaps placeholder tags for sale values and turns item lines into one
 * line per item. A print runs open, init, optional logo, text, a five-line feed, cut and close;
 * when the printer or template is missing, the public methods only log.
 */
package com.obvivia.facturable.local.extra.pos.services;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import com.obvivia.facturable.empresa.to.FormatoImpresion;
import com.obvivia.facturable.extra.pos.bls.TokenPosBlImp;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.printing.escpos2.EscPrinterService;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.domain.VendedorVenta;
import com.obvivia.facturable.local.extra.pos.services.helpers.CorteCajaPrintHelper;
import com.obvivia.facturable.local.extra.pos.services.helpers.MovCajaPrintHelper;
import com.obvivia.facturable.toolkit.config.LocationUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintService {
    /**
     * The logger must stay declared before ourInstance. Static fields initialise in textual order,
     * and the constructor's refreshPrinter already logs, so moving it below would leave it null
     * during construction.
     */
    private static final Logger logger = LoggerFactory.getLogger(PrintService.class);

    /**
     * Fetched from BeanUtil while the singleton is being built, so the bean must already be
     * available when this class is first loaded.
     */
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    /**
     * Eager singleton. Creating it runs refreshPrinter, so session configuration and the catalog
     * service are read at class load, not on first print.
     */
    private static final PrintService ourInstance = new PrintService();
    private static final String newLine = "\n";
    private static final String tab = "\t";

    public static PrintService getInstance() {
        return ourInstance;
    }

    private EscPrinterService escPos;

    private String formato;
    private String formatoPre;

    private String formatoAdomicilio; //formato ticket chofer
    private String formatoComanda;
    /**
     * False selects cash-drawer pin 2 and true selects pin 5; see getModoCashDrawer.
     */
    private boolean modo2CashDrawer = false;
    /**
     * Created only when the pos.tokens setting is true. While it is null, parseaLineaVenta leaves
     * any <TOKEN> tag in the line untouched.
     */
    private TokenPosBlImp tokenPosBlImp;

    private PrintService() {
        refreshPrinter();
        if (SessionHelper.getConfiguracionAsBool("pos.tokens")) {
            tokenPosBlImp = new TokenPosBlImp();
        }
    }

    /**
     * Re-reads printer name, the four template ids and drawer mode from the user configuration; it
     * can be called again after settings change. A template field is assigned only when its lookup
     * returns a FormatoImpresion, so otherwise it keeps whatever value it already held.
     */
    public void refreshPrinter() {

        /**
         * Buscamos el nombre de le imporesora si existe
         */
        String printer = SessionHelper.getConfiguracionesUsuario()
                .getOrDefault(ConfiguracionUsuario.IMPRESORA_POS, null);

        // Platform.runLater queues the warning on the JavaFX application thread, so it is shown
        // from there whichever thread calls this method.
        if (printer != null) escPos = new EscPrinterService(printer); else {
            escPos = null;
            logger.info("Sin impresora POS");
            Platform.runLater(() ->
                    NotificationHelper.showWarningNotif("Impresora", "No hay una impresora POS configurada", null)
            );
        }


        /**
         * Buscamos el formato para imprimir que existe
         */
        String formatoId = SessionHelper.getConfiguracionesUsuario()
                .getOrDefault(ConfiguracionUsuario.FORMATO_POS, null);

        if (formatoId != null && !formatoId.isEmpty()) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id. Nothing here
            // catches it, so it leaves refreshPrinter, and the constructor too on first load.
            FormatoImpresion fi = catalogosService.getFormatoImpresion(Integer.parseInt(formatoId));
            if (fi != null) formato = fi.getFormato();

            if (formato == null) {
                logger.info("Sin formato de ticket pos");
            }
        } else {
            logger.info("Sin formato de ticket pos");
        }

        String formatoPreId = SessionHelper.getConfiguracionesUsuario()
            .getOrDefault(ConfiguracionUsuario.FORMATO_PRE_POS, null);

        if (formatoPreId != null && !formatoPreId.isEmpty()) {
            FormatoImpresion fi = catalogosService.getFormatoImpresion(Integer.parseInt(formatoPreId));
            if (fi != null) formatoPre = fi.getFormato();

            if (formatoPre == null) {
                logger.info("Sin formato de ticket preventa");
            }
        } else {
            logger.info("Sin formato de ticket preventa");
        }



        /**
         * Buscamos fortmato para los tickets de los choferes
         */
        String formatoDomId = SessionHelper.getConfiguracionesUsuario()
                .getOrDefault(ConfiguracionUsuario.FORMATO_CHOFER_POS, null);

        if (formatoDomId != null && !formatoDomId.isEmpty()) {
            FormatoImpresion fi = catalogosService.getFormatoImpresion(Integer.parseInt(formatoDomId));
            if (fi != null) formatoAdomicilio = fi.getFormato();

            if (formatoAdomicilio == null) {
                logger.info("Sin formato de ticket a domicilio");
            }
        } else {
            logger.info("Sin formato de ticket a domicilio");
        }


        /**
         * Buscamos formato en configuración para imprimir comandas
         */
        String comandaId = SessionHelper.getConfiguracionesUsuario()
                .getOrDefault(ConfiguracionUsuario.FORMATO_COMANDA_POS, null);

        if (comandaId != null && !comandaId.isEmpty()) {
            FormatoImpresion fi = catalogosService.getFormatoImpresion(Integer.parseInt(comandaId));
            if (fi != null) formatoComanda = fi.getFormato();

            if (formatoComanda == null) {
                logger.info("Sin formato de ticket de comanda");
            }
        } else {
            logger.info("Sin formato de ticket de comanda");
        }



        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing setting
        // defaults to "false", and any other text also gives false.
        modo2CashDrawer = Boolean.parseBoolean(
                SessionHelper.getConfiguracionesUsuario()
                .getOrDefault(ConfiguracionUsuario.IMPRESORA_POS_CASH_DRAWER, "false"));


    }

    /**
     * Replaces the tags found in one template line, or in a block already joined by armaBlocks,
     * with values from the sale. Returning or assigning "" blanks the line; the caller still
     * appends a line break, so it prints as an empty line. Where a tag's guard fails, such as a
     * null seller or a zero discount, the tag text stays in the output as is.
     */
    private String parseaLineaVenta(String base, VendedorVenta venta) {
        String parseada = base;

        // Because procesaBlock joins the whole loyalty block into one string, blanking it here
        // removes every line of the block at once. With a loyal customer, only the two markers are
        // stripped.
        if (parseada.contains("<LEAL_LEYENDA>")) {
            if (venta.getVenta().getClienteLeal() == null) {
                return ""; // no se imprime si no hay cliente leal
            } else {
                parseada = parseada.replace("<LEAL_LEYENDA>", "").replace("</LEAL_LEYENDA>", "");
            }
        }

        if (parseada.contains("<FECHA>")) {
            parseada = parseada.replace("<FECHA>", Formatter.FULL_DATE_FORMAT.format(venta.getVenta().getFecha()));
        }

        if (parseada.contains("<HORA>")) {
            parseada = parseada.replace("<HORA>", Formatter.TIME_FORMAT.format(venta.getVenta().getFecha()));
        }

        if (parseada.contains("<FOLIO>")) {
            parseada = parseada.replace("<FOLIO>", String.valueOf(venta.getVenta().getFolio()));
        }

        // With no seller, the literal <VENDEDOR> tag is left in the line.
        if (parseada.contains("<VENDEDOR>") && venta.getVendedor() != null) {
            parseada = parseada.replace("<VENDEDOR>", venta.getVendedor().getNombreCompleto());
        }

        if (parseada.contains("<CAJERO>")) {
            parseada = parseada.replace("<CAJERO>", SessionHelper.getUsuario());
        }

        if (parseada.contains("<CLIENTE>")) {
            parseada = parseada.replace("<CLIENTE>", venta.getCliente() != null ? venta.getCliente().getRazonSocial() : "Público en general");
        }

        // Replaced only when the discount is greater than zero; a zero discount leaves the tag
        // text in place.
        if (parseada.contains("<DESCUENTO>") && venta.getVenta().getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0 ) {
            parseada = parseada.replace("<DESCUENTO>", Formatter.MONEY_FORMAT.format(venta.getVenta().getDescuentoTotal()));
        }

        if (parseada.contains("<SUBTOTAL>")) {
            parseada = parseada.replace("<SUBTOTAL>", Formatter.MONEY_FORMAT.format(venta.getVenta().getSubTotal()));
        }

        if (parseada.contains("<TOTAL>")) {
            parseada = parseada.replace("<TOTAL>", Formatter.MONEY_FORMAT.format(venta.getVenta().getTotal()));
        }

        if (parseada.contains("<REDONDEO>") ) {
            parseada = parseada.replace("<REDONDEO>", Formatter.MONEY_FORMAT.format(venta.getVenta().getRedondeo()));
        }


        // The null check is on the tax map, but the printed value is retained plus transferred
        // taxes. Example: 0.00 retained and 16.00 transferred print as 16.00 in MONEY_FORMAT.
        if (parseada.contains("<IMPUESTOS>") && venta.getVenta().getMapImpuestos() != null) {
            parseada = parseada.replace("<IMPUESTOS>",
                    Formatter.MONEY_FORMAT.format(venta.getVenta().getImpuestosRetenidos().add(venta.getVenta().getImpuestosTrasladados())));
        }

        if (parseada.contains("<TRASLADOS>")  && venta.getVenta().getImpuestosTrasladados().compareTo(BigDecimal.ZERO) > 0) {
            parseada = parseada.replace("<TRASLADOS>", Formatter.MONEY_FORMAT.format(venta.getVenta().getImpuestosTrasladados()));
        }
        if (parseada.contains("<RETENCIONES>") && venta.getVenta().getImpuestosRetenidos().compareTo(BigDecimal.ZERO) > 0)  {
            parseada = parseada.replace("<RETENCIONES>", Formatter.MONEY_FORMAT.format(venta.getVenta().getImpuestosRetenidos()));
        }

        // Writes one "description:\tamount\n" entry per tax in the map, concatenated in the map's
        // iteration order. The map is not null-checked on this path.
        if (parseada.contains("<IMPUESTOS_DESGLOSE>")) {
            parseada = parseada.replace("<IMPUESTOS_DESGLOSE>",
                    venta.getVenta().getMapImpuestos().values().stream()
                            .map(i ->
                                            String.format("%s:\t%s\n",
                                                    i.getDescripcion(),
                                                    Formatter.MONEY_FORMAT.format(i.getImporte())))
                            .reduce("", String::concat));
        }

        // Sums the amount handed over for every payment whose method equals "efectivo", ignoring
        // case. Example: two cash payments of 100 and 50 give "Efectivo: " followed by 150 in
        // MONEY_FORMAT. A zero sum blanks the line, and every later tag check then finds nothing.
        if (parseada.contains("<EFECTIVO>") && venta.getVenta().getFormasPago() != null) {
            BigDecimal efectivo = BigDecimal.ZERO;
            for (PosVentaFormaPagoVO f : venta.getVenta().getFormasPago()) {
                if (f.getFormaPago().getMetodoDePago().equalsIgnoreCase("efectivo")) {
                    efectivo = efectivo.add(f.getEntegadado());
                }
            }
            if (efectivo.compareTo(BigDecimal.ZERO) > 0) {
                parseada = parseada.replace("<EFECTIVO>", String.format("Efectivo: %s",
                        Formatter.MONEY_FORMAT.format(efectivo)));
            }
            else parseada = "";
        }

        // Mirror of the cash case: it sums every payment whose method is not "efectivo", and
        // blanks the line when that sum is zero.
        if (parseada.contains("<OTRO_MP>") && venta.getVenta().getFormasPago() != null) {
            BigDecimal otro = BigDecimal.ZERO;
            for (PosVentaFormaPagoVO f : venta.getVenta().getFormasPago()) {
                if (!f.getFormaPago().getMetodoDePago().equalsIgnoreCase("efectivo")) {
                    otro = otro.add(f.getEntegadado());
                }
            }

            if (otro.compareTo(BigDecimal.ZERO) > 0) {
                parseada = parseada.replace("<OTRO_MP>", String.format("Otro MP: %s", Formatter.MONEY_FORMAT.format(otro)));
            } else parseada = "";
        }

        // The change line is kept whenever at least one cash payment exists, even when the change
        // is zero; it is blanked only for sales with no cash payment.
        if (parseada.contains("<CAMBIO>") && venta.getVenta().getFormasPago() != null) {
            BigDecimal cambio = BigDecimal.ZERO;
            boolean hayEfectivo = false;
            for (PosVentaFormaPagoVO f : venta.getVenta().getFormasPago()) {
                if (f.getFormaPago().getMetodoDePago().equalsIgnoreCase("efectivo")) {
                    cambio = cambio.add(f.getCambio());
                    hayEfectivo = true;
                }
            }
            if (cambio.compareTo(BigDecimal.ZERO) > 0 || hayEfectivo) {
                if (parseada.contains("<CAMBIO>")) {
                    parseada = parseada.replace("<CAMBIO>", String.format("Cambio: %s", Formatter.MONEY_FORMAT.format(cambio)));
                }
            } else parseada = "";
        }


        // Both point tags need a non-null payment list, although the values come from the sale's
        // own point counters.
        if (parseada.contains("<PUNTOS_GANADOS>") && venta.getVenta().getFormasPago() != null) {
            int total = venta.getVenta().getPuntosGenerados();
            parseada = parseada.replace("<PUNTOS_GANADOS>", String.valueOf(total));
        }

        if (parseada.contains("<PUNTOS_CONSUMIDOS>") && venta.getVenta().getFormasPago() != null) {
            int total = venta.getVenta().getPuntosConsumidos();
            parseada = parseada.replace("<PUNTOS_CONSUMIDOS>", String.valueOf(total));
        }

        // getNextToken is called once per line holding the tag, and that one value replaces every
        // <TOKEN> in the line; a null token prints as empty. Sales not marked to attach a token
        // only have the tag removed.
        if (parseada.contains("<TOKEN>") && tokenPosBlImp != null) {
            if (venta.isAdjuntarToken()) {
                String tok = tokenPosBlImp.getNextToken(SessionHelper.getDbSession());
                if (tok == null) tok = "";
                parseada = parseada.replace("<TOKEN>", tok);
            } else {
                parseada = parseada.replace("<TOKEN>", "");
            }
        }



        // Runs last, so header tags in the same line are already replaced in the text that is
        // copied for each item.
        if (parseada.contains("<CANTIDAD>") ||
                parseada.contains("<PRODUCTO>") ||
                parseada.contains("<PRECIO>") ||
                parseada.contains("<IMPORTE>") ) {
            parseada = agregaPartidasVenta(parseada, venta);
        }

        return parseada;

    }

    /**
     * Kitchen-order counterpart of parseaLineaVenta. It handles only date, time, folio, the
     * take-away marker and item tags, and never blanks a line.
     */
    private String parseaLineaComanda(String base, VendedorVenta venta) {
        String parseada = base;

        if (parseada.contains("<FECHA>")) {
            parseada = parseada.replace("<FECHA>", Formatter.FULL_DATE_FORMAT.format(venta.getVenta().getFecha()));
        }

        if (parseada.contains("<HORA>")) {
            parseada = parseada.replace("<HORA>", Formatter.TIME_FORMAT.format(venta.getVenta().getFecha()));
        }

        if (parseada.contains("<FOLIO>")) {
            parseada = parseada.replace("<FOLIO>", String.valueOf(venta.getVenta().getFolio()));
        }

        // "Para llevar" is printed for sales marked as home delivery; other sales get an empty
        // string.
        if (parseada.contains("<PARA_LLEVAR>")) {
            if (venta.getVenta().isAdomicilio()) {
                parseada = parseada.replace("<PARA_LLEVAR>", "Para llevar");
            } else {
                parseada = parseada.replace("<PARA_LLEVAR>", "");
            }

        }

        if (parseada.contains("<CANTIDAD>") ||
                parseada.contains("<PRODUCTO>")) {
            parseada = agregaPartidasComanda(parseada, venta);
        }

        return parseada;

    }

    /**
     * Turns one template line into one line per sale item, each ending in "\n". Product and
     * quantity are left-justified and padded to at least 10 characters; %-10s pads but does not
     * cut longer text. A sale with no items returns "", leaving an empty line.
     */
    private String agregaPartidasVenta(String base, VendedorVenta venta) {

        StringBuilder partidas = new StringBuilder();

        for (VentaPartidaVO vp : venta.getVenta().getPartidas()) {
            String linea = base;

            String prod = String.format("%-10s", vp.getProducto().getProducto());
            String cant = String.format("%-10s", Formatter.DECIMAL_FORMAT.format(vp.getCantidad()));
            String prec = Formatter.MONEY_FORMAT.format(vp.getPrecio());
            String mont = Formatter.MONEY_FORMAT.format(vp.getMonto());

            if (base.contains("<CANTIDAD>")) linea = linea.replace("<CANTIDAD>", cant);
            if (base.contains("<PRODUCTO>")) linea = linea.replace("<PRODUCTO>", prod);
            if (base.contains("<PRECIO>")) linea = linea.replace("<PRECIO>", prec);
            if (base.contains("<IMPORTE>")) linea = linea.replace("<IMPORTE>", mont);

            partidas.append(linea).append("\n");
        }

        return partidas.toString();
    }

    /**
     * Same expansion as agregaPartidasVenta, limited to quantity and product for the kitchen
     * ticket.
     */
    private String agregaPartidasComanda(String base, VendedorVenta venta) {

        StringBuilder partidas = new StringBuilder();

        for (VentaPartidaVO vp : venta.getVenta().getPartidas()) {
            String linea = base;

            String prod = String.format("%-10s", vp.getProducto().getProducto());
            String cant = String.format("%-10s", Formatter.DECIMAL_FORMAT.format(vp.getCantidad()));

            if (base.contains("<CANTIDAD>")) linea = linea.replace("<CANTIDAD>", cant);
            if (base.contains("<PRODUCTO>")) linea = linea.replace("<PRODUCTO>", prod);

            partidas.append(linea).append("\n");
        }

        return partidas.toString();
    }


    /**
     * Reads logotipo.png from the company's work folder, joined with the platform file separator.
     * ImageIO.read also returns null when no image reader fits the file, which takes the same
     * no-logo path.
     */
    private BufferedImage getLogo() {
        BufferedImage image = null;
        try {
            image = ImageIO.read(new File(String.format("%s%slogotipo.png",
                    LocationUtils
                    .get("user.work.folder", SessionHelper.getEmpresa().getIdEmpresa()),
                            File.separator)));
        } catch (IOException e) {
            // sin logo el ticket se imprime sin imagen
        }
        return image;
    }

    /**
     * Opens the cash drawer through pin 2 by default, or pin 5 when the drawer mode setting is
     * true. It returns the service so the caller can chain close().
     */
    private EscPrinterService getModoCashDrawer(EscPrinterService escPos) {
        if (!modo2CashDrawer) return escPos.openCashDrawerPin2();
        else return escPos.openCashDrawerPin5();
    }

    /**
     * Needs both a printer and a sale template. It prints the customer ticket and opens the
     * drawer. It then prints the delivery copies when the sale is for home delivery and that
     * template exists, and a kitchen order whenever a kitchen template exists.
     */
    public void printVenta(VendedorVenta venta) {
        if (escPos != null && formato != null)  {

            BufferedImage image = getLogo();

            String[] lineas = formato.split("\n");

            // Blocks must be joined before parsing so that a missing loyal customer can blank a
            // whole loyalty block in one call.
            List<String> blocks = armaBlocks(lineas);

            StringBuilder ticket = new StringBuilder();

            for (String linea : blocks) {
                String parseada = parseaLineaVenta(linea, venta);
                // Each parsed line, blanked ones included, is followed by "\n\r".
                ticket.append(parseada).append("\n\r");
            }


            escPos.open().init();
            if (image != null) escPos.printImage(image);
            escPos.setTextNormal().print(ticket.toString());
            escPos.lineBreak(5).cutPart();
            getModoCashDrawer(escPos).close();



            // si es trae para una venta adomicilio lo imprimimos los ticket de los choferes

            if (venta.getVenta().isAdomicilio() &&  formatoAdomicilio != null) {
                // Receives the already built ticket text, so the sale copy is reprinted without
                // parsing it again or fetching a new token.
                printTicketADomicilio(image, ticket.toString(), venta);
            }

            if (formatoComanda != null) {
                printTicketComanda(image, venta);
            }

        }
        else {
            if (escPos == null) logger.info("No se imprimio por impresora");
            if (formato == null) logger.info("No se imprimio por formato");
        }
    }

    /**
     * Prints only the kitchen order, with the logo if it exists, and does not open the cash
     * drawer.
     */
    public void printComanda(VendedorVenta venta) {
        if (escPos != null && formatoComanda != null)  {

            BufferedImage image = getLogo();
            printTicketComanda(image, venta);

        } else {
            if (escPos == null) logger.info("No se imprimio por impresora");
            if (formatoComanda == null) logger.info("No se imprimio por formato");
        }
    }

    /**
     * Runs two passes, first for the loyalty block and then for the token block, each producing a
     * new list from the previous one.
     */
    private List<String> armaBlocks(String[] lineas) {

        List<String> blocks = Arrays.asList(lineas);

        blocks = procesaBlock(blocks, "<LEAL_LEYENDA>", "</LEAL_LEYENDA>");
        blocks = procesaBlock(blocks, "<TOKEN_LEYENDA>", "</TOKEN_LEYENDA>");

        return blocks;

    }

    /**
     * Joins every line from one starting with tagInicio up to one starting with tagFin into a
     * single string with no separator; other lines pass through unchanged. Example: "A",
     * "<LEAL_LEYENDA>Hola", "x", "</LEAL_LEYENDA>", "B" becomes "A",
     * "<LEAL_LEYENDA>Holax</LEAL_LEYENDA>", "B". Tags count only at the start of a line; lines
     * after a start tag with no end line are never added to the output.
     */
    private List<String> procesaBlock(List<String> lineas, String tagInicio, String tagFin) {

        List<String> out = new ArrayList<>();

        StringBuilder block = new StringBuilder();
        boolean grouping = false;

        for (String linea : lineas) {
            if (linea.startsWith(tagInicio)) {
                grouping = true;
                block = new StringBuilder(linea);
            } else if (linea.startsWith(tagFin)) {
                grouping = false;
                block.append(linea);
                out.add(block.toString());
                // Clears the buffer so that an end line with no start line is added alone rather
                // than after the previous block.
                block.setLength(0);
            } else if (grouping) {
                block.append(linea);
            } else {
                out.add(linea);
            }
        }


        return out;
    }

    /**
     * Prints two separate cut tickets: a copy of the sale ticket, then the driver ticket filled
     * from the delivery template with the same sale. Neither opens the cash drawer.
     */
    private void printTicketADomicilio(BufferedImage image, String ticketVenta, VendedorVenta venta) {

        escPos.open().init();
        if (image != null) escPos.printImage(image);
        escPos.setTextNormal().print(ticketVenta);
        escPos.lineBreak(5).cutPart().close();

        // This template is not passed through armaBlocks, so each of its lines is parsed on its
        // own.
        String[] lineasDom = formatoAdomicilio.split("\n");


        StringBuilder ticketDom = new StringBuilder();

        for (String linea : lineasDom) {
            String parseadaDom = parseaLineaVenta(linea, venta);
            ticketDom.append(parseadaDom).append("\n\r");
        }
        escPos.open().init();

        if (image != null) escPos.printImage(image);
        escPos.setTextNormal().print(ticketDom.toString());
        escPos.lineBreak(5).cutPart().close();
    }

    /**
     * Builds the kitchen order with parseaLineaComanda and prints it as its own cut ticket;
     * callers check that printer and template exist first.
     */
    private void printTicketComanda(BufferedImage image, VendedorVenta venta) {

        String[] lineasDom = formatoComanda.split("\n");

        StringBuilder ticketDom = new StringBuilder();

        for (String linea : lineasDom) {
            String parseadaDom = parseaLineaComanda(linea, venta);
            ticketDom.append(parseadaDom).append("\n\r");
        }

        escPos.open().init();
        if (image != null) escPos.printImage(image);
        escPos.setTextNormal().print(ticketDom.toString());
        escPos.lineBreak(5).cutPart().close();
    }

    /**
     * Prints a pre-sale ticket for a folio, feeds one line before the logo and opens the cash
     * drawer. The parsed lines are concatenated with no separator, since split has already removed
     * each "\n".
     */
    public void printPreVenta(String folio) {
        if (escPos != null && formatoPre != null)  {

            BufferedImage image = getLogo();

            String[] lineas = formatoPre.split("\n");

            StringBuilder ticket = new StringBuilder();

            for (String linea : lineas) {
                String parseada = parseaLineaPreVenta(linea, folio);
                ticket.append(parseada);
            }

            escPos.open().init().lineBreak(1);
            if (image != null) escPos.printImage(image);
            escPos.setTextNormal().print(ticket.toString());

            escPos.lineBreak(5).cutPart();
            getModoCashDrawer(escPos).close();
        }
        else {
            if (escPos == null) logger.info("No se imprimio por impresora");
            if (formatoPre == null) logger.info("No se imprimio por formato");
        }
    }

    /**
     * FECHA is the current date from DateUtils, not a sale date, and FOLIO is the given string as
     * is.
     */
    private String parseaLineaPreVenta(String base, String folio) {
        String parseada = base;

        if (parseada.contains("<FECHA>")) {
            parseada = parseada.replace("<FECHA>", DateUtils.getFullFormattedMXDate());
        }

        if (parseada.contains("<FOLIO>")) {
            parseada = parseada.replace("<FOLIO>", folio);
        }

        return parseada;

    }

    /**
     * Picks the cash-in template when the movement's reason type is ENTRADA_EFECTIVO and the
     * cash-out template for any other type. It fetches the template from the catalog on every call
     * instead of using the fields loaded by refreshPrinter. The text is built by
     * MovCajaPrintHelper and printed without logo or drawer opening.
     */
    public void printMovCaja(MovimientoCaja mov) {
        if (escPos != null)  {

            TipoFormatoImpresion tipo = TipoFormatoImpresion.POS_SALIDA_EFECTIVO;

            if (mov.getRazon().getTipoMovimiento().equals(TipoMovimientoCaja.ENTRADA_EFECTIVO)) {
                tipo = TipoFormatoImpresion.POS_ENTRADA_EFECTIVO;
            }

            FormatoImpresion fi = catalogosService.getFormatoImpresion(tipo);

            if (fi == null || fi.getFormato() == null) {
                logger.info("No se imprimio por formato no encotrnado");
                return;
            }

            // This local shadows the sale template field, which is left unchanged.
            String formato = fi.getFormato();
            String[] lineas = formato.split("\n");

            MovCajaPrintHelper helper = new MovCajaPrintHelper();

            String ticket = helper.armaTicket(lineas, mov);

            escPos.open().init().lineBreak(1);
            escPos.setTextNormal().print(ticket);
            escPos.lineBreak(5).cutPart().close();


        }
        else {
            logger.info("No se imprimio por impresora");
        }
    }

    /**
     * Same flow as printMovCaja for the cash cut: the CORTE_CAJA template is fetched on each call,
     * the text is built by CorteCajaPrintHelper, and it prints without logo or drawer.
     */
    public void printCorte(CorteCaja corte) {
        if (escPos != null)  {

            FormatoImpresion fi = catalogosService.getFormatoImpresion(TipoFormatoImpresion.CORTE_CAJA);

            if (fi == null || fi.getFormato() == null) {
                logger.info("No se imprimio por formato no encotrnado");
                return;
            }

            String formato = fi.getFormato();
            String[] lineas = formato.split("\n");

            CorteCajaPrintHelper helper = new CorteCajaPrintHelper();

            String ticket = helper.armaTicket(lineas, corte);

            escPos.open().init().lineBreak(1);
            escPos.setTextNormal().print(ticket);
            escPos.lineBreak(5).cutPart().close();


        }
        else {
            logger.info("No se imprimio por impresora");
        }
    }
}

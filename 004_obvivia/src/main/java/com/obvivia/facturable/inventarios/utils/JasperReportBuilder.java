/*
 * Turns inventory lines into ConceptoFormateadoPdfDTO rows for a Jasper report, wrapping each text
 * cell in font-size markup. The constructor sets up the parameter map, data source and subreport
 * lists held by AbstractJasperReportBuilder. addDataSourcePartidas appends rows to that data
 * source and returns the builder so calls can be chained. Warehouse names and products are loaded
 * once per call through the session, while unit data is fetched once for each line.
 */
package com.obvivia.facturable.inventarios.utils;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.empresa.utilities.AbstractJasperReportBuilder;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.IPartida;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JasperReportBuilder extends AbstractJasperReportBuilder {

    private static final Logger logger = LoggerFactory.getLogger(JasperReportBuilder.class);

    /**
     * Starts with empty parameters, data source and subreports, so the first addDataSourcePartidas
     * call has a list to append to.
     */
    public JasperReportBuilder() {
        super();
        this.parametros = new HashMap<>();
        this.dataSource = new ArrayList<>();
        this.subReportes = new ArrayList<>();
    }

    public JasperReportBuilder addDataSourcePartidas(List<? extends IPartida> partidas, DBSessionTO session) {
        List<ConceptoFormateadoPdfDTO> dataSource = new ArrayList<>();
        ConceptoFormateadoPdfDTO formateado;

        // Font size written into every wrapped cell.
        String tamanioLetra = "1";

        // Maps each warehouse id to its name. Collectors.toMap throws IllegalStateException if two
        // warehouses share an id.
        HashMap<Integer, String> almacenes = new HashMap<>(new AlmacenBLImp().getAlmacenes(new AlmacenTO(), session).stream()
                .collect(Collectors.toMap(AlmacenTO::getIdAlmacen, AlmacenTO::getNombre)));

        // Products are loaded for the first line's entry warehouse only, so an empty list throws
        // IndexOutOfBoundsException here. Lines from other warehouses are matched against this
        // same product list.
        List<ProductoExportacionVO> productos = new ProductoBLImp().getProductosExportacion(new FiltroBusquedaProductoVO(),
                partidas.get(0).getIdAlmacenEntrada(), session);
        ProductoExportacionVO producto;

        for (IPartida partida : partidas) {
            formateado = new ConceptoFormateadoPdfDTO();

            formateado.setNoIdentificacion("<font size='" + tamanioLetra + "'>" + partida.getCodigo() + "</font>");
            formateado.setDescripcion("<font size='" + tamanioLetra + "'>" + partida.getDescripcion() + "</font>");

            // Lines with a product id of zero or less get empty barcode and location cells.
            // Otherwise the first product with the same id fills them, and a missing product or
            // null field gives an empty font tag.
            if (partida.getIdProducto() > 0) {
                producto = productos.stream().filter(x -> x.getIdProducto().intValue() == partida.getIdProducto()).findFirst().orElse(null);
                formateado.setCoodigoBarras("<font size='" + tamanioLetra + "'>" + (producto != null && producto.getCodigoBarras() != null ? producto.getCodigoBarras() : "") + "</font>");
                formateado.setUbicacion("<font size='" + tamanioLetra + "'>" + (producto != null && producto.getListaUbicacionesString() != null ? producto.getListaUbicacionesString() : "") + "</font>");
            } else {
                formateado.setCoodigoBarras("");
                formateado.setUbicacion("");
            }

            // The warehouse cell starts empty. It shows the entry warehouse name when that id is
            // known, otherwise the exit warehouse name prefixed by " - ", and stays empty when
            // neither id is known.
            formateado.setClaveProdServ("");

            if (partida.getIdAlmacenEntrada() != null && almacenes.containsKey(partida.getIdAlmacenEntrada())) {
                formateado.setClaveProdServ(formateado.getClaveProdServ().concat("<font size='" + tamanioLetra + "'>" + almacenes.get(partida.getIdAlmacenEntrada()) + "</font>"));
            } else if (partida.getIdAlmacenSalida() != null && almacenes.containsKey(partida.getIdAlmacenSalida())) {
                formateado.setClaveProdServ(formateado.getClaveProdServ().concat(" - <font size='" + tamanioLetra + "'>" + almacenes.get(partida.getIdAlmacenSalida()) + "</font>"));
            }

            // compareTo ignores scale, so a quantity of 0.00 also gives an empty cell. A null
            // quantity throws.
            if (partida.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
                formateado.setCantidadFormato("");
            } else {
                formateado.setCantidadFormato("<font size='" + tamanioLetra + "'>" + partida.getCantidad().toString() + "</font>");
            }

            // The unit price prefers the entry price over the exit price. With both null, the cell
            // is never set.
            if (partida.getPrecioEntrada() != null) {
                String valorUnitario = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getPrecioEntrada());
                formateado.setValorUnitarioFormato("<font size='" + tamanioLetra + "'>"
                        + "$ " + valorUnitario + "</font>");
            } else if (partida.getPrecioSalida() != null) {
                String valorUnitario = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getPrecioSalida());
                formateado.setValorUnitarioFormato("<font size='" + tamanioLetra + "'>"
                        + "$ " + valorUnitario + "</font>");
            }

            // The amount follows the same rule: entry cost first, then exit cost, and left unset
            // when both are null.
            if (partida.getCostoEntrada() != null) {
                String importe = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getCostoEntrada());
                formateado.setImporteFormato("<font size='" + tamanioLetra + "'>"
                        + "$ " + importe + "</font>");
            } else if (partida.getCostoSalida() != null) {
                String importe = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getCostoSalida());
                formateado.setImporteFormato("<font size='" + tamanioLetra + "'>"
                        + "$ " + importe + "</font>");
            }

            // Runs one unit lookup for each line that has a positive unit id. The combined cell
            // reads "(code) name".
            if (partida.getIdUnidadMedida() != null && partida.getIdUnidadMedida() > 0) {
                UnidadTO unidad = new UnidadBLImp().getUnidadById(partida.getIdUnidadMedida(), session);
                formateado.setUnidad("<font size='" + tamanioLetra + "'>"
                        + "(" + unidad.getCodigo() + ") " + unidad.getunidad() + "</font>");
                formateado.setClaveUnidad("<font size='" + tamanioLetra + "'>" + unidad.getCodigo() + "</font>");
                formateado.setDescUnidad("<font size='" + tamanioLetra + "'>" + unidad.getunidad() + "</font>");
            } else {
                // Only the combined unit cell is cleared here; the code and description cells stay
                // unset.
                formateado.setUnidad("");
            }

            dataSource.add(formateado);
        }
        // Earlier rows are kept and the new ones follow them, so repeated calls add up rows in
        // call order.
        ArrayList<Object> todos = new ArrayList<>(this.dataSource);
        todos.addAll(dataSource);
        this.dataSource = todos;
        return this;
    }
}

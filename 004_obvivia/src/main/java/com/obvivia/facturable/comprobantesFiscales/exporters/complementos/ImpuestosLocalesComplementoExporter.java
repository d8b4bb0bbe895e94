/*
 * Builds the root element of the local-taxes complement in the implocal namespace. It carries a
 * version plus the total retentions and transfers taken from the VO, and adds no child elements.
 * Totals are formatted by a DecimalFormat that the constructor configures once per instance.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.complementos;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;

import java.text.DecimalFormat;
import java.util.Locale;

import org.jdom.Element;
import org.jdom.Namespace;

public class ImpuestosLocalesComplementoExporter {

    public static final String NS               = "http://www.sat.gob.mx/implocal";
    public static final String XSD              = "http://www.sat.gob.mx/sitio_internet/cfd/implocal/implocal.xsd";
    private static final String VERSION         = "1.0";
    private final Namespace impuestoLocalNS = Namespace.getNamespace("implocal", "http://www.sat.gob.mx/implocal");
    /**
     * This is mutable per-instance state reused on every call; DecimalFormat is not synchronized,
     * so one exporter should not be shared across threads.
     */
    private DecimalFormat formatDecimal;

    public ImpuestosLocalesComplementoExporter(){
        super();
        // English locale forces a period decimal separator. With exactly two fraction digits and
        // no grouping, 1234.5 becomes "1234.50" and 1234.567 rounds with DecimalFormat's default
        // HALF_EVEN to "1234.57".
        formatDecimal = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.ENGLISH);
        formatDecimal.setMaximumFractionDigits(2);
        formatDecimal.setMinimumFractionDigits(2);
        formatDecimal.setGroupingUsed(false);
    }

    public Element generaComplementoImpuestosLocales(ImpuestoLocalComplementoVO vo){

        Element parcialesConstruccionElement = new Element("ImpuestosLocales", impuestoLocalNS);
        parcialesConstruccionElement.setAttribute("version", VERSION);
        parcialesConstruccionElement.setAttribute("TotaldeRetenciones", formatDecimal.format(vo.getTotalRetenciones()));
        parcialesConstruccionElement.setAttribute("TotaldeTraslados", formatDecimal.format(vo.getTotalTraslados()));
        return parcialesConstruccionElement;
    }


}

/*
 * Converts a used-vehicle value object into a JDOM "VehiculoUsado" element whose attributes hold
 * the version, the amounts, the vehicle data and the value, with one "InformacionAduanera" child
 * for each complete customs entry. Both elements use the shared static namespace, so they
 * serialize under the "vehiculousado" prefix. The class keeps no per-call state, and the caller
 * attaches the returned element to its document.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.complementos;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.InformacionAduaneraVehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.InformacionAduaneraVehiculoUsadoComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.VehiculoUsadoComplementoAtributo;

import org.jdom.Element;
import org.jdom.Namespace;

public class VehiculoUsadoComplementoExporter {

    public static final String NS = "http://www.sat.gob.mx/vehiculousado";
    public static final String XSD = "http://www.sat.gob.mx/sitio_internet/cfd/vehiculousado/vehiculousado.xsd ";
    public static final String VERSION = "1.0";


    /**
     * Both elements are created in this one namespace, so parent and child carry the same prefix
     * and URI.
     */
    public static final Namespace vehiculoUsadoNS = Namespace.getNamespace("vehiculousado", VehiculoUsadoComplementoExporter.NS);


    /**
     * Genera el complemento de vehículo usado
     * @param vo
     * @return Element del complemento
     */
    public Element generaComplementoVehiculoUsado(VehiculoUsadoComplementoVO vo) {
        Element vehiculoUsadoElement = new Element("VehiculoUsado", vehiculoUsadoNS);

        // Añadir atributos del VO
        vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.VERSION.getNombre(), VERSION);
        // Required attributes are written unconditionally, and the amounts are turned into text
        // with toString, so a null amount throws a NullPointerException.
        vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.MONTO_ADQUISICION.getNombre(), vo.getMontoAdquisicion().toString());
        vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.MONTO_ENAJENACION.getNombre(), vo.getMontoEnajenacion().toString());
        vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.CLAVE_VEHICULAR.getNombre(), vo.getClaveVehicular());
        vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.MARCA.getNombre(), vo.getMarca());
        vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.TIPO.getNombre(), vo.getTipo());
        vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.MODELO.getNombre(), vo.getModelo());

        // Optional identifiers are left out when they are null or empty, so an empty attribute is
        // never written; for example, a motor number of "" produces no attribute.
        if (vo.getNumeroMotor() != null && !vo.getNumeroMotor().isEmpty()) {
            vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.NUMERO_MOTOR.getNombre(), vo.getNumeroMotor());
        }
        if (vo.getNumeroSerie() != null && !vo.getNumeroSerie().isEmpty()) {
            vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.NUMERO_SERIE.getNombre(), vo.getNumeroSerie());
        }
        if (vo.getNiv() != null && !vo.getNiv().isEmpty()) {
            vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.NIV.getNombre(), vo.getNiv());
        }

        // JDOM keeps attributes in insertion order, so Valor follows the optional identifiers in
        // the output.
        vehiculoUsadoElement.setAttribute(VehiculoUsadoComplementoAtributo.VALOR.getNombre(), vo.getValor().toString());

        // Por cada informacionAduanera procesar si es completo
        for (InformacionAduaneraVehiculoUsadoComplementoVO informacionAduanera : vo.getInformacionAduaneraLista()){ 
            // Entries that report themselves incomplete are skipped without notice. An empty list
            // yields a VehiculoUsado element with no children, and a null list throws on
            // iteration.
            if (informacionAduanera.isCompleto()) {
                vehiculoUsadoElement.addContent(generaComplementoInformacionAduanera(informacionAduanera));
            }
        };
        return vehiculoUsadoElement;
    }

    /**
     * Genera el complemento de informacion aduanera
     * @param vo
     * @return Element del complemento de informacion aduanera
     */
    private Element generaComplementoInformacionAduanera(InformacionAduaneraVehiculoUsadoComplementoVO vo) {
        Element informacionAduaneraElement = new Element("InformacionAduanera", vehiculoUsadoNS);
        // Añadir atributos del VO
        informacionAduaneraElement.setAttribute(InformacionAduaneraVehiculoUsadoComplementoAtributo.NUMERO.getNombre(), vo.getNumero());
        // The date goes into the attribute exactly as the value object holds it, with no
        // formatting or checking here.
        informacionAduaneraElement.setAttribute(InformacionAduaneraVehiculoUsadoComplementoAtributo.FECHA.getNombre(), vo.getFecha());
        
        // The customs office is optional, following the same null-or-empty rule as the vehicle
        // identifiers.
        if (vo.getAduana() != null && !vo.getAduana().isEmpty()) {
            informacionAduaneraElement.setAttribute(InformacionAduaneraVehiculoUsadoComplementoAtributo.ADUANA.getNombre(), vo.getAduana());
        }

        return informacionAduaneraElement;
    }

}

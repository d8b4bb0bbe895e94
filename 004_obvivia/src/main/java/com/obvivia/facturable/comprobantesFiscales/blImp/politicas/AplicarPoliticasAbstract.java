/*
 * Evaluates discount policies for a sale line in two ways. parseoEstrategia turns a delimited
 * strategy string into a tree of operand placeholders (PRD, TPRD, CTE) and comma-separated
 * subgroups. aplicarEstrategia then fills those placeholders with three given discounts and folds
 * each level with its operator: largest, smallest or sum. aplicaPoliticaVentaProducto instead runs
 * each PoliticaTO through a calculator from AplicacionPoliticaDescuentoFactory and combines the
 * results according to the POLITICA_ACUMULADOR configuration. Parsing must come before
 * aplicarEstrategia, since only keys created by parsing get filled.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.AplicacionPoliticaDescuentoFactory;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.TipoAplicacionPolitica;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EstrategiaPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.enums.TipoAcumuladorPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase abstracta para hacer la funcionalidad comun de las politicas logistica y 
 * comercial
 */
@Deprecated
public abstract class AplicarPoliticasAbstract {

    /**
     * Recibe los valores de descuento para aplicar la estrategia
     */
    protected DescuentoPoliticaVO aplicarEstrategia(EstrategiaPoliticaVO estrategia,
            DescuentoPoliticaVO valorPoliticaProducto, DescuentoPoliticaVO valorPoliticaTipoProducto,
            DescuentoPoliticaVO valorPoliticaCliente) {
        // Recorrer el diccionario y ir buscando el valor de las politicas
        // principales
        for (String operador : estrategia.getOperadores().keySet()) {
            // Map.replace changes only keys already present, so an operand missing from the parsed
            // string never enters the fold below.
            switch (operador) {
            case "PRD":
                estrategia.getOperadores().replace(operador, valorPoliticaProducto);
                break;
            case "TPRD":
                estrategia.getOperadores().replace(operador, valorPoliticaTipoProducto);
                break;
            case "CTE":
                estrategia.getOperadores().replace(operador, valorPoliticaCliente);
                break;
            }
        }

        // Recorrer los subgrupos y obtener el descuento antes de hacer el
        // recorrido
        int numSubgrupo = 1;
        // Each subgroup is evaluated recursively with the same three discounts, and its result is
        // stored under SG1, SG2 and so on in list order, so subgroup results join the fold as
        // ordinary operands.
        for (EstrategiaPoliticaVO subGrupoEstrategia : estrategia.getSubgrupos()) {

            estrategia.getOperadores()
                    .put("SG" + numSubgrupo,
                            aplicarEstrategia(subGrupoEstrategia, valorPoliticaProducto, valorPoliticaTipoProducto, valorPoliticaCliente));
            numSubgrupo++;
        }

        // The fold starts from a fresh zero discount. For > and <, zero means nothing has been
        // chosen yet, so the first operand is taken as is and later ones replace it only when
        // larger or smaller. For example, PRD 10 and CTE 5 give 10 under > and 5 under <. The
        // result is then that operand's own object, and any other operation leaves zero.
        DescuentoPoliticaVO descuento = new DescuentoPoliticaVO();
        descuento.setDescuento(BigDecimal.ZERO);
        // Recorrer el diccionario y obtener el valor de los subgrupos
        for (String operador : estrategia.getOperadores().keySet()) {
            switch (estrategia.getOperacion()) {
            case ">":
                if (descuento.getDescuento().doubleValue() == 0) {
                    descuento = estrategia.getOperadores().get(operador);
                } else if (estrategia.getOperadores().get(operador).getDescuento().doubleValue() > descuento.getDescuento().doubleValue()) {
                    descuento = estrategia.getOperadores().get(operador);
                }
                break;
            case "<":
                if (descuento.getDescuento().doubleValue() == 0) {
                    descuento = estrategia.getOperadores().get(operador);
                } else if (estrategia.getOperadores().get(operador).getDescuento().doubleValue() < descuento.getDescuento().doubleValue()) {
                    descuento = estrategia.getOperadores().get(operador);
                }
                break;
            case "+":
                // Under + the discounts are summed into the new object and each operand's gift
                // products are gathered, so PRD 10 and SG1 4 give 14.
                descuento.setDescuento(descuento.getDescuento().add(estrategia.getOperadores().get(operador).getDescuento()));
                if (estrategia.getOperadores().get(operador).getProductosRegalo() != null && estrategia.getOperadores().get(operador).getProductosRegalo().size() > 0) {
                    descuento.getProductosRegalo().addAll(estrategia.getOperadores().get(operador).getProductosRegalo());
                }
                break;
            }
        }

        return descuento;
    }

    /**
     * Parsea una estrategia
     */
    protected EstrategiaPoliticaVO parseoEstrategia(String estrategia, String delimitador) {
        // String.split treats the delimiter as a regular expression. A >, + or < token sets the
        // operation, and a later one overwrites an earlier one. PRD, TPRD and CTE add an empty
        // placeholder, and other tokens are ignored. A token holding commas becomes a subgroup
        // that is re-parsed on commas; its own tokens cannot contain commas, so nesting goes one
        // level deep.
        EstrategiaPoliticaVO resultado = new EstrategiaPoliticaVO();
        // Partir la estrategia
        String[] estrategiaAsignacion = estrategia.split(delimitador);

        for (String token : estrategiaAsignacion) {
            if (token.equals(">") || token.equals("+") || token.equals("<")) {
                resultado.setOperacion(token);
            }

            // Los operadores son 3 productos, tipo de producto y cliente
            if (token.equals("PRD") || token.equals("TPRD") || token.equals("CTE")) {
                resultado.getOperadores().put(token, new DescuentoPoliticaVO());
            }

            if (token.contains(",")) {
                resultado.getSubgrupos().add(parseoEstrategia(token, ","));
            }
        }

        return resultado;
    }

    /**
     * Combines the discount of every policy for one line according to the POLITICA_ACUMULADOR
     * setting; idAlmacen is passed on to the cost-side list and gift calculators.
     */
    protected DescuentoPoliticaVO aplicaPoliticaVentaProducto(TipoAplicacionPolitica tipoAplicacion, IVPartida venta, List<PoliticaTO> politicas, Integer idAlmacen, DBSessionTO session) {
        DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();
        resultado.setDescuento(BigDecimal.ZERO);

        ConfiguracionBLImp cbl = new ConfiguracionBLImp();
        // Obtener el acumulador que se va a utilizar para las políticas
        String ac = cbl.getConfiguracionValor(Configuracion.POLITICA_ACUMULADOR.getConfiguracion(), session);
        // Without a POLITICA_ACUMULADOR value the method returns zero without evaluating any
        // policy. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (ac == null) {
            return resultado;
        }
        TipoAcumuladorPolitica acumuladorPolitica = TipoAcumuladorPolitica.fromInt(Integer.parseInt(ac));
        List<DescuentoPoliticaVO> politicasAplicadas = new ArrayList<>();

        if (politicas != null) {
            // Se iteran las políticas y se aplican una a una
            AplicacionPoliticaDescuentoFactory factory = new AplicacionPoliticaDescuentoFactory();
            // Each policy gets its own calculator for this line, built with the application type
            // and warehouse, and the results are kept in policy order.
            for (PoliticaTO politicaVO : politicas) {
                IAplicacionPoliticaDescuento genadorAplicaPolitica = factory.generador(tipoAplicacion, politicaVO, null, idAlmacen, session);
                politicasAplicadas.add(genadorAplicaPolitica.calcularDescuentoPolitica(venta));
            }
        }

        // Se acumulan los descuentos de todas las políticas en el resultado si
        // aplica
        if (politicas != null && acumuladorPolitica.equals(TipoAcumuladorPolitica.POLITICA_DESCUENTO_ACUMULATIVO)) {
            for (DescuentoPoliticaVO p : politicasAplicadas) {
                resultado.setDescuento(resultado.getDescuento().add(p.getDescuento()));
                if (p.getProductosRegalo() != null && p.getProductosRegalo().size() > 0) {
                    resultado.getProductosRegalo().addAll(p.getProductosRegalo());
                }
            }
        }
        // Se toma el descuento menor
        else if (politicas != null && acumuladorPolitica.equals(TipoAcumuladorPolitica.POLITICA_DESCUENTO_MENOR)) {
            for (DescuentoPoliticaVO p : politicasAplicadas) {

                if (resultado.getDescuento().doubleValue() == 0) {
                    resultado = p;
                } else if (p.getDescuento().doubleValue() < resultado.getDescuento().doubleValue()) {
                    resultado = p;
                }
            }
        }
        // Se toma el descuento mayor
        else if (politicas != null && acumuladorPolitica.equals(TipoAcumuladorPolitica.POLITICA_DESCUENTO_MAYOR)) {
            for (DescuentoPoliticaVO p : politicasAplicadas) {
                if (resultado.getDescuento().doubleValue() == 0) {
                    resultado = p;
                } else if (p.getDescuento().doubleValue() > resultado.getDescuento().doubleValue()) {
                    resultado = p;
                }
            }
        }

        return resultado;
    }

}

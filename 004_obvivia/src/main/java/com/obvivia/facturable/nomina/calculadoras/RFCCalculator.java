/*
 * Builds a person's RFC from the given name, two surnames and birth date. generarRfcPF normalizes
 * each name part and gets four letters from obtenPrimeraSeccion. It then appends the date as
 * yyMMdd and passes the result to calcularHomoclave, which appends two homoclave characters and a
 * check character. The letter step removes articles, handles a missing or short paternal surname,
 * and skips a leading MARIA or JOSE. It also swaps the fourth letter for X when the code is in
 * codigosProhibidos.
 */
package com.obvivia.facturable.nomina.calculadoras;

import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Clase para generar un RFC de personas físicas, el RFC es una combinación del
 * nombre, apellidos y de la fecha de nacimiento. Al final se agrega la
 * homoclave y un dígito verificador.
 *
 */
public class RFCCalculator {

    /**
     * Each entry ends in a space, so it matches only when a space follows it. Entries are removed
     * in list order, so "LA " before "A " turns "DE LA CRUZ" into "CRUZ" and not "LCRUZ".
     */
    private static final String articulos[] = { "DEL ", "LAS ", "DE ", "LA ", "Y ", "A ", "LOS ", "MC ", "VON ", "MAC ",
            "VAN ", "MI " };
    private static final ArrayList<String> primerNombreExcluido = new ArrayList<String>(
            Arrays.asList("MARIA", "JOSE"));
    private static final ArrayList<String> codigosProhibidos = new ArrayList<String>(
            Arrays.asList("BUEI", "BUEY", "CACA", "CACO", "CAGA", "CAGO", "CAKA", "COGE", "COJA", "COJE", "COJI", "COJO",
                    "CULO", "FETO", "GUEY", "JOTO", "KACA", "KACO", "KAGA", "KAGO", "KOGE", "KOJO", "KAKA", "KULO", "MAME",
                    "MAMO", "MEAR", "MEON", "MION", "MOCO", "MULA", "PEDA", "PEDO", "PENE", "PUTA", "PUTO", "QULO", "RATA",
                    "RUIN"));

    /**
     * Genera un RFC para una persona física
     *
     * @param nombre          - Nombre de la persona, puede incluir varios nombres
     * @param apellidoPaterno - Apellido Paterno
     * @param apellidoMaterno - Apellido Materno
     * @param fecha           - Fecha de nacimiento
     */
    public String generarRfcPF(String nombre, String apellidoPaterno, String apellidoMaterno, Date fecha) {
        // The two-digit-year pattern matches the substring positions the String overload reads.
        DateFormat df = new SimpleDateFormat("dd/MM/yy");
        return generarRfcPF(nombre, apellidoPaterno, apellidoMaterno, df.format(fecha));
    }

    /**
     * Genera un RFC para una persona física
     *
     * @param nombre
     * @param apellidoPaterno
     * @param apellidoMaterno
     * @param fecha           - Formato dd/MM/yy
     */
    public String generarRfcPF(String nombre, String apellidoPaterno, String apellidoMaterno, String fecha) {
        // fecha is not checked; it must have the dd/MM/yy layout with at least eight characters.
        if (nombre == null || apellidoPaterno == null || apellidoMaterno == null)
            throw new NullPointerException("Ningun valor puede ser nulo");
        nombre = normalizaPalabra(nombre);
        apellidoPaterno = normalizaPalabra(apellidoPaterno);
        apellidoMaterno = normalizaPalabra(apellidoMaterno);

        String rfc = obtenPrimeraSeccion(nombre, apellidoPaterno, apellidoMaterno);
        // Reorders dd/MM/yy to yyMMdd, e.g. "25/12/85" gives "851225".
        rfc += fecha.substring(6, 8) + fecha.substring(3, 5) + fecha.substring(0, 2);
        // The homoclave uses the full normalized name, paternal surname first, with its articles
        // still present, because quitarArticulos works only on local copies inside
        // obtenPrimeraSeccion.
        rfc = calcularHomoclave(apellidoPaterno + " " + apellidoMaterno + " " + nombre, fecha, rfc);

        return rfc;
    }

    /**
     * Regresa los primeros 4 caracteres del RFC
     *
     * @param nombre
     * @param apellidoPaterno
     * @param apellidoMaterno
     */
    private String obtenPrimeraSeccion(String nombre, String apellidoPaterno, String apellidoMaterno) {
        boolean caso2Letras = false;
        boolean caso1Apellido = false;
        apellidoPaterno = quitarArticulos(apellidoPaterno);
        apellidoMaterno = quitarArticulos(apellidoMaterno);

        // A surname that is empty after article removal puts the code in the one-surname case, and
        // an empty paternal surname is replaced by the maternal one. At least one surname must
        // remain, or the substring calls throw.
        if (apellidoPaterno.isEmpty() || apellidoMaterno.isEmpty())
            caso1Apellido = true;
        if (apellidoPaterno.isEmpty())
            apellidoPaterno = apellidoMaterno;
        if (apellidoPaterno.length() <= 2)
            caso2Letras = true;

        String code = obtenCaraceteresApellidoPaterno(apellidoPaterno, caso2Letras, caso1Apellido);

        if (!caso1Apellido)
            code += obtenCaracteresApellidoMaterno(apellidoMaterno);
        // Examples: PEREZ, LOPEZ, JUAN gives PE+L+J = "PELJ"; only PEREZ gives PE+JU = "PEJU";
        // paternal OX gives O+L+JU = "OLJU".
        code += obtenCaracteresNombre(nombre, caso2Letras, caso1Apellido);

        if (codigosProhibidos.contains(code))
            code = code.substring(0, 3) + "X";

        return code;
    }

    private String obtenCaraceteresApellidoPaterno(String apellidoPaterno, boolean caso2Letras,
            boolean caso1Apellido) {
        // One surname gives its first two letters, so it needs at least two. A surname of two
        // letters or fewer gives only its first letter. Otherwise the result is the first letter
        // plus the first vowel after it; with no such vowel it is one letter and the whole RFC is
        // shorter.
        String code = apellidoPaterno.substring(0, 1);

        if (caso1Apellido) {
            code += apellidoPaterno.substring(1, 2);
            return code;
        }

        if (caso2Letras)
            return code;

        // Caso Apellido Paterno >= 3
        for (char c : apellidoPaterno.substring(1).toCharArray())
            if (esVocal(c)) {
                code = code + c;
                break;
            }

        return code;
    }

    private String obtenCaracteresApellidoMaterno(String apellidoMaterno) {
        return apellidoMaterno.substring(0, 1);
    }

    private String obtenCaracteresNombre(String nombre, boolean caso2Letras, boolean caso1Apellido) {
        String code = "";
        int caracteres = 1;

        // Taking two name letters in the one-surname and short-surname cases keeps the first
        // section at four characters.
        if (caso2Letras || caso1Apellido)
            caracteres = 2;

        if (nombre.contains(" ")) // Recoger el segundo nombre si el primero esta excluido
        {
            // When the first name is MARIA or JOSE and a second one follows, the rest of the name
            // without articles supplies the letters.
            if (primerNombreExcluido.contains(nombre.split(" ")[0]))// Verificar si el primer nombre es 'MARIA' o 'JOSE'
            {
                // Example: "MARIA DE LOURDES" leaves "DE LOURDES", article removal gives
                // "LOURDES", and the letter is L.
                code = code + quitarArticulos(nombre.substring(nombre.indexOf(" ") + 1).trim()).substring(0, caracteres);
            } else
                code = code + nombre.substring(0, caracteres);
        } else
            code = code + nombre.substring(0, caracteres);

        return code;
    }

    /**
     * Calcula la homoclave y el dígito verificador y los agrega al RFC
     *
     * @param nombreCompleto
     * @param fecha
     * @param rfc
     */
    private String calcularHomoclave(final String nombreCompleto, final String fecha, String rfc) {
        StringBuilder nombreEnNumero = new StringBuilder();
        long valorSuma = 0;
        Map<Character, Integer> tablaRFC1 = new HashMap<Character, Integer>();
        tablaRFC1.put('&', 10);
        tablaRFC1.put('\u00d1', 40);
        tablaRFC1.put('A', 11);
        tablaRFC1.put('B', 12);
        tablaRFC1.put('C', 13);
        tablaRFC1.put('D', 14);
        tablaRFC1.put('E', 15);
        tablaRFC1.put('F', 16);
        tablaRFC1.put('G', 17);
        tablaRFC1.put('H', 18);
        tablaRFC1.put('I', 19);
        tablaRFC1.put('J', 21);
        tablaRFC1.put('K', 22);
        tablaRFC1.put('L', 23);
        tablaRFC1.put('M', 24);
        tablaRFC1.put('N', 25);
        tablaRFC1.put('O', 26);
        tablaRFC1.put('P', 27);
        tablaRFC1.put('Q', 28);
        tablaRFC1.put('R', 29);
        tablaRFC1.put('S', 32);
        tablaRFC1.put('T', 33);
        tablaRFC1.put('U', 34);
        tablaRFC1.put('V', 35);
        tablaRFC1.put('W', 36);
        tablaRFC1.put('X', 37);
        tablaRFC1.put('Y', 38);
        tablaRFC1.put('Z', 39);
        tablaRFC1.put('0', 0);
        tablaRFC1.put('1', 1);
        tablaRFC1.put('2', 2);
        tablaRFC1.put('3', 3);
        tablaRFC1.put('4', 4);
        tablaRFC1.put('5', 5);
        tablaRFC1.put('6', 6);
        tablaRFC1.put('7', 7);
        tablaRFC1.put('8', 8);
        tablaRFC1.put('9', 9);

        Map<Integer, Character> tablaRFC2 = new HashMap<Integer, Character>();
        tablaRFC2.put(0, '1');
        tablaRFC2.put(1, '2');
        tablaRFC2.put(2, '3');
        tablaRFC2.put(3, '4');
        tablaRFC2.put(4, '5');
        tablaRFC2.put(5, '6');
        tablaRFC2.put(6, '7');
        tablaRFC2.put(7, '8');
        tablaRFC2.put(8, '9');
        tablaRFC2.put(9, 'A');
        tablaRFC2.put(10, 'B');
        tablaRFC2.put(11, 'C');
        tablaRFC2.put(12, 'D');
        tablaRFC2.put(13, 'E');
        tablaRFC2.put(14, 'F');
        tablaRFC2.put(15, 'G');
        tablaRFC2.put(16, 'H');
        tablaRFC2.put(17, 'I');
        tablaRFC2.put(18, 'J');
        tablaRFC2.put(19, 'K');
        tablaRFC2.put(20, 'L');
        tablaRFC2.put(21, 'M');
        tablaRFC2.put(22, 'N');
        tablaRFC2.put(23, 'P');
        tablaRFC2.put(24, 'Q');
        tablaRFC2.put(25, 'R');
        tablaRFC2.put(26, 'S');
        tablaRFC2.put(27, 'T');
        tablaRFC2.put(28, 'U');
        tablaRFC2.put(29, 'V');
        tablaRFC2.put(30, 'W');
        tablaRFC2.put(31, 'X');
        tablaRFC2.put(32, 'Y');
        tablaRFC2.put(33, 'Z');

        Map<Character, Integer> tablaRFC3 = new HashMap<Character, Integer>();
        tablaRFC3.put('A', 10);
        tablaRFC3.put('B', 11);
        tablaRFC3.put('C', 12);
        tablaRFC3.put('D', 13);
        tablaRFC3.put('E', 14);
        tablaRFC3.put('F', 15);
        tablaRFC3.put('G', 16);
        tablaRFC3.put('H', 17);
        tablaRFC3.put('I', 18);
        tablaRFC3.put('J', 19);
        tablaRFC3.put('K', 20);
        tablaRFC3.put('L', 21);
        tablaRFC3.put('M', 22);
        tablaRFC3.put('N', 23);
        tablaRFC3.put('O', 25);
        tablaRFC3.put('P', 26);
        tablaRFC3.put('Q', 27);
        tablaRFC3.put('R', 28);
        tablaRFC3.put('S', 29);
        tablaRFC3.put('T', 30);
        tablaRFC3.put('U', 31);
        tablaRFC3.put('V', 32);
        tablaRFC3.put('W', 33);
        tablaRFC3.put('X', 34);
        tablaRFC3.put('Y', 35);
        tablaRFC3.put('Z', 36);
        tablaRFC3.put('0', 0);
        tablaRFC3.put('1', 1);
        tablaRFC3.put('2', 2);
        tablaRFC3.put('3', 3);
        tablaRFC3.put('4', 4);
        tablaRFC3.put('5', 5);
        tablaRFC3.put('6', 6);
        tablaRFC3.put('7', 7);
        tablaRFC3.put('8', 8);
        tablaRFC3.put('9', 9);
        tablaRFC3.put('&', 24);
        tablaRFC3.put(' ', 37);
        tablaRFC3.put('\u00d1', 38);

        // The leading "0" lets the first character's first digit form a pair with a preceding
        // digit.
        nombreEnNumero.append("0");

        // Letters map to two-digit codes and digits to one digit; a space or any character missing
        // from tablaRFC1 adds "00".
        for (char c : nombreCompleto.toCharArray())
            if (tablaRFC1.containsKey(c)) {
                nombreEnNumero.append(tablaRFC1.get(c).toString());
            } else
                nombreEnNumero.append("00");

        // Each adjacent digit pair (a, b) adds (10a + b) × b. Example: the name "A" gives "011",
        // whose pairs (0,1) and (1,1) add 1 and 11, so valorSuma is 12.
        for (int i = 0; i < nombreEnNumero.length() - 1; i++)
            valorSuma += ((Integer.parseInt(String.valueOf(nombreEnNumero.charAt(i))) * 10)
                    + Integer.parseInt(String.valueOf(nombreEnNumero.charAt(i + 1))))
                    * Integer.parseInt(String.valueOf(nombreEnNumero.charAt(i + 1)));

        int div = 0;
        int mod = 0;

        // Only the last three digits are used, split into quotient and remainder by 34; e.g. 999
        // gives 29 and 13, and 12 gives 0 and 12.
        div = (int) (valorSuma % 1000);
        mod = div % 34;
        div = (div - mod) / 34;

        String hc = "";
        // The first homoclave character is looked up from the quotient and the second from the
        // remainder; a missing key adds Z.
        for (int indice = 0; indice <= 1; indice++)
            if (tablaRFC2.containsKey(indice == 0 ? div : mod))
                hc += tablaRFC2.get(indice == 0 ? div : mod);
            else
                hc += "Z";
        rfc += hc;

        Integer rfcAnumeroSuma = 0;
        Integer sumaParcial = 0;
        // Position i gets weight 13 − i, so a 12-character code is weighted 13 down to 2.
        // Characters absent from tablaRFC3 add nothing.
        for (int i = 0; i < rfc.length(); i++) {
            if (tablaRFC3.containsKey(rfc.charAt(i))) {
                rfcAnumeroSuma = tablaRFC3.get(rfc.charAt(i));
                sumaParcial += rfcAnumeroSuma * (14 - (i + 1));
            }
        }

        // Remainder 0 appends "0"; otherwise 11 − remainder is appended, with 10 written as "A".
        // E.g. a sum of 105 leaves 6 and appends "5", and a sum of 100 leaves 1 and appends "A".
        int moduloVerificador = sumaParcial % 11;

        if (moduloVerificador == 0) {
            rfc += "0";
        } else {
            sumaParcial = 11 - moduloVerificador;
            if (sumaParcial == 10) {
                rfc += "A";
            } else {
                rfc += sumaParcial.toString();
            }
        }
        return rfc;
    }

    private String normalizaPalabra(String palabra) {
        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // drops the non-ASCII marks; e.g. " Núñez" becomes "NUNEZ".
        return Normalizer.normalize(palabra, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase().trim();
    }

    private boolean esVocal(char letra) {
        if (letra == 'A' || letra == 'E' || letra == 'I' || letra == 'O' || letra == 'U' || letra == 'a' || letra == 'e'
                || letra == 'i' || letra == 'o' || letra == 'u')
            return true;

        return false;
    }

    /**
     * String.replace removes every occurrence, not only whole words, so a word ending in one of
     * these letters and followed by a space loses them too.
     */
    private String quitarArticulos(String palabra) {
        for (String art : articulos)
            palabra = palabra.replace(art, "");

        return palabra;
    }
}

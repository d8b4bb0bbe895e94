package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The XML type name and namespace tie this enum to the schema's catalog type. Renaming the Java
 * enum leaves marshalled output unchanged, but changing either attribute breaks the match with the
 * schema. The namespace is the catalog namespace, not the one of the complement elements that use
 * this type.
 */
@XmlType(name = "c_CodigoTransporteAereo30", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CCodigoTransporteAereo {

    /**
     * Constant names differ from the codes because a Java identifier cannot match the catalog
     * text; CA_001 stands for "CA001". Only the string values are matched, so constant order and
     * naming can change without affecting marshalled output.
     */
    @XmlEnumValue("CA001")
    CA_001("CA001"),
    @XmlEnumValue("CA002")
    CA_002("CA002"),
    @XmlEnumValue("CA003")
    CA_003("CA003"),
    @XmlEnumValue("CA004")
    CA_004("CA004"),
    @XmlEnumValue("CA005")
    CA_005("CA005"),
    @XmlEnumValue("CA006")
    CA_006("CA006"),
    @XmlEnumValue("CA007")
    CA_007("CA007"),
    @XmlEnumValue("CA008")
    CA_008("CA008"),
    @XmlEnumValue("CA009")
    CA_009("CA009"),
    @XmlEnumValue("CA010")
    CA_010("CA010"),
    @XmlEnumValue("CA011")
    CA_011("CA011"),
    @XmlEnumValue("CA012")
    CA_012("CA012"),
    @XmlEnumValue("CA013")
    CA_013("CA013"),
    @XmlEnumValue("CA014")
    CA_014("CA014"),
    @XmlEnumValue("CA015")
    CA_015("CA015"),
    @XmlEnumValue("CA016")
    CA_016("CA016"),
    @XmlEnumValue("CA017")
    CA_017("CA017"),
    @XmlEnumValue("CA018")
    CA_018("CA018"),
    @XmlEnumValue("CA019")
    CA_019("CA019"),
    @XmlEnumValue("CA020")
    CA_020("CA020"),
    @XmlEnumValue("CA021")
    CA_021("CA021"),
    @XmlEnumValue("CA022")
    CA_022("CA022"),
    @XmlEnumValue("CA023")
    CA_023("CA023"),
    @XmlEnumValue("CA024")
    CA_024("CA024"),
    @XmlEnumValue("CA025")
    CA_025("CA025"),
    @XmlEnumValue("CA026")
    CA_026("CA026"),
    @XmlEnumValue("CA027")
    CA_027("CA027"),
    @XmlEnumValue("CA028")
    CA_028("CA028"),
    @XmlEnumValue("CA029")
    CA_029("CA029"),
    @XmlEnumValue("CA030")
    CA_030("CA030"),
    @XmlEnumValue("CA031")
    CA_031("CA031"),
    @XmlEnumValue("CA032")
    CA_032("CA032"),
    @XmlEnumValue("CA033")
    CA_033("CA033"),
    @XmlEnumValue("CA034")
    CA_034("CA034"),
    @XmlEnumValue("CA035")
    CA_035("CA035"),
    @XmlEnumValue("CA036")
    CA_036("CA036"),
    @XmlEnumValue("CA037")
    CA_037("CA037"),
    @XmlEnumValue("CA038")
    CA_038("CA038"),
    @XmlEnumValue("CA039")
    CA_039("CA039"),
    @XmlEnumValue("CA040")
    CA_040("CA040"),
    @XmlEnumValue("CA041")
    CA_041("CA041"),
    @XmlEnumValue("CA042")
    CA_042("CA042"),
    @XmlEnumValue("CA043")
    CA_043("CA043"),
    @XmlEnumValue("CA044")
    CA_044("CA044"),
    @XmlEnumValue("CA045")
    CA_045("CA045"),
    @XmlEnumValue("CA046")
    CA_046("CA046"),
    @XmlEnumValue("CA047")
    CA_047("CA047"),
    @XmlEnumValue("CA048")
    CA_048("CA048"),
    @XmlEnumValue("CA049")
    CA_049("CA049"),
    @XmlEnumValue("CA050")
    CA_050("CA050"),
    @XmlEnumValue("CA051")
    CA_051("CA051"),
    @XmlEnumValue("CA052")
    CA_052("CA052"),
    @XmlEnumValue("CA053")
    CA_053("CA053"),
    @XmlEnumValue("CA054")
    CA_054("CA054"),
    @XmlEnumValue("CA055")
    CA_055("CA055"),
    @XmlEnumValue("CA056")
    CA_056("CA056"),
    @XmlEnumValue("CA057")
    CA_057("CA057"),
    @XmlEnumValue("CA058")
    CA_058("CA058"),
    @XmlEnumValue("CA059")
    CA_059("CA059"),
    @XmlEnumValue("CA060")
    CA_060("CA060"),
    @XmlEnumValue("CA061")
    CA_061("CA061"),
    @XmlEnumValue("CA062")
    CA_062("CA062"),
    @XmlEnumValue("CA063")
    CA_063("CA063"),
    @XmlEnumValue("CA064")
    CA_064("CA064"),
    @XmlEnumValue("CA065")
    CA_065("CA065"),
    @XmlEnumValue("CA066")
    CA_066("CA066"),
    @XmlEnumValue("CA067")
    CA_067("CA067"),
    @XmlEnumValue("CA068")
    CA_068("CA068"),
    @XmlEnumValue("CA069")
    CA_069("CA069"),
    @XmlEnumValue("CA070")
    CA_070("CA070"),
    @XmlEnumValue("CA071")
    CA_071("CA071"),
    @XmlEnumValue("CA072")
    CA_072("CA072"),
    @XmlEnumValue("CA073")
    CA_073("CA073"),
    @XmlEnumValue("CA074")
    CA_074("CA074"),
    @XmlEnumValue("CA075")
    CA_075("CA075"),
    @XmlEnumValue("CA076")
    CA_076("CA076"),
    @XmlEnumValue("CA077")
    CA_077("CA077"),
    @XmlEnumValue("CA078")
    CA_078("CA078"),
    @XmlEnumValue("CA079")
    CA_079("CA079"),
    @XmlEnumValue("CA080")
    CA_080("CA080"),
    @XmlEnumValue("CA081")
    CA_081("CA081"),
    @XmlEnumValue("CA082")
    CA_082("CA082"),
    @XmlEnumValue("CA083")
    CA_083("CA083"),
    @XmlEnumValue("CA084")
    CA_084("CA084"),
    @XmlEnumValue("CA085")
    CA_085("CA085"),
    @XmlEnumValue("CA086")
    CA_086("CA086"),
    @XmlEnumValue("CA087")
    CA_087("CA087"),
    @XmlEnumValue("CA088")
    CA_088("CA088"),
    @XmlEnumValue("CA089")
    CA_089("CA089"),
    @XmlEnumValue("CA090")
    CA_090("CA090"),
    @XmlEnumValue("CA091")
    CA_091("CA091"),
    @XmlEnumValue("CA092")
    CA_092("CA092"),
    @XmlEnumValue("CA093")
    CA_093("CA093"),
    @XmlEnumValue("CA094")
    CA_094("CA094"),
    @XmlEnumValue("CA095")
    CA_095("CA095"),
    @XmlEnumValue("CA096")
    CA_096("CA096"),
    @XmlEnumValue("CA097")
    CA_097("CA097"),
    @XmlEnumValue("CA098")
    CA_098("CA098"),
    @XmlEnumValue("CA099")
    CA_099("CA099"),
    @XmlEnumValue("CA100")
    CA_100("CA100"),
    @XmlEnumValue("CA101")
    CA_101("CA101"),
    @XmlEnumValue("CA102")
    CA_102("CA102"),
    @XmlEnumValue("CA103")
    CA_103("CA103"),
    @XmlEnumValue("CA104")
    CA_104("CA104"),
    @XmlEnumValue("CA105")
    CA_105("CA105"),
    @XmlEnumValue("CA106")
    CA_106("CA106"),
    @XmlEnumValue("CA107")
    CA_107("CA107"),
    @XmlEnumValue("CA108")
    CA_108("CA108"),
    @XmlEnumValue("CA109")
    CA_109("CA109"),
    @XmlEnumValue("CA110")
    CA_110("CA110"),
    @XmlEnumValue("CA111")
    CA_111("CA111"),
    @XmlEnumValue("CA112")
    CA_112("CA112"),
    @XmlEnumValue("CA113")
    CA_113("CA113"),
    @XmlEnumValue("CA114")
    CA_114("CA114"),
    @XmlEnumValue("CA115")
    CA_115("CA115"),
    @XmlEnumValue("CA116")
    CA_116("CA116"),
    @XmlEnumValue("CA117")
    CA_117("CA117"),
    @XmlEnumValue("CA118")
    CA_118("CA118"),
    @XmlEnumValue("CA119")
    CA_119("CA119"),
    @XmlEnumValue("CA120")
    CA_120("CA120"),
    @XmlEnumValue("CA121")
    CA_121("CA121"),
    @XmlEnumValue("CA122")
    CA_122("CA122"),
    @XmlEnumValue("CA123")
    CA_123("CA123"),
    @XmlEnumValue("CA124")
    CA_124("CA124"),
    @XmlEnumValue("CA125")
    CA_125("CA125"),
    @XmlEnumValue("CA126")
    CA_126("CA126"),
    @XmlEnumValue("CA127")
    CA_127("CA127"),
    @XmlEnumValue("CA128")
    CA_128("CA128"),
    @XmlEnumValue("CA129")
    CA_129("CA129"),
    @XmlEnumValue("CA130")
    CA_130("CA130"),
    @XmlEnumValue("CA131")
    CA_131("CA131"),
    @XmlEnumValue("CA132")
    CA_132("CA132"),
    @XmlEnumValue("CA133")
    CA_133("CA133"),
    @XmlEnumValue("CA134")
    CA_134("CA134"),
    @XmlEnumValue("CA135")
    CA_135("CA135"),
    @XmlEnumValue("CA136")
    CA_136("CA136"),
    @XmlEnumValue("CA137")
    CA_137("CA137"),
    @XmlEnumValue("CA138")
    CA_138("CA138"),
    @XmlEnumValue("CA139")
    CA_139("CA139"),
    @XmlEnumValue("CA140")
    CA_140("CA140"),
    @XmlEnumValue("CA141")
    CA_141("CA141"),
    @XmlEnumValue("CA142")
    CA_142("CA142"),
    @XmlEnumValue("CA143")
    CA_143("CA143"),
    @XmlEnumValue("CA144")
    CA_144("CA144"),
    @XmlEnumValue("CA145")
    CA_145("CA145"),
    @XmlEnumValue("CA146")
    CA_146("CA146"),
    @XmlEnumValue("CA147")
    CA_147("CA147"),
    @XmlEnumValue("CA148")
    CA_148("CA148"),
    @XmlEnumValue("CA149")
    CA_149("CA149"),
    @XmlEnumValue("CA150")
    CA_150("CA150"),
    @XmlEnumValue("CA151")
    CA_151("CA151"),
    @XmlEnumValue("CA152")
    CA_152("CA152"),
    @XmlEnumValue("CA153")
    CA_153("CA153"),
    @XmlEnumValue("CA154")
    CA_154("CA154"),
    @XmlEnumValue("CA155")
    CA_155("CA155"),
    @XmlEnumValue("CA156")
    CA_156("CA156"),
    @XmlEnumValue("CA157")
    CA_157("CA157"),
    @XmlEnumValue("CA158")
    CA_158("CA158"),
    @XmlEnumValue("CA159")
    CA_159("CA159"),
    /**
     * The last constant ends with a semicolon because the enum body goes on with a field, a
     * constructor and methods.
     */
    @XmlEnumValue("CA160")
    CA_160("CA160");
    /**
     * Holds the literal code exactly as it appears in the document, for example "CA042" for
     * CA_042. It is fixed when the constant is created and never changes.
     */
    private final String value;

    /**
     * Enum constructors are implicitly private, so these 160 constants are the only instances.
     * Adding a code requires a new constant with both annotation and argument set.
     */
    CCodigoTransporteAereo(String v) {
        // This is the only assignment, so value() and fromValue rely entirely on the constructor
        // argument and never on the annotation.
        value = v;
    }

    /**
     * Returns the catalog code, not name(). CA_005.value() gives "CA005", while name() would give
     * "CA_005", which is not a valid code.
     */
    public String value() {
        // The returned string is the same one the constant holds, so comparing two results with ==
        // works only by chance. Use equals for comparisons.
        return value;
    }

    /**
     * Looks up a constant by its exact catalog code, so the match is case-sensitive and ignores
     * whitespace differences. "ca001" or " CA001" finds nothing. The scan is linear over all 160
     * constants on each call.
     */
    public static CCodigoTransporteAereo fromValue(String v) {
        // values() returns a fresh copy of the constant array on every call, so each lookup
        // allocates an array of 160 elements before scanning. Callers that look up codes often may
        // want to cache the result.
        for (CCodigoTransporteAereo c : CCodigoTransporteAereo.values()) {
            // The comparison runs with c.value as the receiver, so a null v reaches no match and
            // falls through to the exception rather than failing with a NullPointerException here.
            if (c.value.equals(v)) {
                // All codes are distinct, so the first match is the only possible match, and
                // returning early skips nothing.
                return c;
            }
        }
        // An unknown, empty or null code raises IllegalArgumentException with the input as its
        // message, so a null input produces the message "null". No fallback constant is returned.
        throw new IllegalArgumentException(v);
    }

}

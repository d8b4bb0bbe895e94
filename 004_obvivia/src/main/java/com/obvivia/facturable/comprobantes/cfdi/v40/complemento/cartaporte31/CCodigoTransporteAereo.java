/*
 * Maps the XML simple type c_CodigoTransporteAereo onto 160 enum constants, each pairing a Java
 * name such as CA_001 with the exact text CA001 used in the XML. JAXB uses the @XmlEnumValue
 * annotations to write and read these values, and other code does the same conversion through
 * value() and fromValue. Constant names have an underscore that the XML strings lack, so
 * Enum.valueOf cannot parse the XML text and fromValue searches the constants instead.
 */
package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_CodigoTransporteAereo", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CCodigoTransporteAereo {

	@XmlEnumValue(value = "CA001")
	CA_001("CA001"),
	@XmlEnumValue(value = "CA002")
	CA_002("CA002"),
	@XmlEnumValue(value = "CA003")
	CA_003("CA003"),
	@XmlEnumValue(value = "CA004")
	CA_004("CA004"),
	@XmlEnumValue(value = "CA005")
	CA_005("CA005"),
	@XmlEnumValue(value = "CA006")
	CA_006("CA006"),
	@XmlEnumValue(value = "CA007")
	CA_007("CA007"),
	@XmlEnumValue(value = "CA008")
	CA_008("CA008"),
	@XmlEnumValue(value = "CA009")
	CA_009("CA009"),
	@XmlEnumValue(value = "CA010")
	CA_010("CA010"),
	@XmlEnumValue(value = "CA011")
	CA_011("CA011"),
	@XmlEnumValue(value = "CA012")
	CA_012("CA012"),
	@XmlEnumValue(value = "CA013")
	CA_013("CA013"),
	@XmlEnumValue(value = "CA014")
	CA_014("CA014"),
	@XmlEnumValue(value = "CA015")
	CA_015("CA015"),
	@XmlEnumValue(value = "CA016")
	CA_016("CA016"),
	@XmlEnumValue(value = "CA017")
	CA_017("CA017"),
	@XmlEnumValue(value = "CA018")
	CA_018("CA018"),
	@XmlEnumValue(value = "CA019")
	CA_019("CA019"),
	@XmlEnumValue(value = "CA020")
	CA_020("CA020"),
	@XmlEnumValue(value = "CA021")
	CA_021("CA021"),
	@XmlEnumValue(value = "CA022")
	CA_022("CA022"),
	@XmlEnumValue(value = "CA023")
	CA_023("CA023"),
	@XmlEnumValue(value = "CA024")
	CA_024("CA024"),
	@XmlEnumValue(value = "CA025")
	CA_025("CA025"),
	@XmlEnumValue(value = "CA026")
	CA_026("CA026"),
	@XmlEnumValue(value = "CA027")
	CA_027("CA027"),
	@XmlEnumValue(value = "CA028")
	CA_028("CA028"),
	@XmlEnumValue(value = "CA029")
	CA_029("CA029"),
	@XmlEnumValue(value = "CA030")
	CA_030("CA030"),
	@XmlEnumValue(value = "CA031")
	CA_031("CA031"),
	@XmlEnumValue(value = "CA032")
	CA_032("CA032"),
	@XmlEnumValue(value = "CA033")
	CA_033("CA033"),
	@XmlEnumValue(value = "CA034")
	CA_034("CA034"),
	@XmlEnumValue(value = "CA035")
	CA_035("CA035"),
	@XmlEnumValue(value = "CA036")
	CA_036("CA036"),
	@XmlEnumValue(value = "CA037")
	CA_037("CA037"),
	@XmlEnumValue(value = "CA038")
	CA_038("CA038"),
	@XmlEnumValue(value = "CA039")
	CA_039("CA039"),
	@XmlEnumValue(value = "CA040")
	CA_040("CA040"),
	@XmlEnumValue(value = "CA041")
	CA_041("CA041"),
	@XmlEnumValue(value = "CA042")
	CA_042("CA042"),
	@XmlEnumValue(value = "CA043")
	CA_043("CA043"),
	@XmlEnumValue(value = "CA044")
	CA_044("CA044"),
	@XmlEnumValue(value = "CA045")
	CA_045("CA045"),
	@XmlEnumValue(value = "CA046")
	CA_046("CA046"),
	@XmlEnumValue(value = "CA047")
	CA_047("CA047"),
	@XmlEnumValue(value = "CA048")
	CA_048("CA048"),
	@XmlEnumValue(value = "CA049")
	CA_049("CA049"),
	@XmlEnumValue(value = "CA050")
	CA_050("CA050"),
	@XmlEnumValue(value = "CA051")
	CA_051("CA051"),
	@XmlEnumValue(value = "CA052")
	CA_052("CA052"),
	@XmlEnumValue(value = "CA053")
	CA_053("CA053"),
	@XmlEnumValue(value = "CA054")
	CA_054("CA054"),
	@XmlEnumValue(value = "CA055")
	CA_055("CA055"),
	@XmlEnumValue(value = "CA056")
	CA_056("CA056"),
	@XmlEnumValue(value = "CA057")
	CA_057("CA057"),
	@XmlEnumValue(value = "CA058")
	CA_058("CA058"),
	@XmlEnumValue(value = "CA059")
	CA_059("CA059"),
	@XmlEnumValue(value = "CA060")
	CA_060("CA060"),
	@XmlEnumValue(value = "CA061")
	CA_061("CA061"),
	@XmlEnumValue(value = "CA062")
	CA_062("CA062"),
	@XmlEnumValue(value = "CA063")
	CA_063("CA063"),
	@XmlEnumValue(value = "CA064")
	CA_064("CA064"),
	@XmlEnumValue(value = "CA065")
	CA_065("CA065"),
	@XmlEnumValue(value = "CA066")
	CA_066("CA066"),
	@XmlEnumValue(value = "CA067")
	CA_067("CA067"),
	@XmlEnumValue(value = "CA068")
	CA_068("CA068"),
	@XmlEnumValue(value = "CA069")
	CA_069("CA069"),
	@XmlEnumValue(value = "CA070")
	CA_070("CA070"),
	@XmlEnumValue(value = "CA071")
	CA_071("CA071"),
	@XmlEnumValue(value = "CA072")
	CA_072("CA072"),
	@XmlEnumValue(value = "CA073")
	CA_073("CA073"),
	@XmlEnumValue(value = "CA074")
	CA_074("CA074"),
	@XmlEnumValue(value = "CA075")
	CA_075("CA075"),
	@XmlEnumValue(value = "CA076")
	CA_076("CA076"),
	@XmlEnumValue(value = "CA077")
	CA_077("CA077"),
	@XmlEnumValue(value = "CA078")
	CA_078("CA078"),
	@XmlEnumValue(value = "CA079")
	CA_079("CA079"),
	@XmlEnumValue(value = "CA080")
	CA_080("CA080"),
	@XmlEnumValue(value = "CA081")
	CA_081("CA081"),
	@XmlEnumValue(value = "CA082")
	CA_082("CA082"),
	@XmlEnumValue(value = "CA083")
	CA_083("CA083"),
	@XmlEnumValue(value = "CA084")
	CA_084("CA084"),
	@XmlEnumValue(value = "CA085")
	CA_085("CA085"),
	@XmlEnumValue(value = "CA086")
	CA_086("CA086"),
	@XmlEnumValue(value = "CA087")
	CA_087("CA087"),
	@XmlEnumValue(value = "CA088")
	CA_088("CA088"),
	@XmlEnumValue(value = "CA089")
	CA_089("CA089"),
	@XmlEnumValue(value = "CA090")
	CA_090("CA090"),
	@XmlEnumValue(value = "CA091")
	CA_091("CA091"),
	@XmlEnumValue(value = "CA092")
	CA_092("CA092"),
	@XmlEnumValue(value = "CA093")
	CA_093("CA093"),
	@XmlEnumValue(value = "CA094")
	CA_094("CA094"),
	@XmlEnumValue(value = "CA095")
	CA_095("CA095"),
	@XmlEnumValue(value = "CA096")
	CA_096("CA096"),
	@XmlEnumValue(value = "CA097")
	CA_097("CA097"),
	@XmlEnumValue(value = "CA098")
	CA_098("CA098"),
	@XmlEnumValue(value = "CA099")
	CA_099("CA099"),
	@XmlEnumValue(value = "CA100")
	CA_100("CA100"),
	@XmlEnumValue(value = "CA101")
	CA_101("CA101"),
	@XmlEnumValue(value = "CA102")
	CA_102("CA102"),
	@XmlEnumValue(value = "CA103")
	CA_103("CA103"),
	@XmlEnumValue(value = "CA104")
	CA_104("CA104"),
	@XmlEnumValue(value = "CA105")
	CA_105("CA105"),
	@XmlEnumValue(value = "CA106")
	CA_106("CA106"),
	@XmlEnumValue(value = "CA107")
	CA_107("CA107"),
	@XmlEnumValue(value = "CA108")
	CA_108("CA108"),
	@XmlEnumValue(value = "CA109")
	CA_109("CA109"),
	@XmlEnumValue(value = "CA110")
	CA_110("CA110"),
	@XmlEnumValue(value = "CA111")
	CA_111("CA111"),
	@XmlEnumValue(value = "CA112")
	CA_112("CA112"),
	@XmlEnumValue(value = "CA113")
	CA_113("CA113"),
	@XmlEnumValue(value = "CA114")
	CA_114("CA114"),
	@XmlEnumValue(value = "CA115")
	CA_115("CA115"),
	@XmlEnumValue(value = "CA116")
	CA_116("CA116"),
	@XmlEnumValue(value = "CA117")
	CA_117("CA117"),
	@XmlEnumValue(value = "CA118")
	CA_118("CA118"),
	@XmlEnumValue(value = "CA119")
	CA_119("CA119"),
	@XmlEnumValue(value = "CA120")
	CA_120("CA120"),
	@XmlEnumValue(value = "CA121")
	CA_121("CA121"),
	@XmlEnumValue(value = "CA122")
	CA_122("CA122"),
	@XmlEnumValue(value = "CA123")
	CA_123("CA123"),
	@XmlEnumValue(value = "CA124")
	CA_124("CA124"),
	@XmlEnumValue(value = "CA125")
	CA_125("CA125"),
	@XmlEnumValue(value = "CA126")
	CA_126("CA126"),
	@XmlEnumValue(value = "CA127")
	CA_127("CA127"),
	@XmlEnumValue(value = "CA128")
	CA_128("CA128"),
	@XmlEnumValue(value = "CA129")
	CA_129("CA129"),
	@XmlEnumValue(value = "CA130")
	CA_130("CA130"),
	@XmlEnumValue(value = "CA131")
	CA_131("CA131"),
	@XmlEnumValue(value = "CA132")
	CA_132("CA132"),
	@XmlEnumValue(value = "CA133")
	CA_133("CA133"),
	@XmlEnumValue(value = "CA134")
	CA_134("CA134"),
	@XmlEnumValue(value = "CA135")
	CA_135("CA135"),
	@XmlEnumValue(value = "CA136")
	CA_136("CA136"),
	@XmlEnumValue(value = "CA137")
	CA_137("CA137"),
	@XmlEnumValue(value = "CA138")
	CA_138("CA138"),
	@XmlEnumValue(value = "CA139")
	CA_139("CA139"),
	@XmlEnumValue(value = "CA140")
	CA_140("CA140"),
	@XmlEnumValue(value = "CA141")
	CA_141("CA141"),
	@XmlEnumValue(value = "CA142")
	CA_142("CA142"),
	@XmlEnumValue(value = "CA143")
	CA_143("CA143"),
	@XmlEnumValue(value = "CA144")
	CA_144("CA144"),
	@XmlEnumValue(value = "CA145")
	CA_145("CA145"),
	@XmlEnumValue(value = "CA146")
	CA_146("CA146"),
	@XmlEnumValue(value = "CA147")
	CA_147("CA147"),
	@XmlEnumValue(value = "CA148")
	CA_148("CA148"),
	@XmlEnumValue(value = "CA149")
	CA_149("CA149"),
	@XmlEnumValue(value = "CA150")
	CA_150("CA150"),
	@XmlEnumValue(value = "CA151")
	CA_151("CA151"),
	@XmlEnumValue(value = "CA152")
	CA_152("CA152"),
	@XmlEnumValue(value = "CA153")
	CA_153("CA153"),
	@XmlEnumValue(value = "CA154")
	CA_154("CA154"),
	@XmlEnumValue(value = "CA155")
	CA_155("CA155"),
	@XmlEnumValue(value = "CA156")
	CA_156("CA156"),
	@XmlEnumValue(value = "CA157")
	CA_157("CA157"),
	@XmlEnumValue(value = "CA158")
	CA_158("CA158"),
	@XmlEnumValue(value = "CA159")
	CA_159("CA159"),
	@XmlEnumValue(value = "CA160")
	CA_160("CA160");
	/**
	 * Holds the XML text for the constant. It is final and set once by the constructor, so it
	 * cannot drift from the annotation after the enum is loaded.
	 */
	private final String value;

	/**
	 * Only the constant declarations above can call this constructor, which enums make implicitly
	 * private, so every value comes from this list.
	 */
	CCodigoTransporteAereo(String v) {
		value = v;
	}

	/**
	 * Returns the XML text, for example "CA007" for CA_007, rather than name(), which would give
	 * "CA_007".
	 */
	public String value() {
		return value;
	}

	/**
	 * Turns XML text back into a constant by linear search in declaration order. For example,
	 * fromValue("CA003") compares CA_001 and CA_002, then matches CA_003 on the third comparison;
	 * an unknown code takes all 160 comparisons before the throw.
	 */
	public static CCodigoTransporteAereo fromValue(String v) {
		// values() returns a new copy of the constant array on every call, so each lookup
		// allocates an array of 160 elements.
		for (CCodigoTransporteAereo c : CCodigoTransporteAereo.values()) {
			// The match is exact and case-sensitive: "ca003", "CA003 " with a trailing space, or
			// the constant name "CA_003" all fail to match. A null argument matches nothing,
			// because equals(null) is false, and so reaches the throw below.
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Any unmatched input ends here. The exception message is the rejected text itself, or
		// null when null was passed.
		throw new IllegalArgumentException(v);
	}

}

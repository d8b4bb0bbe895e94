/*
 * Maps the XML simple type c_DerechosDePaso onto 119 enum constants, CDP_001 through CDP_119, each
 * storing the exact XML text, such as CDP001, that JAXB writes and reads through @XmlEnumValue.
 * value() turns a constant into that text, and fromValue reverses it by scanning the constants.
 * Code that parses this XML text must call fromValue rather than valueOf, because the Java names
 * carry an underscore that the XML strings do not.
 */
package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Binding by this type name and namespace lets JAXB map the schema's simple type to this enum, so
 * JAXB uses the annotation text of each constant, not the Java identifier.
 */
@XmlType(name = "c_DerechosDePaso", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CDerechosDePaso {

	@XmlEnumValue(value = "CDP001")
	CDP_001("CDP001"),
	@XmlEnumValue(value = "CDP002")
	CDP_002("CDP002"),
	@XmlEnumValue(value = "CDP003")
	CDP_003("CDP003"),
	@XmlEnumValue(value = "CDP004")
	CDP_004("CDP004"),
	@XmlEnumValue(value = "CDP005")
	CDP_005("CDP005"),
	@XmlEnumValue(value = "CDP006")
	CDP_006("CDP006"),
	@XmlEnumValue(value = "CDP007")
	CDP_007("CDP007"),
	@XmlEnumValue(value = "CDP008")
	CDP_008("CDP008"),
	@XmlEnumValue(value = "CDP009")
	CDP_009("CDP009"),
	@XmlEnumValue(value = "CDP010")
	CDP_010("CDP010"),
	@XmlEnumValue(value = "CDP011")
	CDP_011("CDP011"),
	@XmlEnumValue(value = "CDP012")
	CDP_012("CDP012"),
	@XmlEnumValue(value = "CDP013")
	CDP_013("CDP013"),
	@XmlEnumValue(value = "CDP014")
	CDP_014("CDP014"),
	@XmlEnumValue(value = "CDP015")
	CDP_015("CDP015"),
	@XmlEnumValue(value = "CDP016")
	CDP_016("CDP016"),
	@XmlEnumValue(value = "CDP017")
	CDP_017("CDP017"),
	@XmlEnumValue(value = "CDP018")
	CDP_018("CDP018"),
	@XmlEnumValue(value = "CDP019")
	CDP_019("CDP019"),
	@XmlEnumValue(value = "CDP020")
	CDP_020("CDP020"),
	@XmlEnumValue(value = "CDP021")
	CDP_021("CDP021"),
	@XmlEnumValue(value = "CDP022")
	CDP_022("CDP022"),
	@XmlEnumValue(value = "CDP023")
	CDP_023("CDP023"),
	@XmlEnumValue(value = "CDP024")
	CDP_024("CDP024"),
	@XmlEnumValue(value = "CDP025")
	CDP_025("CDP025"),
	@XmlEnumValue(value = "CDP026")
	CDP_026("CDP026"),
	@XmlEnumValue(value = "CDP027")
	CDP_027("CDP027"),
	@XmlEnumValue(value = "CDP028")
	CDP_028("CDP028"),
	@XmlEnumValue(value = "CDP029")
	CDP_029("CDP029"),
	@XmlEnumValue(value = "CDP030")
	CDP_030("CDP030"),
	@XmlEnumValue(value = "CDP031")
	CDP_031("CDP031"),
	@XmlEnumValue(value = "CDP032")
	CDP_032("CDP032"),
	@XmlEnumValue(value = "CDP033")
	CDP_033("CDP033"),
	@XmlEnumValue(value = "CDP034")
	CDP_034("CDP034"),
	@XmlEnumValue(value = "CDP035")
	CDP_035("CDP035"),
	@XmlEnumValue(value = "CDP036")
	CDP_036("CDP036"),
	@XmlEnumValue(value = "CDP037")
	CDP_037("CDP037"),
	@XmlEnumValue(value = "CDP038")
	CDP_038("CDP038"),
	@XmlEnumValue(value = "CDP039")
	CDP_039("CDP039"),
	@XmlEnumValue(value = "CDP040")
	CDP_040("CDP040"),
	@XmlEnumValue(value = "CDP041")
	CDP_041("CDP041"),
	@XmlEnumValue(value = "CDP042")
	CDP_042("CDP042"),
	@XmlEnumValue(value = "CDP043")
	CDP_043("CDP043"),
	@XmlEnumValue(value = "CDP044")
	CDP_044("CDP044"),
	@XmlEnumValue(value = "CDP045")
	CDP_045("CDP045"),
	@XmlEnumValue(value = "CDP046")
	CDP_046("CDP046"),
	@XmlEnumValue(value = "CDP047")
	CDP_047("CDP047"),
	@XmlEnumValue(value = "CDP048")
	CDP_048("CDP048"),
	@XmlEnumValue(value = "CDP049")
	CDP_049("CDP049"),
	@XmlEnumValue(value = "CDP050")
	CDP_050("CDP050"),
	@XmlEnumValue(value = "CDP051")
	CDP_051("CDP051"),
	@XmlEnumValue(value = "CDP052")
	CDP_052("CDP052"),
	@XmlEnumValue(value = "CDP053")
	CDP_053("CDP053"),
	@XmlEnumValue(value = "CDP054")
	CDP_054("CDP054"),
	@XmlEnumValue(value = "CDP055")
	CDP_055("CDP055"),
	@XmlEnumValue(value = "CDP056")
	CDP_056("CDP056"),
	@XmlEnumValue(value = "CDP057")
	CDP_057("CDP057"),
	@XmlEnumValue(value = "CDP058")
	CDP_058("CDP058"),
	@XmlEnumValue(value = "CDP059")
	CDP_059("CDP059"),
	@XmlEnumValue(value = "CDP060")
	CDP_060("CDP060"),
	@XmlEnumValue(value = "CDP061")
	CDP_061("CDP061"),
	@XmlEnumValue(value = "CDP062")
	CDP_062("CDP062"),
	@XmlEnumValue(value = "CDP063")
	CDP_063("CDP063"),
	@XmlEnumValue(value = "CDP064")
	CDP_064("CDP064"),
	@XmlEnumValue(value = "CDP065")
	CDP_065("CDP065"),
	@XmlEnumValue(value = "CDP066")
	CDP_066("CDP066"),
	@XmlEnumValue(value = "CDP067")
	CDP_067("CDP067"),
	@XmlEnumValue(value = "CDP068")
	CDP_068("CDP068"),
	@XmlEnumValue(value = "CDP069")
	CDP_069("CDP069"),
	@XmlEnumValue(value = "CDP070")
	CDP_070("CDP070"),
	@XmlEnumValue(value = "CDP071")
	CDP_071("CDP071"),
	@XmlEnumValue(value = "CDP072")
	CDP_072("CDP072"),
	@XmlEnumValue(value = "CDP073")
	CDP_073("CDP073"),
	@XmlEnumValue(value = "CDP074")
	CDP_074("CDP074"),
	@XmlEnumValue(value = "CDP075")
	CDP_075("CDP075"),
	@XmlEnumValue(value = "CDP076")
	CDP_076("CDP076"),
	@XmlEnumValue(value = "CDP077")
	CDP_077("CDP077"),
	@XmlEnumValue(value = "CDP078")
	CDP_078("CDP078"),
	@XmlEnumValue(value = "CDP079")
	CDP_079("CDP079"),
	@XmlEnumValue(value = "CDP080")
	CDP_080("CDP080"),
	@XmlEnumValue(value = "CDP081")
	CDP_081("CDP081"),
	@XmlEnumValue(value = "CDP082")
	CDP_082("CDP082"),
	@XmlEnumValue(value = "CDP083")
	CDP_083("CDP083"),
	@XmlEnumValue(value = "CDP084")
	CDP_084("CDP084"),
	@XmlEnumValue(value = "CDP085")
	CDP_085("CDP085"),
	@XmlEnumValue(value = "CDP086")
	CDP_086("CDP086"),
	@XmlEnumValue(value = "CDP087")
	CDP_087("CDP087"),
	@XmlEnumValue(value = "CDP088")
	CDP_088("CDP088"),
	@XmlEnumValue(value = "CDP089")
	CDP_089("CDP089"),
	@XmlEnumValue(value = "CDP090")
	CDP_090("CDP090"),
	@XmlEnumValue(value = "CDP091")
	CDP_091("CDP091"),
	@XmlEnumValue(value = "CDP092")
	CDP_092("CDP092"),
	@XmlEnumValue(value = "CDP093")
	CDP_093("CDP093"),
	@XmlEnumValue(value = "CDP094")
	CDP_094("CDP094"),
	@XmlEnumValue(value = "CDP095")
	CDP_095("CDP095"),
	@XmlEnumValue(value = "CDP096")
	CDP_096("CDP096"),
	@XmlEnumValue(value = "CDP097")
	CDP_097("CDP097"),
	@XmlEnumValue(value = "CDP098")
	CDP_098("CDP098"),
	@XmlEnumValue(value = "CDP099")
	CDP_099("CDP099"),
	@XmlEnumValue(value = "CDP100")
	CDP_100("CDP100"),
	@XmlEnumValue(value = "CDP101")
	CDP_101("CDP101"),
	@XmlEnumValue(value = "CDP102")
	CDP_102("CDP102"),
	@XmlEnumValue(value = "CDP103")
	CDP_103("CDP103"),
	@XmlEnumValue(value = "CDP104")
	CDP_104("CDP104"),
	@XmlEnumValue(value = "CDP105")
	CDP_105("CDP105"),
	@XmlEnumValue(value = "CDP106")
	CDP_106("CDP106"),
	@XmlEnumValue(value = "CDP107")
	CDP_107("CDP107"),
	@XmlEnumValue(value = "CDP108")
	CDP_108("CDP108"),
	@XmlEnumValue(value = "CDP109")
	CDP_109("CDP109"),
	@XmlEnumValue(value = "CDP110")
	CDP_110("CDP110"),
	@XmlEnumValue(value = "CDP111")
	CDP_111("CDP111"),
	@XmlEnumValue(value = "CDP112")
	CDP_112("CDP112"),
	@XmlEnumValue(value = "CDP113")
	CDP_113("CDP113"),
	@XmlEnumValue(value = "CDP114")
	CDP_114("CDP114"),
	@XmlEnumValue(value = "CDP115")
	CDP_115("CDP115"),
	@XmlEnumValue(value = "CDP116")
	CDP_116("CDP116"),
	@XmlEnumValue(value = "CDP117")
	CDP_117("CDP117"),
	@XmlEnumValue(value = "CDP118")
	CDP_118("CDP118"),
	/**
	 * The list ends here with a semicolon. Adding a code means appending an annotated constant
	 * whose two strings match and do not duplicate an existing one.
	 */
	@XmlEnumValue(value = "CDP119")
	CDP_119("CDP119");
	/**
	 * Set only by the constructor and never reassigned, so value() always reports the string given
	 * in the constant's declaration.
	 */
	private final String value;

	/**
	 * Called once for each declared constant when the enum class is initialized.
	 */
	CDerechosDePaso(String v) {
		value = v;
	}

	/**
	 * Gives the XML form of the constant, for example "CDP045" for CDP_045, which differs from
	 * name() by the missing underscore.
	 */
	public String value() {
		return value;
	}

	/**
	 * Finds the constant whose stored text equals v, checking in declaration order. For example,
	 * "CDP119" is the last constant, so it matches only on the 119th comparison, the same number
	 * of steps an unknown code takes before being rejected.
	 */
	public static CDerechosDePaso fromValue(String v) {
		for (CDerechosDePaso c : CDerechosDePaso.values()) {
			// Comparison uses String.equals, so it is exact: different case, surrounding
			// whitespace or the Java name "CDP_010" will not match "CDP010".
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Reached for any text not in the list, including null, since no stored value equals null.
		// The message carries the rejected input.
		throw new IllegalArgumentException(v);
	}

}

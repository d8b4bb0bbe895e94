package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The schema type name and catalog namespace bind this enum during marshalling and unmarshalling.
 * Editing them breaks the match with the schema even though the codes are unchanged.
 */
@XmlType(name = "c_NumAutorizacionNaviero31", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CNumAutorizacionNaviero {

	/***** CATALOGO NUMAUTORIZACIONNAVIERO ********************************* **/

	@XmlEnumValue("SCT418/020/2016")
	SCT_418_020_2016("SCT418/020/2016"),
	/**
	 * The list is ordered by the year part first and then by number within each year. The numbers
	 * are not contiguous, so a gap does not mean a code was left out.
	 */
	@XmlEnumValue("SCT418/021/2016")
	SCT_418_021_2016("SCT418/021/2016"),
	/**
	 * Slashes cannot appear in Java identifiers, so each constant name uses underscores in their
	 * place and after SCT. Only the annotation and constructor strings hold the real code.
	 */
	@XmlEnumValue("SCT418/025/2016")
	SCT_418_025_2016("SCT418/025/2016"),
	@XmlEnumValue("SCT418/026/2016")
	SCT_418_026_2016("SCT418/026/2016"),
	@XmlEnumValue("SCT418/028/2016")
	SCT_418_028_2016("SCT418/028/2016"),
	@XmlEnumValue("SCT418/029/2016")
	SCT_418_029_2016("SCT418/029/2016"),
	@XmlEnumValue("SCT418/030/2016")
	SCT_418_030_2016("SCT418/030/2016"),
	@XmlEnumValue("SCT418/034/2016")
	SCT_418_034_2016("SCT418/034/2016"),
	@XmlEnumValue("SCT418/036/2016")
	SCT_418_036_2016("SCT418/036/2016"),
	@XmlEnumValue("SCT418/042/2016")
	SCT_418_042_2016("SCT418/042/2016"),
	@XmlEnumValue("SCT418/046/2016")
	SCT_418_046_2016("SCT418/046/2016"),
	@XmlEnumValue("SCT418/047/2016")
	SCT_418_047_2016("SCT418/047/2016"),
	@XmlEnumValue("SCT418/048/2016")
	SCT_418_048_2016("SCT418/048/2016"),
	@XmlEnumValue("SCT418/051/2016")
	SCT_418_051_2016("SCT418/051/2016"),
	@XmlEnumValue("SCT418/052/2016")
	SCT_418_052_2016("SCT418/052/2016"),
	@XmlEnumValue("SCT418/010/2017")
	SCT_418_010_2017("SCT418/010/2017"),
	@XmlEnumValue("SCT418/014/2017")
	SCT_418_014_2017("SCT418/014/2017"),
	@XmlEnumValue("SCT418/017/2017")
	SCT_418_017_2017("SCT418/017/2017"),
	@XmlEnumValue("SCT418/021/2017")
	SCT_418_021_2017("SCT418/021/2017"),
	@XmlEnumValue("SCT418/022/2017")
	SCT_418_022_2017("SCT418/022/2017"),
	@XmlEnumValue("SCT418/023/2017")
	SCT_418_023_2017("SCT418/023/2017"),
	@XmlEnumValue("SCT418/024/2017")
	SCT_418_024_2017("SCT418/024/2017"),
	@XmlEnumValue("SCT418/030/2017")
	SCT_418_030_2017("SCT418/030/2017"),
	@XmlEnumValue("SCT418/031/2017")
	SCT_418_031_2017("SCT418/031/2017"),
	@XmlEnumValue("SCT418/034/2017")
	SCT_418_034_2017("SCT418/034/2017"),
	@XmlEnumValue("SCT418/035/2017")
	SCT_418_035_2017("SCT418/035/2017"),
	@XmlEnumValue("SCT418/038/2017")
	SCT_418_038_2017("SCT418/038/2017"),
	@XmlEnumValue("SCT418/044/2017")
	SCT_418_044_2017("SCT418/044/2017"),
	@XmlEnumValue("SCT418/045/2017")
	SCT_418_045_2017("SCT418/045/2017"),
	@XmlEnumValue("SCT418/047/2017")
	SCT_418_047_2017("SCT418/047/2017"),
	@XmlEnumValue("SCT418/053/2017")
	SCT_418_053_2017("SCT418/053/2017"),
	@XmlEnumValue("SCT418/054/2017")
	SCT_418_054_2017("SCT418/054/2017"),
	@XmlEnumValue("SCT418/056/2017")
	SCT_418_056_2017("SCT418/056/2017"),
	@XmlEnumValue("SCT418/057/2017")
	SCT_418_057_2017("SCT418/057/2017"),
	@XmlEnumValue("SCT418/060/2017")
	SCT_418_060_2017("SCT418/060/2017"),
	@XmlEnumValue("SCT418/061/2017")
	SCT_418_061_2017("SCT418/061/2017"),
	@XmlEnumValue("SCT418/064/2017")
	SCT_418_064_2017("SCT418/064/2017"),
	@XmlEnumValue("SCT418/065/2017")
	SCT_418_065_2017("SCT418/065/2017"),
	@XmlEnumValue("SCT418/006/2018")
	SCT_418_006_2018("SCT418/006/2018"),
	@XmlEnumValue("SCT418/013/2018")
	SCT_418_013_2018("SCT418/013/2018"),
	@XmlEnumValue("SCT418/014/2018")
	SCT_418_014_2018("SCT418/014/2018"),
	@XmlEnumValue("SCT418/017/2018")
	SCT_418_017_2018("SCT418/017/2018"),
	@XmlEnumValue("SCT418/018/2018")
	SCT_418_018_2018("SCT418/018/2018"),
	@XmlEnumValue("SCT418/019/2018")
	SCT_418_019_2018("SCT418/019/2018"),
	@XmlEnumValue("SCT418/022/2018")
	SCT_418_022_2018("SCT418/022/2018"),
	@XmlEnumValue("SCT418/026/2018")
	SCT_418_026_2018("SCT418/026/2018"),
	@XmlEnumValue("SCT418/031/2018")
	SCT_418_031_2018("SCT418/031/2018"),
	@XmlEnumValue("SCT418/033/2018")
	SCT_418_033_2018("SCT418/033/2018"),
	@XmlEnumValue("SCT418/037/2018")
	SCT_418_037_2018("SCT418/037/2018"),
	@XmlEnumValue("SCT418/038/2018")
	SCT_418_038_2018("SCT418/038/2018"),
	@XmlEnumValue("SCT418/040/2018")
	SCT_418_040_2018("SCT418/040/2018"),
	@XmlEnumValue("SCT418/041/2018")
	SCT_418_041_2018("SCT418/041/2018"),
	@XmlEnumValue("SCT418/043/2018")
	SCT_418_043_2018("SCT418/043/2018"),
	@XmlEnumValue("SCT418/045/2018")
	SCT_418_045_2018("SCT418/045/2018"),
	@XmlEnumValue("SCT418/046/2018")
	SCT_418_046_2018("SCT418/046/2018"),
	@XmlEnumValue("SCT418/048/2018")
	SCT_418_048_2018("SCT418/048/2018"),
	@XmlEnumValue("SCT418/050/2018")
	SCT_418_050_2018("SCT418/050/2018"),
	@XmlEnumValue("SCT418/053/2018")
	SCT_418_053_2018("SCT418/053/2018"),
	@XmlEnumValue("SCT418/057/2018")
	SCT_418_057_2018("SCT418/057/2018"),
	@XmlEnumValue("SCT418/068/2018")
	SCT_418_068_2018("SCT418/068/2018"),
	@XmlEnumValue("SCT418/003/2019")
	SCT_418_003_2019("SCT418/003/2019"),
	@XmlEnumValue("SCT418/005/2019")
	SCT_418_005_2019("SCT418/005/2019"),
	@XmlEnumValue("SCT418/013/2019")
	SCT_418_013_2019("SCT418/013/2019"),
	@XmlEnumValue("SCT418/015/2019")
	SCT_418_015_2019("SCT418/015/2019"),
	@XmlEnumValue("SCT418/020/2019")
	SCT_418_020_2019("SCT418/020/2019"),
	@XmlEnumValue("SCT418/025/2019")
	SCT_418_025_2019("SCT418/025/2019"),
	@XmlEnumValue("SCT418/026/2019")
	SCT_418_026_2019("SCT418/026/2019"),
	@XmlEnumValue("SCT418/027/2019")
	SCT_418_027_2019("SCT418/027/2019"),
	@XmlEnumValue("SCT418/029/2019")
	SCT_418_029_2019("SCT418/029/2019"),
	@XmlEnumValue("SCT418/036/2019")
	SCT_418_036_2019("SCT418/036/2019"),
	@XmlEnumValue("SCT418/037/2019")
	SCT_418_037_2019("SCT418/037/2019"),
	@XmlEnumValue("SCT418/038/2019")
	SCT_418_038_2019("SCT418/038/2019"),
	@XmlEnumValue("SCT418/041/2019")
	SCT_418_041_2019("SCT418/041/2019"),
	@XmlEnumValue("SCT418/045/2019")
	SCT_418_045_2019("SCT418/045/2019"),
	@XmlEnumValue("SCT418/046/2019")
	SCT_418_046_2019("SCT418/046/2019"),
	@XmlEnumValue("SCT418/003/2020")
	SCT_418_003_2020("SCT418/003/2020"),
	@XmlEnumValue("SCT418/005/2020")
	SCT_418_005_2020("SCT418/005/2020"),
	@XmlEnumValue("SCT418/006/2020")
	SCT_418_006_2020("SCT418/006/2020"),
	@XmlEnumValue("SCT418/010/2020")
	SCT_418_010_2020("SCT418/010/2020"),
	@XmlEnumValue("SCT418/011/2020")
	SCT_418_011_2020("SCT418/011/2020"),
	@XmlEnumValue("SCT418/012/2020")
	SCT_418_012_2020("SCT418/012/2020"),
	@XmlEnumValue("SCT418/013/2020")
	SCT_418_013_2020("SCT418/013/2020"),
	@XmlEnumValue("SCT418/023/2020")
	SCT_418_023_2020("SCT418/023/2020"),
	@XmlEnumValue("SCT418/024/2020")
	SCT_418_024_2020("SCT418/024/2020"),
	@XmlEnumValue("SCT418/025/2020")
	SCT_418_025_2020("SCT418/025/2020"),
	@XmlEnumValue("SCT418/026/2020")
	SCT_418_026_2020("SCT418/026/2020"),
	@XmlEnumValue("SCT418/027/2020")
	SCT_418_027_2020("SCT418/027/2020"),
	@XmlEnumValue("SCT418/029/2020")
	SCT_418_029_2020("SCT418/029/2020"),
	@XmlEnumValue("SCT418/030/2020")
	SCT_418_030_2020("SCT418/030/2020"),
	@XmlEnumValue("SCT418/031/2020")
	SCT_418_031_2020("SCT418/031/2020"),
	@XmlEnumValue("SCT418/032/2020")
	SCT_418_032_2020("SCT418/032/2020"),
	@XmlEnumValue("SCT418/033/2020")
	SCT_418_033_2020("SCT418/033/2020"),
	@XmlEnumValue("SCT418/035/2020")
	SCT_418_035_2020("SCT418/035/2020"),
	@XmlEnumValue("SCT418/036/2020")
	SCT_418_036_2020("SCT418/036/2020"),
	@XmlEnumValue("SCT418/037/2020")
	SCT_418_037_2020("SCT418/037/2020"),
	@XmlEnumValue("SCT418/040/2020")
	SCT_418_040_2020("SCT418/040/2020"),
	@XmlEnumValue("SCT418/041/2020")
	SCT_418_041_2020("SCT418/041/2020"),
	@XmlEnumValue("SCT418/042/2020")
	SCT_418_042_2020("SCT418/042/2020"),
	/**
	 * Numbers restart with each year, so the same number appears under several years, for example
	 * 021 in 2016, 2017 and 2021. Only the full string including the year identifies a constant.
	 */
	@XmlEnumValue("SCT418/001/2021")
	SCT_418_001_2021("SCT418/001/2021"),
	@XmlEnumValue("SCT418/005/2021")
	SCT_418_005_2021("SCT418/005/2021"),
	@XmlEnumValue("SCT418/006/2021")
	SCT_418_006_2021("SCT418/006/2021"),
	@XmlEnumValue("SCT418/007/2021")
	SCT_418_007_2021("SCT418/007/2021"),
	@XmlEnumValue("SCT418/013/2021")
	SCT_418_013_2021("SCT418/013/2021"),
	@XmlEnumValue("SCT418/020/2021")
	SCT_418_020_2021("SCT418/020/2021"),
	/**
	 * The last constant ends with a semicolon, and a new code has to go before it. Because the
	 * list is sorted by year, an entry for a new year belongs after the 2021 group.
	 */
	@XmlEnumValue("SCT418/021/2021")
	SCT_418_021_2021("SCT418/021/2021");
    
	private final String value;

    /**
     * The argument is always the same literal as the annotation above each constant. No other code
     * can create instances.
     */
    CNumAutorizacionNaviero(String v) {
        value = v;
    }

    /**
     * Returns the code with its slashes, for example "SCT418/001/2021". This differs from name(),
     * which returns the identifier with underscores.
     */
    public String value() {
        return value;
    }

    /**
     * Returns the constant whose code equals v exactly, for example "SCT418/045/2019" returns
     * SCT_418_045_2019. The comparison is case-sensitive, and surrounding whitespace is not
     * trimmed, so "sct418/045/2019" or "SCT418/045/2019 " do not match. The search walks every
     * constant in declaration order, so the cost grows with the list.
     */
    public static CNumAutorizacionNaviero fromValue(String v) {
        // values() copies the array on every call. The scan stops at the first match, which is
        // enough because every listed code is unique.
        for (CNumAutorizacionNaviero c: CNumAutorizacionNaviero.values()) {
            // The call runs on the stored value, so a null v only fails the comparison and never
            // raises NullPointerException.
            if (c.value.equals(v)) {
                // Returning on the first hit is enough because no code appears twice in the list.
                return c;
            }
        }
        // Codes that are not listed, including null, end here with IllegalArgumentException
        // carrying the rejected text. This method never returns null.
        throw new IllegalArgumentException(v);
    }

}

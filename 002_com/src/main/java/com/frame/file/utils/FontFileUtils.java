package com.frame.file.utils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class  FontFileUtils {

    // 常见字体文件扩展名集合（统一使用小写方便比较）
    private static final Set<String> FONT_EXTENSIONS = new HashSet<>();

    // 静态初始化块，初始化常见字体扩展名
    static {
        String[] extensions = {
                "ttf",    // TrueType Font
                "otf",    // OpenType Font
                "woff",   // Web Open Font Format
                "woff2",  // Web Open Font Format 2.0
                "eot",    // Embedded OpenType
                "svg",    // SVG Font
                "fon",    // Windows Font File
                "fnt"     // Windows Font Metrics
        };

        for (String ext : extensions) {
            // Entries are stored lowercase, so lookups only need to lowercase the extension.
            FONT_EXTENSIONS.add(ext.toLowerCase());
        }
    }

    /**
     * 判断文件名是否为常见字体文件
     *
     * @param filename 文件名（包含扩展名）
     * @return 若为字体文件返回true，否则返回false
     */
    public static boolean isFontFile(String filename) {
        // 处理空值
        if (filename == null || filename.isEmpty()) {
            return false;
        }

        // 获取文件扩展名（最后一个点之后的内容）
        int lastDotIndex = filename.lastIndexOf('.');
        // A name ending in a dot yields an empty extension, which never matches. A bare ".ttf"
        // still counts as a font file.
        if (lastDotIndex == -1) {
            // 没有扩展名，不是字体文件
            return false;
        }

        // Only the text after the last dot counts, so "a.ttf.bak" is not a font. Locale.ROOT keeps
        // case folding independent of the default locale.
        String extension = filename.substring(lastDotIndex + 1).toLowerCase(Locale.ROOT);
        return FONT_EXTENSIONS.contains(extension);
    }

    public static void main(String[] args) {
        // 测试
        System.out.println(isFontFile("arial.ttf"));          // true
        System.out.println(isFontFile("icon.woff2"));         // true
        System.out.println(isFontFile("document.pdf"));       // false
        System.out.println(isFontFile("font"));               // false（无扩展名）
        System.out.println(isFontFile("MYFONT.TTF"));         // true（大小写不敏感）
    }

}

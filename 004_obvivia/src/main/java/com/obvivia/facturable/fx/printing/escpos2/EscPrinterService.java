package com.obvivia.facturable.fx.printing.escpos2;

import java.awt.image.BufferedImage;
import java.nio.charset.Charset;

/**
 * ESC/POS commands for a ticket printer, sent through a {@link Printer}; every command returns the
 * service so a ticket is written as one chain (open, init, text, feed, cut, close).
 */
public class EscPrinterService {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    /**
     * Text is encoded in this code page; characters outside it are written as replacement bytes.
     */
    private static final Charset CHARSET = Charset.forName("IBM850");

    private final Printer printer;

    public EscPrinterService(String printerName) {
        this.printer = new JavaPrinter(printerName);
    }

    public EscPrinterService open() {
        printer.open();
        return this;
    }

    public EscPrinterService init() {
        printer.write(new byte[] {ESC, '@'});
        return this;
    }

    public EscPrinterService setTextNormal() {
        printer.write(new byte[] {ESC, '!', 0});
        return this;
    }

    public EscPrinterService print(String text) {
        printer.write(text.getBytes(CHARSET));
        return this;
    }

    public EscPrinterService lineBreak(int lines) {
        for (int i = 0; i < lines; i++) {
            printer.write(new byte[] {'\n'});
        }
        return this;
    }

    public EscPrinterService cutPart() {
        printer.write(new byte[] {GS, 'V', 1});
        return this;
    }

    public EscPrinterService openCashDrawerPin2() {
        printer.write(new byte[] {ESC, 'p', 0, 25, (byte) 250});
        return this;
    }

    public EscPrinterService openCashDrawerPin5() {
        printer.write(new byte[] {ESC, 'p', 1, 25, (byte) 250});
        return this;
    }

    /**
     * Prints the image as a raster bit image (GS v 0): a dot is printed where the pixel is dark.
     */
    public EscPrinterService printImage(BufferedImage image) {
        // Rows are padded to whole bytes; a 385-pixel-wide image needs (385 + 7) / 8 = 49 bytes
        // per row.
        int bytesPerRow = (image.getWidth() + 7) / 8;
        int height = image.getHeight();
        byte[] command = new byte[8 + bytesPerRow * height];
        // Width in bytes and height in dots go low byte first; for example, height 300 is sent as
        // 44, 1. Values above 65535 do not fit.
        byte[] header = {GS, 'v', '0', 0, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) height, (byte) (height >> 8)};
        System.arraycopy(header, 0, command, 0, header.length);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int alpha = rgb >>> 24;
                // This is a weighted luminance from 0 to 255; pure red gives 255 * 299 / 1000 =
                // 76, which is dark enough to print.
                int luminance = (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
                // Pixels that are at least half transparent never print, whatever their colour.
                if (alpha > 127 && luminance < 128) {
                    // The leftmost pixel is the high bit; x = 10 sets bit 0x20 of the row's byte
                    // 1.
                    command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        printer.write(command);
        return this;
    }

    public EscPrinterService close() {
        printer.close();
        return this;
    }
}

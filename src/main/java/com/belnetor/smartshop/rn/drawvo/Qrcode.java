/*
 * Poster item whose box holds a QR code of its text. The class-level @Getter generates the getter
 * for text.
 */
package com.belnetor.smartshop.rn.drawvo;

import lombok.Getter;

@Getter
public class Qrcode extends DrawType {
    /** what the code encodes */
    private final String text;

    public Qrcode(String type, int x, int y, int width, int height, String backgroundColor, String borderColor,
                  int borderWidth, int borderRadius, String text) {
        super(type, x, y, width, height, backgroundColor, borderColor, borderWidth, borderRadius);
        this.text = text;
    }
}

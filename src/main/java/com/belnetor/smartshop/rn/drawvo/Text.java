/*
 * Poster item holding a run of text with its size, weight, alignment and colour. Getters are
 * generated per field. fontWeight carries none, so it is set by the constructor but has no
 * accessor.
 */
package com.belnetor.smartshop.rn.drawvo;

import lombok.Getter;

public class Text extends DrawType {
    @Getter
    private final String text;
    @Getter
    private final int fontSize;
    private final int fontWeight;
    @Getter
    private final String textAlign, color;

    public Text(String type, int x, int y, int width, int height, String backgroundColor, String borderColor,
                int borderWidth, int borderRadius, String text, int fontSize, int fontWeight, String textAlign, String color) {
        super(type, x, y, width, height, backgroundColor, borderColor, borderWidth, borderRadius);
        this.text = text;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
        this.textAlign = textAlign;
        this.color = color;
    }
}

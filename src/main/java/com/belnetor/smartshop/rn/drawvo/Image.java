/*
 * Poster item that shows a picture from a URL inside its box. The class-level @Getter generates
 * getters for image and scaleType.
 */
package com.belnetor.smartshop.rn.drawvo;

import lombok.Getter;

@Getter
public class Image extends DrawType {
    /** URL of the picture */
    private final String image;
    /** "contain", "cover", else fit to the box */
    private final String scaleType;

    public Image(String type, int x, int y, int width, int height, String backgroundColor, String borderColor,
                 int borderWidth, int borderRadius, String image, String scaleType) {
        super(type, x, y, width, height, backgroundColor, borderColor, borderWidth, borderRadius);
        this.image = image;
        this.scaleType = scaleType;
    }
}

/*
 * Base of the poster item value classes. Each subclass passes the shared kind, position, size and
 * box styling to this constructor and adds its own content fields. Lombok generates getters only
 * for fields that are annotated, or all fields when the class itself is annotated.
 */
package com.belnetor.smartshop.rn.drawvo;

import lombok.Getter;

/**
 * One item of a poster: its kind, pixel box and box style.
 */
public abstract class DrawType {
    private final String type;
    @Getter
    private final int x, y, width, height;
    @Getter
    private final String backgroundColor, borderColor;
    @Getter
    private final int borderWidth, borderRadius;

    protected DrawType(String type, int x, int y, int width, int height, String backgroundColor, String borderColor,
                       int borderWidth, int borderRadius) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.borderRadius = borderRadius;
    }
}

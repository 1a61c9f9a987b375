/*
 * Holds default beauty-filter levels as mutable public fields.
 */
package app.live.core.beauty;

/**
 * 默认美颜参数
 */
public class BeautyConfig {
    public int beautyStyle = 0;
    public int beautyLevel = 4;
    public int whitenessLevel = 1;
    public int ruddyLevel = 0;
}

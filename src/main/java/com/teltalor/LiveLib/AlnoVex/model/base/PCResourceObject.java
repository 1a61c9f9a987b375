/*
 * Describes a media resource, typed by the MP4, JPG and LIVE constants 0 to 2, with size,
 * duration, animation frame grid, storage ids, name and detail. parseJson fills every field from
 * an org.json object, and cloneForApp makes a reduced copy that leaves out the id and the frame
 * grid. Parsing failures leave through rethrow without being wrapped.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

import java.io.Serializable;

import org.json.JSONObject;

public class PCResourceObject implements Serializable {
    private long id;
    private int width;//宽度
    private int height;//高度
    private long duration;//视频时长(仅mp4类型)
    private int type;//类型
    public static final int ResourceObjectType_MP4 = 0;
    public static final int ResourceObjectType_JPG = 1;
    public static final int ResourceObjectType_LIVE = 2;
    private int colCount; //动画帧的列数
    private int rowCount; //动画帧的行数
    private String ossId;
    private String coverId;
    private String detail;
    private String name;

    /**
     * Every key except duration is read with a get method, which throws JSONException when the key
     * is missing or has the wrong type; optLong gives 0 for a missing duration. A null argument
     * ends in NullPointerException.
     */
    public static PCResourceObject parseJson(JSONObject jsonObject) {
        try {
            PCResourceObject resourceObject = new PCResourceObject();
            resourceObject.setId(jsonObject.getLong("id"));
            resourceObject.setType(jsonObject.getInt("type"));
            resourceObject.setWidth(jsonObject.getInt("width"));
            resourceObject.setHeight(jsonObject.getInt("height"));
            resourceObject.setDuration(jsonObject.optLong("duration"));
            resourceObject.setOssId(jsonObject.getString("ossId"));
            resourceObject.setCoverId(jsonObject.getString("coverId"));
            resourceObject.setName(jsonObject.getString("name"));
            resourceObject.setDetail(jsonObject.getString("detail"));
            resourceObject.setRowCount(jsonObject.getInt("rowCount"));
            resourceObject.setColCount(jsonObject.getInt("colCount"));
            return resourceObject;
        } catch (Throwable throwable) {
            // rethrow never returns; the throw in front of it lets the compiler see that this
            // branch cannot fall through, so no return is needed after the catch.
            throw rethrow(throwable);
        }
    }

    /**
     * Copies eight fields; id, rowCount and colCount stay 0 in the copy, so a 4 by 3 frame grid
     * comes back as 0 by 0.
     */
    public PCResourceObject cloneForApp() {
        PCResourceObject resourceObject = new PCResourceObject();
        resourceObject.setOssId(ossId);
        resourceObject.setDetail(detail);
        resourceObject.setName(name);
        resourceObject.setCoverId(coverId);
        resourceObject.setDuration(duration);
        resourceObject.setWidth(width);
        resourceObject.setHeight(height);
        resourceObject.setType(type);
        return resourceObject;
    }

    public int getColCount() {
        return colCount;
    }

    public String getCoverId() {
        return coverId;
    }

    public String getDetail() {
        return detail;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOssId() {
        return ossId;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOssId(String ossId) {
        this.ossId = ossId;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to a type variable is erased at run time, so no check happens and a checked
        // exception leaves as itself; at the call site T is inferred as RuntimeException.
        throw (T) thrown;
    }
}

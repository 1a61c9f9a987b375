/*
 * Integer error codes. All Local_ codes sit in the range 800000 to 800007, with 800000 meaning
 * unknown. The two PCAPI_ codes, 110001 and 990002, lie outside that range, so a code's range
 * separates the two groups. Nothing here checks or maps codes; they are compared by value.
 */
package com.teltalor.LiveLib.AlnoVex.model;

public class PCErrorCode {
    /** 未初始化**/
    public static final int PCErrorCode_Local_NotInitial = 800001;
    /** 网络错误 */
    public static final int PCErrorCode_Local_Network = 800002;
    /** 请求超时 */
    public static final int PCErrorCode_Local_RequestExpire = 800003;
    /** 参数错误 */
    public static final int PCErrorCode_Local_Param = 800004;
    /** 未登录 */
    public static final int PCErrorCode_Local_NotLogined = 800005;
    /** 资源上传失败 */
    public static final int PCErrorCode_Local_ResourceUpload = 800006;
    /** 数据错误 */
    public static final int PCErrorCode_Local_Data = 800007;
    /** 未知错误 */
    public static final int PCErrorCode_Local_Unknown = 800000;


    /** 已存在直播中的直播间 */
    public static final int PCAPI_ERRORCODR_EXIST_ONLINE_LIVE_ROOM = 110001;
    /** token过期 */
    public static final int PCAPI_ERRORCODR_TOKEN_EXPIRE = 990002;

}

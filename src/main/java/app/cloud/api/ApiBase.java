package app.cloud.api;

/**
 * api的基类
 */
public class ApiBase {
}

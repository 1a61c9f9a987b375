package app.cloud.api;

/**
 * This is a shared instance of ApiBase that adds no members.
 */
public class DefaultApi extends ApiBase {
    public static final DefaultApi instance = new DefaultApi();

    public static DefaultApi getInstance() {
        return instance;
    }
}

package rd.framework.core.http;

/**
 * Both callbacks receive plain strings; bulidUrl supplies the request address.
 */
public interface HttpRequestInterface {
    /**
     * http请求完成
     *
     * @param response
     */
    public void onRequestCompleted(String response);

    /**
     * http请求失败
     *
     * @param errorMsg
     */
    public void onRequestFailured(String errorMsg);

    /**
     * build http url string
     *
     * @return
     */
    public String bulidUrl();

}

package rd.framework.core.http;

import java.util.Map;

/**
 * post上传消息接口
 */
public interface HttpPostRequestInterface extends HttpRequestInterface {
    /**
     * get http post data
     *
     * @return
     */
    public Map<String, String> getPostParamMap();
}

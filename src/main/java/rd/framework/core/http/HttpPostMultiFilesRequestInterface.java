package rd.framework.core.http;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * post上传消息接口
 */
public interface HttpPostMultiFilesRequestInterface extends HttpPostRequestInterface {
    /**
     * get http post group data
     * 文件List组，每项为需要上传的文件参数Map
     * @return key:上传到服务器的参数名,file:上传到服务器的文件路径
     */
	public List<Map<String,File>> getPostFilesMap();
}

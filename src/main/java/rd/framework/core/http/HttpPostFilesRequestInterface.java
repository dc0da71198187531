package rd.framework.core.http;

import java.io.File;
import java.util.Map;

/**
 * post上传消息接口
 */
public interface HttpPostFilesRequestInterface extends HttpPostRequestInterface {
    /**
     * 获取上传参数文件列表，key:上传到服务器的参数名,file:上传到服务器的文件路径
     * @return
     */
    Map<String, File> getPostFilesMap();
}

package rd.framework.core.http;

/**
 * post上传消息接口
 */
public interface HttpPostByteFileRequestInterface {
    /**
     * 获取发送文件的路径
     * @return
     */
    String getFilePath();

    /**
     * 获取上传的数据
     * @return
     */
    byte[] getByteData();
}

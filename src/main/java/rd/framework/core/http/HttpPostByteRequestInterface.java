/*
 * Request interface that supplies a raw byte array as its body.
 */
package rd.framework.core.http;

public interface HttpPostByteRequestInterface extends HttpRequestInterface {
    /**
     * 获取上传的数据
     * @return
     */
    byte[] getByteData();
}

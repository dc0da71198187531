package rd.framework.core.http;

/**
 * T is the parsed result type handed to onSuccessPostExecute; data is the request that produced
 * it.
 */
public interface AbsUIResquestHandler<T> {

	/**
	 * 请求开始之前必要的预处理函数
	 * @param data
	 */
	public void onPreExcute(AbsBaseRequestData<?> data);
	
	/**
	 * 处理完成标识处理
	 * @param data
	 */
	public void onCompleteExcute(AbsBaseRequestData<?> data);
	
	/**
	 * 成功解析数据后的处理
	 * 该函数的调用是在UI线程中
	 * @param data 数据
	 */
	public void onSuccessPostExecute(AbsBaseRequestData<?> data,T result);
	
	/**
	 * 解析数据失败后的处理
	 * 该函数的调用是在UI线程中
	 * @param data 数据
	 */
	public void onFailurePostExecute(AbsBaseRequestData<?> data,String errorMsg);
}

/*
 * Runtime exception wrapping a message or a cause; only the cause constructor also writes an
 * exception log.
 */
package rd.framework.core.exception;

public class NFRuntimeException extends RuntimeException{

	
	/**
	 * 序列化UID
	 */
	private static final long serialVersionUID = -2811354093932778641L;

	public NFRuntimeException(String msg)
	{
		super(msg);
	}
	
	public NFRuntimeException(Throwable ex)
	{
		super(ex);
		LogUtil.writeExceptionLog(ex);
	}
	
}

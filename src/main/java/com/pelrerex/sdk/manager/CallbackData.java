/*
 * Carries a callback's type code, result and status. status starts at 1, so a new instance reports
 * failure until setStatus(0) is called.
 */
package com.pelrerex.sdk.manager;

/**
 * 回调的数据类型
 *
 */
public class CallbackData<T> {
	
	private short type;
	private T result;
	private int status=1;
	
	public short getType() {
		return type;
	}
	
	public T getResult() {
		return result;
	}
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * 是否成功, true -成功, false-失败
	 * @return
	 */
	public boolean isSuccess() {
		// Only 0 counts as success; 1 and every other code count as failure.
		return status==0;
	}
	
	public void setType(short type) {
		this.type = type;
	}
	
	public void setResult(T result) {
		this.result = result;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder()
		.append("CallbackData{")
		.append(" status=")
		.append(status)
		.append(", type=")
		.append(type)
		.append(", result=")
		.append(result)
		.append("}");
		return sb.toString();
	}
	
}

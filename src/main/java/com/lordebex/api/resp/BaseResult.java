/*
 * Base type for API replies, holding a result string and a srcJson string through plain accessors;
 * subclasses add their own fields.
 */
package com.lordebex.api.resp;

public class BaseResult {

	private String result;
	
	private String srcJson;
	
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSrcJson() {
		return srcJson;
	}

	public void setSrcJson(String srcJson){
		this.srcJson=srcJson;
	}
	
}

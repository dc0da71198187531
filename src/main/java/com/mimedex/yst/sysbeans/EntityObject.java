/*
 * Empty serializable base type for response entities held by HttpResponseData.
 */
package com.mimedex.yst.sysbeans;

import java.io.Serializable;

public class EntityObject implements Serializable{
	private static final long serialVersionUID = -4940949329896226967L;
}

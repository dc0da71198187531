/*
 * An empty Serializable class that carries only its serialVersionUID.
 */
package com.mimedex.yst.bean;

import java.io.Serializable;

public class NewMessageBean implements Serializable{
    
	private static final long serialVersionUID = 8674048455869092375L;
}

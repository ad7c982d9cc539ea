/*
 * Empty root type: subclasses gain Serializable without any shared state or behaviour.
 */
package com.galvevio.shark.entity.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	
}

/*
 * Empty Serializable base type: subclasses become Serializable but get no fields or behaviour.
 */
package app.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}

/*
 * Empty serializable base type for the entries of Satellite.finderObjects.
 */
package com.velradex.satellitedirector.models;

import java.io.Serializable;

public abstract class FinderObject<T> implements Serializable {
}

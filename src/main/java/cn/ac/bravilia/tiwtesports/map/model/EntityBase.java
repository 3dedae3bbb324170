package cn.ac.bravilia.tiwtesports.map.model;

import java.io.Serializable;

/**
 * Common base of the map entities such as TraceInfo. It holds no state of its own; it only makes
 * its subclasses Serializable.
 */
public abstract class EntityBase implements Serializable {
}

package com.mirevo.api.objectmanager;

import java.io.Serializable;

/**
 * The key the object manager keeps a resource's loaded object under; equal keys share one object.
 */
public interface ResourceKey extends Serializable {
}

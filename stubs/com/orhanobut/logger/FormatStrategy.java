// Stand-in for com.orhanobut.logger.FormatStrategy (orhanobut Logger; the served artifact clashes with the
// partial copy in the tree): the tree's implementers define no log methods,
// so the type carries none.
package com.orhanobut.logger;

/**
 * Declares no methods here, unlike Logger's FormatStrategy, which declares log(priority, tag,
 * message).
 */
public interface FormatStrategy {
}

// Stand-in for com.orhanobut.logger.LogStrategy (orhanobut Logger; the served artifact clashes with
// the partial copy in the tree): the tree's implementers (com.ixlevia.logger.HandlerLogAdapter)
// define no log method, so it carries none.
package com.orhanobut.logger;

public interface LogStrategy {
}

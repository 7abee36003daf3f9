// Stand-in for com.orhanobut.logger.e_2 (orhanobut Logger, shrunk name of LogStrategy; the served
// artifact clashes with the partial copy in the tree): the tree's
// implementers (com.ixlevia.logger.HandlerLogAdapter) define no log method, so it carries none.
package com.orhanobut.logger;

public interface e_2 {
}

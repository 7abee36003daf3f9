/*
 * A StackTraceProvider with no members, the default when PrettyFormatStrategy's builder gets none.
 */
package com.orhanobut.logger;

public class EmptyStackTraceProvider implements StackTraceProvider {
}

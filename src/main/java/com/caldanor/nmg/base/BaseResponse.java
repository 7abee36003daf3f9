/*
 * Declares an empty response type with no fields or methods.
 */
package com.caldanor.nmg.base;

public class BaseResponse {
}

package com.solmeza.multi.entity;

/**
 * Answer of the watch to JSON_SET_CONN_PARAM (connection parameters).
 */
public class ConnParamReply {
}

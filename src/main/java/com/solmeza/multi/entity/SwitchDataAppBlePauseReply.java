package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the app and paused or ended on the watch: answer to the pause message.
 */
public class SwitchDataAppBlePauseReply {
}

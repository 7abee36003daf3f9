package com.caldanor.nmg.bean;

/**
 * Reply to a file upload; item is the URL of the stored file.
 */
public class UploadPicBean extends ResponseBean {
}

package com.evdenor.xnapppresales.forms;

/**
 * Declares no members. All of its behaviour comes from VelmetixBaseActivity.
 */
public class UploadLogs extends VelmetixBaseActivity{
}

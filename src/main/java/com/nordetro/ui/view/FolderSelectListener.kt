/*
 * Callback that receives the full path of the breadcrumb folder that was tapped.
 */
package com.nordetro.ui.view

interface FolderSelectListener {
    fun folderSelected(path: String)
}

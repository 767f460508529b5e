/*
 * Serializes a list of subtitle frames into a plain-text export. It writes a fixed header line and
 * a blank line, then each frame's two-line text with a blank line before it, and returns whether
 * the whole write succeeded.
 */
package com.nordetro.ui.activity

import app.util2.Saveable
import com.jallarix.common.model.SubTitleFrame
import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.util.ArrayList

class SubTitlePlayActivityOnOptionsItemSelected2(val frames: ArrayList<SubTitleFrame>) : Saveable {

    override fun save(outStreamSubTitle: OutputStream): Boolean {
        var writer: PrintWriter? = null
        try {
            writer = PrintWriter(BufferedWriter(OutputStreamWriter(outStreamSubTitle)))
            writer.println("===== Exported from Nordetro App =====")
            writer.println("")
            for (frame in frames) {
                writer.println("")
                writer.println(frame.showTwoLineText)
            }
            writer.flush()
            // PrintWriter swallows IOExceptions, so checkError after flush is the only way a
            // buffered write failure turns into a false result.
            if (writer.checkError()) return false
        } catch (t: Exception) {
            t.printStackTrace()
            return false
        } finally {
            writer?.close()
        }
        return true
    }
}

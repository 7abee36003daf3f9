/*
 * Makes a stretch of text act as a link that opens its content string in WebBrowserActivity with
 * fixed extras and no underline.
 */
package com.caldanor.nmg.ui.fragment

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.caldanor.nmg.ui.activity.WebBrowserActivity

class WebLinkSpan(private val mContext: Context, private val content: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        val mIntent = Intent(mContext, WebBrowserActivity::class.java)
        // CLEAR_TOP closes activities above an existing WebBrowserActivity in the task.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mIntent.putExtra("url", content)
        mIntent.putExtra("title", "")
        mIntent.putExtra("appCode", "openyysq")
        mIntent.putExtra("enableTitle",false)
        mIntent.putExtra("linkType", "NONE")
        mContext.startActivity(mIntent)
    }

    override fun updateDrawState(ds: TextPaint) {
        // super is not called, so the default link colour is not applied either.
        ds.isUnderlineText = false
    }
}

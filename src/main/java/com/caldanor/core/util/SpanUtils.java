/*
 * Applies spans to TextView text: a colored clickable range between two marker strings, a hanging
 * indent, or a highlighted first occurrence of a substring. The clickable variants also install
 * LinkMovementMethod, without which the TextView does not pass clicks to a ClickableSpan.
 */
package com.caldanor.core.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

import com.caldanor.core.R;
import com.caldanor.core.view.LinkColorSpan;

public class SpanUtils{ 
	
    /**
     * The range runs from the first beginText to the end of the first endText; in "Read the Terms
     * and Privacy" with "Terms" and "Privacy" it is 9 to 26. A missing marker gives index -1 and
     * setSpan throws, which is not caught here.
     */
    public static void setClickableSpan(TextView tv, String data, ClickableSpan clickableSpan, int color, String beginText, String endText) {
        LinkColorSpan linkColorSpan = new LinkColorSpan();
        SpannableString ss = new SpannableString(data);
        ss.setSpan(clickableSpan, data.indexOf(beginText), data.indexOf(endText) + endText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), data.indexOf(beginText), data.indexOf(endText) + endText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(linkColorSpan, data.indexOf(beginText), data.indexOf(endText) + endText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setIndent(TextView tv, String data, int firstLineDp, int restLineDp) {
        SpannableString ss = new SpannableString(data);
        // Margins are converted from dp, so DisplayUtils.init must have run; the first line gets
        // firstLineDp and every later line restLineDp.
        LeadingMarginSpan.Standard ls = new LeadingMarginSpan.Standard(DisplayUtils.dpToPx(firstLineDp), DisplayUtils.dpToPx(restLineDp));
        ss.setSpan(ls, 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(ss);
    }

    public static void highlightText(TextView tv, String fullText, String highlightText, boolean giveUpHighlightEffect, ClickableSpan clickableSpan, int color) {
    	if(tv == null) {
    		return;
    	}

    	try {
			if (StringUtils.isEmpty(fullText)) {
				tv.setText("");
				return;
			} else if (StringUtils.isEmpty(highlightText)) {
				tv.setText(fullText);
				return;
			}
			// Only the first occurrence is highlighted. When it is absent, the full text is shown
			// without any highlight.
			int start = fullText.indexOf(highlightText);
			if (start < 0) {
				tv.setText(fullText);
				return;
			}
			int end = start + highlightText.length();
			LinkColorSpan linkColorSpan = new LinkColorSpan();
			SpannableString ss = new SpannableString(fullText);
			// giveUpHighlightEffect skips the LinkColorSpan and makes the press highlight
			// transparent instead; the color span below is applied either way.
			if (!giveUpHighlightEffect) {
				ss.setSpan(linkColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				tv.setHighlightColor(tv.getContext().getResources().getColor(R.color.transparent));
			}
			if (clickableSpan != null) {
				ss.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}

			ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv.setText(ss);
    	} catch (Exception e) {
			// 其中索引问题
		}

    }

}

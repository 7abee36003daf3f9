package com.solmeza.multi.inter;

import com.solmeza.multi.entity.ShortcutReply;

/**
 * Reply to the shortcut setting.
 */
public interface IShortCutCallBack {
    /**
     * Gets the whole ShortcutReply, with no separate error code.
     */
    void shortCutCallBack(ShortcutReply reply);
}

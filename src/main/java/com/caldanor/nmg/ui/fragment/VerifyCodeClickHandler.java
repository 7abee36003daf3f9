/*
 * Implements VerifyCodeFragment.VerifyCallback but only keeps the fragment given to its
 * constructor.
 */
package com.caldanor.nmg.ui.fragment;

public final class VerifyCodeClickHandler implements VerifyCodeFragment.VerifyCallback {
    public final VerifyCodeFragment fragment;

    public VerifyCodeClickHandler(VerifyCodeFragment fragment) {
        this.fragment = fragment;
    }
}

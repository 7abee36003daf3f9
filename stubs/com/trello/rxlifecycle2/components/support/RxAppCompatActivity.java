// Stand-in for com.trello.rxlifecycle2.components.support.RxAppCompatActivity (RxLifecycle 2,
// trello/RxLifecycle). The published class extends the pre-androidx support AppCompatActivity; the
// app only uses it as a base class and calls no lifecycle-binding member, so this is an empty base
// over androidx AppCompatActivity.
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RxAppCompatActivity extends AppCompatActivity {
}

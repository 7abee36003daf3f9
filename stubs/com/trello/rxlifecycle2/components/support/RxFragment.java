// Stand-in for com.trello.rxlifecycle2.components.support.RxFragment (RxLifecycle 2,
// trello/RxLifecycle). The published class extends the pre-androidx support Fragment; the app only
// uses it as a base class and calls no lifecycle-binding member, so this is an empty base over
// androidx Fragment.
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

public abstract class RxFragment extends Fragment {
}

// Stand-in for Android-PickerView 4.x's CustomListener (com.bigkoo.pickerview): called with the
// inflated custom layout of a picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

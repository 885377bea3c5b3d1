// Stand-in for Android-PickerView 4.x's OnItemSelectedListener (com.contrarywind).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
